/*
 * Rewrites and screens ad URLs. replaceParams applies replaceQueryValue once per map entry, which
 * rewrites a key's value by regular-expression substitution on the trimmed text instead of by
 * parsing the query. Host checks compare a parsed host with two fixed constants, and
 * replaceUrlParams and filterAllowedUrls use them to decide which list entries are rewritten or
 * kept. replaceMacroValues reads a JSON object from one query parameter and swaps each value for a
 * click coordinate in dp, chosen by which marker the value contains. It then writes the re-encoded
 * JSON back through replaceQueryValue.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class UrlUtils {
    private static final String allowedHost = mimo_1011.s.s.s.d(new byte[] {}, "");
    private static final String allowedHostAlt = mimo_1011.s.s.s.d(new byte[] {}, "");

    /**
     * An empty uri, or a null or empty map, is returned unchanged. Entries apply in map iteration
     * order, so each later entry works on the output of the earlier ones.
     */
    public static String replaceParams(String uri, Map<String, String> params) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        if (params == null || params.isEmpty()) {
            return uri;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            uri = replaceQueryValue(uri, entry.getKey(), entry.getValue());
        }
        return uri;
    }

    /**
     * True only when the URI has both a scheme and a host and Intent.parseUri accepts it; a string
     * with no scheme fails before parseUri is tried.
     */
    public static boolean isValidIntentUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsed = null;
        try {
            parsed = Uri.parse(uri);
        } catch (Exception e) {
        }
        if (parsed == null) {
            return false;
        }
        String scheme = parsed.getScheme();
        String host = parsed.getHost();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return false;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
        }
        return (intent != null);
    }

    /**
     * An empty uri or key returns the original, untrimmed uri. The key enters the pattern
     * unescaped, so regex characters in it keep their regex meaning. quoteReplacement makes any
     * '$' or '\' in the value literal.
     */
    public static String replaceQueryValue(String uri, String key, String value) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(key)) {
            return uri;
        }
        String trimmedUri = uri.trim();
        String trimmedKey = key.trim();
        if (TextUtils.isEmpty(trimmedUri) || TextUtils.isEmpty(trimmedKey)) {
            return uri;
        }
        // Even without a match, the result is the trimmed URI rather than the original string.
        return trimmedUri.replaceAll(mimo_1011.s.s.s.d(new byte[] {}, "") + trimmedKey + mimo_1011.s.s.s.d(new byte[] {}, ""),
                Matcher.quoteReplacement(trimmedKey + mimo_1011.s.s.s.d(new byte[] {}, "") + value));
    }

    /**
     * True if any listed name appears among the query parameter names. Android's
     * getQueryParameterNames throws for opaque URIs such as mailto:x, and that exception is not
     * caught here.
     */
    public static boolean hasAnyQueryParam(String uri, List<String> paramNames) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (paramNames == null || paramNames.isEmpty()) {
            return false;
        }
        Uri parsed = null;
        try {
            parsed = Uri.parse(uri);
        } catch (Exception e) {
        }
        if (parsed == null) {
            return false;
        }
        Set<String> queryParams = parsed.getQueryParameterNames();
        if (queryParams == null || queryParams.isEmpty()) {
            return false;
        }
        for (String name : paramNames) {
            if (queryParams.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a two-entry map, with one value chosen by isUseHttps plus clickData, and applies it
     * only to URLs on allowed hosts. Other URLs pass through unchanged, so the output keeps the
     * input's size and order. A null clickData is written as the text null by string
     * concatenation.
     */
    public static List<String> replaceUrlParams(List<String> originalClickList, String clickData, boolean isUseHttps) {
        if (originalClickList == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put(mimo_1011.s.s.s.d(new byte[] {}, ""), isUseHttps ? mimo_1011.s.s.s.d(new byte[] {}, "")
                : mimo_1011.s.s.s.d(new byte[] {}, ""));
        map.put(mimo_1011.s.s.s.d(new byte[] {}, ""), clickData);
        List<String> urlList = new ArrayList<>();
        for (String clickUrl : originalClickList) {
            if (isAllowedHost(clickUrl)) {
                urlList.add(UrlUtils.replaceParams(clickUrl, map));
            } else {
                urlList.add(clickUrl);
            }
        }
        return urlList;
    }

    /**
     * Keeps only allowed-host URLs in their original order; null entries are dropped because
     * isAllowedHost(null) is false.
     */
    public static List<String> filterAllowedUrls(List<String> originalUrlList) {
        if (originalUrlList == null) {
            return null;
        }
        List<String> urlList = new ArrayList<>();
        for (String url : originalUrlList) {
            if (isAllowedHost(url)) {
                urlList.add(url);
            }
        }
        return urlList;
    }

    /**
     * Exact, case-sensitive comparison against the two constants; relative or opaque URIs have no
     * host and are rejected.
     */
    public static boolean isAllowedHost(String uri) {
        if (uri == null) {
            return false;
        }
        String host = null;
        try {
            host = Uri.parse(uri).getHost();
        } catch (Exception e) {
        }
        if (host == null) {
            return false;
        }
        return (TextUtils.equals(allowedHost, host) || TextUtils.equals(allowedHostAlt, host));
    }

    /**
     * A null uri comes back as is because the parse failure is caught. Once usable JSON is found,
     * context and clickInfo are dereferenced and must be non-null.
     */
    public static String replaceMacroValues(Context context, String uri, ClickInfo clickInfo) {
        String adInfo = null;
        try {
            Uri parsed = Uri.parse(uri);
            adInfo = parsed.getQueryParameter(mimo_1011.s.s.s.d(new byte[] {}, ""));
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(adInfo)) {
            return uri;
        }
        Map<String, String> map = null;
        try {
            // Malformed JSON or a non-object value leaves map null, and the uri is returned
            // unchanged.
            map = new Gson().fromJson(adInfo, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            return uri;
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key or value are left out of the rewritten JSON.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // Markers are tested in this order and the first one found wins, so a value
                // containing two markers gets the earlier coordinate.
                if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.adX));
                } else if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.adY));
                } else if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.adWidth));
                } else if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.adHeight));
                } else if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.downX));
                } else if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.downY));
                } else if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.upX));
                } else if (value.contains(mimo_1011.s.s.s.d(new byte[] {}, ""))) {
                    value = String.valueOf(AndroidUtils.px2dp(context, clickInfo.upY));
                } else {
                    // Any non-empty value without a known marker becomes -999.
                    value = String.valueOf(-999);
                }
                result.put(key, value);
            }
        }
        String jsonStr = "";
        try {
            // If encoding fails, jsonStr stays empty and that empty value is what gets substituted
            // below.
            jsonStr = URLEncoder.encode(GsonHolder.getGson().toJson(result), mimo_1011.s.s.s.d(new byte[] {}, ""));
        } catch (Exception e) {
        }
        // The encoded JSON is substituted with the same regex replacement that replaceParams uses,
        // so the result is also trimmed.
        return replaceQueryValue(uri, mimo_1011.s.s.s.d(new byte[] {}, ""), jsonStr);
    }
}
