/*
 * Shows a form for creating a user or editing an existing one, and sends it to the server through
 * native CommServerInterface calls. Replies come back through mJniCallback. onCreate binds the
 * service and initView fills the form, from intent extras when editing. handleSubmit validates the
 * fields, starts a timeout countdown and sends one set-user request. A successful reply reaches
 * handleAckState, which either reloads the user list or first sends a second request that only
 * changes the enabled state. In edit mode the screen can also log in as the edited user:
 * loginUser, then loginCallback on the caller's thread, then mHandler on the main thread, then
 * loginSuccess.
 */
package cn.com.eldador.hopeView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.bean.SingleUserInfoBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_MAC_ADDR_INFO;
import cn.com.eldador.jna.structure.ST_USER_AUTH_INFO;
import cn.com.eldador.libs.jni.JniCallback;
import cn.jpush.android.api.JPushInterface;

import com.sun.jna.Pointer;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HopeViewCreateOrEditUserActivity extends BaseActivity implements View.OnClickListener, CommServerInterface.FN_USER_LOGIN_HANDLER{

    private ImageView    mBack;
    private TextView     submitBtn;
    private Button       loginUserBtn;
    private EditText     userNameText, userAccoutText, passWordText, confirmPassWordText, mailAddrText, cellPhoneText;
    private Switch       enableSwitch;
    private ProgressDialog     mWait;
    /**
     * True while an enable or disable request is still owed after the main set request succeeds;
     * handleAckState clears it once that request is sent.
     */
    private boolean            isUserInfoStateChanged = false;

    private int userInfoEnable = 0;
    private int setType;
    private int roleType;
    /**
     * Values of the "setType" intent extra; any other value is handled as an add, except in
     * handleAckState, which only acts on these two.
     */
    private final int EDITE_USER_INFO  = 0X01;
    private final int ADD_USER_INFO    = 0X02;

    /**
     * State codes sent by setUserInfoEnable: ENABLE_USER_INFO for userInfoEnable 0 and
     * DISENABLE_USER_INFO for 1.
     */
    private final int DISENABLE_USER_INFO = 0X03;
    private final int ENABLE_USER_INFO = 0X04;

    private final int MANAGER = 0X01;
    /**
     * Creator ID sent with every set request and used as the key for reloading the user list.
     */
    private int nCreateUserID;

    private SingleUserInfoBean userInfo;
    /**
     * Seconds left before the progress dialog gives up; counted down by mTimeCount.
     */
    private int mMiniutes;

    /**
     * Both methods first dismiss the progress dialog and cancel the pending timeout, so the
     * timeout toast does not also appear after a reply. Message code 54 carries a ConfigInfoBean
     * for handleAckState, and code 53 only shows a success toast.
     */
    private JniCallback mJniCallback = new JniCallback() {

        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {

            if (mWait != null && mWait.isShowing()) {
                handler.removeCallbacks(mTimeCount);
                mWait.dismiss();
            }

            try {
                if (MsgCode == 54) {
                    ConfigInfoBean config = (ConfigInfoBean) result;
                    handleAckState(config);
                }

                if (MsgCode == 53) {
                    CreateToast(setType == EDITE_USER_INFO ? "设置成功" : "添加成功");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void sendError(int AckState, int MsgCode, int MsgIdentifyCode) {

            if (mWait != null && mWait.isShowing()) {
                handler.removeCallbacks(mTimeCount);
                mWait.dismiss();
            }

            // Code 18 is reported as an existing user, whatever setType is; every other error code
            // gets a generic failure toast.
            if (MsgCode == 18) {

                String reason = "用户已存在";
                CreateToast("添加失败:" + reason);

            } else {
                CreateToast(setType == EDITE_USER_INFO ? "设置失败" : "添加失败");
            }

        }
    };
    private Handler handler = new Handler();
    /**
     * Reposts itself each second while mMiniutes > 1. With the 7 set in handleSubmit, the first
     * run is at 1 s (7 to 6), and by 6 s the value is 1, so the run at 7 s dismisses the dialog
     * and shows the timeout toast.
     */
    private Runnable mTimeCount = new Runnable() {
        public void run(){

            if (mMiniutes > 1) {
                mMiniutes--;
                handler.postDelayed(mTimeCount, 1000);

            } else {
                mWait.dismiss();
                CreateToast("网络超时,请稍后再试");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hopeview_add_or_edit_user_activity);
        this.BindService("HopeViewCreateOrEditUserActivity", mJniCallback);

        initView();
    }

    private void initView() {
        // The "userinfo" file holds the logged-in account name, which is also the name of a second
        // preferences file holding that account's user and company IDs.
        SharedPreferences mShare = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String createUserName = mShare.getString("username", null);
        SharedPreferences mSharedPreferences = getSharedPreferences(createUserName, Context.MODE_PRIVATE);
        nCreateUserID = mSharedPreferences.getInt("userid", 0);
        int companyId = mSharedPreferences.getInt("companyid", 0);
        //企业ID为1时创建者ID固定为1
        if(companyId == 1){
            nCreateUserID = 1;
        }

        // A missing extra gives -1, which gets the add title here and the add request in
        // handleSubmit.
        setType = getIntent().getIntExtra("setType", -1);
        roleType = getIntent().getIntExtra("roleType", -1);

        String sTitleName = null;
        if(setType == EDITE_USER_INFO){
            sTitleName = "编辑用户";
        }else {
            sTitleName = "添加用户";
        }

        String sUserTypeStr = null;
        // Only roleType 1 is labelled as administrator; any other value, including a missing
        // extra, gets the owner label.
        if(roleType == MANAGER){
            sUserTypeStr = "管理员";
        }else {
            sUserTypeStr = "电站业主";
        }

        mBack               = (ImageView)findViewById(R.id.back);
        submitBtn           = (TextView)findViewById(R.id.submit_btn);
        loginUserBtn        = (Button)findViewById(R.id.login_user_btn);

        userNameText        = (EditText)findViewById(R.id.user_name_text);
        userAccoutText      = (EditText)findViewById(R.id.user_account_text);
        passWordText        = (EditText)findViewById(R.id.password_text);
        confirmPassWordText = (EditText)findViewById(R.id.confirm_passwrd_text);
        mailAddrText        = (EditText)findViewById(R.id.email_text);
        cellPhoneText       = (EditText)findViewById(R.id.tel_text);
        enableSwitch        = (Switch)findViewById(R.id.on_or_off);

        TextView title      = (TextView)findViewById(R.id.title_text);
        TextView userType   = (TextView)findViewById(R.id.user_type_text);

        title.setText(sTitleName);
        userType.setText(sUserTypeStr);

        // Edit mode needs the "userInfo" extra. The stored password fills both password fields, so
        // an unchanged submit passes the confirmation check.
        if(setType == EDITE_USER_INFO){
            loginUserBtn.setVisibility(View.VISIBLE);
            userInfo = (SingleUserInfoBean)getIntent().getSerializableExtra("userInfo");
            userNameText.setText(userInfo.userNameStr);
            userAccoutText.setText(userInfo.accountNameStr);
            passWordText.setText(userInfo.passwrdStr);
            confirmPassWordText.setText(userInfo.passwrdStr);
            mailAddrText.setText(userInfo.mainAddrStr);
            cellPhoneText.setText(userInfo.phoneNumberStr);
            enableSwitch.setChecked(userInfo.userEnableState == 0 ? true : false);
        }

        mBack.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        loginUserBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit_btn:
                handleSubmit();
             break;
            case R.id.login_user_btn:
                loginUser();
                break;
        }
    }

    private void handleSubmit() {
        String userName = userNameText.getText().toString();
        String accountName = userAccoutText.getText().toString();
        String passWord = passWordText.getText().toString();
        String confirmPassWord = confirmPassWordText.getText().toString();
        String mailAddr = mailAddrText.getText().toString();
        String cellPhone = cellPhoneText.getText().toString();

        // Checks run in order and the first failure shows its toast and returns before any dialog
        // or request is started.
        if(StringUtils.isEmpty(userName)){
            CreateToast("用户名不能为空");
            return;
        }

        if(StringUtils.isEmpty(accountName)){
            CreateToast("账号不能为空");
            return;
        }

        if(StringUtils.isNumeric(accountName)){
            CreateToast("账号不能为纯数字");
            return;
        }

        String reason = StringUtils.checkPassword(passWord);

        if(reason != null){
            CreateToast(reason);
            passWordText.requestFocus();
            return ;
        }

        if(!confirmPassWord.equals(passWord)){
            CreateToast("密码和确认密码不一致");
            return;
        }

        String phoneError = StringUtils.checkPhonenumber(cellPhone);

        if(phoneError != null){
            CreateToast(phoneError);
            return ;
        }

        // Inverts the switch into the server coding: checked gives 0 and unchecked gives 1.
        userInfoEnable = enableSwitch.isChecked() ? 0 : 1;

        // Validity end time in epoch seconds for 2037-01-01 00:00:00 in the device time zone. In
        // UTC that is 2114380800, which fits in an int (max 2147483647). If parsing throws, 0 is
        // sent.
        int nValidTime = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String mydate="2037-01-01 00:00:00";
            Date datetime = sdf.parse(mydate);
            nValidTime = (int)(datetime.getTime() / 1000);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The dialog and countdown start before the request, so a lost reply still ends with the
        // timeout toast after about seven seconds.
        mWait = showProgress("设置中");
        mMiniutes = 7;
        handler.postDelayed(mTimeCount, 1000);

        // Editing keeps the bean's ID, role, company and type fields and only takes names,
        // password, phone and mail from the form. A changed switch is applied later by
        // setUserInfoEnable, not by this request.
        if (setType == EDITE_USER_INFO) {
            if(userInfo.userEnableState != userInfoEnable){
                isUserInfoStateChanged = true;
            }
            CommServerInterface.INSTANCE.hwclient_SetUserInfoList(userName, passWord,
                    userInfo.userID, nCreateUserID,(byte)userInfo.userRole, (byte)1,
                    (short)userInfo.companyID,cellPhone,(byte)userInfo.roleType,
                    (byte)userInfo.userType, mailAddr,nValidTime, (byte)userInfo.editEnable,
                    "",0, null, accountName, mJniService);
        }else {
            // A new user owes a follow-up request only when the switch is off (userInfoEnable 1);
            // the reply's user ID is then needed to send it.
            isUserInfoStateChanged = userInfoEnable != 0;
            CommServerInterface.INSTANCE.hwclient_SetUserInfoList(userName, passWord,
                     0, nCreateUserID, (byte) 2,
                    (byte) 2,(short) 13, cellPhone,
                    (byte) roleType, (byte) 1, mailAddr,nValidTime, (byte) 0,
                    "",0, null, accountName, mJniService);
        }
    }

    /**
     * Logs in with the account and password held in userInfo, which is filled from the intent in
     * edit mode, the only mode where initView makes the login button visible. The push
     * registration ID is sent as the key and the device ID as the single MAC entry; the result
     * arrives in loginCallback.
     */
    private void loginUser() {
        String pcAcountName = userInfo.accountNameStr;
        String passWord = userInfo.passwrdStr;
        String phoneNumber = "";
        String sendKey		 = StringUtils.Change2UTF8(JPushInterface.getRegistrationID(getApplicationContext()));
        String pwd = StringUtils.Change2UTF8(passWord);
        String MacAddress = StringUtils.Change2UTF8(CommonUtils.getDeviceID(mContext));
        // toArray(1) gives a one-element JNA structure array backed by contiguous memory, the form
        // in which an array of structures is passed to the native call.
        ST_MAC_ADDR_INFO[] stMacAddrInfos = (ST_MAC_ADDR_INFO[])new ST_MAC_ADDR_INFO().toArray(1);
        try {
            stMacAddrInfos[0].acMacAddr = MacAddress.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Pointer pstUserAuthInfo = Pointer.NULL;

        CommServerInterface.INSTANCE.hwclient_SetUserLogin(1,
                1,
                phoneNumber,
                pwd,
                1,
                stMacAddrInfos,
                pstUserAuthInfo,
                10,
                1,
                sendKey,
                pcAcountName,
                HopeViewCreateOrEditUserActivity.this);
    }

    /**
     * Sends a request that carries only the user ID and the state code, with every other field
     * empty or zero. When its reply comes back, the cleared flag sends handleAckState to
     * getUserInfoList.
     */
    private void setUserInfoEnable() {

        byte cState = 0;
        if(userInfoEnable == 0){
            cState = (byte)ENABLE_USER_INFO;
        }else {
            cState = (byte)DISENABLE_USER_INFO;
        }

        CommServerInterface.INSTANCE.hwclient_SetUserInfoList("", "",
                userInfo.userID, 0, (byte) 0,cState, (short)0, "",
                (byte)0, (byte)0, "",0, (byte)0,
                "",0, null, "", mJniService);
    }

    /**
     * Example for an edit: the user had state 0 and the switch was turned off, so userInfoEnable
     * is 1 and the flag is true. The first reply sends state 3, resets userInfoEnable to 0 and
     * clears the flag. The second reply reloads the list.
     */
    private void handleAckState(ConfigInfoBean config) {
        switch (config.setUserInfoState) {
            case 0:
                if(setType == EDITE_USER_INFO){
                    if(!isUserInfoStateChanged){
                        getUserInfoList();
                    }else {
                        if(userInfo.userEnableState != userInfoEnable){
                            setUserInfoEnable();
                            userInfoEnable = userInfo.userEnableState;
                            isUserInfoStateChanged = false;
                        }
                    }
                }else if(setType == ADD_USER_INFO){
                    if(!isUserInfoStateChanged){
                        getUserInfoList();
                    }else {
                        // a user added with the switch off is disabled once the reply gives its ID
                        userInfo = new SingleUserInfoBean();
                        userInfo.userID = config.userID;
                        setUserInfoEnable();
                        isUserInfoStateChanged = false;
                    }
                }
                break;
            // States 1 to 4 only show a toast; any other state is ignored.
            case 1:
                CreateToast("用户正在登录，拒绝修改");
                break;
            case 2:
                CreateToast("无权修改");
                break;
            case 3:
                CreateToast("设置失败");
                break;
            case 4:
                CreateToast("该用户已经被注册");
                break;
        }
    }

    /**
     * Requests the user list for nCreateUserID, with type 2 when the logged-in account's stored
     * role is 4 or higher and 0 otherwise.
     */
    private void getUserInfoList(){

        SharedPreferences mShare = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String username = mShare.getString("username", null);
        SharedPreferences mSharedPreferences = getSharedPreferences(username, Context.MODE_PRIVATE);
        int userRole = mSharedPreferences.getInt("userrole", 0);
        byte cType = 0;
        if(userRole >= 4){
            cType = 2;
        }
        CommServerInterface.INSTANCE.hwclient_GetUserInfoList(nCreateUserID, cType, mJniService);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the callback again on each resume, because onPause removes it.
        setCallback("HopeViewCreateOrEditUserActivity", mJniCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeCallback("HopeViewCreateOrEditUserActivity");
        unregisterReceiver();
        // Cancels the countdown so it cannot dismiss the dialog or show a toast while the screen
        // is paused.
        handler.removeCallbacks(mTimeCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    /**
     * Runs on the main thread. msg.what is the login ack state, so any nonzero value is a failure
     * and 0 carries the auth structure in msg.obj.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if (msg.what != 0) {
                CreateToast("登入用户失败！");
            } else {

                ST_USER_AUTH_INFO result = (ST_USER_AUTH_INFO)msg.obj;
                loginSuccess(result);
            }
        }
    };

    /**
     * Called by the native library. It builds the structure from the returned buffer right away
     * and posts it to mHandler, so loginSuccess does its UI work on the main thread.
     */
    @Override
    public boolean loginCallback(int lAckState, Pointer pUserAuthDataBuff, int lDataSize, String pNoticeState, int lNoticeSize) {

        if(lAckState == 0){
            ST_USER_AUTH_INFO userAuth = new ST_USER_AUTH_INFO(pUserAuthDataBuff);
            mHandler.obtainMessage(lAckState, userAuth).sendToTarget();
        }else{
            mHandler.obtainMessage(lAckState, null).sendToTarget();
        }
        return false;
    }

    private void loginSuccess(ST_USER_AUTH_INFO result) {

        // 登录信息存入Share中，供其他活动的登陆操作使用；
        SharedPreferences userData = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor usereditor = userData.edit();
        // Replaces the stored logged-in account and password with those of the user just logged
        // in, so later screens act as this user.
        usereditor.putString("username",StringUtils.BytesToString_utf8(result.aucAccountName));
        usereditor.putString("password",StringUtils.BytesToString_utf8(result.aucPassword));
        usereditor.commit();

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(StringUtils.BytesToString_utf8(result.aucAccountName), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("userrealname", StringUtils.BytesToString_utf8(result.aucUserName));

        editor.putInt("companyid", result.ulCompanyID);
        editor.putInt("windfieldid", result.aulStationID[0]);
        editor.putInt("userid", result.ulUserID);

        // Role type is the upper four bits of code; for example, 0x35 becomes (0x30 >> 4) = 3.
        int userRoleType = (result.code & 0xf0) >> 4;
        editor.putInt("userRoleType", userRoleType);

        // Stores every role in the database and keeps the highest role ID, starting from the first
        // entry. For roles {2, 7} the loop keeps 7, which the cap below lowers to 5.
        int userRoleID = result.alRoleID[0];
        for(int i = 0; i < result.lRoleNum; i++) {

            DatabaseManager.getInstance(mContext).insertUserRole(result.ulUserID, result.alRoleID[i]);
            if(userRoleID < result.alRoleID[i]){
                userRoleID = result.alRoleID[i];
            }
        }

        if(userRoleID >= 6) {
            userRoleID = 5;
        }
        editor.putInt("userrole", userRoleID);
        editor.commit();

        //先获取配置版本信息,然后获取登入用户企业信息；
        CommServerInterface.INSTANCE.hwclient_GetCfgVerFromhopeCloudServer(mJniService);
        CommServerInterface.INSTANCE.hwclient_GetCompanyInfoList(0, mJniService);

        Intent intent = new Intent();
        intent.setClass(mContext,HopeViewMainActivity.class);
        intent.putExtra("flag",2);
        intent.putExtra("isManagerLogin",true);
        startActivity(intent);
    }
}
