package cn.com.eldador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.eldador.libs.jni.ConnectService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

/** The app's host in Robolectric: the real ConnectService bound for every screen, started screens followed. */
public class Host {
    public static ConnectService service;

    /** Creates and starts the real ConnectService and hands its binder to every bindService. */
    public static ConnectService startService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(ConnectService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class), service.onBind(new Intent()));
        idle(300);
        return service;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads (parsers, native replies) finish, then runs what they posted. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try { Thread.sleep(30); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for what a worker thread (native reply, parser, database) brings: polls, idling the main looper, up to 20 s. */
    public static void until(java.util.function.BooleanSupplier done) {
        until(0, done);
    }

    /** As until(done), the main looper's clock also moving on by ms between polls, for screens that redraw on a timer. */
    public static void until(long ms, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (ms > 0) idle(ms);
                if (done.getAsBoolean()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c.get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        try {
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the enter button of the guide's last page. */
    public static void enterGuide(android.support.v4.view.ViewPager pager) {
        pager.setCurrentItem(2, false);
        idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.enter_btn);
            if (b.getVisibility() == View.VISIBLE) {
                b.performClick();
                return;
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((android.widget.EditText) a.findViewById(id)).setText(s);
    }

    /** The text of every shown TextView under root, a line each. */
    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Writes the view's visible text and a picture of it under target/screens/. */
    public static void shot(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, name + ".txt"))) {
            w.write(text(root));
        }
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
