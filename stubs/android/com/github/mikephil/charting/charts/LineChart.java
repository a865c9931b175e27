// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), which no registry
// reachable here serves. A view that keeps the LineData it is given and draws its lines, scaled
// to the view; only the members the deposit screens call.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends ViewGroup {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    /** share of the x range drawn, 0..1; animateX runs it up from 0 */
    private float phaseX = 1f;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Kept only: this stand-in draws no description text. */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The touch, drag and scale flags are only stored, since this stub handles no touch at all,
     * unlike MPAndroidChart, whose chart pans and zooms on gestures when these are on.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Reveals the lines from left to right over durationMillis. */
    public void animateX(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(animation -> {
            phaseX = (Float) animation.getAnimatedValue();
            invalidate();
        });
        phaseX = 0f;
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Only the lines, fills and circles are drawn. MPAndroidChart also draws axes, grid lines, the
     * legend, the description and value labels when they are enabled, and this stub draws none of
     * them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets() == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;

        // The x range runs over the label indexes; the y range from 0 (or below, for negative
        // values) to the largest value of any set.
        int xMax = data.getXVals() == null ? 0 : data.getXVals().size() - 1;
        float yMin = 0f;
        float yMax = 0f;
        float inset = 0f;
        boolean any = false;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMax = Math.max(xMax, e.getXIndex());
                yMin = Math.min(yMin, e.getVal());
                yMax = any ? Math.max(yMax, e.getVal()) : Math.max(0f, e.getVal());
                any = true;
            }
            inset = Math.max(inset, (set.getCircleRadius() + set.getLineWidth()) * density);
        }
        if (!any) {
            return;
        }
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        if (right <= left || bottom <= top) {
            return;
        }
        float xLimit = xMax * phaseX;

        for (ILineDataSet set : data.getDataSets()) {
            Path line = new Path();
            float firstX = 0f;
            float lastX = 0f;
            int drawn = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() > xLimit) {
                    continue;
                }
                float x = xMax == 0 ? left : left + (right - left) * e.getXIndex() / xMax;
                float y = bottom - (bottom - top) * (e.getVal() - yMin) / (yMax - yMin);
                if (drawn == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
                drawn++;
            }
            if (drawn == 0) {
                continue;
            }

            if (set.isDrawFilledEnabled() && drawn > 1) {
                Path fill = new Path(line);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    fillPaint.setColor(set.getColor());
                    fillPaint.setAlpha(85);
                    canvas.drawPath(fill, fillPaint);
                }
            }

            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            linePaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, linePaint);

            if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0f) {
                float radius = set.getCircleRadius() * density;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (e.getXIndex() > xLimit) {
                        continue;
                    }
                    float x = xMax == 0 ? left : left + (right - left) * e.getXIndex() / xMax;
                    float y = bottom - (bottom - top) * (e.getVal() - yMin) / (yMax - yMin);
                    circlePaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, circlePaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        circlePaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, radius / 2f, circlePaint);
                    }
                }
            }
        }
    }
}
