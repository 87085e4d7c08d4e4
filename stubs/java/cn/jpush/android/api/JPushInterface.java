// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no push service; a fixed local registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "jp" + Integer.toHexString(context.getPackageName().hashCode());
    }
}
