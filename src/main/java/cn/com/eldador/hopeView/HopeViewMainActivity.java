/*
 * Runs the tabbed home screen of a monitoring client and drives its login and data sync through a
 * native communication library. onResume shows a progress dialog with a seven-second timeout,
 * checks the network and logs in after a short delay. The native login callback is passed through
 * mHandler to the main thread, which saves the account data and requests the station list. The
 * reply to that request (code 79) either starts three-second overview polling or hands off to
 * HopeViewWindFieldMainActivity. Login and network failures open SetHopeViewIPActivity and close
 * this screen, and tab fragments are created lazily and swapped by hide/show.
 */
package cn.com.eldador.hopeView;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.eldador.Common.AnalyseCommomRespone;
import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.PVHomeFragment;
import cn.com.eldador.Common.UserManagerFragment;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.ProductConfig;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.GetJsonDataUtil;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.hopeView.bean.DeviceParamCfgBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.WindFieldInfoBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.jna.structure.ST_MAC_ADDR_INFO;
import cn.com.eldador.jna.structure.ST_USER_AUTH_INFO;
import cn.com.eldador.libs.jni.JniCallback;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sun.jna.Pointer;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;

public class HopeViewMainActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener,
        NetStatusInterface, CommServerInterface.FN_USER_LOGIN_HANDLER {

    /**
     * Static handle to the most recently created instance, assigned in onCreate so other screens
     * can reach the shared data fields below.
     */
    public static HopeViewMainActivity instance = null;
    private HopeViewNationalOverviewFragment nationalOverview;
    private HopeViewUserManageFragment userList;
    private UserManagerFragment userManager;
    private HopeViewWindFieldListFragment windFieldList;
    private ImageView homeBtn;

    private PVHomeFragment PVHome;

    private RadioButton userListRB;


    private ProgressDialog mWait;


    public String username, password;
    public int userID;
    /**
     * Taken from the launching intent's "isManagerLogin" extra, defaulting to false.
     */
    public boolean isManagerLogin = false;
    /**
     * Becomes true once the station list reply has been handled; onResume, onPause and onDestroy
     * use it to decide whether the polling runnable count must be restarted or removed.
     */
    private boolean isSync = false;

    /**
     * The "userinfo" preferences, which hold the saved credentials and the loginLocation marker
     * that the login callbacks check.
     */
    private SharedPreferences userData;


    /**
     * Filled by overview replies (code 401) that do not match the single-field shape stored in
     * overviewData.
     */
    public HopeViewOverviewBean listOverviewData;
    public HopeViewOverviewBean overviewData;
    public HopeViewOverviewBean stataData;
    public BasicParamFileBean mStationParamFile;
    public ProductConfig productConfig;
    /**
     * Set from the code-79 reply before handleUpdateOverView reads the wind field count from it.
     */
    public ConfigInfoBean configWindfield;

    /**
     * Built once in onCreate from paramCfg.json; it is an empty list, not null, when parsing
     * fails.
     */
    public ArrayList<DeviceParamCfgBean> deviceParamCfgList;


    // 2: HopeView, 4: HopeFarm
    private int mFlag;


    /**
     * Chooses the branch in handleUpdateOverView: 0 or 15 start polling and fetch the user list,
     * 1, 2, 3 or 10 open the wind field screen, and any other value only starts polling.
     */
    private int mServerType;

    /**
     * The fragment currently shown in R.id.id_content; switchContent hides it before showing the
     * next one.
     */
    private Fragment currentFragment;

    private int windfieldId;
    private String windfieldName;
    private int mWindfieldNum;

    private int userRoleID;

    /**
     * Order matters: the service is bound with mJniCallback before the native configuration is
     * initialised, and the views are built last because initViews reads the stored user data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopeview_main_activity);
        instance = this;
        mFlag = Constants.HOPEVIEW;

        isManagerLogin = getIntent().getBooleanExtra("isManagerLogin", false);
        BindService("HopeViewMainActivity", mJniCallback);

        initBinCfgFile();
        initParamCfg();

        initViews();
    }

    private void initViews() {
        userData = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Both values are null on a first run; username then also names the per-user preferences
        // file read below.
        username = userData.getString("username", null);
        password = userData.getString("password", null);


        SharedPreferences mSharedPreferences = getSharedPreferences(username, MODE_PRIVATE);
        userID = mSharedPreferences.getInt("userid", 0);
        userRoleID = mSharedPreferences.getInt("userrole", 0);
        int userRoleType = mSharedPreferences.getInt("userRoleType", 0);


        RadioGroup rg = (RadioGroup) findViewById(R.id.id_bottombar);
        userListRB = (RadioButton) findViewById(R.id.user_list_btn);
        // Users whose stored role type is 2 do not get the user list tab; loginSuccess derives
        // this value from bits 4 to 7 of the login code.
        if (userRoleType == 2) userListRB.setVisibility(View.GONE);

        rg.setOnCheckedChangeListener(this);
        nationalOverview = new HopeViewNationalOverviewFragment(Constants.OVERVIEW_IN_HOPEVIEW);
        userManager = new UserManagerFragment();

        // The first fragment is added with replace, so it is already attached when switchContent
        // later hides or shows it.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.id_content, nationalOverview);
        transaction.commit();
        currentFragment = nationalOverview;
    }


    /**
     * 初始化二进制文件
     */
    private void initBinCfgFile() {
        // Prefers a bin folder under the app's external Documents directory and falls back to the
        // internal /data/data/<package>/bin path when that folder is absent; either path is
        // converted with Change2UTF8 before being passed to the native side.
        String filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/data";
        String binFilePath = filePath + "/bin";
        File dir = new File(binFilePath);
        if (dir.exists()) {
            AdapterDeviceDataHandle.initHopeGate(StringUtils.Change2UTF8(binFilePath));
        } else {
            AdapterDeviceDataHandle.initHopeGate(StringUtils.Change2UTF8("/data/data/" + mContext.getPackageName() + "/bin"));
        }
    }

    private void initParamCfg() {
        GetJsonDataUtil util = new GetJsonDataUtil();
        // The parameter list comes from paramCfg.json as loaded by GetJsonDataUtil, while the
        // product configuration below is read from the app assets.
        String JsonData = util.getJson(mContext, "paramCfg.json");

        deviceParamCfgList = parseData(JsonData);

        try {
            InputStream is = getAssets().open("CenterBasicParamCfg.xml");
            XStream xStream = new XStream();
            // XStream must process ProductConfig's annotations before fromXML so the XML element
            // names map onto its fields; if opening or parsing the asset throws, productConfig
            // keeps its previous value.
            xStream.processAnnotations(ProductConfig.class);
            productConfig = (ProductConfig) xStream.fromXML(is);
        } catch (Exception e) {
        }
    }

    /**
     * Maps each element of a JSON array to a DeviceParamCfgBean with Gson. A parse error partway
     * through returns the beans read so far, so the result is never null: a malformed first
     * element gives an empty list.
     */
    private ArrayList<DeviceParamCfgBean> parseData(String result)

    {
        ArrayList<DeviceParamCfgBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);

            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                DeviceParamCfgBean entity = gson.fromJson(data.optJSONObject(i).toString(), DeviceParamCfgBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    protected void BindServiceSuccess() {
        HWLog.e("BindServiceSuccess");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches on the group's checked id rather than the checkedId argument; each tab's
        // fragment is built on first selection and reused afterwards, with the overview and wind
        // field tabs choosing their mode from mFlag.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.PVhome_btn:
                if (PVHome == null)
                    PVHome = new PVHomeFragment();
                switchContent(PVHome);
                break;
            case R.id.national_overview_btn:
                if (nationalOverview == null) {
                    if (mFlag == Constants.HOPEVIEW) {
                        nationalOverview = new HopeViewNationalOverviewFragment(Constants.OVERVIEW_IN_HOPEVIEW);
                    } else if (mFlag == Constants.HOPEFARM) {
                        nationalOverview = new HopeViewNationalOverviewFragment(Constants.OVERVIEW_IN_HOPEFARM);
                    }
                }
                switchContent(nationalOverview);
                break;
            case R.id.user_list_btn:
                if (userList == null)
                    userList = new HopeViewUserManageFragment();
                switchContent(userList);
                break;
            case R.id.usermanager_btn:
                if (userManager == null)
                    userManager = new UserManagerFragment();
                switchContent(userManager);
                break;
            case R.id.windfield_list_btn:
                if (windFieldList == null) {
                    if (mFlag == Constants.HOPEVIEW) {
                        windFieldList = new HopeViewWindFieldListFragment(Constants.WINDFIELD_IN_HOPEVIEW);
                    } else if (mFlag == Constants.HOPEFARM) {
                        windFieldList = new HopeViewWindFieldListFragment(Constants.WINDFIELD_IN_HOPEFARM);
                    }
                }
                switchContent(windFieldList);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the given fragment in the content area, hiding the current one
     * and adding the new one if it has not been added yet.
     *
     * @param nextFragment the fragment to show
     */
    public void switchContent(Fragment nextFragment) {
        // Fragments are compared by reference, so selecting the tab already shown does nothing.
        // Hiding instead of removing keeps the old fragment and its state, and a fragment is added
        // only on first use; later visits just show it again.
        if (currentFragment != nextFragment) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!nextFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.id_content, nextFragment).commit();

            } else {
                transaction.hide(currentFragment).show(nextFragment).commit();// 隐藏当前Fragment

            }
            currentFragment = nextFragment;
        }


    }


    private void initHopeView() {
        // Without a network the method stops here and gotoSetIp closes this screen, so login is
        // not attempted.
        if (!isNetworkAvailable()) {
            CreateToast("网络不通，请检查网络");
            gotoSetIp();
            return;
        }
        HWLog.e("SetCommIP");

        // Login runs 500 ms later on the main thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                login();

            }

        }, 500);


    }

    private void login() {
        SharedPreferences.Editor editor = userData.edit();
        // Marks the login as started from this screen; loginCallback and sendError act on login
        // results only while this value is 2.
        editor.putInt("loginLocation", 2).commit();
        String phoneNumber = "";
        String pcAcountName = "";
        // An all-digit username is sent as the phone number and anything else as the account name,
        // leaving the other field empty; for example "13800000000" fills phoneNumber while "admin"
        // fills pcAcountName.
        if (StringUtils.isNumeric(username)) {
            phoneNumber = StringUtils.Change2UTF8(username);
        } else {
            pcAcountName = StringUtils.Change2UTF8(username);
        }
        String sendKey = StringUtils.Change2UTF8(JPushInterface.getRegistrationID(getApplicationContext()));
        String pwd = StringUtils.Change2UTF8(password);
        // The first 12 characters of the Android ID stand in for the MAC address and are stored as
        // UTF-8 bytes in a one-element native structure array.
        String MacAddress = StringUtils.Change2UTF8(Settings.Secure.getString(getContentResolver(), "android_id").substring(0, 12));
        ST_MAC_ADDR_INFO[] stMacAddrInfos = (ST_MAC_ADDR_INFO[]) new ST_MAC_ADDR_INFO().toArray(1);
        try {
            stMacAddrInfos[0].acMacAddr = MacAddress.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Pointer pstUserAuthInfo = Pointer.NULL;
        // The native library reports the result through loginCallback on this activity, which
        // implements FN_USER_LOGIN_HANDLER.
        CommServerInterface.INSTANCE.hwclient_SetUserLogin(1, 1, phoneNumber, pwd, 1, stMacAddrInfos, pstUserAuthInfo, 10, 1, sendKey, pcAcountName, HopeViewMainActivity.this);
        HWLog.e("login");
    }


    @Override
    public boolean loginCallback(int lAckState, Pointer pUserAuthDataBuff, int lDataSize, String pNoticeState, int lNoticeSize) {
        if (mWait != null && mWait.isShowing()) {
            handler.removeCallbacks(mTimeCount);
            mWait.dismiss();
        }

        if (lAckState == 0 && userData.getInt("loginLocation", 0) == 2) {
            ST_USER_AUTH_INFO userAuth = new ST_USER_AUTH_INFO(pUserAuthDataBuff);
            mHandler.obtainMessage(lAckState, userAuth).sendToTarget();
        } else {
            mHandler.obtainMessage(lAckState, null).sendToTarget();
        }

        return false;
    }

    /**
     * Saves the returned account name and password in "userinfo", then writes the user profile
     * into a preferences file named after the account, the same file initViews reads on the next
     * start.
     */
    private void loginSuccess(ST_USER_AUTH_INFO result) {


        SharedPreferences userData = getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences.Editor usereditor = userData.edit();
        usereditor.putString("username", StringUtils.BytesToString_utf8(result.aucAccountName));
        usereditor.putString("password", StringUtils.BytesToString_utf8(result.aucPassword));
        usereditor.commit();


        SharedPreferences mSharedPreferences = getSharedPreferences(StringUtils.BytesToString_utf8(result.aucAccountName), MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("userrealname", StringUtils.BytesToString_utf8(result.aucUserName));
        editor.putInt("companyid", result.ulCompanyID);
        editor.putInt("windfieldid", result.aulStationID[0]);
        editor.putInt("userid", result.ulUserID);
        // Keeps bits 4 to 7 of code as the role type; for example code 0x2A gives (0x20) >> 4 = 2.
        int userRoleType = (result.code & 0xF0) >> 4;
        editor.putInt("userRoleType", userRoleType);

        // Stores each of the lRoleNum role ids in the database and keeps the largest, capped at 5.
        // For example roles {3, 7} store both rows and save 5, and roles {2, 4} save 4.
        int userRoleID = result.alRoleID[0];
        for (int i = 0; i < result.lRoleNum; i++) {
            DatabaseManager.getInstance(mContext).insertUserRole(result.ulUserID, result.alRoleID[i]);
            if (userRoleID < result.alRoleID[i])
                userRoleID = result.alRoleID[i];
        }
        if (userRoleID >= 6)
            userRoleID = 5;


        editor.putInt("userrole", userRoleID);
        editor.commit();

    }

    /**
     * Fetches the station parameter block from the native side once and caches it; later calls
     * return at once while mStationParamFile is set.
     */
    private void GetStationParamFileInfo() {
        if (mStationParamFile == null) {
            Pointer pointer = AdapterDeviceDataHandle.getConfigFileData((byte) 3, 0, (short) 15, 0, (byte) 0, 0);
            byte[] buf = new byte[4];
            // The first four bytes hold the record count, decoded with ByteTransUtils.bytes2Int.
            pointer.read(0, buf, 0, 4);
            InputStream is = new ByteArrayInputStream(buf);
            DataInputStream ds = new DataInputStream(is);
            int num = 0;
            try {
                ds.read(buf);
                num = ByteTransUtils.bytes2Int(buf);
            } catch (Exception e) {

            }
            // Rejects negative counts and counts whose size would overflow an int; the field stays
            // null, so the next successful login tries again.
            if (num < 0 || num > (Integer.MAX_VALUE - 116) / 88) {
                HWLog.e("invalid station param count: " + num);
                return;
            }
            // The block is 116 fixed bytes plus 88 bytes per record; for example 3 records give 3
            // * 88 + 116 = 380 bytes, read again from offset 0 so the parser also sees the count.
            int size = num * 88 + 116;
            buf = new byte[size];
            pointer.read(0, buf, 0, size);
            is = new ByteArrayInputStream(buf);
            ds = new DataInputStream(is);
            mStationParamFile = ParseStructrue.GetStationBasicParamFile(ds);
        }
    }

    /**
     * Performs the same network check as initHopeView and leaves this screen through gotoSetIp
     * when it fails.
     */
    private void initHopeFarm() {
        if (!isNetworkAvailable()) {
            CreateToast("网络不通，请检查网络");
            gotoSetIp();
            return;
        }

        if (userData.getBoolean("isDemo", false)) {
            userData.getString("demoHopeFarmIP", getString(R.string.demo_hopefarm_IP));
        } else {
            userData.getString("hopeFarmIP", getString(R.string.hopefarm_IP));
        }

        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

            }

        }, 1000);

    }


    /**
     * Handles the station list reply. It remembers the first wind field's id and name when at
     * least one field exists, marks the data as synced and then routes by mFlag and mServerType.
     */
    private void handleUpdateOverView(Object message) {
        ConfigInfoBean config = (ConfigInfoBean) message;
        mWindfieldNum = config.windFieldNumber;

        if (mWindfieldNum > 0) {
            WindFieldInfoBean windfield = config.windFields[0];
            windfieldId = windfield.windFieldID;
            windfieldName = StringUtils.BytesToString_utf8(windfield.windFieldName);
        }

        isSync = true;

        if (mFlag == Constants.HOPEVIEW) {
            if (mServerType == 0 || mServerType == 15) {
                handler.post(count);
                // Users whose highest role is 4 or more request the user list with type 2, and all
                // others with type 0.
                if (userRoleID >= 4)
                    CommServerInterface.INSTANCE.hwclient_GetUserInfoList(userID, (byte) 2, mJniService);
                else
                    CommServerInterface.INSTANCE.hwclient_GetUserInfoList(userID, (byte) 0, mJniService);
            } else if (mServerType == 1 || mServerType == 2 || mServerType == 3 || mServerType == 10) {
                // The first wind field's id and name are passed on, and this activity finishes so
                // the user continues in the wind field screen.
                Intent intent = new Intent(this, HopeViewWindFieldMainActivity.class);
                intent.putExtra("windfieldid", windfieldId);
                intent.putExtra("windfieldname", windfieldName);
                startActivity(intent);
                finish();
            } else {
                handler.post(count);
            }
        }

        if (mFlag == Constants.HOPEFARM) {
            handler.post(count);
        }

        if (mWait != null && mWait.isShowing())
            mWait.dismiss();

    }


    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            // Handles only replies with message type 62 and notice type 1 or 4. It shows the
            // reason text when AnalyseCommomRespone gives one, then the login failure toast, then
            // returns to the IP settings screen.
            if (commonResult.MsgType == 62 && (commonResult.NoticeType == 1 || commonResult.NoticeType == 4)) {
                AnalyseCommomRespone analyseCommomRespone = new AnalyseCommomRespone(mContext);
                String reason = analyseCommomRespone.getResult(commonResult);
                if (reason != null)
                    CreateToast(reason);
                if (commonResult.MsgType == 62)
                    CreateToast("登录失败!");
                gotoSetIp();
            }
        }

        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            try {
                // Results arrive as untyped objects and are cast by message code; any exception
                // from a cast or from reading the bean is caught and printed so it does not leave
                // this callback.
                switch (MsgCode) {
                    case 79://更新参数列表成功
                        configWindfield = (ConfigInfoBean) result;
                        handleUpdateOverView(result);
                        break;
                    case 401://风场总览
                        if (mWait != null && mWait.isShowing()) {
                            handler.removeCallbacks(mTimeCount);
                            mWait.dismiss();
                        }
                        HopeViewOverviewBean overviewInfo = (HopeViewOverviewBean) result;
                        // A reply with exactly one wind field whose first entry has 19 parameters
                        // is kept as overviewData; any other shape, such as three fields, goes to
                        // listOverviewData.
                        if (overviewInfo.WindFieldNum == 1 && overviewInfo.WindFieldBasicParams[0].ParamNum == 19) {
                            overviewData = overviewInfo;
                        } else {
                            listOverviewData = overviewInfo;
                        }

                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
            if (MsgCode == 401) {
                if (mWait != null && mWait.isShowing()) {
                    handler.removeCallbacks(mTimeCount);
                    mWait.dismiss();
                }
                CreateToast("加载失败!");

            }
            if (MsgCode == 62 && userData.getInt("loginLocation", 0) == 2) {
                gotoSetIp();
                CreateToast("登录失败!");
            }
            if (MsgCode == 79)
                CreateToast("同步数据失败!");
        }
    };

    /**
     * Shared main-thread handler for the timeout countdown and the overview polling, so both can
     * be cancelled with removeCallbacks.
     */
    private Handler handler = new Handler();

    // Polls the overview data every 3 seconds
    private Runnable count = new Runnable() {
        @Override
        public void run() {
            // Each cycle requests overview parameters twice, with the third argument set to 1 and
            // then 0, and then schedules itself again 3000 ms later until removed.
            CommServerInterface.INSTANCE.hwclient_GetOverViewParam(userID, 0, (byte) 1, mJniService);
            CommServerInterface.INSTANCE.hwclient_GetOverViewParam(userID, 0, (byte) 0, mJniService);
            handler.postDelayed(count, 3000);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the login ack state. State 0 updates the dialog text, saves the
            // account, requests the station list and loads the station parameter block; states 5
            // to 9, 30 and 36 return to the IP screen, and other states are ignored.
            switch (msg.what) {
                case 0:
                    HWLog.e("login success");
                    if (mWait != null && mWait.isShowing()) {
                        mWait.setMessage("同步数据中");
                    }
                    loginSuccess((ST_USER_AUTH_INFO) msg.obj);
                    getWindfieldList();
                    GetStationParamFileInfo();
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 30:
                case 36:
                    gotoSetIp();
                    break;
            }
        }
    };


    /**
     * The reply arrives in mJniCallback.successResult as code 79, which leads to
     * handleUpdateOverView.
     */
    public void getWindfieldList() {
        CommServerInterface.INSTANCE.hwclient_GetStationInfoList(userID, mJniService);
    }


    private int mMiniutes;

    /**
     * Countdown started from onResume with mMiniutes = 7. It runs every second, counting 7 down to
     * 1, and on the run where the value is 1 (about 7 s in) it closes the dialog and shows a
     * timeout toast. The login callback, an overview reply and onPause cancel it earlier.
     */
    private Runnable mTimeCount = new Runnable() {
        @Override
        public void run() {
            if (mMiniutes > 1) {
                mMiniutes--;
                handler.postDelayed(mTimeCount, 1000);
            } else {
                mWait.dismiss();
                CreateToast("网络超时,请稍后再试");
            }
        }

    };

    /**
     * Closes the dialog, opens the IP settings screen with the current mFlag and finishes this
     * activity, so returning from that screen does not come back here.
     */
    private void gotoSetIp() {
        if (mWait != null && mWait.isShowing())
            mWait.dismiss();
        Intent intent = new Intent(mContext, SetHopeViewIPActivity.class);
        intent.putExtra("flag", mFlag);
        mContext.startActivity(intent);
        this.finish();
    }

    /**
     * Builds and shows a dialog that neither an outside touch nor the back key can dismiss, so it
     * stays until the code closes it.
     */
    public ProgressDialog createProgress(String content) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(content);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setCancelable(false);
        return progressDialog;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The callback is registered again on every resume under the same key that onDestroy
        // removes.
        setCallback("HopeViewMainActivity", mJniCallback);

        registerReceiver(this);

        // Every resume starts a fresh dialog, timeout and login attempt, and polling is restarted
        // only if a previous sync already succeeded.
        mWait = createProgress("设置网络中");
        mMiniutes = 7;
        handler.postDelayed(mTimeCount, 1000);
        HWLog.e("start");

        if (mFlag == Constants.HOPEVIEW) {
            initHopeView();
        } else if (mFlag == Constants.HOPEFARM) {
            initHopeFarm();
        }

        if (isSync)
            handler.post(count);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Undoes onResume in reverse: stops listening for network changes, cancels the timeout,
        // closes the dialog and stops polling.
        unregisterReceiver();
        handler.removeCallbacks(mTimeCount);
        if (mWait != null && mWait.isShowing())
            mWait.dismiss();
        if (isSync)
            handler.removeCallbacks(count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered under this activity's key and stops any polling before
        // unbinding the service.
        removeCallback("HopeViewMainActivity");
        if (isSync)
            handler.removeCallbacks(count);
        unBindService();
    }


    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        // Warns only when the reported network is disconnected and no other connection is
        // available; it only shows a toast, and the Wi-Fi and supplicant hooks below do nothing.
        if (info.getState() == NetworkInfo.State.DISCONNECTED && !isNetworkAvailable()) {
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
