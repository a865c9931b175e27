package com.example.shirs.coop.Model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically by swapping touch axes and repositioning pages in its
 * transformer.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    /**
     * Paging still runs on the horizontal axis internally, so vertical scrollability is reported
     * from the horizontal state.
     */
    @Override
    public boolean canScrollVertically(int direction) {

        return super.canScrollHorizontally(direction);

    }
    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        // Prevent overscroll edge glow effects from displaying as you scroll vertically.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercepted = super.onInterceptTouchEvent(flipXY(ev));
        flipXY(ev); // Restore the original coordinates for other users.
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean handled = super.onTouchEvent(flipXY(ev));
        flipXY(ev); // Restore the original coordinates for other users.
        return handled;
    }

    /**
     * Swaps X and Y coordinates of an event.
     */
    private MotionEvent flipXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled into the other's range, so the flip undoes itself. In a 1080x1920
        // view, (108, 1536) becomes (864, 192), and flipping again restores (108, 1536). A zero
        // width or height gives NaN or infinite coordinates.
        ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        return ev;
    }

    private static final class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) {
                // This page is way off-screen.
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                // Counteract the default swipe
                view.setTranslationX(pageWidth * -position);
                // Set Y position to swipe in from top
                float yPosition = position * pageHeight;
                view.setTranslationY(yPosition);
            } else {
                // This page is way off-screen.
                view.setAlpha(0);
            }
        }
    }
}
