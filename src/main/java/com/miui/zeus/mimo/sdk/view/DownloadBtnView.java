/*
 * A TextView action button whose label, caps and enabled state are all set from the ad in one bind
 * call.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.R;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

// The ad's action button: download for an app download ad, open for others.
public class DownloadBtnView extends TextView {

    public DownloadBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three settings are applied on each call, so binding another ad replaces the earlier
     * state entirely.
     */
    public void bindAdInfo(BaseAdInfo adInfo, boolean allCaps, boolean enabled) {
        setText(adInfo.isAppDownloadAd() ? R.string.mimo_download : R.string.mimo_open);
        setAllCaps(allCaps);
        setEnabled(enabled);
    }

    /**
     * False leaves the z-order as it is; true raises the button above its siblings.
     */
    public void setBringToFront(boolean bringToFront) {
        if (bringToFront) {
            bringToFront();
        }
    }
}
