/*
 * Parses a cache-control text block into a non-negative max age, a flag for whether one was
 * present, and an etag. Two precompiled patterns are used, and each value comes from the first
 * capture group of its pattern. fromStream reads lines until the first empty line or the end of
 * the stream, joins them with newlines and hands the text to the constructor. A missing etag makes
 * construction fail, while a missing max age only clears hasMaxAge.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheControlHeader {
    private static final Pattern maxAgePattern;
    private static final Pattern etagPattern;
    public final long maxAge;
    public final boolean hasMaxAge;
    public final String etag;

    static {
        maxAgePattern = Pattern.compile(mimo_1011.s.s.s.d(new byte[] {}, ""));
        etagPattern = Pattern.compile(mimo_1011.s.s.s.d(new byte[] {}, ""));
    }

    public CacheControlHeader(String cacheControl) {
        ArgChecker.checkNotNull(cacheControl);

        // -1 signals absence. It is clamped to 0 for maxAge while hasMaxAge records presence, so
        // no match gives 0 and false, and a captured 120 gives 120 and true.
        long maxAge = parseMaxAge(cacheControl);
        this.maxAge = Math.max(0L, maxAge);
        this.hasMaxAge = maxAge >= 0L;

        this.etag = parseEtag(cacheControl);
    }

    // return -1 for missing max age
    private long parseMaxAge(String cacheControl) {
        Matcher matcher = maxAgePattern.matcher(cacheControl);

        if (matcher.find()) {
            // Long.parseLong throws NumberFormatException if the captured text is not a number or
            // overflows a long.
            return Long.parseLong(matcher.group(1));
        } else {
            return -1L;
        }
    }

    private String parseEtag(String cacheControl) {
        Matcher matcher = etagPattern.matcher(cacheControl);

        if (matcher.find()) {
            return matcher.group(1);
        } else {
            // Construction fails here, so a CacheControlHeader always has a non-null etag.
            throw new IllegalArgumentException(mimo_1011.s.s.s.d(new byte[] {}, "") + cacheControl +
                    mimo_1011.s.s.s.d(new byte[] {}, ""));
        }
    }

    public static CacheControlHeader fromStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, mimo_1011.s.s.s.d(new byte[] {}, "")));

        StringBuilder builder = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            // Stops at a blank line or at the null returned at end of stream, since
            // TextUtils.isEmpty is true for both.
            if (TextUtils.isEmpty(line)) {
                break;
            }

            builder.append(line);
            builder.append('\n');
        }

        return new CacheControlHeader(builder.toString());
    }
}
