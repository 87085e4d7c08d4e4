/*
 * Shows one month of daily energy yield as a bar chart. With tag 0 the bars are totals over all
 * wind fields in a HopeViewOverviewBean; with tag 1 they come from one WindFieldPowerStataBean,
 * and the chart is made 150 dp high. onCreateView reads the tag and data from the arguments and
 * picks a handler. The handler sizes the day array to the length of the month that holds
 * CurrentTime and scales raw values into kWh, MWh or GWh. initDayChart then builds one bar per
 * day, marks today, writes the unit title and applies the fixed axis style; with no data it clears
 * the chart so its no-data text shows.
 */
package cn.com.eldador.hopeView;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.R;
import cn.com.eldador.UI.ChartMarkerView;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.WindFieldPowerStataBean;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HopeViewPerdayChartFragment extends BaseFragment {

    private TextView chartTitle;
    private BarChart dayChart;

    /**
     * 0 selects the all-fields overview and 1 a single wind field; any other value leaves the
     * chart unconfigured.
     */
    private int tag;
    private Object object;
    /**
     * CurrentTime of the shown data, in seconds, set only when the bean is not null.
     */
    private int querryTime;


    /**
     * The system calls this no-argument constructor when it recreates the fragment; tag and data
     * then come from the saved arguments.
     */
    public HopeViewPerdayChartFragment(){

    }

    /**
     * The object must match tag: a HopeViewOverviewBean for 0, a WindFieldPowerStataBean for 1, or
     * the cast in onCreateView throws; any other tag leaves the chart unconfigured. Both are kept
     * in the arguments, so the chart the system rebuilds after a rotation shows the same data.
     */
    public HopeViewPerdayChartFragment(int tag, Object stataData){
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        // The data is cast to Serializable, so an object that is not Serializable throws
        // ClassCastException here.
        args.putSerializable("stataData", (Serializable) stataData);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hopeview_perday_chart_fragment, container, false);

        // Set before the handlers run, because initDayChart passes mContext to ChartMarkerView.
        mContext = getActivity();
        tag = getArguments().getInt("tag");
        object = getArguments().getSerializable("stataData");

        chartTitle = (TextView)view.findViewById(R.id.day_stata_title);
        dayChart =(BarChart) view.findViewById(R.id.day_kwh_chart);
        if(tag == 0){
            HopeViewOverviewBean stataData = (HopeViewOverviewBean)object;
            HandleStataData(stataData);
            if(stataData != null){
                querryTime = stataData.CurrentTime;
            }
        }else if(tag == 1){
            ViewGroup.LayoutParams lp = dayChart.getLayoutParams();
            if(isAdded()){
                // 150 dp is converted with the screen density, for example to 450 px at density 3.
                // Without isAdded the params keep their layout height.
                lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        150, getResources().getDisplayMetrics());

            }
            dayChart.setLayoutParams(lp);
            WindFieldPowerStataBean stataData = (WindFieldPowerStataBean)object;
            HandleStationStataData(stataData);
            if(stataData != null){
                querryTime = stataData.CurrentTime;
            }
        }

        return view;
    }

    private void HandleStataData(HopeViewOverviewBean stataData){
        float maxValue = 0;
        if(stataData != null){
            // CurrentTime is in seconds; the long cast before multiplying keeps the millisecond
            // value from overflowing int.
            long time = (long)stataData.CurrentTime * 1000;
            int maxDay = getMonthLastDay(new Date(time));
            float[] dayStata = new float[maxDay];

            // windfieldStata must hold at least WindFieldNum entries, and each DayStat must hold
            // at least as many values as the month has days.
            for(int i = 0; i < stataData.WindFieldNum; i++){
                WindFieldPowerStataBean windfieldStata = stataData.windfieldStata[i];

                // One scale serves every wind field, picked from the peak day over all fields, and
                // that same peak picks the title unit.
                for(int a = 0; a < dayStata.length; a++){
                    maxValue = Math.max(maxValue,windfieldStata.DayStat[a]);
                }
            }
            // Each field's values are divided by the same divisor and added into dayStata, so each
            // bar is a total. Example: a peak of 2.5e7 selects MWh, and two fields with 3e6 and
            // 4e6 on day 1 give 30 + 40 = 70.
            for(int i = 0; i < stataData.WindFieldNum; i++){
                WindFieldPowerStataBean windfieldStata = stataData.windfieldStata[i];

                for(int j = 0; j < maxDay; j++){

                    // The divisors 100, 1e5 and 1e8 yield kWh, MWh and GWh, so raw values count
                    // hundredths of a kWh; a raw peak above 1e9 is above 10 GWh.
                    if(maxValue > 1e9f){
                        dayStata[j] += (float)windfieldStata.DayStat[j] / (1e8f);
                    }else if(maxValue > 1e6f && maxValue <= 1e9f){
                        dayStata[j] += (float)windfieldStata.DayStat[j] / (float)(1e5);
                    }else{
                        dayStata[j] += (float)windfieldStata.DayStat[j] / 100f;
                    }
                }
            }
            // With zero wind fields maxValue stays 0 and every bar is 0, titled kWh.
            initDayChart(true, dayStata, maxValue);
        }else{
            // A null bean clears the chart; maxValue is still 0 here.
            initDayChart(false, null, maxValue);
        }
    }

    private void HandleStationStataData(WindFieldPowerStataBean stataData){
        if(stataData != null){
            long time = (long)stataData.CurrentTime * 1000;
            int maxDay = getMonthLastDay(new Date(time));
            float[] dayStata = new float[maxDay];
            // The peak is seeded from day 1 and scanned only over the days of this month.
            float maxValue = stataData.DayStat[0];
            for(int a = 1; a < dayStata.length; a++){
                maxValue = Math.max(maxValue,stataData.DayStat[a]);
            }
            // dayStata starts at zero, so += here is a plain assignment of the scaled value.
            for(int j = 0; j < maxDay; j++){
                if(maxValue > 1e9f){
                    dayStata[j] += (float)stataData.DayStat[j] / (1e8f);
                }else if(maxValue > 1e6f && maxValue <= 1e9f){
                    dayStata[j] += (float)stataData.DayStat[j] / (float)(1e5);
                }else{
                    dayStata[j] += (float)stataData.DayStat[j] / 100f;
                }
            }
            initDayChart(true, dayStata, maxValue);
        }else{
            initDayChart(false, null, 0);
        }

    }


    /**
     * dayStata holds scaled values, with day 1 at slot 0. maxValue is the raw peak and is used
     * only to pick the title unit.
     */
    private void initDayChart(boolean hasData, float[] dayStata, float maxValue){
        if(hasData){
            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            Calendar c=Calendar.getInstance();
            // Today's date is taken in GMT+8, not the device zone. For example, 23:30 UTC is
            // already the next day here, so the next bar is highlighted.
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int day = c.get(Calendar.DATE);

            for (int i = 0; i < dayStata.length; i++) {
                // x starts at 1 so that each bar sits at its day number.
                entries.add(new BarEntry(i+1, dayStata[i]));
                // colors runs parallel to entries: today is orange and every other day is cyan.
                if((i+1) == day){
                    colors.add(0xFFFFAA00);
                }else{
                    colors.add(0xFF00C5DC);
                }

            }

            // Same thresholds as the handlers, so the title matches the divisor they used.
            if(maxValue > 1e9f){
                chartTitle.setText("GWh");
            }else if(maxValue > 1e6f && maxValue <= 1e9f){
                chartTitle.setText("MWh");
            }else{
                chartTitle.setText("kWh");
            }
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");

            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            barDataSet.setHighlightEnabled(true);
            List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            dayChart.setData(barData);

            ChartMarkerView markerView = new ChartMarkerView(mContext);
            markerView.setChartView(dayChart);
            dayChart.setMarkerView(markerView);
        }else{
            // Null data makes the chart draw its no-data text instead of bars.
            dayChart.setData(null);
        }
        dayChart.setNoDataText("暂无数据");
        XAxis xAxis = dayChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        dayChart.getAxisRight().setEnabled(false);
        // Eight left-axis labels, not forced, starting from 0; touch scaling is turned off.
        dayChart.getAxisLeft().setLabelCount(8, false);
        dayChart.getAxisLeft().setAxisMinValue(0f);
        dayChart.setScaleEnabled(false);
        xAxis.setAvoidFirstLastClipping(false);
        Legend legend = dayChart.getLegend();
        legend.setEnabled(false);
        dayChart.setDescription(null);
        // Redraws once, after every setting above has been applied.
        dayChart.invalidate();
    }

    /**
     * Moves to the 1st, then rolls the day back by one, which wraps within the same month to its
     * last day; any date in a 30-day month gives 30. Uses the default time zone.
     */
    private int getMonthLastDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DATE, 1);
        c.roll(Calendar.DATE, -1);
        return c.get(Calendar.DATE);
    }
}
