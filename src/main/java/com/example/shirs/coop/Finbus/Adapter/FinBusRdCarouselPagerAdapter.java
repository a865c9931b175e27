/*
 * Feeds a ViewPager with one FinBusRdItemFragment per entry of rdviewlist and scales neighbouring
 * pages during a swipe to make a carousel. getItem picks a starting scale and passes it to the
 * fragment together with the list and the wrapped position. onPageScrolled finds the current and
 * next fragments by the tag FragmentPagerAdapter gives them, which depends on the activity's pager
 * id, and resizes their root CarouselLinearLayout.
 */
package com.example.shirs.coop.Finbus.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.example.shirs.coop.Finbus.Activtiy.FinBusRdViewActivity;
import com.example.shirs.coop.Finbus.fragment.FinBusRdItemFragment;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.RdViewList;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class FinBusRdCarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 0.7f;
    /**
     * Works out to 0.3, the amount a page shrinks or grows over one full swipe.
     */
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    private FinBusRdViewActivity context;
    private FragmentManager fragmentManager;
    /**
     * Set by getItem just before the fragment is created, so it only holds the value for the most
     * recently created page.
     */
    private float scale;
    private ArrayList<RdViewList> rdviewlist;

    public FinBusRdCarouselPagerAdapter(FinBusRdViewActivity context, FragmentManager fm, ArrayList<RdViewList> rdviewlist) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.rdviewlist = rdviewlist;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("SKSKSK", String.valueOf(position));
        try {
            // A list with one entry shows its only page at full size.
            if (rdviewlist.size() == 1) {
                scale = BIG_SCALE;
                position = position % rdviewlist.size();
            } else {
                if (position == rdviewlist.size() + 1) {
                    scale = BIG_SCALE;
                } else {
                    scale = SMALL_SCALE;
                }
                // wrap the position into the range of the list
                position = position % rdviewlist.size();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return FinBusRdItemFragment.newInstance(context, rdviewlist, position, scale);
    }

    @Override
    public int getCount() {
        int size = rdviewlist.size();
        Log.e("SKSKSK", String.valueOf(size));
        return size;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At an offset of 0.5, the current page becomes 1.0 - 0.3 × 0.5 = 0.85 and the next
        // becomes 0.7 + 0.15 = 0.85, so the two sizes cross at mid-swipe.
        if (positionOffset >= 0f && positionOffset <= 1f) {

            // When no fragment exists at position + 1, the lookup throws before either page is
            // scaled, and the catch skips that frame.
            try {
                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);
                cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout) fragmentManager.findFragmentByTag(this.getFragmentTag(position)).getView()
                .findViewById(R.id.root_container);
    }

    /**
     * Follows the name FragmentPagerAdapter gives its page fragments, built from the pager's view
     * id and the item id, which defaults to the position.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }
}
