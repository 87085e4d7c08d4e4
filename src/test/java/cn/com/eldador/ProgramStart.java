/*
 * Walks the launcher path in Robolectric as a user would see it. It starts the service and opens
 * the welcome screen, accepts the statement if it is shown, waits out the start delay and goes
 * through the guide if one is reached. Each screen's picture and visible text are written under
 * target/screens/, and the last screen's text is printed. Native graphics mode makes the drawn
 * bitmaps hold real pixels.
 */
package cn.com.eldador;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.com.eldador.Common.WelcomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: the launcher screen run in Robolectric, each screen it reaches written under target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        Host.startService();
        Activity welcome = Host.open(WelcomePageActivity.class);
        Host.shot(welcome.getWindow().getDecorView(), "1-welcome");
        // The statement only appears on a first start, so it is shot and accepted only when it is
        // showing.
        if (Host.dialog() != null && Host.dialog().isShowing()) {
            Host.shot(Host.dialog().getWindow().getDecorView(), "2-statement");
            Host.dialog().findViewById(R.id.statement_text_yes).performClick();
        }
        Host.idle(3000);
        Activity screen = Host.next();
        // The guide is recognised by its pager; without one, the screen after the delay is already
        // the final one.
        if (screen.findViewById(R.id.guide_viewpager) != null) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_viewpager);
            Host.shot(screen.getWindow().getDecorView(), "3-guide");
            Host.enterGuide(pager);
            screen = Host.next();
        }
        // Named after the reached class, for example "4-LoginActivity".
        Host.shot(screen.getWindow().getDecorView(), "4-" + screen.getClass().getSimpleName());
        System.out.println("Reached " + screen.getClass().getSimpleName() + ":\n" + Host.text(screen.getWindow().getDecorView()));
    }
}
