// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles (no native library exists).
package cn.jpush.android.service;

public class PushProtocol {

    public static native int GetSdkVersion();
}
