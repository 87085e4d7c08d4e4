/*
 * Shows the signed-in user's profile page and its menu. initViews reads the last account name from
 * the "userinfo" preferences, then opens that account's own preference file for user ID, role and
 * real name, and gets the company name through dbm. Menu clicks either open detail screens,
 * passing the cached ID, role, name and company, or log out of both server sessions and finish the
 * open main activities. onResume reloads the head icon from the external cache. The isRegister and
 * isHidden flags turn receiver registration on and off with pause, resume, hide and show.
 * loginUser, loginCallback, mHandler and loginSuccess form a login path whose success branch
 * rewrites the same preference files that initViews reads.
 */
package cn.com.eldador.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.R;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeView.HopeViewMainActivity;
import cn.com.eldador.hopeView.HopeViewWindFieldMainActivity;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_MAC_ADDR_INFO;
import cn.com.eldador.jna.structure.ST_USER_AUTH_INFO;
import cn.com.eldador.libs.jni.JniCallback;
import cn.jpush.android.api.JPushInterface;

import com.sun.jna.Pointer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class UserManagerFragment extends BaseFragment implements
        View.OnClickListener, NetStatusInterface,
        CommServerInterface.FN_USER_LOGIN_HANDLER {
    private LinearLayout mMessageBox;
    private LinearLayout mSafeBtn;
    private LinearLayout mFeedBackBtn;
    private LinearLayout mAboutBtn;
    private TextView mLogoutbtn;


    /**
     * Read from the per-account preferences with a default of 0 when the key is missing; it also
     * names the head icon file, so user 0 looks for "0.png".
     */
    private int userID;
    private TextView userNameText;
    private TextView CompanyNameText;
    private ImageView UserHeadIcon;
    /**
     * Holds the role that loginSuccess stores after capping it at 5; it is 0 when nothing is
     * stored.
     */
    private int userRoleID;
    private String companyName;
    private String name;
    /**
     * Starts true, so the first onResume does not call registerReceiver; after that it follows
     * each register and unregister call.
     */
    private boolean isRegister = true;
    /**
     * Set by onHiddenChanged so that onResume does not register the receiver while the fragment is
     * hidden.
     */
    private boolean isHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.user_manager_fragment, container, false);

        // The tag string must match the one passed to removeCallback in onDestroy, or the callback
        // entry stays behind.
        BindService("UserManagerFragment", new JniCallback() {
        });

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        UserHeadIcon = (ImageView) view.findViewById(R.id.user_head_icon);
        mLogoutbtn = (TextView) view.findViewById(R.id.logout_btn);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        CompanyNameText = (TextView) view.findViewById(R.id.user_company_name);
        mMessageBox = (LinearLayout) view.findViewById(R.id.message_box);
        mSafeBtn = (LinearLayout) view.findViewById(R.id.safe_center);
        mFeedBackBtn = (LinearLayout) view.findViewById(R.id.feedback);
        mAboutBtn = (LinearLayout) view.findViewById(R.id.about);

        // Two-step lookup: "userinfo" holds only the last account name, and that name is the name
        // of the file that holds the account's details, the same layout loginSuccess writes.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String username = mSharedPreferences.getString("username", null);
        mSharedPreferences = mContext.getSharedPreferences(username, Context.MODE_PRIVATE);
        // Missing keys fall back to 0 or an empty string, so a fresh account shows a blank name.
        userID = mSharedPreferences.getInt("userid", 0);
        userRoleID = mSharedPreferences.getInt("userrole", 0);
        int CompanyID = mSharedPreferences.getInt("companyid", 0);
        name = mSharedPreferences.getString("userrealname", "");

        userNameText.setText(name);
        // The company name comes from the local database by ID, not from preferences, and is also
        // passed on to UserInfoActivity.
        companyName = dbm.queryCompanyName(CompanyID);
        CompanyNameText.setText(companyName);

        UserHeadIcon.setOnClickListener(this);
        mLogoutbtn.setOnClickListener(this);
        mMessageBox.setOnClickListener(this);
        mSafeBtn.setOnClickListener(this);
        mFeedBackBtn.setOnClickListener(this);
        mAboutBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_btn:
                // Logs out session indices 0 and 1 one after the other before any screen is
                // closed.
                CommServerInterface.INSTANCE.hwclient_SetUserLogOut(0, null);
                CommServerInterface.INSTANCE.hwclient_SetUserLogOut(1, null);

                // Finishes the host activity, then each other main activity still held in a static
                // instance field; the null checks skip those never created or already cleared.
                this.getActivity().finish();
                if (HopeViewWindFieldMainActivity.instance != null) {
                    HopeViewWindFieldMainActivity.instance.finish();
                }

                if (HopeViewMainActivity.instance != null) {
                    HopeViewMainActivity.instance.finish();
                }
                if (HomePageActivity.instance != null) {
                    HomePageActivity.instance.finish();
                }

                break;
            case R.id.about:
                Intent about = new Intent(mContext, AboutInfoActivity.class);
                mContext.startActivity(about);
                break;
            case R.id.feedback:
                Intent feedback = new Intent(mContext, FeedBackActivity.class);
                feedback.putExtra("userID", userID);
                mContext.startActivity(feedback);
                break;
            case R.id.safe_center:
                Intent safe = new Intent(mContext, UserInfoActivity.class);
                safe.putExtra("userID", userID);
                safe.putExtra("userrole", userRoleID);
                safe.putExtra("name", name);
                safe.putExtra("companyName", companyName);
                mContext.startActivity(safe);
                break;
            case R.id.message_box:
                Intent message = new Intent(mContext, MessageBoxActivity.class);
                mContext.startActivity(message);
                break;
            // The head icon opens the same UserInfoActivity with the same four extras as the
            // safe_center entry, so changes to one case belong in the other too.
            case R.id.user_head_icon:
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("userID", userID);
                intent.putExtra("userrole", userRoleID);
                intent.putExtra("name", name);
                intent.putExtra("companyName", companyName);
                mContext.startActivity(intent);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The path depends on userID, for example user 42 gives <external cache>/headIcon/42.png.
        // It is checked again on every resume, so a file that appears or changes while the
        // fragment is away is picked up.
        File photo = new File(mContext.getExternalCacheDir() + "/headIcon/" + userID + ".png");
        if (photo.exists()) {
            Bitmap photoBitmap = null;
            try {
                // If decoding throws, the stack trace is printed and the image set earlier stays
                // in place.
                photoBitmap = MediaStore.Images.Media.getBitmap(
                        mContext.getContentResolver(), Uri.fromFile(photo));
                UserHeadIcon.setImageBitmap(photoBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            UserHeadIcon.setImageResource(R.drawable.default_headicon);
        }
        // Registers again only when the fragment is visible and not registered. onPause clears
        // isRegister, so a pause and resume on a visible fragment registers once more.
        if (!isHidden && !isRegister) {
            registerReceiver(this);
            isRegister = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isRegister) {
            unregisterReceiver();
            isRegister = false;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // The isRegister checks keep hide and show from unregistering or registering twice in a
        // row.
        if (hidden && isRegister) {
            unregisterReceiver();
            isRegister = false;
        } else {
            if (!hidden && !isRegister) {
                registerReceiver(this);
                isRegister = true;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag as the BindService call in onCreateView.
        removeCallback("UserManagerFragment");
    }

    /**
     * The three network status callbacks do nothing in this fragment.
     */
    @Override
    public void networkStatusChangeAction(NetworkInfo networkInfo) {

    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {

    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }

    /**
     * An all-digit username is sent as a phone number and any other name as an account name, with
     * the other field left empty. The push registration ID, password and device ID are converted
     * with Change2UTF8 before sending.
     */
    private void loginUser(String username, String passWord) {
        String phoneNumber = "";
        String pcAcountName = "";
        if (StringUtils.isNumeric(username)) {
            phoneNumber = StringUtils.Change2UTF8(username);
        } else {
            pcAcountName = StringUtils.Change2UTF8(username);
        }

        String sendKey = StringUtils.Change2UTF8(JPushInterface.getRegistrationID(mContext.getApplicationContext()));

        String pwd = StringUtils.Change2UTF8(passWord);
        String MacAddress = StringUtils.Change2UTF8(CommonUtils.getDeviceID(mContext));

        // Builds a one-element native struct array whose MAC field holds the device ID as UTF-8
        // bytes.
        ST_MAC_ADDR_INFO[] stMacAddrInfos = (ST_MAC_ADDR_INFO[]) new ST_MAC_ADDR_INFO().toArray(1);
        try {
            stMacAddrInfos[0].acMacAddr = MacAddress.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Pointer pstUserAuthInfo = Pointer.NULL;
        // Passes this object as the login handler, so the result comes back through loginCallback;
        // pstUserAuthInfo is passed as a null pointer.
        CommServerInterface.INSTANCE.hwclient_SetUserLogin(1, 1, phoneNumber, pwd, 1, stMacAddrInfos, pstUserAuthInfo, 10, 1, sendKey, pcAcountName, this);
    }

    /**
     * Bound to the Looper of the thread that creates the fragment, so loginSuccess and the toast
     * run there rather than on the callback's thread. A what of 0 means success and carries the
     * parsed auth info.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                CreateToast("登入用户失败！");
            } else {
                loginSuccess((ST_USER_AUTH_INFO) msg.obj);
            }
        }
    };

    @Override
    public boolean loginCallback(int lAckState, Pointer pUserAuthDataBuff, int lDataSize, String pNoticeState, int lNoticeSize) {
        // Wraps the native buffer as an ST_USER_AUTH_INFO only on success. The ack state becomes
        // msg.what, so any nonzero state shows the failure toast.
        if (lAckState == 0) {
            ST_USER_AUTH_INFO userAuth = new ST_USER_AUTH_INFO(pUserAuthDataBuff);
            mHandler.obtainMessage(lAckState, userAuth).sendToTarget();
        } else {
            mHandler.obtainMessage(lAckState, null).sendToTarget();
        }
        return false;
    }

    /**
     * Writes the two-level layout that initViews reads: account name and password into "userinfo",
     * then the profile fields into a file named after the account.
     */
    private void loginSuccess(ST_USER_AUTH_INFO result) {
        SharedPreferences userData = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor usereditor = userData.edit();
        usereditor.putString("username", StringUtils.BytesToString_utf8(result.aucAccountName));
        usereditor.putString("password", StringUtils.BytesToString_utf8(result.aucPassword));
        usereditor.commit();

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(StringUtils.BytesToString_utf8(result.aucAccountName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = mSharedPreferences.edit();
        editor2.putString("userrealname", StringUtils.BytesToString_utf8(result.aucUserName));
        editor2.putInt("companyid", result.ulCompanyID);
        editor2.putInt("windfieldid", result.aulStationID[0]);
        editor2.putInt("userid", result.ulUserID);
        // Bits 4 to 7 of code give the role type; for example code 0x5A gives 0x50 >> 4 = 5.
        int type = (result.code & 0x000000f0) >> 4;
        editor2.putInt("userRoleType", type);


        // Stores each of the first lRoleNum role IDs in the database and keeps the largest.
        // Because the start value is alRoleID[0], that entry is used even when lRoleNum is 0. For
        // example, roles {2, 7, 4} give 7, which is then capped to 5.
        int userRoleID = result.alRoleID[0];
        for (int i = 0; i < result.lRoleNum; i++) {
            DatabaseManager.getInstance(mContext).insertUserRole(result.ulUserID, result.alRoleID[i]);
            if (userRoleID < result.alRoleID[i]) {
                userRoleID = result.alRoleID[i];
            }
        }
        if (userRoleID >= 6) {//角色ID最大取5
            userRoleID = 5;
        }
        editor2.putInt("userrole", userRoleID);
        editor2.commit();

        // Once the profile is saved, the config version and the company list are requested through
        // mJniService.
        CommServerInterface.INSTANCE.hwclient_GetCfgVerFromhopeCloudServer(mJniService);
        CommServerInterface.INSTANCE.hwclient_GetCompanyInfoList(0, mJniService);
    }
}
