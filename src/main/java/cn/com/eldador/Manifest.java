/*
 * Holds the app's custom JPush message permission name.
 */
package cn.com.eldador;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String JPUSH_MESSAGE = "cn.com.eldador.permission.JPUSH_MESSAGE";
    }
}
