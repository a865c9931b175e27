// Stand-in for the IndicatorSeekBar library (com.warkiz.widget), which no registry reachable
// here serves. A SeekBar with ticks labelled by customTickTexts and the change listener the
// Finbus FD screens use; only the members they call.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Positions run from 1 to the max: the Finbus FD screens set max to the number of options and
 * read progress - 1 as the option's index.
 */
public class IndicatorSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tickCount;
    private String[] tickTexts;
    private int basePaddingBottom;

    public IndicatorSeekBar(Context context) {
        super(context);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMin(1);
        basePaddingBottom = getPaddingBottom();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Kept only: one tick per position is what is drawn. */
    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }

    /** Labels for positions 1..n, drawn under the bar in room added to the bottom padding. */
    public void customTickTexts(String[] texts) {
        this.tickTexts = texts;
        int extra = texts == null || texts.length == 0 ? 0 : textHeight();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + extra);
        invalidate();
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tickTexts == null || tickTexts.length == 0) {
            return;
        }
        int range = getMax() - getMin();
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float baseline = getHeight() - basePaddingBottom - textPaint.descent();
        for (int i = 0; i < tickTexts.length; i++) {
            int position = getMin() + i;
            if (position > getMax() || tickTexts[i] == null) {
                break;
            }
            float x = range == 0 ? left + width / 2f : left + width * (position - getMin()) / range;
            canvas.drawText(tickTexts[i], x, baseline, textPaint);
        }
    }

    private int textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
