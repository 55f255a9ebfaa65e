/*
 * Static helpers that classify the active connection and report the device's local IPv4 address.
 * getNetworkType reduces the active network to 0 for none, -1 for wifi or unmetered, or the mobile
 * subtype code. getNetStateByType maps that code onto the NetState buckets WIFI, 2G, 3G, 4G or
 * NONE. The state predicates and isNetAllowed run this path again on each call, so their result
 * reflects the connection at that moment. isNetAllowed then checks the bucket against a
 * configuration value through AdNetType.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class NetworkUtils {
    public static final int NO_NETWORK = 0;
    /**
     * -1 sits outside the zero-or-positive telephony subtype codes. NO_NETWORK equals
     * NETWORK_TYPE_UNKNOWN, so an unknown mobile subtype is indistinguishable from no network.
     */
    public static final int WIFI_NETWORK = -1;

    private NetworkUtils() {
        // prevent instantiation
    }

    public static String getEncodedLocalIp() {
        String localIp = getLocalIpAddress();
        // Null when no address is found, but an empty string if encoding throws.
        if (TextUtils.isEmpty(localIp)) {
            return null;
        }
        String result = "";
        try {
            // getBytes uses the platform default charset; for dotted-decimal text this gives the
            // ASCII bytes that are Base64-encoded without line breaks.
            result = Base64.encodeToString(localIp.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order and skips IPv6
            // addresses. Any exception, including Collections.list failing on a null enumeration,
            // yields null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address)) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static int getNetworkType(Context context) {
        int netType = NO_NETWORK;
        try {
            // Any failure, including a null service, is swallowed and reported as NO_NETWORK.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(mimo_1011.s.s.s.d(new byte[] {}, ""));
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return netType;
            }
            if (!activeNetworkInfo.isConnectedOrConnecting()) {
                return netType;
            }

            // From Jelly Bean on, metering decides wifi, so any unmetered link returns -1; before
            // that, only TYPE_WIFI counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // an unmetered network counts as wifi
                if (!connectivityManager.isActiveNetworkMetered()) {
                    return WIFI_NETWORK;
                }
            } else {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return WIFI_NETWORK;
                }
            }
            // A metered network that is not mobile, such as metered wifi, falls through and stays
            // 0, which is reported as no network.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = activeNetworkInfo.getSubtype();
            }
        } catch (Exception e) {
        }
        return netType;
    }

    public static boolean is4GNetwork(Context context) {
        NetState state = getNetState(context);
        return NetState.MN4G.equals(state);
    }

    public static boolean isNetworkAvailable(Context context) {
        // Unlike getNetworkType, this checks isAvailable rather than the connection state, and
        // exceptions from getSystemService are not caught here.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(mimo_1011.s.s.s.d(new byte[] {}, ""));
        if (mgr == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public static boolean isWifiNetwork(Context context) {
        NetState state = getNetState(context);
        return NetState.WIFI.equals(state);
    }

    public static String getNetStateName(Context context) {
        NetState state = getNetState(context);
        // Yields the enum constant's name, for example WIFI or NONE.
        return state.name();
    }

    /**
     * configValue is interpreted only by AdNetType. No network, or any state outside the four
     * buckets, returns false.
     */
    public static boolean isNetAllowed(Context context, int configValue) {
        NetState state = getNetState(context);
        if (state == NetState.NONE) {
            return false;
        }
        if (state == NetState.WIFI) {
            return AdNetType.isWifiAllowed(configValue);
        } else if (state == NetState.MN2G) {
            return AdNetType.is2GAllowed(configValue);
        } else if (state == NetState.MN3G) {
            return AdNetType.is3GAllowed(configValue);
        } else if (state == NetState.MN4G) {
            return AdNetType.is4GAllowed(configValue);
        }
        return false;
    }

    private static NetState getNetState(Context context) {
        int type = getNetworkType(context);
        return getNetStateByType(type);
    }

    private static NetState getNetStateByType(int type) {
        // Any code not listed here, including 0, falls to NONE, so such networks count as unusable
        // in isNetAllowed.
        switch (type) {
            case WIFI_NETWORK:
                return NetState.WIFI;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                // 2G
                return NetState.MN2G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                // 2.5G
                return NetState.MN2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                // 3G
                return NetState.MN3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                // 3.5G
                return NetState.MN3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                // 3.75G
                return NetState.MN3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                // 3.9G
                return NetState.MN3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // 4G
                return NetState.MN4G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.MN2G;
            default:
                return NetState.NONE;
        }
    }
}
