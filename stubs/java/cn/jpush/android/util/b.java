// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android.util;

import android.content.Context;

public class b {

    public static boolean g(Context context) {
        return false;
    }
}
