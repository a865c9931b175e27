/*
 * Feeds a ViewPager with one ItemFragmentRd per RdViewList entry and, as the pager's page-change
 * listener, scales the current and next page during a swipe. getItem chooses each fragment's
 * starting scale. onPageScrolled finds live fragments by their FragmentPagerAdapter tag and
 * resizes their root_containerrd layout, relying on context.pager being the pager this adapter
 * serves.
 */
package com.example.shirs.coop.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.shirs.coop.ActivityPackage.RdViewNewAcitivity;
import com.example.shirs.coop.Fragment.ItemFragmentRd;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.RdViewList;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class CarouselPagerAdapterRd extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private RdViewNewAcitivity context;
    private FragmentManager fragmentManager;
    private ArrayList<RdViewList> rdviewlist;

    /**
     * scale is shared across getItem calls, so a caught exception leaves the fragment with the
     * previous call's value.
     */
    private float scale;

    public CarouselPagerAdapterRd(RdViewNewAcitivity context, FragmentManager fm,ArrayList<RdViewList> rdviewlist) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.rdviewlist = rdviewlist;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            if (rdviewlist.size()==1)
            {
                scale = BIG_SCALE;
                position = position % rdviewlist.size();

            }else {

                // Only position size + 1 is full size here, not size: with 3 entries, position 4
                // gets BIG_SCALE and shows entry 1, while position 3 is small.
                if (position == (rdviewlist.size() + 1)) {
                    scale = BIG_SCALE;
                } else {

                    scale = SMALL_SCALE;
                }
                position = position % rdviewlist.size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ItemFragmentRd.newInstance(context,rdviewlist, position, scale);
    }

    @Override
    public int getCount() {
        return rdviewlist.size();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset >= 0f && positionOffset <= 1f) {

            try {
                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);
                // The current page shrinks from 1.0 and the next grows from 0.7 in step with the
                // offset, so at 0.25 they are 0.925 and 0.775.
                cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);

            }catch (Exception ex){
                // A page whose fragment has no view yet makes the lookup fail, and that frame is
                // skipped.
                ex.printStackTrace();
            }

        }
    }


    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout)
                fragmentManager.findFragmentByTag(getFragmentTag(position))
                        .getView().findViewById(R.id.root_containerrd);
    }

    private String getFragmentTag(int position) {
        // Matches the tag FragmentPagerAdapter gives its fragments, with the item id equal to the
        // position by default.
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
