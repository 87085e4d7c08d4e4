/*
 * Shows one turbine of a wind field: its run state, live power, reactive power and speed readings,
 * a list of active fault and alarm bits, and up to four swipeable chart pages (ten‑minute power
 * curve plus day, month and year energy bars). Once the service is bound, three Handler loops on
 * the main thread rebuild request beans every 3 s, 10 min and 1 min. Results reach mJniCallback
 * and are routed by MsgCode to HandleParamValue, HandleHistoryChart and HandlePowerStata, which
 * redraw the views. mParamFile supplies the scaling coefficients, parameter types and GBK‑encoded
 * names that those handlers depend on. The loops stop in onPause, restart in onResume, and the
 * screen closes itself when the network is lost.
 */
package cn.com.eldador.hopeView;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.R;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindFieldChannelBean;
import cn.com.eldador.hopeView.bean.WindFieldHistoryBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbinePowerStataBean;
import cn.com.eldador.libs.jni.JniCallback;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements NetStatusInterface so the three network callbacks at the end of the class receive
 * connectivity changes; registerReceiver(this) in onCreate starts them and unregisterReceiver in
 * onDestroy ends them.
 */
public class HopeViewWindTurbineInfoActivity2 extends BaseActivity implements
        NetStatusInterface {

    /**
     * Wind field id from the intent, defaulting to 0; it keys both database lookups and is copied
     * into every request bean the poll tasks build.
     */
    private int windfieldid;
    /**
     * Only the value 3 gives the four-page pager; any other value, including the intent default of
     * 1, shows just the kW curve page.
     */
    private int windfieldType;
    private LinearLayout mParentPage;
    private ViewPager mDeviceDataViewPager;
    private ImageView mHopeviewHomeBg;
    /**
     * Built once in initViewPager and never changed afterwards, so pageAdapter's count and its
     * views stay fixed for the life of the screen.
     */
    private ArrayList<View> pageList;
    /**
     * Cleared and refilled on every parameter result, then handed to the detail screen when the
     * system info button is pressed.
     */
    private ArrayList<ProblemInfoBean>problemList = new ArrayList<ProblemInfoBean>();

    private LineChart mChild1LineChart;
    private BarChart mChild2BarChart;
    private BarChart mChild3BarChart;
    private BarChart mChild4BarChart;
    private TextView mTodayMWh;
    private TextView mMonthMWh;
    private TextView mYearMWh;

    private TextView mRpmValueText;
    private TextView mRpmNameText;
    private TextView mKwValueText;
    private TextView mKwNameText;
    private TextView mKvarValueText;
    private TextView mKvarNameText;

    private TextView mWindTurbineNameText;
    private TextView mWindTurbineSerialNumberText;

    private TextView mDeviceStatusText;
    private TextView mReasonText;
    private BasicParamFileBean mParamFile;
    private String deviceSerialNumber;
    private String windfieldName;
    /**
     * Starts at -1, which no handled run state uses, so the first updateView call is never
     * skipped.
     */
    private int mCurrentStatus = -1;
    /**
     * Zero means no half of the yesterday/today history pair is held yet; otherwise it is the day
     * of month of the first response that arrived.
     */
    private int mCurrentDay = 0;
    /**
     * One slot per ten minutes of a day: 24 hours × 6 = 144.
     */
    private float[] mTodayChart = new float[144];
    private float[] mYesterdayChart = new float[144];
    /**
     * Intent extra defaulting to 1; only the value 1 lets HandleParamValue fill in the readings
     * and problem list, and it is forwarded unchanged to the detail screen.
     */
    private int mFlag ;

    /**
     * Comes from the intent and must be non-null, because initViews and every poll task read its
     * ConvID; the detail button later writes extra fields into this same object before passing it
     * on.
     */
    private WindTurbineBasicParamsBean windturbineData;

    /**
     * Routes service results by MsgCode, and any other code is ignored. Each result is cast to the
     * bean type its handler expects, so the code and the result type must match.
     */
    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode,Object result) {
           if(MsgCode == 413){
                HandleParamValue((WindTurbineBasicParamsBean)result);
            }
            if(MsgCode == 207){
                HandleHistoryChart((WindFieldHistoryBean)result);
            }

            if(MsgCode == 604){
                HandlePowerStata((WindTurbinePowerStataBean)result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopeview_windturbine_info_fragment);
        // Registers mJniCallback under this class's name as the tag; onDestroy removes the
        // callback with the same tag. Polling waits for BindServiceSuccess.
        BindService("HopeViewWindTurbineInfoActivity2",mJniCallback);
        this.windfieldid = getIntent().getIntExtra("windfieldid",0);
        this.windfieldName = getIntent().getStringExtra("windfieldName");
        // May be null. initData and HandleParamValue return early in that case.
        this.mParamFile = (BasicParamFileBean) getIntent().getSerializableExtra("paramFile");
        this.windturbineData = (WindTurbineBasicParamsBean) getIntent().getSerializableExtra("windturbineData");
        // windfieldtype defaults to 1, so a missing extra gives the single-page layout.
        this.windfieldType = getIntent().getIntExtra("windfieldtype", 1);
        mFlag = getIntent().getIntExtra("flag",1);
        initViews();
        registerReceiver(this);
    }

    private void initViews() {
        mDeviceStatusText = (TextView) findViewById(R.id.status_text);
        mReasonText = (TextView) findViewById(R.id.reason_text);
        mRpmNameText = (TextView) findViewById(R.id.rpm_name);
        mRpmValueText = (TextView) findViewById(R.id.rpm_value);
        mKwValueText = (TextView) findViewById(R.id.kw_value);
        mKwNameText = (TextView) findViewById(R.id.kw_name);
        mKvarValueText = (TextView) findViewById(R.id.kvar_value);
        mKvarNameText = (TextView) findViewById(R.id.kvar_name);
        mWindTurbineNameText = (TextView) findViewById(R.id.windturbine_name);
        mWindTurbineSerialNumberText = (TextView) findViewById(R.id.windturbine_serialnumber);
        mParentPage = (LinearLayout) findViewById(R.id.parent_page);
        mDeviceDataViewPager = (ViewPager) findViewById(R.id.device_data_viewpager);
        mHopeviewHomeBg = (ImageView) findViewById(R.id.hopeview_home_bg);
        initViewPager();
        // Both lookups use field id and ConvID with a leading 0 argument; the serial number is
        // shown as returned, even if the lookup gives null.
        deviceSerialNumber = DatabaseManager.getInstance(mContext).queryWindTurbineSerialNumber(0, windfieldid, windturbineData.ConvID);
        String windTurbineIDText = DatabaseManager.getInstance(mContext).queryWindTurbineName(0, windfieldid, windturbineData.ConvID);
        // Fallback name when the database has none: ConvID is zero-padded to three digits behind
        // "F", so 7 becomes F007, 42 becomes F042 and 123 stays F123.
        if (windTurbineIDText == null) {
            if (windturbineData.ConvID < 10) {
                windTurbineIDText = "F00" + windturbineData.ConvID;
            } else if (windturbineData.ConvID >= 10 && windturbineData.ConvID < 100) {
                windTurbineIDText = "F0" + windturbineData.ConvID;
            } else {
                windTurbineIDText = "F" + windturbineData.ConvID;
            }
        }
        mWindTurbineNameText.setText(windfieldName + " " + windTurbineIDText);
        mWindTurbineSerialNumberText.setText("序列号： " + deviceSerialNumber);
        // Shows the run state carried in the intent, so the status text is filled before the first
        // parameter result arrives.
        updateView(windturbineData.ConvRunState);

        findViewById(R.id.system_info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the latest problem list, field name, field id and serial number into the
                // turbine bean, so the detail screen gets them through one serializable extra.
                windturbineData.problemList = problemList;
                windturbineData.WindFieldName = windfieldName;
                windturbineData.WindFieldId = windfieldid;
                windturbineData.deviceSerialNumber = deviceSerialNumber;
                Intent intent = new Intent(mContext, HopeViewWindTurbineDetailActivity2.class);
                intent.putExtra("windfieldid", windfieldid);
                intent.putExtra("paramFile",mParamFile);
                intent.putExtra("windturbineData",windturbineData);
                intent.putExtra("flag",mFlag);
                startActivity(intent);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewPager() {

        //第一页kW图表初始化
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_01, null);
        // Each chart starts with hasData false, so it shows the no-data text until a result
        // arrives.
        mChild1LineChart = (LineChart) view1.findViewById(R.id.child01_kw_linechart);
        initChild1KwLineChart(false, null, null);

        //第二页MW日图表初始化
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_02, null);
        mChild2BarChart = (BarChart) view2.findViewById(R.id.child02_mw_barchart);
        mTodayMWh = (TextView) view2.findViewById(R.id.today_mwh);
        initChild2BarChart(false,null);

        //第三页MW月图表初始化
        View view3 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_03, null);
        mChild3BarChart = (BarChart) view3.findViewById(R.id.child03_mw_barchart);
        mMonthMWh = (TextView) view3.findViewById(R.id.month_mwh);
        initChild3BarChart(false,null);

        //第四页MW年图表初始化
        View view4 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_04, null);
        mChild4BarChart = (BarChart) view4.findViewById(R.id.child04_mw_barchart);
        mYearMWh = (TextView) view4.findViewById(R.id.year_mwh);
        initChild4BarChart(false,null);


        //根据风场类型添加显示页面，类型3显示4页，其他1页
        if(windfieldType == 3){
            pageList = new ArrayList<View>();
            pageList.add(view1);
            pageList.add(view2);
            pageList.add(view3);
            pageList.add(view4);
            // The limit is at least the page count minus one, so the pager keeps every page
            // attached and the charts keep their data while the user swipes.
            mDeviceDataViewPager.setOffscreenPageLimit(4);
        }else{
            pageList = new ArrayList<View>();
            pageList.add(view1);
            mDeviceDataViewPager.setOffscreenPageLimit(1);
        }

        mPageAdapter = new pageAdapter();
        mDeviceDataViewPager.setAdapter(mPageAdapter);
        mDeviceDataViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Touches on the surrounding parent layout are passed to the pager, so a swipe outside the
        // pager's own area still turns pages.
        mParentPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDeviceDataViewPager.dispatchTouchEvent(event);
            }
        });


    }

    /**
     * 初始化第一页kW图表
     */
    private void initChild1KwLineChart(boolean hasData, float[] yesterdayChart, float[] todayChart){
        // With hasData false the data is cleared and only the shared styling below is applied.
        if (hasData) {
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            ArrayList<Entry> YesterdayEntries = new ArrayList<Entry>();
            for (int i = 0; i < yesterdayChart.length; i++){
                // Integer.MIN_VALUE marks a missing sample. It is plotted as 0 rather than
                // skipped, so entry x stays equal to the slot index.
                if(yesterdayChart[i] == (float)Integer.MIN_VALUE){
                    YesterdayEntries.add(new Entry(i, 0));
                    continue;
                }
                // Scaled by the first parameter's coefficient, the same one HandleParamValue uses
                // for the kW reading, because the history request asks for ParamNo 0.
                YesterdayEntries.add(new Entry(i, yesterdayChart[i] / mParamFile.CFG[0].Coef));
            }
            LineDataSet yesterdayLineDataSet = new LineDataSet(YesterdayEntries, null);
            yesterdayLineDataSet.setColor(0xff01c5dd);  //线条颜色
            yesterdayLineDataSet.setLineWidth(0.0f);
            yesterdayLineDataSet.setDrawCircles(false);
            yesterdayLineDataSet.setValueTextSize(9f);
            yesterdayLineDataSet.setDrawFilled(true);  //填充区域
            yesterdayLineDataSet.setFillColor(0xff01c5dd);
            yesterdayLineDataSet.setFormLineWidth(1f);
            yesterdayLineDataSet.setFormSize(15.f);
            yesterdayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            yesterdayLineDataSet.setDrawValues(false);
            // Yesterday's set is added first, so today's filled curve is drawn over it.
            dataSets.add(yesterdayLineDataSet);

            ArrayList<Entry> toDayEntries = new ArrayList<Entry>();
            for (int i = 0; i < todayChart.length; i++) {
                if (todayChart[i] == (float) Integer.MIN_VALUE) {
                    toDayEntries.add(new Entry(i, 0));
                    continue;
                }
                toDayEntries.add(new Entry(i, todayChart[i] / mParamFile.CFG[0].Coef));
            }
            LineDataSet todayLineDataSet = new LineDataSet(toDayEntries, null);
            todayLineDataSet.setColor(0xff6c7ee9);  //线条颜色
            todayLineDataSet.setLineWidth(0.0f);
            todayLineDataSet.setDrawCircles(false);
            todayLineDataSet.setValueTextSize(9f);
            todayLineDataSet.setDrawFilled(true);  //填充区域
            todayLineDataSet.setFillColor(0xff6c7ee9);
            todayLineDataSet.setFormLineWidth(1f);
            todayLineDataSet.setFormSize(15.f);
            todayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            todayLineDataSet.setDrawValues(false);
            dataSets.add(todayLineDataSet);

            LineData data = new LineData(dataSets);
            mChild1LineChart.setData(data);

            XAxis xAxis = mChild1LineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Forces 12 evenly spaced labels across the 0–143 slot range.
            xAxis.setLabelCount(12, true);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Converts a slot index to whole hours: slot 72 gives 72 × 10 / 60 = 12, and
                    // slot 143 gives 23.
                    return String.valueOf((int)(10f * value / 60f));
                }
            });

            mChild1LineChart.getAxisLeft().setAxisMinimum(0);
            mChild1LineChart.getAxisLeft().setDrawAxisLine(false);
            mChild1LineChart.getAxisRight().setEnabled(false);
            mChild1LineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String yText;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    // Zero is written as "0" rather than "0.0"; other values get one decimal
                    // place.
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild1LineChart.setData(null);
        }
        // These settings run in both branches, so an empty chart is styled the same way as a
        // filled one.
        mChild1LineChart.setNoDataText("暂无数据");
        mChild1LineChart.setDrawGridBackground(false);
        mChild1LineChart.setDrawBorders(false);
        Legend legend = mChild1LineChart.getLegend();
        legend.setEnabled(false);
        mChild1LineChart.setDescription(null); //右下角
        // With touch disabled the chart does not react to taps or gestures.
        mChild1LineChart.setTouchEnabled(false); //禁止触摸
        mChild1LineChart.invalidate();
    }

    /**
     * 初始化第二页MW日图表
     */
    private void initChild2BarChart(boolean hasData,int[] dayData) {
        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            // Today's day of month is taken in the GMT+8 zone and decides which bar is
            // highlighted.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The bar count follows the current month's length, so dayData needs at least that
            // many entries.
            int maxDay = getCurrentMonthLastDay();
            for(int i= 0; i < maxDay; i ++){
                // Zero and negative totals become empty bars. Positive values are divided by 1000
                // to give the MWh on the axis.
                if(dayData[i]> 0) {
                    entries.add(new BarEntry(i + 1, dayData[i] / 1000f));
                }else{
                    entries.add(new BarEntry(i+1,0));
                }
                // Only today's bar gets the highlight colour and sets the daily total text. On day
                // 15 this is i = 14.
                if(i+1 == day){
                    mTodayMWh.setText("当日发电量"+dayData[i]/1000f+"MWh");
                    colors.add(0xffffaa00);
                }else{
                    colors.add(0xff00c5dc);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            // One colour is added per entry in the same loop, so colours and bars stay paired by
            // index.
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(barDataSets);
            mChild2BarChart.setData(barData);

            XAxis xAxis = mChild2BarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);

            mChild2BarChart.getAxisRight().setEnabled(false);
            mChild2BarChart.getAxisLeft().setAxisMinimum(0);
            mChild2BarChart.getAxisLeft().setDrawGridLines(false);
            mChild2BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String yText;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    if(value != 0){
                        yText = decimalFormat.format(value);
                    }else{
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild2BarChart.setData(null);
        }
        mChild2BarChart.setNoDataText("暂无数据");
        Legend legend = mChild2BarChart.getLegend();
        legend.setEnabled(false);
        mChild2BarChart.setTouchEnabled(false);
        mChild2BarChart.setDescription(null);
        mChild2BarChart.invalidate();
    }

    /**
     * 获取相应月的天数（28/29/30/31）
     *
     * @return 相应月的天数
     */
    private int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        // Setting the date to the 1st and rolling back one day wraps inside the same month to its
        // last day, because roll does not carry into the month field. In a 30-day month this gives
        // 30.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);//滚动日期，-1天
        return calendar.get(Calendar.DATE);
    }

    /**
     * 初始化第三页MW月图表
     */
    private void initChild3BarChart(boolean hasData,int[] monthData) {
        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            // Calendar.MONTH is zero-based, so 1 is added to match the 1-based bar x values.
            int month = c.get(Calendar.MONTH) + 1;
            // Twelve bars, one per month, so monthData needs at least 12 entries.
            for(int i= 0; i < 12; i ++){
                if(monthData[i]> 0) {
                    // Month and year totals are divided by 100, not by 1000 as the daily values
                    // are.
                    entries.add(new BarEntry(i + 1, monthData[i] / 100f));
                }else{
                    entries.add(new BarEntry(i+1,0));
                }
                // Only the current month's bar is highlighted, and it sets the monthly total text.
                // In March this is i = 2.
                if(i+1 == month){
                    mMonthMWh.setText("当月发电量"+monthData[i]/100f+"MWh");
                    colors.add(0xffffaa00);
                }else{
                    colors.add(0xff00c5dc);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(barDataSets);
            mChild3BarChart.setData(barData);

            XAxis xAxis = mChild3BarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);

            mChild3BarChart.getAxisRight().setEnabled(false);
            mChild3BarChart.getAxisLeft().setLabelCount(8, false);
            mChild3BarChart.getAxisLeft().setAxisMinimum(0);
            mChild3BarChart.getAxisLeft().setDrawGridLines(false);
            mChild3BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String yText;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    if(value != 0){
                        yText = decimalFormat.format(value);
                    }else{
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild3BarChart.setData(null);
        }
        mChild3BarChart.setNoDataText("暂无数据");
        Legend legend = mChild3BarChart.getLegend();
        legend.setEnabled(false);
        mChild3BarChart.setTouchEnabled(false);
        mChild3BarChart.setDescription(null);
        mChild3BarChart.invalidate();
    }

    /**
     * 初始化第四页年图表
     */
    private void initChild4BarChart(boolean hasData,int[] yearData) {

        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            // yearData[0] is the current year and yearData[5] the year five before.
            int year = c.get(Calendar.YEAR);
            // Counts down so the bars run oldest to newest. In year Y the x values go from Y−5 up
            // to Y.
            for(int i= 5; i >= 0; i --){
                if(yearData[i]> 0) {
                    entries.add(new BarEntry(year - i, yearData[i] / 100f));
                }else{
                    entries.add(new BarEntry(year-i,0));
                }
                // i == 0 is the current year, so its bar is highlighted and its total fills the
                // yearly text.
                if(i==0){
                    mYearMWh.setText("当年发电量"+yearData[i]/100f+"MWh");
                    colors.add(0xffffaa00);
                }else{
                    colors.add(0xff00c5dc);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(barDataSets);
            mChild4BarChart.setData(barData);

            XAxis xAxis = mChild4BarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);
            // Prints x values as plain integers so years show without decimals.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return String.valueOf((int)value);
                }
            });
            mChild4BarChart.getAxisRight().setEnabled(false);
            mChild4BarChart.getAxisLeft().setLabelCount(8, false);
            mChild4BarChart.getAxisLeft().setAxisMinimum(0);
            mChild4BarChart.getAxisLeft().setDrawGridLines(false);
            mChild4BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String yText;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    if(value != 0){
                        yText = decimalFormat.format(value);
                    }else{
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild4BarChart.setData(null);
        }

        mChild4BarChart.setNoDataText("暂无数据");
        Legend legend = mChild4BarChart.getLegend();
        legend.setEnabled(false);
        mChild4BarChart.setTouchEnabled(false);
        mChild4BarChart.setDescription(null);
        mChild4BarChart.invalidate();
    }

    @Override
    protected void BindServiceSuccess() {
        // Sets the background before the first requests go out; this callback is what starts
        // polling after the bind.
        initData();
        startGetData();
    }

    private void initData() {
        // Without a parameter file the background image is left as it is.
        if (mParamFile == null) return;
        //设置背景图
        if (mParamFile.DeviceModel == 1 || mParamFile.DeviceModel == 2) {
            mHopeviewHomeBg.setImageResource(R.drawable.hopescan_home_bg);
        } else if (mParamFile.DeviceModel == 3) {
            mHopeviewHomeBg.setImageResource(R.drawable.hopescan_home_bg_pv);
        }
    }

    private void startGetData(){
        // Polling starts only once the service reference exists; otherwise onResume does nothing
        // and BindServiceSuccess starts it later.
        if (mJniService != null) {
            //启动定时任务
            handler.post(paramPollTask);
            handler.post(historyPollTask);
            handler.post(powerStataPollTask);
        }
    }

    private void stopGetData(){
        // Removing the pending callbacks ends all three loops until startGetData posts them again.
        handler.removeCallbacks(paramPollTask);
        handler.removeCallbacks(historyPollTask);
        handler.removeCallbacks(powerStataPollTask);
    }

    /**
     * 定时每隔3秒构造一次基础参数请求
     */
    private Handler handler = new Handler();
    private Runnable paramPollTask = new Runnable() {
        @Override
        public void run() {
            // Rebuilds the parameter request bean for this field and converter every run.
            WindTurbineBasicParamsBean windturbineReq = new WindTurbineBasicParamsBean();
            windturbineReq.WindFieldId = windfieldid;
            windturbineReq.ConvID = windturbineData.ConvID;
            // Rescheduling at the end keeps the 3 s loop alive until stopGetData removes it.
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * 定时每隔10分钟构造一次昨日和当日历史图表请求
     */
    private Runnable historyPollTask = new Runnable() {
        @Override
        public void run() {
            WindFieldHistoryBean yesterdayHistoryBean = new WindFieldHistoryBean();
            yesterdayHistoryBean.WindFieldID = windfieldid;
            yesterdayHistoryBean.ParamFreq = 1;
            // Start and end of today in seconds, minus 86400 s for one day, plus 28800 s (eight
            // hours). HandleHistoryChart takes the same eight hours back off as 28800000 ms.
            yesterdayHistoryBean.StartTime = (int)(DateUtils.getStartTimeOfDay()/1000)-86400+28800;
            yesterdayHistoryBean.EndTime = (int)(DateUtils.getEndTimeOfDay()/1000)-86400+28800;
            yesterdayHistoryBean.ChannelNum = 1;
            yesterdayHistoryBean.LimitNum = 144;  //一天的每十分钟
            yesterdayHistoryBean.ParamChannelInfo = new WindFieldChannelBean[1];
            WindFieldChannelBean yesterdayChannel = new WindFieldChannelBean();
            yesterdayChannel.ChannelNo = 1;
            yesterdayChannel.ConvID = windturbineData.ConvID;
            // Requests parameter 0 of this converter, the series the kW curve scales with
            // CFG[0].Coef.
            yesterdayChannel.ParamNo = 0;
            yesterdayHistoryBean.ParamChannelInfo[0] = yesterdayChannel;

            WindFieldHistoryBean todayHistoryBean = new WindFieldHistoryBean();
            todayHistoryBean.WindFieldID = windfieldid;
            todayHistoryBean.ParamFreq = 1;
            // Same window as yesterday's but without the one-day shift.
            todayHistoryBean.StartTime = (int)(DateUtils.getStartTimeOfDay()/1000)+28800;
            todayHistoryBean.EndTime = (int)(DateUtils.getEndTimeOfDay()/1000)+28800;
            todayHistoryBean.ChannelNum = 1;
            todayHistoryBean.LimitNum = 144;//一天的每十分钟
            todayHistoryBean.ParamChannelInfo = new WindFieldChannelBean[1];
            WindFieldChannelBean todayChannel = new WindFieldChannelBean();
            todayChannel.ChannelNo = 1;
            todayChannel.ConvID = windturbineData.ConvID;
            todayChannel.ParamNo = 0;
            todayHistoryBean.ParamChannelInfo[0] = todayChannel;
            // 600000 ms is ten minutes, matching the width of one chart slot.
            handler.postDelayed(this, 600000);
        }
    };

    /**
     * 定时每隔1分钟构造一次日，月，年图表数据请求
     */
    private Runnable powerStataPollTask = new Runnable() {
        @Override
        public void run() {
            WindTurbinePowerStataBean windturbineDayStataBean = new WindTurbinePowerStataBean();
            windturbineDayStataBean.WindFieldId = windfieldid;
            // Current time in whole seconds, truncated to int.
            windturbineDayStataBean.CurrentTime = (int) (new Date().getTime() / 1000);
            windturbineDayStataBean.ConvID = windturbineData.ConvID;
            // ParamFreq 2, 3 and 4 are the same values HandlePowerStata uses to send each result
            // to the day, month or year chart.
            windturbineDayStataBean.ParamFreq = 2;

            WindTurbinePowerStataBean windturbineMonthStataBean = new WindTurbinePowerStataBean();
            windturbineMonthStataBean.WindFieldId = windfieldid;
            windturbineMonthStataBean.CurrentTime = (int) (new Date().getTime() / 1000);
            windturbineMonthStataBean.ConvID = windturbineData.ConvID;
            windturbineMonthStataBean.ParamFreq = 3;

            WindTurbinePowerStataBean windturbineYearStataBean = new WindTurbinePowerStataBean();
            windturbineYearStataBean.WindFieldId = windfieldid;
            windturbineYearStataBean.CurrentTime = (int) (new Date().getTime() / 1000);
            windturbineYearStataBean.ConvID = windturbineData.ConvID;
            windturbineYearStataBean.ParamFreq = 4;
            // 60000 ms gives a one-minute loop.
            handler.postDelayed(this, 60000);
        }
    };

    private void HandleParamValue(WindTurbineBasicParamsBean windturbineParam){

        // A missing parameter file leaves the status, readings and problem list unchanged.
        if(mParamFile == null) return;
        // The run state is applied before the problem scan; updateView only changes views when the
        // state differs from the last one.
        updateView(windturbineParam.ConvRunState);
        // The list holds only bits set in this result, so cleared problems drop out on the next
        // poll.
        problemList.clear();
        // The index ranges follow the counts in the parameter file. With 10 common, 5 fault and 3
        // alarm parameters, comParamIndex is 9, faults are 10–14 and alarms are 15–17.
        int comParamIndex = mParamFile.ComParamNum - 1;
        int faultParamIndex = comParamIndex + mParamFile.FaultParamNum;
        int alarmParamIndex = faultParamIndex + mParamFile.AlarmParamNum;

        // For any other flag value the readings and list are left empty after the clear above.
        if(mFlag == 1) {
            if (mParamFile.DeviceModel == 1) {
                // At least three values are needed for the kW, kvar and rpm slots.
                if (windturbineParam.ParamArray.length >= 3) {
                    // Integer.MIN_VALUE means no value and is shown as "--". Other values are
                    // divided by that parameter's coefficient.
                    if(windturbineParam.ParamArray[0] == Integer.MIN_VALUE) {
                        mKwValueText.setText("--");
                    }else {
                        mKwValueText.setText(String.valueOf(windturbineParam.ParamArray[0] / mParamFile.CFG[0].Coef));
                    }
                    if(windturbineParam.ParamArray[1] == Integer.MIN_VALUE) {
                        mKvarValueText.setText("--");
                    }else {
                        mKvarValueText.setText(String.valueOf(windturbineParam.ParamArray[1] / mParamFile.CFG[1].Coef));
                    }
                    if(windturbineParam.ParamArray[2] == Integer.MIN_VALUE) {
                        mRpmValueText.setText("--");
                    }else {
                        mRpmValueText.setText(String.valueOf(windturbineParam.ParamArray[2] / mParamFile.CFG[2].Coef));
                    }
                }

                // Starts at the first parameter after the common block. CFG needs at least as many
                // entries as ParamArray.
                for (int i = comParamIndex + 1; i < windturbineParam.ParamArray.length; i++) {
                    // Type 4 parameters are bit fields, one problem per set bit. Other types are
                    // skipped here.
                    if (mParamFile.CFG[i].Type == 4) {
                        int paramValue = windturbineParam.ParamArray[i];
                        if (paramValue != 0) {
                            // Checks the low 16 bits. A value of 0x0005 sets bits 0 and 2, which
                            // gives two problems taken from binParam[0] and binParam[2].
                            for (int j = 0; j < 16; j++) {
                                int ret = ((paramValue >> j) & 0x0001);
                                if (ret > 0) {
                                    try {
                                        // Group names and problem texts are stored as GBK bytes in
                                        // the parameter file.
                                        String groupName = new String(mParamFile.CFG[i].NameByte, "gbk");
                                        String problemContent = new String(mParamFile.CFG[i].binParam[j].StrCh, "gbk");
                                        ProblemInfoBean problem = new ProblemInfoBean();
                                        problem.setGroupName(groupName);
                                        problem.setProblemContent(problemContent);
                                        // Fault-range bits get the red colour and alarm-range bits
                                        // the amber one. A bit outside both ranges keeps the
                                        // bean's default colour.
                                        if(i>comParamIndex&&i<=faultParamIndex){
                                            problem.setColor(0xffff525e);
                                        }else if(i>faultParamIndex&&i<=alarmParamIndex){
                                            problem.setColor(0xffffab00);
                                        }
                                        problemList.add(problem);
                                    } catch (UnsupportedEncodingException e) {
                                        // If GBK decoding fails, that bit is skipped after the
                                        // stack trace is printed, and the scan goes on.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Model 2 is handled exactly like model 1.
            if (mParamFile.DeviceModel == 2) {
                if (windturbineParam.ParamArray.length >= 3) {
                    if(windturbineParam.ParamArray[0] == Integer.MIN_VALUE) {
                        mKwValueText.setText("--");
                    }else {
                        mKwValueText.setText(String.valueOf(windturbineParam.ParamArray[0] / mParamFile.CFG[0].Coef));
                    }
                    if(windturbineParam.ParamArray[1] == Integer.MIN_VALUE) {
                        mKvarValueText.setText("--");
                    }else {
                        mKvarValueText.setText(String.valueOf(windturbineParam.ParamArray[1] / mParamFile.CFG[1].Coef));
                    }
                    if(windturbineParam.ParamArray[2] == Integer.MIN_VALUE) {
                        mRpmValueText.setText("--");
                    }else {
                        mRpmValueText.setText(String.valueOf(windturbineParam.ParamArray[2] / mParamFile.CFG[2].Coef));
                    }
                }

                for (int i = comParamIndex + 1; i < windturbineParam.ParamArray.length; i++) {
                    if (mParamFile.CFG[i].Type == 4) {
                        int paramValue = windturbineParam.ParamArray[i];
                        if (paramValue != 0) {
                            for (int j = 0; j < 16; j++) {
                                int ret = ((paramValue >> j) & 0x0001);
                                if (ret > 0) {
                                    try {
                                        String groupName = new String(mParamFile.CFG[i].NameByte, "gbk");
                                        String problemContent = new String(mParamFile.CFG[i].binParam[j].StrCh, "gbk");
                                        ProblemInfoBean problem = new ProblemInfoBean();
                                        problem.setGroupName(groupName);
                                        problem.setProblemContent(problemContent);
                                        if(i>comParamIndex&&i<=faultParamIndex){
                                            problem.setColor(0xffff525e);
                                        }else if(i>faultParamIndex&&i<=alarmParamIndex){
                                            problem.setColor(0xffffab00);
                                        }
                                        problemList.add(problem);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (mParamFile.DeviceModel == 3) {
                // For model 3 the third slot is relabelled as daily energy in kWh and filled from
                // parameter 100 instead of parameter 2.
                mRpmNameText.setText("日发电量/kWh");
                // More than 100 values are needed because index 100 is read.
                if (windturbineParam.ParamArray.length > 100) {
                    if(windturbineParam.ParamArray[0] == Integer.MIN_VALUE) {
                        mKwValueText.setText("--");
                    }else {
                        mKwValueText.setText(String.valueOf(windturbineParam.ParamArray[0] / mParamFile.CFG[0].Coef));
                    }
                    if(windturbineParam.ParamArray[1] == Integer.MIN_VALUE) {
                        mKvarValueText.setText("--");
                    }else {
                        mKvarValueText.setText(String.valueOf(windturbineParam.ParamArray[1] / mParamFile.CFG[1].Coef));
                    }
                    if(windturbineParam.ParamArray[100] == Integer.MIN_VALUE) {
                        mRpmValueText.setText("--");
                    }else {
                        mRpmValueText.setText(String.valueOf(windturbineParam.ParamArray[100] / mParamFile.CFG[100].Coef));
                    }

                    // For this model the bit scan runs only inside the length check, so a short
                    // array also skips the problem list.
                    for (int i = comParamIndex + 1; i < windturbineParam.ParamArray.length; i++) {
                        if (mParamFile.CFG[i].Type == 4) {
                            int paramValue = windturbineParam.ParamArray[i];
                            if (paramValue != 0) {
                                for (int j = 0; j < 16; j++) {
                                    int ret = ((paramValue >> j) & 0x0001);
                                    if (ret > 0) {
                                        try {
                                            String groupName = new String(mParamFile.CFG[i].NameByte, "gbk");
                                            String problemContent = new String(mParamFile.CFG[i].binParam[j].StrCh, "gbk");
                                            ProblemInfoBean problem = new ProblemInfoBean();
                                            problem.setGroupName(groupName);
                                            problem.setProblemContent(problemContent);
                                            if (i > comParamIndex && i <= faultParamIndex) {
                                                problem.setColor(0xffff525e);
                                            } else if (i > faultParamIndex && i <= alarmParamIndex) {
                                                problem.setColor(0xffffab00);
                                            }
                                            problemList.add(problem);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The first problem found becomes the reason line, in its own colour. An empty list leaves
        // the previous reason text in place.
        if(problemList.size()>0){
            mReasonText.setText(problemList.get(0).getProblemContent());
            mReasonText.setTextColor(problemList.get(0).getColor());
        }
    }

    private void updateView(int ConvRunState) {
        // Repeated results with the same state do no view work.
        if (mCurrentStatus == ConvRunState) return;
        mCurrentStatus = ConvRunState;
        // States outside 0–5 are still recorded in mCurrentStatus but change no view.
        switch (ConvRunState) {
            case 0:
                mDeviceStatusText.setText(R.string.status_offline);
                mDeviceStatusText.setTextColor(0xffd3d3d3);
                mReasonText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mDeviceStatusText.setText(R.string.status_idle);
                mDeviceStatusText.setTextColor(0xff6c7ee9);
                mReasonText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mDeviceStatusText.setText(R.string.status_normal);
                mDeviceStatusText.setTextColor(0xff2ecc71);
                mReasonText.setVisibility(View.INVISIBLE);
                break;
            // The fault and warning states show the reason text, while the offline, idle and
            // normal states hide it.
            case 3:
                mDeviceStatusText.setText(R.string.status_trouble);
                mDeviceStatusText.setTextColor(0xffff525e);
                mReasonText.setTextColor(0xffff525e);
                mReasonText.setVisibility(View.VISIBLE);
                break;
            case 4:
                mDeviceStatusText.setText(R.string.status_warning_run);
                mDeviceStatusText.setTextColor(0xffffab00);
                mReasonText.setTextColor(0xffffab00);
                mReasonText.setVisibility(View.VISIBLE);
                break;
            case 5:
                mDeviceStatusText.setText(R.string.status_warning_idle);
                mDeviceStatusText.setTextColor(0xffffdb06);
                mReasonText.setTextColor(0xffffdb06);
                mReasonText.setVisibility(View.VISIBLE);
                break;
        }
    }

    private pageAdapter mPageAdapter;

    private class pageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at one or four pages, depending on the field type.
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are identified by the view object itself, which is what instantiateItem
            // returns.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pre-built view is attached as is, not inflated again, so chart state survives
            // detach and re-attach.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; pageList keeps it for reuse.
            container.removeView(pageList.get(position));
        }
    }

    private class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Scale bounds: the centred page is drawn at full size and side pages at 85 %.
         */
        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View view, float position) {
            // Pages wholly off to the left or right stay at the minimum scale.
            if (position < -1) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                // Scale falls linearly with distance from centre. At position 0.5 it is 0.85 + 0.5
                // × 0.15 = 0.925.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    // Shifts side pages two pixels per unit of scale toward the centre; the
                    // centred page (position 0) is not shifted.
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    private void HandleHistoryChart(WindFieldHistoryBean historyChart) {

        // Channel 0 of the result holds sample times in seconds and channel 1 the matching values,
        // so at least two channels must be present.
        if(historyChart.ChannelNum>0){
            // A fresh array for each response, so slots the response does not cover stay 0.
            float[] historyPoint = new float[144];
            for(int i=0;i<historyChart.ChannelPointInfo[0].data.length;i++){
                Calendar cal2 = Calendar.getInstance();
                // The eight-hour shift added to the request times is taken back off before reading
                // the clock fields.
                cal2.setTimeInMillis(historyChart.ChannelPointInfo[0].data[i] * 1000L - 28800000L);
                // Minutes since midnight divided by 10. A sample at 13:25 goes to slot (780 + 25)
                // / 10 = 80.
                int index = (cal2.get(Calendar.HOUR_OF_DAY)*60+cal2.get(Calendar.MINUTE))/10;  //把一天的每十分钟数据保存进数组
                historyPoint[index] = historyChart.ChannelPointInfo[1].data[i];
            }
            Calendar cal1 = Calendar.getInstance();
            // The request's start time decides which day this response belongs to, whatever its
            // samples contain.
            cal1.setTimeInMillis(historyChart.StartTime * 1000L - 28800000L);
            int day = cal1.get(Calendar.DAY_OF_MONTH);
            // The first response of a pair is held as both curves until its partner arrives.
            if (mCurrentDay == 0) {
                mCurrentDay = day;
                mYesterdayChart = historyPoint;
                mTodayChart = historyPoint;
            } else if (mCurrentDay < day) {
                mTodayChart = historyPoint;
                initChild1KwLineChart(true, mYesterdayChart, mTodayChart);
                mCurrentDay = 0;
            } else if (mCurrentDay > day) {
                mYesterdayChart = historyPoint;
                initChild1KwLineChart(true, mYesterdayChart, mTodayChart);
                mCurrentDay = 0;
            }
        }
    }

    private void HandlePowerStata(WindTurbinePowerStataBean powerStata) {

        // ParamFreq matches the value the powerStataPollTask set in each request. Any other value
        // is ignored.
        switch (powerStata.ParamFreq){
            case 2:
                initChild2BarChart(true,powerStata.DataStata);
                break;
            case 3:
                initChild3BarChart(true, powerStata.DataStata);
                break;
            case 4:
                initChild4BarChart(true,powerStata.DataStata);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the loops after a pause; this does nothing until the service reference exists.
        startGetData();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loops while the screen is not in the foreground.
        stopGetData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Network callbacks stop first, then the JNI callback tag is removed, and the service is
        // unbound last.
        unregisterReceiver();
        removeCallback("HopeViewWindTurbineInfoActivity2");
        unBindService();
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        // A single disconnect closes the screen only if no other network is still available; the
        // toast is then shown.
        if (info.getState() == NetworkInfo.State.DISCONNECTED) {
            if (!isNetworkAvailable()) {
                finish();
                CreateToast("网络断开连接");
            }
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {
        // The same rule applies to Wi-Fi being switched off: the screen closes only when no
        // network is left.
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            if (!isNetworkAvailable()) {
                finish();
                CreateToast("网络断开连接");
            }
        }
    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {
    }

}
