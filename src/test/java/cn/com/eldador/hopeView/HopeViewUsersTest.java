/*
 * Robolectric tests that drive the user tab of HopeViewMainActivity as the admin, through the
 * plant owners' and managers' lists and the add and edit screens those lists open. The helper
 * users() asks the service for the user list and waits until the database holds it. It then
 * selects the user tab and a list kind and hands back the list on the visible page. The row, tap,
 * fill and submit helpers then find a row by account, open it, type into the form and wait for the
 * toast that answers a submit. Several tests pause and resume the main activity after an edit
 * screen finishes, and then re-read the list.
 */
package cn.com.eldador.hopeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import cn.com.eldador.Common.bean.SingleUserInfoBean;
import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.jna.CommServerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

/** HopeView's user jobs, from the user tab of HopeView as the admin. */
@RunWith(RobolectricTestRunner.class)
public class HopeViewUsersTest {

    /** The user tab with the managers' or the plant owners' list shown. */
    static ListView users(Activity main, int kind) {
        // the lists read the users the service stored from reply 53
        ByteBuffer all = HopeViewStationsTest.ask(h -> CommServerInterface.INSTANCE.hwclient_GetUserInfoList(1, (byte) 2, h));
        DatabaseManager db = DatabaseManager.getInstance(main);
        // Waits until the short at the start of the reply equals the number of database rows of
        // kinds 1 and 2 combined, so the lists below are built from stored users.
        Host.until(() -> all.getShort(0) == db.queryUserList(1).size() + db.queryUserList(2).size());
        ((RadioButton) main.findViewById(R.id.user_list_btn)).setChecked(true);
        // Each radio change is settled before the next one, so the kind buttons belong to a user
        // tab that is already shown.
        Host.settle();
        ((RadioButton) main.findViewById(kind)).setChecked(true);
        Host.settle();
        ViewGroup pages = main.findViewById(R.id.users_type_page);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Only one page of users_type_page is expected to be visible; the first visible
            // child's list is returned, and null if none is visible.
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) return pages.getChildAt(i).findViewById(R.id.manager_listview);
        }
        return null;
    }

    static String account(ListView list, int position) {
        return ((SingleUserInfoBean) list.getItemAtPosition(position)).accountNameStr;
    }

    static int row(ListView list, String account) {
        // A linear scan by account name where the first match wins; -1 means the list, as filtered
        // now, has no such row.
        for (int i = 0; i < list.getCount(); i++) if (account.equals(account(list, i))) return i;
        return -1;
    }

    static Activity tap(ListView list, int position) {
        // Clicks with no view and uses the position as the row id, which is enough for the list's
        // item-click listener to open the edit screen.
        list.performItemClick(null, position, position);
        return Host.next();
    }

    /** Taps submit and waits for the toast that ends it (a check, or the last of its replies). */
    static void submit(Activity edit) {
        // The count is taken before the click, so the wait below passes only on a toast shown
        // after this submit and not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.submit_btn).performClick();
        Host.settle();
        Host.settle();
        Host.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    static void fill(Activity edit, String... values) {
        int[] ids = {R.id.user_name_text, R.id.user_account_text, R.id.password_text, R.id.confirm_passwrd_text, R.id.email_text, R.id.tel_text};
        for (int i = 0; i < values.length; i++) ((EditText) edit.findViewById(ids[i])).setText(values[i]);
    }

    @Test
    public void userListsShowManagersAndOwnersAndATapOpensTheUserItShows() {
        ActivityController<HopeViewMainActivity> c = HopeViewDevicesTest.hopeView();
        ListView managers = users(c.get(), R.id.managers_btn);
        assertTrue(row(managers, "admin") >= 0);
        assertEquals(-1, row(managers, "owner"));
        ListView owners = users(c.get(), R.id.power_plant_owners_btn);
        assertTrue(row(owners, "owner") >= 0);

        ((EditText) ((View) owners.getParent()).findViewById(R.id.search_content)).setText("李四");
        assertEquals(1, owners.getCount());
        Activity edit = tap(owners, 0);
        assertEquals("newphone", ((EditText) edit.findViewById(R.id.user_account_text)).getText().toString());
        edit.finish();
        // Pausing and resuming the main activity reloads the list, so the row indexes below match
        // the current data.
        c.pause().resume();
        Host.settle();
        edit = tap(owners, row(owners, "owner"));
        assertEquals("owner", ((EditText) edit.findViewById(R.id.user_account_text)).getText().toString());
    }

    @Test
    public void userAddedRefusedTwiceDisabledReenabledAndLoggedInAs() {
        ActivityController<HopeViewMainActivity> c = HopeViewDevicesTest.hopeView();
        ListView owners = users(c.get(), R.id.power_plant_owners_btn);
        ((View) owners.getParent()).findViewById(R.id.iv_add_manager).performClick();
        Activity add = Host.next();
        fill(add, "王五", "wangwu", "abc123", "abc124", "ww@example.com", "13900000009");
        submit(add);
        assertEquals("密码和确认密码不一致", Host.toast());
        fill(add, "王五", "wangwu", "abc123", "abc123");
        submit(add);
        assertEquals("添加成功", Host.toast());
        // Sending the same form again after it was added shows the already-registered refusal
        // instead of a second add.
        submit(add);
        assertEquals("该用户已经被注册", Host.toast());
        add.finish();

        c.pause().resume();
        Host.settle();
        Activity edit = tap(owners, row(owners, "wangwu"));
        ((Switch) edit.findViewById(R.id.on_or_off)).setChecked(false);
        submit(edit);
        assertEquals("设置成功", Host.toast());
        edit.finish();
        c.pause().resume();
        Host.settle();
        SingleUserInfoBean wangwu = (SingleUserInfoBean) owners.getItemAtPosition(row(owners, "wangwu"));
        // With the switch turned off, the reloaded row holds an enable state of 1.
        assertEquals(1, wangwu.userEnableState);

        edit = tap(owners, row(owners, "wangwu"));
        assertFalse(((Switch) edit.findViewById(R.id.on_or_off)).isChecked());
        edit.findViewById(R.id.login_user_btn).performClick();
        Host.settle();
        // Logging in as a disabled user ends in a failure toast and starts no screen, so the wait
        // is on the toast.
        Host.until(() -> "登入用户失败！".equals(Host.toast()));
        assertEquals("登入用户失败！", Host.toast());
        ((Switch) edit.findViewById(R.id.on_or_off)).setChecked(true);
        submit(edit);
        assertEquals("设置成功", Host.toast());
        edit.findViewById(R.id.login_user_btn).performClick();
        Host.settle();
        // After re-enabling the user, the wait is for a queued activity start, which Host.next()
        // then takes.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = Host.next();
        assertTrue(main instanceof HopeViewMainActivity);
        assertTrue(main.getIntent().getBooleanExtra("isManagerLogin", false));
        assertEquals("wangwu", main.getSharedPreferences("userinfo", 0).getString("username", null));
        // The user ID is stored in a preferences file named after the account, separately from the
        // shared userinfo file.
        assertEquals(wangwu.userID, main.getSharedPreferences("wangwu", 0).getInt("userid", 0));
        // A user who is logged in as from the admin does not get the user tab button.
        assertEquals(View.GONE, main.findViewById(R.id.user_list_btn).getVisibility());
    }

    @Test
    public void aUserAddedWithTheSwitchOffIsDisabled() {
        ActivityController<HopeViewMainActivity> c = HopeViewDevicesTest.hopeView();
        ListView owners = users(c.get(), R.id.power_plant_owners_btn);
        ((View) owners.getParent()).findViewById(R.id.iv_add_manager).performClick();
        Activity add = Host.next();
        fill(add, "赵六", "zhaoliu", "abc123", "abc123", "zl@example.com", "13900000008");
        ((Switch) add.findViewById(R.id.on_or_off)).setChecked(false);
        submit(add);
        assertEquals("添加成功", Host.toast());
        add.finish();
        c.pause().resume();
        Host.settle();
        assertEquals(1, ((SingleUserInfoBean) owners.getItemAtPosition(row(owners, "zhaoliu"))).userEnableState);
    }

    @Test
    public void userListComesBackWhenTheScreenIsRecreated() {
        ActivityController<HopeViewMainActivity> c = HopeViewDevicesTest.hopeView();
        users(c.get(), R.id.power_plant_owners_btn);
        // After recreation the old list view is gone, so users() is called again to select the tab
        // and find the list afresh.
        c.recreate();
        Host.settle();
        ListView owners = users(c.get(), R.id.power_plant_owners_btn);
        assertTrue(row(owners, "owner") >= 0);
        assertEquals(-1, row(owners, "admin"));
    }
}
