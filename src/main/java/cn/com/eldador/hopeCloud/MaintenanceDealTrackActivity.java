/*
 * Shows one maintenance order: a header with the order's wind field, turbine and problem text, a
 * row of six role holders, and six swipeable list pages of track entries that are grouped by their
 * SubmitType. The launching intent supplies the order record, and a bound JNI service fetches
 * fresh data with message 803 (the order record) and 804 (its tracks) once binding succeeds and
 * again on each resume. setPermission decides which action buttons are shown, enabled and labelled
 * by comparing the logged-in user with the order's role holders and current handler. Those buttons
 * either open AdditionDataActivity or AppointHandlerActivity with a numeric flag, or confirm and
 * send a role hand-over (808). Attachment previews are requested per track (806). A single
 * JniCallback routes every reply back by message code.
 */
package cn.com.eldador.hopeCloud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.eldador.Common.AnalyseCommomRespone;
import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.UI.MoreTextView;
import cn.com.eldador.Utils.ImageUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.hopeCloud.bean.MaintenanceRoleBean;
import cn.com.eldador.hopeCloud.bean.TrackMaintenanceBean;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The screen is its own click listener for the eight header and action buttons, and it implements
 * NetStatusInterface with empty handlers, so network changes do not refresh anything here.
 */
public class MaintenanceDealTrackActivity extends BaseActivity implements View.OnClickListener,NetStatusInterface {
    private ImageView mBackBtn;
    private ImageView mMessageTrackBtn;

    private TextView mMaintenanceInfoText;

    private ImageView mMaintenanceStatusIcon;
    private TextView mMaintenanceTitle;
    private TextView mWindturboneSerialText;
    private TextView mMaintenanceCreateTime;
    private LinearLayout mUserIconGallery;

    private Button mAddSceneTrackBtn;
    private Button mAddDealTrackBtn;
    private Button mAppointSceneHandlerBtn;
    private Button mApplyMasterBtn;
    private Button mSubmitConclusionBtn;
    private Button mAddCurrentTrackBtn;

    private HorizontalScrollView mDetialTitle;
    private RadioGroup mBtnGroup;
    private RadioButton mSceneTrackBtn;
    private RadioButton mSceneServiceBtn;
    private RadioButton mServiceMasterBtn;
    private RadioButton mRDMasterBtn;
    private RadioButton mCheckResultBtn;
    private RadioButton mDealTrackBtn;
    private ViewPager mDetialPager;

    /**
     * Request reused for every 804 track fetch; onCreate fills it with the order's three
     * identifiers and it is never refreshed afterwards.
     */
    private MaintenanceBean mRequestBean;
    /**
     * Order record taken from the intent and then replaced by the first record of each successful
     * 803 reply; the gallery, the permissions and every outgoing request read their identifiers
     * from it.
     */
    private MaintenanceListRecord mMaintenance;
    /**
     * Last 804 reply; it stays null until the first one arrives, and the message-track button
     * refuses to open while it is null.
     */
    private MaintenanceBean mMaintenanceData;
    /**
     * userID comes from per-user preferences; roleID is a 0–5 position in the order's role chain,
     * or -1 when the user holds none. Both are set by setPermission and forwarded to child
     * screens.
     */
    private int userID;
    private int roleID;

    /**
     * Progress dialog shared by the 806 and 808 requests; every reply and error path dismisses
     * whichever one is showing.
     */
    private ProgressDialog mWait;

    /**
     * Each list below is handed to its adapter by reference, so HandleMaintenanceData must clear
     * and refill these same objects rather than assign new lists, or the pages would keep showing
     * stale data.
     */
    private ArrayList<TrackMaintenanceBean> mSceneTracks = new ArrayList<TrackMaintenanceBean>();
    private trackAdapter mSceneAdapter;
    private ArrayList<TrackMaintenanceBean> mSceneServiceTracks = new ArrayList<TrackMaintenanceBean>();
    private trackAdapter mSceneServiceAdapter;
    private ArrayList<TrackMaintenanceBean> mServiceMasterTracks = new ArrayList<TrackMaintenanceBean>();
    private trackAdapter mServiceMasterAdapter;
    private ArrayList<TrackMaintenanceBean> mRDMasterTracks = new ArrayList<TrackMaintenanceBean>();
    private trackAdapter mRDMasterAdapter;
    private ArrayList<TrackMaintenanceBean> mCheckTracks = new ArrayList<TrackMaintenanceBean>();
    private trackAdapter mCheckAdapter;
    private ArrayList<TrackMaintenanceBean> mDealTracks = new ArrayList<TrackMaintenanceBean>();
    private trackAdapter mDealAdapter;

    /**
     * Page views in tab order, with indices 0–5 matching the radio buttons and the onPageSelected
     * switch; pageAdapter serves these same six views every time instead of inflating new ones.
     */
    private ArrayList<View> pageList = new ArrayList<View>();

    /**
     * offset records how far this code itself has scrolled the tab strip; it is updated only by
     * onPageSelected and starts at 0.
     */
    private int scrollViewWidth = 0;
    private int offset = 0;

    /**
     * The launching intent must carry a MaintenanceListRecord under "maintenance", because every
     * later step dereferences it. The service is bound before initViews so that the callback
     * exists when BindServiceSuccess triggers the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance_deal_track_activity);

        BindService("MaintenanceDealTrackActivity",mJniCallback);
        mMaintenance = (MaintenanceListRecord) getIntent().getSerializableExtra("maintenance");
        mRequestBean = new MaintenanceBean();
        mRequestBean.WindFieldID = mMaintenance.WindFieldID;
        mRequestBean.ConvID = mMaintenance.ConvID;
        mRequestBean.MaintOrderID = mMaintenance.MaintOrderID;
        initViews();
    }

    /**
     * Runs once binding completes; together with onResume this means data is fetched by whichever
     * of the two sees a non-null mJniService, possibly both.
     */
    @Override
    protected void BindServiceSuccess() {
        if (mJniService != null) {
            getMaintenanceData();
        }
    }

