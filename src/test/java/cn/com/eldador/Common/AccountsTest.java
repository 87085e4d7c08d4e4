/*
 * Drives the account screens and the home page end to end under Robolectric, beginning each test
 * at the welcome screen and following the intents that each screen starts. A local stack of
 * ActivityControllers plays the part of the task. open pauses the top screen and builds the next
 * one. next turns the last intent the application started into the next screen. back tears down
 * finished screens on top and resumes the one below. start writes the preferences of a returning
 * user, so the welcome screen leads to login. Some tests write values into the native server
 * library through CommServerInterface, and the password test puts back what it changed.
 */
package cn.com.eldador.Common;

import static cn.com.eldador.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.HopeCloudMainActivity;
import cn.com.eldador.hopeScan.HopeScanMainActivity;
import cn.com.eldador.hopeView.HopeViewMainActivity;
import cn.com.eldador.jna.CommServerInterface;

import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/** Accounts and the home page, each job followed from the program's start through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Set again in every setUp; its shadow keeps the queue of started intents that next and
     * started read from.
     */
    private Application app;
    /** The task's screens, top first: the one below the top is paused, as the system does. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any screen is built in each test, so the screens opened later find the
        // service already started.
        Host.startService();
    }

    // ---- screens as the system runs them ----

    private Activity open(Intent intent) {
        // The current top is paused before the new screen starts, as the system does. If it has
        // already finished itself, for example a screen that closes as it moves on, it is also
        // stopped, destroyed and dropped, so back never resumes it.
        if (!stack.isEmpty()) {
            stack.peek().pause();
            if (stack.peek().get().isFinishing()) stack.pop().stop().destroy();
        }
        try {
            // The class comes from the intent's component name, so only explicit intents work
            // here. Passing the intent to buildActivity makes getIntent return it with its extras,
            // and setup takes the screen through create, start and resume.
            stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            // Wrapped so that callers need no throws clause; it only happens if the component's
            // class is not on the test classpath.
            throw new RuntimeException(e);
        }
        // Settled before the screen is returned, so assertions see the state left by what the
        // screen queued while it was starting.
        Host.settle();
        return stack.peek().get();
    }

    /** Opens the screen the app started last. */
    private Activity next() {
        // getNextStartedActivity removes the intent it returns, so each started screen is opened
        // at most once; null means nothing was started since the last read.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("a screen was started", intent != null);
        return open(intent);
    }

    /** Closes the finished screens on top and resumes the one below. */
    private Activity back() {
        // The top is popped whether or not it finished; it goes through pause, stop and destroy in
        // that order.
        stack.pop().pause().stop().destroy();
        while (stack.peek().get().isFinishing()) stack.pop().stop().destroy();
        // The screen below was only paused in open and never stopped, so resume is the matching
        // step to bring it back.
        stack.peek().resume();
        Host.settle();
        return stack.peek().get();
    }

    /** The start of a returning user (statement accepted, guide seen): the welcome screen, then login. */
    private LoginActivity start() {
        // statement/content = 1 and userinfo/isguide = true are the two values that make the app
        // treat the user as returning, per the comment above.
        app.getSharedPreferences("statement", 0).edit().putInt("content", 1).commit();
        app.getSharedPreferences("userinfo", 0).edit().putBoolean("isguide", true).commit();
        // Opened on top of whatever is already in the stack, so a second start in the same test
        // stacks a fresh welcome screen above the old ones.
        open(new Intent(app, WelcomePageActivity.class));
        // The welcome screen moves on only after this idle; next must then find the login screen's
        // intent, or the cast fails.
        Host.idle(3000);
        return (LoginActivity) next();
    }


    /**
     * Static because it uses no test state; the settle after the click lets the asserts see what
     * the click caused.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle();
    }

    /** Types the name and password and taps login; the request leaves after 1 s. */
    private void login(Activity login, String name, String password) {
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        // The idle matches the 1 s delay before the request leaves; the settle that follows lets
        // the reply be handled.
        Host.idle(1000);
        Host.settle();
    }

    private static String dialogText() {
        Dialog d = Host.dialog();
        // Returns the empty string when there is no dialog or it is hidden, so contains checks
        // fail with the text printed instead of a null pointer.
        return d != null && d.isShowing() ? Host.text(d.getWindow().getDecorView()) : "";
    }

    private Intent started() {
        // Consumes the intent like next does but opens no screen; it is used to check what a tap
        // started without running that screen.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The SMS reaching the user's phone: the test sets the code it will type (the app's own is random). */
    private static void sms(String phone, int code) {
        // Must come after the send-code tap and before the submit, so that the code the test types
        // is the one the native side checks.
        CommServerInterface.INSTANCE.hwclient_SetShortMes(phone, 0, code, null);
    }

    // ---- log in ----

    @Test
    public void seededAccountLogsInToTheHomePage() {
        LoginActivity login = start();
        login(login, "admin", "123456");
        // Each user's values live in a preferences file named after the user name, here "admin".
        SharedPreferences user = app.getSharedPreferences("admin", 0);
        assertEquals("管理员", user.getString("userrealname", null));
        assertEquals(1, user.getInt("userid", 0));
        assertEquals(1, user.getInt("companyid", 0));
        assertEquals(1, user.getInt("windfieldid", 0));
        assertEquals(5, user.getInt("userrole", 0));
        assertEquals(1, user.getInt("userRoleType", 0));
        // queryUserRole(1) returns the role list stored for user id 1, which the login puts in the
        // database as [5].
        assertEquals("[5]", DatabaseManager.getInstance(app).queryUserRole(1).toString());
        Activity home = next();
        assertTrue(home instanceof HomePageActivity);
        // The home page opened straight after a login carries AUTO_MODE as its flag; module taps
        // use NORMAL_MODE instead.
        assertEquals(HomePageActivity.AUTO_MODE, home.getIntent().getIntExtra("flag", 0));
        assertEquals("admin", app.getSharedPreferences("userinfo", 0).getString("username", null));
        // Online, the home page stays open however old the login is.
        user.edit().putLong("logintime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        // Pause then resume runs onResume again, where an age check on logintime would act.
        stack.peek().pause().resume();
        Host.settle();
        assertFalse(home.isFinishing());
    }

    @Test
    public void refusedLoginsTellWhy() {
        LoginActivity login = start();
        // Each refused attempt reuses the same login screen; the dialog or toast of the latest
        // attempt is read right after it.
        login(login, "admin", "654321");
        assertTrue(dialogText(), dialogText().contains("密码错误，请核对"));
        login(login, "nobody", "123456");
        assertTrue(dialogText(), dialogText().contains("用户不存在，请先注册"));
        // An empty name or password is rejected with a toast from the string resources, before any
        // request goes out.
        login(login, "", "123456");
        assertEquals(login.getString(R.string.username_null), Host.toast());
        login(login, "admin", "");
        assertEquals(login.getString(R.string.password_null), Host.toast());
        // None of the four attempts may have started a screen.
        assertNull(started());
    }

    // ---- update check and auto-login ----

    @Test
    public void updateOfferedShowsItsDialogElseTheSavedAccountLogsInByItself() {
        // The saved account is stored under the keys "accout" and "accout_password", spelled as
        // the app reads them.
        app.getSharedPreferences("userinfo", 0).edit().putString("accout", "admin").putString("accout_password", "123456").commit();
        // The client version is set on the package info; 2.3.2 brings up the update dialog in this
        // test, and 2.3.3 further down does not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.2";
        start();
        Host.until(() -> dialogText().contains("发现新版本"));
        assertTrue(dialogText(), dialogText().contains("发现新版本"));
        // A second later still no screen has started: while the update dialog is up, the saved
        // account does not log in.
        Host.idle(1000);
        assertNull(started());

        // The second start happens in the same test; the new welcome screen reads the new
        // versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.3";
        start();
        Host.until(() -> dialogText().contains("登录中"));   // reply 94 has come: the saved account logs in
        Host.idle(1000);
        Host.settle();
        // The idle and settle above let the auto-login request leave and its reply arrive before
        // the home page is looked for.
        assertTrue(next() instanceof HomePageActivity);
    }

    // ---- home page ----

    @Test
    public void homePageOpensTheModulesRemembersTheLastAndLogsOutOnBack() {
        LoginActivity login = start();
        login(login, "admin", "123456");
        Activity home = next();
        // The farm entry stays hidden for the admin account; the demo login further down shows it.
        assertFalse(home.findViewById(R.id.hopefarm_btn).isShown());
        click(home, R.id.hopeview_btn);
        // started reads the intent that the tap fired without opening HopeView, so the home page
        // stays on top for the next tap.
        Intent view = started();
        assertEquals(HopeViewMainActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(HomePageActivity.NORMAL_MODE, view.getIntExtra("flag", 0));
        click(home, R.id.hopescan_btn);
        assertEquals(HopeScanMainActivity.class.getName(), started().getComponent().getClassName());
        // remember_select is tapped before the HopeCloud entry, so HopeCloud is the module that
        // gets remembered.
        click(home, R.id.remember_select);
        click(home, R.id.hopecloud_btn);
        assertEquals(HopeCloudMainActivity.class.getName(), started().getComponent().getClassName());

        // The home page's back button finishes it, and back then returns to the login screen under
        // it.
        click(home, R.id.back);
        assertTrue(home.isFinishing());
        assertTrue(back() instanceof LoginActivity);
        login(login, "admin", "123456");
        next();
        // After the next login the home page starts the remembered module by itself; started reads
        // that intent with no further tap.
        assertEquals(HopeCloudMainActivity.class.getName(), started().getComponent().getClassName());
    }

    // ---- demo login ----

    @Test
    public void demoLoginEntersTheHomePageWithTheFarmEntryAndAWrongPasswordIsRefused() {
        LoginActivity login = start();
        type(login, R.id.username, "13900000000");
        type(login, R.id.password, "123456");
        // The demo login shows its spinner at once, and the request leaves after the 1 s idle.
        click(login, R.id.demo_login_btn);
        assertTrue(dialogText().contains("登录中"));
        Host.idle(1000);
        Host.settle();
        Activity home = next();
        assertTrue(home instanceof HomePageActivity);
        assertEquals(HomePageActivity.AUTO_MODE, home.getIntent().getIntExtra("flag", 0));
        assertTrue(home.findViewById(R.id.hopefarm_btn).isShown());
        // Returns to the login screen; its fields still hold the demo name, so only the password
        // needs to change.
        back();
        type(login, R.id.password, "000000");
        click(login, R.id.demo_login_btn);
        Host.idle(1000);
        Host.settle();
        assertTrue(dialogText(), dialogText().contains("密码错误，请核对"));
    }

    // ---- register an account, wait for approval ----

    @Test
    public void registeredAccountWaitsForApprovalClosesTheAppAndLogsIn() {
        LoginActivity login = start();
        click(login, R.id.register_btn);
        Activity register = next();
        // An all-digit account name is accepted into the field but refused when the code is sent.
        type(register, R.id.account, "123456");
        type(register, R.id.phonenumber, "13800000009");
        type(register, R.id.name, "王五");
        type(register, R.id.password, "abc123");
        // The company list is loaded in the background; the choose tap waits until both companies
        // are in the database.
        Host.until(() -> DatabaseManager.getInstance(app).queryCompanys().size() == 2);
        click(register, R.id.choose_company);
        ListView companies = find(Host.dialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, companies.getAdapter().getCount());
        // getView builds the row for position 1, the second company, and performItemClick sends it
        // to the list's listener as a user tap would.
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
        assertEquals("演示光伏运维有限公司", ((TextView) register.findViewById(R.id.company_name)).getText().toString());

        click(register, R.id.send_verifycode_btn);
        assertEquals("账号不能是纯数字", Host.toast());
        type(register, R.id.account, "zhaoliu");
        click(register, R.id.send_verifycode_btn);
        assertEquals("验证码发送成功！", Host.toast());
        sms("13800000009", 246810);
        // A wrong code comes first, so the same screen must refuse it and stay open.
        type(register, R.id.verify_code_text, "111111");
        click(register, R.id.next_btn);
        assertTrue(dialogText(), dialogText().contains("验证码不正确"));
        type(register, R.id.verify_code_text, "246810");
        click(register, R.id.next_btn);
        Activity wait = next();
        assertTrue(wait instanceof WaitCheckActivity);
        // The register screen finished itself when it opened the wait screen.
        assertTrue(register.isFinishing());

        click(wait, R.id.close_app);
        assertTrue(wait.isFinishing());
        // The controllers are dropped without being destroyed, since closing the app ends them
        // all.
        stack.clear();   // the app is closed; the user starts it again
        login = start();
        login(login, "zhaoliu", "abc123");
        assertTrue(next() instanceof HomePageActivity);
        assertEquals("王五", app.getSharedPreferences("zhaoliu", 0).getString("userrealname", null));
        // companyid holds the value the server returns for this account, 13, which is stored at
        // login.
        assertEquals(13, app.getSharedPreferences("zhaoliu", 0).getInt("companyid", 0));
    }

    // ---- register a device ----

    @Test
    public void loginFromANewPhoneRegistersTheDeviceThenLogsIn() {
        LoginActivity login = start();
        // This account has no device registered, so the login opens RegisterDeviceActivity instead
        // of the home page.
        login(login, "13800000003", "123456");
        Activity device = next();
        assertTrue(device instanceof RegisterDeviceActivity);
        click(device, R.id.send_verifycode_btn);
        assertEquals("验证码发送成功！", Host.toast());
        sms("13800000003", 135790);
        type(device, R.id.verifycode_text, "135790");
        click(device, R.id.submit_btn);
        assertEquals("设备注册成功！", Host.toast());
        // The device screen finished after its success toast, and back resumes the login screen.
        assertTrue(back() instanceof LoginActivity);
        login(login, "13800000003", "123456");
        assertTrue(next() instanceof HomePageActivity);
    }

    // ---- reset a forgotten password ----

    @Test
    public void forgottenPasswordIsResetToTheCodeAndLogsIn() {
        LoginActivity login = start();
        click(login, R.id.forgotten_password);
        Activity forgotten = next();
        type(forgotten, R.id.phonenumber, "13800000002");
        click(forgotten, R.id.send_verifycode_btn);
        assertEquals("验证码发送成功！", Host.toast());
        sms("13800000002", 654321);
        type(forgotten, R.id.verify_code_text, "654321");
        // The finally part runs even when an assertion fails, because the server keeps the changed
        // password for the rest of the JVM.
        try {
            click(forgotten, R.id.submit_btn);
            assertEquals("提交成功", ((TextView) forgotten.findViewById(R.id.title_text)).getText().toString());
            assertTrue(forgotten.findViewById(R.id.page2).isShown());
            assertEquals("13800000002", ((TextView) forgotten.findViewById(R.id.phonenumber_text)).getText().toString());
            // After 2 s the countdown text reads 3, and after 3.5 s more (5.5 s in all) the screen
            // has closed by itself.
            Host.idle(2000);
            assertEquals("3", ((TextView) forgotten.findViewById(R.id.time_text)).getText().toString());
            Host.idle(3500);
            assertTrue(forgotten.isFinishing());
            back();
            // The reset is checked through the "owner" account: the old password 123456 is now
            // refused, and the code 654321 works as the new password.
            login(login, "owner", "123456");
            assertTrue(dialogText().contains("密码错误，请核对"));
            login(login, "owner", "654321");
            assertTrue(next() instanceof HomePageActivity);
        } finally {
            // the seeded password again, for the other tests in this JVM
            sms("13800000002", 123456);
            // The short message code is set back to 123456 first, then SetUserPassword writes that
            // value as the password.
            CommServerInterface.INSTANCE.hwclient_SetUserPassword("13800000002", 123456, null);
        }
    }

    // ---- server address ----

    @Test
    public void serverAddressesAreSavedAndABadOneIsRefused() {
        LoginActivity login = start();
        click(login, R.id.set_ip_btn);
        Activity setIp = next();
        assertEquals("127.0.0.1", ((EditText) setIp.findViewById(R.id.hopeview_ip_value)).getText().toString());
        // "10..0.8" has an empty part between its dots, so saving it must show the invalid-address
        // dialog.
        type(setIp, R.id.hopeview_ip_value, "10..0.8");
        click(setIp, R.id.ip_save_btn);
        Host.until(() -> dialogText().contains("地址不合法!"));
        assertTrue(dialogText(), dialogText().contains("地址不合法!"));
        type(setIp, R.id.hopeview_ip_value, "10.0.0.8");
        click(setIp, R.id.ip_save_btn);
        // Saving works in the background; the screen finishes once it is done, and only then are
        // the toast and the preference checked.
        Host.until(setIp::isFinishing);
        assertEquals("设置成功", Host.toast());
        assertTrue(setIp.isFinishing());
        assertEquals("10.0.0.8", app.getSharedPreferences("userinfo", 0).getString("hopeViewIP", null));
        back();
        // Three taps on the logo open the demo server screen; fewer taps start no screen, and next
        // would fail.
        click(login, R.id.logo_btn);
        click(login, R.id.logo_btn);
        click(login, R.id.logo_btn);
        Activity demo = next();
        assertEquals("演示服务器IP设置", ((TextView) demo.findViewById(R.id.title_text)).getText().toString());
        type(demo, R.id.hopeview_ip_value, "10.0.0.9");
        click(demo, R.id.ip_save_btn);
        // The demo address goes to its own key, demoHopeViewIP, apart from hopeViewIP.
        Host.until(() -> "10.0.0.9".equals(app.getSharedPreferences("userinfo", 0).getString("demoHopeViewIP", null)));
        assertEquals("10.0.0.9", app.getSharedPreferences("userinfo", 0).getString("demoHopeViewIP", null));
    }

    // ---- the user page "我的" ----

    /** Logs in as admin and opens the "我的" tab of the HopeCloud screen. */
    private Activity userPage() {
        LoginActivity login = start();
        login(login, "admin", "123456");
        // next opens the home page, and the HopeCloud tap is made on that new screen.
        click(next(), R.id.hopecloud_btn);
        Activity cloud = next();
        // Waits until company 1's name is stored, so the user tab shows it when it is built.
        Host.until(() -> DatabaseManager.getInstance(app).queryCompanyName(1) != null);
        ((RadioButton) cloud.findViewById(R.id.usermanager_btn)).setChecked(true);
        Host.settle();
        return cloud;
    }

    @Test
    public void userPageShowsTheUserOpensItsEntriesAndLogsOut() {
        Activity cloud = userPage();
        assertEquals("管理员", ((TextView) cloud.findViewById(R.id.user_name)).getText().toString());
        assertEquals("演示新能源有限公司", ((TextView) cloud.findViewById(R.id.user_company_name)).getText().toString());
        // Without a saved picture the head icon falls back to the default_headicon drawable.
        assertEquals(R.drawable.default_headicon, shadowOf(((ImageView) cloud.findViewById(R.id.user_head_icon)).getDrawable()).getCreatedFromResId());
        click(cloud, R.id.message_box);
        assertEquals(MessageBoxActivity.class.getName(), started().getComponent().getClassName());
        click(cloud, R.id.safe_center);
        Intent info = started();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen gets the user id, role and company name as extras, so it does not look
        // them up again.
        assertEquals(1, info.getIntExtra("userID", 0));
        assertEquals(5, info.getIntExtra("userrole", 0));
        assertEquals("演示新能源有限公司", info.getStringExtra("companyName"));
        click(cloud, R.id.feedback);
        // started consumes each intent in turn, so this is the feedback screen's intent carrying
        // userID 1.
        assertEquals(1, started().getIntExtra("userID", 0));
        click(cloud, R.id.about);
        assertEquals(AboutInfoActivity.class.getName(), started().getComponent().getClassName());
        // Logout finishes the HopeCloud screen; back destroys it and the finished home page under
        // it, and resumes login.
        click(cloud, R.id.logout_btn);
        assertTrue(cloud.isFinishing());
        assertTrue(back() instanceof LoginActivity);
    }

    // ---- own info and avatar ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureIsCroppedIntoTheHeadIcon() throws Exception {
        Activity cloud = userPage();
        click(cloud, R.id.safe_center);
        Activity info = next();
        assertEquals("管理员\n", Host.text(info.findViewById(R.id.user_name_text)));
        assertEquals("其他用户", ((TextView) info.findViewById(R.id.user_role_text)).getText().toString());
        assertEquals("演示新能源有限公司", ((TextView) info.findViewById(R.id.company_name_text)).getText().toString());

        click(info, R.id.user_head_icon);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // bna is the popup item that starts the gallery pick.
        menu.getContentView().findViewById(R.id.bna).performClick();
        // The pick goes out with startActivityForResult, so it is read from the activity's result
        // queue, not the application's.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(app.getCacheDir(), "gallery.png");
        // A solid blue 300 × 200 PNG is written to the cache and given back as the picked
        // picture's URI.
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.settle();
        // Handling the pick starts the crop screen for a result; that intent is opened as a real
        // screen so the crop actually runs.
        Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity crop = open(cropIntent);
        // cropView is read by reflection; the done tap only works once it has been laid out.
        Host.until(() -> ReflectionHelpers.getField(crop, "cropView") != null);   // the crop frame is laid
        click(crop, com.soundcloud.android.crop.R.id.btn_done);
        Host.until(crop::isFinishing);   // the cropped picture is saved
        // The crop screen has already written the file before its result comes back; it is 100
        // pixels wide and blue at its centre, 50,50.
        Bitmap cropped = headIcon();
        assertEquals(100, cropped.getWidth());
        assertTrue(Color.blue(cropped.getPixel(50, 50)) > 250 && Color.red(cropped.getPixel(50, 50)) == 0);
        // The crop screen's own result code and intent are handed back to the info screen as the
        // system would.
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Host.settle();
        // After the info screen has handled the crop result, the file at the same path decodes 99
        // pixels high.
        assertEquals(99, headIcon().getHeight());
    }

    private Bitmap headIcon() throws Exception {
        // Read from headIcon/1.png under the external cache directory; try-with-resources closes
        // the stream even when decoding fails.
        try (FileInputStream in = new FileInputStream(new File(app.getExternalCacheDir(), "headIcon/1.png"))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    // ---- about ----

    @Test
    public void aboutShowsClientAndServerVersionsAndThePrivacyLink() {
        click(userPage(), R.id.about);
        Activity about = next();
        // The server version arrives in a reply, so the test waits until the field has text before
        // comparing.
        Host.until(() -> Host.text(about, R.id.server_version_text).length() > 0);
        assertEquals("客户端版本:002.003.003", ((TextView) about.findViewById(R.id.current_version_text)).getText().toString());
        assertEquals("服务器版本:001.002.000", ((TextView) about.findViewById(R.id.server_version_text)).getText().toString());
        TextView privacy = (TextView) about.findViewById(R.id.privacy_text);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        assertEquals(PrivacyActivity.class.getName(), started().getComponent().getClassName());
    }

    // ---- feedback ----

    @Test
    public void feedbackIsSentAndEmptyTextIsRefused() {
        click(userPage(), R.id.feedback);
        Activity feedback = next();
        // Submitting with no text only shows a toast, and the screen stays open for the next try.
        click(feedback, R.id.submit_feedback_btn);
        assertEquals("请先填写您的意见", Host.toast());
        type(feedback, R.id.feedback_text, "希望增加发电量日报。");
        click(feedback, R.id.submit_feedback_btn);
        assertEquals("提交成功", Host.toast());
        assertTrue(feedback.isFinishing());
        // the stand-in's feedback[]: int32 uid, char text[512] each; nfeedback of them
        NativeLibrary server = NativeLibrary.getInstance(CommServerInterface.JNA_LIBRARY_NAME);
        // The last record starts at 516 × (nfeedback − 1) bytes; with 3 records that is 1032.
        Pointer last = server.getGlobalVariableAddress("feedback").share(516L * (server.getGlobalVariableAddress("nfeedback").getInt(0) - 1));
        assertEquals(1, last.getInt(0));
        assertEquals("希望增加发电量日报。", last.getString(4, "UTF-8"));
        // a user the server no longer knows is refused (79): the spinner closes and the reason shows
        Activity refused = Host.open(FeedBackActivity.class, new Intent(app, FeedBackActivity.class).putExtra("userID", 99));
        type(refused, R.id.feedback_text, "希望增加发电量日报。");
        click(refused, R.id.submit_feedback_btn);
        assertEquals("授权非法", Host.toast());
        // The refusal must also close the spinner dialog, not only show the reason.
        assertFalse(Host.dialog().isShowing());
    }

    // ---- message box ----

    @Test
    public void messageBoxListsTheUsersMessagesWithTheirTimes() {
        click(userPage(), R.id.message_box);
        Activity box = next();
        ListView list = (ListView) box.findViewById(R.id.message_list);
        // The messages come from a reply, so the count is read only once the adapter has rows.
        Host.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        String first = Host.text(list.getAdapter().getView(0, null, list));
        // (?s) lets the dot match line ends; the first row is a yyyy-MM-dd HH:mm:ss time line
        // followed by the message text line.
        assertTrue(first, first.matches("(?s)\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\n欢迎使用云监控服务。\n"));
        assertTrue(Host.text(list.getAdapter().getView(1, null, list)).contains("已接入云监控"));
    }

    /**
     * Depth-first and pre-order, root included; returns the first match, or null when the tree has
     * none.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}
