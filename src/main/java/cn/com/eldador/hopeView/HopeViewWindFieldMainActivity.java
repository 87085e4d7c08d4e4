/*
 * Hosts a wind-field screen where a bottom radio bar swaps fragments inside one content container,
 * and a JNA service connection delivers server replies to one shared callback. Once the service
 * binds, it requests station info and the converter list and starts a five-second poll of the
 * field's view parameters. Replies update the title, sysType, overviewData and a cached parameter
 * file, all kept in public fields. A loading dialog with a seven-second countdown covers the wait
 * for the first reply. The intent's flag picks the field overview or the national overview layout,
 * and the national one also relabels the turbine-list tab and hides the maintenance tab.
 */
package cn.com.eldador.hopeView;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.PVHomeFragment;
import cn.com.eldador.Common.UserManagerFragment;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.MaintenanceManagerFragment;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.WindFieldPowerStataBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.jna.structure.ST_STATION_INFO;
import cn.com.eldador.libs.jni.JniCallback;

import com.sun.jna.Pointer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class HopeViewWindFieldMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,NetStatusInterface {
    /**
     * Static handle to the most recently created instance; it is set in onCreate and not cleared
     * in this class.
     */
    public static HopeViewWindFieldMainActivity instance = null;
    private RadioGroup radioGroup;
    private RadioButton mOverViewRb;
    private RadioButton mWindturbineListRb;
    private RadioButton mMaintenanceListRb;
    private RadioButton mUserRb;
    private HopeViewNationalOverviewFragment nationalOverview;
    private HopeViewWindTurbineListFragment WindTurbineList;
    private HopeViewWindFieldOverviewFragment overviewFragment;
    private MaintenanceManagerFragment MainteanceManager;
    private UserManagerFragment userManager;
    private PVHomeFragment PVHome;
    /**
     * Remaining ticks of the one-second loading countdown run by mTimeCount; initViews sets it to
     * 7.
     */
    private int mMiniutes;
    private ProgressDialog mWait;
    private TextView titleText;
    private ImageView back;
    public String windfieldName;
    public int windfieldid;
    public int userID;
    /**
     * Fragment now shown in id_content; switchContent hides it before showing the next one, and
     * onActivityResult forwards results to it.
     */
    private Fragment currentFragment;
    private RelativeLayout titleLayout;
    private static final int EDITE_STATION = 1;

    private ProgressBar mPageProgressBar;
    private boolean isSync = false;
    private int mFlag;//1 风电场总览, 2 全国总览
    public int sysType;
    public int windfieldType;
    /**
     * Station info from the last reply with code 83; it sets the title and is passed to the edit
     * screen. It stays null until that reply arrives.
     */
    public ST_STATION_INFO st_station_info;
    /**
     * Parsed from native config data on the first 463 reply; while it is non-null,
     * GetStationParamFileInfo does nothing.
     */
    public BasicParamFileBean mStationParamFile;
    public HopeViewOverviewBean overviewData;
    public WindFieldPowerStataBean windfieldStata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.windfield_main_activity);

        //注册一个回调函数
        BindService("HopeViewWindFieldMainActivity",mJniCallback);
        instance = this;
        windfieldName = getIntent().getStringExtra("windfieldname");
        windfieldid = getIntent().getIntExtra("windfieldid",0);
        // Defaults to 1 and is later passed as a short to the native config-file lookup.
        windfieldType = getIntent().getIntExtra("windfieldtype",1);
        mFlag = getIntent().getIntExtra("flag",1);
        // The user ID is read from a preferences file whose name is the username saved in the
        // userinfo file.
        String username = mContext.getSharedPreferences("userinfo",MODE_PRIVATE).getString("username",null);
        userID = getSharedPreferences(username,MODE_PRIVATE).getInt("userid",0);

        initViews();
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
        radioGroup = (RadioGroup) findViewById(R.id.id_bottombar);
        mOverViewRb = (RadioButton) findViewById(R.id.national_overview_btn);
        mWindturbineListRb = (RadioButton) findViewById(R.id.windturbine_list_btn);
        mMaintenanceListRb = (RadioButton) findViewById(R.id.maintenance_list_btn);
        mUserRb = (RadioButton) findViewById(R.id.usermanager_btn);
        titleText = (TextView)findViewById(R.id.title_text);
        mPageProgressBar = (ProgressBar)findViewById(R.id.page_progress);
        titleText.setText(windfieldName);
        radioGroup.setOnCheckedChangeListener(this);
        titleLayout.setVisibility(View.VISIBLE);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Flag 1 installs the field overview; flag 2 installs the national overview, gives the
        // turbine tab a new label and icon, and hides the maintenance tab.
        if (mFlag == 1){
            overviewFragment  = new HopeViewWindFieldOverviewFragment();
            transaction.replace(R.id.id_content, overviewFragment);
            transaction.commit();
            currentFragment = overviewFragment;
        }
        else if (mFlag == 2){
            nationalOverview = new HopeViewNationalOverviewFragment(Constants.OVERVIEW_IN_HOPEFARM_WINDFIELD);
            mWindturbineListRb.setText("机组列表");
            Drawable draw = getResources().getDrawable(R.drawable.hopefarm_windturbine_list_button,null);
            mWindturbineListRb.setCompoundDrawablesWithIntrinsicBounds(null,draw,null,null);
            findViewById(R.id.maintenance_list_btn).setVisibility(View.GONE);
            transaction.replace(R.id.id_content, nationalOverview);
            transaction.commit();
            currentFragment = nationalOverview;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.station_info_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,HopeViewCreateOrEditStationActivity.class);
                // Sends whatever station info has arrived so far; the result returns through
                // onActivityResult under EDITE_STATION.
                intent.putExtra("stationInfo",st_station_info);
                intent.putExtra("setType",1);
                startActivityForResult(intent,EDITE_STATION);
            }
        });
        // Starts the loading countdown. mTimeCount runs once a second, and a successful reply
        // removes it before dismissing the dialog.
        mWait = showProgress("加载中");
        mMiniutes = 7;
        handler.postDelayed(mTimeCount,1000);
    }

    @Override
    protected void BindServiceSuccess() {
        // Runs once the JNI service is bound, so requests go through a live mJniService; polling
        // also starts here, not only in onResume.
        startGetData();
        CommServerInterface.INSTANCE.hwclient_GetStationInfo(windfieldid,mJniService);
        CommServerInterface.INSTANCE.hwclient_GetStationConvInfoList(windfieldid,userID,mJniService);
    }

    /**
     * For code 75, each converter's UTF-8 device name is written to the database, then sync is
     * marked and a poll is posted at once. For code 81, each field's stored rows are deleted and
     * its turbines are inserted again.
     */
    private void updateDBList(int MsgCode,Object message) {
        ConfigInfoBean config = (ConfigInfoBean)message;
        if (MsgCode == 75) {
            int ConvNum = config.ConvNum;
            for(int i = 0; i < ConvNum; i++) {
                WindTurbineInfoBean Conv = config.windTurbines[i];
                String ConvName = StringUtils.BytesToString_utf8(Conv.DeviceName);
                // 更新Conv名称到数据库
                DatabaseManager.getInstance(this).updateWindTurbineName(1, windfieldid, Conv.windTurbineID, ConvName);
            }
            isSync = true;
            handler.post(count);
        }
        if (MsgCode == 81) {
            for(int i=0;i<config.windFieldNumber;i++ ){
                int windfiledID = config.windFields[i].windFieldID;

                DatabaseManager.getInstance(this).deleteData(MsgCode,1,windfiledID);

                for (int j=0; j<config.windFields[i].windTurbinenumber; j++){
                    WindTurbineInfoBean windturbine = config.windFields[i].windTurbines[j];
                    // Each turbine is tagged with its parent entry's field ID before insertion.
                    windturbine.windFieldID = windfiledID;
                    DatabaseManager.getInstance(this).insertWindTurbine(1,windturbine);
                }
            }
        }
    }
    /**
     * Reads the element count from the first four bytes of the native buffer, then reads the whole
     * block again from offset 0, header included, and hands it to ParseStructrue.
     */
    private void GetStationParamFileInfo() {
        if (mStationParamFile == null) {
            byte sysType = 0;
            Pointer pointer = AdapterDeviceDataHandle.getConfigFileData(3,0,(short)windfieldType,0,sysType,0);

            byte[] buf = new byte[4];
            pointer.read(0,buf,0,4);
            InputStream is = new ByteArrayInputStream(buf);
            DataInputStream ds = new DataInputStream(is);
            int num = 0;
            try {
                num = ds.read(buf);
                num = ByteTransUtils.bytes2Int(buf);
            } catch (Exception ex) {
            }
            // The block is 116 bytes plus 88 per element, so a count of 3 gives 116 + 264 = 380
            // bytes.
            int size = 116 + num * 88;
            buf = new byte[size];
            pointer.read(0,buf,0,size);
            is = new ByteArrayInputStream(buf);
            ds = new DataInputStream(is);

            mStationParamFile = ParseStructrue.GetStationBasicParamFile(ds);
        }
    }

    public JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            // Any successful reply ends the loading phase; the countdown is removed first, so it
            // cannot show a timeout toast later.
            if (mWait != null && mWait.isShowing()) {
                handler.removeCallbacks(mTimeCount);
                mWait.dismiss();
            }
            switch (MsgCode){
                case 81:// arg1 of reply 81 is the first converter's sysType
                    sysType = MsgIdentifyCode;
                    isSync = true;
                    break;
                case 83:
                    st_station_info = (ST_STATION_INFO)result;
                    titleText.setText(StringUtils.BytesToString_utf8(st_station_info.acStationName));
                    break;
                case 463:
                    overviewData = (HopeViewOverviewBean)result;
                    // This runs on every 463 reply, but the null check in GetStationParamFileInfo
                    // limits parsing to the first one.
                    GetStationParamFileInfo();
                    break;
            }
        }

        @Override
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            switch (commonResult.MsgType){
            }
        }

        @Override
        public void sendError(int AckState, int MsgCode, int MsgIdentifyCode) {
            // A 402 failure also closes the loading dialog. A code 3 failure only shows a toast.
            if (MsgCode == 402) {
                if (mWait != null&&mWait.isShowing())
                    mWait.dismiss();
                CreateToast("加载失败!");
            }
            if (MsgCode == 3) {
                CreateToast("数据更新失败!");
            }
        }
    };

    /**
     * Created on the main thread with the activity, so the poll and countdown runnables both run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked ID instead of checkedId. Each tab creates its fragment once
        // and reuses it afterwards, and only the overview tab shows the title bar.
        switch (group.getCheckedRadioButtonId()){
            case R.id.PVhome_btn:
                if (PVHome==null){
                    PVHome = new PVHomeFragment();
                }
                switchContent(PVHome);
                titleLayout.setVisibility(View.GONE);
                break;
            case R.id.windturbine_list_btn:
                if (WindTurbineList == null){
                    // The list fragment's mode follows the launch flag and is fixed when the
                    // fragment is first created.
                    if (mFlag ==1){
                        WindTurbineList = new HopeViewWindTurbineListFragment(Constants.WINDTRUBINE_IN_HOPEVIEW);
                    }
                    else if (mFlag == 2){
                        WindTurbineList = new HopeViewWindTurbineListFragment(Constants.WINDTRUBINE_IN_HOPEFARM);
                    }
                }
                switchContent(WindTurbineList);
                titleLayout.setVisibility(View.GONE);
                break;

            case R.id.maintenance_list_btn:
                if (MainteanceManager ==null){
                    MainteanceManager = new MaintenanceManagerFragment(MaintenanceManagerFragment.MAINTENANCE_IN_HOPEVIEW);
                }
                switchContent(MainteanceManager);
                titleLayout.setVisibility(View.GONE);
                break;

            case R.id.national_overview_btn:

                // Shows the overview that matches the launch flag, the same one initViews
                // installed.
                if(mFlag == 2){
                    if (nationalOverview==null)
                        nationalOverview = new HopeViewNationalOverviewFragment(Constants.OVERVIEW_IN_HOPEFARM_WINDFIELD);
                    switchContent(nationalOverview);
                }
                if (mFlag == 1){
                    if (overviewFragment == null)
                        overviewFragment = new HopeViewWindFieldOverviewFragment();
                    switchContent(overviewFragment);
                }
                titleLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.usermanager_btn:
                if (userManager==null)
                    userManager = new UserManagerFragment();
                switchContent(userManager);
                titleLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides rather than replaces, so each fragment keeps its views and state; a fragment is added
     * on first use and only shown after that. Choosing the fragment already current does nothing.
     */
    public void switchContent(Fragment nextFragment) {
        if (currentFragment != nextFragment) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!nextFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.id_content, nextFragment).commit();
            } else {
                transaction.hide(currentFragment).show(nextFragment).commit();
            }
            currentFragment = nextFragment;
        }
    }

    /**
     * Requests the field's view parameters and then reposts itself every five seconds, so polling
     * continues until stopGetData removes it.
     */
    private Runnable count = new Runnable() {
        @Override
        public void run() {
            byte cType = 0;
            CommServerInterface.INSTANCE.hwclient_GetWindfieldViewParam(windfieldid,cType,mJniService);
            handler.postDelayed(count,5*1000);
        }
    };

    /**
     * Starting from 7, the first six runs count down to 1 and repost. The seventh run, about seven
     * seconds after initViews, dismisses the dialog and shows a timeout toast.
     */
    private Runnable mTimeCount = new Runnable() {
        @Override
        public void run() {
            if (mMiniutes>1) {
                mMiniutes--;
                handler.postDelayed(mTimeCount, 1000);
            } else {
                mWait.dismiss();
                CreateToast("网络超时");
            }
        }
    };

    private void startGetData()
    {
        handler.post(count);
    }

    private void stopGetData()
    {
        // removeCallbacks drops every pending post of count, which ends the repost chain.
        handler.removeCallbacks(count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the callback under the name used in BindService, so replies are handled again
        // after a pause.
        setCallback("HopeViewWindFieldMainActivity",mJniCallback);
        registerReceiver(this);
        startGetData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeCallback("HopeViewWindFieldMainActivity");
        // The loading countdown is cancelled on pause and is not restarted on resume.
        handler.removeCallbacks(mTimeCount);
        unregisterReceiver();
        stopGetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The visible fragment receives every result first, whatever the request code.
        currentFragment.onActivityResult(requestCode,resultCode,data);
        if (resultCode==RESULT_OK) {
            if (requestCode == EDITE_STATION) {
                // After a successful edit, the station info is requested again.
                CommServerInterface.INSTANCE.hwclient_GetStationInfo(windfieldid,mJniService);
            }
        }
    }

    public void getWindTurbineList(short devType){

    }

    public ProgressBar getPageProgress() {
        return mPageProgressBar;
    }
    /**
     * Checking the turbine button fires onCheckedChanged, which switches the content to the
     * turbine list.
     */
    public void checkWindList() {
        mWindturbineListRb.setChecked(true);
        mOverViewRb.setChecked(false);
        mMaintenanceListRb.setChecked(false);
        mUserRb.setChecked(false);
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        // Shows a toast only when the change is a disconnect and isNetworkAvailable also reports
        // no network.
        if (info.getState() == NetworkInfo.State.DISCONNECTED && !isNetworkAvailable()){
            CreateToast("网络断开连接");
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {
    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {
    }
}
