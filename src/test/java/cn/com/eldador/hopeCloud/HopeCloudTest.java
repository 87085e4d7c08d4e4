/*
 * Drives the maintenance-order screens reached from the home page under Robolectric, with the real
 * ConnectService and the cloud server's native side. login sets the state the login screen would
 * leave behind and waits until the server's replies are stored. order, add and handOver send
 * requests 802, 805 and 808 on the app's channel to create orders, records and hand-overs. show,
 * next and back keep a stack of ActivityControllers like the task, and back hands the finished top
 * screen's result to the one below. The other helpers read adapters and view trees to find orders
 * by title, track rows and which action buttons are shown.
 */
package cn.com.eldador.hopeCloud;

import static cn.com.eldador.Host.type;
import static cn.com.eldador.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.eldador.Common.HomePageActivity;
import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.UI.MoreTextView;
import cn.com.eldador.UI.PhotoView;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.bean.LocalMaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.hopeCloud.bean.MaintenanceRoleBean;
import cn.com.eldador.hopeCloud.bean.TrackMaintenanceBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.JniCallback;
import cn.com.eldador.sort.DataSortActivity;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/** HopeCloud's jobs from the home page, with the real ConnectService and the cloud server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HopeCloudTest {
    /**
     * Taken once per test instance, as JUnit builds a new instance for each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Top first; show pushes, back pops, and the top controller is what recreate acts on.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private DatabaseManager dbm;

    @Before
    public void setUp() {
        Host.startService();
        dbm = DatabaseManager.getInstance(app);
        // Camera and storage are granted up front, so the photo paths run without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---- what the earlier screens leave ----

    /** LoginActivity.loginSuccess's prefs and role, the stations, users and user groups the sync stores, and the converters. */
    private void login(String name, int id, int role) {
        // The username saved in userinfo names the per-user preferences file that the next line
        // writes.
        app.getSharedPreferences("userinfo", 0).edit().putString("username", name).commit();
        app.getSharedPreferences(name, 0).edit().putInt("userid", id).putInt("userrole", role).commit();
        dbm.insertUserRole(id, role);
        // The config-version and user-list requests go out before the converters are stored, so
        // their replies can arrive while the loop below runs.
        CommServerInterface.INSTANCE.hwclient_GetCfgVerFromhopeCloudServer(Host.service);
        // The returned frame number is what the callback records when the user list's reply is
        // handled.
        int users = CommServerInterface.INSTANCE.hwclient_GetUserInfoList(id, (byte) 2, Host.service);
        List<Integer> replies = new ArrayList<>();   // the stored users are rewritten when their reply lands
        // Registered under the key "login" so it can be removed by that key once the wait is over.
        Host.service.setCallBack(new JniCallback() {
            @Override
            public void successResult(int frame, int type, Object result) {
                replies.add(frame);
            }
        }, "login");
        // Each row is {station, converter, serial suffix}: {2, 1, 3} stores converter 1 of station
        // 2 with the serial PVSN000000000003 and the name 逆变器1.
        int[][] convs = {{1, 1, 1}, {1, 2, 2}, {2, 1, 3}};
        for (int[] c : convs) {
            WindTurbineInfoBean t = new WindTurbineInfoBean();
            t.windFieldID = c[0];
            t.windTurbineID = c[1];
            t.DeviceNumber = ("PVSN00000000000" + c[2]).getBytes(StandardCharsets.UTF_8);
            t.DeviceName = ("逆变器" + c[1]).getBytes(StandardCharsets.UTF_8);
            dbm.insertWindTurbine(0, t);
        }
        // Waits for the user-list reply and for stations, the user's name and user groups all to
        // be in the database; screens opened before that would show empty lists.
        Host.until(() -> replies.contains(users) && !dbm.queryWindFields(0).isEmpty() && dbm.queryUserName(id) != null
                && !dbm.queryUserGroup().isEmpty());
        // Removed so that the callback does not keep recording frames for later screens.
        Host.service.removeCallBack("login");
    }

    /** Requests sent on the app's channel as its screens send them: an order (802), a record (805), a hand-over (808). */
    private void order(String title, int station, int conv, int user) {
        // Order id 0 is sent for a new order; the server assigns the real MaintOrderID that the
        // list rows carry.
        Host.service.sendMessage(802, 1, record(0, station, conv, user, 0, 0, title));
    }

    /**
     * The chars are cast from int because the bean holds submitType and roleID as char.
     */
    private LocalMaintenanceBean record(int id, int station, int conv, int user, int type, int role, String title, String... photos) {
        LocalMaintenanceBean b = new LocalMaintenanceBean();
        b.MaintOrderID = id;
        b.WindFieldID = station;
        b.ConvID = conv;
        b.userID = user;
        b.submitType = (char) type;
        b.roleID = (char) role;
        b.title = title;
        // The description is the title plus a fixed suffix, which the detail test checks as the
        // second line of a track row.
        b.ProblemAbstract = title + "的说明";
        // Only the first photo path is kept, while imageNum counts every path passed in.
        b.imagePath01 = photos.length > 0 ? photos[0] : null;
        b.imageNum = photos.length;
        b.flag = 4;
        return b;
    }

    private void add(MaintenanceListRecord o, int type, int user, int role, String title, String... photos) {
        // The record reuses the order's id, station and converter, so it is attached to that
        // order.
        Host.service.sendMessage(805, 1, record(o.MaintOrderID, o.WindFieldID, o.ConvID, user, type, role, title, photos));
        Host.settle();
    }

    private void handOver(MaintenanceListRecord o, int user, int role, int to) {
        MaintenanceRoleBean m = new MaintenanceRoleBean();
        m.MaintOrderID = o.MaintOrderID;
        m.operatorUserId = user;
        m.OperatorUserRoleID = (char) role;
        m.PracticeStayRoleID = (char) to;
        // Both handler ids are sent as -1; only the operator and the two role ids carry values.
        m.SceneHandlingPersionID = -1;
        m.RDHandlingPersionID = -1;
        Host.service.sendMessage(808, 1, m);
        Host.settle();
    }

    // ---- screens as the system runs them ----

    private <T extends Activity> T show(Class<T> cls, Intent intent) {
        // Unlike a pause alone, the screen below is also stopped here, which is why back calls
        // restart before resume.
        if (!screens.isEmpty()) screens.peek().pause().stop();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.push(c);
        Host.settle();
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        Intent i = shadowOf(app).getNextStartedActivity();
        // The unchecked cast is needed because Class.forName returns Class<?>; a null next intent
        // fails here.
        return show((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** The top screen has finished: the one below gets its result and comes back. */
    private Activity back() {
        ActivityController<? extends Activity> top = screens.pop();
        Activity a = top.get();
        // Only a screen that finished itself may be popped, so a test that expects a screen to
        // close fails here if it did not.
        assertTrue(a.isFinishing());
        top.pause().stop().destroy();
        Activity below = screens.peek().get();
        try {
            // receiveResult throws when the top was started without ForResult; that case is
            // ignored, so plain starts return the same way.
            shadowOf(below).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
        }
        // The screen below was stopped in show, so it restarts before it resumes, running the same
        // onStart and onResume a real return would.
        screens.peek().restart().resume();
        Host.settle();
        return below;
    }

    /** Home page, HopeCloud, and with list true its list tab. */
    private HopeCloudMainActivity cloud(boolean list) throws Exception {
        // A new home page is pushed each time, and its HopeCloud tap is what starts the main
        // screen.
        show(HomePageActivity.class, new Intent(app, HomePageActivity.class)).findViewById(R.id.hopecloud_btn).performClick();
        HopeCloudMainActivity main = (HopeCloudMainActivity) next();
        if (list) {
            // The list tab is tapped on the main screen itself; list false leaves the overview tab
            // showing.
            main.findViewById(R.id.maintenance_list_btn).performClick();
            Host.settle();
        }
        return main;
    }

    private static List<Object> items(AdapterView<?> v) {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < v.getAdapter().getCount(); i++) r.add(v.getAdapter().getItem(i));
        return r;
    }

    private static List<MaintenanceListRecord> rows(Activity a) {
        List<MaintenanceListRecord> r = new ArrayList<>();
        // Every row of the submitted list is a MaintenanceListRecord, so the cast holds.
        for (Object o : items((ListView) a.findViewById(R.id.committed_mainteance_list))) r.add((MaintenanceListRecord) o);
        return r;
    }

    private static String title(MaintenanceListRecord r) {
        // The list record's ProblemAbstract bytes, read as UTF-8, carry the text the tests look
        // orders up by.
        return new String(r.ProblemAbstract, StandardCharsets.UTF_8);
    }

    private static MaintenanceListRecord row(Activity a, String title) {
        // Returns the first row whose text matches, or null when no row has it.
        for (MaintenanceListRecord r : rows(a)) if (title.equals(title(r))) return r;
        return null;
    }

    private static void tap(AdapterView<?> v, int pos) {
        // getView builds the row for pos, and the position is also passed as the id.
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
        Host.settle();
    }

    /** Opens an order from the list as a user taps it. */
    private Activity open(Activity main, String title) throws Exception {
        ListView l = (ListView) main.findViewById(R.id.committed_mainteance_list);
        // The index is taken from rows, so it is the position the ListView itself uses.
        tap(l, rows(main).indexOf(row(main, title)));
        return next();
    }



    /** Taps a button guarded against double taps, a second after the last tap. */
    private static void press(Activity a, int id) {
        // The second of idle comes before the tap, so two presses in a row are not both swallowed
        // by the double-tap guard.
        Host.idle(1000);
        a.findViewById(id).performClick();
        Host.settle();
    }

    private static String alert() {
        // Reads the message of the alert dialog shown last, so the call must come right after the
        // dialog opens.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirm() {
        // Presses the positive button of the alert shown last, then settles so its request and
        // reply are handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    private static <T extends View> T find(View root, Class<T> cls, int n) {
        // The nth match in pre-order, root included; fails with IndexOutOfBoundsException when
        // there are fewer matches.
        return all(root, cls).get(n);
    }

    /** The list of the alert dialog shown last. */
    private static ListView dialogList() {
        return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class, 0);
    }

    private static <T extends View> List<T> all(View root, Class<T> cls) {
        // The views are collected by collect in pre-order, so the index into the list follows the
        // layout's order.
        List<T> r = new ArrayList<>();
        collect(root, cls, r);
        return r;
    }

    /** The row a track list shows for the record titled so. */
    private static View trackRow(View root, String title) {
        // Every ListView under root is searched, because the track pages each hold their own list.
        for (ListView l : all(root, ListView.class)) {
            List<Object> it = items(l);
            for (Object o : it) {
                // A record matches when its decribestr, read as UTF-8, equals the title; other
                // item types are skipped.
                if (o instanceof TrackMaintenanceBean && title.equals(new String(((TrackMaintenanceBean) o).decribestr, StandardCharsets.UTF_8))) {
                    // A fresh row is built with getView, so its text can be read without the list
                    // having been laid out.
                    return l.getAdapter().getView(it.indexOf(o), null, l);
                }
            }
        }
        return null;
    }

    private static MaintenanceDealTrackActivity page(MaintenanceDealTrackActivity deal, int n) {
        ((ViewPager) deal.findViewById(R.id.detial_viewpager)).setCurrentItem(n, false);
        Host.settle();
        return deal;
    }

    private static String visible(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View v = a.findViewById(id);
            // A visible button adds its text and "|", or "(off)|" when disabled, while hidden ones
            // add nothing; enabled A and disabled B give "A|B(off)|".
            if (v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append(v.isEnabled() ? "|" : "(off)|");
        }
        return sb.toString();
    }

    /**
     * The order of this array fixes the order of the strings that visible builds and the tests
     * compare.
     */
    private static final int[] ACTIONS = {R.id.add_scene_track_btn, R.id.add_deal_track_btn, R.id.appoint_scene_handler_btn,
            R.id.apply_master_btn, R.id.submit_conclusion_btn, R.id.add_current_track_btn};

    /** Logs in as the administrator, adds an order on converter 1 of station 1 and opens it from the list. */
    private MaintenanceDealTrackActivity work(String title, int by) throws Exception {
        // Admin is user 1 with role 5; the order is created by the user passed in, then opened
        // from the list tab.
        login("admin", 1, 5);
        order(title, 1, 1, by);
        HopeCloudMainActivity main = cloud(true);
        return (MaintenanceDealTrackActivity) open(main, title);
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
    }

    /**
     * Holds the network info taken down by network(false) so network(true) can put it back.
     */
    private NetworkInfo connected;

    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved only when going down; calling network(true) first would set the active network to
        // null.
        if (!up) connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(up ? connected : null);
    }

    /** A picture in the gallery. */
    private String picture(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // A small solid blue PNG written to the cache directory; its path is what attach hands
        // back as the picked picture.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Taps a photo slot, picks the album in its menu and returns the picture as the gallery would. */
    private void attach(Activity a, int slot, String path) {
        a.findViewById(slot).performClick();
        // bna is the popup item that starts the gallery pick.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bna).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The same start also sits in the application's queue; it is cleared so a later next does
        // not open the gallery intent.
        shadowOf(app).getNextStartedActivity();
        // The picture goes back as a file URI with RESULT_OK, as the gallery would return it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    /** The order screen of HopeView's device detail, for converter conv of station 1. */
    private CreateMaintenanceActivity fromDevice(int conv) {
        WindTurbineBasicParamsBean d = new WindTurbineBasicParamsBean();
        d.WindFieldName = "示范光伏电站一号";
        d.WindFieldId = 1;
        d.ConvID = conv;
        d.deviceSerialNumber = "PVSN00000000000" + conv;
        // The device bean travels as the windturbineData extra, with flag 3 alongside it.
        Intent i = new Intent(app, CreateMaintenanceActivity.class).putExtra("flag", 3).putExtra("windturbineData", d);
        return show(CreateMaintenanceActivity.class, i);
    }

    private static int at(ListView drafts, String title) {
        // Returns the position of the first draft with this title, or -1 when no draft has it.
        for (Object o : items(drafts)) if (title.equals(((LocalMaintenanceBean) o).title)) return items(drafts).indexOf(o);
        return -1;
    }

    private LocalMaintenanceBean draft(String title) {
        // Searches the stored drafts rather than the list on screen, so it also sees drafts whose
        // list has not been refreshed.
        for (LocalMaintenanceBean b : dbm.queryLocalMaintenance(1, -1)) if (title.equals(b.title)) return b;
        return null;
    }

    // ---- the jobs ----

    @Test
    public void overviewCountsTheOrdersAndOpensTheFirstOneWaitingForTheUser() throws Exception {
        login("admin", 1, 5);
        order("逆变器报警", 1, 2, 2);
        HopeCloudMainActivity main = cloud(false);
        // Both counts are parsed from the screen, so the test works whatever other orders are
        // already on the server.
        int doing = Integer.parseInt(text(main, R.id.doing_num_text));
        int done = Integer.parseInt(text(main, R.id.done_num_text));
        assertTrue(doing >= 1);
        // The pie's centre shows the sum with 条 after it; 2 in progress and 1 done give "3条".
        assertEquals(doing + done + "条", ((PieChart) main.findViewById(R.id.maintenance_status_pie)).getCenterText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.doing_maintenance_area).getVisibility());
        assertTrue(text(main, R.id.dealing_num_text).startsWith("待处理（"));
        // The header shows the station name and the converter as F followed by three digits, so
        // converter 2 reads F002.
        assertEquals("示范光伏电站一号 F002", text(main, R.id.windfield_name_text));
        assertEquals("逆变器报警", text(main, R.id.maintenance_description));
        // Tapping the area opens the first order waiting for the user in the deal-track screen.
        main.findViewById(R.id.doing_maintenance_area).performClick();
        Activity deal = next();
        assertTrue(deal instanceof MaintenanceDealTrackActivity);
        assertEquals("逆变器报警", text(deal, R.id.maintenance_title));
    }

    @Test
    public void listShowsTheSubmittedOrdersAndTheDraftsAndDeletesADraft() throws Exception {
        login("admin", 1, 5);
        order("直流过压", 2, 1, 2);
        LocalMaintenanceBean d = record(0, 1, 2, 1, 0, 0, "未提交的草稿");
        // FaultTime is in seconds since the epoch, so the millisecond clock is divided by 1000.
        d.FaultTime = (int) (System.currentTimeMillis() / 1000);
        dbm.insertMaintenance(d);
        HopeCloudMainActivity main = cloud(true);
        ListView committed = (ListView) main.findViewById(R.id.committed_mainteance_list);
        MaintenanceListRecord r = row(main, "直流过压");
        String shown = Host.text(committed.getAdapter().getView(rows(main).indexOf(r), null, committed));
        // The date line changes from run to run, so it is removed before the rest of the row is
        // compared.
        assertEquals("示范光伏电站二号 F001\n维护中\n直流过压\n张三\n" + r.MaintOrderID + "\n", shown.replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n", ""));

        main.findViewById(R.id.uncommit_btn).performClick();
        ListView drafts = (ListView) main.findViewById(R.id.uncommit_mainteance_list);
        assertEquals(View.VISIBLE, drafts.getVisibility());
        int at = at(drafts, "未提交的草稿");
        assertTrue(Host.text(drafts.getAdapter().getView(at, null, drafts)).startsWith("示范光伏电站一号 F002\n未提交\n未提交的草稿\n"));
        // The long-click listener is called directly, and item 0 of the menu it shows is the
        // delete.
        drafts.getOnItemLongClickListener().onItemLongClick(drafts, null, at, at);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(draft("未提交的草稿"));
        // After the delete, the list on screen and the stored drafts must have the same count.
        assertEquals(items(drafts).size(), dbm.queryLocalMaintenance(1, -1).size());
    }

    @Test
    public void stationDeviceStateAndDateFilterNarrowTheList() throws Exception {
        login("admin", 1, 5);
        order("过温告警", 1, 2, 1);
        order("通讯中断", 1, 2, 1);
        order("绝缘告警", 2, 1, 2);
        order("风扇故障", 1, 1, 1);
        HopeCloudMainActivity main = cloud(true);
        // A type 6 record is added to one order; after the refresh that order's State reads 2.
        add(row(main, "通讯中断"), 6, 1, 1, "关闭");
        main.findViewById(R.id.refresh_btn).performClick();
        Host.settle();
        assertEquals(2, row(main, "通讯中断").State);

        main.findViewById(R.id.deviceid_filter).performClick();
        main.findViewById(R.id.choose_windfield_text).performClick();
        DataSortActivity sort = (DataSortActivity) next();
        ListView fields = (ListView) sort.findViewById(R.id.windfield_list);
        // The station is chosen in DataSortActivity, and back hands its result to the main screen.
        for (Object o : items(fields)) if ("示范光伏电站一号".equals(((Map<?, ?>) o).get("windFieldName"))) tap(fields, items(fields).indexOf(o));
        back();
        assertEquals("示范光伏电站一号", text(main, R.id.choose_windfield_text));
        AdapterView<?> convs = (AdapterView<?>) main.findViewById(R.id.windturbine_list);
        // The converter list starts with -1, followed by converters 1 and 2 that login stored for
        // station 1.
        assertEquals("[-1, 1, 2]", items(convs).toString());
        main.findViewById(R.id.deviceid_list).performClick();
        // Position 2 of the list above is converter 2, shown as F002.
        tap(convs, 2);
        assertEquals("F002", text(main, R.id.deviceid_list_text));
        main.findViewById(R.id.status_list).performClick();
        main.findViewById(R.id.in_dealing).performClick();
        main.findViewById(R.id.in_week).performClick();

        main.findViewById(R.id.calendar).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        // The picked date is one day ahead, which must be refused with the toast checked below.
        c.add(Calendar.DATE, 1);
        find(picker.getWindow().getDecorView(), DatePicker.class, 0).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("结束时间不能早于开始时间", Host.toast());

        main.findViewById(R.id.filter_button).performClick();
        Host.settle();
        // Of the four orders, only the one on station 1, converter 2 that is still State 1 may
        // stay after filtering.
        assertTrue(row(main, "过温告警") != null && row(main, "通讯中断") == null && row(main, "绝缘告警") == null && row(main, "风扇故障") == null);
        for (MaintenanceListRecord r : rows(main)) assertTrue(r.WindFieldID == 1 && r.ConvID == 2 && r.State == 1);
    }

    @Test
    public void handlerNumberAndOwnFilters_andLeavingOwnReloadsOnReturn() throws Exception {
        login("admin", 1, 5);
        order("电网失压", 1, 1, 1);
        order("组串异常", 2, 1, 2);
        HopeCloudMainActivity main = cloud(true);

        main.findViewById(R.id.current_handler).performClick();
        main.findViewById(R.id.handler_list).performClick();
        AdapterView<?> users = (AdapterView<?>) main.findViewById(R.id.handler_list_view);
        // The user rows are maps, and the one whose name is 张三 is tapped.
        for (Object o : items(users)) if ("张三".equals(((Map<?, ?>) o).get("name"))) tap(users, items(users).indexOf(o));
        main.findViewById(R.id.filter_button).performClick();
        Host.settle();
        assertNotNull(row(main, "组串异常"));
        // Every row left must have user 2 as its current handler.
        for (MaintenanceListRecord r : rows(main)) assertEquals(2, r.CurrentHandlerID);

        main.findViewById(R.id.maintenance_id).performClick();
        // "12a" is not a number, so the filter is refused with a toast.
        type(main, R.id.maintenance_id_edit_text, "12a");
        main.findViewById(R.id.filter_button).performClick();
        assertEquals("输入的维护单号不合法", Host.toast());
        int id = row(main, "组串异常").MaintOrderID;
        type(main, R.id.maintenance_id_edit_text, "" + id);
        main.findViewById(R.id.filter_button).performClick();
        Host.settle();
        assertEquals(1, rows(main).size());
        assertEquals(id, rows(main).get(0).MaintOrderID);

        // The first tap shows only the user's own orders, and the second tap shows every order
        // again.
        main.findViewById(R.id.own_maintenance_btn).performClick();
        Host.settle();
        assertNotNull(row(main, "电网失压"));
        for (MaintenanceListRecord r : rows(main)) assertEquals(1, r.CurrentHandlerID);
        main.findViewById(R.id.own_maintenance_btn).performClick();
        Host.settle();
        assertNotNull(row(main, "组串异常"));
        // The order is opened and finished at once; the new order sent while it is open must show
        // when back returns to the list.
        open(main, "电网失压").finish();
        order("返回后新到的单", 2, 1, 2);
        back();
        assertNotNull(row(main, "返回后新到的单"));
    }
    @Test
    public void orderFromADeviceIsCheckedFetchesTheDeviceDataTakesAPhotoAndIsSavedAsADraft() throws Exception {
        login("admin", 1, 5);
        CreateMaintenanceActivity create = fromDevice(1);
        assertEquals("示范光伏电站一号|F001|PVSN000000000001", text(create, R.id.windfield_name) + "|" + text(create, R.id.windturbine_id)
                + "|" + text(create, R.id.windturbine_serialnumber));
        // Each save is checked in turn: the title first, then the device data, and the draft is
        // only kept once both are present.
        press(create, R.id.save_mainteance_btn);
        assertEquals("主题不能为空", alert());
        type(create, R.id.title_text, "功率偏低");
        type(create, R.id.problem_abstract_text, "午间功率只有额定的一半");
        press(create, R.id.save_mainteance_btn);
        assertEquals("请先提取设备数据", alert());
        create.findViewById(R.id.get_data_btn).performClick();
        Host.settle();
        assertEquals("F001数据包.zip", text(create, R.id.package_name));
        attach(create, R.id.photo1, picture("a.png"));
        // A filled first slot shows the second photo slot.
        assertEquals(View.VISIBLE, create.findViewById(R.id.photo2).getVisibility());
        press(create, R.id.save_mainteance_btn);
        assertEquals("保存成功！", Host.toast());
        assertTrue(create.isFinishing());
        LocalMaintenanceBean d = draft("功率偏低");
        // The saved draft carries flag 3, the same value fromDevice passed as the intent's flag.
        assertEquals(3, d.flag);
        assertEquals("PVSN000000000001", d.DeviceNumber);
        assertEquals("午间功率只有额定的一半", d.ProblemAbstract);
        assertTrue(new File(d.imagePath01).isFile() && d.dataFilePath != null);
    }

    @Test
    public void draftReopenedFromTheListIsSavedThenSubmittedAndBecomesAnOrder() throws Exception {
        login("admin", 1, 5);
        CreateMaintenanceActivity create = fromDevice(2);
        type(create, R.id.title_text, "发电量为零");
        type(create, R.id.problem_abstract_text, "今日发电量一直为零");
        create.findViewById(R.id.get_data_btn).performClick();
        Host.settle();
        press(create, R.id.save_mainteance_btn);
        // The finished create screen is dropped from the stack without going back, since a new
        // home page is built next.
        screens.pop();

        HopeCloudMainActivity main = cloud(true);
        main.findViewById(R.id.uncommit_btn).performClick();
        ListView drafts = (ListView) main.findViewById(R.id.uncommit_mainteance_list);
        tap(drafts, at(drafts, "发电量为零"));
        CreateMaintenanceActivity edit = (CreateMaintenanceActivity) next();
        // A reopened draft shows its saved title and package, and its main button now reads 提交.
        assertEquals("发电量为零|提交|F002数据包.zip", text(edit, R.id.title_text) + "|" + text(edit, R.id.save_mainteance_btn) + "|" + text(edit, R.id.package_name));
        type(edit, R.id.title_text, "发电量持续为零");
        // save_text stores the edit under the new title; the draft with the old title is gone
        // afterwards.
        edit.findViewById(R.id.save_text).performClick();
        assertEquals("保存成功！", Host.toast());
        back();
        assertNull(draft("发电量为零"));

        main.findViewById(R.id.uncommit_btn).performClick();
        tap(drafts, at(drafts, "发电量持续为零"));
        edit = (CreateMaintenanceActivity) next();
        press(edit, R.id.save_mainteance_btn);
        assertEquals("提交成功！", Host.toast());
        back();
        assertNull(draft("发电量持续为零"));
        // After a submit the main screen switches to the submitted tab, where the new order is
        // looked for.
        assertTrue(((RadioButton) main.findViewById(R.id.commited_btn)).isChecked());
        MaintenanceListRecord r = row(main, "发电量持续为零");
        assertEquals(2, r.ConvID);
        assertEquals(1, r.BuildPersionID);
    }

    @Test
    public void blankOrderIsCheckedThenSubmittedWithTheChosenStationAndDevice() throws Exception {
        login("admin", 1, 5);
        HopeCloudMainActivity main = cloud(true);
        main.findViewById(R.id.iv_create_mainteance).performClick();
        CreateBlankMaintenanceActivity blank = (CreateBlankMaintenanceActivity) next();
        press(blank, R.id.save_mainteance_btn);
        assertEquals("主题不能为空", alert());
        type(blank, R.id.title_text, "汇流箱冒烟");
        type(blank, R.id.problem_abstract_text, "现场发现汇流箱冒烟");
        press(blank, R.id.save_mainteance_btn);
        assertEquals("场站信息不能为空", alert());
        blank.findViewById(R.id.choose_windturbine_area).performClick();
        // A device cannot be chosen before a station, so the tap only shows a toast.
        assertEquals("请先选择场站", Host.toast());
        blank.findViewById(R.id.choose_windfield_area).performClick();
        ListView fields = dialogList();
        for (Object o : items(fields)) if ("示范光伏电站一号".equals(((Map<?, ?>) o).get("windFieldName"))) tap(fields, items(fields).indexOf(o));
        press(blank, R.id.save_mainteance_btn);
        assertEquals("设备编号不能为空", alert());
        blank.findViewById(R.id.choose_windturbine_area).performClick();
        // Row 1 of the device dialog is the second converter, shown as 逆变器2.
        tap(dialogList(), 1);
        assertEquals("示范光伏电站一号|逆变器2", text(blank, R.id.windfield_name_text) + "|" + text(blank, R.id.windturbine_id_text));
        press(blank, R.id.save_mainteance_btn);
        assertEquals("提交成功！", Host.toast());
        back();
        MaintenanceListRecord r = row(main, "汇流箱冒烟");
        assertEquals(1, r.WindFieldID);
        assertEquals(2, r.ConvID);
    }

    @Test
    public void blankOrderOfflineGoesToTheDraftsAndIsSubmittedFromThere() throws Exception {
        login("admin", 1, 5);
        HopeCloudMainActivity main = cloud(true);
        main.findViewById(R.id.iv_create_mainteance).performClick();
        CreateBlankMaintenanceActivity blank = (CreateBlankMaintenanceActivity) next();
        type(blank, R.id.title_text, "断网时的单");
        type(blank, R.id.problem_abstract_text, "现场没有信号");
        blank.findViewById(R.id.choose_windfield_area).performClick();
        tap(dialogList(), 1);
        blank.findViewById(R.id.choose_windturbine_area).performClick();
        tap(dialogList(), 0);
        // With no active network, saving asks whether to keep the order as a draft.
        network(false);
        press(blank, R.id.save_mainteance_btn);
        assertEquals("网络不通\n是否保存至未提交？", alert());
        confirm();
        assertEquals("保存成功！", Host.toast());
        back();
        // A draft saved from the blank screen carries flag 4.
        assertEquals(4, draft("断网时的单").flag);

        network(true);
        main.findViewById(R.id.uncommit_btn).performClick();
        ListView drafts = (ListView) main.findViewById(R.id.uncommit_mainteance_list);
        tap(drafts, at(drafts, "断网时的单"));
        CreateMaintenanceActivity edit = (CreateMaintenanceActivity) next();
        // The reopened blank-order draft has no device data page.
        assertEquals(View.GONE, edit.findViewById(R.id.device_data_page).getVisibility());
        press(edit, R.id.save_mainteance_btn);
        assertEquals("提交成功！", Host.toast());
        back();
        assertNull(draft("断网时的单"));
        assertNotNull(row(main, "断网时的单"));
    }
    @Test
    public void detailShowsTheHeaderThePeopleAndTheProblemAndDealRecords() throws Exception {
        // The owner account, user 2 with role 2, gets the read-only detail screen rather than the
        // deal-track screen.
        login("owner", 2, 2);
        order("组件破损", 2, 1, 2);
        HopeCloudMainActivity main = cloud(true);
        MaintenanceListRecord o = row(main, "组件破损");
        // The type 0 record appears under problems, and the type 7 record under deals.
        add(o, 0, 2, 1, "补拍照片");
        add(o, 7, 2, 1, "已联系厂家");
        MaintenanceDetailActivity detail = (MaintenanceDetailActivity) open(main, "组件破损");
        assertEquals("示范光伏电站二号  F001  " + o.MaintOrderID, text(detail, R.id.maintenance_info_text));
        assertEquals("组件破损|序列号：PVSN000000000003", text(detail, R.id.maintenance_title) + "|" + text(detail, R.id.windturbine_serialnumber_text));
        assertEquals("问题提交人\n张三\n当前负责人\n张三\n当前\n", Host.text(detail.findViewById(R.id.user_icon_gallery)));
        View problems = detail.findViewById(R.id.problem_item_list), deals = detail.findViewById(R.id.deal_item_list);
        assertEquals(1, items((ListView) problems).size());
        assertTrue(Host.text(trackRow(problems, "补拍照片")).startsWith("补拍照片\n补拍照片的说明\n"));
        assertEquals(1, items((ListView) deals).size());
        assertNotNull(trackRow(deals, "已联系厂家"));
        detail.findViewById(R.id.maintenance_addition_btn).performClick();
        Activity addition = next();
        // The addition screen is opened with flag 0 and roleID 0.
        assertEquals("提交现场记录|0|0", text(addition, R.id.activity_title_text) + "|" + addition.getIntent().getIntExtra("flag", -1)
                + "|" + addition.getIntent().getIntExtra("roleID", -1));
    }

    @Test
    public void dealTrackShowsTheSixRolesAndPagesAndAsksTheExpert() throws Exception {
        login("admin", 1, 5);
        order("支架松动", 1, 1, 2);
        HopeCloudMainActivity main = cloud(true);
        MaintenanceListRecord o = row(main, "支架松动");
        add(o, 0, 1, 1, "现场检查");
        add(o, 7, 1, 1, "已派人处理");
        MaintenanceDealTrackActivity deal = (MaintenanceDealTrackActivity) open(main, "支架松动");
        assertEquals("问题提交人\n张三\n现场接口人\n管理员\n当前\n现场处理人\n客服专家\n管理员\n研发接口人\n管理员\n研发处理人\n",
                Host.text(deal.findViewById(R.id.user_icon_gallery)));
        // The admin, as scene contact, sees all six actions enabled.
        assertEquals("提交现场记录|提交客服记录|指派现场处理人|申请专家协助|关闭维护单|发布处理进展|", visible(deal, ACTIONS));
        // Page 0 lists the type 0 record, and page 5 the type 7 record.
        assertNotNull(trackRow(page(deal, 0).getWindow().getDecorView(), "现场检查"));
        assertNotNull(trackRow(page(deal, 5).getWindow().getDecorView(), "已派人处理"));

        // Offline, the confirmed request only shows a toast, and the roles stay as they were.
        network(false);
        deal.findViewById(R.id.apply_master_btn).performClick();
        confirm();
        assertEquals("网络不通，请检查网络", Host.toast());
        network(true);
        deal.findViewById(R.id.apply_master_btn).performClick();
        assertEquals("您确定要申请客服专家协助吗？", alert());
        confirm();
        assertEquals("申请成功！", Host.toast());
        // Once the expert is current, the same buttons show the expert's three actions.
        assertEquals("提交客服专家分析|申请研发协助|返回现场接口人|", visible(deal, ACTIONS));
        assertTrue(Host.text(deal.findViewById(R.id.user_icon_gallery)).contains("客服专家\n管理员\n当前\n"));
        // The expert's apply button hands the order back to the scene contact after a second
        // confirm.
        deal.findViewById(R.id.apply_master_btn).performClick();
        assertEquals("您确定要转交给现场接口人？", alert());
        confirm();
        assertEquals("提交现场记录|提交客服记录|指派现场处理人|申请专家协助|关闭维护单|发布处理进展|", visible(deal, ACTIONS));
    }

    @Test
    public void trackRecordIsCheckedSubmittedAndThenListedOnTheOrder() throws Exception {
        MaintenanceDealTrackActivity deal = work("逆变器异响", 1);
        deal.findViewById(R.id.add_scene_track_btn).performClick();
        AdditionDataActivity addition = (AdditionDataActivity) next();
        assertEquals("提交现场记录", text(addition, R.id.activity_title_text));
        type(addition, R.id.problem_abstract_text, "异响来自散热风扇");
        press(addition, R.id.save_mainteance_btn);
        // The description is already typed, so the refusal here is for the empty title alone.
        assertEquals("主题不能为空", alert());
        type(addition, R.id.title_text, "异响位置");
        press(addition, R.id.save_mainteance_btn);
        assertEquals("提交成功！", Host.toast());
        back();
        assertNotNull(trackRow(page(deal, 0).getWindow().getDecorView(), "异响位置"));
    }

    @Test
    public void recordForAnOrderClosedMeanwhileIsRefused() throws Exception {
        MaintenanceDealTrackActivity deal = work("已被关闭的单", 1);
        deal.findViewById(R.id.add_current_track_btn).performClick();
        AdditionDataActivity addition = (AdditionDataActivity) next();
        assertEquals("发布处理进展", text(addition, R.id.activity_title_text));
        // Only the order id is set, as add reads no other field that this test needs; the type 6
        // record closes the order behind the open form.
        MaintenanceListRecord o = new MaintenanceListRecord();
        o.MaintOrderID = ((MaintenanceListRecord) deal.getIntent().getSerializableExtra("maintenance")).MaintOrderID;
        add(o, 6, 1, 1, "他人关闭");
        type(addition, R.id.problem_abstract_text, "备件已到");
        press(addition, R.id.save_mainteance_btn);
        // The refusal leaves the screen open, so the user keeps what they typed.
        assertEquals("授权非法", Host.toast());
        assertFalse(addition.isFinishing());
    }

    @Test
    public void closingSendsTheProgressThenTheCloseRecordAndTheOrderIsDone() throws Exception {
        MaintenanceDealTrackActivity deal = work("防雷器损坏", 1);
        deal.findViewById(R.id.submit_conclusion_btn).performClick();
        AdditionDataActivity addition = (AdditionDataActivity) next();
        assertEquals("关闭维护单", text(addition, R.id.activity_title_text));
        // The next step stays disabled until a description is typed.
        assertFalse(addition.findViewById(R.id.next_step).isEnabled());
        type(addition, R.id.problem_abstract_text, "已更换防雷器");
        addition.findViewById(R.id.next_step).performClick();
        CloseMaintenanceActivity close = (CloseMaintenanceActivity) next();
        press(close, R.id.save_mainteance_btn);
        assertEquals("问题分类不能为空", alert());
        type(close, R.id.title_text, "雷击损坏");
        type(close, R.id.problem_abstract_text, "更换后运行正常");
        press(close, R.id.save_mainteance_btn);
        // The extra idle and settle let both requests finish: the progress first, then the close
        // record.
        Host.idle(1000);
        Host.settle();
        assertEquals("提交成功！", Host.toast());
        back();
        // Two backs are needed: first the close screen, then the addition screen.
        back();
        // Once closed, every action is disabled but still shown.
        assertEquals("提交现场记录(off)|提交客服记录(off)|指派现场处理人(off)|申请专家协助(off)|关闭维护单(off)|发布处理进展(off)|", visible(deal, ACTIONS));
        assertNotNull(trackRow(page(deal, 4).getWindow().getDecorView(), "雷击损坏"));
        assertNotNull(trackRow(page(deal, 5).getWindow().getDecorView(), "关闭维护单"));
    }

    @Test
    public void appointScreenOpensForTheSceneContactAndLeavesNoListenerBehind() throws Exception {
        MaintenanceDealTrackActivity deal = work("需指派处理人", 1);
        deal.findViewById(R.id.appoint_scene_handler_btn).performClick();
        AppointHandlerActivity appoint = (AppointHandlerActivity) next();
        assertEquals("指派现场处理人", text(appoint, R.id.title_text));
        ExpandableListView groups = (ExpandableListView) appoint.findViewById(R.id.group_handler_list);
        ExpandableListAdapter a = groups.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        // Groups and their children are flattened into one string in the order they are shown.
        for (int g = 0; g < a.getGroupCount(); g++) {
            shown.append(Host.text(a.getGroupView(g, true, null, groups)));
            for (int c = 0; c < a.getChildrenCount(g); c++) shown.append(Host.text(a.getChildView(g, c, false, null, groups)));
        }
        assertEquals("现场接口人\n管理员\n13800000001\n张三\n13800000002\n客服专家\n管理员\n13800000001\n研发接口人\n管理员\n13800000001\n",
                shown.toString());
        appoint.findViewById(R.id.back).performClick();
        // The appoint screen finished by its own back button; its "设置成功！" handler must not fire
        // for later requests.
        back();
        deal.findViewById(R.id.apply_master_btn).performClick();
        confirm();
        assertEquals("申请成功！", Host.toast());
        assertFalse(ShadowToast.showedToast("设置成功！"));

        // back with the scene contact, who appoints a member of the scene group
        deal.findViewById(R.id.apply_master_btn).performClick();
        confirm();
        deal.findViewById(R.id.appoint_scene_handler_btn).performClick();
        appoint = (AppointHandlerActivity) next();
        groups = (ExpandableListView) appoint.findViewById(R.id.group_handler_list);
        // Once group 0 is expanded, the flat positions are 0 for its header, 1 for 管理员 and 2 for
        // 张三.
        groups.expandGroup(0);
        tap(groups, 2);
        assertEquals("您确定指派 张三去处理示范光伏电站一号 F001的维护单？", alert());
        confirm();
        assertEquals("设置成功！", Host.toast());
        back();
        assertTrue(Host.text(deal.findViewById(R.id.user_icon_gallery)).contains("现场处理人\n张三\n当前\n"));
    }

    @Test
    public void messageTrackTellsTheRecordsAndTheHandOvers() throws Exception {
        login("admin", 1, 5);
        order("消息跟踪", 1, 1, 2);
        HopeCloudMainActivity main = cloud(true);
        MaintenanceListRecord o = row(main, "消息跟踪");
        add(o, 0, 1, 1, "现场检查记录");
        // Hands the order from role 1 to role 3, which the message track shows as an expert
        // request.
        handOver(o, 1, 1, 3);
        MaintenanceDealTrackActivity deal = (MaintenanceDealTrackActivity) open(main, "消息跟踪");
        deal.findViewById(R.id.message_track_btn).performClick();
        Activity track = next();
        String shown = Host.text(track.getWindow().getDecorView());
        assertTrue(shown.contains("现场接口人 管理员补充了现场记录"));
        assertTrue(shown.contains("现场接口人管理员申请专家协助"));
    }

    @Test
    public void photoIsAttachedViewedSubmittedAndFetchedAsAnAppendixThenFromTheCache() throws Exception {
        MaintenanceDealTrackActivity deal = work("照片附件", 1);
        deal.findViewById(R.id.add_scene_track_btn).performClick();
        AdditionDataActivity addition = (AdditionDataActivity) next();
        attach(addition, R.id.photo1, picture("b.png"));
        // Tapping a filled slot opens the same popup, with a view item this time.
        addition.findViewById(R.id.photo1).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.view).performClick();
        Host.settle();
        DialogFragment photo = (DialogFragment) addition.getFragmentManager().findFragmentByTag("viewPhoto");
        assertNotNull(find(photo.getDialog().getWindow().getDecorView(), PhotoView.class, 0).getDrawable());
        photo.dismiss();
        type(addition, R.id.title_text, "现场照片");
        type(addition, R.id.problem_abstract_text, "见附件");
        press(addition, R.id.save_mainteance_btn);
        back();

        File cache = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "appendix");
        // The first round downloads the appendix, and the second must be served from the cache;
        // either way the cache holds one file.
        for (int i = 0; i < 2; i++) {
            View row = trackRow(page(deal, 0).getWindow().getDecorView(), "现场照片");
            (find(row, MoreTextView.class, 0)).getViewBtn().performClick();
            Host.settle();
            DialogFragment shown = (DialogFragment) deal.getFragmentManager().findFragmentByTag("appendixPage");
            assertNotNull(find(shown.getDialog().getWindow().getDecorView(), PhotoView.class, 0).getDrawable());
            assertEquals(1, cache.list().length);
            shown.dismiss();
            Host.settle();
        }
    }

    @Test
    public void appendixStaysShownWhenTheScreenIsRecreated() throws Exception {
        login("admin", 1, 5);
        order("屏幕旋转", 1, 1, 1);
        HopeCloudMainActivity main = cloud(true);
        add(row(main, "屏幕旋转"), 0, 1, 1, "现场照片", picture("c.png"));
        MaintenanceDealTrackActivity deal = (MaintenanceDealTrackActivity) open(main, "屏幕旋转");
        find(trackRow(page(deal, 0).getWindow().getDecorView(), "现场照片"), MoreTextView.class, 0).getViewBtn().performClick();
        Host.settle();
        // Recreating the screen must restore the appendix dialog fragment together with its
        // picture.
        screens.peek().recreate();
        Host.settle();
        DialogFragment shown = (DialogFragment) screens.peek().get().getFragmentManager().findFragmentByTag("appendixPage");
        assertNotNull(find(shown.getDialog().getWindow().getDecorView(), PhotoView.class, 0).getDrawable());
    }
}
