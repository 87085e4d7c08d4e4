/*
 * Drives the device-scan screens under Robolectric against a device joined over a simulated Wi-Fi
 * network, and checks what the dashboard, the detail screen and the settings menu show.
 * HopeScanFlow opens the main activity, joins Wi-Fi and walks menus, while Host advances time and
 * reads toasts and view text. Each test starts from HopeScanFlow.open or dashboard, then taps
 * through real views and asserts on their text. The first test writes a serial number to the
 * device. The second lowers the power limit and writes it back to 100 in a finally block, so the
 * limit is restored even when an assertion fails. rows and menuNames flatten a ListView adapter
 * into plain strings so that whole lists can be matched at once.
 */
package cn.com.eldador.hopeScan;

import static cn.com.eldador.Host.text;
import static cn.com.eldador.Host.type;
import static cn.com.eldador.hopeScan.HopeScanFlow.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Connect and the live dashboard, the device detail, the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class HopeScanTest {

    @Test
    public void joiningTheDeviceWifiShowsTheLiveDashboardAndWifiOffReturnsToTheWifiPage() {
        HopeScanMainActivity main = HopeScanFlow.open(3);
        HopeScanFlow.joinWifi("HopeScan-PV");
        main.getSettingBtn().performClick();
        // Before the device link is up, the settings button gives a connection-error toast instead
        // of opening settings.
        assertEquals("设备连接异常！", Host.toast());

        // Time is advanced in steps so that the connection and the first data polls finish before
        // any dashboard field is read.
        Host.idle(3000);
        Host.settle();
        Host.idle(6000);
        // The expected serial comes from the device config at index 0, so this check holds for
        // whatever serial the device holds at the time.
        String serial = AdapterDeviceDataHandle.getDeviceCfgInfo(0).deviceSerialNo;
        assertEquals("序列号：" + serial, text(main, R.id.windturbine_serialnumber));
        // The status must be one of four states wrapped in double dashes, for example "--待机--".
        assertTrue(text(main, R.id.status_text).matches("--(待机|并网运行|限功率运行|关机)--"));
        assertEquals("有功功率/kW", text(main, R.id.kw_name));
        assertEquals("无功功率/kvar", text(main, R.id.kvar_name));
        assertEquals("直流电压/V", text(main, R.id.rpm_name));
        // "12.34" and "-0.50" match this pattern, but "12" does not, so the value must carry a
        // decimal part.
        assertTrue(text(main, R.id.kw_value).matches("-?\\d+\\.\\d+"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.device_data_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(text(main, R.id.month_mwh).matches("当月发电量[\\d.]+kWh"));
        assertNotNull(((BarChart) main.findViewById(R.id.child03_mw_barchart)).getData());

        // Another screen over the dashboard pauses and stops it; a new serial number is written there; back, it shows.
        main.getSettingBtn().performClick();
        HopeScanFlow.lifecycle.pause();
        HopeScanDeviceSettingActivity settings = (HopeScanDeviceSettingActivity) Host.next();
        HopeScanFlow.lifecycle.stop();
        Activity numbers = HopeScanFlow.menu(settings, "序列号设置");
        // Chooses whichever of two serials differs from the current one, so the write is always a
        // visible change: a current "PV0502103150099" gives "PV0502103150017", and any other value
        // gives "...099".
        String next = serial.equals("PV0502103150099") ? "PV0502103150017" : "PV0502103150099";
        type(numbers, R.id.new_serialno_text, next);
        // Clearing toasts lets the next assertion see the toast raised by this click rather than
        // an older one.
        ShadowToast.reset();
        numbers.findViewById(R.id.set_btn).performClick();
        assertEquals("设置成功!", HopeScanFlow.awaitToast());
        numbers.findViewById(R.id.back).performClick();
        settings.findViewById(R.id.back).performClick();
        // Restart, then resume, returns the dashboard to the foreground; the assertion below
        // expects it to show the serial that was just written.
        HopeScanFlow.lifecycle.restart().resume();
        Host.idle(100);
        assertEquals("序列号：" + next, text(main, R.id.windturbine_serialnumber));

        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        Host.idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.wifi_page).getVisibility());
        assertEquals(View.GONE, main.getSettingBtn().getVisibility());
    }

    @Test
    public void detailShowsStatusValuesVersionsAndTheAlarmTheDeviceRaises() {
        HopeScanMainActivity main = HopeScanFlow.dashboard(3);
        // With the limit at 50, the alarm tab below is expected to hold a single limited-power
        // row; the finally block restores 100 even when an assertion fails.
        HopeScanFlow.writeLimit(50);
        try {
            main.findViewById(R.id.system_info_btn).performClick();
            Activity detail = Host.next();
            assertTrue(detail instanceof HopeScanWindTurbineDetailActivity);
            Host.idle(100);
            assertEquals("序列号：" + AdapterDeviceDataHandle.getDeviceCfgInfo(0).deviceSerialNo, text(detail, R.id.serial_text));
            String rows = rows(detail);
            assertTrue(rows, rows.contains("有功功率|") && rows.contains("电网频率|") && rows.contains("累计发电量|"));
            ((RadioGroup) detail.findViewById(R.id.detail_rg)).check(R.id.version_rb);
            assertTrue(rows(detail), rows(detail).contains("主控软件版本|002.001.005"));
            ((RadioGroup) detail.findViewById(R.id.detail_rg)).check(R.id.trouble_rb);
            // Exact equality means the alarm tab holds exactly this one row and nothing else.
            assertEquals("告警 告警字|限功率运行\n", rows(detail));
        } finally {
            HopeScanFlow.writeLimit(100);
        }
    }

    @Test
    public void settingsMenuFollowsTheRoleAndEachEntryOpensItsScreen() {
        // With dashboard(1), the menu lacks the config-file entry but keeps parameter settings.
        HopeScanMainActivity main = HopeScanFlow.dashboard(1);
        List<String> names = menuNames(HopeScanFlow.settings(main));
        assertFalse(names.contains("写配置文件"));
        assertTrue(names.contains("参数设置"));

        // Raising the stored role to 3 before reopening settings gives the full 15-entry menu.
        app().getSharedPreferences("tester", 0).edit().putInt("userrole", 3).commit();
        HopeScanDeviceSettingActivity settings = HopeScanFlow.settings(main);
        ListView list = (ListView) settings.findViewById(R.id.menu_list);
        assertEquals(15, list.getAdapter().getCount());
        // Indexed by MenuType, so it has 13 slots, 0 to 12. Slot 0 is null because entries of type
        // 0 start no activity; for example, MenuType 1 must open HopeScanDeviceTimeActivity.
        String[] screens = {null, "HopeScanDeviceTimeActivity", "HopeScanSystemSettingActivity", "HopeScanDeviceWriteConfigActivity",
                "HopeScanDeviceTransActivity", "HopeScanDeviceDataExportActivity", "HopeScanDeviceParamExportActivity",
                "HopeScanDefaultSettingActivity", "HopeScanSolidParamActivity", "HopeScanDeviceUpgradeActivity",
                "HopeScanParamSettingActivity", "HopeScanDeviceCommActivity", "HopeScanVarControlActivity"};
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SettingMenuBean menu = (SettingMenuBean) list.getAdapter().getItem(i);
            list.performItemClick(null, i, i);
            // Robolectric removes the intent it returns, so each pass sees only the activity
            // started by its own click.
            Intent started = shadowOf((android.app.Application) app()).getNextStartedActivity();
            if (menu.MenuType == 0) {
                assertEquals(null, started);
            } else {
                // The regex strips everything up to the last dot:
                // ".hopeScan.HopeScanDeviceTimeActivity" becomes "HopeScanDeviceTimeActivity". The
                // entry's name is the failure message, so a failure names the menu entry.
                assertEquals(menu.nameCh, screens[menu.MenuType], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            }
        }
    }

    static List<String> menuNames(HopeScanDeviceSettingActivity settings) {
        ListView list = (ListView) settings.findViewById(R.id.menu_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SettingMenuBean) list.getAdapter().getItem(i)).nameCh);
        }
        return names;
    }

    static String rows(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so rows outside the visible area are
            // rendered too; each row becomes "name|value\n".
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.item_name)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.item_value)).getText()).append('\n');
        }
        return sb.toString();
    }
}
