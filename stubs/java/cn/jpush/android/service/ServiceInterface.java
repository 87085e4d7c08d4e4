// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {

    public static void a(Context context, String action, String value) {
    }
}
