/*
 * Tests the launcher screen in Robolectric, with the real ConnectService started before each test.
 * They cover accepting the statement dialog, which leads to the guide and then the login screen,
 * and a second start, which skips both. They also cover declining the statement, leaving while the
 * start delay is pending, and the company list that the server sends into the database.
 */
package cn.com.eldador.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import cn.com.eldador.Host;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
    @Before
    public void setUp() {
        Host.startService();
    }

    @Test
    public void acceptedStatementLeadsToGuideThenLoginAndNextStartToLogin() {
        Activity welcome = Host.open(WelcomePageActivity.class);
        Dialog statement = Host.dialog();
        assertTrue(statement.isShowing());
        statement.findViewById(R.id.statement_text_yes).performClick();
        // Moves the main looper's clock on 3 s so the delayed start runs; Host.next then opens
        // whatever intent it started.
        Host.idle(3000);
        Activity guide = Host.next();
        assertTrue(guide instanceof GuidePageActivity);
        Host.enterGuide((ViewPager) guide.findViewById(R.id.guide_viewpager));
        assertTrue(Host.next() instanceof LoginActivity);

        welcome.finish();
        Host.open(WelcomePageActivity.class);
        // Dialogs compare by identity, so the latest dialog still being the first one means no new
        // statement is shown once it has been accepted.
        assertEquals(statement, Host.dialog());
        Host.idle(3000);
        // After acceptance the delay leads straight to LoginActivity, with no guide.
        assertTrue(Host.next() instanceof LoginActivity);
    }

    @Test
    public void declinedStatementClosesTheScreen() {
        Activity welcome = Host.open(WelcomePageActivity.class);
        Host.dialog().findViewById(R.id.statement_text_no).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void leavingDuringTheDelayOpensNothing() {
        ActivityController<WelcomePageActivity> c = Robolectric.buildActivity(WelcomePageActivity.class).setup();
        Host.dialog().findViewById(R.id.statement_text_yes).performClick();
        // The screen is destroyed before its 3 s delay ends, so the delayed start must not fire.
        c.pause().stop().destroy();
        Host.idle(3000);
        assertNull(Host.next());
    }

    @Test
    public void companiesFromTheServerLandInTheDatabase() {
        Host.open(WelcomePageActivity.class);
        // until returns quietly after 20 s, so the assert below is what fails if the two companies
        // never arrive.
        Host.until(() -> DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).queryCompanys().size() == 2);
        assertEquals(2, DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).queryCompanys().size());
    }
}
