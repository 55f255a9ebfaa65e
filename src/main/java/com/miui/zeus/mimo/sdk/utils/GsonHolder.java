/*
 * Shares one default Gson instance, built when the class loads; Gson is thread-safe, so callers
 * can reuse it.
 */
package com.miui.zeus.mimo.sdk.utils;

import com.google.gson.Gson;

public final class GsonHolder {
    private static final Gson GSON = new Gson();

    private GsonHolder() {
        // prevent instantiation
    }

    public static Gson getGson() {
        return GSON;
    }
}
