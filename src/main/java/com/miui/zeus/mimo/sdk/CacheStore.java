/*
 * Keyed storage of CacheEntry records, with put, get and closing the store.
 */
package com.miui.zeus.mimo.sdk;

public interface CacheStore {
    void put(String key, CacheEntry entry);

    CacheEntry get(String key);

    void closeStore();
}
