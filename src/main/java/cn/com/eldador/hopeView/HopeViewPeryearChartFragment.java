/*
 * Draws a bar chart of yearly generated energy for the most recent six years. With tag 0 the
 * values are summed over every wind field of an overview bean; with tag 1 they come from one wind
 * field and the chart is shrunk to 150dp. onCreateView reads tag and object from the arguments and
 * calls the matching Handle method. That method reverses the 20 yearly values, so YearStat[0] is
 * plotted as the current year, divides them by a scale chosen from their maximum, and passes the
 * array to initYearChart. initYearChart builds the bars, sets the unit title from the same maximum
 * and styles the axes, and a null bean shows the no-data text instead.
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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 历年发电量柱状图Fragment
 */
public class HopeViewPeryearChartFragment extends BaseFragment {

    private BarChart yearChart;
    private TextView yearChartTitle;
    /**
     * 0 selects the summed overview and 1 a single wind field; any other value leaves the chart
     * without data.
     */
    private int tag;
    /**
     * Holds a HopeViewOverviewBean when tag is 0 and a WindFieldPowerStataBean when tag is 1; a
     * non-null object that is not Serializable makes the cast in the constructor throw
     * ClassCastException.
     */
    private Object object;

    /**
     * onCreateView reads getArguments(), so an instance made with this constructor needs its
     * arguments set before it is shown.
     */
    public HopeViewPeryearChartFragment() {
    }

