/*
 * Shows a paged overview of generation figures, unit state counts and charts in one of four
 * layouts, chosen by the integer flag passed to the one-argument constructor; flags 1 and 3 need a
 * HopeViewMainActivity host and flags 2 and 4 a HopeViewWindFieldMainActivity host. onCreateView
 * reads the flag, registers mJniCallback with the native service and calls initView, which
 * inflates three or four pages into pageList, wires the pager, buttons and statistics radio group,
 * and starts the count runnable. Each second, count reads the host's overviewData and passes it to
 * HandleOverviewData, which recomputes the values on the first and third pages. Picking a
 * statistics type, stepping the date or choosing one in the picker sends a request through
 * CommServerInterface, and mJniCallback swaps the matching chart fragment into the chart frame
 * when the reply arrives. The runnable is removed in onDestroyView and the callback in onDestroy.
 */
package cn.com.eldador.hopeView;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.R;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.ActivePowerDataBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindFieldBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.JniCallback;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HopeViewNationalOverviewFragment extends BaseFragment implements View.OnClickListener
{
    private TextView dayGenerationText;
    private TextView todayGenerationUnitText;
    private TextView totalGenerationUnitText;
    private TextView totalKWhText;
    private TextView totalCo2Text;
    private TextView totalCo2UnitText;
    private TextView totalCoalText;
    private TextView totalCoalUnitText;
    private TextView dayCo2Text;
    private TextView dayCo2UnitText;
    private TextView dayCoalText;
    private TextView dayCoalUnitText;
    private TextView dayIncomeText;
    private TextView totalIncomeText;
    private TextView currentPowerText;
    private TextView totalPowerText;
    private TextView currentPowerUnitText;
    private TextView totalPowerUnitText;
    private TextView runText;
    private TextView troubleText;
    private TextView idleText;
    private TextView warningRunText;
    private TextView warningIdleText;
    private TextView offlineText;
    private TextView staRunText;
    private TextView staTroubleText;
    private TextView staIdleText;
    private TextView staWarningRunText;
    private TextView staWarningIdleText;
    private TextView staOfflineText;
    private ImageView homeBtn;
    private ViewPager nationalOverview;
    private TextView dateTimeTextView;
    private ImageView dateTimeMinus;
    private ImageView dateTimeAdd;
    private ImageView page1Dot;
    private ImageView page2Dot;
    private ImageView page3Dot;
    private ImageView page4Dot;
    private RadioButton perHourRb;
    private RadioGroup mGenerationStaticsRG;
    /**
     * Set in onCreateView only for flags 1 and 3; HandleOverviewData tests it for null to choose
     * which host supplies the station parameter file.
     */
    private HopeViewMainActivity hopeviewMain;
    /**
     * Set only for flags 2 and 4; the count runnable reads it for those flags, and
     * HandleOverviewData reads it whenever hopeviewMain is null.
     */
    private HopeViewWindFieldMainActivity windfieldMain;
    /**
     * Copied from whichever host the flag selects and sent with every active power and statistics
     * request.
     */
    private int userID;
    /**
     * Holds the pages in display order: summary, generation chart, run status and, for flag 4
     * only, the problem list. pageAdapter serves these same view objects, so the fields bound in
     * initView stay tied to the views the pager shows.
     */
    private ArrayList<View> pageList = new ArrayList<View>();
    /**
     * Read in onCreateView from the arguments that the one-argument constructor sets, and that the
     * system keeps when it rebuilds the fragment. A value of 0 matches no branch, so no data source
     * is chosen and no pages are built.
     */
    private int flag;

    private PieChart staRunStatusPie;         //场站在线状态饼状图
    private PieChart runStatusPie;            //风机运行状态饼状图
    private TextView pieTitle01;
    private TextView pieTitle02;
    private ProgressBar mOnlineProgress;
    private TextView mOnlinePercentText;
    private TextView mOfflinePercentText;
    private TextView mTroubleStopText;
    private TextView  mBrakeText;
    private TextView mRunText;
    private TextView mIdleText;
    private TextView mWeatherStopText;
    private TextView mMaintenanceText;
    private TextView mStartText;
    private TextView mOfflineText;
    private TextView mRunPercent;
    private TextView mStartPercent;
    private TextView mBrakePercent;
    private TextView mTroubleStopPercent;
    private TextView mIdlePercent;
    private TextView mWeatherStopPercent;
    private TextView mOfflinePercent;
    private TextView mMaintenancePercent;
    private TextView mTotalNumText;
    private TextView mTotalKWText;
    private TextView mTotalVarText;
    private TextView mWindSpeedText;
    private ListView mProblemListView;
    /**
     * Created only for flag 4, and HandleOverviewData calls notifyDataSetChanged on it only in its
     * flag 4 branch.
     */
    private HopeViewNationalOverviewFragment.listAdapter mProblemAdapter;

    /**
     * Station ID sent with every active power request and given to each chart fragment; a 609
     * reply is shown only when its lWindfieldID equals this value.
     */
    private static final int STATION_ID_0 = 0;
    /**
     * Each chart fragment is held only while it is built and handed to switchContent, then set
     * back to null in mJniCallback; the fragment manager keeps the live one.
     */
    private HopeViewPerdayChartFragment mPerdayChartFragment;
    private HopeViewPerhourChartFragment mPerhourChartFragment;
    private HopeViewPermonthChartFragment mPermonthChartFragment;
    private HopeViewPeryearChartFragment mPeryearChartFragment;


    /**
     * Backing data for listAdapter; for flag 4, HandleOverviewData clears it on every tick before
     * it notifies the adapter.
     */
    private ArrayList<ProblemInfoBean> problemList = new ArrayList<ProblemInfoBean>();

    /**
     * 每秒刷新一次概览数据
     */
    private Handler handler=new Handler();
    /**
     * Posted once by initView, then re-posted with a 1000 ms delay at the end of every run, so it
     * keeps ticking until onDestroyView removes it. A tick with no overview data from the host
     * only reschedules.
     */
    private Runnable count=new Runnable()
    {
        @Override
        public void run()
        {
            // Flags 1 and 3 read from the HopeViewMainActivity host and 2 and 4 from the wind
            // field host; any other flag leaves this null and nothing is drawn.
            HopeViewOverviewBean overviewData = null;
            if(flag == 1 || flag == 3) {
                overviewData = hopeviewMain.overviewData;
            }
            if(flag == 2 || flag == 4) {
                overviewData =  windfieldMain.overviewData;
            }
            if(overviewData != null) {
                HandleOverviewData(overviewData);
            }
            // Scheduled after the redraw, so a slow redraw pushes the next tick back instead of
            // letting ticks stack up.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 自定义adapter类,继承BaseAdapter
     * 数据来源 problemList
     *
     */
    public  class listAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            // Reads problemList live, so the list shows whatever HandleOverviewData left there at
            // its last notifyDataSetChanged.
            return problemList.size();
        }

        @Override
        public Object getItem(int position) {
            return problemList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a view the ListView hands back is reused and only a missing one
            // is inflated, with no parent, so the root layout parameters from the XML are not
            // applied at inflate time.
            if(null==convertView)
            {
                convertView= LayoutInflater.from(mContext).inflate(R.layout.hopefarm_trouble_info_item,null);
            }

            // 分别获取数据源中传进的数据,然后填充到对应控件中
            TextView groupText=(TextView) convertView.findViewById(R.id.group_name);
            TextView problemText=(TextView) convertView.findViewById(R.id.problem_content);
            TextView problemDatetime = (TextView) convertView.findViewById(R.id.problem_datetime);

            groupText.setText(problemList.get(position).getGroupName());
            problemText.setText(problemList.get(position).getProblemContent());
            problemText.setTextColor(problemList.get(position).getColor());
            // getDatetimeText is passed to Date(long), so it is read as milliseconds since the
            // epoch and shown to the minute in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            problemDatetime.setText(sdf.format(new Date(problemList.get(position).getDatetimeText())));


            return convertView;
        }


    }


    public HopeViewNationalOverviewFragment(){
    }

    /**
     * Expected values are 1 to 4; see the class comment for what each one selects. The flag is
     * kept in the arguments, so the overview the system rebuilds after a rotation or a process
     * restart keeps its pages.
     */
    public HopeViewNationalOverviewFragment(int flag){
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hopeview_national_overview_fragment, container , false);
        // Read from the arguments on every view creation, so a rebuilt view always matches the
        // flag the fragment was created with.
        flag = getArguments().getInt("flag");

        // mContext and the host fields are set only while the fragment is attached. The casts
        // below need the host activity to be an instance of the type the flag names; otherwise
        // they throw ClassCastException.
        if(isAdded()) {
            mContext = getActivity();
            if(this.flag == 1 || this.flag ==3) {
                hopeviewMain = (HopeViewMainActivity) getActivity();
                userID = hopeviewMain.userID;
            }
            if(this.flag == 2 || this.flag ==4) {
                windfieldMain = (HopeViewWindFieldMainActivity) getActivity();
                userID = windfieldMain.userID;
            }
        }

        // Registers mJniCallback with the base class under this class name; onDestroy removes it
        // using the same name, so the two strings must stay identical.
        BindService("HopeViewNationalOverviewFragment",mJniCallback);

        // Must run after the host fields are set, because initView reads hopeviewMain, mContext
        // and flag.
        initView(view);

        return view;
    }

    /**
     * Builds the pages for the current flag, then wires the listeners and starts the one-second
     * refresh. It assumes flag is 1 to 4 and mContext is already set.
     */
    private void initView(View view) {
        homeBtn = view.findViewById(R.id.home);
        // hopeviewMain is only set for flags 1 and 3; the user ID and the station parameter file
        // are read from whichever host the flag gives.
        if(hopeviewMain != null && hopeviewMain.isManagerLogin){
            // A manager login hides the home button, whose click handler below would otherwise
            // finish the host activity.
            homeBtn.setVisibility(View.GONE);
        }
        nationalOverview = view.findViewById(R.id.overview_viewpager);
        page1Dot = view.findViewById(R.id.page1_dot);
        page2Dot = view.findViewById(R.id.page2_dot);
        page3Dot = view.findViewById(R.id.page3_dot);
        page4Dot = view.findViewById(R.id.page4_dot);
        View child01View = null;
        View child02View = null;
        View child03View = null;
        // Flags 1 and 2 use the full summary page, with day and total generation, income, power,
        // CO2 and coal fields. Flags 3 and 4 use the farm page, with totals, power, var and wind
        // speed.
        if(this.flag == 1 || this.flag ==2){
            child01View = LayoutInflater.from(mContext).inflate(R.layout.hopeview_national_overview_child_01,null);
            dayGenerationText = child01View.findViewById(R.id.today_generation_value);
            totalKWhText = child01View.findViewById(R.id.total_kwh_value);
            todayGenerationUnitText = child01View.findViewById(R.id.today_generation_unit);
            totalGenerationUnitText = child01View.findViewById(R.id.total_generation_unit);

            dayIncomeText = child01View.findViewById(R.id.today_income_value);
            totalIncomeText = child01View.findViewById(R.id.total_income_value);
            currentPowerText = child01View.findViewById(R.id.current_power_value);
            totalPowerText = child01View.findViewById(R.id.total_power_value);
            currentPowerUnitText = child01View.findViewById(R.id.current_power_unit);
            totalPowerUnitText = child01View.findViewById(R.id.total_power_unit);

            dayCo2Text = child01View.findViewById(R.id.day_co2_value);
            totalCo2Text = child01View.findViewById(R.id.total_co2_value);
            dayCo2UnitText = child01View.findViewById(R.id.dayCO2_unit);
            totalCo2UnitText = child01View.findViewById(R.id.totalCO2_unit);

            dayCoalText = child01View.findViewById(R.id.today_coal_value);
            totalCoalText = child01View.findViewById(R.id.total_coal_value);
            dayCoalUnitText = child01View.findViewById(R.id.dayCoal_unit);
            totalCoalUnitText = child01View.findViewById(R.id.totalCoal_unit);
        }

        if(this.flag == 3 || this.flag ==4){
            child01View = LayoutInflater.from(mContext).inflate(R.layout.hopefarm_national_overview_child_01, null);
            totalKWhText = child01View.findViewById(R.id.total_kwh_value);
            mTotalKWText = child01View.findViewById(R.id.total_kw_value);
            mTotalVarText = child01View.findViewById(R.id.total_kvar_value);
            mWindSpeedText = child01View.findViewById(R.id.wind_speed_value);
        }

        // The same chart page is used for every flag; its two step buttons and its date text all
        // send clicks to onClick.
        child02View = LayoutInflater.from(mContext).inflate(R.layout.hopeview_national_overview_child_02,null);
        mGenerationStaticsRG = child02View.findViewById(R.id.generation_statistics_type_rg);
        perHourRb = child02View.findViewById(R.id.perhour_rb);
        dateTimeMinus = child02View.findViewById(R.id.date_time_minus);
        dateTimeAdd = child02View.findViewById(R.id.date_time_add);
        dateTimeTextView = child02View.findViewById(R.id.datetime_text);

        dateTimeMinus.setOnClickListener(this);
        dateTimeAdd.setOnClickListener(this);
        dateTimeTextView.setOnClickListener(this);

        // Both pies start with six zero slices so they draw before the first data tick; the unit
        // strings passed here become the suffix of each pie's center total.
        if(this.flag == 1 || this.flag ==2) {
            child03View = LayoutInflater.from(mContext).inflate(R.layout.hopeview_national_overview_child_03, null);
            pieTitle01 = child03View.findViewById(R.id.pie_title_01);
            pieTitle02 = child03View.findViewById(R.id.pie_title_02);
            // Flags 1 and 2 share this layout and differ only in the two pie titles set here.
            if(this.flag == 1) {
                pieTitle01.setText("所有电站运行状态");
                pieTitle02.setText("所有设备运行状态");
            }
            if(this.flag == 2) {
                pieTitle01.setText("场站设备在线比例");
                pieTitle02.setText("场站设备运行状态");
            }

            staRunStatusPie = (PieChart) child03View.findViewById(R.id.national_online_status_pie);
            // Before any data arrives, the center texts read "0个" and "0台".
            initRunStatusPie(0,0,0,0,0,0,staRunStatusPie,"个");
            runStatusPie = (PieChart) child03View.findViewById(R.id.national_run_status_pie);
            initRunStatusPie(0,0,0,0,0,0,runStatusPie,"台");
            staRunText = child03View.findViewById(R.id.sta_run_text);
            staTroubleText = child03View.findViewById(R.id.sta_trouble_text);
            staIdleText = child03View.findViewById(R.id.sta_idle_text);
            staWarningRunText = child03View.findViewById(R.id.sta_warningrun_text);
            staWarningIdleText = child03View.findViewById(R.id.sta_warningidle_text);
            staOfflineText = child03View.findViewById(R.id.sta_offline_text);

            runText = child03View.findViewById(R.id.run_text);
            troubleText = child03View.findViewById(R.id.trouble_text);
            idleText = child03View.findViewById(R.id.idle_text);
            warningRunText = child03View.findViewById(R.id.warningrun_text);
            warningIdleText = child03View.findViewById(R.id.warningidle_text);
            offlineText = child03View.findViewById(R.id.offline_text);
        }

        // The farm status page has one eight-slice pie, per-state counts with percentages, and an
        // online progress bar.
        if(this.flag == 3 || this.flag ==4) {
            child03View = LayoutInflater.from(mContext).inflate(R.layout.hopefarm_national_overview_child_03, null);
            pieTitle01 = child03View.findViewById(R.id.title_01);
            pieTitle02 = child03View.findViewById(R.id.title_02);
            mOnlineProgress = child03View.findViewById(R.id.online_progress);
            mOnlinePercentText = child03View.findViewById(R.id.online_percent);
            mOfflinePercentText = child03View.findViewById(R.id.offline_percent_text);
            mTotalNumText = child03View.findViewById(R.id.total_num);
            runStatusPie = (PieChart) child03View.findViewById(R.id.national_run_status_pie);
            // The farm pie starts with all eight counts at zero, so its center reads "0台".
            initHopeFarmRunStatusPie(0,0,0,0,0,0,0,0,0);
            mRunText = child03View.findViewById(R.id.run_text);
            mRunPercent = child03View.findViewById(R.id.run_percent);
            mStartText = child03View.findViewById(R.id.start_text);
            mStartPercent = child03View.findViewById(R.id.start_percent);
            mBrakeText = child03View.findViewById(R.id.brake_text);
            mBrakePercent = child03View.findViewById(R.id.brake_percent);
            mTroubleStopText = child03View.findViewById(R.id.trouble_stop_text);
            mTroubleStopPercent = child03View.findViewById(R.id.trouble_stop_percent);
            mIdleText = child03View.findViewById(R.id.idle_text);
            mIdlePercent = child03View.findViewById(R.id.idle_percent);
            mWeatherStopText = child03View.findViewById(R.id.weather_stop_text);
            mWeatherStopPercent = child03View.findViewById(R.id.weather_stop_percent);
            mMaintenanceText = child03View.findViewById(R.id.maintenance_text);
            mMaintenancePercent = child03View.findViewById(R.id.maintenance_percent);
            mOfflineText = child03View.findViewById(R.id.offline_text);
            mOfflinePercent = child03View.findViewById(R.id.offline_percent);

            if(this.flag == 3) {
                pieTitle01.setText("所有电站运行状态");
                pieTitle02.setText("所有设备运行状态");
            }
            if(this.flag == 4) {
                pieTitle01.setText("场站设备在线比例");
                pieTitle02.setText("场站设备运行状态");
            }
        }

        // The order added here is the page order, matching page1Dot to page3Dot.
        pageList.add(child01View);
        pageList.add(child02View);
        pageList.add(child03View);

        // Only flag 4 gets a fourth page, the problem list, and shows the fourth dot. child01View
        // is reused as a temporary here, after the first page has already been added.
        if(this.flag == 4){
            this.page4Dot.setVisibility(View.VISIBLE);
            child01View = LayoutInflater.from(mContext).inflate(R.layout.hopefarm_national_overview_child_04, null);
            mProblemListView = child01View.findViewById(R.id.overview_problem_list);
            mProblemAdapter = new listAdapter();
            mProblemListView.setAdapter(mProblemAdapter);
            pageList.add(child01View);
        }

        // The adapter is set only after pageList is complete, because getCount reads its size.
        nationalOverview.setAdapter(new pageAdapter());
        // onPageSelected marks the dot for the selected position and clears the other three;
        // position 3 occurs only when there are four pages.
        nationalOverview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected (int position) {

                if (position==0) {
                    page1Dot.setImageResource(R.drawable.dot_selected);
                    page2Dot.setImageResource(R.drawable.dot_normal);
                    page3Dot.setImageResource(R.drawable.dot_normal);
                    page4Dot.setImageResource(R.drawable.dot_normal);

                }
                if (position==1) {
                    page2Dot.setImageResource(R.drawable.dot_selected);
                    page1Dot.setImageResource(R.drawable.dot_normal);
                    page3Dot.setImageResource(R.drawable.dot_normal);
                    page4Dot.setImageResource(R.drawable.dot_normal);
                }
                if (position==2) {
                    page3Dot.setImageResource(R.drawable.dot_selected);
                    page2Dot.setImageResource(R.drawable.dot_normal);
                    page1Dot.setImageResource(R.drawable.dot_normal);
                    page4Dot.setImageResource(R.drawable.dot_normal);
                }
                if (position==3) {
                    page4Dot.setImageResource(R.drawable.dot_selected);
                    page3Dot.setImageResource(R.drawable.dot_normal);
                    page2Dot.setImageResource(R.drawable.dot_normal);
                    page1Dot.setImageResource(R.drawable.dot_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // No statistics type is checked at first, so the chart page stays empty until the
                // user checks one or starts dragging. The first drag checks the hourly button,
                // which fires onCheckedChanged and loads today's hourly power.
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    if(mGenerationStaticsRG.getCheckedRadioButtonId() == -1){
                        perHourRb.setChecked(true);
                    }
                }
            }
        });
        // Finishes the whole host activity rather than removing this fragment.
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Stores the checked button in radioButtonID, which onClick, the picker and mJniCallback
        // all switch on. It then resets the date text to the current period and requests that
        // period's data.
        mGenerationStaticsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                radioButtonID = id;
                switch (id){
                    case R.id.perhour_rb:
                        Date date = new Date();
                        // Hourly charts are keyed by day, daily charts by month and monthly charts
                        // by year; the pattern written here is the one the step buttons and the
                        // picker parse back.
                        String perhourDate = getTime(date,"yyyy-MM-dd");
                        dateTimeTextView.setText(perhourDate);
                        // The hourly query time is DateUtils.getEndTimeOfDay divided by 1000 and
                        // cast to int, which is the same seconds scale onClick and the picker use
                        // when they send the last second of the chosen day.
                        int querryTime = (int) (DateUtils.getEndTimeOfDay()/1000);
                        getActivePower(userID,querryTime);
                        break;
                    case R.id.perday_rb:
                        date = new Date();
                        String perdayDate = getTime(date,"yyyy-MM");
                        dateTimeTextView.setText(perdayDate);
                        querryTime =(int) (date.getTime()/1000);
                        // freq 1, 2 and 0 pair with the per-day, per-month and per-year buttons.
                        // The 603 case in mJniCallback picks the chart by radioButtonID again, not
                        // by freq.
                        byte freq = 1;
                        getAllStationElcStatistic(querryTime,userID, freq);
                        break;
                    case R.id.permonth_rb:
                        date = new Date();
                        String permenthDate = getTime(date,"yyyy");
                        dateTimeTextView.setText(permenthDate);
                        querryTime =(int) (date.getTime()/1000);
                        freq = 2;
                        getAllStationElcStatistic(querryTime,userID, freq);
                        break;
                    case R.id.peryear_rb:
                        date = new Date();
                        // The yearly view has no date to step, so its text is cleared, and onClick
                        // and the picker do nothing for it.
                        dateTimeTextView.setText("");
                        querryTime =(int) (date.getTime()/1000);
                        freq = 0;
                        getAllStationElcStatistic(querryTime,userID, freq);
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts the one-second refresh; it has to come after every page view is bound, because
        // the first tick writes to them.
        handler.post(count);

    }

    /**
     * Draws a six-slice pie whose slices and colors are added in the same order, so index i of
     * values matches index i of colors. The center shows the sum of the six counts followed by
     * unit; for example, run 3, trouble 1 and the rest 0 with unit "台" gives "4台". Slice values,
     * touch and the legend are turned off.
     */
    private void initRunStatusPie(int run,int trouble,int idle,int warningrun,int waringidle,int offline,PieChart pieChart,String unit){
        ArrayList<Integer> colors = new ArrayList();
        // 饼状图数据
        ArrayList<PieEntry> values=new ArrayList<>();

        PieEntry pieEntry1=new PieEntry(run, 0);
        values.add(pieEntry1);
        colors.add(0xFF2ECC71);//绿色

        PieEntry pieEntry2=new PieEntry(trouble, 1);
        values.add(pieEntry2);
        colors.add(0xFFFF525E);//红色

        PieEntry pieEntry3=new PieEntry(idle, 2);
        values.add(pieEntry3);
        colors.add(0xFF5867C3);//紫色

        PieEntry pieEntry4=new PieEntry(warningrun, 3);
        values.add(pieEntry4);
        colors.add(0xFFFFAA00);//橙色

        PieEntry pieEntry5=new PieEntry(waringidle, 4);
        values.add(pieEntry5);
        colors.add(0xFFFFDB03);//黄色

        PieEntry pieEntry6=new PieEntry(offline, 5);
        values.add(pieEntry6);
        colors.add(0xFFE7E7ED);//浅灰色

        // 构造一个使用饼状图的效果数据
        PieDataSet pieDataSet = new PieDataSet(values,"");
        // 设置饼状图的颜色列表
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(false);
        // 构造饼状图数据
        PieData pieData=new PieData(pieDataSet);

        pieChart.setHoleRadius(60f);//饼状图中间圆半径
        pieChart.setDrawCenterText(true);
        Legend mLegend = pieChart.getLegend();//设置比例图
        pieChart.setCenterText(""+(run+trouble+idle+warningrun+waringidle+offline)+unit);

        pieChart.setData(pieData);
        pieChart.setDescription(null);
        pieChart.invalidate();
        pieChart.setTouchEnabled(false);
        mLegend.setEnabled(false);

    }

    /**
     * Eight-slice version for the farm layouts, always drawn on runStatusPie. Unlike
     * initRunStatusPie, the center shows total as given instead of a sum, so callers pass the sum
     * of the eight counts. The slice order, run through offline, is the reverse of the state codes
     * 7 to 0 that HandleOverviewData counts for flag 4.
     */
    private void initHopeFarmRunStatusPie(int total,int run,int start,int brake,int troublestop,int idle,int weatherstop,int maintenance,int offline){

        ArrayList<Integer> colors = new ArrayList();
        // 饼状图数据
        ArrayList<PieEntry> values=new ArrayList<>();

        PieEntry pieEntry1=new PieEntry(run, 0);
        values.add(pieEntry1);
        colors.add(0xFF2ECC71);//绿色

        PieEntry pieEntry2=new PieEntry(start, 1);
        values.add(pieEntry2);
        colors.add(0xFF00C5DC);//蓝色

        PieEntry pieEntry3=new PieEntry(brake, 2);
        values.add(pieEntry3);
        colors.add(0xFF5867C3);//紫色

        PieEntry pieEntry4=new PieEntry(troublestop, 3);
        values.add(pieEntry4);
        colors.add(0xFFFF525E);//红色

        PieEntry pieEntry5=new PieEntry(idle, 4);
        values.add(pieEntry5);
        colors.add(0xFFFFAA00);

        PieEntry pieEntry6=new PieEntry(weatherstop, 5);
        values.add(pieEntry6);
        colors.add(0xFFFFDB03);//黄色

        PieEntry pieEntry7=new PieEntry(maintenance, 6);
        values.add(pieEntry7);
        colors.add(0xFF8C8380);

        PieEntry pieEntry8=new PieEntry(offline, 7);
        values.add(pieEntry8);
        colors.add(0xFFE7E7ED);//浅灰色

        // 构造一个使用饼状图的效果数据
        PieDataSet pieDataSet = new PieDataSet(values,"");
        // 设置饼状图的颜色列表
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(false);
        // 构造饼状图数据
        PieData pieData=new PieData(pieDataSet);

        runStatusPie.setHoleRadius(60f);//饼状图中间圆半径
        runStatusPie.setDrawCenterText(true);
        Legend mLegend = runStatusPie.getLegend();//设置比例图
        // For example, a total of 12 shows "12台".
        runStatusPie.setCenterText(total+"台");
        runStatusPie.setData(pieData);
        runStatusPie.setDescription(null);
        runStatusPie.invalidate();
        runStatusPie.setTouchEnabled(false);
        mLegend.setEnabled(false);

    }

    /**
     * Rebuilds the first and third pages from one overview snapshot, using local counters only, so
     * no value carries over from the previous tick.
     */
    private void HandleOverviewData(HopeViewOverviewBean overviewData)
    {
        // hopeviewMain is non-null only for flags 1 and 3, so the other flags take the file from
        // the wind field host. The file's CFG entries supply the middle-range unit labels below.
        BasicParamFileBean basicParamFile = hopeviewMain != null ? hopeviewMain.mStationParamFile : windfieldMain.mStationParamFile;
        
        // Every number is shown with two decimals; for example, 1234.5 becomes "1234.50".
        DecimalFormat df = new DecimalFormat("#0.00");

        if(flag == 1 || flag == 2) {
            // Everything starts at zero, so a snapshot that fills nothing draws zeros instead of
            // the previous tick's values.
            double  currentPower = 0;
            double  totalPower = 0;
            int staConvRunNum = 0;
            int staConvStopNum  = 0;
            int staConvIdleNum  = 0;
            int staConvAlarmRunNum = 0;
            int staConvAlarmStopNum= 0;
            int staConvOfflineNum   = 0;
            int convRunNum = 0;
            int convStopNum = 0;
            int convIdleNum = 0;
            int convAlarmRunNum = 0;
            int convAlarmStopNum = 0;
            int convOfflineNum = 0;
            double dayKWh = 0;
            double totalKWh = 0;
            if(this.flag == 1) {
                // Only a snapshot with exactly one field fills the flag 1 figures; with any other
                // field count the counters stay zero and both pies below are redrawn empty.
                if (overviewData.WindFieldNum == 1) {
                    WindFieldBasicParamsBean wfBasicParams = overviewData.WindFieldBasicParams[0];
                    // The first block needs indexes up to 12, the second indexes 13 to 18.
                    if (wfBasicParams.ParamValues.length > 12) {
                        // Station slices take run from index 2, trouble from 4, idle from 3,
                        // alarm-run from 6, alarm-stop from 7 and offline from 5. The unit slices
                        // use the same pattern shifted by 11, from 13 to 18.
                        currentPower = currentPower + wfBasicParams.ParamValues[0];
                        staConvRunNum = staConvRunNum + wfBasicParams.ParamValues[2];
                        staConvStopNum = staConvStopNum + wfBasicParams.ParamValues[4];
                        staConvIdleNum = staConvIdleNum + wfBasicParams.ParamValues[3];
                        staConvAlarmRunNum = staConvAlarmRunNum + wfBasicParams.ParamValues[6];
                        staConvAlarmStopNum = staConvAlarmStopNum + wfBasicParams.ParamValues[7];
                        staConvOfflineNum = staConvOfflineNum + wfBasicParams.ParamValues[5];
                        dayKWh = dayKWh + wfBasicParams.ParamValues[8];
                        totalKWh = totalKWh + wfBasicParams.ParamValues[11];
                        totalPower = totalPower + wfBasicParams.ParamValues[12];

                        if (wfBasicParams.ParamValues.length > 18) {
                            convRunNum = convRunNum + wfBasicParams.ParamValues[13];
                            convStopNum = convStopNum + wfBasicParams.ParamValues[15];
                            convIdleNum = convIdleNum + wfBasicParams.ParamValues[14];
                            convAlarmRunNum = convAlarmRunNum + wfBasicParams.ParamValues[17];
                            convAlarmStopNum = convAlarmStopNum + wfBasicParams.ParamValues[18];
                            convOfflineNum = convOfflineNum + wfBasicParams.ParamValues[16];
                        }
                    }

                    /*
                    总发电量		<=1e6			kWh
                                   1e6-1e9		MWh
                                 1e9以上		GWh
                    当前功率		<=1e6			kW
                                       1e6-1e9		MW
                                     1e9以上		GW
                     */
                    if(currentPower > 1e9){
                        // Raw power is scaled by 100 in every branch: the kW branch divides by
                        // 100, the MW branch by 1e5 and the GW branch by 1e8. For example, 250000
                        // shows "2500.00 kW" and 5e7 shows "500.00 MW".
                        currentPowerText.setText(df.format(currentPower/1e8));
                        currentPowerUnitText.setText("GW");
                    }else if(currentPower > 1e6 && currentPower < 1e9){
                        currentPowerText.setText(df.format(currentPower/1e5));
                        currentPowerUnitText.setText("MW");
                    } else{
                        currentPowerText.setText(df.format(currentPower/100));
                        currentPowerUnitText.setText("kW");
                    }

                    // Total power uses different steps. Above 1e7 it is divided by 1e6 as GW,
                    // above 1e5 it is divided by 1e3 with the unit from CFG[12], and otherwise the
                    // raw value is shown as kW; for example, 2e6 shows "2000.00".
                    if(totalPower > 1e7){
                        totalPowerText.setText(df.format(totalPower/1e6));
                        totalPowerUnitText.setText("GW");
                    }else if(totalPower > 1e5 && totalPower <= 1e7){
                        totalPowerText.setText(df.format(totalPower/1e3));
                        totalPowerUnitText.setText(basicParamFile.CFG[12].strUnit);
                    } else{
                        totalPowerText.setText(df.format(totalPower));
                        totalPowerUnitText.setText("kW");
                    }

                    // Day generation and its two derived figures share one scale. Above 1e6 the
                    // raw value is divided by 1e5 with the CFG[8] unit and tonnes; otherwise it is
                    // divided by 100 with kWh and kg. For example, 250000 gives "2500.00 kWh", CO2
                    // "2492.50 kg" and coal "1000.00 kg".
                    if(dayKWh > 1e6){
                        dayGenerationText.setText(df.format(dayKWh/1e5));
                        todayGenerationUnitText.setText(basicParamFile.CFG[8].strUnit);

                        dayCo2Text.setText(df.format(dayKWh/1e5 * 0.997));
                        dayCo2UnitText.setText("t");

                        dayCoalText.setText(df.format(dayKWh/1e5 * 0.4));
                        dayCoalUnitText.setText("t");
                    } else{
                        dayGenerationText.setText(df.format(dayKWh/100.00));
                        todayGenerationUnitText.setText("kWh");

                        dayCo2Text.setText(df.format(dayKWh/100 * 0.997));
                        dayCo2UnitText.setText("kg");

                        dayCoalText.setText(df.format(dayKWh/100 * 0.4));
                        dayCoalUnitText.setText("kg");
                    }
                    // Total generation has three steps. Above 1e9 it is divided by 1e8 as GWh with
                    // Kt; above 1e6 it is divided by 1e5 with the CFG[11] unit and t; otherwise it
                    // is divided by 100 as kWh with kg. For example, 3e6 gives "30.00", CO2 "29.91
                    // t" and coal "12.00 t".
                    if(totalKWh > 1e9){
                        totalKWhText.setText(df.format(totalKWh/1e8));
                        totalGenerationUnitText.setText("GWh");

                        totalCo2Text.setText(df.format(totalKWh/1e8 * 0.997));
                        totalCo2UnitText.setText("Kt");

                        totalCoalText.setText(df.format(totalKWh/1e8 * 0.4));
                        totalCoalUnitText.setText("Kt");
                    } else if(totalKWh > 1e6 && totalKWh <=1e9){
                        totalKWhText.setText(df.format(totalKWh/1e5));
                        totalGenerationUnitText.setText(basicParamFile.CFG[11].strUnit);

                        totalCo2Text.setText(df.format(totalKWh/1e5 * 0.997));
                        totalCo2UnitText.setText("t");

                        totalCoalText.setText(df.format(totalKWh/1e5 * 0.4));
                        totalCoalUnitText.setText("t");
                    } else{
                        totalKWhText.setText(df.format(totalKWh/100));
                        totalGenerationUnitText.setText("kWh");

                        totalCo2Text.setText(df.format(totalKWh/100 * 0.997));
                        totalCo2UnitText.setText("kg");

                        totalCoalText.setText(df.format(totalKWh/100 * 0.4));
                        totalCoalUnitText.setText("kg");
                    }

                    // Income always uses the raw value divided by 100, whatever unit the
                    // generation text switched to; for example, dayKWh 250000 gives "1750.00".
                    dayIncomeText.setText(df.format(dayKWh/100.00*0.7));
                    totalIncomeText.setText(df.format(totalKWh/100.00*0.7));
                }
            }

            // Runs for flags 1 and 2 on every tick, so both pies and all twelve labels are
            // rewritten each second, with zeros wherever nothing was summed above.
            initRunStatusPie(staConvRunNum,staConvStopNum,staConvIdleNum,staConvAlarmRunNum,staConvAlarmStopNum,staConvOfflineNum,staRunStatusPie,"个");
            staRunText.setText( "" + staConvRunNum);
            staTroubleText.setText("" + staConvStopNum);
            staIdleText.setText("" + staConvIdleNum);
            staWarningRunText.setText("" + staConvAlarmRunNum);
            staWarningIdleText.setText("" + staConvAlarmStopNum);
            staOfflineText.setText("" + staConvOfflineNum);

            initRunStatusPie(convRunNum,convStopNum,convIdleNum,convAlarmRunNum,convAlarmStopNum,convOfflineNum,runStatusPie,"台");
            runText.setText( "" + convRunNum);
            troubleText.setText("" + convStopNum);
            idleText.setText("" + convIdleNum);
            warningRunText.setText("" + convAlarmRunNum);
            warningIdleText.setText("" + convAlarmStopNum);
            offlineText.setText("" + convOfflineNum);
        }
        // In the farm layouts the eight state counts come from field parameters for flag 3 and
        // from per-turbine states for flag 4. Both then feed the shared pie and percentage code at
        // the end.
        if(this.flag == 3 || this.flag ==4){
            int run = 0;
            int start = 0;
            int brake = 0;
            int troubleStop = 0;
            int idle = 0;
            int weatherStop = 0;
            int maintenance = 0;
            int offline = 0;
            double totalKWh  = 0;
            float windSpeed = 0;
            float totalkW = 0;
            if(this.flag == 3) {
                // Sums the farm state counts across every wind field; the parameter indexes run in
                // reverse order of the states, with index 0 offline and index 7 run, and index 12
                // holds the total kWh.
                for (int i = 0; i < overviewData.WindFieldNum; i++) {
                    // A field whose array holds 12 or fewer values adds nothing to any count.
                    WindFieldBasicParamsBean wfBasicParams = overviewData.WindFieldBasicParams[i];
                    if (wfBasicParams.ParamValues.length > 12) {
                        run = run + wfBasicParams.ParamValues[7];
                        start = start + wfBasicParams.ParamValues[6];
                        brake = brake + wfBasicParams.ParamValues[5];
                        troubleStop = troubleStop + wfBasicParams.ParamValues[4];
                        idle = idle + wfBasicParams.ParamValues[3];
                        weatherStop = weatherStop + wfBasicParams.ParamValues[2];
                        maintenance = maintenance + wfBasicParams.ParamValues[1];
                        offline = offline + wfBasicParams.ParamValues[0];
                        totalKWh = totalKWh + wfBasicParams.ParamValues[12];
                    }
                }
                // Summed field totals are divided by 1e5 with no unit switching; for example,
                // 4.2e6 shows "42.00".
                totalKWhText.setText(df.format(totalKWh/1e5));
                mWindSpeedText.setText(df.format(windSpeed/overviewData.WindFieldNum));
                mTotalKWText.setText(df.format(totalkW));
                // For flag 3, max and progress are both the field count, so the bar is full
                // whenever there is at least one field.
                mOnlineProgress.setMax(overviewData.WindFieldNum);
                mOnlineProgress.setProgress(overviewData.WindFieldNum );
                mTotalNumText.setText("场站总数 "+overviewData.WindFieldNum);
            }
            if(this.flag == 4) {
                // Cleared at the start of each tick before the turbines are counted, and the
                // adapter is told to redraw afterwards.
                problemList.clear();
                for (int i = 0; i < overviewData.ConvNum; i++) {
                    WindTurbineBasicParamsBean convBasicParams = overviewData.WindTurbineBasicParams[i];
                    // Each turbine adds one to the count for its ConvRunState, from 0 for offline
                    // up to 7 for run. A state outside 0 to 7 is counted nowhere, so totalNum
                    // below can be less than ConvNum.
                    switch (convBasicParams.ConvRunState){
                        case 0:
                            offline++;
                            break;
                        case 1:
                            maintenance++;
                            break;
                        case 2:
                            weatherStop++;
                            break;
                        case 3:
                            idle++;
                            break;
                        case 4:
                            troubleStop++;
                            break;
                        case 5:
                            brake++;
                            break;
                        case 6:
                            start++;
                            break;
                        case 7:
                            run++;
                            break;

                        default:
                            break;
                    }
                    int convID = convBasicParams.ConvID;
                    String convName = "";
                    // Pads the ID to three digits: 7 becomes "F007", 42 "F042" and 123 "F123".
                    if (convID < 10) {
                        convName = "F00" + convID;
                    } else if (convID >= 10 && convID < 100){
                        convName = "F0" + convID;
                    } else{
                        convName = "F" + convID;
                    }
                    for (int j = 49; j < 69 && j < convBasicParams.ParamArray.length; j++) {
                        int paramValue = convBasicParams.ParamArray[j];
                    }
                }
                mProblemAdapter.notifyDataSetChanged();
                // The overall total comes from index 12 of the snapshot's own ParamArray when that
                // array is non-empty; otherwise it stays 0.
                if(overviewData.ParamArray.length > 0) {
                    totalKWh = overviewData.ParamArray[12];
                }
                totalKWhText.setText(df.format(totalKWh/1e5));
                mOnlineProgress.setMax(overviewData.ConvNum);
                // A turbine counts as online in every state except 0. For example, with ConvNum 20
                // and 3 offline, the bar reads 17 of 20, online "85.00%" and offline "15.00%".
                mOnlineProgress.setProgress(overviewData.ConvNum - offline);
                mTotalNumText.setText("风机总数 "+overviewData.ConvNum);
                mOnlinePercentText.setText(df.format((overviewData.ConvNum - offline)/(double)overviewData.ConvNum*100)+"%");
                mOfflinePercentText.setText(df.format(offline/(double)overviewData.ConvNum*100)+"%");
            }
            // The percentages below divide by this sum in double arithmetic; for example, run 3 of
            // 12 gives "25.00%". With a sum of 0 each division is 0/0.0, which is NaN, and
            // DecimalFormat prints its NaN symbol.
            int totalNum = run+start+brake+troubleStop+idle+weatherStop+maintenance+offline;
            initHopeFarmRunStatusPie(totalNum,run,start,brake,troubleStop,idle,weatherStop,maintenance,offline);
            mRunText.setText( String.valueOf(run));
            mRunPercent.setText(df.format(run/(double)totalNum*100)+"%");
            mStartText.setText( String.valueOf(start));
            mStartPercent.setText(df.format(start/(double)totalNum*100)+"%");
            mBrakeText.setText(String.valueOf(brake));
            mBrakePercent.setText(df.format(brake/(double)totalNum*100)+"%");
            mTroubleStopText.setText(String.valueOf(troubleStop));
            mTroubleStopPercent.setText(df.format(troubleStop/(double)totalNum*100)+"%");
            mIdleText.setText(String.valueOf(idle));
            mIdlePercent.setText(df.format(idle/(double)totalNum*100)+"%");
            mWeatherStopText.setText( String.valueOf(weatherStop));
            mWeatherStopPercent.setText(df.format(weatherStop/(double)totalNum*100)+"%");
            mMaintenanceText.setText( String.valueOf(maintenance));
            mMaintenancePercent.setText(df.format(maintenance/(double)totalNum*100)+"%");
            mOfflineText.setText(String.valueOf(offline));
            mOfflinePercent.setText(df.format(offline/(double)totalNum*100)+"%");

        }
    }

    /**
     * Replaces whatever is in the chart frame with nextFragment through this fragment's
     * FragmentManager. The isAdded check skips replies that arrive while the fragment is not
     * attached.
     */
    public void switchContent(Fragment nextFragment){
        if(isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.power_generation_chart_frame_layout, nextFragment);
            fragmentTransaction.commit();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh here because the views it writes belong to the hierarchy being
        // destroyed; a new onCreateView posts it again through initView.
        handler.removeCallbacks(count);
    }

    /*--------------------------------------------------------------*/
    /*	@brief  退出时将消息回调注销 							*/
    /*--------------------------------------------------------------*/

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered in onDestroy rather than onDestroyView, so replies that arrive between the
        // two still reach mJniCallback and then pass the isAdded check in switchContent.
        removeCallback("HopeViewNationalOverviewFragment");

        // Unbinds the service that BindService bound in onCreateView, after the callback has been
        // removed.
        unBindService();
    }

    /*--------------------------------------------------------------*/
    /*	@brief  OnClick回调函数										*/
    /*			日期加减按钮及日期文本点击处理						*/
    /*--------------------------------------------------------------*/
    @Override
    public void onClick(View v)
    {
        // For the yearly type, or before any type is checked, no case sets dateString, so the date
        // text is cleared.
        long choseTime= 0;
        String dateString = "";
        switch (v.getId())
        {
            case R.id.date_time_minus:
                switch (radioButtonID){
                    case R.id.perhour_rb:
                        // Steps back one day in seconds. If the text shows day D, querryTime is
                        // D's timestamp minus 86400, and endTime adds 86399 to reach the last
                        // second of that earlier day. The request sends endTime, while the text
                        // shows querryTime formatted.
                        int querryTime = DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(),"yyyy-MM-dd")-86400;
                        int endTime = querryTime+86400-1;
                        choseTime = querryTime*1000L;
                        dateString = getTime(new Date(choseTime),"yyyy-MM-dd");
                        getActivePower(userID,endTime);
                        break;
                    case R.id.perday_rb:
                        // Month and year steps go through DateUtils, and the seconds it returns
                        // are both formatted into the text and sent as the query time.
                        querryTime = DateUtils.getPreMonth(dateTimeTextView.getText().toString(),"yyyy-MM");

                        choseTime = querryTime*1000L;
                        dateString = getTime(new Date(choseTime),"yyyy-MM");
                        byte freq = 1;
                        getAllStationElcStatistic(querryTime,userID,freq);
                        break;
                    case R.id.permonth_rb:
                        querryTime = DateUtils.getPreYear(dateTimeTextView.getText().toString(),"yyyy");
                        choseTime = querryTime*1000L;
                        dateString = getTime(new Date(choseTime),"yyyy");
                        freq = 2;
                        getAllStationElcStatistic(querryTime,userID,freq);
                        break;
                    case R.id.peryear_rb:
                        break;
                    default:
                        break;
                }
                // Written after every case, so the text shows the period that was just requested.
                dateTimeTextView.setText(dateString);
                break;
            case R.id.date_time_add:
                switch (radioButtonID){
                    case R.id.perhour_rb:
                        // Same as the minus case, but one day forward.
                        int querryTime = DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(),"yyyy-MM-dd")+86400;
                        int endTime = querryTime+86400-1;
                        choseTime = querryTime*1000L;
                        dateString = getTime(new Date(choseTime),"yyyy-MM-dd");
                        getActivePower(userID,endTime);
                        break;
                    case R.id.perday_rb:
                        querryTime = DateUtils.getNextMonth(dateTimeTextView.getText().toString(),"yyyy-MM");
                        choseTime = querryTime*1000L;
                        dateString = getTime(new Date(choseTime),"yyyy-MM");
                        byte freq = 1;
                        getAllStationElcStatistic(querryTime,userID,freq);
                        break;
                    case R.id.permonth_rb:
                        querryTime = DateUtils.getNextYear(dateTimeTextView.getText().toString(),"yyyy");
                        choseTime = querryTime*1000L;
                        dateString = getTime(new Date(choseTime),"yyyy");
                        freq = 2;
                        getAllStationElcStatistic(querryTime,userID,freq);
                        break;
                    case R.id.peryear_rb:
                        break;
                    default:
                        break;
                }
                dateTimeTextView.setText(dateString);
                break;
            case R.id.datetime_text:
                switch (radioButtonID){
                    case R.id.perhour_rb:
                        // Builds a new picker on every tap, with columns and format matching the
                        // checked type, then shows it; onTimeSelect handles the chosen date.
                        initTimePicker(type_day,"yyyy-MM-dd");
                        pvTime.show(v);
                        break;
                    case R.id.perday_rb:
                        initTimePicker(type_month,"yyyy-MM");
                        pvTime.show(v);
                        break;
                    case R.id.permonth_rb:
                        initTimePicker(type_year,"yyyy");
                        pvTime.show(v);
                        break;
                    case R.id.peryear_rb:
                        break;
                    default:
                        break;
                }
                break;
            default :
                break;
        }


    }

    /*--------------------------------------------------------------*/
    /*	@brief  获取所有场站在指定时间段内的发电量统计信息			*/
    /*--------------------------------------------------------------*/
    private void getAllStationElcStatistic(int querryTime,int userID,byte freq) {

        //发送发电量请求
        CommServerInterface.INSTANCE.hwclient_GetAllStationElcTable(querryTime,userID,freq,mJniService);
    }
    /*--------------------------------------------------------------*/
    /*	@brief  请求有功功率信息								*/
    /*--------------------------------------------------------------*/
    private void getActivePower(int id, int querryTime) {

        //序列号暂设为空
        String acSerialNumber = "";
        // Always asks for station STATION_ID_0 with an empty serial number; mJniCallback shows the
        // reply only when its field ID is that same station.
        CommServerInterface.INSTANCE.hwclient_GetActivePowerTable(STATION_ID_0,id,acSerialNumber,querryTime,mJniService);
    }

    /*--------------------------------------------------------------*/
    /*	@brief  初始化时间选择器 										*/
    /*   	@param	type   初始化时间选择器时会跳转到相应的type			*/
    /*  	@param	dateFormat   获得时间选择器选择后的时间字符串类型	*/
    /*--------------------------------------------------------------*/
    private TimePickerView pvTime;
    /**
     * Column flags for TimePickerBuilder.setType, in year, month, day, hour, minute, second order:
     * the day picker shows year to day, the month picker year and month, and the year picker only
     * the year.
     */
    private boolean[] type_day = new boolean[]{true, true, true, false, false, false};
    private boolean[] type_month = new boolean[]{true, true, false, false, false, false};
    private boolean[] type_year = new boolean[]{true, false, false, false, false, false};
    /**
     * Stays 0 until something in the statistics group is first checked, and 0 matches none of the
     * button IDs that the switches test.
     */
    private int radioButtonID;
    /**
     * Replaces pvTime with a new dialog-style picker. onClick calls this before pvTime.show
     * because pvTime is null until the first call.
     */
    private void initTimePicker(boolean[] type, final String dateFormat)
    {
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                // The picked date is formatted with the same pattern the text already uses, so the
                // step buttons can parse it back later.
                String dateString = getTime(date,dateFormat);
                dateTimeTextView.setText(dateString);
                byte freq;
                switch (radioButtonID) {
                    case R.id.perhour_rb:
                        // For the hourly type, the formatted day is parsed back to its timestamp
                        // and the query uses that day's last second, as in onClick; the other
                        // types send the picked time itself.
                        int querryTime = DateUtils.dateToTimeStamp(dateString,dateFormat);
                        int endTime = querryTime+86400-1;
                        getActivePower(userID,endTime);
                        break;
                    case R.id.perday_rb:
                        querryTime = (int)(date.getTime()/1000);
                        freq = 1;
                        getAllStationElcStatistic(querryTime,userID,freq);
                        break;
                    case R.id.permonth_rb:
                        querryTime = (int)(date.getTime()/1000);
                        freq = 2;
                        getAllStationElcStatistic(querryTime,userID,freq);
                        break;
                    case R.id.peryear_rb:
                        break;
                    default:
                        break;
                }
            }
        })
        .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date)
            {

            }
        })
        .setType(type)
        .isDialog(true)
        .addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.i("pvTime", "onCancelClickListener");
            }
        })
        .setItemVisibleCount(5)
        .setLineSpacingMultiplier(2.0f)
        .isAlphaGradient(true)
        .build();

        // Pins the dialog to the bottom with a slide animation and a light dim. If either the
        // dialog or its window is null, the picker keeps its default placement.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null)
        {
            // MATCH_PARENT width with zero side margins makes the picker content span the screen
            // width at the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null)
            {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }
    /*--------------------------------------------------------------*/
    /*	@brief  将获得的 Date 类型时间转换为String类型时间				*/
    /*   	@param	date   待转换的时间							*/
    /*  	@param	dateFormat   需要类型								*/
    /*--------------------------------------------------------------*/
    private String getTime(Date date,String dateFormat) {

        // Uses the device's default locale; every dateFormat passed in is one of the three
        // patterns used for the date text.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);

        return format.format(date);
    }

    /*--------------------------------------------------------------*/
    /*	@brief  首页Adapter											*/
    /*   	@return	子页面的个数								*/
    /*  	@return	显示该页对应子页面							      */
    /*--------------------------------------------------------------*/
    private class pageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Three pages, or four for flag 4, fixed once initView has filled pageList.
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ((ViewPager) container).addView(pageList.get(position));

            // Adds the view built in initView instead of inflating a new one, so the pager gets
            // the same view object back each time it revisits a position.
            return pageList.get(position);
        }

        /**
         * Only detaches the view; it stays in pageList, with its bound fields, for the next
         * instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(pageList.get(position));
        }

    }

     /**
      * Handles native replies by MsgCode. radioButtonID decides which chart a 603 reply becomes,
      * so a reply is shown in whichever mode is checked when it arrives, not the mode that sent
      * the request.
      */
     private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {

            switch (MsgCode){
                case 603://所有场站发电量统计
                    // Hourly data arrives as 609, so a 603 reply is ignored while the hourly type
                    // is checked. Every other type builds a new chart fragment from the raw result
                    // and replaces the previous chart.
                    switch (radioButtonID){
                        case R.id.perhour_rb:
                            break;
                        case R.id.perday_rb:
                            mPerdayChartFragment = new HopeViewPerdayChartFragment(STATION_ID_0,result);
                            switchContent(mPerdayChartFragment);
                            mPerdayChartFragment = null;
                            break;
                        case R.id.permonth_rb:
                            mPermonthChartFragment = new HopeViewPermonthChartFragment(STATION_ID_0,result);
                            switchContent(mPermonthChartFragment);
                            mPermonthChartFragment = null;
                            break;
                        case R.id.peryear_rb:
                            mPeryearChartFragment = new HopeViewPeryearChartFragment(STATION_ID_0,result);
                            switchContent(mPeryearChartFragment);
                            mPeryearChartFragment = null;
                            break;
                    }
                    break;

                case 609://有功功率数据
                    ActivePowerDataBean power = (ActivePowerDataBean)result;
                    // Only replies for STATION_ID_0, the one station getActivePower asks for,
                    // replace the chart.
                    if(power.lWindfieldID == STATION_ID_0) {
                        mPerhourChartFragment = new HopeViewPerhourChartFragment(STATION_ID_0, result);
                        switchContent(mPerhourChartFragment);
                        mPerhourChartFragment = null;
                    }
                    break;
            }

        }
    };

}
