package cn.com.eldador.hopeScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import cn.com.eldador.Common.HomePageActivity;
import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The way a user reaches HopeScan's screens: login prefs, home page, HopeScan, the device's Wi-Fi, the settings menu. */
public class HopeScanFlow {
    /** The HopeScan screen's lifecycle: a screen opened over it pauses and stops it; coming back restarts and resumes it. */
    public static ActivityController<HopeScanMainActivity> lifecycle;

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The prefs a login with this role leaves, the home page and its HopeScan button: the Wi-Fi page. */
    public static HopeScanMainActivity open(int role) {
        Host.startService();
        // The "userinfo" prefs name the logged-in user. The prefs file under that same name holds
        // the role and a fresh login time.
        app().getSharedPreferences("userinfo", 0).edit().putString("username", "tester").commit();
        app().getSharedPreferences("tester", 0).edit().putInt("userid", 1).putInt("userrole", role).putInt("userRoleType", 1)
                .putLong("logintime", System.currentTimeMillis()).putBoolean("isOffline", false).commit();
        Activity home = Host.open(HomePageActivity.class, new Intent(app(), HomePageActivity.class).putExtra("flag", HomePageActivity.AUTO_MODE));
        home.findViewById(R.id.hopescan_btn).performClick();
        // The button's click only records the intent. The screen is built from that intent and
        // kept in lifecycle so tests can drive its pause, stop and resume themselves.
        lifecycle = Robolectric.buildActivity(HopeScanMainActivity.class, shadowOf((android.app.Application) app()).getNextStartedActivity()).setup();
        Host.settle();
        HopeScanMainActivity main = lifecycle.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.wifi_page).getVisibility());
        return main;
    }

    /** The phone joins the device's Wi-Fi (the host's Wi-Fi state and its broadcast). */
    public static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Both the managers' state and the broadcast are set, so the screen finds the device
        // network whichever one it reads.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        // Lets the broadcast receiver run before the caller checks the screen.
        Host.idle(100);
    }

    /** Wi-Fi page, device Wi-Fi, device file loaded: the dashboard after its first polls. */
    public static HopeScanMainActivity dashboard(int role) {
        HopeScanMainActivity main = open(role);
        joinWifi("HopeScan-PV");
        // Timed work gets a wait both before and after settling, so the connection finishes and
        // the first polls have landed.
        Host.idle(3000);
        Host.settle();
        Host.idle(6000);
        return main;
    }

    /** The dashboard's settings button: the device's settings menu. */
    public static HopeScanDeviceSettingActivity settings(HopeScanMainActivity main) {
        main.getSettingBtn().performClick();
        return (HopeScanDeviceSettingActivity) Host.next();
    }

    /** Taps the settings entry with this name; returns the screen it opens. */
    public static Activity menu(HopeScanDeviceSettingActivity settings, String name) {
        ListView list = (ListView) settings.findViewById(R.id.menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SettingMenuBean) list.getAdapter().getItem(i)).nameCh)) {
                // The listener gets a null view, with both position and id set to the row index.
                list.performItemClick(null, i, i);
                return Host.next();
            }
        }
        // A name that is not in the menu fails the test instead of returning null.
        throw new AssertionError("no menu " + name);
    }

    /** From the start to a settings screen, as a user with role 3. */
    public static Activity screen(String name) {
        // Role 3 sees the full menu, including entries that role 1 lacks.
        return menu(settings(dashboard(3)), name);
    }

    /** Hands the finished child's result to the screen that started it for a result. */
    public static void result(Activity parent, Activity child) {
        assertNotNull(shadowOf(child).getResultIntent());
        // The child's own intent stands in as the request, so the parent matches the result to the
        // call it started.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle();
    }

    /** Lets a worker's wall-clock polling finish: waits until a toast shows. */
    public static String awaitToast() {
        // Callers must clear ShadowToast first, or an earlier toast ends the wait at once.
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes 有功功率限值 the way the parameter write screen does. */
    public static void writeLimit(int percent) {
        ParamArrayBean datas = new ParamArrayBean();
        datas.InsertFlag = 1;
        // The write carries exactly one parameter, so Num and the array length must both be 1.
        datas.Num = 1;
        datas.Params = new ParamBean[]{new ParamBean()};
        datas.Params[0].Powerstage = 1;
        datas.Params[0].DeviceID = 1;
        datas.Params[0].Grp = 1;
        datas.Params[0].ID = 1;
        datas.Params[0].ParamType = 1;
        datas.Params[0].value = percent;
        // The write must return 2 for the test to go on.
        assertEquals(2, AdapterDeviceDataHandle.setParamValueToDevice(datas));
    }
}
