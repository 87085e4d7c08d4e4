// Stand-in for the JPush SDK (its logger): only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android.util;

public class ac {

    public static void a() {
    }

    public static void b() {
    }

    public static void b(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void a(String tag, String msg, Throwable t) {
    }

    public static void b(String tag, String msg, Throwable t) {
    }
}
