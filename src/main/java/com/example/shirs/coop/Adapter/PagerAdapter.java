package com.example.shirs.coop.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.shirs.coop.Fragment.Full_Talktime_plan_Fragment;
import com.example.shirs.coop.Fragment.Intenet_plan_Fragment;

/**
 * Pages of View_Recharge_Plans: the internet plans at position 0 and the full talktime plans at
 * position 1. The page count is the number of tabs the screen created.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Intenet_plan_Fragment();
            case 1:
                return new Full_Talktime_plan_Fragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
