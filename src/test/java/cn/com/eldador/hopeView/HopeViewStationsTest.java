/*
 * Tests the HopeView screens under Robolectric against the cloud interface CLOUD, comparing what
 * each screen shows with replies the test fetches for itself. Every test starts with enter, which
 * writes the preferences a login leaves and opens the main activity, and then moves time on with
 * tick. Host runs the looper and returns started activities, dialogs and toasts. Reply buffers are
 * read little-endian at fixed offsets, and stationSum, assertBars and assertCurve turn those
 * fields, kept in hundredths, into the figures the charts and texts show. CLOUD is one static
 * instance, so a test that changes a converter or a user restores it in a finally block.
 */
package cn.com.eldador.hopeView;

import static cn.com.eldador.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_SET_CONV_PARAM;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Function;

/** The station side of HopeView, each job from HopeView's entry on the home page, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HopeViewStationsTest {
    /**
     * The app's service and this test's ask both reach this one instance, so a change made here
     * through switchConverter shows up on the screens after their next poll.
     */
    static final CommServerInterface CLOUD = CommServerInterface.INSTANCE;

    /**
     * Runs before every test, so each test's screens find the service already started.
     */
    @Before
    public void setUp() {
        Host.startService();
    }

    /** The prefs LoginActivity.loginSuccess leaves, then HopeView opened from the home page (flag 2). */
    static HopeViewMainActivity enter(String user, int id, int role, int roleType) {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed device id, so the id the app reads is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c7e9b3d2f4680");
        // The shared "userinfo" file keeps the last user name and password, which the login in
        // HopeViewMainActivity reads.
        app.getSharedPreferences("userinfo", 0).edit().putString("username", user).putString("password", "123456").commit();
        // A second file, named after the user, holds the id and roles; companyid is 1 for user id
        // 1 and 13 for any other id.
        app.getSharedPreferences(user, 0).edit().putInt("userid", id).putInt("userrole", role).putInt("userRoleType", roleType)
                .putInt("companyid", id == 1 ? 1 : 13).commit();
        HopeViewMainActivity main = Host.open(HopeViewMainActivity.class, new Intent(app, HopeViewMainActivity.class).putExtra("flag", 2));
        // Two simulated seconds let the login and the first replies arrive before the caller reads
        // any field.
        tick(2);
        return main;
    }

    /**
     * Each second is one 1000 ms idle followed by a settle, so work that one step posts runs
     * before the next step starts. For example, tick(6) covers one pass of a 5 s poll with a
     * second to spare.
     */
    static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            Host.idle(1000);
            Host.settle();
        }
    }


    /**
     * Throws NumberFormatException on text carrying a unit, such as "6.00 kW", so such texts are
     * compared as strings instead.
     */
    static double num(Activity a, int id) {
        return Double.parseDouble(text(a, id));
    }

    static void check(Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
        // Checking the button fires its listener; one second lets the request it sends come back
        // and be drawn.
        tick(1);
    }

    /** A reply of the cloud stand-in to a request the test makes itself, as little-endian bytes. */
    static ByteBuffer ask(Function<CommServerInterface.FN_FRAME_HANDLER, Integer> request) {
        // A one-element array, because the lambda cannot assign a local variable.
        final ByteBuffer[] reply = new ByteBuffer[1];
        request.apply((p, len, ack, reason, type, frame) -> {
            // Copies exactly len bytes out of the native pointer; when len is 0 the reply is an
            // empty buffer, so getShort on it throws.
            reply[0] = ByteBuffer.wrap(len > 0 ? p.getByteArray(0, len) : new byte[0]).order(ByteOrder.LITTLE_ENDIAN);
            return false;
        });
        // If the request returned without calling the handler, this is still null; every caller
        // assumes the reply comes back before apply returns.
        return reply[0];
    }

    /** Parameter (2001 on/off) of a converter, as a parameter write would set it. */
    static void switchConverter(int station, String sn, int on) {
        // JNA's toArray gives a one-element array of structures laid out in one block, which is
        // what the native call expects.
        ST_SET_CONV_PARAM[] p = (ST_SET_CONV_PARAM[]) new ST_SET_CONV_PARAM().toArray(1);
        p[0].lModbusAddr = 2001;
        p[0].nNum = 2;
        // The first byte carries 1 for on and 0 for off; the other three bytes stay zero.
        p[0].value = new byte[]{(byte) on, 0, 0, 0};
        // The time argument is the current time in whole seconds, cut to an int.
        CLOUD.hwclient_SetConvParam(station, 1, (int) (System.currentTimeMillis() / 1000), sn, 1, p, null);
    }

    /** Sum over stations of field k of the stand-in's per-station 401 records, in 0.01 units. */
    static long stationSum(int user, int k) {
        // The overview reply for the user, the same request the screens poll.
        ByteBuffer b = ask(h -> CLOUD.hwclient_GetOverViewParam(user, 0, (byte) 0, h));
        long sum = 0;
        // A count is held as a short at offset 0, and records start at 4, each 4 + 4 * 13 = 56
        // bytes, with field k at record + 4 + 4k. For example, field 8 of the second record is
        // read at 4 + 56 + 4 + 32 = 96.
        for (int i = 0, n = b.getShort(0), at = 4; i < n; i++, at += 4 + 4 * 13) sum += b.getInt(at + 4 + 4 * k);
        return sum;
    }

    /** The chart's data set; null for the empty chart. */
    static IDataSet<? extends Entry> chart(Activity a, int id) {
        Chart<?> chart = (Chart<?>) a.findViewById(id);
        // Only the first data set is compared; every chart checked here has one.
        return chart.getData() == null ? null : chart.getData().getDataSetByIndex(0);
    }

    /** Bars of day/month/year tables (offset 8/132/180 of each 280-byte record) summed over the records from `at`. */
    static void assertBars(IDataSet<? extends Entry> set, ByteBuffer b, int records, int at, int field, int count) {
        // The bar count must match first; a chart for a 30-day month has 30 entries.
        assertEquals(count, set.getEntryCount());
        for (int j = 0; j < count; j++) {
            long sum = 0;
            // Bar j of record i is at at + 280i + field + 4j. For example, day 3 of the second
            // record in a day table is at 8 + 280 + 8 + 8 = 304.
            for (int i = 0; i < records; i++) sum += b.getInt(at + 280 * i + field + 4 * j);
            // Stored values are hundredths; the 0.05 tolerance allows for the screen rounding to
            // two places.
            assertEquals(sum / 100.0, set.getEntryForIndex(j).getY(), 0.05);
        }
    }

    /**
     * The local time of day in ten-minute steps, from 0 to 143. For example, 13:25 gives (780 +
     * 25) / 10 = 80.
     */
    static int slot(int time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000L);
        return (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 10;
    }

    /**
     * The ten-minute slots of a 609 reply; a slot the stand-in added since the screen asked is left out. In the
     * first ten minutes of a day the reply has no slot and the screen shows the empty chart (set null).
     */
    static void assertCurve(IDataSet<? extends Entry> set, ByteBuffer b) {
        // The slot count is an int at 52, and slots are (time, value) int pairs from 56, eight
        // bytes each.
        int n = b.getInt(52), shown = 0;
        if (set == null) {
            // An empty chart is only right if the reply now has at most one slot, the one possibly
            // added since the screen asked.
            assertTrue(n <= 1);
            return;
        }
        for (int i = 0; i < n; i++) {
            int x = slot(b.getInt(56 + 8 * i));
            // A slot whose index is past the chart's last entry is newer than the screen's reply
            // and is skipped.
            if (x < set.getEntryCount()) {
                assertEquals(b.getInt(60 + 8 * i) / 100.0, set.getEntryForIndex(x).getY(), 0.001);
                shown++;
            }
        }
        // At least one slot must match, and at most one may be left out.
        assertTrue(shown > 0 && shown >= n - 1);
    }

    static String format(long ms, String pattern) {
        // Uses the default locale and time zone, as the screens' own date texts do.
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static HopeViewWindFieldMainActivity openStation(HopeViewMainActivity main, String name) {
        // The station rows live on the list tab, so that tab is checked first.
        check(main, R.id.windfield_list_btn);
        ListView list = (ListView) main.findViewById(R.id.windfield_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row reads the name, then "--", then a number from the reply, so the "--" keeps one
            // name from matching a longer one.
            if (((TextView) row.findViewById(R.id.windfield_name)).getText().toString().startsWith(name + "--")) {
                list.performItemClick(row, i, i);
                // as Android does: create, start, resume, the first frame, then the service connection
                HopeViewWindFieldMainActivity station = (HopeViewWindFieldMainActivity) Host.next();
                tick(2);
                return station;
            }
        }
        // No row matched, so the station name is the failure message.
        throw new AssertionError(name);
    }

    @Test
    public void enteringHopeViewLogsInAndSyncsStationsAndUsers() {
        // User 1 with role 5 and role type 1 belongs to company 1, which holds both demo stations.
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        SharedPreferences prefs = main.getSharedPreferences("admin", 0);
        assertEquals("管理员", prefs.getString("userrealname", null));
        assertEquals(1, prefs.getInt("windfieldid", 0));
        DatabaseManager db = DatabaseManager.getInstance(main);
        // Waits for the service to store the stations; the assertion after it repeats the check so
        // a timeout fails with the counts.
        Host.until(() -> db.queryAllWindFields(0).size() == 2);
        assertEquals(2, db.queryAllWindFields(0).size());
        assertEquals("示范光伏电站二号", db.queryWindFields(0).get(1).get("windFieldName"));
        // The short at the start of the company's user-list reply is the number of users the app
        // should have stored.
        ByteBuffer users = ask(h -> CLOUD.hwclient_GetUserInfoList(1, (byte) 2, h));
        // Users are kept in two lists, for types 1 and 2, whose sizes together equal that count.
        Host.until(() -> users.getShort(0) == db.queryUserList(1).size() + db.queryUserList(2).size());
        assertEquals(users.getShort(0), db.queryUserList(1).size() + db.queryUserList(2).size());
        assertEquals("admin", db.queryUserList(1).get(0).accountNameStr);
        // The three replies are stored on the activity's fields, so the test waits for all of them
        // before reading any.
        Host.until(() -> main.configWindfield != null && main.overviewData != null && main.listOverviewData != null);
        assertEquals(2, main.configWindfield.windFieldNumber);
        assertEquals(19, main.overviewData.WindFieldBasicParams[0].ParamNum);
        assertEquals(2, main.listOverviewData.WindFieldNum);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_list_btn).getVisibility());
    }

    @Test
    public void plantOwnerSeesOnlyItsStationAndNoUserList() {
        // User 2 belongs to company 13, which holds only the second station.
        HopeViewMainActivity main = enter("owner", 2, 2, 2);
        Host.until(() -> main.configWindfield != null);
        assertEquals(1, main.configWindfield.windFieldNumber);
        assertEquals("示范光伏电站二号", main.configWindfield.windFields[0].windFieldNameStr);
        assertEquals(View.GONE, main.findViewById(R.id.user_list_btn).getVisibility());
        // The total power shown is this one station's, not the national sum.
        Host.until(100, () -> "5.00".equals(text(main, R.id.total_power_value)));
        assertEquals("5.00", text(main, R.id.total_power_value));
    }

    @Test
    public void nationalOverviewFollowsTheStationsFigures() {
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        ((ViewPager) main.findViewById(R.id.overview_viewpager)).setCurrentItem(1);
        tick(1);
        Host.until(100, () -> "11.00".equals(text(main, R.id.total_power_value)));
        assertEquals("11.00", text(main, R.id.total_power_value));
        assertEquals("kW", text(main, R.id.total_power_unit));
        // a poll after midnight brings the new day's figure
        Host.until(100, () -> Math.abs(stationSum(1, 8) / 100.0 - num(main, R.id.today_generation_value)) <= 0.05);
        double day = num(main, R.id.today_generation_value), total = num(main, R.id.total_kwh_value);
        assertEquals(stationSum(1, 8) / 100.0, day, 0.05);
        // Fields 8 and 11 of each station record are the day and total generation shown.
        assertEquals(stationSum(1, 11) / 100.0, total, 0.05);
        // Income, CO2 and coal are fixed multiples of the day and total figures, checked to 0.01.
        assertEquals(day * 0.7, num(main, R.id.today_income_value), 0.01);
        assertEquals(total * 0.7, num(main, R.id.total_income_value), 0.01);
        assertEquals(day * 0.997, num(main, R.id.day_co2_value), 0.01);
        assertEquals(total * 0.4, num(main, R.id.total_coal_value), 0.01);
        assertEquals("2", text(main, R.id.sta_run_text));
        assertEquals("3", text(main, R.id.run_text));
        assertEquals("3台", ((PieChart) main.findViewById(R.id.national_run_status_pie)).getCenterText().toString());

        // station 2's only converter switched off: the station and its converter stand idle
        switchConverter(2, "PVSN000000000003", 0);
        // Finally switches the converter back on, so later tests see both stations running even if
        // an assertion fails.
        try {
            // Four seconds let at least one poll carry the new state.
            tick(4);
            Host.until(100, () -> "1".equals(text(main, R.id.sta_idle_text)) && "1".equals(text(main, R.id.idle_text)));
            assertEquals("1", text(main, R.id.sta_run_text));
            assertEquals("1", text(main, R.id.sta_idle_text));
            assertEquals("2", text(main, R.id.run_text));
            assertEquals("1", text(main, R.id.idle_text));
            assertEquals("2个", ((PieChart) main.findViewById(R.id.national_online_status_pie)).getCenterText().toString());
            Host.until(100, () -> Math.abs(stationSum(1, 0) / 100.0 - num(main, R.id.current_power_value)) <= 0.05);
            assertEquals(stationSum(1, 0) / 100.0, num(main, R.id.current_power_value), 0.05);
        } finally {
            switchConverter(2, "PVSN000000000003", 1);
        }
    }

    @Test
    public void generationChartsStepThroughPeriods() {
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        ((ViewPager) main.findViewById(R.id.overview_viewpager)).setCurrentItem(1);
        tick(1);
        long now = System.currentTimeMillis();

        check(main, R.id.perday_rb);
        // The day view shows a month, so its date text is in yyyy-MM form.
        assertEquals(format(now, "yyyy-MM"), text(main, R.id.datetime_text));
        // each reply replaces the chart: the next request goes out once the last one is drawn
        Host.until(() -> main.findViewById(R.id.day_kwh_chart) != null);
        // Each reply builds a new chart view, so keeping this one shows when the next month's
        // chart has replaced it.
        View thisMonth = main.findViewById(R.id.day_kwh_chart);
        // Minus steps the shown month back by one.
        main.findViewById(R.id.date_time_minus).performClick();
        tick(1);
        Host.until(() -> main.findViewById(R.id.day_kwh_chart) != thisMonth);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        assertEquals(format(c.getTimeInMillis(), "yyyy-MM"), text(main, R.id.datetime_text));
        // The query time for the previous month, which is the month the chart now shows.
        int q = DateUtils.getPreMonth(format(now, "yyyy-MM"), "yyyy-MM");
        ByteBuffer b = ask(h -> CLOUD.hwclient_GetAllStationElcTable(q, 1, (byte) 1, h));
        // The record count is the short at 0, records start at 8, daily values sit at field 8, and
        // there is one bar for each day of that month.
        assertBars(chart(main, R.id.day_kwh_chart), b, b.getShort(0), 8, 8, c.getActualMaximum(Calendar.DAY_OF_MONTH));

        // the date picker chooses the month three months back
        main.findViewById(R.id.datetime_text).performClick();
        Dialog picker = Host.dialog();
        View lastMonth = main.findViewById(R.id.day_kwh_chart);
        // c is already a month back, so two more gives three months back.
        c.add(Calendar.MONTH, -2);
        // Day 1 is chosen because the day view only uses the year and month.
        findAll(picker.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        tick(1);
        Host.until(() -> main.findViewById(R.id.day_kwh_chart) != lastMonth);
        assertEquals(format(c.getTimeInMillis(), "yyyy-MM"), text(main, R.id.datetime_text));
        // The first of that month in seconds is used as the query time.
        int q3 = (int) (c.getTimeInMillis() / 1000);
        b = ask(h -> CLOUD.hwclient_GetAllStationElcTable(q3, 1, (byte) 1, h));
        assertBars(chart(main, R.id.day_kwh_chart), b, b.getShort(0), 8, 8, c.getActualMaximum(Calendar.DAY_OF_MONTH));

        check(main, R.id.permonth_rb);
        Host.until(() -> main.findViewById(R.id.month_kwh_chart) != null);
        int qm = (int) (now / 1000);
        b = ask(h -> CLOUD.hwclient_GetAllStationElcTable(qm, 1, (byte) 2, h));
        // Monthly values sit at field 132, with twelve bars.
        assertBars(chart(main, R.id.month_kwh_chart), b, b.getShort(0), 8, 132, 12);

        check(main, R.id.peryear_rb);
        // The year view shows no date text.
        assertEquals("", text(main, R.id.datetime_text));
        Host.until(() -> main.findViewById(R.id.year_kwh_chart) != null);
        IDataSet<? extends Entry> years = chart(main, R.id.year_kwh_chart);
        b = ask(h -> CLOUD.hwclient_GetAllStationElcTable(qm, 1, (byte) 0, h));
        // This year's figure is field 180 of each of the two station records, summed; the chart's
        // last bar is this year.
        long thisYear = b.getInt(8 + 180) + b.getInt(8 + 280 + 180);
        assertEquals(thisYear / 100.0, years.getEntryForIndex(years.getEntryCount() - 1).getY(), 0.05);

        long today = System.currentTimeMillis();
        check(main, R.id.perhour_rb);
        assertEquals(format(today, "yyyy-MM-dd"), text(main, R.id.datetime_text));
        Host.until(() -> main.findViewById(R.id.perhour_kw_linechart) != null);
        View todays = main.findViewById(R.id.perhour_kw_linechart);
        main.findViewById(R.id.date_time_minus).performClick();
        tick(1);
        Host.until(() -> main.findViewById(R.id.perhour_kw_linechart) != todays);
        // Local midnight today minus one second is the last second of yesterday, which is the day
        // shown after one step back.
        int end = DateUtils.dateToTimeStamp(format(today, "yyyy-MM-dd"), "yyyy-MM-dd") - 1;
        assertEquals(format(end * 1000L, "yyyy-MM-dd"), text(main, R.id.datetime_text));
        assertCurve(chart(main, R.id.perhour_kw_linechart), ask(h -> CLOUD.hwclient_GetActivePowerTable(0, 1, "", end, h)));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T findAll(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findAll(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void stationListShowsEachStationAndFilters() {
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        check(main, R.id.windfield_list_btn);
        // The total text counts the rows drawn, two for the admin.
        Host.until(100, () -> "共2个场站".equals(text(main, R.id.total_windfield)));
        assertEquals("共2个场站", text(main, R.id.total_windfield));
        ListView list = (ListView) main.findViewById(R.id.windfield_listview);
        // Fetched before waiting for the next poll, so the rows that poll draws are at least as
        // new as b, and the tolerance covers the difference.
        ByteBuffer b = ask(h -> CLOUD.hwclient_GetOverViewParam(1, 0, (byte) 0, h));
        // the rows as drawn from the next poll, which follows b
        HopeViewOverviewBean before = main.listOverviewData;
        Host.until(100, () -> main.listOverviewData != before);
        tick(1);
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The same 56-byte record layout stationSum reads.
            int at = 4 + i * (4 + 4 * 13);
            assertEquals((i == 0 ? "示范光伏电站一号--" : "示范光伏电站二号--") + b.getShort(at),
                    ((TextView) row.findViewById(R.id.windfield_name)).getText().toString());
            // Fields 0, 8 and 11 are read at at + 4, at + 4 + 32 and at + 4 + 44.
            assertEquals(b.getInt(at + 4) / 100.0, Double.parseDouble(((TextView) row.findViewById(R.id.first_item_value)).getText().toString()), 0.05);
            assertEquals(b.getInt(at + 4 + 32) / 100.0, Double.parseDouble(((TextView) row.findViewById(R.id.second_item_value)).getText().toString()), 0.05);
            assertEquals(b.getInt(at + 4 + 44) / 100.0, Double.parseDouble(((TextView) row.findViewById(R.id.third_item_value)).getText().toString()), 0.05);
        }
        ((EditText) main.findViewById(R.id.search_content)).setText("二号");
        assertEquals("共1个场站", text(main, R.id.total_windfield));
        assertEquals("示范光伏电站二号--2", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.windfield_name)).getText());
        // A poll after filtering must not bring back the hidden row.
        tick(1);
        assertEquals("共1个场站", text(main, R.id.total_windfield));
        ((EditText) main.findViewById(R.id.search_content)).setText("三号");
        // A search that matches nothing leaves zero rows.
        assertEquals("共0个场站", text(main, R.id.total_windfield));
    }

    static void choose(int index) {
        AlertDialog d = (AlertDialog) Host.dialog();
        // Clicks the item at index in the dialog Host returns, then idles briefly so the choice is
        // written to the field.
        d.getListView().performItemClick(null, index, index);
        Host.idle(10);
    }

    static String submit(Activity edit) {
        edit.findViewById(R.id.submit_btn).performClick();
        Host.settle();
        // Returns the latest toast, which carries the form's message for a missing field.
        return Host.toast();
    }

    @Test
    public void createEditAndDeleteStation() {
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        check(main, R.id.windfield_list_btn);
        long created = System.currentTimeMillis();
        main.findViewById(R.id.iv_create_station).performClick();
        Activity create = Host.next();
        // Each missing field is reported in turn, in this order: name, capacity, location, income.
        assertEquals("请输入电站名称!", submit(create));
        ((EditText) create.findViewById(R.id.windfield_name_text)).setText("测试电站");
        assertEquals("请输入电站容量!", submit(create));
        ((EditText) create.findViewById(R.id.capacity_text)).setText("2");
        create.findViewById(R.id.capacity_unit).performClick();
        // Index 1 of the unit list is MW.
        choose(1);
        assertTrue(text(create, R.id.capacity_unit).contains("MW"));
        assertEquals("请选择电站地址!", submit(create));
        create.findViewById(R.id.station_location).performClick();
        AlertDialog where = (AlertDialog) Host.dialog();
        // The third picker among the first picker's siblings selects the area.
        NumberPicker area = (NumberPicker) ((ViewGroup) findAll(where.getWindow().getDecorView(), NumberPicker.class).getParent()).getChildAt(2);
        area.setValue(1);
        where.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.idle(10);
        assertEquals("北京市北京市朝阳区", text(create, R.id.station_location));
        assertEquals("请输入收益!", submit(create));
        ((EditText) create.findViewById(R.id.unit_price)).setText("0.85");
        create.findViewById(R.id.currency_unit).performClick();
        choose(1);
        submit(create);
        // A complete form closes with RESULT_OK.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Robolectric does not deliver the result itself, so it is passed to the main screen here.
        shadowOf(main).receiveResult(create.getIntent(), Activity.RESULT_OK, shadowOf(create).getResultIntent());
        tick(2);
        Host.until(100, () -> "共3个场站".equals(text(main, R.id.total_windfield)));
        assertEquals("共3个场站", text(main, R.id.total_windfield));

        HopeViewWindFieldMainActivity station = openStation(main, "测试电站");
        Host.until(() -> station.st_station_info != null);
        assertEquals("测试电站", text(station, R.id.title_text));
        assertEquals(110105, station.st_station_info.lPositionCode);
        // A price of 0.85 is stored as 85 hundredths.
        assertEquals(85, station.st_station_info.unProfit);
        assertEquals(2, station.st_station_info.ucCurrency);
        // A capacity of 2 MW is shown in kW.
        Host.until(100, () -> "2000.00 kW".equals(text(station, R.id.child01_total_value)));
        assertEquals("2000.00 kW", text(station, R.id.child01_total_value));
        station.findViewById(R.id.station_info_card).performClick();
        Activity edit = Host.next();
        // The edit form shows the stored capacity in kW, so it reads 2000 rather than 2.
        assertEquals("2000", text(edit, R.id.capacity_text));
        assertEquals("0.85", text(edit, R.id.unit_price));
        assertTrue(text(edit, R.id.currency_unit).contains("$"));
        assertEquals("北京市北京市朝阳区", text(edit, R.id.station_location));
        // The installation date is the day the station was created.
        assertEquals(format(created, "yyyy-MM-dd"), text(edit, R.id.installed_time));
        ((EditText) edit.findViewById(R.id.windfield_name_text)).setText("测试电站改");
        // a typed price is kept to the nearest cent
        Host.type(edit, R.id.unit_price, "0.58");
        // leaving the screen for a moment keeps what was typed
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        assertEquals("测试电站改", text(edit, R.id.windfield_name_text));
        submit(edit);
        assertTrue(edit.isFinishing());
        // As above, the edit result is handed to the station screen by hand.
        shadowOf(station).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        tick(1);
        Host.until(() -> "测试电站改".equals(text(station, R.id.title_text)));
        assertEquals("测试电站改", text(station, R.id.title_text));
        // A price of 0.58 is stored as 58.
        assertEquals(58, station.st_station_info.unProfit);
        tick(1);
        // The main list picks up the new name on a later poll.
        Host.until(100, () -> Host.text(main.findViewById(R.id.windfield_listview)).contains("测试电站改--"));
        assertTrue(Host.text(main.findViewById(R.id.windfield_listview)).contains("测试电站改--"));

        station.findViewById(R.id.station_info_card).performClick();
        edit = Host.next();
        edit.findViewById(R.id.delete_station).performClick();
        AlertDialog confirm = (AlertDialog) Host.dialog();
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        // Deleting closes both the edit screen and the station screen behind it.
        assertTrue(edit.isFinishing());
        assertTrue(station.isFinishing());
        tick(2);
        Host.until(100, () -> "共2个场站".equals(text(main, R.id.total_windfield)));
        assertEquals("共2个场站", text(main, R.id.total_windfield));

        // a station that still holds converters is not deleted
        HopeViewWindFieldMainActivity first = openStation(main, "示范光伏电站一号");
        first.findViewById(R.id.station_info_card).performClick();
        edit = Host.next();
        edit.findViewById(R.id.delete_station).performClick();
        ((AlertDialog) Host.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The delete is refused with a toast, and the edit screen stays open.
        assertEquals("删除失败，电站下有设备", Host.toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void stationOverviewShowsTheStationAndItsCharts() {
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        HopeViewWindFieldMainActivity station = openStation(main, "示范光伏电站一号");
        // The title, the system type and the charts all depend on these three replies.
        Host.until(() -> station.st_station_info != null && station.sysType != 0 && station.overviewData != null);
        assertEquals("示范光伏电站一号", text(station, R.id.title_text));
        assertEquals(7, station.sysType);
        tick(1);
        assertEquals("6.00 kW", text(station, R.id.child01_total_value));
        // the day's figure as the stand-in has it for the day of the screen's 463 reply, which may have come before midnight
        int t = station.overviewData.Time;
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(t * 1000L);
        // The station's month table; day d's value sits at 8 + 4 * (d - 1), so the 15th is at
        // offset 64.
        ByteBuffer b = ask(h -> CLOUD.hwclient_GetStationElcTable(1, t, 1, h));
        double day = num(station, R.id.generation_value);
        assertEquals(b.getInt(8 + 4 * (at.get(Calendar.DAY_OF_MONTH) - 1)) / 100.0, day, 0.05);
        // Income is a fixed multiple of the day figure, as on the national page.
        assertEquals(day * 0.70, num(station, R.id.income_value), 0.01);
        assertEquals("2", text(station, R.id.child01_run_text));
        assertEquals("100.00%", text(station, R.id.child01_device_status_percent));
        // the per-hour curve of the shown day, asked for as soon as the screen is bound
        Host.until(() -> station.findViewById(R.id.perhour_kw_linechart) != null);
        // The start of the shown day plus 86399 seconds is that day's last second.
        int end = DateUtils.dateToTimeStamp(text(station, R.id.datetime_text), "yyyy-MM-dd") + 86400 - 1;
        assertCurve(chart(station, R.id.perhour_kw_linechart), ask(h -> CLOUD.hwclient_GetActivePowerTable(1, 1, "", end, h)));

        long now = System.currentTimeMillis();
        check(station, R.id.perday_rb);
        assertEquals("月累计发电量", text(station, R.id.generation_text));
        Host.until(() -> station.findViewById(R.id.day_kwh_chart) != null);
        b = ask(h -> CLOUD.hwclient_GetStationElcTable(1, (int) (now / 1000), 1, h));
        // A single record whose table starts at offset 0, so day values are at field 8.
        assertBars(chart(station, R.id.day_kwh_chart), b, 1, 0, 8, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        long month = 0;
        // With the day view on, the generation text holds the month's total, the sum of all 31 day
        // slots.
        for (int i = 0; i < 31; i++) month += b.getInt(8 + 4 * i);
        assertEquals(month / 100.0, num(station, R.id.generation_value), 0.05);

        // one converter switched off: the 5 s poll shows it idle
        switchConverter(1, "PVSN000000000001", 0);
        try {
            // Six seconds cover the 5 s poll.
            tick(6);
            Host.until(100, () -> "1".equals(text(station, R.id.child01_idle_text)));
            assertEquals("1", text(station, R.id.child01_run_text));
            assertEquals("1", text(station, R.id.child01_idle_text));
        } finally {
            switchConverter(1, "PVSN000000000001", 1);
        }
    }

    @Test
    public void failedLoginOpensTheServerAddressScreen() {
        // Changes user 3 on CLOUD before logging in as that user; the first int of the reply must
        // be 0 before the test goes on.
        ByteBuffer off = ask(h -> CLOUD.hwclient_SetUserInfoList("", "", 3, 1, (byte) 0, (byte) 3, (short) 0, "", (byte) 0, (byte) 0, "", 0, (byte) 0, "", 0, null, "", h));
        assertEquals(0, off.getInt(0));
        try {
            // The login as user 3 fails, so the main screen finishes and the address screen opens.
            HopeViewMainActivity main = enter("newphone", 3, 2, 2);
            assertTrue(main.isFinishing());
            Activity setIp = Host.next();
            assertTrue(setIp instanceof SetHopeViewIPActivity);
            EditText ip = (EditText) setIp.findViewById(R.id.ip_address_text);
            // The field starts with the default server address resource.
            assertEquals(setIp.getString(R.string.server_Address), ip.getText().toString());
            ip.setText("");
            setIp.findViewById(R.id.set_ip_btn).performClick();
            // An empty address is refused with a dialog.
            assertEquals("IP地址不能为空", shadowOf((AlertDialog) Host.dialog()).getMessage().toString());
            ip.setText("192.0.2.7");
            setIp.findViewById(R.id.set_ip_btn).performClick();
            // A valid address is saved under "hopeViewIP" in the shared "userinfo" file.
            assertEquals("192.0.2.7", setIp.getSharedPreferences("userinfo", 0).getString("hopeViewIP", null));
            assertTrue(setIp.isFinishing());
            // Saving reopens the main screen.
            assertTrue(Host.next() instanceof HopeViewMainActivity);
        } finally {
            // The same request with 4 in place of 3, placed in finally so it runs even when an
            // assertion fails.
            ask(h -> CLOUD.hwclient_SetUserInfoList("", "", 3, 1, (byte) 0, (byte) 4, (short) 0, "", (byte) 0, (byte) 0, "", 0, (byte) 0, "", 0, null, "", h));
        }

        // without a network HopeView goes to the same screen, which keeps the address until the network is back
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, HopeView does not try to log in.
        shadowOf(cm).setActiveNetworkInfo(null);
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        assertEquals("网络不通，请检查网络", Host.toast());
        Activity setIp = Host.next();
        ((EditText) setIp.findViewById(R.id.ip_address_text)).setText("192.0.2.8");
        setIp.findViewById(R.id.set_ip_btn).performClick();
        // While the network is down the screen stays open, and the address saved earlier in this
        // test is kept.
        assertFalse(setIp.isFinishing());
        assertEquals("192.0.2.7", setIp.getSharedPreferences("userinfo", 0).getString("hopeViewIP", null));
    }

    @Test
    public void homeTabShowsTheHomePage() {
        HopeViewMainActivity main = enter("admin", 1, 5, 1);
        // the home page reads the stations the service stored after the 79 reply
        Host.until(() -> DatabaseManager.getInstance(main).queryWindFields(0).size() == 2);
        check(main, R.id.PVhome_btn);
        String home = Host.text(main.findViewById(R.id.id_content));
        // The whole page text is the failure message, so a mismatch shows what was drawn.
        assertTrue(home, home.contains("您好，管理员\n电站数量：2\n示范光伏电站一号\n示范光伏电站二号"));
    }
}
