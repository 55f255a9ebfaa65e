/*
 * Decides whether a file is accepted, given a cache size and a cache count.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;

public abstract class CacheLimiter {
    public abstract boolean isAccepted(File file, long cacheSize, int cacheCount);
}
