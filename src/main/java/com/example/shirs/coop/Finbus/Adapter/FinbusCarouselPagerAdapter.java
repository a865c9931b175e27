/*
 * Supplies the fragments for a ViewPager carousel built from a list of FdViewList entries, and
 * scales the pages as the user swipes between them. getItem picks a starting scale for each page
 * and hands it, with the list and the position, to FinbusItemFragment.newInstance. onPageScrolled
 * finds the current and next page fragments through the FragmentManager by the tag
 * FragmentPagerAdapter gives them, then resizes their root_container views in step with the swipe
 * offset. The resizing only happens if this adapter is registered as the pager's page change
 * listener. The activity's pager field must be the ViewPager that uses this adapter.
 */
package com.example.shirs.coop.Finbus.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.example.shirs.coop.Finbus.Activtiy.FinbusFdViewNewAcitivity;
import com.example.shirs.coop.Finbus.fragment.FinbusItemFragment;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.FdViewList;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class FinbusCarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private FragmentManager fragmentManager;
    private FinbusFdViewNewAcitivity context;
    private final ArrayList<FdViewList> fdviewlist;
    /**
     * Scale chosen by the most recent getItem call; each call overwrites it, and it is only read
     * when building that call's fragment.
     */
    private float scale;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * Range a page's scale moves across during one full swipe: 1.0 minus 0.7, about 0.3.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    public FinbusCarouselPagerAdapter(FinbusFdViewNewAcitivity context, FragmentManager fm, ArrayList<FdViewList> fdviewlist) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.fdviewlist = fdviewlist;
    }

    @Override
    public Fragment getItem(int position) {
        // With a single item, that item is shown full size. Otherwise the last index (size - 1) is
        // full size and every other page starts at 0.7; for a list of 4, position 3 gets 1.0 and
        // positions 0 to 2 get 0.7. The modulo leaves positions below the count unchanged.
        try {
            if (fdviewlist.size() == 1) {
                scale = BIG_SCALE;
                position = position % fdviewlist.size();
            } else {
                if (position == fdviewlist.size() + 1) {
                    scale = BIG_SCALE;
                } else if (position == fdviewlist.size() - 1) {
                    Log.e("ddldl", "ldld");
                    scale = BIG_SCALE;
                } else {
                    scale = SMALL_SCALE;
                }
                position = position % fdviewlist.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return FinbusItemFragment.newInstance(context, fdviewlist, position, scale);
    }

    @Override
    public int getCount() {
        return fdviewlist.size();
    }


    /**
     * Does nothing; only the scroll progress in onPageScrolled drives the scaling.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset runs from 0, when the page at position is settled, to 1, when the next page
        // is settled. The ratio grows from 0 to about 0.3, so the outgoing page shrinks from 1.0
        // toward 0.7 while the incoming page grows from 0.7 toward 1.0; at an offset of 0.5 both
        // sit at 0.85. Both views are looked up before either is scaled. If the next page's
        // fragment or view is missing, the lookup throws, the exception is printed and neither
        // page changes.
        if (positionOffset >= 0f && positionOffset <= 1f) {
            try {
                CarouselLinearLayout calll = getRootView(position);
                CarouselLinearLayout nextcalll = getRootView(position + 1);

                float ratio = positionOffset * DIFF_SCALE;
                calll.setScaleBoth(BIG_SCALE - ratio);
                nextcalll.setScaleBoth(SMALL_SCALE + ratio);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout)
                fragmentManager.findFragmentByTag(this.getFragmentTag(position)).getView()
                        .findViewById(R.id.root_container);
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter attaches to each fragment it adds, from the pager's
     * view id and the item id, which by default is the position.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }
}
