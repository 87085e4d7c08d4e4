/*
 * Replaces the line chart's highlight drawing. For each highlight, it finds the matching entry in
 * a highlight-enabled data set and skips entries that are outside the visible x range or whose y
 * is not positive. It then converts the point to pixels and draws a time label and a value label
 * inside a red outlined box above that point, followed by the standard highlight lines.
 */
package cn.com.eldador.UI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * LineChart高亮显示类
 */

public class HwLineChartRender extends LineChartRenderer {

    public HwLineChartRender(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        LineData lineData = mChart.getLineData();

        for (Highlight high : indices) {

            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());

            // Skips highlights whose data set is missing or has highlighting turned off.
            if (set == null || !set.isHighlightEnabled())
                continue;

            Entry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            float x = e.getX();
            float y = e.getY();

            // Written as !(y > 0), so NaN is skipped along with zero and negative values.
            if(!(y > 0))
                continue;

            // Scaling y by the animation's phase keeps the label on the line while the chart
            // animates in.
            MPPointD pt = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(x, y * mAnimator.getPhaseY());

            // Stores the pixel position in the highlight, where the chart reads it when placing a
            // marker.
            high.setDraw((float)pt.x, (float)pt.y);

            //由横坐标计算时、分
            int hour = (int)(x * 10 / 60);
            // x counts ten-minute steps: x = 15 gives 150 minutes, which reads 2:30.
            int min = (int)(x * 10 % 60);
            String timeText = String.format(Locale.CHINA, "%d:%02d", hour, min);
            // One decimal place: 3.14 is drawn as "3.1".
            String valueText = String.format(Locale.CHINA, "%1$.1f", y);

            Paint paint = new Paint();//建立画笔
            // Text size is in raw pixels, so it does not scale with screen density.
            paint.setTextSize(25f);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true); //仿粗体
            paint.setTextAlign(Paint.Align.CENTER);

            // Both texts are centred on the point's x, with baselines 40 px and 10 px above it,
            // and use the paint's default black.
            c.drawText(timeText, (float)pt.x, (float)(pt.y-40f), paint);//绘制时间
            c.drawText(valueText, (float)pt.x, (float)(pt.y-10f), paint);//绘制数值

            //画方框
            paint.setStyle(Paint.Style.STROKE);
            // The colour changes only after the text is drawn, so only the box outline is red.
            paint.setColor(Color.RED);
            // The box is 80 px wide and runs from 70 px above the point to 10 px below it,
            // enclosing both labels.
            Rect rect = new Rect((int)(pt.x - 40f), (int)(pt.y - 70f), (int)(pt.x + 40f), (int)(pt.y + 10f));
            c.drawRect(rect, paint);

            drawHighlightLines(c, (float) pt.x, (float) pt.y, set);
        }
    }
}
