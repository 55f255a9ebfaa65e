/*
 * Tells whether an ad is a promotion ad, and declares the listener that a promotion view click is
 * reported to together with the touch's ClickInfo.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.view.View;

import com.miui.zeus.mimo.sdk.ClickInfo;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public final class InterstitialPromotionController {

    private InterstitialPromotionController() {
        // prevent instantiation
    }

    /**
     * A null ad counts as not a promotion ad.
     */
    public static boolean isPromotionAd(BaseAdInfo adInfo) {
        return adInfo != null && adInfo.isPromotion();
    }

    public interface PromotionClickListener {
        void onPromotionClick(View view, ClickInfo clickInfo);
    }
}
