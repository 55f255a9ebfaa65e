package com.miui.zeus.mimo.sdk;

import java.io.File;

/**
 * Cache limiter that accepts a file only while the cache is within both a maximum total size and a
 * maximum entry count, each checked to be positive at construction.
 */
public class CountAndSizeCacheLimiter extends CacheLimiter {

    private final int maxCount;
    private final long maxSize;

    public CountAndSizeCacheLimiter(int maxCount, long maxSize) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException(mimo_1011.s.s.s.d(new byte[] {}, ""));
        }
        if (maxSize <= 0L) {
            throw new IllegalArgumentException(mimo_1011.s.s.s.d(new byte[] {}, ""));
        }
        this.maxCount = maxCount;
        this.maxSize = maxSize;
    }

    @Override
    public boolean isAccepted(File file, long cacheSize, int cacheCount) {
        // Both limits are inclusive: with maxCount 10, a count of 10 passes and 11 fails; the file
        // itself is not examined.
        return cacheSize <= maxSize && cacheCount <= maxCount;
    }
}
