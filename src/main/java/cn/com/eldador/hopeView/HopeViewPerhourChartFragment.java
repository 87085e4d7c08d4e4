/*
 * Plots one day of active power as a filled line chart in ten-minute slots, 144 per day.
 * onCreateView reads the flag and data from the arguments, makes the chart 150 dp high for the
 * wind-field view, and hands an ActivePowerDataBean to HandleHistoryChart. That method places each
 * record into the slot for its local time of day, scaled by 1/100. It passes the slots up to the
 * last record's slot to initChild1KwLineChart. That method builds the line, labels the x axis in
 * hours, sets the y maximum 40% above the peak and applies the shared style. With zero records or
 * no data the chart is cleared, so its no-data text shows.
 */
package cn.com.eldador.hopeView;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.R;
import cn.com.eldador.UI.ChartMarkerView;
import cn.com.eldador.hopeView.bean.ActivePowerDataBean;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class HopeViewPerhourChartFragment extends BaseFragment {

    private LineChart mChild1KwLineChart;
    private int mCurrentDay = 0;

    /**
     * 24*6 = 144 slots, one for each ten minutes of a day.
     */
    private float[] mTodayChart = new float[24*6];
    /**
     * Same 144-slot layout as mTodayChart.
     */
    private float[] mYesterdayChart = new float[24*6];
    /**
     * Compared with WINDFIELD_OVERVIEW to choose the chart height.
     */
    private int mFlag = 0;

    private Object object;

    private final int NATION_OVERVIEW = 0;
    private final int WINDFIELD_OVERVIEW = 1;

    /**
     * The system calls this no-argument constructor when it recreates the fragment; flag and data
     * then come from the saved arguments.
     */
    public HopeViewPerhourChartFragment(){

    }

    /**
     * flag and the data are kept in the arguments, so the chart the system rebuilds after a
     * rotation shows the same data.
     */
    public HopeViewPerhourChartFragment(int flag, Object activePowerData){
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        // The data is cast to Serializable, so an object that is not Serializable throws
        // ClassCastException here.
        args.putSerializable("activePowerData", (Serializable) activePowerData);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hopeview_perhour_chart_fragment, container, false);

        // Set before the chart is built, because initChild1KwLineChart passes mContext to
        // ChartMarkerView.
        mContext = getActivity();
        mFlag = getArguments().getInt("flag");
        object = getArguments().getSerializable("activePowerData");

        mChild1KwLineChart = (LineChart) view.findViewById(R.id.perhour_kw_linechart);
        if(mFlag == WINDFIELD_OVERVIEW){
            ViewGroup.LayoutParams lp =  mChild1KwLineChart.getLayoutParams();
            if(isAdded()){
                // 150 dp is converted with the screen density, for example to 450 px at density 3.
                // Without isAdded the params keep their layout height.
                lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        150, getResources().getDisplayMetrics());
            }
            mChild1KwLineChart.setLayoutParams(lp);
        }
        // The object must be an ActivePowerDataBean, or the cast throws; with no object, as after
        // the fragment is recreated, the chart shows no data.
        if(object != null){
            HandleHistoryChart((ActivePowerDataBean)object);
        }else{
            initChild1KwLineChart(false, null, null, 0);
        }

        return view;
    }

    @Override
    protected void BindServiceSuccess() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void HandleHistoryChart(ActivePowerDataBean historyChart){
        // A count of zero clears the chart. A negative count reaches neither branch, so the chart
        // keeps its inflated state with no data or style set.
        if(historyChart.lRecordNum != 0){
            if(historyChart.lRecordNum > 0){
                int todayIndex;
                float[] historyPoint = new float[24*6];
                int len = 0;
                for(int i = 0; i < historyChart.lRecordNum; i++){
                    // Uses the device's default time zone, so a record's slot follows local time
                    // of day.
                    Calendar cal2 = Calendar.getInstance();
                    // lTime is in seconds; the long multiply gives milliseconds without int
                    // overflow.
                    cal2.setTimeInMillis((long)historyChart.activePowerDataRecord[i].lTime * 1000L);
                    int minute = cal2.get(Calendar.HOUR_OF_DAY)*60 + cal2.get(Calendar.MINUTE);  //minute
                    // Minutes since midnight divided by 10 give the slot; for example, 13:47 is
                    // minute 827, which is slot 82.
                    todayIndex = minute/(60/6);
                    // Raw values are divided by 100. A later record in the same slot overwrites
                    // the earlier one, and slots with no record stay 0.
                    historyPoint[todayIndex] = (float)historyChart.activePowerDataRecord[i].lValue/100.0f;
                    // len follows whichever record comes last, so records in time order give the
                    // span up to the latest one.
                    len =todayIndex + 1;
                }
                initChild1KwLineChart(true, mYesterdayChart, historyPoint, len);
            }
        }else{
            initChild1KwLineChart(false, null, null, 0);
        }
    }


    /**
     * todayChart holds 144 slot values, of which the first len are plotted; yesterdayChart must
     * also be non-null when hasData is true.
     */
    private void initChild1KwLineChart(boolean hasData, float[] yesterdayChart,
                                float[] todayChart, int len) {

        if(hasData){
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            ArrayList<Entry> YesterdayEntries = new ArrayList<Entry>();
            for (int i = 0; i < yesterdayChart.length; i++) {
                // Integer.MIN_VALUE marks a missing slot and is drawn as 0.
                if(yesterdayChart[i] == Integer.MIN_VALUE){
                    YesterdayEntries.add(new Entry(i, 0));
                }else{
                    YesterdayEntries.add(new Entry(i, yesterdayChart[i]));
                }
            }
            LineDataSet yesterdayLineDataSet = new LineDataSet(YesterdayEntries,null);
            yesterdayLineDataSet.setColor(0xFF00C5DD);
            yesterdayLineDataSet.setLineWidth(0f);
            yesterdayLineDataSet.setDrawCircles(false);
            yesterdayLineDataSet.setValueTextSize(9f);
            yesterdayLineDataSet.setDrawFilled(false);
            yesterdayLineDataSet.setFillColor(0xFF00C5DD);
            yesterdayLineDataSet.setFormLineWidth(1f);
            yesterdayLineDataSet.setFormSize(15.f);
            yesterdayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            yesterdayLineDataSet.setDrawValues(false);

            ArrayList<Entry> toDayEntries = new ArrayList<Entry>();
            // Only the first len slots become points, with the slot index as x.
            for (int i = 0; i < len; i++) {
                if(todayChart[i] == Integer.MIN_VALUE){
                    toDayEntries.add(new Entry(i, 0));
                }else{
                    toDayEntries.add(new Entry(i, todayChart[i]));
                }
            }
            LineDataSet todayLineDataSet = new LineDataSet(toDayEntries, null);
            todayLineDataSet.setColor(0xFF6C7EE9);
            todayLineDataSet.setLineWidth(1f);
            todayLineDataSet.setDrawCircles(false);
            todayLineDataSet.setValueTextSize(9f);
            todayLineDataSet.setDrawFilled(true);
            todayLineDataSet.setFillColor(0xFF6C7EE9);
            todayLineDataSet.setFormLineWidth(1f);
            todayLineDataSet.setFormSize(15.f);
            todayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            todayLineDataSet.setDrawValues(false);
            todayLineDataSet.setHighlightEnabled(true);
            dataSets.add(todayLineDataSet);

            LineData data = new LineData(dataSets);
            mChild1KwLineChart.setData(data);

            XAxis xAxis = mChild1KwLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // With the axis running from slot 0 to 144, the 13 forced labels fall every 12 slots,
            // which is every two hours.
            xAxis.setLabelCount(13, true);
            xAxis.setAxisMaximum(24*6);
            xAxis.setDrawGridLines(false);


            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // A slot becomes an hour as slot*10/60, truncated; for example, slot 72 shows
                    // 12.
                    return String.valueOf((int) (value * 10 / 60));
                }
            });

            mChild1KwLineChart.getAxisLeft().setAxisMinimum(0f);
            // Sorting in place puts the peak last. The entries were already built from the
            // unsorted values, so the plotted line keeps its order. Example: a peak of 50 gives an
            // axis maximum of 70.
            Arrays.sort(todayChart);
            float maxValue = todayChart[todayChart.length - 1];
            float offset = (float) (maxValue * 0.4);
            mChild1KwLineChart.getAxisLeft().setAxisMaximum(maxValue + offset);

            mChild1KwLineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // Left-axis labels show one decimal place, and zero is written as a plain 0.
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String yText;
                    if(value != 0){
                        yText = decimalFormat.format(value);
                    }
                    else{
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
            ChartMarkerView markerView = new ChartMarkerView(mContext);
            markerView.setChartView(mChild1KwLineChart);
            mChild1KwLineChart.setMarkerView(markerView);

        }else{
            // Null data makes the chart draw its no-data text.
            mChild1KwLineChart.setData(null);
        }

        // The shared style below is applied whether or not there is data.
        mChild1KwLineChart.setNoDataText("暂无数据");
        mChild1KwLineChart.setDrawGridBackground(false);
        mChild1KwLineChart.setDrawBorders(false);
        Legend legend = mChild1KwLineChart.getLegend();
        legend.setEnabled(false);
        mChild1KwLineChart.getAxisRight().setEnabled(false);
        mChild1KwLineChart.setDescription(null);
        mChild1KwLineChart.setScaleEnabled(false);
        mChild1KwLineChart.invalidate();
    }

}
