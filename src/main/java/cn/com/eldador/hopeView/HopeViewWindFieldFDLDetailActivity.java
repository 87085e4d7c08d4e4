/*
 * Shows a detail screen with two per-turbine bar charts built from an overview result: the FDL
 * page plots the value at parameter index 100 and the GL page plots the value at index 0, each
 * divided by a coefficient from the parameter file passed in the intent. onCreate binds to the
 * service with mJniCallback, reads the wind field id, type and parameter file from the intent, and
 * builds both charts empty. When the callback gets message code 402, HandleOverviewData turns the
 * result into per-turbine arrays and averages and redraws both charts. A radio group switches
 * which chart page is visible, and a handler runnable is posted while the activity is resumed.
 */
package cn.com.eldador.hopeView;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.libs.jni.JniCallback;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HopeViewWindFieldFDLDetailActivity extends BaseActivity {

    /**
     * Its checked button picks which of the two chart pages is shown; see the listener in
     * initView.
     */
    private RadioGroup mRg;
    //关闭区域
    private ImageView mCloseBtn;

    /**
     * Page holding the FDL chart; it is made visible when child03_rb_01 is checked.
     */
    private LinearLayout mFDLPage;
    private BarChart mFDLBarChart;

    /**
     * Page holding the GL chart; it is made visible when child03_rb_02 is checked.
     */
    private LinearLayout mGLPage;
    private BarChart mGLBarChart;

    /**
     * Its CFG entries at 0 and 100 supply the divisors for the GL and FDL values, so it must be
     * non-null once a 402 result with real readings arrives.
     */
    private BasicParamFileBean mParamFile;

    /**
     * Receives results from the service bound in onCreate; only message code 402 is handled, and
     * its result is cast to HopeViewOverviewBean, so a result of another type under that code
     * would throw ClassCastException.
     */
    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            if (MsgCode == 402) {
                HandleOverviewData((HopeViewOverviewBean) result);
            }
        }
    };
    /**
     * Defaults to 0 when the intent has no windfieldid extra.
     */
    public int windfieldid;
    /**
     * Defaults to 1. HandleOverviewData handles types 1, 2 and 3; for any other value both charts
     * are drawn with all-zero bars and zero averages.
     */
    public int windfieldType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopeview_windfield_fdl_detial_activity);
        // The tag string and callback register this screen for results; unBindService in onDestroy
        // undoes the registration.
        BindService("HopeViewWindFieldFDLDetailActivity", mJniCallback);
        windfieldid = getIntent().getIntExtra("windfieldid", 0);
        windfieldType = getIntent().getIntExtra("windfieldtype", 1);
        mParamFile = (BasicParamFileBean) getIntent().getSerializableExtra("paramFile");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the runnable at once; after that it reposts itself every 3000 ms until onPause
        // removes it.
        handler.post(count);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callbacks here stops the self-reposting runnable, which would otherwise
        // keep running after the screen leaves the foreground.
        handler.removeCallbacks(count);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private void initView() {
        mRg = (RadioGroup) findViewById(R.id.child03_rg);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);

        mFDLPage = (LinearLayout) findViewById(R.id.fdl_page);
        mFDLBarChart = (BarChart) findViewById(R.id.child03_fdl_barchart);

        mGLPage = (LinearLayout) findViewById(R.id.gl_page);
        mGLBarChart = (BarChart) findViewById(R.id.child03_gl_barchart);
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching neither case leaves both pages as they are.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.child03_rb_01:
                        mFDLPage.setVisibility(View.VISIBLE);
                        mGLPage.setVisibility(View.GONE);
                        break;
                    case R.id.child03_rb_02:
                        mFDLPage.setVisibility(View.GONE);
                        mGLPage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Both charts start with no data, so they show the no-data text until the first 402 result
        // arrives.
        initChild3FDLBarChart(false, null, 0);
        initChild3GLBarChart(false, null, 0);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Bars sit at x = 1..n and their heights are divided by 1000 for display, while the colour
     * test compares raw values against the raw average. Example: datas {1500, 2500} with average
     * 2000 gives bars 1.5 (orange, below average) and 2.5 (cyan), with the average line at 2.0.
     * With hasData false the data is cleared and the no-data text shows.
     */
    private void initChild3FDLBarChart(boolean hasData, float[] datas, float mAveFDL) {
        if (hasData) {

            ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < datas.length; i++) {
                yVals.add(new BarEntry(i + 1, datas[i] / 1000f));
                // A value equal to the average is not below it, so it gets the cyan colour.
                if (datas[i] < mAveFDL) {
                    colors.add(0xffffAB00);
                } else {
                    colors.add(0xff00C5DC);
                }
            }
            BarDataSet set1 = new BarDataSet(yVals, "");

            set1.setColors(colors);
            set1.setDrawValues(false);
            List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setBarWidth(0.5f);
            mFDLBarChart.setData(data);

            XAxis xAxis = mFDLBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAvoidFirstLastClipping(false);
            // Requests one axis label per bar.
            xAxis.setLabelCount(datas.length);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // Bars start at x = 1, so the first turbine is labelled F1.
                    return "F" + (int) value;

                }
            });

            mFDLBarChart.getAxisRight().setEnabled(false);
            // Asks for eight labels without forcing them, so the chart may choose nearby round
            // values; the axis minimum is pinned at 0.
            mFDLBarChart.getAxisLeft().setLabelCount(8, false);
            mFDLBarChart.getAxisLeft().setAxisMinimum(0f);
            mFDLBarChart.getAxisLeft().setDrawGridLines(false); //y轴内部网格线去除
            mFDLBarChart.getAxisLeft().setDrawAxisLine(false);
            mFDLBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String yText;

                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    // Zero prints as plain 0; other values keep one decimal, so 2.37 becomes 2.4.
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }

            });
            // Clears the previous average line first; otherwise each new result would add another
            // line to the axis.
            mFDLBarChart.getAxisLeft().removeAllLimitLines();
            // Divided by 1000 like the bars, so the line matches the displayed heights.
            LimitLine averageLine = new LimitLine(mAveFDL / 1000f, null);
            averageLine.setLineColor(0xffffAB00);
            mFDLBarChart.getAxisLeft().addLimitLine(averageLine);

        } else {

            mFDLBarChart.setData(null);
        }
        // These settings run in both branches, so an empty chart also has no legend or description
        // and ignores touch.
        mFDLBarChart.setNoDataText("暂无数据");
        Legend l = mFDLBarChart.getLegend();
        l.setEnabled(false);
        mFDLBarChart.setDescription(null);
        mFDLBarChart.invalidate();
        mFDLBarChart.setTouchEnabled(false);

    }

    /**
     * Same layout as the FDL chart, but bar values and the average line are drawn unscaled.
     */
    private void initChild3GLBarChart(boolean hasData, float[] datas, float mAveGL) {
        if (hasData) {

            ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < datas.length; i++) {
                yVals.add(new BarEntry(i + 1, datas[i]));
                if (datas[i] < mAveGL) {
                    colors.add(0xffffAB00);
                } else {
                    colors.add(0xff00C5DC);
                }
            }
            BarDataSet set1 = new BarDataSet(yVals, "");

            set1.setColors(colors);
            set1.setDrawValues(false);
            List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setBarWidth(0.5f);
            mGLBarChart.setData(data);

            XAxis xAxis = mGLBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setLabelCount(datas.length);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                        return "F" + (int) value;

                }
            });

            mGLBarChart.getAxisRight().setEnabled(false);
            mGLBarChart.getAxisLeft().setLabelCount(8, false);
            mGLBarChart.getAxisLeft().setAxisMinimum(0f);
            mGLBarChart.getAxisLeft().setDrawGridLines(false); //y轴内部网格线去除
            mGLBarChart.getAxisLeft().setDrawAxisLine(false);
            mGLBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String yText;

                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }

            });
            mGLBarChart.getAxisLeft().removeAllLimitLines();
            LimitLine averageLine = new LimitLine(mAveGL, null);
            averageLine.setLineColor(0xffffAB00);
            mGLBarChart.getAxisLeft().addLimitLine(averageLine);

        } else {

            mGLBarChart.setData(null);
        }
        mGLBarChart.setNoDataText("暂无数据");
        Legend l = mGLBarChart.getLegend();
        l.setEnabled(false);
        mGLBarChart.setDescription(null);
        mGLBarChart.invalidate();
        mGLBarChart.setTouchEnabled(false);

    }

    /**
     * Builds arrays sized by ConvNum and divides each total by ConvNum. Readings equal to
     * Integer.MIN_VALUE count as 0 but still add to the divisor, as do turbines whose ParamArray
     * is too short to read. Example: GL readings 20 and MIN_VALUE with coefficient 10 give gl {2,
     * 0} and an average of 1. A ConvNum of 0 or less leaves the charts unchanged.
     */
    private void HandleOverviewData(HopeViewOverviewBean result) {

        if (result.ConvNum > 0) {
            float[] fdl = new float[result.ConvNum];
            float[] gl = new float[result.ConvNum];
            float totalFdl = 0;
            float totalGl = 0;
            float aveFdl = 0;
            float aveGl = 0;
            // Type 3 fills both arrays. Index 100 is read only when the array has more than 100
            // entries, and that check also guards the read at index 0.
            if (windfieldType == 3) {

                for (int i = 0; i < result.ConvNum; i++) {

                    if (result.WindTurbineBasicParams[i].ParamArray.length > 100) {
                        if (result.WindTurbineBasicParams[i].ParamArray[100] == Integer.MIN_VALUE) {
                            fdl[i] = 0;
                            totalFdl = totalFdl + 0;
                        } else {
                            fdl[i] = result.WindTurbineBasicParams[i].ParamArray[100] / mParamFile.CFG[100].Coef;
                            totalFdl = totalFdl + result.WindTurbineBasicParams[i].ParamArray[100] / mParamFile.CFG[100].Coef;
                        }

                        if (result.WindTurbineBasicParams[i].ParamArray[0] == Integer.MIN_VALUE) {
                            gl[i] = 0;
                            totalGl = totalGl + 0;
                        } else {
                            gl[i] = result.WindTurbineBasicParams[i].ParamArray[0] / mParamFile.CFG[0].Coef;
                            totalGl = totalGl + result.WindTurbineBasicParams[i].ParamArray[0] / mParamFile.CFG[0].Coef;
                        }
                    }


                }
                aveFdl = totalFdl / result.ConvNum;
                aveGl = totalGl / result.ConvNum;
            }


            // Types 1 and 2 fill only the GL array. fdl stays all zeros with an average of 0, so
            // every FDL bar has height 0 and is coloured cyan.
            if (windfieldType == 1) {

                for (int i = 0; i < result.ConvNum; i++) {
                    if (result.WindTurbineBasicParams[i].ParamArray.length > 0) {

                        if (result.WindTurbineBasicParams[i].ParamArray[0] == Integer.MIN_VALUE) {
                            gl[i] = 0;
                            totalGl = totalGl + 0;
                        } else {
                            gl[i] = result.WindTurbineBasicParams[i].ParamArray[0] / mParamFile.CFG[0].Coef;
                            totalGl = totalGl + result.WindTurbineBasicParams[i].ParamArray[0] / mParamFile.CFG[0].Coef;
                        }

                    }

                }
                aveFdl = 0;
                aveGl = totalGl / result.ConvNum;
            }


            if (windfieldType == 2) {

                for (int i = 0; i < result.ConvNum; i++) {
                    if (result.WindTurbineBasicParams[i].ParamArray.length > 0 && result.WindTurbineBasicParams[i].ParamArray.length > 0) {

                        if (result.WindTurbineBasicParams[i].ParamArray[0] == Integer.MIN_VALUE) {
                            gl[i] = 0;
                            totalGl = totalGl + 0;
                        } else {
                            gl[i] = result.WindTurbineBasicParams[i].ParamArray[0] / mParamFile.CFG[0].Coef;
                            totalGl = totalGl + result.WindTurbineBasicParams[i].ParamArray[0] / mParamFile.CFG[0].Coef;
                        }
                    }

                }
                aveFdl = 0;
                aveGl = totalGl / result.ConvNum;
            }

            // Both charts are rebuilt from fresh arrays on every handled result.
            initChild3FDLBarChart(true, fdl, aveFdl);
            initChild3GLBarChart(true, gl, aveGl);
        }


    }

    /**
     * Built during construction with the no-argument constructor, so it is tied to the main
     * thread's looper and the runnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * Runs once on resume and then every 3000 ms: each run creates an overview request for the
     * current windfieldid and then reschedules itself.
     */
    private Runnable count = new Runnable() {
        @Override
        public void run() {
            HopeViewOverviewBean windfieldReq = new HopeViewOverviewBean();
            windfieldReq.WindFieldId = windfieldid;
            handler.postDelayed(this, 3000);
        }
    };
}
