/*
 * Widens the AdViewContainer view set with the video controls, close and skip views, app
 * information parts and download button. It adds setters for visibility, for the promotion click
 * listener and for the ad being shown.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

// The template a TemplateVideoAdController shows its ad in.
public interface TemplateView extends AdViewContainer {
    /**
     * Implementations decide how hidden looks; TemplateAdLayout uses INVISIBLE, which keeps the
     * space.
     */
    void setVisible(boolean visible);

    void setOnPromotionViewClickListener(InterstitialPromotionController.PromotionClickListener listener);

    /**
     * Implementations may act only for some ads, as TemplateAdLayout does only for promotion ads.
     */
    void bindAdInfo(BaseAdInfo adInfo);

    ViewGroup getImageVideoContainer();

    ImageView getVolumeBtnView();

    ProgressBar getVideoProgressView();

    VideoAdView getVideoView();

    InterstitialSkipCountDownView getSkipCountDownView();

    ImageView getCloseBtnView();

    MimoTemplateScoreView getScoreView();

    ViewGroup getBottomContentView();

    /**
     * Also the view whose click a promotion ad reports to the promotion listener.
     */
    DownloadBtnView getDownloadView();

    ImageView getIconImageView();

    TextView getSummaryView();

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateMarkView getMarkView();

    TextView getDspView();

    MimoTemplateVideoTipsView getVideoTipsView();

    MimoTemplateSixElementsView getSixElementsView();
}