    /**
     * Re-registering the callback under the same tag on every resume restores replies that onPause
     * detached. The re-fetch is also how the screen picks up changes made in AdditionDataActivity
     * or AppointHandlerActivity after returning, because onActivityResult does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this);
        setCallback("MaintenanceDealTrackActivity",mJniCallback);

        if (mJniService != null) {
            getMaintenanceData();
        }

    }

    /**
     * Callback and receiver are removed while paused, so replies that arrive in the background are
     * not delivered to this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
        removeCallback("MaintenanceDealTrackActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unBindService();
    }

    /**
     * Binds views, fills the header from the intent record, builds the six list pages, links the
     * pager with the radio tabs in both directions, and finally applies the button permissions.
     */
    private void initViews() {
        mBackBtn = (ImageView)findViewById(R.id.back);
        mMessageTrackBtn = (ImageView)findViewById(R.id.message_track_btn);
        mMaintenanceInfoText = (TextView)findViewById(R.id.maintenance_info_text);
        mMaintenanceStatusIcon = (ImageView)findViewById(R.id.maintenance_status);
        mMaintenanceTitle = (TextView)findViewById(R.id.maintenance_title);
        mWindturboneSerialText = (TextView)findViewById(R.id.windturbine_serialnumber_text);
        mMaintenanceCreateTime = (TextView)findViewById(R.id.maintenance_create_time);
        mUserIconGallery = (LinearLayout)findViewById(R.id.user_icon_gallery);

        mAddSceneTrackBtn = (Button)findViewById(R.id.add_scene_track_btn);
        mAddDealTrackBtn = (Button)findViewById(R.id.add_deal_track_btn);
        mAppointSceneHandlerBtn = (Button)findViewById(R.id.appoint_scene_handler_btn);
        mApplyMasterBtn = (Button)findViewById(R.id.apply_master_btn);
        mSubmitConclusionBtn = (Button)findViewById(R.id.submit_conclusion_btn);
        mAddCurrentTrackBtn = (Button)findViewById(R.id.add_current_track_btn);

        mDetialTitle = (HorizontalScrollView)findViewById(R.id.detial_title);
        mBtnGroup = (RadioGroup)findViewById(R.id.detial_buttonbar);
        mSceneTrackBtn = (RadioButton)findViewById(R.id.scene_track);
        mSceneServiceBtn = (RadioButton)findViewById(R.id.scene_service);
        mServiceMasterBtn = (RadioButton)findViewById(R.id.service_master);
        mRDMasterBtn = (RadioButton)findViewById(R.id.rd_master);
        mCheckResultBtn = (RadioButton)findViewById(R.id.check_result);
        mDealTrackBtn = (RadioButton)findViewById(R.id.deal_track);
        mDetialPager = (ViewPager)findViewById(R.id.detial_viewpager);

        mBackBtn.setOnClickListener(this);
        mMessageTrackBtn.setOnClickListener(this);
        mAddSceneTrackBtn.setOnClickListener(this);
        mAddDealTrackBtn.setOnClickListener(this);
        mAppointSceneHandlerBtn.setOnClickListener(this);
        mApplyMasterBtn.setOnClickListener(this);
        mSubmitConclusionBtn.setOnClickListener(this);
        mAddCurrentTrackBtn.setOnClickListener(this);

        // The turbine label zero-pads ConvID to three digits: 7 becomes "F007", 42 becomes "F042",
        // and 123 stays "F123".
        String windFieldName = DatabaseManager.getInstance(mContext).queryWindFieldName(0, mMaintenance.WindFieldID);
        String windTurbineIDText = null;
        if(mMaintenance.ConvID < 10){
            windTurbineIDText = "F00"+mMaintenance.ConvID;
        }else if(mMaintenance.ConvID >= 10 && mMaintenance.ConvID < 100){
            windTurbineIDText = "F0"+mMaintenance.ConvID;
        }else{
            windTurbineIDText = "F"+mMaintenance.ConvID;
        }

        mMaintenanceInfoText.setText( windFieldName+"  "+windTurbineIDText+"  "+mMaintenance.MaintOrderID);

        String problem = null;
        try {
            // ProblemAbstract is held as UTF-8 bytes; if decoding throws, problem stays null and
            // the title is set from null.
            problem = new String(mMaintenance.ProblemAbstract,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mMaintenanceTitle.setText(problem);

        mWindturboneSerialText.setText("序列号："+DatabaseManager.getInstance(mContext).queryWindTurbineSerialNumber(0, mMaintenance.WindFieldID, mMaintenance.ConvID));
        // CreatTime is in seconds. It is cast to long before multiplying so that values above
        // about 2.1 million do not overflow int, and then 28,800,000 ms (eight hours) is
        // subtracted before formatting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mMaintenanceCreateTime.setText(sdf.format(new Date((long) mMaintenance.CreatTime * 1000 - 28800000)));

        initGallery();

        // All six pages inflate the same listview_page layout; only the backing list and adapter
        // differ, in the order scene, scene service, service master, RD master, check result,
        // deal.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View sceneTrack = inflater.inflate(R.layout.listview_page, null);
        ListView sceneTrackList = (ListView)sceneTrack.findViewById(R.id.detial_listview);
        mSceneAdapter = new trackAdapter(mSceneTracks);
        sceneTrackList.setAdapter(mSceneAdapter);
        pageList.add(sceneTrack);

        View sceneService = inflater.inflate(R.layout.listview_page, null);
        ListView sceneServiceList = (ListView)sceneService.findViewById(R.id.detial_listview);
        mSceneServiceAdapter = new trackAdapter(mSceneServiceTracks);
        sceneServiceList.setAdapter(mSceneServiceAdapter);
        pageList.add(sceneService);

        View serviceMaster = inflater.inflate(R.layout.listview_page, null);
        ListView serviceMasterList = (ListView)serviceMaster.findViewById(R.id.detial_listview);
        mServiceMasterAdapter = new trackAdapter(mServiceMasterTracks);
        serviceMasterList.setAdapter(mServiceMasterAdapter);
        pageList.add(serviceMaster);

        View RDMaster = inflater.inflate(R.layout.listview_page, null);
        ListView RDMasterList = (ListView)RDMaster.findViewById(R.id.detial_listview);
        mRDMasterAdapter = new trackAdapter(mRDMasterTracks);
        RDMasterList.setAdapter(mRDMasterAdapter);
        pageList.add(RDMaster);

        View checkResult = inflater.inflate(R.layout.listview_page, null);
        ListView checkResultList = (ListView)checkResult.findViewById(R.id.detial_listview);
        mCheckAdapter = new trackAdapter(mCheckTracks);
        checkResultList.setAdapter(mCheckAdapter);
        pageList.add(checkResult);

        View dealTrack = inflater.inflate(R.layout.listview_page, null);
        ListView dealTrackList = (ListView)dealTrack.findViewById(R.id.detial_listview);
        mDealAdapter = new trackAdapter(mDealTracks);
        dealTrackList.setAdapter(mDealAdapter);
        pageList.add(dealTrack);

        mDetialPager.setAdapter(new pageAdapter());

        // Keeps the radio tabs and the horizontal tab strip in step with swipes. Only
        // onPageSelected does any work.
        mDetialPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                int right;
                int left;

                // Checks the tab for this page only when it is not already checked, which avoids
                // firing the group listener when the change came from a tab tap. It also records
                // the tab's edges, widened by 30 px on the first and last tab so that the strip
                // scrolls fully to its ends.
                switch (position) {
                    case 0:
                        if(mSceneTrackBtn.isChecked() == false){
                            mSceneTrackBtn.setChecked(true);
                            mSceneServiceBtn.setChecked(false);
                            mServiceMasterBtn.setChecked(false);
                            mRDMasterBtn.setChecked(false);
                            mCheckResultBtn.setChecked(false);
                            mDealTrackBtn.setChecked(false);
                        }
                        right = mSceneTrackBtn.getRight();
                        left = mSceneTrackBtn.getLeft() - 30;
                        break;
                    case 1:
                        if(mSceneServiceBtn.isChecked() == false){
                            mSceneTrackBtn.setChecked(false);
                            mSceneServiceBtn.setChecked(true);
                            mServiceMasterBtn.setChecked(false);
                            mRDMasterBtn.setChecked(false);
                            mCheckResultBtn.setChecked(false);
                            mDealTrackBtn.setChecked(false);
                        }
                        right = mSceneServiceBtn.getRight();
                        left = mSceneServiceBtn.getLeft();
                        break;
                    case 2:
                        if(mServiceMasterBtn.isChecked() == false){
                            mSceneTrackBtn.setChecked(false);
                            mSceneServiceBtn.setChecked(false);
                            mServiceMasterBtn.setChecked(true);
                            mRDMasterBtn.setChecked(false);
                            mCheckResultBtn.setChecked(false);
                            mDealTrackBtn.setChecked(false);
                        }
                        right = mServiceMasterBtn.getRight();
                        left = mServiceMasterBtn.getLeft();
                        break;
                    case 3:
                        if(mRDMasterBtn.isChecked() == false){
                            mSceneTrackBtn.setChecked(false);
                            mSceneServiceBtn.setChecked(false);
                            mServiceMasterBtn.setChecked(false);
                            mRDMasterBtn.setChecked(true);
                            mCheckResultBtn.setChecked(false);
                            mDealTrackBtn.setChecked(false);
                        }
                        right = mRDMasterBtn.getRight();
                        left = mRDMasterBtn.getLeft();
                        break;
                    case 4:
                        if(mCheckResultBtn.isChecked() == false){
                            mSceneTrackBtn.setChecked(false);
                            mSceneServiceBtn.setChecked(false);
                            mServiceMasterBtn.setChecked(false);
                            mRDMasterBtn.setChecked(false);
                            mCheckResultBtn.setChecked(true);
                            mDealTrackBtn.setChecked(false);
                        }
                        right = mCheckResultBtn.getRight();
                        left = mCheckResultBtn.getLeft();
                        break;
                    case 5:
                        if(mDealTrackBtn.isChecked() == false){
                            mSceneTrackBtn.setChecked(false);
                            mSceneServiceBtn.setChecked(false);
                            mServiceMasterBtn.setChecked(false);
                            mRDMasterBtn.setChecked(false);
                            mCheckResultBtn.setChecked(false);
                            mDealTrackBtn.setChecked(true);
                        }
                        right = mDealTrackBtn.getRight() + 30;
                        left = mDealTrackBtn.getLeft();
                        break;
                    default:
                        right = 0;
                        left = 0;
                        break;
                }
                // Scrolls just enough to bring [left, right] inside the visible window [offset,
                // offset + width]. For example, with width 300 and offset 0, a tab whose right
                // edge is 420 scrolls by 120 and offset becomes 120; a later tab at left 100 then
                // scrolls by -20 and offset becomes 100.
                scrollViewWidth = mDetialTitle.getWidth();

                if(scrollViewWidth + offset < right){
                    mDetialTitle.smoothScrollBy(right-(scrollViewWidth + offset), 0);
                    offset += (right-(scrollViewWidth + offset));
                }
                if(offset > left){
                    mDetialTitle.smoothScrollBy(left-offset, 0);
                    offset += (left-offset);
                }
            }

        });

