/*
 * Drives a wind-field overview screen: a ViewPager of inflated child pages showing live power,
 * generation totals with income and emission figures, monthly and plan charts, per-turbine
 * rankings and fault statistics. A Handler loop started by startGetData redraws the status figures
 * every second from the overview bean held by the host activity. User actions (radio groups, date
 * arrows, a time picker) issue requests through CommServerInterface, and the replies arrive in
 * mJniCallback keyed by message code. Reply 602 is read according to radioButtonID, and the date
 * arithmetic reads back the text in dateTimeTextView, so the checked mode and that label are state
 * shared between requests and replies. The service is bound in onCreateView and unbound in
 * onDestroy, and polling follows onHiddenChanged.
 */
package cn.com.eldador.hopeView;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.R;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.hopeView.bean.ActivePowerDataBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindFieldFaultStatisticsBean;
import cn.com.eldador.hopeView.bean.WindFieldHistoryBean;
import cn.com.eldador.hopeView.bean.WindFieldPowerStataBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.libs.jni.JniCallback;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.jna.Pointer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class HopeViewWindFieldOverviewFragment extends BaseFragment implements View.OnClickListener {
    private TextView mChild1DailyValue;
    private TextView mChild1TotalValue;
    private ViewPager nationalOverview;
    /**
     * Pages handed out by pageAdapter. initView appends the child views in page order, so an index
     * here equals the pager position.
     */
    private ArrayList<View> pageList = new ArrayList<>();
    private LineChart mChild1KwLineChart;
    /**
     * Host activity, cast in onCreateView. Many methods read ids, the overview bean, station info
     * and the progress bar from it, so they all assume it was set before initView ran.
     */
    private HopeViewWindFieldMainActivity mMain;
    /**
     * Set in onCreateView and cleared by the first poll tick after it shows the daily totals. This
     * fills the statistics once without waiting for a radio change.
     */
    private boolean isFirstRun = false;
    private CombinedChart mChild2CombinedChart;
    private TextView mMonthPlanPercent;
    private TextView mMonthPlanValue;
    private TextView mMonthCompletePercent;
    private TextView mMonthCompleteValue;
    private TextView mYearPlanPercent;
    private TextView mYearPlanValue;
    private TextView mYearCompletePercent;
    private TextView mYearCompleteValue;
    private Button mChild1DeviceStausDetialBtn;
    private TextView mChild1DeviceStatusPercent;
    private TextView mChild1RunText;
    private TextView mChild1WarningRunText;
    private TextView mChild1TroubleText;
    private TextView mChild1WarningIdleText;
    private TextView mChild1IdleText;
    private TextView mChild1OfflineText;
    private ListView mChild2TroubleList;

    private BarChart mChild2MwBarChart;
    private ImageView mMonthPlanBg;
    private ImageView mYearPlanBg;

    private ScrollView mChild2Scroll;
    /**
     * Backing list for listAdapter. Any change to it must be followed by notifyDataSetChanged, as
     * HandleOverviewData and onContextItemSelected do.
     */
    private List<ProblemInfoBean> mTroublieList = new ArrayList<>();
    private listAdapter mProblemAdapter;
    private SharedPreferences inVisibleTroubleSP;
    /**
     * Problems hidden through the context menu, loaded from preferences in onResume. It stays null
     * until something has been stored, and onContextItemSelected creates it lazily.
     */
    private List<ProblemInfoBean> invisibleTroubleList;
    /**
     * Parsed on the first poll tick that gets config data back, then kept for the life of the
     * fragment. It is also handed to the detail activity opened from page three.
     */
    private BasicParamFileBean mParamFile;
    private ImageView dateTimeMinus;
    private RadioButton perHourRb;
    private TimePickerView pvTime;
    private TextView dateTimeTextView;
    private ImageView dateTimeAdd;
    /**
     * Id of the last checked generation-mode button. onClick, the picker callback and reply 602
     * all branch on it. Before any button is checked it is 0, which matches none of their cases.
     */
    private int radioButtonID;
    private RadioGroup mGenerationStaticsRG;
    private int mCurrentDay = 0;
    /**
     * One value per 10-minute slot of a day: 24 hours times 6 slots gives 144 entries.
     */
    private float[] mTodayChart = new float[144];
    private float[] mYesterdayChart = new float[144];

    private TextView mCurrentPowerUnitText;
    private TextView mGenerationValue;
    private TextView mGenerationUnitText;

    private float mTodayGenerationValue = 0;
    private float mMonthGenerationValue = 0;
    private float mYearGenerationValue = 0;
    private float mTotalGenerationValue = 0;

    private TextView mTreeText;
    private TextView mTotalFdlText;

    private static final int STATION_ID_0 = 0;

    private TextView mTop1FaultName;
    private ProgressBar mTop1FaultPg;
    private TextView mTop1FaultNum;

    private TextView mTop2FaultName;
    private ProgressBar mTop2FaultPg;
    private TextView mTop2FaultNum;

    private TextView mTop3FaultName;
    private ProgressBar mTop3FaultPg;
    private TextView mTop3FaultNum;

    private WindFieldHistoryBean windFieldHistoryBean;

    /**
     * Fault query period. Type 1, 2 and 3 pair with the current month, season and half-year index
     * that the page-four date radio group writes into mQueryIndex.
     */
    private int mQueryType = 1;
    private int mQueryIndex = DateUtils.getCurrentMonth(new Date());

    /**
     * Each chart fragment is created per reply, swapped into the frame and then the field is set
     * back to null at once. After that, the fragment manager holds the only live reference.
     */
    private HopeViewPerhourChartFragment mPerhourChartFragment;
    private HopeViewPerdayChartFragment mPerdayChartFragment;
    private HopeViewPermonthChartFragment mPermonthChartFragment;
    private HopeViewPeryearChartFragment mPeryearChartFragment;

    private ImageView mChild3FullScreenBtn;

    private TextView mIncomeValue;
    private TextView mIncomeUnit;
    private TextView mIncomeText;
    private TextView mCo2Text;
    private TextView mCo2Value;
    private TextView mCo2Unit;
    private TextView mCoalText;
    private TextView mCoalValue;
    private TextView mCoalUnit;

    private BarChart mChild3FDLPXBarChart;
    private BarChart mChild3GLPXBarChart;
    private LinearLayout mChild3FDLPage;
    private LinearLayout mChild3GLPage;

    private boolean isRunning = false;

    private RadioGroup mChild3Rg;
    private BarChart mChild3FDLBarChart;
    private BarChart mChild3GLBarChart;

    private TextView mGenerationText;

    private BarChart mChild4TroubleBarChart;

    private ScrollView mChild4Scroll;
    private ListView mChild4TroubleList;

    /**
     * Power-plan configuration stored as-is when reply 101 arrives.
     */
    private ConfigInfoBean mPowerPlanData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hopeview_windfield_overview_fragment, container, false);
        // isAdded guards getActivity. mMain has to be set here because initView, called two lines
        // later, uses it straight away.
        if (isAdded()) {
            mContext = getActivity();
            mMain = ((HopeViewWindFieldMainActivity) getActivity());
        }
        // The tag string registers mJniCallback and is the same key removeCallback uses in
        // onDestroy. BaseFragment calls BindServiceSuccess once binding completes, which is where
        // polling first starts.
        BindService("HopeViewWindFieldOverviewFragment", mJniCallback);
        // Makes the first poll tick show the daily totals from ParamArray[8].
        isFirstRun = true;
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the hidden problems on every resume. This also assigns inVisibleTroubleSP, which
        // putInvisibleTroubleList depends on.
        invisibleTroubleList = getInvisibleTroubleList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Polling runs only while the fragment is visible. Hiding removes the pending tick, and
        // showing posts a fresh one.
        if(hidden){
            mMain.getPageProgress().setVisibility(View.INVISIBLE);
            stopGetData();
        }else {
            mMain.getPageProgress().setVisibility(View.VISIBLE);
            startGetData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop first so no tick touches torn-down views. Then it drops the callback
        // under the same tag used in onCreateView and unbinds.
        stopGetData();
        removeCallback("HopeViewWindFieldOverviewFragment");
        unBindService();
    }

    private void initView(View view) {
        nationalOverview = (ViewPager) view.findViewById(R.id.overview_viewpager);
        // The shared page indicator has a maximum of 2, matching the two progress values set in
        // onPageSelected.
        mMain.getPageProgress().setVisibility(View.VISIBLE);
        mMain.getPageProgress().setMax(2);

        // 初始化第一个子页
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.hopeview_windfield_overview_child_01, null);
        mChild1DailyValue = (TextView) view1.findViewById(R.id.child01_daily_value);
        mCurrentPowerUnitText = (TextView) view1.findViewById(R.id.current_power_unit_text);
        mChild1TotalValue = (TextView) view1.findViewById(R.id.child01_total_value);

        mGenerationStaticsRG = (RadioGroup) view1.findViewById(R.id.generation_statistics_type_rg);
        mGenerationText = (TextView) view1.findViewById(R.id.generation_text);
        mGenerationValue = (TextView) view1.findViewById(R.id.generation_value);
        mGenerationUnitText = (TextView) view1.findViewById(R.id.generation_unit);
        mIncomeText = (TextView) view1.findViewById(R.id.income_text);
        mIncomeValue = (TextView) view1.findViewById(R.id.income_value);
        mIncomeUnit = (TextView) view1.findViewById(R.id.currency_unit);
        mCo2Text = (TextView) view1.findViewById(R.id.total_co2_text);
        mCo2Value = (TextView) view1.findViewById(R.id.total_co2_value);
        mCo2Unit = (TextView) view1.findViewById(R.id.total_co2_unit);
        mCoalText = (TextView) view1.findViewById(R.id.total_coal_text);
        mCoalValue = (TextView) view1.findViewById(R.id.total_coal_value);
        mCoalUnit = (TextView) view1.findViewById(R.id.total_coal_unit);

        perHourRb = (RadioButton) view1.findViewById(R.id.perhour_rb);
        dateTimeMinus = (ImageView) view1.findViewById(R.id.date_time_minus);
        dateTimeAdd = (ImageView) view1.findViewById(R.id.date_time_add);
        dateTimeTextView = (TextView) view1.findViewById(R.id.datetime_text);

        dateTimeMinus.setOnClickListener(this);
        dateTimeAdd.setOnClickListener(this);
        dateTimeTextView.setOnClickListener(this);

        // Switching the generation mode resets the date label to "now", requests matching data and
        // relabels the four statistic captions. It also shows the cached total from the overview
        // bean until a reply replaces it.
        mGenerationStaticsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                // Recorded before any request is sent, because the reply handler for 602
                // dispatches on this value.
                radioButtonID = id;
                switch (id) {
                    // Monthly view: the label uses yyyy-MM and the request is freq 1 with the
                    // current time. The month total ParamArray[9] is shown until reply 602
                    // replaces it with the sum of DayStat.
                    case R.id.perday_rb:
                        Date date = new Date();
                        dateTimeTextView.setText(getTime(date, "yyyy-MM"));
                        int timeStamp = (int) (date.getTime() / 1000);
                        getStationElcStatistic(timeStamp, 1);
                        mGenerationText.setText("月累计发电量");
                        mIncomeText.setText("月累计收益");
                        mCo2Text.setText("月累计减排量");
                        mCoalText.setText("月累计节煤量");
                        if (mMain.overviewData != null) {
                            showStatisticsData(mMain.overviewData.ParamArray[9], false);
                        }
                        break;
                    // Daily view: the active-power request takes the last second of today from
                    // DateUtils. The day total ParamArray[8] is shown with the day-scale unit
                    // rules (isDayGenerationValue true).
                    case R.id.perhour_rb:
                        Date today = new Date();
                        String strDateTime = getTime(today, "yyyy-MM-dd");
                        dateTimeTextView.setText(strDateTime);
                        int startTime = (int) (DateUtils.getStartTimeOfDay() / 1000);
                        int endTime = (int) (DateUtils.getEndTimeOfDay() / 1000);
                        getActivePower(mMain.windfieldid, mMain.userID, endTime);
                        mGenerationText.setText("日累计发电量");
                        mIncomeText.setText("日累计收益");
                        mCo2Text.setText("日累计减排量");
                        mCoalText.setText("日累计节煤量");
                        if (mMain.overviewData != null) {
                            showStatisticsData(mMain.overviewData.ParamArray[8], true);
                        }
                        break;
                    // Yearly view: the label uses yyyy, the request is freq 2 and the year total
                    // comes from ParamArray[10].
                    case R.id.permonth_rb:
                        Date date2 = new Date();
                        dateTimeTextView.setText(getTime(date2, "yyyy"));
                        int timeStamp2 = (int) (date2.getTime() / 1000);
                        getStationElcStatistic(timeStamp2, 2);
                        mGenerationText.setText("年累计发电量");
                        mIncomeText.setText("年累计收益");
                        mCo2Text.setText("年累计减排量");
                        mCoalText.setText("年累计节煤量");
                        if (mMain.overviewData != null) {
                            showStatisticsData(mMain.overviewData.ParamArray[10], false);
                        }
                        break;
                    // Whole-history view: freq 0 and an empty label. The onClick and picker
                    // switches have no case for this mode, so the arrows only blank the label and
                    // the picker does not open.
                    case R.id.peryear_rb:
                        Date totalDate = new Date();
                        dateTimeTextView.setText("");
                        int total_TimeStamp = (int) (totalDate.getTime() / 1000);
                        getStationElcStatistic(total_TimeStamp, 0);
                        mGenerationText.setText("总累计发电量");
                        mIncomeText.setText("总累计收益");
                        mCo2Text.setText("总累计减排量");
                        mCoalText.setText("总累计节煤量");
                        if (mMain.overviewData != null) {
                            showStatisticsData(mMain.overviewData.ParamArray[11], false);
                        }
                        break;
                }
            }
        });
        pageList.add(view1);

        // The custom numeric font is loaded from assets and applied only to the live power value.
        Typeface tf = Typeface.createFromAsset(mMain.getAssets(), "font/AyatoNumA.ttf");
        mChild1DailyValue.setTypeface(tf);

        // 初始化第二个子页
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.hopeview_windfield_overview_child_02, null);
            // 月发电量柱状图
        mChild2MwBarChart = (BarChart) view2.findViewById(R.id.child02_mw_barchart);
            // 月发电计划
        mChild2CombinedChart = (CombinedChart) view2.findViewById(R.id.child02_combinedchart);
            // 月进度条
        mMonthPlanBg = (ImageView) view2.findViewById(R.id.month_plan_bg);
        mMonthPlanPercent = (TextView) view2.findViewById(R.id.month_plan_percent);
        mMonthPlanValue = (TextView) view2.findViewById(R.id.month_plan_value);
        mMonthCompletePercent = (TextView) view2.findViewById(R.id.month_complete_percent);
        mMonthCompleteValue = (TextView) view2.findViewById(R.id.month_complete_value);
            // 年进度条
        mYearPlanBg = (ImageView) view2.findViewById(R.id.year_plan_bg);
        mYearPlanPercent = (TextView) view2.findViewById(R.id.year_plan_percent);
        mYearPlanValue = (TextView) view2.findViewById(R.id.year_plan_value);
        mYearCompletePercent = (TextView) view2.findViewById(R.id.year_complete_percent);
        mYearCompleteValue = (TextView) view2.findViewById(R.id.year_complete_value);
            // 状态
        mChild1DeviceStausDetialBtn = (Button) view2.findViewById(R.id.child01_device_status_detial_btn);
        mChild1DeviceStatusPercent = (TextView) view2.findViewById(R.id.child01_device_status_percent);
        mChild1RunText = (TextView) view2.findViewById(R.id.child01_run_text);
        mChild1WarningRunText = (TextView) view2.findViewById(R.id.child01_warningrun_text);
        mChild1TroubleText = (TextView) view2.findViewById(R.id.child01_trouble_text);
        mChild1WarningIdleText = (TextView) view2.findViewById(R.id.child01_warningidle_text);
        mChild1IdleText = (TextView) view2.findViewById(R.id.child01_idle_text);
        mChild1OfflineText = (TextView) view2.findViewById(R.id.child01_offline_text);
            // 故障
        mChild2Scroll = (ScrollView) view2.findViewById(R.id.child02_scroll);
        mChild2TroubleList = (ListView) view2.findViewById(R.id.trouble_info_list);
        // Opens the turbine list through the host activity.
        mChild1DeviceStausDetialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMain.checkWindList();
            }
        });
        mProblemAdapter = new listAdapter();
        mChild2TroubleList.setAdapter(mProblemAdapter);
        // While a finger is down, the enclosing ScrollView is told not to intercept, so the list
        // scrolls on its own. ACTION_UP hands scrolling back. Returning false leaves normal list
        // handling intact.
        mChild2TroubleList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mChild2Scroll.requestDisallowInterceptTouchEvent(false);
                } else {
                    mChild2Scroll.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Item id 0 here is the id handled in onContextItemSelected, which hides the long-pressed
        // problem.
        mChild2TroubleList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 0, 0, "隐藏");
            }
        });
        pageList.add(view2);

        // Charts start in their no-data state and show the no-data text until replies fill them.
        initChild2BarChart(false, null);
        initChild2CombinedChart(false, null, null, null);

        // 初始化第三页
        View view3 = LayoutInflater.from(mContext).inflate(R.layout.hopeview_windfield_overview_child_03, null);
        mChild3FDLPXBarChart = (BarChart) view3.findViewById(R.id.child03_fdlpx_barchart);
        mChild3GLPXBarChart = (BarChart) view3.findViewById(R.id.child03_glpx_barchart);
        mChild3Rg = (RadioGroup) view3.findViewById(R.id.child03_rg);
        mChild3FullScreenBtn = (ImageView) view3.findViewById(R.id.child03_fullscreen_btn);

        mChild3FDLPage = (LinearLayout) view3.findViewById(R.id.fdl_page);
        mChild3FDLBarChart = (BarChart) view3.findViewById(R.id.child03_fdl_barchart);
        mChild3GLPage = (LinearLayout) view3.findViewById(R.id.gl_page);
        mChild3GLBarChart = (BarChart) view3.findViewById(R.id.child03_gl_barchart);

        // Toggles between the load ranking page and the power ranking page. Exactly one of them is
        // visible at a time.
        mChild3Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.child03_rb_01:
                        mChild3FDLPage.setVisibility(View.VISIBLE);
                        mChild3GLPage.setVisibility(View.GONE);
                        break;
                    case R.id.child03_rb_02:
                        mChild3FDLPage.setVisibility(View.GONE);
                        mChild3GLPage.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
        // Passes the wind-field id, type and parsed parameter file to the detail screen.
        // mParamFile is still null if no poll tick has parsed it yet.
        mChild3FullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HopeViewWindFieldFDLDetailActivity.class);
                intent.putExtra("windfieldid", mMain.windfieldid);
                intent.putExtra("windfieldtype", mMain.windfieldType);
                intent.putExtra("paramFile", mParamFile);
                mContext.startActivity(intent);
            }
        });
        // Both ranking pages start empty. The averages passed as 0 are ignored while hasData is
        // false.
        initChild3FDLBarChart(false, null, 0);
        initChild3FDLPXBarChart(false, null);
        initChild3GLBarChart(false, null, 0);
        initChild3GLPXBarChart(false, null);

        // 初始化第四页
        View view4 = LayoutInflater.from(mContext).inflate(R.layout.hopeview_windfield_overview_child_04, null);
        mChild4Scroll = (ScrollView) view4.findViewById(R.id.child04_scroll);
        mChild4TroubleBarChart = (BarChart) view4.findViewById(R.id.child04_trouble_barchart);
        mTop1FaultName = (TextView) view4.findViewById(R.id.top1_fault_name);
        mTop1FaultPg = (ProgressBar) view4.findViewById(R.id.top1_fault_progress);
        mTop1FaultNum = (TextView) view4.findViewById(R.id.top1_fault_num);
        mTop2FaultName = (TextView) view4.findViewById(R.id.top2_fault_name);
        mTop2FaultPg = (ProgressBar) view4.findViewById(R.id.top2_fault_progress);
        mTop2FaultNum = (TextView) view4.findViewById(R.id.top2_fault_num);
        mTop3FaultName = (TextView) view4.findViewById(R.id.top3_fault_name);
        mTop3FaultPg = (ProgressBar) view4.findViewById(R.id.top3_fault_progress);
        mTop3FaultNum = (TextView) view4.findViewById(R.id.top3_fault_num);

        RadioGroup mDateRg = (RadioGroup) view4.findViewById(R.id.date_rg);
        // Each choice sets the query type and the matching index for today's date before building
        // the fault query.
        mDateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.date_rb_01:
                        mQueryType = 1;
                        mQueryIndex = DateUtils.getCurrentMonth(new Date());
                        break;
                    case R.id.date_rb_02:
                        mQueryType = 2;
                        mQueryIndex = DateUtils.getSeason(new Date());
                        break;
                    case R.id.date_rb_03:
                        mQueryType = 3;
                        mQueryIndex = DateUtils.getHalfYear(new Date());
                        break;
                }
                getFaultStata();
            }
        });

        initChild4TroubleBarChart(false, null);

        // 初始化第五页
        View view5 = LayoutInflater.from(mContext).inflate(R.layout.hopeview_windfield_overview_child_05, null);
        mTotalFdlText = (TextView) view5.findViewById(R.id.total_fdl_value);
        mTreeText = (TextView) view5.findViewById(R.id.tree_value);

        // 设置适配器
        nationalOverview.setAdapter(new pageAdapter());
        // When the pager first lays out page 0 with no mode checked, checking the hourly button
        // fires the mode listener above. That is how the first daily request is issued, and it may
        // happen before the service is bound.
        nationalOverview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    if (mGenerationStaticsRG.getCheckedRadioButtonId() == -1) {
                        perHourRb.setChecked(true);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mMain.getPageProgress().setProgress(1);
                        break;
                    case 1:
                        mMain.getPageProgress().setProgress(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces whatever chart fragment currently sits in the generation chart frame.
     * getFragmentManager needs an attached fragment, hence the isAdded check. commit is
     * asynchronous, so the new chart appears after the current message is processed.
     */
    public void switchContent(Fragment nextFragment) {
        if (isAdded()) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.power_generation_chart_frame_layout, nextFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Serves the prebuilt views from pageList. The same View object is the page key, so
     * isViewFromObject can compare by identity.
     */
    private class pageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added on demand and returned as the key. Views stay in pageList after
            // removal, so a page keeps its state when it comes back.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It is never recreated, so the fields pointing into it stay
            // valid.
            container.removeView(pageList.get(position));
        }
    }

    /**
     * Routes service replies by MsgCode: 101 plan config, 601 fault statistics, 609 active power
     * and 602 station statistics. MsgIdentifyCode is not read.
     */
    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            switch (MsgCode) {
                case 101:
                    mPowerPlanData = (ConfigInfoBean)result;
                    break;
                case 601:
                    // A null fault reply is ignored, so page four keeps its previous content.
                    if (result != null) {
                        HandleFaultData((HopeViewOverviewBean) result);
                    }
                    break;
                case 609:
                    ActivePowerDataBean activePowerData = (ActivePowerDataBean)result;
                    // Only accepts field-level data: a nonzero field id and an empty serial
                    // number, which is what getActivePower sends. Per-turbine replies fall through
                    // untouched.
                    if (activePowerData.lWindfieldID != 0 && activePowerData.acSerialNumber.equals("")) {
                        mPerhourChartFragment = new HopeViewPerhourChartFragment(1, result);
                        switchContent(mPerhourChartFragment);
                        mPerhourChartFragment = null;
                    }
                    break;
                case 602:
                    // sum accumulates the raw integer totals. They go to showStatisticsData
                    // unscaled, which divides them itself.
                    int sum = 0;
                    switch (radioButtonID) {
                        // Month mode: chart the days and show the month total as the sum of every
                        // DayStat entry, using the non-day unit thresholds.
                        case R.id.perday_rb:
                            mPerdayChartFragment = new HopeViewPerdayChartFragment(1, result);
                            switchContent(mPerdayChartFragment);
                            mPerdayChartFragment = null;
                            for (int i = 0; i < ((WindFieldPowerStataBean)result).DayStat.length; i++) {
                                sum += ((WindFieldPowerStataBean)result).DayStat[i];
                            }
                            showStatisticsData(sum, false);
                            break;
                        case R.id.perhour_rb:
                            // Hour mode: the day is read back from the label, so the label must
                            // still hold the requested date when the reply arrives. For example, a
                            // label on the 15th reads DayStat[14]. No chart is swapped here
                            // because reply 609 supplies it.
                            long startTime = DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(), "yyyy-MM-dd") * 1000L;
                            int day = DateUtils.getDay(new Date(startTime));
                            sum = ((WindFieldPowerStataBean)result).DayStat[day - 1];
                            showStatisticsData(sum, false);
                            break;
                        case R.id.permonth_rb:
                            mPermonthChartFragment = new HopeViewPermonthChartFragment(1, result);
                            switchContent(mPermonthChartFragment);
                            mPermonthChartFragment = null;
                            // Year mode: the total is the sum of all MonthStat entries.
                            for (int i = 0; i < ((WindFieldPowerStataBean)result).MonthStat.length; i++) {
                                sum += ((WindFieldPowerStataBean)result).MonthStat[i];
                            }
                            showStatisticsData(sum, false);
                            break;
                        // Whole-history mode swaps in the chart but leaves the totals shown from
                        // ParamArray[11].
                        case R.id.peryear_rb:
                            mPeryearChartFragment = new HopeViewPeryearChartFragment(1, result);
                            switchContent(mPeryearChartFragment);
                            mPeryearChartFragment = null;
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * A no-argument Handler binds to the Looper of the thread constructing the fragment, and every
     * tick runs there.
     */
    private Handler handler = new Handler();

    private Runnable count = new Runnable() {
        @Override
        public void run() {
            // Reads the activity's latest bean on each tick. A null bean skips drawing, but the
            // loop still reschedules itself.
            HopeViewOverviewBean overviewData = mMain.overviewData;
            int sysType = mMain.sysType;
            if (overviewData != null) {
                HandleOverviewData(overviewData, sysType);
            }
            //定时器任务再执行一次
            handler.postDelayed(count, 1000);
        }
    };



    private void startGetData() {
        // Repeated starts stack: onHiddenChanged(false) and BindServiceSuccess both post this, and
        // two posts give two loops that each repost every second.
        handler.post(count);
    }

    /**
     * removeCallbacks drops every pending post of count, so one call ends all running loops at
     * once.
     */
    private void stopGetData() {
        handler.removeCallbacks(count);
        isRunning = false;
    }

    @Override
    protected void BindServiceSuccess() {
        startGetData();
        // The pager's first layout may check the hourly button before the service is bound.
        if (radioButtonID == R.id.perhour_rb) {
            // The end time is the label's day start plus 86400 − 1, the last second of that day. A
            // start of S seconds gives S + 86399.
            getActivePower(mMain.windfieldid, mMain.userID, DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(), "yyyy-MM-dd") + 86400 - 1);
        }
    }

    /**
     * 初始化月发电曲线图
     *
     * @param hasData
     *            是否有值
     * @param yesterdayChart
     *            昨天发电曲线数据
     * @param todayChart
     *            今天发电曲线数据
     */
    private void initChild1KwLineChart(boolean hasData, float[] yesterdayChart, float[] todayChart) {
        // Draws yesterday and today as two filled cubic curves over the same slot indexes. The
        // width-0 lines leave only the fills visible.
        if (hasData) {
            List<ILineDataSet> dataSets = new ArrayList<>();

            ArrayList<Entry> YesterdayEntries = new ArrayList<>();
            for (int i = 0; i < yesterdayChart.length; i++) {
                // Integer.MIN_VALUE marks a missing sample. It is drawn as 0 so the curve keeps
                // all of its points.
                if (yesterdayChart[i] == Integer.MIN_VALUE) {
                    YesterdayEntries.add(new Entry(i, 0));
                }else{
                    // Each sample is divided by 1000 before plotting, and the left-axis labels
                    // show the scaled values.
                    YesterdayEntries.add(new Entry(i, yesterdayChart[i] / 1000f));
                }
            }
            LineDataSet yesterdayLineDataSet = new LineDataSet(YesterdayEntries, null);
            yesterdayLineDataSet.setColor(-16726563);
            yesterdayLineDataSet.setLineWidth(0f);
            yesterdayLineDataSet.setDrawCircles(false);
            yesterdayLineDataSet.setValueTextSize(9f);
            yesterdayLineDataSet.setDrawFilled(true);
            yesterdayLineDataSet.setFillColor(-16726563);
            yesterdayLineDataSet.setFormLineWidth(1f);
            yesterdayLineDataSet.setFormSize(15.f);
            yesterdayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            yesterdayLineDataSet.setDrawValues(false);
            dataSets.add(yesterdayLineDataSet);

            ArrayList<Entry> toDayEntries = new ArrayList<>();
            for (int i = 0; i < todayChart.length; i++) {
                if (todayChart[i] == Integer.MIN_VALUE) {
                    toDayEntries.add(new Entry(i, 0));
                }else{
                    toDayEntries.add(new Entry(i, todayChart[i] / 1000f));
                }
            }
            LineDataSet todayLineDataSet = new LineDataSet(toDayEntries, null);
            todayLineDataSet.setColor(-9666839);
            todayLineDataSet.setLineWidth(0f);
            todayLineDataSet.setDrawCircles(false);
            todayLineDataSet.setValueTextSize(9f);
            todayLineDataSet.setDrawFilled(true);
            todayLineDataSet.setFillColor(-9666839);
            todayLineDataSet.setFormLineWidth(1f);
            todayLineDataSet.setFormSize(15.f);
            todayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            todayLineDataSet.setDrawValues(false);
            dataSets.add(todayLineDataSet);

            LineData data = new LineData(dataSets);
            mChild1KwLineChart.setData(data);

            XAxis xAxis = mChild1KwLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Forcing 12 labels spreads them evenly across the x range regardless of the data
            // length.
            xAxis.setLabelCount(12, true);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Converts a slot index to an hour, since each index is a 10-minute slot.
                    // Index 36 gives 10 × 36 / 60 = 6, and index 143 gives 23.
                    return (String.valueOf((int) (10f * value / 60)));
                }
            });

            mChild1KwLineChart.getAxisLeft().setAxisMinimum(0f);
            mChild1KwLineChart.getAxisLeft().setDrawAxisLine(false);
            mChild1KwLineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String yText;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    // Zero prints as "0" rather than "0.0", and every other value keeps one
                    // decimal.
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }

                    return yText;
                }
            });
        } else {
            // Null data makes the chart show its no-data text below.
            mChild1KwLineChart.setData(null);
        }

        mChild1KwLineChart.setNoDataText("暂无数据");

        mChild1KwLineChart.setDrawGridBackground(false);
        mChild1KwLineChart.setDrawBorders(false);

        Legend legend = mChild1KwLineChart.getLegend();
        legend.setEnabled(false);

        mChild1KwLineChart.getAxisRight().setEnabled(false);

        mChild1KwLineChart.setDescription(null);
        // Touch is off, so the chart cannot be zoomed or highlighted.
        mChild1KwLineChart.setTouchEnabled(false);
        mChild1KwLineChart.invalidate();
    }

    /**
     * 初始化月发电量柱状图
     *
     * @param hasData
     *            是否有值
     * @param dayStata
     *            每天发电量
     */
    private void initChild2BarChart(boolean hasData, float[] dayStata) {
        // Today's day of month is taken in GMT+8, and maxDay is the number of days in the current
        // month.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int day = c.get(Calendar.DAY_OF_MONTH);
        int maxDay = getCurrentMonthLastDay();

        if (hasData) {
            DecimalFormat df = new DecimalFormat("#0.00");

            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            for (int i = 0; i < maxDay; i++) {
                // Days up to today use dayStata[i], and later days plot 0. With today on the 10th
                // in a 30-day month, bars 1–10 carry data and bars 11–30 are zero. dayStata must
                // hold at least as many entries as today's day.
                if (i + 1 <= day) {
                    entries.add(new BarEntry(i + 1, dayStata[i]));
                } else {
                    entries.add(new BarEntry(i + 1, 0));
                }
                // Today's bar gets its own color, and every other day shares one color.
                if (i + 1 == day) {
                    colors.add(-22016);
                } else {
                    colors.add(-16726564);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            mChild2MwBarChart.setData(barData);

            XAxis xAxis = mChild2MwBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);
            // The x range is pinned to days 1 through maxDay, so the axis spans the whole month
            // even when later bars are zero.
            xAxis.setAxisMinimum(1);
            xAxis.setAxisMaximum(maxDay);
            xAxis.setLabelCount(10, false);

            mChild2MwBarChart.getAxisRight().setEnabled(false);

            mChild2MwBarChart.getAxisLeft().setLabelCount(8, false);
            mChild2MwBarChart.getAxisLeft().setAxisMinimum(0f);
            mChild2MwBarChart.getAxisLeft().setDrawGridLines(false);
            mChild2MwBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String yText;
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }

                    return yText;
                }
            });
        } else {
            mChild2MwBarChart.setData(null);
        }
        mChild2MwBarChart.setNoDataText("暂无数据");
        Legend legend = mChild2MwBarChart.getLegend();
        legend.setEnabled(false);

        mChild2MwBarChart.setDescription(null);
        mChild2MwBarChart.invalidate();
        mChild2MwBarChart.setTouchEnabled(false);
    }

    /**
     *
     * @return 当前月的最后一天
     */
    private int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();//获取当前日期
        // Moving to day 1 and then rolling DATE back by one wraps within the same month to its
        // last day. roll leaves the month unchanged, so in a 30-day month the result is 30.
        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 初始化月发电计划图
     *
     * @param hasData
     *            是否有值
     * @param planData
     *            月发电计划值
     * @param monthData
     *            月发电值
     * @param percentData
     *            完成度
     */
    private void initChild2CombinedChart(boolean hasData, int[] planData, float[] monthData, int[] percentData) {
        if (hasData) {
            List<IBarDataSet> lists = new ArrayList<>();

            ArrayList<BarEntry> planEntries = new ArrayList<>();
            for (int i = 0; i < planData.length; i++) {
                // Plan and actual bars are both divided by 1000 and share the left axis.
                planEntries.add(new BarEntry((i + 1), planData[i] / 1000f));
            }
            BarDataSet planBarDataSet = new BarDataSet(planEntries, null);
            planBarDataSet.setColor(-9466);
            planBarDataSet.setDrawValues(false);
            planBarDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lists.add(planBarDataSet);

            ArrayList<BarEntry> monthEntries = new ArrayList<>();
            for (int i = 0; i < monthData.length; i++) {
                monthEntries.add(new BarEntry((i + 1), monthData[i] / 1000f));
            }
            BarDataSet monthBarDataSet = new BarDataSet(monthEntries, null);
            monthBarDataSet.setColor(-21760);
            monthBarDataSet.setDrawValues(false);
            monthBarDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lists.add(monthBarDataSet);

            BarData barData = new BarData(lists);

            // The grouping math makes each month occupy exactly one x unit: barSpace = 0.8 / 2 /
            // 10 = 0.04, barWidth = 9 × 0.04 = 0.36, and (0.36 + 0.04) × 2 + 0.2 = 1.0. groupBars
            // then lays the pairs side by side starting from x 0.
            int amount = 2;
            float groupSpace = 0.2f;
            float barSpace = (float) (0.8 / amount / 10);
            float barWidth = (float) (9 * (0.8 / amount / 10));
            barData.setBarWidth(barWidth);
            barData.groupBars(0, groupSpace, barSpace);

            LineData lineData = new LineData();
            ArrayList<Entry> percentEnties = new ArrayList<>();
            // The completion line uses the right axis, so percentages are scaled separately from
            // the energy bars.
            for (int i = 0; i < percentData.length; i++) {
                percentEnties.add(new Entry(i + 1, percentData[i]));
            }

            LineDataSet percentDataSet = new LineDataSet(percentEnties, null);
            percentDataSet.setColor(-48561);
            percentDataSet.setDrawCircles(false);
            percentDataSet.setDrawValues(false);
            percentDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineData.addDataSet(percentDataSet);

            CombinedData combinedData = new CombinedData();
            combinedData.setData(barData);
            combinedData.setData(lineData);
            mChild2CombinedChart.setData(combinedData);
            // 右侧Y轴
            mChild2CombinedChart.getAxisRight().setDrawGridLines(false);
            mChild2CombinedChart.getAxisRight().setDrawAxisLine(false);
            mChild2CombinedChart.getAxisRight().setAxisMinimum(0f);
            // 左侧Y轴
            mChild2CombinedChart.getAxisLeft().setDrawGridLines(false);
            mChild2CombinedChart.getAxisLeft().setAxisMinimum(0f);
            mChild2CombinedChart.getAxisLeft().setDrawAxisLine(false);
            mChild2CombinedChart.getAxisLeft().setLabelCount(3, false);
            mChild2CombinedChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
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

            // X轴
            XAxis xAxis = mChild2CombinedChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            // The x axis starts at 0 to match the fromX passed to groupBars, with one-unit
            // granularity so each group gets one label.
            xAxis.setAxisMinimum(0f);
            xAxis.setLabelCount(11, false);
            xAxis.setDrawGridLines(false);
        } else {
            mChild2CombinedChart.setData(null);
        }
        mChild2CombinedChart.setNoDataText("暂无数据");
        mChild2CombinedChart.getDescription().setEnabled(false);
        mChild2CombinedChart.setBackgroundColor(-1);
        mChild2CombinedChart.setDrawGridBackground(false);
        mChild2CombinedChart.setDrawBarShadow(false);
        mChild2CombinedChart.setHighlightFullBarEnabled(false);
        mChild2CombinedChart.setTouchEnabled(false);
        mChild2CombinedChart.setDrawBorders(false);
        Legend legend = mChild2CombinedChart.getLegend();
        legend.setEnabled(false);
        mChild2CombinedChart.invalidate();
    }

    /**
     * 显示发电数据
     *
     * @param generationValue
     *            发电量
     * @param isDayGenerationValue
     *            是否为日发电量
     */
    private void showStatisticsData(double generationValue, boolean isDayGenerationValue) {
        double value;
        String unit;

        // Income is generation / 100 times unProfit / 100. Generation 250000 with unProfit 50
        // gives 2500 × 0.5 = 1250.00.
        double unProfitDouble = mMain.st_station_info.unProfit;
        double income = (generationValue / 100) * (unProfitDouble / 100);

        DecimalFormat df = new DecimalFormat("#0.00");

        if (isDayGenerationValue) {
            // Day totals switch to MWh above 100000 raw units. 250000 becomes 2.50 MWh, while
            // 80000 stays 800.00 kWh.
            if (generationValue > 100000) {
                value = generationValue / 100000;
                unit = "MWh";
            } else {
                value = generationValue / 100;
                unit = "kWh";
            }

            // The two emission figures are the displayed value times 0.997 and times 0.4, so they
            // follow the chosen scale. 800 kWh gives 797.60 and 320.00 kg.
            mCo2Value.setText(df.format(value * 0.997));
            mCoalValue.setText(df.format(value * 0.4));
            // 以MWh计时换算结果单位为吨
            String massUnit = "MWh".equals(unit) ? "t" : "kg";
            mCo2Unit.setText(massUnit);
            mCoalUnit.setText(massUnit);
        } else {
            // Longer periods use a threshold ten times higher. 500000 stays 5000.00 kWh, and only
            // totals above 1000000 switch to MWh.
            if (generationValue > 1000000) {
                value = generationValue / 100000;
                unit = "MWh";
                mCo2Value.setText(df.format(value * 0.997));
                mCoalValue.setText(df.format(value * 0.4));
                mCo2Unit.setText("t");
                mCoalUnit.setText("t");
            } else {
                value = generationValue / 100;
                unit = "kWh";
                mCo2Value.setText(df.format(value * 0.997));
                mCoalValue.setText(df.format(value * 0.4));
                mCo2Unit.setText("kg");
                mCoalUnit.setText("kg");
            }
        }

        // Generation, income and both emission values are formatted with two decimals.
        mGenerationValue.setText(df.format(value));
        mGenerationUnitText.setText(unit);
        mIncomeValue.setText(df.format(income));
    }

    /**
     * 初始化分机负荷系数柱状图
     *
     * @param hasData
     *            是否有值
     * @param fdlPXList
     *            分机负荷数据
     */
    private void initChild3FDLPXBarChart(boolean hasData, final WindTurbineBasicParamsBean[] fdlPXList) {
        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            int len;
            int size = fdlPXList.length;
            // Only the first ten entries are charted, in the order given. A shorter array charts
            // all of them.
            if (size > 10) {
                len = 10;
            } else {
                len = size;
            }
            for (int i = 0; i < len; i++) {
                // The load value is divided by 1000 before plotting.
                entries.add(new BarEntry(i, fdlPXList[i].fdlPX / 1000f));
                // The first three positions get their own colors, and the rest share one color.
                if (i == 0) {
                    colors.add(-48561);
                } else if (i == 1) {
                    colors.add(-21760);
                } else if (i == 2) {
                    colors.add(-9466);
                } else {
                    colors.add(-16726564);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            barData.setBarWidth(0.5f);
            mChild3FDLPXBarChart.setData(barData);

            XAxis xAxis = mChild3FDLPXBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setLabelCount(len);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The label shows the converter id of the entry at that bar index, not the
                    // index itself. The bar x values run from 0 to len − 1.
                    return "F"+fdlPXList[(int)value].ConvID;
                }
            });

            mChild3FDLPXBarChart.getAxisRight().setEnabled(false);

            mChild3FDLPXBarChart.getAxisLeft().setLabelCount(8, false);
            mChild3FDLPXBarChart.getAxisLeft().setDrawGridLines(false);
            mChild3FDLPXBarChart.getAxisLeft().setDrawAxisLine(false);
            mChild3FDLPXBarChart.getAxisLeft().setDrawZeroLine(true);
            mChild3FDLPXBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String yText;
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild3FDLPXBarChart.setData(null);
        }
        mChild3FDLPXBarChart.setNoDataText("暂无数据");
        Legend legend = mChild3FDLPXBarChart.getLegend();
        legend.setEnabled(false);

        mChild3FDLPXBarChart.setDescription(null);
        mChild3FDLPXBarChart.invalidate();
        mChild3FDLPXBarChart.setTouchEnabled(false);
    }

    /**
     * 初始化单机功率系数柱状图
     *
     * @param hasData
     *            是否有值
     * @param glPXList
     *            功率系数数据
     */
    private void initChild3GLPXBarChart(boolean hasData, final WindTurbineBasicParamsBean[] glPXList) {
        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            int len;
            int size = glPXList.length;
            // Same ten-entry cap and color scheme as the load ranking, but values are plotted
            // without scaling.
            if (size > 10) {
                len = 10;
            } else {
                len = size;
            }
            for (int i = 0; i < len; i++) {
                entries.add(new BarEntry(i, glPXList[i].glPX));
                if (i == 0) {
                    colors.add(-48561);
                } else if (i == 1) {
                    colors.add(-21760);
                } else if (i == 2) {
                    colors.add(-9466);
                } else {
                    colors.add(-16726564);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            barData.setBarWidth(0.5f);
            mChild3GLPXBarChart.setData(barData);

            XAxis xAxis = mChild3GLPXBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setLabelCount(len);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // As in the load ranking, labels come from ConvID at the bar index.
                    return "F"+glPXList[(int)value].ConvID;
                }
            });

            mChild3GLPXBarChart.getAxisRight().setEnabled(false);

            mChild3GLPXBarChart.getAxisLeft().setLabelCount(8, false);
            mChild3GLPXBarChart.getAxisLeft().setDrawGridLines(false);
            mChild3GLPXBarChart.getAxisLeft().setDrawAxisLine(false);
            mChild3GLPXBarChart.getAxisLeft().setDrawZeroLine(true);
            mChild3GLPXBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String yText;
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild3GLPXBarChart.setData(null);
        }
        mChild3GLPXBarChart.setNoDataText("暂无数据");
        Legend legend = mChild3GLPXBarChart.getLegend();
        legend.setEnabled(false);

        mChild3GLPXBarChart.setDescription(null);
        mChild3GLPXBarChart.invalidate();
        mChild3GLPXBarChart.setTouchEnabled(false);
    }

    /**
     * 初始化分风机负荷图
     *
     * @param hasData
     *            是否有值
     * @param fdl
     *            分风机负荷数据
     */
    private void initChild3FDLBarChart(boolean hasData, float[] fdl, float averageFdl) {
        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            final int len;

            int size = fdl.length;
            if (size > 10) {
                len = 10;
            } else {
                len = size;
            }
            // Bars start at x 1, so the labels below read F1, F2 and so on by position.
            for (int i = 0; i < len; i++) {
                entries.add(new BarEntry(i + 1, fdl[i] / 1000f));
                // Bars below the average take the highlight color, and those at or above it use
                // the normal color.
                if (fdl[i] < averageFdl) {
                    colors.add(-21760);
                } else {
                    colors.add(-16726564);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            barData.setBarWidth(0.5f);
            mChild3FDLBarChart.setData(barData);

            // Old limit lines are removed first so repeated calls do not stack average lines. The
            // line is scaled by the same 1000 as the bars.
            mChild3FDLBarChart.getAxisLeft().removeAllLimitLines();
            LimitLine averageLine = new LimitLine(averageFdl / 1000f, null);
            averageLine.setLineColor(-21760);
            mChild3FDLBarChart.getAxisLeft().addLimitLine(averageLine);

            XAxis xAxis = mChild3FDLBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setLabelCount(len);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The label is the 1-based bar position rather than a converter id.
                    return "F"+(int)value;
                }
            });
            mChild3FDLBarChart.getAxisRight().setEnabled(false);

            mChild3FDLBarChart.getAxisLeft().setLabelCount(8, false);
            mChild3FDLBarChart.getAxisLeft().setAxisMinimum(0f);
            mChild3FDLBarChart.getAxisLeft().setDrawGridLines(false);
            mChild3FDLBarChart.getAxisLeft().setDrawAxisLine(false);
            mChild3FDLBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String yText;
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild3FDLBarChart.setData(null);
        }
        mChild3FDLBarChart.setNoDataText("暂无数据");
        Legend legend = mChild3FDLBarChart.getLegend();
        legend.setEnabled(false);

        mChild3FDLBarChart.setDescription(null);
        mChild3FDLBarChart.invalidate();
        mChild3FDLBarChart.setTouchEnabled(false);
    }

    /**
     * 初始化单机功率图
     *
     * @param hasData
     *            是否有值
     * @param gl
     *            单机功率数据
     */
    private void initChild3GLBarChart(boolean hasData, float[] gl, float averageGl) {
        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            final int len;

            int size = gl.length;
            if (size > 10) {
                len = 10;
            } else {
                len = size;
            }
            for (int i = 0; i < len; i++) {
                // Power values are plotted unscaled, and the average line uses the same raw unit.
                entries.add(new BarEntry(i + 1, gl[i]));
                if (gl[i] < averageGl) {
                    colors.add(-21760);
                } else {
                    colors.add(-16726564);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            barData.setBarWidth(0.5f);
            mChild3GLBarChart.setData(barData);

            // As on the load chart, the previous average line is cleared before the new one is
            // added.
            mChild3GLBarChart.getAxisLeft().removeAllLimitLines();
            LimitLine averageLine = new LimitLine(averageGl, null);
            averageLine.setLineColor(-21760);
            mChild3GLBarChart.getAxisLeft().addLimitLine(averageLine);

            XAxis xAxis = mChild3GLBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setLabelCount(len);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return "F"+(int)value;
                }
            });
            mChild3GLBarChart.getAxisRight().setEnabled(false);

            mChild3GLBarChart.getAxisLeft().setLabelCount(8, false);
            mChild3GLBarChart.getAxisLeft().setAxisMinimum(0f);
            mChild3GLBarChart.getAxisLeft().setDrawGridLines(false);
            mChild3GLBarChart.getAxisLeft().setDrawAxisLine(false);
            mChild3GLBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String yText;
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild3GLBarChart.setData(null);
        }
        mChild3GLBarChart.setNoDataText("暂无数据");
        Legend legend = mChild3GLBarChart.getLegend();
        legend.setEnabled(false);

        mChild3GLBarChart.setDescription(null);
        mChild3GLBarChart.invalidate();
        mChild3GLBarChart.setTouchEnabled(false);
    }

    /**
     * 初始化风机故障柱状图
     *
     * @param hasData
     *            是否有值
     * @param convIDNums
     *            分风机故障
     */
    private void initChild4TroubleBarChart(boolean hasData, final WindFieldFaultStatisticsBean[] convIDNums) {
        if (hasData) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            final int size = convIDNums.length;
            // An empty array returns early, before the no-data text and chart settings below are
            // applied.
            if (size <= 0) {
                return;
            }
            // Always draws ten bars. convIDNums arrives sorted ascending, so reading from the end
            // puts the largest totals first. Totals [2, 5, 9] chart as 9, 5, 2 followed by seven
            // zero bars.
            for (int i = 0; i < 10; i++) {
                if (i < size) {
                    entries.add(new BarEntry(i, convIDNums[size - 1 - i].TotalNum));
                } else {
                    entries.add(new BarEntry(i, 0));
                }

                if (i == 0) {
                    colors.add(-48561);
                } else if (i == 1) {
                    colors.add(-21760);
                } else if (i == 2) {
                    colors.add(-9466);
                } else {
                    colors.add(-16726564);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            barData.setBarWidth(0.5f);
            mChild4TroubleBarChart.setData(barData);

            XAxis xAxis = mChild4TroubleBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setLabelCount(10);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Padding bars beyond the real entries get an empty label. Real bars are
                    // labelled with the converter id, read with the same reversed index used for
                    // the values.
                    if (value < size) {
                        int position = size - 1 - (int)value;
                        if (position >= 0) {
                            return "F"+convIDNums[size - 1 - (int)value].ConvID;
                        } else {
                            return String.valueOf(value);
                        }
                    } else {
                        return "";
                    }
                }
            });

            mChild4TroubleBarChart.getAxisRight().setEnabled(false);

            mChild4TroubleBarChart.getAxisLeft().setLabelCount(8, false);
            mChild4TroubleBarChart.getAxisLeft().setAxisMinimum(0f);
            mChild4TroubleBarChart.getAxisLeft().setDrawGridLines(false);
            mChild4TroubleBarChart.getAxisLeft().setDrawAxisLine(false);
            mChild4TroubleBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String yText;
                    if (value != 0) {
                        yText = decimalFormat.format(value);
                    } else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });
        } else {
            mChild4TroubleBarChart.setData(null);
        }
        mChild4TroubleBarChart.setNoDataText("暂无数据");
        Legend legend = mChild4TroubleBarChart.getLegend();
        legend.setEnabled(false);

        mChild4TroubleBarChart.setDescription(null);
        mChild4TroubleBarChart.invalidate();
        mChild4TroubleBarChart.setTouchEnabled(false);
    }

    /**
     * Reads mTroublieList directly, so the adapter has no copy of its own.
     */
    public class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTroublieList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTroublieList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates one row per recycled slot and caches its two text views in the tag, so
            // later calls skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.trouble_info_item, null);
                viewHolder = new ViewHolder();
                viewHolder.groupText = (TextView) convertView.findViewById(R.id.group_name);
                viewHolder.problemText = (TextView) convertView.findViewById(R.id.problem_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The group name, problem text and problem color are all taken from the bean at this
            // position.
            viewHolder.groupText.setText(mTroublieList.get(position).getGroupName());
            viewHolder.problemText.setText(mTroublieList.get(position).getProblemContent());
            viewHolder.problemText.setTextColor(mTroublieList.get(position).getColor());
            return convertView;
        }

        private class ViewHolder {
            private TextView groupText;
            private TextView problemText;
        }
    }

    /**
     * 获取故障数据
     */
    private void getFaultStata() {
        // Fills a fault query for the selected wind field from the page-four period state and the
        // current calendar year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        HopeViewOverviewBean faultReq = new HopeViewOverviewBean();
        faultReq.WindFieldId = mMain.windfieldid;
        faultReq.QueryType = mQueryType;
        faultReq.Year = year;
        faultReq.Index = mQueryIndex;
    }

    private void HandleOverviewData(HopeViewOverviewBean overviewData, int sysType) {
        // Slots 2–7 of ParamArray are the six status counts. Later in this method, slot 0 is
        // current power, 11 the total generation and 12 the total power.
        int run = overviewData.ParamArray[2];
        int idle = overviewData.ParamArray[3];
        int trouble = overviewData.ParamArray[4];
        int offline = overviewData.ParamArray[5];
        int warningrun = overviewData.ParamArray[6];
        int warningidle = overviewData.ParamArray[7];

        // The parameter file is read only until one parse succeeds. If getConfigFileData returns
        // null, the next tick tries again.
        if (mParamFile == null) {
            Pointer p = Pointer.NULL;
            short data_type_config = 10;
            short data_id = 0;
            Pointer pconfig = AdapterDeviceDataHandle.getConfigFileData(2, data_type_config, data_id, 206311473, (byte)sysType, 629145600);

            if (pconfig != null) {
                // The first four bytes hold the parameter count. The DataInputStream read puts the
                // same four bytes back into buf before they are converted.
                byte[] buf = new byte[4];
                pconfig.read(0, buf, 0, 4);
                InputStream is = new ByteArrayInputStream(buf);
                DataInputStream ds = new DataInputStream(is);
                Integer paramCount = 0;
                try {
                    int ret = ds.read(buf);
                    paramCount = ByteTransUtils.bytes2Int(buf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 文件头188字节，每个参数项24字节
                int total = 188 + paramCount * 24;
                // Buffer size is header plus items. A count of 10 gives 188 + 10 × 24 = 428 bytes,
                // all read from offset 0 of the same pointer.
                buf = new byte[total];
                pconfig.read(0, buf, 0, total);
                InputStream paramInputStream = new ByteArrayInputStream(buf);
                DataInputStream paramDataStream = new DataInputStream(paramInputStream);
                mParamFile = ParseStructrue.GetDeviceBasicParamFile(paramDataStream);
                // The library attribute call runs only after a successful parse, so a failed parse
                // leaves both unset for the next tick.
                if (mParamFile != null) {
                    CommAdapterDeviceInterface.INSTANCE.Hwdat_SetProductAttributeToLib(206311473, 629145600);
                }
            }
        }
        // The trouble list is emptied and redrawn on every tick.
        mTroublieList.clear();
        mProblemAdapter.notifyDataSetChanged();
        BasicParamFileBean stationParamFile = mMain.mStationParamFile;

        double totalMWh = 0;
        if (overviewData.ParamArray.length > 0) {
            totalMWh = overviewData.ParamArray[11];
        }
        // Total generation is the raw slot 11 divided by 100. The tree figure is that result times
        // 0.0199.
        totalMWh = totalMWh / 100;

        DecimalFormat df1 = new DecimalFormat("#0.00");
        DecimalFormat df2 = new DecimalFormat("#0.00");
        mTotalFdlText.setText(df1.format(totalMWh));
        mTreeText.setText(df1.format(totalMWh * 0.0199));

        double power = overviewData.ParamArray[0];
        // Above 10000, the value is divided by the station's CFG[0] coefficient and shown with its
        // unit string. Otherwise it is shown in kW as raw / 100, so 5000 displays as 50.00 kW.
        if (power > 10000.0) {
            mChild1DailyValue.setText(df1.format((power / stationParamFile.CFG[0].Coef)));
            mCurrentPowerUnitText.setText(stationParamFile.CFG[0].strUnit);
        } else {
            mChild1DailyValue.setText(df2.format((power / 100)));
            mCurrentPowerUnitText.setText("kW");
        }

        double totalPower = overviewData.ParamArray[12];
        // Total power above 10000 uses CFG[12]'s coefficient and unit. Smaller values are printed
        // as-is with " kW".
        if ( totalPower > 10000) {
            totalPower = totalPower / stationParamFile.CFG[12].Coef;
            mChild1TotalValue.setText(df1.format(totalPower) +" " +  stationParamFile.CFG[12].strUnit);
        } else {
            mChild1TotalValue.setText(df2.format(totalPower) + " kW");
        }

        // Day totals are shown only on the first tick. After that, mode changes and reply 602 own
        // these fields.
        if (isFirstRun) {
            showStatisticsData(overviewData.ParamArray[8], true);
            isFirstRun = false;
        }

        // Online share counts every status except offline. With ConvNum 20 and those five counts
        // summing to 18, it shows 90.00%. With ConvNum 0 the previous text stays.
        if (overviewData.ConvNum > 0) {
            mChild1DeviceStatusPercent.setText(df2.format(
                    ((double) (run + idle + trouble + warningrun + warningidle) / (double) overviewData.ConvNum) * 100) + "%");
        }
        mChild1RunText.setText(String.valueOf(run));
        mChild1TroubleText.setText(String.valueOf(trouble));
        mChild1IdleText.setText(String.valueOf(idle));
        mChild1WarningRunText.setText(String.valueOf(warningrun));
        mChild1WarningIdleText.setText(String.valueOf(warningidle));
        mChild1OfflineText.setText(String.valueOf(offline));
    }

    private void HandleWindFieldStataData(WindFieldPowerStataBean stataData) {
        // Each raw value is divided by 100, and only the daily figures feed the month bar chart.
        // The reply must carry at least 31 DayStat and 12 MonthStat entries.
        float[] dayStata = new float[31];
        float[] monthStata = new float[]{0, 0,0,0,0,0,0,0,0,0,0,0};

        for (int j = 0; j < 31; j++) {
            dayStata[j] = stataData.DayStat[j] / 100f;
        }
        for (int j = 0; j < 12; j++) {
            monthStata[j] = stataData.MonthStat[j] / 100f;
        }
        initChild2BarChart(true, dayStata);
    }

    private void HandlePowerPlanData(ConfigInfoBean powerPlan, float[] monthStata) {
        DecimalFormat df = new DecimalFormat("#0.00");
        int[] plan = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0,0,0,0};
        int[] percent = new int[]{0,0,0,0,0,0,0,0,0,0,0,0};
        // Without any plan year, plan and percent stay all zeros and the chart still draws.
        // Otherwise months come from the first plan entry.
        if (powerPlan.YearNum > 0) {
            int[] planData = powerPlan.PowePlanInfo[0].PowerData;
            for (int i = 0; i < 12; i++) {
                plan[i] = planData[i];
            }

            for (int i = 0; i < 12; i++) {
                // Monthly completion is actual / plan × 100, truncated to an int, where actual is
                // monthStata as passed in.
                percent[i] = (int) ((monthStata[i] / plan[i]) * 100);
            }
        }
        initChild2CombinedChart(true, plan, monthStata, percent);

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar.MONTH is 0-based, so it indexes the twelve-entry arrays directly.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int maxDay = getCurrentMonthLastDay();

        // Plan and actual values are divided by 1000 and labelled GWh.
        mMonthPlanValue.setText(df.format((double)plan[month] / 1000) + " GWh");
        mMonthCompleteValue.setText(df.format(monthStata[month] / 1000f) + " GWh");
        float YearPlan = 0;
        for (int i = 0; i < plan.length; i++) {
            YearPlan = YearPlan + plan[i];
        }
        mYearPlanValue.setText(df.format(YearPlan / 1000f) + " GWh");

        float YearComplete = 0;
        // Year-to-date actual sums months 0 through the current month inclusive.
        for (int i = 0; i <= month; i++) {
            YearComplete = YearComplete + monthStata[i];
        }
        mYearCompleteValue.setText(df.format(YearComplete / 1000f) + " GWh");


        // The month plan percent is the elapsed share of the month. Day 15 of 30 gives 50%.
        mMonthPlanPercent.setText(String.valueOf((int) ((day / (float) maxDay) * 100)) + "%");
        float planToDate = 0;
        // The year plan percent is the share of the annual plan scheduled through the current
        // month. Plans of 100 per month in month index 2 give 300 / 1200 = 25%.
        for (int i = 0; i <= month; i++) {
            planToDate = planToDate + plan[i];
        }
        mYearPlanPercent.setText(String.valueOf((int) ((planToDate / YearPlan) * 100)) + "%");

        int monthCompletePercent;
        // A zero monthly plan shows 0% instead of dividing by zero.
        if (plan[month] == 0) {
            monthCompletePercent = 0;
        } else {
            monthCompletePercent = (int) ((monthStata[month] / (float) plan[month]) * 100);
        }
        mMonthCompletePercent.setText(String.valueOf(monthCompletePercent) + "%");
        mMonthPlanBg.setImageResource(getBgid(monthCompletePercent));


        int yearCompletePercent;
        // A zero yearly plan likewise shows 0%.
        if (YearPlan == 0f) {
            yearCompletePercent = 0;
        } else {
            yearCompletePercent = (int) ((YearComplete / YearPlan) * 100);
        }
        mYearCompletePercent.setText(String.valueOf(yearCompletePercent) + "%");
        mYearPlanBg.setImageResource(getBgid(yearCompletePercent));
    }

    private int getBgid(int percent) {
        // Maps a percentage to a progress image in steps of ten, with upper bounds inclusive: 35
        // maps to percent_40, 40 also maps to percent_40, and anything above 90 maps to
        // percent_100.
        if (percent <= 0) {
            return R.drawable.percent_0;
        } else if (percent > 0 && percent <= 10) {
            return R.drawable.percent_10;
        } else if (percent > 10 && percent <= 20) {
            return R.drawable.percent_20;
        } else if (percent > 20 && percent <= 30) {
            return R.drawable.percent_30;
        } else if (percent > 30 && percent <= 40) {
            return R.drawable.percent_40;
        } else if (percent > 40 && percent <= 50) {
            return R.drawable.percent_50;
        } else if (percent > 50 && percent <= 60) {
            return R.drawable.percent_60;
        } else if (percent > 60 && percent <= 70) {
            return R.drawable.percent_70;
        } else if (percent > 70 && percent <= 80) {
            return R.drawable.percent_80;
        } else if (percent > 80 && percent <= 90) {
            return R.drawable.percent_90;
        } else if (percent > 90) {
            return R.drawable.percent_100;
        } else {
            return R.drawable.percent_0;
        }
    }

    private void HandleFaultData(HopeViewOverviewBean faultStat) {

        Map<Integer, Integer> convs = new HashMap<>();
        Map<Integer, Integer> faults = new HashMap<>();

        // Only a result code of 0 with at least one record fills the page. Anything else hides the
        // top-three rows and empties the chart.
        if (faultStat.RecordResult == 0 && faultStat.RecordNum > 0) {
            // Device id and power stage are taken from the first record only and used for every
            // fault description.
            char DevID = faultStat.FaultStatisticsInfo[0].DevID;
            char PowerStage = faultStat.FaultStatisticsInfo[0].PowerStage;

            for (int i = 0; i < faultStat.RecordNum; i++) {
                int ConvID = faultStat.FaultStatisticsInfo[i].ConvID;
                int FaultCode = faultStat.FaultStatisticsInfo[i].MapFaultCode;
                int TotalNum = faultStat.FaultStatisticsInfo[i].TotalNum;

                // Totals are summed per converter and per fault code. Each key is first seeded
                // with 0, so repeated keys add up: records (conv 3, 4) and (conv 3, 6) give conv 3
                // → 10.
                if (!convs.containsKey(ConvID)) {
                    convs.put(ConvID, 0);
                }

                if (!faults.containsKey(FaultCode)) {
                    faults.put(FaultCode, 0);
                }

                if (convs.containsKey(ConvID)) {
                    int convTotal = convs.get(ConvID);
                    convs.put(ConvID, convTotal + TotalNum);
                }

                if (faults.containsKey(FaultCode)) {
                    int faultTotal = faults.get(FaultCode);
                    faults.put(FaultCode, faultTotal + TotalNum);
                }
            }

            // The maps are flattened into arrays in HashMap iteration order, which the sorts below
            // then correct.
            WindFieldFaultStatisticsBean[] convIDNums = new WindFieldFaultStatisticsBean[convs.size()];
            WindFieldFaultStatisticsBean[] faultNums = new WindFieldFaultStatisticsBean[faults.size()];

            int i = 0;
            for (Map.Entry<Integer, Integer> entry : convs.entrySet()) {
                WindFieldFaultStatisticsBean fault = new WindFieldFaultStatisticsBean();
                fault.ConvID = entry.getKey();
                fault.TotalNum = entry.getValue();
                convIDNums[i] = fault;
                i++;
            }

            // 按故障次数升序插入排序
            int j;
            // Insertion sort, ascending by TotalNum. Ties keep their map order because only
            // strictly smaller values move left. [5, 2, 9] becomes [2, 5, 9], so the largest value
            // ends up last.
            for (i = 1; i < convIDNums.length; i++) {
                WindFieldFaultStatisticsBean y = convIDNums[i];
                for (j = i - 1; j >= 0 && (y.TotalNum < convIDNums[j].TotalNum); j--) {
                    convIDNums[j + 1] = convIDNums[j];
                }
                convIDNums[j + 1] = y;
            }

            i = 0;
            for (Map.Entry<Integer, Integer> entry : faults.entrySet()) {
                WindFieldFaultStatisticsBean fault = new WindFieldFaultStatisticsBean();
                fault.MapFaultCode = entry.getKey();
                fault.TotalNum = entry.getValue();
                faultNums[i] = fault;
                i++;
            }

            for (i = 1; i < faultNums.length; i++) {
                WindFieldFaultStatisticsBean y = faultNums[i];
                for (j = i - 1; j >= 0 && (y.TotalNum < faultNums[j].TotalNum); j--) {
                    faultNums[j + 1] = faultNums[j];
                }
                faultNums[j + 1] = y;
            }

            // convIDNums is non-empty whenever at least one record was read, because each record
            // seeds a key.
            if (convIDNums.length > 0 ) {
                initChild4TroubleBarChart(true, convIDNums);
            } else {
                initChild4TroubleBarChart(false, null);
            }

            int size = faultNums.length;
            // The top faults are read from the end of the ascending array. Each row becomes
            // visible only when that many distinct codes exist.
            if (size >= 1) {
                mTop1FaultName.setVisibility(View.VISIBLE);
                mTop1FaultPg.setVisibility(View.VISIBLE);
                mTop1FaultNum.setVisibility(View.VISIBLE);

                mTop1FaultName.setText(getFaultDes(DevID, PowerStage, faultNums[size - 1].MapFaultCode));
                mTop1FaultPg.setMax(faultNums[size - 1].TotalNum);
                mTop1FaultPg.setProgress(faultNums[size - 1].TotalNum);
                mTop1FaultNum.setText(String.valueOf(faultNums[size - 1].TotalNum));
            }

            if (size >= 2) {
                mTop2FaultName.setVisibility(View.VISIBLE);
                mTop2FaultPg.setVisibility(View.VISIBLE);
                mTop2FaultNum.setVisibility(View.VISIBLE);

                mTop2FaultName.setText(getFaultDes(DevID, PowerStage, faultNums[size - 2].MapFaultCode));
                // Every bar shares the top fault's count as its maximum, so the bar lengths
                // compare against the leader. Totals 9 and 5 fill 100% and about 56%.
                mTop2FaultPg.setMax(faultNums[size - 1].TotalNum);
                mTop2FaultPg.setProgress(faultNums[size - 2].TotalNum);
                mTop2FaultNum.setText(String.valueOf(faultNums[size - 2].TotalNum));
            }

            if (size >= 3) {
                mTop3FaultName.setVisibility(View.VISIBLE);
                mTop3FaultPg.setVisibility(View.VISIBLE);
                mTop3FaultNum.setVisibility(View.VISIBLE);

                mTop3FaultName.setText(getFaultDes(DevID, PowerStage, faultNums[size - 3].MapFaultCode));
                mTop3FaultPg.setMax(faultNums[size - 1].TotalNum);
                mTop3FaultPg.setProgress(faultNums[size - 3].TotalNum);
                mTop3FaultNum.setText(String.valueOf(faultNums[size - 3].TotalNum));
            }
        } else {
            initChild4TroubleBarChart(false, null);

            mTop1FaultName.setVisibility(View.INVISIBLE);
            mTop1FaultPg.setVisibility(View.INVISIBLE);
            mTop1FaultNum.setVisibility(View.INVISIBLE);

            mTop2FaultName.setVisibility(View.INVISIBLE);
            mTop2FaultPg.setVisibility(View.INVISIBLE);
            mTop2FaultNum.setVisibility(View.INVISIBLE);

            mTop3FaultName.setVisibility(View.INVISIBLE);
            mTop3FaultPg.setVisibility(View.INVISIBLE);
            mTop3FaultNum.setVisibility(View.INVISIBLE);
        }
    }

    private String getFaultDes(char DeviceID, char PowerStage, int FaultCode) {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    private List<ProblemInfoBean> getInvisibleTroubleList() {
        // Also stores the preferences handle in a field for putInvisibleTroubleList, so this
        // method must run before the first save.
        inVisibleTroubleSP = mContext.getSharedPreferences("invisibleTrouble", Context.MODE_PRIVATE);
        if (inVisibleTroubleSP == null) {
            return null;
        }
        Gson gson = new Gson();
        // With no saved "list" entry the JSON string is null, and Gson returns null for it.
        // Callers must handle a null list.
        String json = inVisibleTroubleSP.getString("list", null);
        Type type = new TypeToken<List<ProblemInfoBean>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    private void putInvisibleTroubleList(List<ProblemInfoBean> troubleList) {
        // Depends on inVisibleTroubleSP having been set by getInvisibleTroubleList during
        // onResume.
        SharedPreferences.Editor invisibleEditor = inVisibleTroubleSP.edit();
        Gson gson = new Gson();
        String json = gson.toJson(troubleList);
        invisibleEditor.putString("list", json);
        // commit writes synchronously, and the whole list is replaced as one JSON string each
        // time.
        invisibleEditor.commit();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position comes from the list's context-menu info, so the cast assumes the menu was
        // opened on mChild2TroubleList.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0:
                ProblemInfoBean problemInfoBean = mTroublieList.get(info.position);
                if (invisibleTroubleList == null) {
                    invisibleTroubleList = new ArrayList<ProblemInfoBean>();
                }
                // The hidden list is appended to and saved before the row is removed, so the saved
                // state includes the new entry.
                invisibleTroubleList.add(problemInfoBean);
                putInvisibleTroubleList(invisibleTroubleList);
                // The row is removed by the same position it was read from, then the adapter is
                // refreshed.
                mTroublieList.remove(info.position);
                mProblemAdapter.notifyDataSetChanged();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        String dateTime = "";
        int queryTime;
        long showTime;
        switch (view.getId()) {
            case R.id.date_time_add:
                switch (radioButtonID) {
                    case R.id.perday_rb:
                        // Month mode steps to the next month as returned by DateUtils, relabels
                        // the date and requests freq 1 for that time.
                        queryTime = DateUtils.getNextMonth(dateTimeTextView.getText().toString(), "yyyy-MM");
                        showTime = (long)queryTime * 1000;
                        dateTime = getTime(new Date(showTime), "yyyy-MM");
                        getStationElcStatistic(queryTime, 1);
                        break;
                    case R.id.perhour_rb:
                        // Hour mode adds one day to the label's start: a start S becomes S +
                        // 86400. Active power is requested up to S + 172799, the last second of
                        // the new day. The freq 1 request lets reply 602 pick that day's total.
                        int startTime = DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(), "yyyy-MM-dd") + 86400;
                        int endTime = startTime + 86400;
                        showTime = (long)startTime * 1000;
                        dateTime = getTime(new Date(showTime), "yyyy-MM-dd");
                        getActivePower(mMain.windfieldid, mMain.userID, endTime - 1);
                        getStationElcStatistic(startTime, 1);
                        break;
                    case R.id.permonth_rb:
                        queryTime = DateUtils.getNextYear(dateTimeTextView.getText().toString(), "yyyy");
                        showTime = (long)queryTime * 1000;
                        dateTime = getTime(new Date(showTime), "yyyy");
                        getStationElcStatistic(queryTime, 2);
                        break;
                    default:
                        break;
                }

                // The label is written after the requests are issued. Reply 602 in hour mode reads
                // this text to choose the day. In modes without a case, dateTime stays empty and
                // the label is blanked.
                dateTimeTextView.setText(dateTime);
                break;
            case R.id.date_time_minus:
                switch (radioButtonID) {
                    case R.id.perday_rb:
                        queryTime = DateUtils.getPreMonth(dateTimeTextView.getText().toString(), "yyyy-MM");
                        showTime = (long)queryTime * 1000;
                        dateTime = getTime(new Date(showTime), "yyyy-MM");
                        getStationElcStatistic(queryTime, 1);
                        break;
                    case R.id.perhour_rb:
                        // Going back a day mirrors the forward step: start S becomes S − 86400,
                        // and the end is the last second of that day.
                        int startTime = DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(), "yyyy-MM-dd") - 86400;
                        int endTime = startTime + 86400;
                        showTime = (long)startTime * 1000;
                        dateTime = getTime(new Date(showTime), "yyyy-MM-dd");

                        getActivePower(mMain.windfieldid, mMain.userID, endTime - 1);
                        getStationElcStatistic(startTime, 1);
                        break;
                    case R.id.permonth_rb:
                        queryTime = DateUtils.getPreYear(dateTimeTextView.getText().toString(), "yyyy");
                        showTime = (long)queryTime * 1000;
                        dateTime = getTime(new Date(showTime), "yyyy");
                        getStationElcStatistic(queryTime, 2);
                        break;
                    default:
                        break;
                }

                dateTimeTextView.setText(dateTime);
                break;
            case R.id.datetime_text:
                switch (radioButtonID) {
                    case R.id.perday_rb:
                        // The picker is rebuilt on each tap with the columns and format of the
                        // current mode.
                        initTimePicker(type_month, "yyyy-MM");
                        pvTime.show(view);
                        break;
                    case R.id.perhour_rb:
                        initTimePicker(type_day, "yyyy-MM-dd");
                        pvTime.show(view);
                        break;
                    case R.id.permonth_rb:
                        initTimePicker(type_year, "yyyy");
                        pvTime.show(view);
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Column flags for year, month, day, hour, minute and second, in the order setType expects.
     * Each mode shows only its own leading fields.
     */
    private boolean[] type_day = new boolean[]{true, true, true, false, false, false};
    private boolean[] type_month = new boolean[]{true, true, false, false, false, false};
    private boolean[] type_year = new boolean[]{true, false, false, false, false, false};

    /**
     * 日期选择框
     *
     * @param type
     *            显示的年月日等列
     * @param dateFormat
     *            日期格式
     */
    private void initTimePicker(final boolean[] type, final String dateFormat) {
        // On selection the label is updated first, then the mode's requests are sent, following
        // the same pattern as the arrow buttons.
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String dateTime = getTime(date, dateFormat);
                dateTimeTextView.setText(dateTime);
                switch (radioButtonID) {
                    case R.id.perday_rb:
                        getStationElcStatistic((int) (date.getTime() / 1000), 1);
                        break;
                    case R.id.perhour_rb:
                        // The end of the day is computed from the formatted label rather than from
                        // the picked Date, so it always starts at that day's midnight as parsed by
                        // DateUtils.
                        int startTime = DateUtils.dateToTimeStamp(dateTime, dateFormat);
                        int endTime = startTime + 86400;
                        getActivePower(mMain.windfieldid, mMain.userID, endTime - 1);
                        getStationElcStatistic((int) (date.getTime() / 1000), 1);
                        break;
                    case R.id.permonth_rb:
                        getStationElcStatistic((int) (date.getTime() / 1000), 2);
                        break;
                    default:
                        break;
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(type)
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // In dialog mode the container is stretched to full width and anchored to the bottom, with
        // a slide animation and a light dim behind it.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }


    private String getTime(Date date, String dateFormat) {
        // A new SimpleDateFormat per call avoids sharing one non-thread-safe instance. It formats
        // in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    private void getStationElcStatistic(int queryTime, int freq) {
        // freq is 1 for the per-day statistics of a month, 2 for a year and 0 for the whole
        // history, as the mode handlers pass it. The reply comes back as MsgCode 602.
        CommServerInterface.INSTANCE.hwclient_GetStationElcTable(mMain.windfieldid, queryTime, freq, mJniService);
    }

    private void getActivePower(int stationID, int userID, int querryTime) {
        // An empty serial number asks for field-level data, which is the only kind the 609 handler
        // accepts.
        String acSerialNumber = "";
        CommServerInterface.INSTANCE.hwclient_GetActivePowerTable(stationID, userID, acSerialNumber, querryTime, mJniService);
    }

}
