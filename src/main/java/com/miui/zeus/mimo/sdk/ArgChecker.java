/*
 * Argument guards that throw IllegalArgumentException with a short message when a value is null,
 * or when a key is null or empty, so a bad call fails at the call site.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public final class ArgChecker {

    private ArgChecker() {
        // prevent instantiation
    }

    public static void checkNotNull(Object arg) {
        if (arg == null) {
            throw new IllegalArgumentException("argument is null");
        }
    }

    public static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public static void checkDatabase(SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalArgumentException("database is null");
        }
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so a null key fails here too.
     */
    public static void checkKey(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }
    }

    /**
     * The key is checked first, so when both the key and the entry are bad the message names the
     * key.
     */
    public static void checkEntry(String key, CacheEntry entry) {
        checkKey(key);
        if (entry == null) {
            throw new IllegalArgumentException("entry is null");
        }
    }
}
