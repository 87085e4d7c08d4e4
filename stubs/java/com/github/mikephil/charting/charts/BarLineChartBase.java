// Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart with x and y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> extends Chart<T> {

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int GRID_COLOR = 0xFFDDDDDD;

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer();
    protected Transformer mRightAxisTransformer = new Transformer();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    /**
     * Ignored here; the library fills the content area with a background colour when this is
     * enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored here; the library draws a border around the content area when this is enabled.
     */
    public void setDrawBorders(boolean enabled) {
    }

    /**
     * Ignored here; the library turns pinch and double-tap zoom on or off with this call, but this
     * stub never zooms.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    // Half a bar width added on both x ends so bars are not cut off.
    protected float getXPadding() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void drawChart(Canvas canvas) {
        float d = mDensity;
        RectF content = new RectF(mAxisLeft.isEnabled() ? 40 * d : 10 * d, 10 * d,
                getWidth() - (mAxisRight.isEnabled() ? 40 * d : 10 * d), getHeight() - 20 * d);
        mViewPortHandler.setContentRect(content.left, content.top, content.right, content.bottom);
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin() - getXPadding();
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax() + getXPadding();
        prepare(mLeftAxisTransformer, mAxisLeft, content, xMin, xMax);
        prepare(mRightAxisTransformer, mAxisRight, content, xMin, xMax);

        mPaint.setColor(TEXT_COLOR);
        mPaint.setStrokeWidth(1f);
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer, content, content.left - 4 * d, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer, content, content.right + 4 * d, Paint.Align.LEFT);
        if (mXAxis.isEnabled()) {
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
            }
            IBarLineScatterCandleBubbleDataSet<? extends Entry> first = mData.getDataSetByIndex(0);
            int count = first == null ? 0 : first.getEntryCount();
            int step = Math.max(1, (int) Math.ceil(count / (double) mXAxis.getLabelCount()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i += step) {
                float x = first.getEntryForIndex(i).getX();
                float px = mLeftAxisTransformer.pixelX(x);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(GRID_COLOR);
                    canvas.drawLine(px, content.top, px, content.bottom, mPaint);
                    mPaint.setColor(TEXT_COLOR);
                }
                // Labels always go just below the content area, whatever XAxis.setPosition chose,
                // unlike the library, which draws them along the top for TOP.
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x, mXAxis), px, content.bottom + 14 * d, mPaint);
            }
        }
        drawData(canvas);
    }

    private void prepare(Transformer t, YAxis axis, RectF content, float xMin, float xMax) {
        float dataMin = mData.getYMin(axis.getAxisDependency());
        float dataMax = mData.getYMax(axis.getAxisDependency());
        float yMin = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, dataMin);
        float yMax = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax + Math.abs(dataMax - yMin) * 0.1f;
        t.prepare(content, xMin, xMax, yMin, yMax);
    }

    private void drawYAxis(Canvas canvas, AxisBase axis, Transformer t, RectF content, float textX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = align == Paint.Align.RIGHT ? content.left : content.right;
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        }
        int n = axis.getLabelCount();
        float step = (t.getYMax() - t.getYMin()) / (n - 1);
        float first = t.getYMin();
        if (!axis.isForceLabelsEnabled()) {
            double mag = Math.pow(10, Math.floor(Math.log10(step)));
            double r = step / mag;
            step = (float) ((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag);
            first = (float) Math.ceil(first / step) * step;
        }
        mPaint.setTextAlign(align);
        for (int i = 0; first + i * step <= t.getYMax() + step * 0.001f; i++) {
            float value = first + i * step + 0f;
            float py = t.pixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(GRID_COLOR);
                canvas.drawLine(content.left, py, content.right, py, mPaint);
                mPaint.setColor(TEXT_COLOR);
            }
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), textX, py + 4 * mDensity, mPaint);
        }
        for (LimitLine line : axis.getLimitLines()) {
            mPaint.setColor(line.getLineColor());
            float py = t.pixelY(line.getLimit());
            canvas.drawLine(content.left, py, content.right, py, mPaint);
            mPaint.setColor(TEXT_COLOR);
        }
    }

    // Draws every bar of the data: colour per entry, width from the data.
    protected void drawBars(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            Transformer t = getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(t.pixelX(e.getX() - half), t.pixelY(Math.max(e.getY(), 0f)),
                        t.pixelX(e.getX() + half), t.pixelY(Math.min(e.getY(), 0f)), mPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Transformer t = getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dist = Math.abs(t.pixelX(e.getX()) - x);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getX(), e.getY(), s);
                    best.setDraw(t.pixelX(e.getX()), t.pixelY(e.getY()));
                }
            }
        }
        return best;
    }
}
