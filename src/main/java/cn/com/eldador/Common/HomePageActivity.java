/*
 * Serves as the home menu that sends a logged-in user to the scan, view, cloud or farm screens and
 * saves the choice per user. During creation it starts the native gateway with a bin directory,
 * loads device parameter settings from a JSON asset and product settings from an XML asset, and
 * then wires the views. Settings live in two preference files. "userinfo" holds the username and
 * the demo flag, and a file named after that username holds isRemember, isOffline, logintime and
 * pageNum. In offline mode a one-second Runnable counts down a 24-hour window and closes the page
 * when it runs out. Otherwise, an AUTO_MODE launch with remember set replays the last chosen page.
 */
package cn.com.eldador.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.Common.bean.ProductConfig;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.GetJsonDataUtil;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeCloud.HopeCloudMainActivity;
import cn.com.eldador.hopeScan.HopeScanMainActivity;
import cn.com.eldador.hopeView.HopeViewMainActivity;
import cn.com.eldador.hopeView.bean.DeviceParamCfgBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommServerInterface;

import com.google.gson.Gson;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackBtn;
    private LinearLayout hopeSacnBtn;
    private LinearLayout hopeViewBtn;
    private LinearLayout hopeCloudBtn;
    private LinearLayout hopeFarmBtn;
    private CheckBox rememberSelect;
    private LinearLayout offlineTimeArea;
    private Handler handler = new Handler();
    /**
     * Reposts itself every second so the offline countdown stays current. The chain keeps running
     * until onPause or onDestroy removes it with removeCallbacks.
     */
    private Runnable count = new Runnable() {
        @Override
        public void run() {
            setOfflineTime();
            handler.postDelayed(count, 1000);
        }
    };
    private TextView offlineTimeText;

    /**
     * 记录数据的SharedPreferences
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences userData;
    /**
     * Read from the "flag" extra and defaults to NORMAL_MODE. Of the three modes, only AUTO_MODE
     * changes behaviour in this class: it triggers the replay of the saved page in initViews.
     */
    private int mTypeFlag;
    public static final int AUTO_MODE = 1;
    public static final int NORMAL_MODE = 2;
    public static final int OFFLINE_MODE = 3;

    /**
     * Set to the most recently created home page in onCreate.
     */
    public static HomePageActivity instance = null;

    public ArrayList<DeviceParamCfgBean> deviceParamCfgList;
    public ProductConfig productConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_activity);
        instance = this;
        mTypeFlag =getIntent().getIntExtra("flag", NORMAL_MODE);
        userData = getSharedPreferences("userinfo",
                        Context.MODE_PRIVATE);
        String username = userData.getString("username", null);
        // The per-user file is named by the stored username, so every later read or write of
        // isRemember, isOffline, logintime and pageNum applies to the user who logged in last.
        mSharedPreferences = this.getSharedPreferences(username,
                Context.MODE_PRIVATE);
        initBinCfgFile();
        initParamCfg();
        initViews();
    }

    private void initViews() {
        mBackBtn = (ImageView) this.findViewById(R.id.back);
        hopeSacnBtn = (LinearLayout) this.findViewById(R.id.hopescan_btn);
        hopeViewBtn = (LinearLayout) this.findViewById(R.id.hopeview_btn);
        hopeCloudBtn = (LinearLayout) this.findViewById(R.id.hopecloud_btn);
        hopeFarmBtn = (LinearLayout) this.findViewById(R.id.hopefarm_btn);
        rememberSelect = (CheckBox) this.findViewById(R.id.remember_select);
        offlineTimeArea = (LinearLayout) this.findViewById(R.id.offline_time_area);
        offlineTimeText = (TextView) this.findViewById(R.id.offline_time_text);
        mBackBtn.setOnClickListener(this);
        hopeSacnBtn.setOnClickListener(this);
        hopeViewBtn.setOnClickListener(this);
        hopeCloudBtn.setOnClickListener(this);
        hopeFarmBtn.setOnClickListener(this);
        rememberSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // commit writes synchronously. The listener also fires for the setChecked(true)
                // call further down, which writes true again.
                mSharedPreferences.edit().putBoolean("isRemember", isChecked).commit();
            }
        });
        // The farm entry is shown only for demo accounts.
        if (userData.getBoolean("isDemo", false)) {
            hopeFarmBtn.setVisibility(View.VISIBLE);
        } else {
            hopeFarmBtn.setVisibility(View.GONE);
        }
        // Offline mode starts the countdown and disables the view, cloud and farm entries, leaving
        // scan and back usable. The remember and auto-replay branch is skipped entirely in this
        // mode.
        if (mSharedPreferences.getBoolean("isOffline", false)) {
            offlineTimeArea.setVisibility(View.VISIBLE);
            handler.post(count);
            hopeViewBtn.setEnabled(false);
            hopeCloudBtn.setEnabled(false);
            hopeFarmBtn.setEnabled(false);
        } else {
            if (mSharedPreferences.getBoolean("isRemember", false)) {
                rememberSelect.setChecked(true);
                if (mTypeFlag == AUTO_MODE) {
                    // performClick runs onClick, which saves the same pageNum again and opens that
                    // screen. A stored value that matches no case leaves the menu on screen.
                    int pageNum = mSharedPreferences.getInt("pageNum", 0);
                    switch (pageNum) {
                        case Constants.HOPESCAN:
                            hopeSacnBtn.performClick();
                            break;
                        case Constants.HOPEVIEW:
                            hopeViewBtn.performClick();
                            break;
                        case Constants.HOPECLOUD:
                            hopeCloudBtn.performClick();
                            break;
                        case Constants.HOPEFARM:
                            hopeFarmBtn.performClick();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void setOfflineTime() {
        long lastLoginTime = mSharedPreferences.getLong("logintime", 0);
        long mseconds = new Date().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Using GMT lets the remaining milliseconds, formatted as a Date, print as a plain
        // duration with no local offset added.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Remaining time is 24 h minus the time elapsed since logintime. For example, a login one
        // hour ago gives 86400000 - 3600000 = 82800000 ms, shown as "23:00:00".
        long d = 24 * 60 * 60 * 1000 - (mseconds - lastLoginTime);
        if (d > 0) {
            offlineTimeText.setText("离线授权时间 " + sdf.format(new Date(d)));
        } else {
            offlineTimeText.setText("离线授权时间结束！");
            // Reached once the window has passed. A logintime that was never stored reads as 0,
            // which makes d negative, so the page closes on the first tick.
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                // Logs out on both indices, 0 and 1, before leaving the menu.
                CommServerInterface.INSTANCE.hwclient_SetUserLogOut(0, null);
                CommServerInterface.INSTANCE.hwclient_SetUserLogOut(1, null);
                finish();
                break;
            case R.id.hopeview_btn:
                mSharedPreferences.edit().putInt("pageNum", Constants.HOPEVIEW).commit();
                intent.setClass(HomePageActivity.this, HopeViewMainActivity.class);
                // Only the view entry passes NORMAL_MODE explicitly. The scan and cloud launches
                // carry no flag extra.
                intent.putExtra("flag", NORMAL_MODE);
                startActivity(intent);
                break;
            case R.id.hopescan_btn:
                mSharedPreferences.edit().putInt("pageNum", Constants.HOPESCAN).commit();
                intent.setClass(HomePageActivity.this, HopeScanMainActivity.class);
                startActivity(intent);
                break;
            case R.id.hopecloud_btn:
                mSharedPreferences.edit().putInt("pageNum", Constants.HOPECLOUD).commit();
                intent.setClass(HomePageActivity.this, HopeCloudMainActivity.class);
                startActivity(intent);
                break;
            // Opens the same screen as the view button; HopeViewMainActivity never reads the flag 4
            // extra.
            case R.id.hopefarm_btn:
                mSharedPreferences.edit().putInt("pageNum", Constants.HOPEFARM).commit();
                intent.setClass(HomePageActivity.this, HopeViewMainActivity.class);
                intent.putExtra("flag", 4);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 方法描述：初始化风电场监控中心配置文件
     */
    private void initBinCfgFile() {
        // Prefers a "data/bin" folder under the app's external documents directory when it exists.
        // Otherwise it falls back to the bin folder inside the app's private data path.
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
        // A JSON parse failure is caught inside parseData, so deviceParamCfgList is never null
        // here. It may still be empty or hold only part of the entries.
        String JsonData = new GetJsonDataUtil().getJson(mContext, "paramCfg.json");
        deviceParamCfgList = parseData(JsonData);
        try {
            InputStream is = getAssets().open("CenterBasicParamCfg.xml");
            XStream xStream = new XStream();
            xStream.processAnnotations(ProductConfig.class);
            // Any failure while opening or reading the XML is swallowed, which leaves
            // productConfig null.
            productConfig = (ProductConfig) xStream.fromXML(is);
        } catch (Exception e) {

        }
    }

    private ArrayList<DeviceParamCfgBean> parseData(String result) {
        ArrayList<DeviceParamCfgBean> detail = new ArrayList<DeviceParamCfgBean>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each array element is turned back into a JSON string and passed to Gson. If an
                // element is not an object, optJSONObject returns null and the call throws. The
                // catch below then keeps the entries parsed before it.
                DeviceParamCfgBean entity = gson.fromJson(data.optJSONObject(i).toString(),
                        DeviceParamCfgBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on resume only in offline mode; setOfflineTime then finishes the page if
        // "logintime" is older than 24 h.
        if (mSharedPreferences.getBoolean("isOffline", false)) {
            handler.post(count);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the page is hidden. onResume posts it again if the user is
        // still in offline mode.
        handler.removeCallbacks(count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the handler no longer calls back into this destroyed
        // activity.
        handler.removeCallbacks(count);
    }
}
