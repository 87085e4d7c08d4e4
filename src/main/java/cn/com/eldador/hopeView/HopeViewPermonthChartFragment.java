/*
 * Shows a year of energy yield as twelve monthly bars. With tag 0 the bars are summed over all
 * wind fields; with tag 1 they come from one wind field, and the chart is made 150 dp high. The
 * handlers turn raw MonthStat values into kWh, MWh or GWh with the same thresholds as the daily
 * chart. initMonthChart builds the bars, marks the current month in orange, writes the unit title
 * and applies the fixed axis style. A null bean clears the chart so its no-data text shows.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class HopeViewPermonthChartFragment extends BaseFragment {

    private BarChart monthChart;
    private TextView monthChartTitle;
    private HopeViewOverviewBean overviewBean;

    /**
     * 0 selects the all-fields overview and 1 a single wind field.
     */
    private int tag;
    private Object object;

    /**
     * The system calls this no-argument constructor when it recreates the fragment; tag and data
     * then come from the saved arguments.
     */
    public HopeViewPermonthChartFragment(){

    }
    /**
     * The object must match tag, as the casts in onCreateView require. Both are kept in the
     * arguments, so the chart the system rebuilds after a rotation shows the same data.
     */
    public HopeViewPermonthChartFragment(int tag, Object stataData){
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        // The data is cast to Serializable, so an object that is not Serializable throws
        // ClassCastException here.
        args.putSerializable("stataData", (Serializable) stataData);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hopeview_permonth_chart_fragment, container,false);

        // Set before the handlers run, because initMonthChart passes mContext to ChartMarkerView.
        mContext = getActivity();
        tag = getArguments().getInt("tag");
        object = getArguments().getSerializable("stataData");

        monthChartTitle = (TextView)view.findViewById(R.id.month_stata_title);
        monthChart = (BarChart) view.findViewById(R.id.month_kwh_chart);
        // Any tag other than 0 or 1 leaves the chart as inflated, with no data or style.
        if(tag == 0){
            HandleStataData((HopeViewOverviewBean)object);
        }else if(tag == 1){
            ViewGroup.LayoutParams lp = monthChart.getLayoutParams();
            if(isAdded()){
                // 150 dp is converted with the screen density, for example to 450 px at density 3.
                // Without isAdded the params keep their layout height.
                lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        150, getResources().getDisplayMetrics());

            }
            monthChart.setLayoutParams(lp);
            HandleStationStataData((WindFieldPowerStataBean)object);
        }

        return view;
    }

    private void HandleStataData(HopeViewOverviewBean stataData){
       if(stataData != null){
           float maxValue = 0;
           float[] monthStata = new float[12];
           // windfieldStata must hold at least WindFieldNum entries, each with at least 12
           // MonthStat values.
           for(int i = 0; i < stataData.WindFieldNum; i++){
               WindFieldPowerStataBean windfieldStata = stataData.windfieldStata[i];

               // The raw values of all fields are summed first; the unit is chosen from the
               // summed peak month, which also sets the title.
               for(int j = 0; j < 12; j++){
                   monthStata[j] += (float)windfieldStata.MonthStat[j];
               }
           }
           maxValue = monthStata[0];
           for(int a = 1; a < monthStata.length; a++){
               maxValue = Math.max(maxValue,monthStata[a]);
           }

           // Example: two fields with 6e5 and 7e5 in one month sum to 1.3e6, which is above 1e6,
           // so the title is MWh and that bar shows 13.
           for(int j = 0; j < 12; j++){

               if(maxValue > 1e9f){
                   monthStata[j] = monthStata[j] / (float)(1e8);
               }else if(maxValue > 1e6f && maxValue <= 1e9f){
                   monthStata[j] = monthStata[j] / (float)(1e5);
               }else{
                   monthStata[j] = monthStata[j] / 100f;
               }
           }
           initMonthChart(true, monthStata, maxValue);
       }else{
           // A null bean clears the chart.
           initMonthChart(false, null, 0);
       }
    }

    private void HandleStationStataData(WindFieldPowerStataBean stataData){
        if(stataData != null){
            float[] monthStata = new float[12];
            // The peak is seeded from the first month and scanned over all 12.
            float maxValue = stataData.MonthStat[0];
            for(int a = 1; a < monthStata.length; a++){
                maxValue = Math.max(maxValue,stataData.MonthStat[a]);
            }
            // monthStata starts at zero, so += here assigns. Example: a peak of 2e9 is above 1e9,
            // giving GWh, and that month shows 20.
            for(int j = 0; j < 12; j++){
                if(maxValue > 1e9f){
                    monthStata[j] += (float)stataData.MonthStat[j] / (float)(1e8);
                }else if(maxValue > 1e6f && maxValue <= 1e9f){
                    monthStata[j] += (float)stataData.MonthStat[j] / (float) (1e5);
                }else{
                    monthStata[j] += (float)stataData.MonthStat[j] / 100f;
                }
            }
            initMonthChart(true, monthStata, maxValue);
        }else{
            initMonthChart(false,null, 0);
        }

    }


    /**
     * monthStata holds 12 scaled values, January first. maxValue is the raw peak and is used only
     * to pick the title unit.
     */
    private void initMonthChart(boolean hasData, float[] monthStata, float maxValue) {

        if(hasData){
            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            Calendar c=Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            // The current month is taken in GMT+8. Calendar.MONTH counts from 0, hence the +1 to
            // match the bar numbers.
            int month = c.get(Calendar.MONTH) + 1;

            for (int i = 0; i < monthStata.length; i++) {

                // x starts at 1 so that each bar sits at its month number.
                entries.add(new BarEntry(i + 1, monthStata[i]));
                if((i+1) == month){
                    colors.add(0xFFFFAA00);
                }else{
                    colors.add(0xFF4888EE);
                }

            }

            // Same thresholds as the handlers, so the title matches the divisor they used.
            if(maxValue > 1e9f){
                monthChartTitle.setText("GWh");
            }else if(maxValue > 1e6f && maxValue <= 1e9f){
                monthChartTitle.setText("MWh");
            }else{
                monthChartTitle.setText("kWh");
            }

            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            barDataSet.setHighlightEnabled(true);
            List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(barDataSets);
            monthChart.setData(barData);

            ChartMarkerView markerView = new ChartMarkerView(mContext);
            markerView.setChartView(monthChart);
            monthChart.setMarkerView(markerView);
        }else{
            // Null data makes the chart draw its no-data text instead of bars.
            monthChart.setData(null);
        }
        monthChart.setNoDataText("暂无数据");
        XAxis xAxis = monthChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        monthChart.getAxisRight().setEnabled(false);
        // Five left-axis labels, not forced, starting from 0.
        monthChart.getAxisLeft().setLabelCount(5, false);
        monthChart.getAxisLeft().setAxisMinValue(0f);
        xAxis.setAvoidFirstLastClipping(false);
        Legend legend = monthChart.getLegend();
        legend.setEnabled(false);
        monthChart.setDescription(null);
        // Redraws once, after every setting above has been applied.
        monthChart.invalidate();

    }
}
