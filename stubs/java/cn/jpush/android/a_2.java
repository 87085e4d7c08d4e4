// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android;

import android.content.Context;

public class a_2 {

    public static long y() {
        return 0L;
    }

    public static String B() {
        return "";
    }

    public static void c(Context context, int code) {
    }

    public static void h(String appKey) {
    }

    public static void i(String channel) {
    }
}
