/*
 * Exercises the device settings screens opened through the settings menu. Each test checks the
 * validation toasts, the values written to the device through CommAdapterDeviceInterface, and what
 * a screen shows once it reads them back. Screens are reached with HopeScanFlow.screen, or with
 * settings and then menu. Picker and input screens are taken with Host.next, and their results are
 * handed back with HopeScanFlow.result so that the parent screen updates as it would after a real
 * return. values and behind turn rows and clock fields into strings or seconds for the assertions,
 * and until waits for background loads. The parameter test writes the power limit back to 100 in a
 * finally block.
 */
package cn.com.eldador.hopeScan.setting;

import static cn.com.eldador.Host.type;
import static cn.com.eldador.Host.text;
import static cn.com.eldador.Host.until;
import static cn.com.eldador.hopeScan.HopeScanFlow.app;
import static cn.com.eldador.hopeScan.HopeScanFlow.awaitToast;
import static cn.com.eldador.hopeScan.HopeScanFlow.result;
import static cn.com.eldador.hopeScan.HopeScanFlow.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.HopeScanDeviceSettingActivity;
import cn.com.eldador.hopeScan.HopeScanFlow;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;
import cn.com.eldador.jna.CommAdapterDeviceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

/** The settings screens, each reached from the start through the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class HopeScanSettingTest {


    /** Seconds the device clock shown is behind the phone clock shown. */
    static long behind(Activity a) throws Exception {
        // Both date and time pairs are parsed with the same pattern, and the millisecond
        // difference is divided by 1000. For example, a phone at 12:00:00 and a device at 11:00:00
        // give 3600. Text that does not fit the pattern makes parse throw, which is why the method
        // declares Exception.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return (f.parse(text(a, R.id.current_date_text) + " " + text(a, R.id.current_time_text)).getTime()
                - f.parse(text(a, R.id.device_date_text) + " " + text(a, R.id.device_time_text)).getTime()) / 1000;
    }

    @Test
    public void calibratingTheClockSetsTheDeviceToThePhoneTime() throws Exception {
        // The device clock is set to one hour behind the phone, in whole epoch seconds cast to
        // int, before the screen opens and reads both clocks.
        CommAdapterDeviceInterface.INSTANCE.SetTimeToDevice((int) (System.currentTimeMillis() / 1000) - 3600);
        Activity time = screen("时间设置");
        Host.idle(1000);
        // A tolerance of 2 seconds covers the time between setting the clock and the screen
        // reading it.
        assertTrue(Math.abs(behind(time) - 3600) <= 2);
        time.findViewById(R.id.adjust_btn).performClick();
        assertEquals("校准成功!", awaitToast());
        Host.idle(1000);
        // After calibration, the clocks may differ by at most one second.
        assertTrue(Math.abs(behind(time)) <= 1);
    }

    /** name=value of each row of a list, '|'-joined. */
    static String values(ListView list, int nameId, int valueId) {
        // A row named "波特率" with the value "19200-(值：1)" becomes "波特率=19200-(值：1)|". Views come
        // from getView with a null convertView, so every adapter row is included, not just the
        // visible ones.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(nameId)).getText()).append('=').append(((TextView) row.findViewById(valueId)).getText()).append('|');
        }
        return sb.toString();
    }

    /** Taps a row of the choose screen the parent opened. */
    static void choose(Activity parent, int position) {
        // The picker is the activity Host.next returns. The click selects by position, and result
        // passes the picker's result back to the parent.
        Activity choose = Host.next();
        ((ListView) choose.findViewById(R.id.param_list)).performItemClick(null, position, position);
        result(parent, choose);
    }

    @Test
    public void startupParameterIsSetOnTheDeviceAndReadBack() {
        HopeScanDeviceSettingActivity settings = HopeScanFlow.settings(HopeScanFlow.dashboard(3));
        Activity system = HopeScanFlow.menu(settings, "系统基本参数");
        ListView list = (ListView) system.findViewById(R.id.system_basic_list);
        // The raw option index is read straight from the device and then used to index the four
        // baud labels, so it must be 0 to 3. For example, 1 gives the expected row
        // "波特率=19200-(值：1)".
        int baud = CommAdapterDeviceInterface.INSTANCE.GetParamValueFromDevice((byte) 1, (byte) 1, (byte) 2, (byte) 1);
        // The rows show each group's first option until the background load (LOAD_DATA) brings the device's values.
        until(() -> values(list, R.id.item_name, R.id.value_text).contains("波特率=" + new String[]{"9600", "19200", "38400", "115200"}[baud] + "-(值：" + baud + ")"));
        String before = values(list, R.id.item_name, R.id.value_text);
        // Pins the row order to compensation mode, then baud rate, then protocol, each row ending
        // in "|".
        assertTrue(before, before.matches("无功补偿模式=.+-\\(值：\\d\\)\\|波特率=.+\\|通讯协议=.+\\|"));
        // Row 1 is the baud row. (baud + 1) % 4 picks the next option and wraps around, so index 3
        // becomes 0, which is 9600.
        list.performItemClick(null, 1, 1);
        choose(system, (baud + 1) % 4);
        system.findViewById(R.id.set_btn).performClick();
        assertEquals("设置成功!", awaitToast());
        system.findViewById(R.id.back).performClick();

        // Reopening the screen runs its load again, so the expected row must come from the device
        // rather than from the earlier screen's state.
        Activity again = HopeScanFlow.menu(settings, "系统基本参数");
        ListView shown = (ListView) again.findViewById(R.id.system_basic_list);
        String baudRow = "波特率=" + new String[]{"9600", "19200", "38400", "115200"}[(baud + 1) % 4] + "-(值：" + (baud + 1) % 4 + ")";
        until(() -> values(shown, R.id.item_name, R.id.value_text).contains(baudRow));
        assertTrue(values(shown, R.id.item_name, R.id.value_text), values(shown, R.id.item_name, R.id.value_text).contains(baudRow));
    }

    @Test
    public void parametersAreReadByGroupAndAWriteIsStoredByTheDevice() {
        HopeScanDeviceSettingActivity settings = HopeScanFlow.settings(HopeScanFlow.dashboard(3));
        ListView menu = (ListView) settings.findViewById(R.id.menu_list);
        // Every entry named for parameter settings is clicked; the started intent is fetched only
        // after the loop.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("参数设置".equals(((SettingMenuBean) menu.getAdapter().getItem(i)).nameCh)) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf((Application) app()).getNextStartedActivity();
        // The activity is only created, not started, so the group button can be tapped before any
        // source is loaded. The toast then asks for a source first, and the rest of the lifecycle
        // runs after that.
        ActivityController<HopeScanParamSettingActivity> c = Robolectric.buildActivity(HopeScanParamSettingActivity.class, intent).create();
        Activity params = c.get();
        params.findViewById(R.id.group_btn).performClick();
        assertEquals("请先选择来源", Host.toast());
        c.start().postCreate(null).resume().visible();
        ListView list = (ListView) params.findViewById(R.id.param_list);
        // The wait ends once the grid-frequency row shows a digit, meaning the running data for
        // the default source and group have loaded.
        until(() -> values(list, R.id.param_name, R.id.param_value).matches(".*电网频率=\\d.*"));
        assertEquals("主控单元", text(params, R.id.resource_text));
        assertEquals("00-运行数据", text(params, R.id.group_text));
        String rows = values(list, R.id.param_name, R.id.param_value);
        // Active power needs one decimal and grid frequency two, for example "50.00".
        assertTrue(rows, rows.matches("有功功率=-?\\d+\\.\\d\\|无功功率=.*\\|电网频率=\\d+\\.\\d\\d\\|.*"));

        params.findViewById(R.id.resource_btn).performClick();
        // Source position 0 and group position 1 select the control-parameter group, which lists
        // on/off first and then the power limit.
        choose(params, 0);
        params.findViewById(R.id.group_btn).performClick();
        choose(params, 1);
        assertEquals("01-控制参数", text(params, R.id.group_text));
        until(() -> values(list, R.id.param_name, R.id.param_value).startsWith("开关机=开机"));
        rows = values(list, R.id.param_name, R.id.param_value);
        assertTrue(rows, rows.startsWith("开关机=开机|有功功率限值=100|无功补偿模式="));

        try {
            // Tapping the value of row 1, the power limit, opens the write screen with its range
            // of 0 to 100.
            list.getAdapter().getView(1, null, list).findViewById(R.id.param_value).performClick();
            Activity write = Host.next();
            assertEquals("0-100", text(write, R.id.value_range));
            // Empty, non-numeric and above-range input are each refused with their own toast, and
            // the screen stays open for the next try.
            String[][] mistakes = {{"", "输入值不能为空!"}, {"8a", "输入值只能为数字!"}, {"101", "输入值越界"}};
            for (String[] m : mistakes) {
                type(write, R.id.value_edittext, m[0]);
                write.findViewById(R.id.set_btn).performClick();
                assertEquals(m[1], Host.toast());
            }
            type(write, R.id.value_edittext, "80");
            write.findViewById(R.id.set_btn).performClick();
            // A valid value closes the write screen. The result shows 80 at once, and after 5
            // seconds of polls the device reads 80 and the row still shows 80.
            until(write::isFinishing);
            result(params, write);
            assertTrue(values(list, R.id.param_name, R.id.param_value).contains("有功功率限值=80|"));
            Host.idle(5000);
            assertEquals(80, CommAdapterDeviceInterface.INSTANCE.GetParamValueFromDevice((byte) 1, (byte) 1, (byte) 1, (byte) 1));
            assertTrue(values(list, R.id.param_name, R.id.param_value).contains("有功功率限值=80|"));

            list.getAdapter().getView(3, null, list).findViewById(R.id.param_value).performClick();
            Activity factor = Host.next();
            // "0.29" is stored by the device as 29, which is the entered factor times 100.
            type(factor, R.id.value_edittext, "0.29");
            factor.findViewById(R.id.set_btn).performClick();
            until(factor::isFinishing);
            assertEquals(29, CommAdapterDeviceInterface.INSTANCE.GetParamValueFromDevice((byte) 1, (byte) 1, (byte) 1, (byte) 3));
        } finally {
            HopeScanFlow.writeLimit(100);
        }
    }

    @Test
    public void solidifyingTheCheckedUnitsSucceedsAndNothingCheckedIsRefused() {
        Activity solid = screen("参数固化");
        // The name id is passed for both columns, so each row reads "name=name"; two units are
        // listed.
        assertEquals("主控单元=主控单元|通讯单元=通讯单元|", values((ListView) solid.findViewById(R.id.solid_param_list), R.id.item_name, R.id.item_name));
        // Nothing is unchecked before this click, and the solidify succeeds; after the all
        // checkbox is cleared, the same click is refused.
        solid.findViewById(R.id.set_btn).performClick();
        assertEquals("操作成功!", awaitToast());
        ((CheckBox) solid.findViewById(R.id.all_checkbox)).setChecked(false);
        solid.findViewById(R.id.set_btn).performClick();
        assertEquals("请先选择要固化的设备！", Host.toast());
    }

    @Test
    public void scannedSerialNumberIsSetOnTheDeviceAndShownByTheNextPoll() {
        Activity serial = screen("序列号设置");
        String old = text(serial, R.id.current_serialno);
        assertTrue(old, old.matches("[A-Za-z0-9]+"));
        // The long value is two 15-character serials plus "X", 31 characters, one over the 30
        // limit. "PV-0502" fails only on its hyphen.
        String[][] mistakes = {{"", "新序列号不能为空！"}, {"PV0502103150017PV0502103150017X", "序列号长度不能超过30位！"}, {"PV-0502", "序列号只能是数字和字母！"}};
        for (String[] m : mistakes) {
            type(serial, R.id.new_serialno_text, m[0]);
            serial.findViewById(R.id.set_btn).performClick();
            assertEquals(m[1], Host.toast());
        }
        serial.findViewById(R.id.open_scanner_btn).performClick();
        Activity scanner = Host.next();
        // Uses the same alternation as the dashboard test, so the new serial always differs from
        // the current one.
        String next = old.equals("PV0502103150099") ? "PV0502103150017" : "PV0502103150099";
        type(scanner, R.id.serialno_text, next);
        scanner.findViewById(R.id.ok_btn).performClick();
        // The scanner's result fills the new-serial field, as the assertion on the next line
        // shows.
        result(serial, scanner);
        assertEquals(next, text(serial, R.id.new_serialno_text));
        ShadowToast.reset();
        serial.findViewById(R.id.set_btn).performClick();
        assertEquals("设置成功!", awaitToast());
        // Two seconds let the next poll refresh the current-serial field from the device.
        Host.idle(2000);
        assertEquals(next, text(serial, R.id.current_serialno));
    }

    @Test
    public void exportWritesTheDeviceDataIntoTheNamedDirectory() throws Exception {
        Activity export = screen("数据导出");
        export.findViewById(R.id.export_btn).performClick();
        Activity name = Host.next();
        // An empty file name is refused, and only after "site1" is entered does the returned
        // result bring up the confirm dialog.
        name.findViewById(R.id.export_btn).performClick();
        assertEquals("文件名不能为空！", Host.toast());
        type(name, R.id.export_file_name_text, "site1");
        name.findViewById(R.id.export_btn).performClick();
        result(export, name);
        Dialog confirm = Host.dialog();
        assertTrue(Host.text(confirm.getWindow().getDecorView()).contains("确定要导出设备数据？"));
        ShadowToast.reset();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the first progress message it sees while it
        // waits for any toast to appear.
        String[] progress = {null};
        until(() -> {
            if (ShadowDialog.getLatestDialog() instanceof ProgressDialog && progress[0] == null) {
                progress[0] = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
            }
            return ShadowToast.getTextOfLatestToast() != null;
        });
        // The progress message must be a bare percentage, for example "45%".
        assertTrue(String.valueOf(progress[0]), progress[0] != null && progress[0].matches("\\d+%"));
        // The export lands in "export/site1" under the app's external Documents directory, and the
        // toast must name that path.
        File dir = new File(export.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), "export/site1");
        assertEquals("成功导出到:" + dir.getPath(), Host.toast());
        String generation = new String(Files.readAllBytes(new File(dir, "generation.csv").toPath()), "UTF-8");
        // The generation file must start with its two-column header line.
        assertTrue(generation, generation.startsWith("日期,发电量(kWh)\n"));
        for (String f : new String[]{"event_log.csv", "fault_record.csv", "grid_wave.csv"}) {
            assertTrue(f, new File(dir, f).exists());
        }

        ((CheckBox) export.findViewById(R.id.all_checkbox)).setChecked(false);
        export.findViewById(R.id.export_btn).performClick();
        assertEquals("请先选择要导出的内容！", Host.toast());
    }
}
