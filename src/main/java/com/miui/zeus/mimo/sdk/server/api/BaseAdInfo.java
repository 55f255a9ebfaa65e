/*
 * Holds an ad as Gson fills it from JSON, matching fields by name, and serves it through getters
 * and a few derived answers. These are whether the skip button is due at a playback position, the
 * tracking URLs for an event, and the ad mark as a SpannableString. Fields absent from the JSON
 * keep their Java defaults of null, false or 0.
 */
package com.miui.zeus.mimo.sdk.server.api;

import android.text.SpannableString;

import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import java.util.List;
import java.util.Map;

// An ad as the ad server sends it, in JSON.
public class BaseAdInfo {
    /**
     * Compared against InterstitialTemplateType constant names.
     */
    private String templateType;
    private boolean promotion;
    private boolean appDownloadAd;
    private boolean useAppElements;
    // seconds of video after which the ad may be skipped
    private int skipTime;
    /**
     * Handed by VideoAdView to VideoPlayer as the MediaPlayer data source.
     */
    private String videoLocalPath;
    private String iconLocalPath;
    private String templateAppName;
    private String summary;
    /**
     * Like the other primitive fields, it is 0 when absent from the JSON.
     */
    private float appRatingScore;
    private String appCommentNum;
    private String totalDownloadNum;
    private String apkSize;
    private List<String> appTags;
    private String adMark;
    private String appName;
    private String appDeveloper;
    private String appVersion;
    private String appPrivacy;
    private String appPermission;
    private String appIntroduction;
    // tracking URLs by the name of their AdEvent
    private Map<String, List<String>> trackingUrls;

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static BaseAdInfo fromJson(String json) {
        return GsonHolder.getGson().fromJson(json, BaseAdInfo.class);
    }

    /**
     * The skip point is skipTime in ms, capped at the duration. With skipTime 5, position 4000 of
     * 30000 ms gives false and 5000 gives true. With skipTime 60 and a 30000 ms video it waits for
     * 30000. A duration of 0 or less gives false.
     */
    public boolean isShowSkipButton(long positionMs, long durationMs) {
        // skipTime * 1000L is computed in long, so a large skipTime cannot overflow an int.
        return durationMs > 0 && positionMs >= Math.min(skipTime * 1000L, durationMs);
    }

    /**
     * Keys are AdEvent constant names, so a missing map or a key in another case gives null.
     */
    public List<String> getTrackingUrls(AdEvent event) {
        return trackingUrls == null ? null : trackingUrls.get(event.name());
    }

    /**
     * A missing mark gives an empty spannable rather than null.
     */
    public SpannableString getAdMarkSpannable() {
        return new SpannableString(adMark == null ? "" : adMark);
    }

    public String getTemplateType() {
        return templateType;
    }

    public boolean isPromotion() {
        return promotion;
    }

    public boolean isAppDownloadAd() {
        return appDownloadAd;
    }

    public boolean isUseAppElements() {
        return useAppElements;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public String getIconLocalPath() {
        return iconLocalPath;
    }

    public String getTemplateAppName() {
        return templateAppName;
    }

    public String getSummary() {
        return summary;
    }

    public float getAppRatingScore() {
        return appRatingScore;
    }

    public String getAppCommentNum() {
        return appCommentNum;
    }

    public String getTotalDownloadNum() {
        return totalDownloadNum;
    }

    public String getApkSize() {
        return apkSize;
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }
}
