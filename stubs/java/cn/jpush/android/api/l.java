// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android.api;

import android.app.Application;

public class l {

    public static boolean a;

    public static void a(Application application) {
    }
}
