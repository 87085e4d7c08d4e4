/*
 * Covers device jobs under Robolectric: the station's device list and its filters, registering and
 * deleting devices, the device overview, detail and parameter write, and a database upgrade.
 * hopeView seeds the preferences and secure ID that a logged-in admin leaves behind, then builds
 * the main activity. station and devices then walk from the station tab to a station's device
 * list, and most other helpers take the activities these return. Several tests set a JniCallback
 * on Host.service to capture or count replies by type, so that a wait ends on a specific reply
 * rather than on elapsed time alone. poll, Host.idle and Host.until advance time between steps,
 * because the lists, charts and pages fill from timers and replies.
 */
package cn.com.eldador.hopeView;

import static cn.com.eldador.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.database.DatabaseHelper;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.CreateMaintenanceActivity;
import cn.com.eldador.hopeView.bean.ActivePowerDataBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.WindFieldBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_SET_CONV_PARAM;
import cn.com.eldador.libs.jni.JniCallback;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** HopeView's device jobs, each from the HopeView entry of the home page as the admin. */
@RunWith(RobolectricTestRunner.class)
public class HopeViewDevicesTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The prefs LoginActivity.loginSuccess leaves for admin, then HopeView as hopeview_btn opens it. */
    static ActivityController<HopeViewMainActivity> hopeView() {
        Host.startService();
        // A fixed ANDROID_ID is stored before the activity starts, so every run reads the same
        // value.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // "userinfo" holds the login name. A preference file named after that user holds role 5,
        // user 1, company 1 and station 1.
        app().getSharedPreferences("userinfo", 0).edit().putString("username", "admin").putString("password", "123456").commit();
        app().getSharedPreferences("admin", 0).edit().putInt("userid", 1).putInt("userrole", 5).putInt("userRoleType", 1)
                .putInt("companyid", 1).putInt("windfieldid", 1).commit();
        // setup runs create, start, postCreate, resume and visible in order, with the extra "flag"
        // set to 2.
        ActivityController<HopeViewMainActivity> c = Robolectric.buildActivity(HopeViewMainActivity.class,
                new Intent(app(), HopeViewMainActivity.class).putExtra("flag", 2)).setup();
        // One idle and two settles let the first timers fire and their replies be handled before
        // the station tab is used.
        Host.idle(600);
        Host.settle();
        Host.settle();
        return c;
    }

    /** Station tab, then a tap on the station's row. */
    static Activity station(int id) {
        Activity main = hopeView().get();
        ((RadioButton) main.findViewById(R.id.windfield_list_btn)).setChecked(true);
        Host.idle(1100);
        ListView rows = main.findViewById(R.id.windfield_listview);
        // the rows of the 79 and 401 replies, drawn by the list's 1 s timer
        Host.until(100, () -> rows.getCount() > 0);
        // Every row whose WindFieldID matches is clicked, and the activity that click opens is
        // returned.
        for (int i = 0; i < rows.getCount(); i++) {
            if (((WindFieldBasicParamsBean) rows.getItemAtPosition(i)).WindFieldID == id) rows.performItemClick(null, i, i);
        }
        return Host.next();
    }

    /** The station's device tab after its first polls. */
    static ListView devices(Activity station) {
        ((RadioButton) station.findViewById(R.id.windturbine_list_btn)).setChecked(true);
        // Two rounds, each a little over one second, let the tab's first polls complete before the
        // list is read.
        poll(1100);
        poll(1100);
        ListView list = station.findViewById(R.id.windturbine_listview);
        Host.until(100, () -> list.getCount() > 0);
        return list;
    }

    static void poll(long ms) {
        Host.idle(ms);
        Host.settle();
    }

    /**
     * Matches a row by serial number or part number and returns -1 when neither matches. Tests use
     * the -1 to wait for a deleted row to disappear.
     */
    static int row(ListView list, String snOrPn) {
        for (int i = 0; i < list.getCount(); i++) {
            WindTurbineBasicParamsBean d = (WindTurbineBasicParamsBean) list.getItemAtPosition(i);
            if (snOrPn.equals(d.deviceSerialNumber) || snOrPn.equals(d.devicePartNumber)) return i;
        }
        return -1;
    }

    /** Every row of a list as its adapter draws it. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row is built with a null convertView and its texts are joined by Host.text; this
        // method adds no separator between rows.
        for (int i = 0; i < list.getCount(); i++) sb.append(Host.text(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }


    /** Long press on a row and the chosen context menu item (id 0). */
    static void contextItem(Activity a, final int position) {
        // Calling onMenuItemSelected with FEATURE_CONTEXT_MENU reaches the activity's context-item
        // handling. The overridden getMenuInfo supplies an AdapterContextMenuInfo holding the
        // position, so the activity treats the item as chosen from a long press on that row.
        a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    static void confirm() {
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** The new-device screen from the list's add button. */
    static Activity create(Activity station, String pn) {
        station.findViewById(R.id.iv_create_device).performClick();
        Activity create = Host.next();
        // A null pn returns the new-device screen without submitting anything.
        if (pn != null) {
            ((EditText) create.findViewById(R.id.new_pn_text)).setText(pn);
            create.findViewById(R.id.submit_btn).performClick();
            Host.settle();
        }
        return create;
    }

    /** A device row tapped, then its overview's "设备详情". */
    static Activity[] detail(Activity station, ListView list, String sn) {
        // Opens the row whose serial or part number equals sn; if none matches, the position
        // passed is -1.
        list.performItemClick(null, row(list, sn), 0);
        Activity overview = Host.next();
        overview.findViewById(R.id.system_info_btn).performClick();
        Activity detail = Host.next();
        poll(100);
        // the detail's first 462 reply
        Host.until(() -> !text(detail, R.id.data_refresh_time_tv).isEmpty());
        return new Activity[]{overview, detail};
    }

    static View popupItem(int id) {
        // Items of the settings popup are looked up in the content view of the latest popup
        // window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void deviceListShowsTypesConvertersLiveValuesFiltersAndStoresThem() {
        Activity station = station(1);
        ListView list = devices(station);
        // the rows of reply 459 with the live values of the station's 463
        Host.until(100, () -> row(list, "PN202000000000000002") >= 0
                && ((WindTurbineBasicParamsBean) list.getItemAtPosition(row(list, "PVSN000000000001"))).totalPower > 0);
        WindTurbineBasicParamsBean first = (WindTurbineBasicParamsBean) list.getItemAtPosition(row(list, "PVSN000000000001"));
        assertEquals("PN202000000000000001", first.devicePartNumber);
        assertEquals(1, first.ConvID);
        assertEquals(2, first.ConvRunState);
        assertTrue(first.totalPower > 0);
        assertTrue(row(list, "PN202000000000000002") >= 0);
        // stored for HopeCloud's blank work order, one row per converter ID (each 459 reply rewrites the rows: read once whole)
        AtomicReference<ArrayList<Map<String, Object>>> turbines = new AtomicReference<>();
        // The AtomicReference keeps the last query from inside the lambda, and the assertions read
        // that same list. The wait ends when station 1 has two stored rows.
        Host.until(() -> { turbines.set(DatabaseManager.getInstance(app()).queryWindturbines(0, 1)); return turbines.get().size() == 2; });
        Map<String, Object> stored = turbines.get().get(1);
        assertEquals(2, stored.get("windturbineID"));
        assertEquals("逆变器2", stored.get("deviceName"));

        final boolean[] typesCame = new boolean[1];
        // Only a flag is set when a 457 reply arrives; the type button is pressed after that, so
        // its popup has data to list.
        Host.service.setCallBack(new JniCallback() {
            @Override
            public void successResult(int frame, int type, Object result) {
                if (type == 457) typesCame[0] = true;
            }
        }, "test");
        Host.until(100, () -> typesCame[0]);
        station.findViewById(R.id.select_dev_btn).performClick();
        // The popup's content view is itself the ListView of device types, and it holds one entry.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, types.getCount());
        types.performItemClick(null, 0, 0);
        assertEquals("光伏逆变器", text(station, R.id.dev_name));

        station.findViewById(R.id.filter_area).performClick();
        GridView states = station.findViewById(R.id.windturbine_status_list);
        // Status position 6 shows "离线" and empties the list. Position 1 brings both rows back.
        states.performItemClick(null, 6, 6);
        assertEquals("离线", text(station, R.id.filter_area));
        assertEquals(0, list.getCount());
        states.performItemClick(null, 1, 1);
        assertEquals(2, list.getCount());
        ((EditText) station.findViewById(R.id.search_content_text)).setText("0002");
        assertEquals(1, list.getCount());
        station.findViewById(R.id.switch_view).performClick();
        GridView grid = station.findViewById(R.id.windturbine_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("PVSN000000000002", ((WindTurbineBasicParamsBean) grid.getItemAtPosition(0)).deviceSerialNumber);
        // a cell opens its device as a list row does, once the rows carry the model of reply 81
        Host.until(100, () -> ((WindTurbineBasicParamsBean) grid.getItemAtPosition(0)).ConvModel != 0);
        grid.performItemClick(null, 0, 0);
        Activity device = Host.next();
        assertTrue(device instanceof HopeViewWindTurbineMainActivity);
        // The opened device screen receives the cell's bean as the serializable extra
        // "windturbineData".
        assertEquals("PVSN000000000002", ((WindTurbineBasicParamsBean) device.getIntent().getSerializableExtra("windturbineData")).deviceSerialNumber);
    }

    @Test
    public void scannedPnRegistersADeviceShortAndRegisteredPnsAreRefusedAndLongPressDeletesIt() {
        Activity station = station(2);
        ListView list = devices(station);
        // A six-character PN is refused with the length toast. The screen's intent carried
        // lastConvID 1, the station's one existing converter.
        Activity create = create(station, "PN2020");
        assertEquals(1, create.getIntent().getIntExtra("lastConvID", 0));
        assertEquals("PN码长度错误，请检查！", Host.toast());

        create.findViewById(R.id.open_scanner_btn).performClick();
        Activity scanner = Host.next();
        ((EditText) scanner.findViewById(R.id.serialno_text)).setText("pn202000000000000777");
        scanner.findViewById(R.id.ok_btn).performClick();
        // receiveResult hands the scanner's result code and intent to the create screen, as a real
        // return would.
        shadowOf(create).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("pn202000000000000777", text(create, R.id.new_pn_text));
        create.findViewById(R.id.submit_btn).performClick();
        Host.settle();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        poll(1100);
        Host.until(100, () -> row(list, "PN202000000000000777") >= 0);
        int added = row(list, "PN202000000000000777");
        // The new device gets ConvID 2, one past the lastConvID the create screen received.
        assertEquals(2, ((WindTurbineBasicParamsBean) list.getItemAtPosition(added)).ConvID);

        // The same PN a second time is refused as already registered, and the create screen stays
        // open.
        Activity again = create(station, "PN202000000000000777");
        assertEquals("添加失败：设备已注册！", Host.toast());
        assertFalse(again.isFinishing());

        // A long press on the added row asks for confirmation. After confirming, the row leaves
        // the list and station 2's stored rows go back to one.
        contextItem(station, added);
        assertEquals("是否删除设备?", shadowOf((AlertDialog) Host.dialog()).getTitle());
        confirm();
        poll(1100);
        Host.until(100, () -> row(list, "PN202000000000000777") == -1);
        assertEquals(-1, row(list, "PN202000000000000777"));
        AtomicInteger stored = new AtomicInteger();
        Host.until(() -> { stored.set(DatabaseManager.getInstance(app()).queryWindturbines(0, 2).size()); return stored.get() == 1; });
        assertEquals(1, stored.get());
    }

    @Test
    public void deviceDeletedFromItsDetailSettingsClosesItsScreensAndLeavesTheList() {
        Activity station = station(2);
        ListView list = devices(station);
        create(station, "PN202000000000000888");
        poll(1100);
        Host.until(100, () -> row(list, "PN202000000000000888") >= 0);
        WindTurbineBasicParamsBean added = (WindTurbineBasicParamsBean) list.getItemAtPosition(row(list, "PN202000000000000888"));
        // The new device is opened by its serial number, which row also matches.
        Activity[] screens = detail(station, list, added.deviceSerialNumber);
        assertEquals("离线", text(screens[1], R.id.status_text));

        screens[1].findViewById(R.id.setting_btn).performClick();
        // System debug is refused while the new device is offline. Deleting from the same popup
        // then closes both the detail and the overview screens.
        popupItem(R.id.pop_system_debug).performClick();
        assertEquals("离线状态禁止访问", Host.toast());
        screens[1].findViewById(R.id.setting_btn).performClick();
        popupItem(R.id.pop_delete_device).performClick();
        confirm();
        assertTrue(screens[1].isFinishing());
        assertTrue(screens[0].isFinishing());
        poll(1100);
        Host.until(100, () -> row(list, "PN202000000000000888") == -1);
        assertEquals(-1, row(list, "PN202000000000000888"));
    }

    @Test
    public void deviceOverviewShowsThePolledStateAndValuesItsChartsAndCopiesTheSn() {
        // One-element arrays let the callback store the latest 462 reply and count the 609 curves
        // for the first device.
        final HopeViewOverviewBean[] polled = new HopeViewOverviewBean[1];
        final int[] curves = new int[1];
        Activity station = station(1);
        ListView list = devices(station);
        Host.service.setCallBack(new JniCallback() {
            @Override
            public void successResult(int frame, int type, Object result) {
                if (type == 462) polled[0] = (HopeViewOverviewBean) result;
                if (type == 609 && "PVSN000000000001".equals(((ActivePowerDataBean) result).acSerialNumber)) curves[0]++;
            }
        }, "test");
        list.performItemClick(null, row(list, "PVSN000000000001"), 0);
        Activity overview = Host.next();
        poll(3100);
        Host.until(() -> polled[0] != null);
        // The first converter of the latest polled overview provides the expected values.
        WindTurbineBasicParamsBean conv = polled[0].WindTurbineBasicParams[0];
        DecimalFormat df = new DecimalFormat("#0.00");
        assertEquals("正常运行", text(overview, R.id.status_text));
        // Values come in hundredths and are formatted with "#0.00", so 1234 becomes "12.34".
        // Active power goes to the rpm_value view and daily power to kw_value.
        assertEquals(df.format(conv.activePower / 100.0), text(overview, R.id.rpm_value));
        assertEquals(df.format(conv.dailyPower / 100.0), text(overview, R.id.kw_value));
        // the day before: its 144 ten-minute slots (today's curve has none in the first ten minutes)
        Host.until(() -> curves[0] == 1);
        // Stepping back one day triggers a second curve reply for the same device.
        overview.findViewById(R.id.date_time_minus).performClick();
        Host.until(() -> curves[0] == 2);
        LineChart kw = overview.findViewById(R.id.child01_kw_linechart);
        assertNotNull(kw.getData());
        assertEquals(144, kw.getData().getDataSetByIndex(0).getEntryCount());
        // The day shown is turned into a timestamp, and the chart's data set is compared with a
        // direct query of the same device for that day.
        int yesterday = DateUtils.dateToTimeStamp(text(overview, R.id.datetime_text), "yyyy-MM-dd");
        HopeViewStationsTest.assertCurve(kw.getData().getDataSetByIndex(0), HopeViewStationsTest.ask(h ->
                CommServerInterface.INSTANCE.hwclient_GetActivePowerTable(1, 0, "PVSN000000000001", yesterday, h)));

        ViewPager pages = overview.findViewById(R.id.device_data_viewpager);
        int[] charts = {R.id.child02_mw_barchart, R.id.child03_mw_barchart, R.id.child04_mw_barchart};
        // Pages 1 to 3 expect as many bars as days in the current month, then 12, then 6.
        int[] bars = {Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), 12, 6};
        for (int i = 0; i < 3; i++) {
            pages.setCurrentItem(i + 1);
            Host.settle();
            int chart = charts[i];
            // The chart id is copied into a local variable so the lambda can use it.
            Host.until(() -> ((BarChart) overview.findViewById(chart)).getData() != null);
            assertEquals(bars[i], ((BarChart) overview.findViewById(charts[i])).getData().getEntryCount());
        }

        overview.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PVSN000000000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceDetailListsSystemVersionAndAlarmRowsHidesAnAlarmAndOpensAWorkOrder() {
        Activity station = station(1);
        Activity detail = detail(station, devices(station), "PVSN000000000002")[1];
        String system = rows((ListView) detail.findViewById(R.id.system_info_list_02));
        // Host.text renders each label and value followed by a newline, which the expected strings
        // follow.
        assertTrue(system, system.contains("电网电压\n230.0V\n电网频率\n50.00Hz\n"));
        assertEquals("当前功率/kW", text(detail, R.id.rpm_name));
        ((RadioButton) detail.findViewById(R.id.version_info_btn)).setChecked(true);
        assertTrue(rows((ListView) detail.findViewById(R.id.version_info_list)).startsWith("ARM版本\n001.000.002\nDSP版本\n"));
        ListView troubles = detail.findViewById(R.id.trouble_info_list);
        assertEquals(1, troubles.getCount());
        assertTrue(rows(troubles).contains("限功率运行"));

        detail.findViewById(R.id.create_mainteance_btn).performClick();
        // The work-order button starts the maintenance screen with flag 3 and the device bean,
        // whose ConvID is 2.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateMaintenanceActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(3, order.getIntExtra("flag", 0));
        assertEquals(2, ((WindTurbineBasicParamsBean) order.getSerializableExtra("windturbineData")).ConvID);

        final int[] polls = new int[1];
        Host.service.setCallBack(new JniCallback() {
            @Override
            public void successResult(int frame, int type, Object result) {
                if (type == 462) polls[0]++;
            }
        }, "test");
        // Context item 0 on the only alarm row hides it at once. It stays hidden after the next
        // 462 poll, the empty view shows, and its name is kept in the "invisibleTrouble"
        // preferences under "list".
        contextItem(detail, 0);
        assertEquals(0, troubles.getCount());
        poll(5100);
        Host.until(() -> polls[0] > 0);
        assertEquals(0, troubles.getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_trouble_info).getVisibility());
        assertTrue(app().getSharedPreferences("invisibleTrouble", 0).getString("list", "").contains("限功率运行"));

        // a grid-undervoltage fault (bit 1 of the fault word) reads by its name
        ST_SET_CONV_PARAM[] fault = (ST_SET_CONV_PARAM[]) new ST_SET_CONV_PARAM().toArray(1);
        fault[0].lModbusAddr = 1010;
        fault[0].nNum = 2;
        fault[0].value = new byte[]{1 << 1, 0, 0, 0};
        CommServerInterface.INSTANCE.hwclient_SetConvParam(1, 1, 0, "PVSN000000000002", 1, fault, null);
        try {
            // The count is taken before polling, so the wait needs a 462 reply that arrives after
            // the fault was written.
            int seen = polls[0];
            poll(5100);
            Host.until(() -> polls[0] > seen);
            assertEquals(1, troubles.getCount());
            assertTrue(rows(troubles).contains("电网欠压"));
        } finally {
            // Zero bytes are written back in finally, so the fault is cleared even when an
            // assertion fails.
            fault[0].value = new byte[4];
            CommServerInterface.INSTANCE.hwclient_SetConvParam(1, 1, 0, "PVSN000000000002", 1, fault, null);
        }
    }

    @Test
    public void parameterWriteIsCheckedThenConfirmedByTheNextPolls() {
        Activity station = station(1);
        Activity detail = detail(station, devices(station), "PVSN000000000001")[1];
        detail.findViewById(R.id.setting_btn).performClick();
        popupItem(R.id.pop_system_debug).performClick();
        Activity params = Host.next();
        ListView names = params.findViewById(R.id.param_listview);
        // The parameter screen lists exactly three names in this order; row 2 is the power-factor
        // setting.
        assertEquals("有功功率限值\n开关机\n功率因数设定\n", rows(names));
        names.performItemClick(null, 2, 2);
        Activity write = Host.next();
        EditText value = write.findViewById(R.id.value_edittext);
        // The write screen opens showing the current power factor as "1.00".
        assertEquals("1.00", value.getText().toString());
        // Empty, non-numeric and out-of-range input are each refused with their own toast.
        String[][] mistakes = {{"", "输入值不能为空!"}, {"0.9x", "输入值只能为数字!"}, {"1.5", "输入值越界"}};
        for (String[] m : mistakes) {
            value.setText(m[0]);
            write.findViewById(R.id.set_btn).performClick();
            assertEquals(m[1], Host.toast());
        }
        // A negative factor within range is accepted, and the screen closes with RESULT_OK after
        // the success toast.
        value.setText("-0.95");
        write.findViewById(R.id.set_btn).performClick();
        Host.settle();
        Host.until(100, () -> "设置成功!".equals(Host.toast()));
        assertEquals("设置成功!", Host.toast());
        Host.until(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
    }

    @Test
    public void aVersion2DatabaseGetsEveryUpgradeStep() {
        // Builds a version-2 file whose table has only two columns, then lets DatabaseHelper open
        // it at version 4.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("v2.db"), null);
        old.execSQL("create table t_windturbine(deviceNumber varchar(100), windFieldID Integer)");
        old.setVersion(2);
        old.close();
        // Querying deviceName makes SQLite throw if the upgrade did not add that column; the
        // cursor is closed at once.
        new DatabaseHelper(app(), "v2.db", null, 4).getWritableDatabase()
                .query("t_windturbine", new String[]{"deviceName"}, null, null, null, null, null).close();
    }
}
