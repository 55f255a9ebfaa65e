/*
 * Robolectric tests of the cache's argument rules. The two limiters accept values up to their
 * limits and refuse values past them, and their constructors refuse limits of zero or less. The
 * database store and the cache-control header refuse null or empty arguments. Every refusal must
 * be an IllegalArgumentException, and the store needs the application context that Robolectric
 * supplies.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void limitersAcceptWithinTheirLimitsAndRefusePast() {
        CacheLimiter count = new CountLimiter(2);
        // The count limiter looks only at the count: a size of Long.MAX_VALUE passes at count 2,
        // while count 3 is refused even at size 0.
        assertTrue(count.isAccepted(null, Long.MAX_VALUE, 2));
        assertFalse(count.isAccepted(null, 0L, 3));
        // The combined limiter needs both values within bounds: count 2 with size 100 sits exactly
        // on the limits and passes, while size 101 or count 3 alone is refused.
        CacheLimiter countAndSize = new CountAndSizeCacheLimiter(2, 100L);
        assertTrue(countAndSize.isAccepted(null, 100L, 2));
        assertFalse(countAndSize.isAccepted(null, 101L, 1));
        assertFalse(countAndSize.isAccepted(null, 1L, 3));
    }

    @Test
    public void limitersRefuseALimitOfZeroOrLess() {
        refused(new ThrowingRunnable() {
            public void run() {
                new CountLimiter(0);
            }
        });
        refused(new ThrowingRunnable() {
            public void run() {
                new CountAndSizeCacheLimiter(-1, 10L);
            }
        });
        refused(new ThrowingRunnable() {
            public void run() {
                new CountAndSizeCacheLimiter(1, 0L);
            }
        });
    }

    @Test
    public void storeAndHeaderRefuseMissingArguments() {
        final CacheStore store = new CacheDbHelper(RuntimeEnvironment.getApplication());
        refused(new ThrowingRunnable() {
            public void run() {
                store.put(null, new CacheEntry("https://example.com", 1L, "body"));
            }
        });
        refused(new ThrowingRunnable() {
            public void run() {
                store.put("key", null);
            }
        });
        refused(new ThrowingRunnable() {
            public void run() {
                store.get("");
            }
        });
        refused(new ThrowingRunnable() {
            public void run() {
                ((CacheDbHelper) store).onCreate(null);
            }
        });
        // Closed after the calls on the store and before the calls that build new objects, which
        // need no open store.
        store.closeStore();
        refused(new ThrowingRunnable() {
            public void run() {
                new CacheDbHelper(null);
            }
        });
        refused(new ThrowingRunnable() {
            public void run() {
                new CacheControlHeader(null);
            }
        });
    }

    /**
     * Passes only when the call throws IllegalArgumentException; no throw, or any other exception
     * type, fails the test.
     */
    private static void refused(ThrowingRunnable call) {
        assertThrows(IllegalArgumentException.class, call);
    }
}
