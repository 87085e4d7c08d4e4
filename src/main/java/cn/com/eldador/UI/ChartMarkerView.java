/*
 * Custom chart marker that fills two text views from the highlighted entry, then draws itself as a
 * red rounded box with a pointer arrow next to a dot bitmap at the touched point. refreshContent
 * runs first and sets the texts, so the measured width and height that draw reads match the new
 * content. draw keeps the marker inside the chart. It flips the box below the point when there is
 * no room above it, and shifts it sideways when it would cross the left or right edge. The dot
 * bitmap and the dp sizes are computed once, when the object is built. draw saves the canvas and
 * restores it to that count, so none of its translations leak into later chart drawing.
 */
package cn.com.eldador.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import cn.com.eldador.R;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * 自定义MarkerView，显示Entry数据
 */

public class ChartMarkerView extends MarkerView {

    // 默认背景颜色
    private final int DEFAULT_INDICATOR_COLOR = 0xFFFF584F;

    /**
     * Shows the clock time (line chart) or the rounded x value (other charts).
     */
    private TextView tvDate;//内容
    /**
     * Shows the entry's y value as plain float text.
     */
    private TextView tvValue;//内容

    /**
     * Drawn centred on the touched point under the box; its cached size sets how far the box sits
     * from the point.
     */
    private Bitmap bitmapForDot;// 特殊位置绘制圆
    private int bitmapWidth;
    private int bitmapHeight;

    // 箭头的高度
    private final int ARROW_HEIGHT = dp2px(10);

    // 箭头的宽度
    private final int ARROW_WIDTH = dp2px(15);

    // 箭头与 layout 的增量
    private final float ARROW_OFFSET = dp2px(2);

    // 背景圆角半径
    private final float BG_CORNER = dp2px(2);

    /**
     * Pattern "0" prints x with no decimals, so x = 3.6 shows "4".
     */
    DecimalFormat df = new DecimalFormat("0");

    public ChartMarkerView(Context context) {
        super(context, R.layout.layout_markview);

        tvDate = findViewById(R.id.tv_date);
        tvValue = findViewById(R.id.tv_value);


        // Rasterised once here, so draw can reuse the same bitmap on every frame.
        bitmapForDot = getBitmap(context, R.drawable.ic_brightness_curve_point);

        bitmapWidth = bitmapForDot.getWidth();
        bitmapHeight = bitmapForDot.getHeight();
    }

