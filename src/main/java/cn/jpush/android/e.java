/*
 * Sets up the push client at most once per process. a(Context) checks the native library version
 * and records the package name, label, icon and version. b(Context) validates a 24-character key
 * from manifest meta-data. The code then binds PushService through q unless o is set, and calls
 * ServiceInterface.a. The AtomicBoolean p is set only after the meta-data check passes, so a
 * failed attempt runs the whole sequence again on the next call. Every string in z is filled by
 * the static block, which also assigns the field defaults after the last entry.
 */
package cn.jpush.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.l;
import cn.jpush.android.helpers.m;
import cn.jpush.android.service.PushProtocol;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.ac;
import cn.jpush.android.util.ao;
import cn.jpush.android.util.b;
import cn.jpush.android.util.i;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class e {
    public static boolean a;
    public static Context e;
    /**
     * Guard for a(Context): false until the meta-data check has passed, then stays true; it is
     * read and set only inside the synchronized method.
     */
    private static AtomicBoolean p;
    public static int b_3;
    public static String f;
    public static String d;
    public static String c_2;
    /**
     * When non-null, a(Context) skips binding PushService.
     */
    public static b_2 o;
    public static String j;
    public static int i_2;
    /**
     * Connection passed to bindService; it is an f instance created at the end of the static
     * block.
     */
    private static ServiceConnection q;
    /**
     * Table of 24 strings with fixed indexes, filled once by the static block; for example, z[13]
     * and z[8] are used as meta-data keys.
     */
    private static final String[] z;
    public static long g;
    public static String h;
    public static boolean k;
    public static boolean l_2;
    public static boolean m_2;
    public static boolean n;

    /**
     * Returns true only when PushProtocol reports version 200 or higher, so 199 gives false and
     * 200 gives true. If the native method cannot be linked, the UnsatisfiedLinkError is caught,
     * sdkVersion stays 0 and the result is false.
     */
    private static boolean a() {
        int sdkVersion = 0;
        try {
            sdkVersion = PushProtocol.GetSdkVersion();
            new StringBuilder(z[2]).append(sdkVersion);
            ac.a();
        } catch (UnsatisfiedLinkError error) {
            ac.e(z[1], z[0]);
            error.printStackTrace();
        }
        return sdkVersion >= 200;
    }

    /**
     * Synchronized so that two threads cannot both pass the p check and bind twice.
     */
    public static synchronized boolean a(Context context) {
        if (p.get()) {
            return true;
        }
        // These calls run before the version check, so they repeat on every call that has not yet
        // succeeded.
        ac.b();
        cn.jpush.android.api.c.a().a(context.getApplicationContext());
        i.p(context.getApplicationContext());
        m.a(context);
        // Nothing below runs unless the native version check passes; on failure no static field is
        // changed.
        if (a()) {
            c_2 = context.getPackageName();
            e = context.getApplicationContext();
            g = a_2.y();
            h = a_2.B();
            ApplicationInfo applicationInfo = c(context);
            // c(context) returns null only when the package lookup fails; that stops setup.
            if (applicationInfo == null) {
                ac.e(z[1], z[15]);
                return false;
            }
            b_3 = applicationInfo.icon;
            // An icon value of 0 means the application declares no icon; it is reported but setup
            // continues.
            if (b_3 == 0) {
                ac.e(z[1], z[16]);
            }
            d = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            // If versionName is null, the length call throws inside this try and is caught,
            // leaving i_2 set and j null.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                i_2 = packageInfo.versionCode;
                j = packageInfo.versionName;
                // Caps the name at 30 characters, so a 35-character name keeps its first 30.
                if (j.length() > 30) {
                    j = j.substring(0, 30);
                }
            } catch (Exception ex) {
                ac.b(z[1], z[18]);
            }
            if (b(context)) {
                // Needs API 14 or higher and a context that is itself an Application; the value of
                // b.g is stored in l.a and gates the call.
                if (Build.VERSION.SDK_INT >= 14 && (context instanceof Application)) {
                    l.a = b.g(context);
                    if (l.a) {
                        l.a((Application) context.getApplicationContext());
                    }
                }
                // Applies only on API level 8: two system properties taken from the table are set.
                if (Build.VERSION.SDK_INT == 8) {
                    System.setProperty(z[21], z[20]);
                    System.setProperty(z[14], z[17]);
                }
                // p is set before binding, so a SecurityException from bindService still counts as
                // done and a(Context) returns true.
                p.set(true);
                Context applicationContext = context.getApplicationContext();
                if (o != null) {
                    ac.b();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(applicationContext, PushService.class);
                    try {
                        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is
                        // not already running.
                        applicationContext.bindService(intent, q, 1);
                        ac.a();
                    } catch (SecurityException ex) {
                        ac.d(z[1], z[19]);
                    }
                }
                // Reached whether binding happened, was skipped or threw.
                ServiceInterface.a(context.getApplicationContext(), z[22], "");
                return true;
            }
            // b(context) rejected the meta-data; p stays false so the next call retries.
            return false;
        }
        ac.e(z[1], z[23]);
        return false;
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, which fills applicationInfo.metaData. The z[13]
     * value must pass ao.a and be exactly 24 characters. The z[8] value is optional: both of its
     * branches return true.
     */
    private static boolean b(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo == null) {
                ac.b(z[1], z[11]);
                return false;
            }
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                f = bundle.getString(z[13]);
                if (ao.a(f)) {
                    ac.e(z[1], z[4]);
                    return false;
                } else if (f.length() != 24) {
                    ac.e(z[1], new StringBuilder(z[3]).append(f).append(z[9]).toString());
                    a_2.c(context, 1008);
                    return false;
                } else {
                    // Lowercased with the default locale before it is stored in f and passed to
                    // a_2.h.
                    f = f.toLowerCase(Locale.getDefault());
                    ac.b(z[1], new StringBuilder(z[6]).append(f).toString());
                    a_2.h(f);
                    // The second meta-data value goes through ao.c before the ao.a check.
                    String value = ao.c(bundle.getString(z[8]));
                    if (ao.a(value)) {
                        ac.b(z[1], z[5]);
                        return true;
                    }
                    ac.b(z[1], new StringBuilder(z[12]).append(value).toString());
                    a_2.i(value);
                    return true;
                }
            }
            // Reached when the application has no meta-data bundle at all.
            ac.b(z[1], z[10]);
            return false;
        } catch (PackageManager.NameNotFoundException ex) {
            ac.a(z[1], z[7], ex);
            return false;
        }
    }

    /**
     * Uses flags 0, so no meta-data is loaded. It returns null instead of throwing when the
     * package is not found, and a(Context) checks for that null.
     */
    private static ApplicationInfo c(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ac.b(z[1], z[7], ex);
            return null;
        }
    }

    static {
        // Decodes the XOR-obfuscated string table one entry at a time
        String[] decoded = new String[24];
        String encoded = "";
        // The state picks the slot for the finished string: -1 falls to the default case and
        // stores slot 0, then each case k stores slot k+1 and moves to state k+1.
        int state = -1;
        int slot = 0;
        decodeLoop: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            // Either start processes position 0 first: when length exceeds 1, pos 0 is below
            // length, so pending is set on the next pass.
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                // Each pending pass changes exactly one character at pos and moves pos forward by
                // one.
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        // The key depends on the position mod 5: positions 0 and 5 use 96, 1 and 6
                        // use 52, 7 uses 9, 3 uses 70, and 4 and 9 use 110.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 96;
                                break;
                            case 1:
                                key = 52;
                                break;
                            case 2:
                                key = 9;
                                break;
                            case 3:
                                key = 70;
                                break;
                            default:
                                key = 110;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        // Ends the inner loop after one character whenever the string has any
                        // characters.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                // All characters are done, so the interned result is stored by the state switch.
                if (length <= pos) {
                    String plain = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = plain;
                            slot = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            decoded[slot] = plain;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            decoded[slot] = plain;
                            slot = 17;
                            encoded = "";
                            state = 16;
                            break;
                        case 16:
                            decoded[slot] = plain;
                            slot = 18;
                            encoded = "";
                            state = 17;
                            break;
                        case 17:
                            decoded[slot] = plain;
                            slot = 19;
                            encoded = "";
                            state = 18;
                            break;
                        case 18:
                            decoded[slot] = plain;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            decoded[slot] = plain;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            decoded[slot] = plain;
                            slot = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            decoded[slot] = plain;
                            slot = 23;
                            encoded = "";
                            state = 22;
                            break;
                        // After the last slot, z is published and the remaining statics get their
                        // defaults here. These fields stay unset until all 24 entries are stored,
                        // and break decodeLoop ends the block.
                        case 22:
                            decoded[slot] = plain;
                            z = decoded;
                            a = false;
                            p = new AtomicBoolean(false);
                            g = 0L;
                            h = "";
                            k = false;
                            l_2 = false;
                            m_2 = false;
                            n = true;
                            q = new f();
                            break decodeLoop;
                        default:
                            decoded[slot] = plain;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    // Leaves the inner loop so the outer loop starts the next entry from encoded.
                    break;
                }
                pending = 1;
            }
        }
    }
}