        // Tab taps move the pager. setCurrentItem then triggers onPageSelected, which finds the
        // tab already checked and only adjusts the strip scroll.
        mBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.scene_track:
                        mDetialPager.setCurrentItem(0);
                        break;
                    case R.id.scene_service:
                        mDetialPager.setCurrentItem(1);
                        break;
                    case R.id.service_master:
                        mDetialPager.setCurrentItem(2);
                        break;
                    case R.id.rd_master:
                        mDetialPager.setCurrentItem(3);
                        break;
                    case R.id.check_result:
                        mDetialPager.setCurrentItem(4);
                        break;
                    case R.id.deal_track:
                        mDetialPager.setCurrentItem(5);
                        break;
                }
            }
        });

        // Must run after the buttons are bound; it is run again whenever an 803 reply replaces
        // mMaintenance.
        setPermission();

    }

    /**
     * Reads the username from the "userinfo" preferences, then that user's own preferences file
     * for "userid" (0 if absent). While the order is open (State 1), the current handler gets
     * buttons for the order's active RoleID, and anyone else gets buttons for their own position
     * in the chain. Any other State shows the done icon and disables all six buttons, leaving
     * their visibility unchanged. Role values 0–5 follow the order used in getUseRoleID.
     */
    private void setPermission(){
        String username = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username", null);
        SharedPreferences mSharedPreferences = getSharedPreferences(username, MODE_PRIVATE);
        userID = mSharedPreferences.getInt("userid", 0);
        roleID = getUseRoleID(userID);
        if(mMaintenance.State == 1){
            mMaintenanceStatusIcon.setImageResource(R.drawable.icon_maintaining);
            // For the current handler, roleID is replaced by the order's RoleID, so a person who
            // holds several positions acts in the one the order is waiting on. onClick then routes
            // by this value.
            if(userID == mMaintenance.CurrentHandlerID){
                roleID = mMaintenance.RoleID;
                switch (roleID) {
                    case 0:
                        mAddSceneTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setVisibility(View.GONE);
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 1:
                        mAddSceneTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交客服记录");
                        mAppointSceneHandlerBtn.setVisibility(View.VISIBLE);
                        mAppointSceneHandlerBtn.setText("指派现场处理人");
                        mApplyMasterBtn.setVisibility(View.VISIBLE);
                        mApplyMasterBtn.setText("申请专家协助");
                        mSubmitConclusionBtn.setVisibility(View.VISIBLE);
                        mAddCurrentTrackBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mAddSceneTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交客服记录");
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.VISIBLE);
                        mApplyMasterBtn.setText("返回现场接口人");
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 3:
                        mAddSceneTrackBtn.setVisibility(View.GONE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交客服专家分析");
                        mAppointSceneHandlerBtn.setVisibility(View.VISIBLE);
                        mAppointSceneHandlerBtn.setText("申请研发协助");
                        mApplyMasterBtn.setVisibility(View.VISIBLE);
                        mApplyMasterBtn.setText("返回现场接口人");
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 4:
                        mAddSceneTrackBtn.setVisibility(View.GONE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交研发专家分析");
                        mAppointSceneHandlerBtn.setVisibility(View.VISIBLE);
                        mAppointSceneHandlerBtn.setText("指派研发处理人");
                        mApplyMasterBtn.setVisibility(View.VISIBLE);
                        mApplyMasterBtn.setText("返回现场接口人");
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 5:
                        mAddSceneTrackBtn.setVisibility(View.GONE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交研发专家分析");
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.VISIBLE);
                        mApplyMasterBtn.setText("返回研发接口人");
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                }
            }else if(userID != mMaintenance.CurrentHandlerID){
                switch (roleID) {
                    case -1:
                        // A user with no position on this order may still contribute by global
                        // role: level 2 shows the scene-track button relabelled for a
                        // service-expert analysis, level 3 shows the deal button for an R&D
                        // analysis, and any other level hides both. isHavePression queries the
                        // database on each call, so this branch can query it twice.
                        if(isHavePression() == 2){
                            mAddSceneTrackBtn.setVisibility(View.VISIBLE);
                            mAddSceneTrackBtn.setText("提交客服专家分析");
                            mAddDealTrackBtn.setVisibility(View.GONE);
                        }else if(isHavePression() == 3){
                            mAddSceneTrackBtn.setVisibility(View.GONE);
                            mAddDealTrackBtn.setVisibility(View.VISIBLE);
                            mAddDealTrackBtn.setText("提交研发专家分析");
                        }else{
                            mAddSceneTrackBtn.setVisibility(View.GONE);
                            mAddDealTrackBtn.setVisibility(View.GONE);
                        }
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 0:
                        mAddSceneTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setVisibility(View.GONE);
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 1:
                        mAddSceneTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交客服记录");
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.VISIBLE);
                        mAddCurrentTrackBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mAddSceneTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交客服记录");
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 3:
                        mAddSceneTrackBtn.setVisibility(View.GONE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交客服专家分析");
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 4:
                        mAddSceneTrackBtn.setVisibility(View.GONE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交研发专家分析");
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                    case 5:
                        mAddSceneTrackBtn.setVisibility(View.GONE);
                        mAddDealTrackBtn.setVisibility(View.VISIBLE);
                        mAddDealTrackBtn.setText("提交研发专家分析");
                        mAppointSceneHandlerBtn.setVisibility(View.GONE);
                        mApplyMasterBtn.setVisibility(View.GONE);
                        mSubmitConclusionBtn.setVisibility(View.GONE);
                        mAddCurrentTrackBtn.setVisibility(View.GONE);
                        break;
                }
            }
        }else{
            mMaintenanceStatusIcon.setImageResource(R.drawable.icon_done);
            mAddSceneTrackBtn.setEnabled(false);
            mAddDealTrackBtn.setEnabled(false);
            mAppointSceneHandlerBtn.setEnabled(false);
            mApplyMasterBtn.setEnabled(false);
            mSubmitConclusionBtn.setEnabled(false);
            mAddCurrentTrackBtn.setEnabled(false);
        }
    }

    /**
     * Fails on an empty role list, because role.get(0) is read before the size is checked.
     * Example: roles [1, 4, 2] give a highest value of 4, which returns 2.
     */
    private int isHavePression(){
        // maps the highest role ID of the current user to 1 (< 3), 2 (3 or 4), 3 (>= 5) or 0
        String username = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username", null);
        SharedPreferences mSharedPreferences = getSharedPreferences(username, MODE_PRIVATE);
        ArrayList<Integer> role = DatabaseManager.getInstance(mContext).queryUserRole(mSharedPreferences.getInt("userid", 0));
        int userRoleID = role.get(0);
        if(role.size() > 1){
            for(int i=1;i<role.size();i++){
                if(role.get(i) > userRoleID){
                    userRoleID = role.get(i);
                }
            }
        }

        if (userRoleID < 3) {
            return 1;
        } else if (userRoleID == 3 || userRoleID == 4) {
            return 2;
        } else if (userRoleID >= 5) {
            return 3;
        }
        return 0;
    }


    /**
     * The first match wins in the order shown. A user who is both the submitter and the service
     * expert gets 0, so the same person resolves to the earliest role in the chain.
     */
    private int getUseRoleID(int userid){
        int roleid;
        if(userid == mMaintenance.BuildPersionID){
            roleid = 0;
        }else if(userid == mMaintenance.ScenePersionliableID){
            roleid = 1;
        }else if(userid == mMaintenance.SceneHandlingPersionID){
            roleid = 2;
        }else if(userid == mMaintenance.ServiceExpertID){
            roleid = 3;
        }else if(userid == mMaintenance.RDPersionliableID){
            roleid = 4;
        }else if(userid == mMaintenance.RDHandlingPersionID){
            roleid = 5;
        }else{
            roleid = -1;
        }
        return roleid;
    }

    @Override
    public void onClick(View v) {
        // The flags passed on equal the SubmitType values that HandleMaintenanceData uses to
        // choose pages: 0 scene, 1/2 scene service, 3 service master, 4/5 RD, 6 check, 7 deal.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.message_track_btn:
                // Requires both the order record and a completed 804 reply, since both are passed
                // as extras.
                if(mMaintenance != null && mMaintenanceData != null){
                    Intent messageTrack = new Intent(mContext,MessageTrackActivity.class);
                    messageTrack.putExtra("maintenance", mMaintenance);
                    messageTrack.putExtra("maintenanceData", mMaintenanceData);
                    mContext.startActivity(messageTrack);
                }else{
                    CreateToast("数据错误");
                }
                break;
            case R.id.add_scene_track_btn:
                // An outsider (-1) reaches this button only with level 2 permission, where it is
                // labelled for a service-expert analysis, so it opens flag 3 instead of 0.
                if(roleID == -1){
                    openAdditionActivity(3);
                }else{
                    openAdditionActivity(0);
                }
                break;
            case R.id.add_deal_track_btn:
                // Role 0 has no case and does nothing; setPermission never shows this button for
                // role 0.
                switch (roleID) {
                    case 1:
                    case 2:
                        openAdditionActivity(1);
                        break;
                    case 3:
                        openAdditionActivity(3);
                        break;
                    case -1:
                    case 4:
                    case 5:
                        openAdditionActivity(4);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.appoint_scene_handler_btn:
                // Role 3 uses this button for requesting R&D help, which is a hand-over confirmed
                // by dialog (flag 6) rather than an appointment screen.
                switch (roleID) {
                    case 1:
                        openAppointActivity(1);
                        break;
                    case 3:
                        showApplyMasterDialog(6);
                        break;
                    case 4:
                        openAppointActivity(3);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.apply_master_btn:
                // Roles 2, 3 and 4 hand the order back with flag 2; role 1 asks for service-expert
                // help (5); role 5 hands back with flag 4. Role 0 and -1 fall through and do
                // nothing.
                switch (roleID) {
                    case 1:
                        showApplyMasterDialog(5);
                        break;
                    case 2:
                        showApplyMasterDialog(2);
                        break;
                    case 3:
                        showApplyMasterDialog(2);
                        break;
                    case 4:
                        showApplyMasterDialog(2);
                        break;
                    case 5:
                        showApplyMasterDialog(4);
                        break;
                }
                break;
            case R.id.submit_conclusion_btn:
                openAdditionActivity(6);
                break;
            case R.id.add_current_track_btn:
                openAdditionActivity(7);
                break;
        }
    }

    /**
     * Passes the order plus the caller's userID, roleID and the flag; the result is seen through
     * the re-fetch in onResume.
     */
    private void openAdditionActivity(int flag){
        Intent intent = new Intent(mContext, AdditionDataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("maintenance", mMaintenance);
        intent.putExtras(bundle);
        intent.putExtra("flag", flag);
        intent.putExtra("userID", userID);
        intent.putExtra("roleID", roleID);
        mContext.startActivity(intent);
    }

    /**
     * Started for a result with request code 100, but onActivityResult ignores it; the refresh
     * again relies on onResume.
     */
    private void openAppointActivity(int flag){
        Intent intent = new Intent(mContext, AppointHandlerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("maintenance", mMaintenance);
        intent.putExtras(bundle);
        intent.putExtra("flag", flag);
        intent.putExtra("userID", userID);
        intent.putExtra("roleID", roleID);
        startActivityForResult(intent, 100);
    }

    /**
     * Only flags 2, 4, 5 and 6 set a message; any other flag would show a dialog with buttons
     * only. The action runs only on the positive button.
     */
    private void showApplyMasterDialog(final int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        switch (flag) {
            case 5:
                builder.setMessage("您确定要申请客服专家协助吗？");
                break;
            case 6:
                builder.setMessage("您确定要申请研发协助吗？");
                break;
            case 2:
                builder.setMessage("您确定要转交给现场接口人？");
                break;
            case 4:
                builder.setMessage("您确定要转交给研发接口人？");
                break;
        }
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyMaster(flag);
            }
        });
        builder.show();
    }

    /**
     * Does nothing without a network connection. Otherwise it sends message 808 with both
     * handling-person IDs set to -1 and the target role chosen by flag: 5 selects role 3, 6 and 4
     * select role 4, and 2 selects role 1. The reply arrives in commonResponeResult as MsgType
     * 808.
     */
    private void applyMaster(int flag) {
        if (isNetworkAvailable() == false) {
            CreateToast("网络不通，请检查网络");
            return;
        }

        MaintenanceRoleBean maintenanceRole = new MaintenanceRoleBean();
        maintenanceRole.operatorUserId = userID;
        maintenanceRole.WindFieldID = mMaintenance.WindFieldID;
        maintenanceRole.ConvID = mMaintenance.ConvID;
        maintenanceRole.MaintOrderID = mMaintenance.MaintOrderID;
        // roleID is narrowed to char; the callers reach this only with roleID 1–5.
        maintenanceRole.OperatorUserRoleID = (char) roleID;
        switch (flag) {
            case 5:
                maintenanceRole.SceneHandlingPersionID = -1;
                maintenanceRole.RDHandlingPersionID = -1;
                maintenanceRole.PracticeStayRoleID = 3;
                break;
            case 6:
                maintenanceRole.SceneHandlingPersionID = -1;
                maintenanceRole.RDHandlingPersionID = -1;
                maintenanceRole.PracticeStayRoleID = 4;

                break;
            case 2:
                maintenanceRole.SceneHandlingPersionID = -1;
                maintenanceRole.RDHandlingPersionID = -1;
                maintenanceRole.PracticeStayRoleID = 1;
                break;
            case 4:
                maintenanceRole.SceneHandlingPersionID = -1;
                maintenanceRole.RDHandlingPersionID = -1;
                maintenanceRole.PracticeStayRoleID = 4;
                break;
            default:
                break;
        }
        // The dialog is dismissed by the 808 common reply or by sendError.
        mWait = showProgress("处理中...");
        mJniService.sendMessage(808, 1, maintenanceRole);
    }

    /**
     * Cleared first because HandleMaintenanceList calls this again on every 803 reply; without the
     * clear, the six tiles would be appended again each time.
     */
    private void initGallery() {
        mUserIconGallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View BuildPersionView = inflater.inflate(R.layout.track_user_icon_item, null);
        ((TextView)BuildPersionView.findViewById(R.id.user_role)).setText("问题提交人");
        String BuildPersion = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.BuildPersionID);
        if (BuildPersion != null) {
            ((TextView)BuildPersionView.findViewById(R.id.user_name)).setText(BuildPersion);
        }else{
            BuildPersionView.findViewById(R.id.user_name).setVisibility(View.GONE);
        }
        // A tile is marked only when the ID matches and RoleID equals the tile's position (0
        // here). If one person holds two roles, only the role the order is waiting on is marked.
        if(mMaintenance.CurrentHandlerID == mMaintenance.BuildPersionID && mMaintenance.RoleID == 0){
            BuildPersionView.findViewById(R.id.current_handler_icon).setVisibility(View.VISIBLE);
        }
        mUserIconGallery.addView(BuildPersionView);

        View ScenePersionliableView = inflater.inflate(R.layout.track_user_icon_item, null);
        ((TextView)ScenePersionliableView.findViewById(R.id.user_role)).setText("现场接口人");
        String ScenePersionliable = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.ScenePersionliableID);
        if (ScenePersionliable != null) {
            ((TextView)ScenePersionliableView.findViewById(R.id.user_name)).setText(ScenePersionliable);
        }else{
            ScenePersionliableView.findViewById(R.id.user_name).setVisibility(View.GONE);
        }
        if(mMaintenance.CurrentHandlerID == mMaintenance.ScenePersionliableID && mMaintenance.RoleID == 1){
            ScenePersionliableView.findViewById(R.id.current_handler_icon).setVisibility(View.VISIBLE);
        }
        mUserIconGallery.addView(ScenePersionliableView);

        View SceneHandlingPersionView = inflater.inflate(R.layout.track_user_icon_item, null);
        ((TextView)SceneHandlingPersionView.findViewById(R.id.user_role)).setText("现场处理人");
        String SceneHandlingPersion = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.SceneHandlingPersionID);
        if (SceneHandlingPersion != null) {
            ((TextView)SceneHandlingPersionView.findViewById(R.id.user_name)).setText(SceneHandlingPersion);
        }else{
            SceneHandlingPersionView.findViewById(R.id.user_name).setVisibility(View.GONE);
        }
        if(mMaintenance.CurrentHandlerID == mMaintenance.SceneHandlingPersionID && mMaintenance.RoleID == 2){
            SceneHandlingPersionView.findViewById(R.id.current_handler_icon).setVisibility(View.VISIBLE);
        }
        mUserIconGallery.addView(SceneHandlingPersionView);

        View ServiceExpertView = inflater.inflate(R.layout.track_user_icon_item, null);
        ((TextView)ServiceExpertView.findViewById(R.id.user_role)).setText("客服专家");
        String ServiceExpert = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.ServiceExpertID);
        if (ServiceExpert != null) {
            ((TextView)ServiceExpertView.findViewById(R.id.user_name)).setText(ServiceExpert);
        }else{
            ServiceExpertView.findViewById(R.id.user_name).setVisibility(View.GONE);
        }
        if(mMaintenance.CurrentHandlerID == mMaintenance.ServiceExpertID && mMaintenance.RoleID == 3){
            ServiceExpertView.findViewById(R.id.current_handler_icon).setVisibility(View.VISIBLE);
        }
        mUserIconGallery.addView(ServiceExpertView);

        View RDPersionliableView = inflater.inflate(R.layout.track_user_icon_item, null);
        ((TextView)RDPersionliableView.findViewById(R.id.user_role)).setText("研发接口人");
        String RDPersionliable = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.RDPersionliableID);
        if (RDPersionliable != null) {
            ((TextView)RDPersionliableView.findViewById(R.id.user_name)).setText(RDPersionliable);
        }else{
            RDPersionliableView.findViewById(R.id.user_name).setVisibility(View.GONE);
        }
        if(mMaintenance.CurrentHandlerID == mMaintenance.RDPersionliableID && mMaintenance.RoleID == 4){
            RDPersionliableView.findViewById(R.id.current_handler_icon).setVisibility(View.VISIBLE);
        }
        mUserIconGallery.addView(RDPersionliableView);

        View RDHandlingPersionView = inflater.inflate(R.layout.track_user_icon_item, null);
        ((TextView)RDHandlingPersionView.findViewById(R.id.user_role)).setText("研发处理人");
        String RDHandlingPersion = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.RDHandlingPersionID);
        if (RDHandlingPersion != null) {
            ((TextView)RDHandlingPersionView.findViewById(R.id.user_name)).setText(RDHandlingPersion);
        }else{
            RDHandlingPersionView.findViewById(R.id.user_name).setVisibility(View.GONE);
        }
        if(mMaintenance.CurrentHandlerID == mMaintenance.RDHandlingPersionID && mMaintenance.RoleID == 5){
            RDHandlingPersionView.findViewById(R.id.current_handler_icon).setVisibility(View.VISIBLE);
        }
        mUserIconGallery.addView(RDHandlingPersionView);
    }

    /**
     * Sends two requests together: 803 carries only MaintOrderID and refreshes the record and
     * permissions, while 804 uses the stored identifiers and refreshes the track pages. Their
     * replies are handled independently and in whatever order they arrive.
     */
    private void getMaintenanceData() {
        MaintenanceBean mainteance = new MaintenanceBean();
        mainteance.MaintOrderID = mMaintenance.MaintOrderID;
        mJniService.sendMessage(803, 1, mainteance);
        mJniService.sendMessage(804, 1, mRequestBean);
    }

    /**
     * Any RecordResult other than 0 leaves the current record untouched. Only the gallery and the
     * buttons are rebuilt; the header text set in initViews is not rewritten.
     */
    private void HandleMaintenanceList(MaintenanceBean maintenance) {
        if (maintenance.RecordResult == 0) {
            mMaintenance = maintenance.MaintenanceListRecords[0];
            initGallery();
            setPermission();
        }
    }

    /**
     * Rebuilds every page from one reply. Entries are read from index 1 to RecordNum - 1, so
     * tracks[0] goes into no page, and a SubmitType outside 0–7 is dropped. Example: types [x, 0,
     * 2, 7] put one entry each in the scene, scene-service and deal pages.
     */
    private void HandleMaintenanceData(MaintenanceBean result) {
        int size = result.RecordNum;
        mSceneTracks.clear();
        mSceneServiceTracks.clear();
        mServiceMasterTracks.clear();
        mRDMasterTracks.clear();
        mCheckTracks.clear();
        mDealTracks.clear();
        for (int i = 1; i < size; i++) {
            TrackMaintenanceBean track = result.tracks[i];
            switch (track.SubmitType) {
                case 0:
                    mSceneTracks.add(track);
                    break;
                case 1:
                case 2:
                    mSceneServiceTracks.add(track);
                    break;
                case 3:
                    mServiceMasterTracks.add(track);
                    break;
                case 4:
                case 5:
                    mRDMasterTracks.add(track);
                    break;
                case 6:
                    mCheckTracks.add(track);
                    break;
                case 7:
                    mDealTracks.add(track);
                    break;
            }
        }
        updateData();

    }

    /**
     * Enough on its own because each adapter holds the very list that was just refilled.
     */
    private void updateData() {
        mSceneAdapter.notifyDataSetChanged();
        mSceneServiceAdapter.notifyDataSetChanged();
        mServiceMasterAdapter.notifyDataSetChanged();
        mRDMasterAdapter.notifyDataSetChanged();
        mCheckAdapter.notifyDataSetChanged();
        mDealAdapter.notifyDataSetChanged();
    }

    /**
     * Renders track entries from a list it shares with the activity and does not copy. The item ID
     * is just the position.
     */
    public class trackAdapter extends BaseAdapter {
        private ArrayList<TrackMaintenanceBean> tracks;
        public trackAdapter(ArrayList<TrackMaintenanceBean> list) {
            tracks = list;
        }

        @Override
        public int getCount() {
            return tracks.size();
        }

        @Override
        public Object getItem(int position) {
            return tracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintenance_detial_item, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.item_title_text);
            MoreTextView contentText = (MoreTextView) convertView.findViewById(R.id.context_text);
            ImageView readMarker = (ImageView) convertView.findViewById(R.id.read_status_icon);

            // Only position 0 is given the unread marker; other positions do not reset it.
            if(position == 0){
                readMarker.setImageResource(R.drawable.maker_unread);
            }

            final TrackMaintenanceBean track = tracks.get(position);
            try {
                // Description and solution are UTF-8 byte arrays. If decoding throws, the lines
                // after the failing one are skipped, so the user name and time are not set for
                // that row.
                title.setText(new String(track.decribestr,"utf-8"));
                contentText.setContentText(new String(track.Solutionstr, "utf-8"));
                contentText.setUserNameText(DatabaseManager.getInstance(mContext).queryUserName(track.SubmitPersionID));
                contentText.setDatetimeText(track.SubmitTime);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The view button appears only when AppendixState is nonzero. Its click sends 806 with
            // this track's RelatedNumber and the order identifiers, and HandleAppendixList handles
            // the reply.
            if(track.AppendixState == 0){
                contentText.getViewBtn().setVisibility(View.GONE);
            }else{
                contentText.getViewBtn().setVisibility(View.VISIBLE);
                contentText.getViewBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable() == false) {
                            CreateToast("网络不通，请检查网络");
                            return;
                        }
                        MaintenanceBean maintenance = new MaintenanceBean();
                        maintenance.RelatedNumber = track.RelatedNumber;
                        maintenance.WindFieldID = mMaintenance.WindFieldID;
                        maintenance.ConvID = mMaintenance.ConvID;
                        maintenance.MaintOrderID = mMaintenance.MaintOrderID;

                        mWait = showProgress("请求中");
                        mJniService.sendMessage(806, 1, maintenance);

                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Serves the six prebuilt pages; destroyItem only detaches a view, so a page keeps its list
     * and adapter when it returns.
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
            ((ViewPager) container).addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageList.get(position));

        }
    }

    /**
     * Routes service replies by message code. Only 806 and 808 start a progress dialog, so those
     * are the paths that dismiss it.
     */
    private JniCallback mJniCallback = new JniCallback(){
        @Override
        public void successResult(int MsgIdentifyCode,int MsgCode,Object result){
            // The 804 result is stored before it is sorted, because the message-track button needs
            // it later.
            if(MsgCode == 804){
                mMaintenanceData =  (MaintenanceBean) result;
                HandleMaintenanceData(mMaintenanceData);
            }
            if(MsgCode == 803){
                HandleMaintenanceList((MaintenanceBean) result);
            }
            if(MsgCode == 806){
                if (mWait != null && mWait.isShowing()) {
                    mWait.dismiss();
                }
                HandleAppendixList((MaintenanceBean) result);
            }
        }

        @Override
        public void commonResponeResult(int MsgIdentifyCode,CommonResponeBean commonResult){
            // NoticeType 0 reports success and re-fetches the record, so the buttons and gallery
            // reflect the new handler. Types 1 and 4 show the text from AnalyseCommomRespone when
            // it is non-null; other types are ignored apart from dismissing the dialog.
            if (commonResult.MsgType == 808) {
                if (mWait != null && mWait.isShowing()) {
                    mWait.dismiss();
                }
                String reason;
                switch (commonResult.NoticeType) {
                    case 1:
                        reason = new AnalyseCommomRespone(mContext).getResult(commonResult);
                        if (reason != null) {
                            CreateToast(reason);
                        }
                        break;
                    case 0:
                        Toast.makeText(mContext, "申请成功！", Toast.LENGTH_SHORT).show();
                        getMaintenanceData();
                        break;
                    case 4:
                        reason = new AnalyseCommomRespone(mContext).getResult(commonResult);
                        if (reason != null) {
                            CreateToast(reason);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // The dialog is dismissed on any error, but the timeout toast appears only for this
        // screen's four message codes.
        @Override
        public void sendError(int lAckState,int MsgCode,int MsgIdentifyCode){
            if (mWait != null && mWait.isShowing()) {
                mWait.dismiss();
            }

            if(MsgCode == 804 || MsgCode == 803
                    || MsgCode == 806 || MsgCode == 808){
                CreateToast("网络超时");
            }

        }
    };

    /**
     * Opens the preview only when at least one attachment name counts as a picture by
     * ImageUtils.isPicture. For example, two attachments with one picture open it; zero records or
     * zero pictures show the same toast. A name that fails to decode is just not counted.
     */
    private void HandleAppendixList(MaintenanceBean result) {
        int picNum = 0;
        if (result.RecordNum > 0) {
            for (int i = 0; i < result.RecordNum; i++) {
                try {
                    String appendixName = new String(result.AppendixItems[i].AppendixName, "utf-8");
                    if (ImageUtils.isPicture(appendixName)) {
                        picNum++;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (picNum > 0) {
                showAppendixPage(result);
            } else {
                CreateToast("没有预览图片");
            }
        } else {
            CreateToast("没有预览图片");
        }
    }

    /**
     * Copies the order identifiers onto the reply bean so the fragment gets them together with the
     * appendix items.
     */
    private void showAppendixPage(MaintenanceBean maintenance) {
        maintenance.WindFieldID = mMaintenance.WindFieldID;
        maintenance.ConvID = mMaintenance.ConvID;
        maintenance.MaintOrderID = mMaintenance.MaintOrderID;

        ShowAppendixFragment appendixPage = new ShowAppendixFragment(mContext, maintenance);
        appendixPage.show(getFragmentManager(), "appendixPage");
    }

    /**
     * Left empty, so the result of AppointHandlerActivity (request 100) is not read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void networkStatusChangeAction(NetworkInfo networkInfo) {

    }

    @Override
    public void wifiStatusChangeAction(int wifiApState) {

    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }
}
