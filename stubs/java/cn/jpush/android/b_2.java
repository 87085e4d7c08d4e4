// Stand-in for the JPush SDK: only what cn/jpush/android/e.java names, so that it compiles.
package cn.jpush.android;

public class b_2 {
}
