package com.miui.zeus.mimo.sdk;

import android.view.View;

import com.miui.zeus.mimo.sdk.view.DownloadBtnView;

// What a template video ad tells its caller; the app or the SDK's ad flow implements it.
public interface AdEventListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoEnd();

    void onEndPageShown();

    // clickInfo is null where the click has no recorded touch
    void onAdClick(View view, ClickInfo clickInfo);

    void onViewClick(View view);

    void onClose(View view);

    void bindDownloadView(DownloadBtnView downloadView);

    void onVideoTipsDismiss();

    void onTipsPositiveClick(View view);

    void onTipsNegativeClick(View view);

    void onTipsContentClick(View view);

    void onPrivacyClick(View view, String url);

    void onPermissionClick(View view, String url);

    void onIntroductionClick(View view, String url);
}