    /**
     * tag and object are kept in the arguments, so the chart the system rebuilds after a rotation
     * shows the same data.
     */
    public HopeViewPeryearChartFragment(int tag,Object object) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        args.putSerializable("object", (Serializable) object);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hopeview_peryear_chart_fragment, container, false);
        mContext = getActivity();
        tag = getArguments().getInt("tag");
        object = getArguments().getSerializable("object");
        yearChartTitle = (TextView) view.findViewById(R.id.year_stata_title);
        yearChart = (BarChart) view.findViewById(R.id.year_kwh_chart);
        // The tag decides which bean type object is cast to, so an object of the other type throws
        // ClassCastException here.
        if (tag==0){
            HandleStataData((HopeViewOverviewBean) object);
        }else if (tag==1){
            ViewGroup.LayoutParams chartParams =  yearChart.getLayoutParams();
            // getResources() needs the fragment to be attached; 150dp is converted to pixels for
            // the current screen density, and without the guard the layout keeps its old height.
            if (isAdded())
            chartParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                getResources().getDisplayMetrics());
            yearChart.setLayoutParams(chartParams);
            HandleStationStataData((WindFieldPowerStataBean) object);
        }
        return view;
    }

    /**
     * Sums every wind field's 20 yearly values into one series. All fields are scaled by the
     * maximum over every field, so they are added in one unit.
     */
    private void HandleStataData(HopeViewOverviewBean stataData) {
        float maxValue = 0.f;
        if (stataData!=null){
            // Index 19-j receives YearStat[j], so this array runs in the reverse order of
            // YearStat.
            float[] yearStata = new float[20];
            // Needs windfieldStata to hold at least WindFieldNum entries and each YearStat at
            // least 20 values.
            for (int i=0;i<stataData.WindFieldNum;i++){
                WindFieldPowerStataBean windfieldStata = stataData.windfieldStata[i];
                for (int i1=0;i1<yearStata.length;i1++){
                    // The maximum starts at 0, so negative values never raise it.
                    maxValue = Math.max(maxValue, windfieldStata.YearStat[i1]);
                }
            }
            for (int i=0;i<stataData.WindFieldNum;i++){
                WindFieldPowerStataBean windfieldStata = stataData.windfieldStata[i];
                for (int j=0;j<20;j++){
                    // With maxValue 3e9 every value is divided by 1e8, so 3e9 becomes 30; with 5e6
                    // the divisor is 1e5, giving 50; at 1e6 or less it is 1e2, so 1e6 becomes
                    // 10000.
                    if (maxValue>1e+9f){ //GWh
                        yearStata[19-j] = yearStata[19-j] + windfieldStata.YearStat[j]/(1e+8f);
                    }else if (maxValue>1e+6f&&maxValue<=1e+9f){ //MWh
                        yearStata[19-j] = yearStata[19-j] + windfieldStata.YearStat[j]/(1e+5f);
                    }else { //kWh
                        yearStata[19-j] = yearStata[19-j] + windfieldStata.YearStat[j]/(1e+2f);
                    }
                }
            }
            // maxValue now holds the maximum over all wind fields, and that alone picks
            // the unit shown in the title.
            initYearChart(true,yearStata,maxValue);
        }
        else
        initYearChart(false,null,maxValue);
    }

    private void HandleStationStataData(WindFieldPowerStataBean stataData) {
        float maxValue = 0.f;
        if (stataData!=null){
            float[] yearStata = new float[20];
            // Starts from the first value rather than 0, so an all-negative series keeps a
            // negative maximum and falls into the kWh branch.
            maxValue = stataData.YearStat[0];
            for (int i1=1;i1<yearStata.length;i1++){
                maxValue = Math.max(maxValue, stataData.YearStat[i1]);
            }
            // yearStata starts as zeros, so each addition just stores the scaled value; the
            // reversal and thresholds match HandleStataData.
            for (int j=0;j<20;j++){
                if (maxValue>1e+9f){ //GWh
                    yearStata[19-j] = yearStata[19-j] + stataData.YearStat[j]/(1e+8f);
                }else if (maxValue>1e+6f&&maxValue<=1e+9f){ //MWh
                    yearStata[19-j] = yearStata[19-j] + stataData.YearStat[j]/(1e+5f);
                }else { //kWh
                    yearStata[19-j] = yearStata[19-j] + stataData.YearStat[j]/(1e+2f);
                }
            }
            initYearChart(true,yearStata,maxValue);
        }
        else
            initYearChart(false,null,maxValue);
    }

    /**
     * yearStata index i is plotted at year currentYear-19+i, so index 19 is the current year.
     * maxValue must be the maximum used for scaling, so the title unit matches the divided values.
     */
    private void initYearChart(boolean hasData,float[] yearStata,float maxValue) {
        if (hasData){
            // 获取数据。
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            ArrayList<Integer> colorsList = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            // The year is read in the GMT+8 zone, not the device zone, so the last bar is the
            // current year in that zone.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int currentYear = calendar.get(Calendar.YEAR);
            int k = currentYear-19;
            // Starts at index 14, so only the last six entries are drawn: for current year Y, k is
            // Y-19 and the bars run from Y-5 to Y.
            for(int i = 14; i < yearStata.length; i++){
                yVals1.add(new BarEntry(k+i,yearStata[i]));
                // k+i equals currentYear only at i 19, the final index, so the last bar alone is
                // orange and every earlier bar is purple.
                if (k+i==currentYear){
                    colorsList.add(0xffffaa00);
                    break;
                }else {
                    colorsList.add(0xff5e5aa6);
                }
            }
            // Uses the same thresholds as the scaling, so the title names the unit of the divided
            // values.
            if (maxValue>1e+9f){ //GWh
                yearChartTitle.setText("GWh");
            }else if (maxValue>1e+6f&&maxValue<=1e+9f){ //MWh
                yearChartTitle.setText("MWh");
            }else { //kWh
                yearChartTitle.setText("kWh");
            }

            DecimalFormat decimalFormat = new DecimalFormat("#0.00");

            BarDataSet set1;

            // 设置数据
            set1 = new BarDataSet(yVals1, "");
            set1.setColors(colorsList);
            set1.setDrawValues(false);
            set1.setHighlightEnabled(true);

            List<IBarDataSet> dataSets1 = new ArrayList<>();
            dataSets1.add(set1); // add the datasets

            BarData data = new BarData(dataSets1);
            // 初始化
            yearChart.setData(data);

            // The marker is built with mContext, which onCreateView sets before either Handle
            // method runs.
            ChartMarkerView mv = new ChartMarkerView(mContext);
            mv.setChartView(yearChart);
            yearChart.setMarkerView(mv);
        }else {
            // Clearing the data makes the chart draw the no-data text set below.
            yearChart.setData(null);
        }

        yearChart.setNoDataText("暂无数据");
        XAxis xAxis = yearChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Bar x values are whole years, so truncating to int prints each year without a decimal
        // part.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int)value);
            }
        });
        yearChart.getAxisRight().setEnabled(false);
        yearChart.getAxisLeft().setLabelCount(5,false);
        // The left axis starts at zero so bar heights compare in proportion.
        yearChart.getAxisLeft().setAxisMinimum(0.f);

        xAxis.setAvoidFirstLastClipping(false);

        Legend l = yearChart.getLegend();
        l.setEnabled(false);
        yearChart.setDescription(null);
        // Redraws so the new data and settings take effect.
        yearChart.invalidate();
    }
}
