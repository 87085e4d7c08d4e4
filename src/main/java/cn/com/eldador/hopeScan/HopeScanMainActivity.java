/*
 * Switches between a Wi-Fi list and a device fragment as connectivity changes. Startup, network
 * broadcasts received through NetStatusInterface after registerReceiver, and changeToWifiPage
 * decide which one is visible. A null mDeviceFragment means the Wi-Fi page is active, and the
 * broadcast callbacks act only in that state. Picking a network opens a password dialog that adds
 * and enables a WifiConfiguration, and the connection broadcast that follows opens the device page
 * with the current SSID.
 */
package cn.com.eldador.hopeScan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.R;

import java.util.ArrayList;

/**
 * HopeScan主页面：先在Wi-Fi页连接设备的Wi-Fi，连上后显示设备页(HopeScanDeviceMainFragment)，
 * 以Wi-Fi名称调用checkIPAddress开始连接设备。演示模式下设备页直接打开，由Fragment自行连接。
 */
public class HopeScanMainActivity extends BaseActivity implements NetStatusInterface {

    /**
     * Read once in onCreate from the "userinfo" preferences, so this instance does not see later
     * changes.
     */
    public boolean isDemo;
    private TextView mTitleText;
    private ImageView mSettingBtn;
    private LinearLayout mWifiPage;
    /**
     * mWifiAdapter wraps this list directly, so it is cleared and refilled in place and must not
     * be reassigned.
     */
    private ArrayList<String> mWifiNames = new ArrayList<String>();
    private ArrayAdapter<String> mWifiAdapter;
    private WifiManager mWifiManager;
    private HopeScanDeviceMainFragment mDeviceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_main_activity);
        isDemo = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("isDemo", false);
        // Uses the application context, so the WifiManager does not hold a reference to this
        // activity.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initViews();
        // Registered before the first page is chosen, and unregistered in onDestroy.
        registerReceiver(this);
        if (isDemo) {
            showDevicePage(null);
        } else if (getWifiSSID() != null) {
            showDevicePage(getWifiSSID());
        } else {
            changeToWifiPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void initViews() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mSettingBtn = (ImageView) findViewById(R.id.setting_btn);
        mWifiPage = (LinearLayout) findViewById(R.id.wifi_page);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startScan only requests a scan; loadWifiList right after it lists the results
                // already cached, not the results of this scan.
                mWifiManager.startScan();
                loadWifiList();
            }
        });
        ListView wifiList = (ListView) findViewById(R.id.wifi_list);
        mWifiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mWifiNames);
        wifiList.setAdapter(mWifiAdapter);
        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mWifiNames directly because the adapter wraps that same
                // list.
                showPasswordDialog(mWifiNames.get(position));
            }
        });
    }

    public ImageView getSettingBtn() {
        return mSettingBtn;
    }

    public void setTitile(String title) {
        // null restores the default title "HopeScan".
        mTitleText.setText(title == null ? "HopeScan" : title);
    }

    /**
     * 回到Wi-Fi页：移除设备页(其onDestroy停止轮询并复位连接)，列出附近的Wi-Fi
     */
    public void changeToWifiPage() {
        if (mDeviceFragment != null) {
            // commitAllowingStateLoss lets this run from broadcast callbacks even after the
            // activity state has been saved.
            getFragmentManager().beginTransaction().remove(mDeviceFragment).commitAllowingStateLoss();
            // Clearing the field marks the Wi-Fi page as active for the network callbacks.
            mDeviceFragment = null;
        }
        mSettingBtn.setVisibility(View.GONE);
        mWifiPage.setVisibility(View.VISIBLE);
        setTitile(null);
        // A scan needs Wi-Fi turned on; otherwise only the cached results are listed, and there
        // may be none.
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.startScan();
        }
        loadWifiList();
    }

    /**
     * 打开设备页；wifiSSID不为空时以它开始连接设备(演示模式由Fragment自己开始)
     */
    private void showDevicePage(String wifiSSID) {
        mWifiPage.setVisibility(View.GONE);
        mSettingBtn.setVisibility(View.VISIBLE);
        mDeviceFragment = new HopeScanDeviceMainFragment();
        // replace puts the fragment into the device_page container and removes any fragment
        // already there.
        getFragmentManager().beginTransaction().replace(R.id.device_page, mDeviceFragment).commitAllowingStateLoss();
        if (wifiSSID != null) {
            // The commit is asynchronous, so this call reaches the fragment before its lifecycle
            // callbacks such as onCreateView have run.
            mDeviceFragment.checkIPAddress(wifiSSID);
        }
    }

    private void loadWifiList() {
        // SSIDs shared by several access points are listed once, and networks with an empty name
        // are skipped; contains does a linear search for each result.
        mWifiNames.clear();
        if (mWifiManager.getScanResults() != null) {
            for (ScanResult result : mWifiManager.getScanResults()) {
                if (result.SSID != null && result.SSID.length() > 0 && !mWifiNames.contains(result.SSID)) {
                    mWifiNames.add(result.SSID);
                }
            }
        }
        mWifiAdapter.notifyDataSetChanged();
    }

    /**
     * 当前连接的Wi-Fi名称，未连接Wi-Fi时为null
     */
    private String getWifiSSID() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null || !info.isConnected() || mWifiManager.getConnectionInfo() == null) {
            return null;
        }
        String ssid = mWifiManager.getConnectionInfo().getSSID();
        // getSSID returns UTF-8 names wrapped in double quotes, so the quoted form "ABC" becomes
        // ABC, and a name without quotes is returned as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private void showPasswordDialog(final String ssid) {
        // Inflated with a null parent because the dialog supplies its own container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wifi_dialog_layout, null);
        TextView tick = (TextView) view.findViewById(R.id.type_password_tick);
        final EditText password = (EditText) view.findViewById(R.id.wifi_password);
        tick.setText("请输入" + ssid + "的密码");
        new AlertDialog.Builder(mContext).setView(view)
                .setPositiveButton("连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The password is read when the button is tapped, not when the dialog
                        // opens.
                        connectWifi(ssid, password.getText().toString());
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void connectWifi(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and the preshared key in double quotes when they are
        // plain text.
        config.SSID = "\"" + ssid + "\"";
        if (password.length() == 0) {
            // An empty password configures an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = mWifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and enableNetwork with true also disables the other
        // configured networks. Passing this check only means the request was accepted; the outcome
        // arrives later through the status callbacks.
        if (networkId == -1 || !mWifiManager.enableNetwork(networkId, true)) {
            CreateToast("连接失败！");
        }
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo networkInfo) {
        // 在Wi-Fi页时，一连上网络就打开设备页
        if (mDeviceFragment == null && networkInfo != null && networkInfo.isConnected()) {
            if (isDemo) {
                showDevicePage(null);
            } else if (getWifiSSID() != null) {
                showDevicePage(getWifiSSID());
            }
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {
        // Acts only while the Wi-Fi page is showing: when Wi-Fi turns on, a scan is requested and
        // the cached results are listed.
        if (mDeviceFragment == null && wifiState == WifiManager.WIFI_STATE_ENABLED) {
            mWifiManager.startScan();
            loadWifiList();
        }
    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {
        // Only the authentication error is reported, and every other supplicant result is ignored.
        if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
            CreateToast("密码错误！");
        }
    }
}
