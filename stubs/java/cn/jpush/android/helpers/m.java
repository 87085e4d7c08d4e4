// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android.helpers;

import android.content.Context;

public class m {

    public static void a(Context context) {
    }
}
