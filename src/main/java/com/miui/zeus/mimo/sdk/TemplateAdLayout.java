/*
 * Looks up each child view by id once in initViews and hands them out through the TemplateView
 * getters, which do no lookups of their own. setVisible switches between VISIBLE and INVISIBLE.
 * bindAdInfo acts only for promotion ads, routing the download button's clicks to whatever
 * PromotionClickListener is set at click time. Any id missing from the inflated layout leaves its
 * field null, and its getter returns null.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

// The video ad template, inflated from R.layout.mimo_template_ad; for a promotion ad the download button is the promotion view.
public class TemplateAdLayout extends BaseAdLayout implements TemplateView {
    /**
     * Every view field is null until initViews runs.
     */
    private ViewFlipper appIconView;
    private LinearLayout brandContainerView;
    private TextView brandView;
    private ImageView videoBackgroundView;
    private ViewGroup imageVideoContainer;
    private ImageView volumeBtnView;
    private ProgressBar videoProgressView;
    private VideoAdView videoView;
    private InterstitialSkipCountDownView skipCountDownView;
    private ImageView closeBtnView;
    private MimoTemplateScoreView scoreView;
    private ViewGroup bottomContentView;
    private DownloadBtnView downloadView;
    private ImageView iconImageView;
    private TextView summaryView;
    private MimoTemplateAppInfoView appInfoView;
    private MimoTemplateMarkView markView;
    private TextView dspView;
    private MimoTemplateVideoTipsView videoTipsView;
    private MimoTemplateSixElementsView sixElementsView;
    /**
     * Read only when the promotion button is clicked, so a listener set after bindAdInfo still
     * takes effect.
     */
    private InterstitialPromotionController.PromotionClickListener promotionClickListener;

    /**
     * The constructor leaves the view fields to initViews.
     */
    public TemplateAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the layout's children exist, as findViewById only finds views already in the
     * tree.
     */
    @Override
    public void initViews() {
        appIconView = findViewById(R.id.mimo_app_icon);
        brandContainerView = findViewById(R.id.mimo_brand_container);
        brandView = findViewById(R.id.mimo_brand);
        videoBackgroundView = findViewById(R.id.mimo_video_background);
        imageVideoContainer = findViewById(R.id.mimo_image_video_container);
        volumeBtnView = findViewById(R.id.mimo_volume);
        videoProgressView = findViewById(R.id.mimo_video_progress);
        // The element with id mimo_video must be a VideoAdView; the generic findViewById result is
        // cast on assignment and throws ClassCastException otherwise.
        videoView = findViewById(R.id.mimo_video);
        skipCountDownView = findViewById(R.id.mimo_skip_count_down);
        closeBtnView = findViewById(R.id.mimo_close);
        scoreView = findViewById(R.id.mimo_score);
        bottomContentView = findViewById(R.id.mimo_bottom_content);
        // This is the button whose click bindAdInfo takes over for promotion ads.
        downloadView = findViewById(R.id.mimo_download);
        iconImageView = findViewById(R.id.mimo_icon);
        summaryView = findViewById(R.id.mimo_summary);
        appInfoView = findViewById(R.id.mimo_app_info);
        markView = findViewById(R.id.mimo_mark);
        dspView = findViewById(R.id.mimo_dsp);
        videoTipsView = findViewById(R.id.mimo_video_tips);
        sixElementsView = findViewById(R.id.mimo_six_elements);
    }

    /**
     * INVISIBLE rather than GONE keeps the template's space in its parent while hidden.
     */
    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setOnPromotionViewClickListener(InterstitialPromotionController.PromotionClickListener listener) {
        this.promotionClickListener = listener;
    }

    /**
     * For an ad that is not a promotion ad nothing changes, and the download button keeps whatever
     * click listener it had.
     */
    @Override
    public void bindAdInfo(BaseAdInfo adInfo) {
        // isPromotionAd is false for a null adInfo, so a null ad passes through with no effect.
        if (InterstitialPromotionController.isPromotionAd(adInfo)) {
            downloadView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the click is dropped.
                    if (promotionClickListener != null) {
                        // The touch position comes from the inherited getClickInfo, read at the
                        // moment of the click.
                        promotionClickListener.onPromotionClick(view, getClickInfo());
                    }
                }
            });
        }
    }

    /**
     * The getters return the fields as initViews found them.
     */
    @Override
    public ViewFlipper getAppIconView() {
        return appIconView;
    }

    /**
     * The return type narrows the interface's ViewGroup to LinearLayout, which a Java override may
     * do.
     */
    @Override
    public LinearLayout getBrandContainerView() {
        return brandContainerView;
    }

    @Override
    public TextView getBrandView() {
        return brandView;
    }

    @Override
    public ImageView getVideoBackgroundView() {
        return videoBackgroundView;
    }

    @Override
    public ViewGroup getImageVideoContainer() {
        return imageVideoContainer;
    }

    @Override
    public ImageView getVolumeBtnView() {
        return volumeBtnView;
    }

    @Override
    public ProgressBar getVideoProgressView() {
        return videoProgressView;
    }

    /**
     * The VideoAdView through which playback of the ad is driven.
     */
    @Override
    public VideoAdView getVideoView() {
        return videoView;
    }

    @Override
    public InterstitialSkipCountDownView getSkipCountDownView() {
        return skipCountDownView;
    }

    @Override
    public ImageView getCloseBtnView() {
        return closeBtnView;
    }

    @Override
    public MimoTemplateScoreView getScoreView() {
        return scoreView;
    }

    @Override
    public ViewGroup getBottomContentView() {
        return bottomContentView;
    }

    /**
     * The same button whose click bindAdInfo may route to the promotion listener.
     */
    @Override
    public DownloadBtnView getDownloadView() {
        return downloadView;
    }

    @Override
    public ImageView getIconImageView() {
        return iconImageView;
    }

    @Override
    public TextView getSummaryView() {
        return summaryView;
    }

    @Override
    public MimoTemplateAppInfoView getAppInfoView() {
        return appInfoView;
    }

    @Override
    public MimoTemplateMarkView getMarkView() {
        return markView;
    }

    @Override
    public TextView getDspView() {
        return dspView;
    }

    @Override
    public MimoTemplateVideoTipsView getVideoTipsView() {
        return videoTipsView;
    }

    @Override
    public MimoTemplateSixElementsView getSixElementsView() {
        return sixElementsView;
    }
}