    /**
     * On API 21 and later the drawable is painted onto an ARGB_8888 bitmap of its intrinsic size,
     * which also covers vector drawables. Older versions decode the resource directly as a raster
     * image.
     */
    private static Bitmap getBitmap(Context context, int vectorDrawableId) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }
        return bitmap;
    }

    // 每次回调内容刷新
    @Override
    @SuppressLint("SetTextI18n")
    public void refreshContent(Entry e, Highlight highlight) {
        // For a line chart the x value counts ten-minute steps: x = 15 gives 150 minutes, shown as
        // "2:30", and x = 12 shows "2:00".
        Chart chart = getChartView();
        float xPost = e.getX();
        float yValue = e.getY();
        if (chart instanceof LineChart){// line
            int hour = (int)(xPost * 10 / 60);
            int min = (int)(xPost * 10 % 60);
            String time = String.format("%d:%02d", hour, min);
            tvDate.setText(time);
            // String concatenation uses Float.toString, so 12f shows as "12.0".
            tvValue.setText("" + yValue);
        } else {
            tvDate.setText(df.format(xPost));
            tvValue.setText("" + yValue);
        }
        // The base call re-measures and lays out the marker, so it must come after the texts are
        // set for getWidth and getHeight to match them.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally and puts its bottom edge on the point. In this class it
        // only takes effect through the base draw in the null-chart fallback.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        Chart chart = getChartView();
        // With no chart, the edge checks below cannot run, so the base placement is used instead.
        if (chart == null) {
            super.draw(canvas, posX, posY);
            return;
        }

        // 背景画笔
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(DEFAULT_INDICATOR_COLOR);

        // 箭头画笔
        Paint tagPaint = new Paint();
        tagPaint.setStyle(Paint.Style.FILL);
        tagPaint.setAntiAlias(true);
        tagPaint.setColor(DEFAULT_INDICATOR_COLOR);

        // These are the measured marker size from the last layout, not the chart's size.
        float width = getWidth();
        float height = getHeight();

        int saveID = canvas.save();

        // From here the origin is the touched point, so every later coordinate is relative to it.
        canvas.translate(posX, posY);
        canvas.drawBitmap(bitmapForDot, -bitmapWidth/2f, -bitmapHeight/2f, null);

        Path arrowPath = new Path();

        // The room needed above the point is arrow height + box height + half the dot. With a 20
        // px arrow, a 60 px box and a 16 px dot, the limit is 88, so posY = 50 puts the box below.
        if (posY < ARROW_HEIGHT + height + (bitmapHeight/2f)) {
            // Moves the origin down so the box (rows -height to 0) starts one arrow height plus
            // half a dot below the point. The arrow tip then meets the dot's lower edge.
            canvas.translate(0, (ARROW_HEIGHT + height + (bitmapHeight/2f)));
            // The right half of the box would pass the chart edge. With a chart of 1000 px, a box
            // of 200 px and posX = 950, the shift is 100 - 50 = 50 px left, so the box spans 800
            // to 1000. The tip moves right by the same 50 to keep pointing at the dot.
            if (posX > chart.getWidth() - (width / 2)) {
                canvas.translate(-((width / 2) - (chart.getWidth() - posX)), 0);


                // The arrow base sits BG_CORNER inside the box, so the box painted over it hides
                // the seam at the rounded corner.
                arrowPath.moveTo((width / 2) - (chart.getWidth() - posX) - ARROW_OFFSET, -(ARROW_HEIGHT + height + ARROW_OFFSET));
                arrowPath.lineTo(ARROW_WIDTH / 2f, -(height - BG_CORNER));
                arrowPath.lineTo(-ARROW_WIDTH / 2f, -(height - BG_CORNER));
                arrowPath.moveTo((width / 2) - (chart.getWidth() - posX) - ARROW_OFFSET, -(ARROW_HEIGHT + height + ARROW_OFFSET));

            } else if (posX > width / 2) {

                // No overflow, so the tip sits straight at the point's x.
                arrowPath.moveTo(0, -(ARROW_HEIGHT + height));
                arrowPath.lineTo(ARROW_WIDTH / 2f, -(height - BG_CORNER));
                arrowPath.lineTo(-ARROW_WIDTH / 2f, -(height - BG_CORNER));
                arrowPath.lineTo(0, -(ARROW_HEIGHT + height));

            } else {
                // Left overflow: the box shifts right by width/2 - posX so its left edge lands on
                // x = 0, and the tip moves back left by the same amount.
                canvas.translate((width / 2) - posX, 0);
                arrowPath.moveTo(-(width / 2) + posX - ARROW_OFFSET, -(ARROW_HEIGHT + height + ARROW_OFFSET));
                arrowPath.lineTo(ARROW_WIDTH / 2f, -(height - BG_CORNER));
                arrowPath.lineTo(-ARROW_WIDTH / 2f, -(height - BG_CORNER));
                arrowPath.moveTo(-(width / 2) + posX - ARROW_OFFSET, -(ARROW_HEIGHT + height + ARROW_OFFSET));
            }

            // 背景
            RectF rect = new RectF(-(width / 2), -height, (width / 2), 0);
            // The arrow is drawn first, so the box covers the arrow's base.
            canvas.drawPath(arrowPath, tagPaint);
            canvas.drawRoundRect(rect, BG_CORNER, BG_CORNER, bgPaint);
            // The origin moves to the box's top-left corner, where draw(canvas) renders the
            // laid-out children.
            canvas.translate(-(width / 2), -height);

        } else {
            // Above the point: the box's bottom edge ends one arrow height plus half a dot above
            // it. In this branch the left edge is checked before the right, the reverse of the
            // branch above.
            canvas.translate(0, -(height + ARROW_HEIGHT + (bitmapHeight/2f)));

            // 左侧越界
            if (posX < width / 2) {
                canvas.translate((width / 2) - posX, 0);
                arrowPath.moveTo(-(width / 2) + posX + ARROW_OFFSET, ARROW_HEIGHT + height + ARROW_OFFSET);
                arrowPath.lineTo(ARROW_WIDTH / 2f, height - BG_CORNER);
                arrowPath.lineTo(-ARROW_WIDTH / 2f, height - BG_CORNER);
                arrowPath.moveTo(-(width / 2) + posX + ARROW_OFFSET, ARROW_HEIGHT + height + ARROW_OFFSET);
            } else if (posX > chart.getWidth() - (width / 2)){
                canvas.translate(-((width / 2) - (chart.getWidth() - posX)), 0);
                // 右侧越界
                arrowPath.moveTo((width / 2) - (chart.getWidth() - posX) + ARROW_OFFSET, ARROW_HEIGHT + height + ARROW_OFFSET);
                arrowPath.lineTo(ARROW_WIDTH / 2f, height - BG_CORNER);
                arrowPath.lineTo(-ARROW_WIDTH / 2f, height - BG_CORNER);
                arrowPath.moveTo((width / 2) - (chart.getWidth() - posX) + ARROW_OFFSET, ARROW_HEIGHT + height + ARROW_OFFSET);
            } else {
                // Tip at the point's x, pointing down toward the dot.
                arrowPath.moveTo(0, ARROW_HEIGHT + height);
                arrowPath.lineTo(ARROW_WIDTH / 2f, height - BG_CORNER);
                arrowPath.lineTo(-ARROW_WIDTH / 2f, height - BG_CORNER);
                arrowPath.moveTo(0, ARROW_HEIGHT + height);
            }

            // 背景
            RectF rect = new RectF(-(width / 2), 0, (width / 2), height);
            canvas.drawPath(arrowPath, tagPaint);
            canvas.drawRoundRect(rect, BG_CORNER, BG_CORNER, bgPaint);
            canvas.translate(-(width / 2), 0);
        }

        // View.draw paints the inflated layout (text views) at the current translated origin.
        draw(canvas);

        // 显式恢复 translate
        canvas.restoreToCount(saveID);
    }

    private int dp2px(int dpValues) {
        // applyDimension multiplies by screen density and the int cast truncates: 15 dp at density
        // 2.75 gives 41.25, which becomes 41.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValues, getResources().getDisplayMetrics());
    }

}
