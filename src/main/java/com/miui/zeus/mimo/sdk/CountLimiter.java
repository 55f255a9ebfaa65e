package com.miui.zeus.mimo.sdk;

import java.io.File;

/**
 * Cache limiter that bounds only the number of cached entries, inclusive of the maximum; the size
 * and the file are ignored.
 */
public class CountLimiter extends CacheLimiter {

    private final int maxCount;

    public CountLimiter(int maxCount) {
        // Zero or negative limits are rejected, so every instance allows at least one entry.
        if (maxCount <= 0) {
            throw new IllegalArgumentException(mimo_1011.s.s.s.d(new byte[] {}, ""));
        }
        this.maxCount = maxCount;
    }

    @Override
    public boolean isAccepted(File file, long cacheSize, int cacheCount) {
        return cacheCount <= maxCount;
    }
}
