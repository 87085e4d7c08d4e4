// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android.api;

import android.content.Context;

public class c {

    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public void a(Context context) {
    }
}
