/*
 * Bit flags for the network types an ad config allows, one bit each, combined with OR and tested
 * by the is...Allowed methods.
 */
package com.miui.zeus.mimo.sdk.utils.network;

public final class AdNetType {
    public static final int WIFI = 1;
    public static final int MN2G = 1 << 1;
    public static final int MN3G = 1 << 2;
    public static final int MN4G = 1 << 3;

    private AdNetType() {
        // prevent instantiation
    }

    public static boolean isWifiAllowed(int config) {
        // For example, config 9 (WIFI | MN4G) allows Wi-Fi and 4G but not 2G or 3G.
        return (config & WIFI) != 0;
    }

    public static boolean is2GAllowed(int config) {
        return (config & MN2G) != 0;
    }

    public static boolean is3GAllowed(int config) {
        return (config & MN3G) != 0;
    }

    public static boolean is4GAllowed(int config) {
        return (config & MN4G) != 0;
    }
}
