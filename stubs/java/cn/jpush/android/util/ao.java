// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android.util;

public class ao {

    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String c(String s) {
        return s;
    }
}
