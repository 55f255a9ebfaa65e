/*
 * Maps an ad's template type string to a constant by exact name match, and flags which templates
 * are xenomorph.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

// The templates an interstitial ad names; a xenomorph template is one of irregular shape.
public enum InterstitialTemplateType {
    TEMPLATE_8_HORIZONTAL(false),
    TEMPLATE_XENOMORPH(true);

    private final boolean xenomorph;

    InterstitialTemplateType(boolean xenomorph) {
        this.xenomorph = xenomorph;
    }

    /**
     * The match is case-sensitive on the constant name, so "TEMPLATE_XENOMORPH" matches but
     * "template_xenomorph" gives null; a null type string gives null too.
     */
    public static InterstitialTemplateType typeOf(BaseAdInfo adInfo) {
        for (InterstitialTemplateType type : values()) {
            if (type.name().equals(adInfo.getTemplateType())) {
                return type;
            }
        }
        return null;
    }

    /**
     * An unknown or missing template type counts as not xenomorph.
     */
    public static boolean isXenomorphType(BaseAdInfo adInfo) {
        InterstitialTemplateType type = typeOf(adInfo);
        return type != null && type.xenomorph;
    }
}
