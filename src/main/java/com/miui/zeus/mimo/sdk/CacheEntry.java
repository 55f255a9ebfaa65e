/*
 * Holds one cache record in final fields: a URL, a time value and its content string.
 */
package com.miui.zeus.mimo.sdk;

public class CacheEntry {
    public final String url;
    public final long time;
    public final String content;

    public CacheEntry(String url, long time, String content) {
        this.url = url;
        this.time = time;
        this.content = content;
    }
}
