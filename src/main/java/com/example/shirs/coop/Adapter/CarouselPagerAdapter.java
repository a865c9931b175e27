/*
 * Feeds a ViewPager with one ItemFragment per FdViewList entry and, as the pager's page-change
 * listener, scales the current and next page while the user swipes. getItem picks a starting scale
 * for each fragment. onPageScrolled finds the live fragments through the tag FragmentPagerAdapter
 * gives them and resizes their root CarouselLinearLayout, so it depends on context.pager being the
 * pager this adapter serves.
 */
package com.example.shirs.coop.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.shirs.coop.ActivityPackage.FdViewNewAcitivity;
import com.example.shirs.coop.Fragment.ItemFragment;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.FdViewList;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * DIFF_SCALE is 0.3, the amount a page grows or shrinks across one swipe.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private FdViewNewAcitivity context;
    private FragmentManager fragmentManager;
    private final ArrayList<FdViewList> fdviewlist;

    /**
     * scale is shared across getItem calls, so if an exception is caught there, the fragment gets
     * the value left by the previous call.
     */
    private float scale;

    public CarouselPagerAdapter(FdViewNewAcitivity context, FragmentManager fm, ArrayList<FdViewList> fdviewlist) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.fdviewlist = fdviewlist;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // With one entry every page is full size. Otherwise positions equal to size or size +
            // 1 are full size and the rest small, and then the position wraps: with 3 entries,
            // position 3 gets BIG_SCALE and shows entry 0.
            if (fdviewlist.size()==1)
            {
                scale = BIG_SCALE;
                position = position % fdviewlist.size();

            }else {

                if (position == (fdviewlist.size() + 1)) {
                    scale = BIG_SCALE;
                } else {
                    if (position == ((fdviewlist.size()))) {
                        scale = BIG_SCALE;

                    } else {
                        scale = SMALL_SCALE;

                    }

                }
                position = position % fdviewlist.size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ItemFragment.newInstance(context,fdviewlist, position, scale);
    }

    @Override
    public int getCount() {
        return fdviewlist.size();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset >= 0f && positionOffset <= 1f) {

            try {
                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);
                // Both views meet halfway: at offset 0.5 the current page is 1.0 − 0.3 × 0.5 =
                // 0.85 and the next is 0.7 + 0.15 = 0.85.
                cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);

            }catch (Exception ex){
                // When a fragment has no view yet, for example the page after the last one, the
                // lookup fails and that frame is skipped.
                ex.printStackTrace();
            }

        }
    }


    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout)
                fragmentManager.findFragmentByTag(getFragmentTag(position))
                        .getView().findViewById(R.id.root_container);
    }

    private String getFragmentTag(int position) {
        // Matches the tag FragmentPagerAdapter gives its fragments, where the item id equals the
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
