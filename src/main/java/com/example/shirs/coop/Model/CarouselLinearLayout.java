package com.example.shirs.coop.Model;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a deposit card in the carousels. The pager adapters set its scale while the pages
 * scroll (1.0 for the card in front, down to 0.7 beside it), and the card's content is drawn
 * scaled about its centre.
 */
public class CarouselLinearLayout extends LinearLayout {
    private float scale = 1.0f;

    public CarouselLinearLayout(Context context) {
        super(context);
    }

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        canvas.save();
        canvas.scale(scale, scale, w / 2f, h / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
