/*
 * Fills a TemplateView's child views from a BaseAdInfo for a video ad, routes their clicks to an
 * AdEventListener and reacts to playback callbacks from the video view. Callers set the template
 * view, ad info, background bitmap, listener and end-page mode before bindTemplateView, which
 * reads them once to choose looping and initial visibility. Each progress callback stores the
 * position and duration that isSkipAvailable uses to pick the skip button or the countdown. In
 * end-page mode, completion runs onVideoFinished, then onPlaybackEnded, which stops the video,
 * calls resetViews to show the static end page and tracks END_PAGE_VIEW.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppIconView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

public class TemplateVideoAdController implements VideoAdView.VideoAdListener, VideoPlayer.VideoStateListener {
    /**
     * Delay in milliseconds between flips of the app icon flipper.
     */
    private static final int ICON_FLIP_INTERVAL_MS = 3000;

    private ViewGroup adContainer;
    private ImageView volumeBtnView;
    private ProgressBar videoProgressView;
    private InterstitialTemplateType templateType;
    private BaseAdInfo adInfo;
    private ViewGroup bottomContentView;
    private VideoAdView videoView;
    private ImageView videoBackgroundView;
    private ViewGroup imageVideoContainer;
    private ImageView closeBtnView;
    private DownloadBtnView downloadBtnView;
    private MimoTemplateScoreView scoreView;
    private InterstitialSkipCountDownView skipCountDownView;
    private AdEventListener listener;
    private TemplateView templateView;
    private ViewFlipper appIconFlipper;
    private Bitmap backgroundBitmap;
    /**
     * Last playback position and total length in milliseconds, written by onPlaybackProgress and
     * read by isSkipAvailable.
     */
    private long currentPositionMs;
    private long durationMs;

    /**
     * Decides whether the video loops, which views start hidden and whether completion and skip
     * are acted on; bindTemplateView reads it once, the callbacks read it live.
     */
    private boolean endPageMode;
    private final EventTracker eventTracker = new EventTracker();

    private boolean isSkipAvailable() {
        if (!endPageMode) {
            return false;
        }
        // Skipping is never offered outside end-page mode; inside it, the ad info decides from the
        // current position and duration.
        return adInfo != null && adInfo.isShowSkipButton(currentPositionMs, durationMs);
    }

    private void onVideoFinished() {
        if (listener != null) {
            listener.onVideoEnd();
        }
        if (videoProgressView != null) {
            // Sets the bar to full, since the last progress tick can arrive before the true end.
            videoProgressView.setProgress(100);
        }
        onPlaybackEnded();
    }

    private void onPlaybackEnded() {
        // Acts only in end-page mode. The order is stop playback, notify the listener, swap to the
        // end-page views, then record the view event.
        if (videoView != null && endPageMode) {
            videoView.stopPlayback();
            if (listener != null) {
                listener.onEndPageShown();
            }
            resetViews();
            eventTracker.track(AdEvent.END_PAGE_VIEW, adInfo);
        }
    }

    public void bindTemplateView() {
        // Binds nothing unless both the ad info and the template view have been set.
        if (adInfo != null && templateView != null) {
            // The template stays hidden until the posted runnable below has bound the ad info,
            // which happens after the rest of this method.
            templateView.setVisible(false);
            templateView.setOnPromotionViewClickListener(new InterstitialPromotionController.PromotionClickListener() {
                @Override
                public void onPromotionClick(View view, ClickInfo clickInfo) {
                    if (listener != null) {
                        listener.onAdClick(view, clickInfo);
                    }
                }
            });

            this.templateType = InterstitialTemplateType.typeOf(adInfo);

            imageVideoContainer = templateView.getImageVideoContainer();
            adContainer = templateView.getAdContainer();

            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the runnable runs later, and setTemplateView may have
                    // replaced the field by then.
                    if (templateView != null) {
                        templateView.bindAdInfo(adInfo);
                        templateView.setVisible(true);
                    }
                }
            });

            volumeBtnView = templateView.getVolumeBtnView();
            if (volumeBtnView != null) {
                volumeBtnView.setVisibility(View.VISIBLE);
            }

            videoProgressView = templateView.getVideoProgressView();
            if (videoProgressView != null) {
                videoProgressView.setVisibility(View.VISIBLE);
            }

            videoView = templateView.getVideoView();
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setTemplateVideoListener(this);
                videoView.setOnVideoAdListener(this);
                // Loops only outside end-page mode; in end-page mode the video plays once, so the
                // completion callbacks lead to the end page.
                videoView.setLooping(!endPageMode);
                videoView.setAdInfo(adInfo);
            }

            skipCountDownView = templateView.getSkipCountDownView();
            if (skipCountDownView != null) {
                // Starts hidden; onPlaybackProgress makes it visible with the first progress tick.
                skipCountDownView.setVisibility(View.GONE);

                skipCountDownView.setOnItemClickListener(new InterstitialSkipCountDownView.SkipCountDownClickListener() {
                    @Override
                    public void onCountDownClick(View view) {
                        createClickListener().onClick(view);
                    }

                    @Override
                    public void onSkipClick(View view) {
                        // While skipping is not available, a tap on the skip area counts as an ad
                        // click with no click info.
                        if (isSkipAvailable()) {
                            skipVideo(view);
                        } else if (listener != null) {
                            listener.onAdClick(view, null);
                        }
                    }
                });
            }

            closeBtnView = templateView.getCloseBtnView();
            if (closeBtnView != null) {
                if (AndroidUtils.isDarkMode(closeBtnView.getContext())) {
                    closeBtnView.setImageBitmap(BitmapFactory.decodeResource(closeBtnView.getContext().getResources(), ResourceIds.getId(mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""))));
                }
                // In end-page mode the close button, the score and the background start hidden;
                // resetViews shows them again when playback ends.
                closeBtnView.setVisibility(endPageMode ? View.GONE : View.VISIBLE);
            }

            scoreView = templateView.getScoreView();
            if (scoreView != null) {
                // The score view is set again further down through a local variable of the same
                // name, and those settings replace the ones here.
                scoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
                scoreView.setVisibility(endPageMode ? View.GONE : View.VISIBLE);
            }

            videoBackgroundView = templateView.getVideoBackgroundView();
            if (videoBackgroundView != null) {
                videoBackgroundView.setImageBitmap(backgroundBitmap);
                // INVISIBLE rather than GONE keeps the background's layout space while it is
                // hidden.
                videoBackgroundView.setVisibility(endPageMode ? View.INVISIBLE : View.VISIBLE);
            }

            bottomContentView = templateView.getBottomContentView();
            if (bottomContentView != null) {
                bottomContentView.setVisibility(View.VISIBLE);
                // Posted so the slide-in starts after the view has been laid out, since the
                // animation moves it by a fraction of its own height.
                bottomContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateIn(bottomContentView);
                    }
                });
            }

            appIconFlipper = templateView.getAppIconView();
            if (appIconFlipper != null) {
                // true starts flipping unless the ad is a promotion ad.
                bindAppIcons(appIconFlipper, templateView.getAppIconRoundingRadius(), true, createClickListener());
            }

            downloadBtnView = templateView.getDownloadView();
            if (downloadBtnView != null) {
                downloadBtnView.bindAdInfo(adInfo, false, true);
                downloadBtnView.setBringToFront(InterstitialPromotionController.isPromotionAd(adInfo));
                if (listener != null) {
                    listener.bindDownloadView(downloadBtnView);
                }
            }

            ImageView iconImageView = templateView.getIconImageView();
            if (iconImageView != null) {
                bindIcon(iconImageView, templateView.getAppIconRoundingRadius(), createClickListener());
            }

            TextView brandView = templateView.getBrandView();
            if (brandView != null) {
                // TextUtils.isEmpty is true for null as well as for an empty string, so a missing
                // app name hides the brand view.
                brandView.setVisibility(TextUtils.isEmpty(adInfo.getTemplateAppName()) ? View.GONE : View.VISIBLE);
                brandView.setTag(adInfo.getTemplateAppName());
                brandView.setText(adInfo.getTemplateAppName());
            }

            TextView summaryView = templateView.getSummaryView();
            if (summaryView != null) {
                summaryView.setVisibility(TextUtils.isEmpty(adInfo.getSummary()) ? View.GONE : View.VISIBLE);
                summaryView.setText(adInfo.getSummary());
            }

            MimoTemplateAppInfoView appInfoView = templateView.getAppInfoView();
            if (appInfoView != null) {
                appInfoView.setAppInfo(adInfo.getTotalDownloadNum(), adInfo.getApkSize());
            }

            MimoTemplateMarkView markView = templateView.getMarkView();
            if (markView != null) {
                markView.setMark(adInfo.getAppTags());
            }

            MimoTemplateScoreView scoreView = templateView.getScoreView();
            if (scoreView != null) {
                // The horizontal type 8 template shows the rating without a comment count.
                if (templateType == InterstitialTemplateType.TEMPLATE_8_HORIZONTAL) {
                    scoreView.setScore(adInfo.getAppRatingScore(), null);
                } else {
                    scoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
                }
                if (InterstitialTemplateType.isXenomorphType(adInfo) && !adInfo.isAppDownloadAd()) {
                    // 异形模板的非应用下载广告不显示分数
                    scoreView.setVisibility(View.GONE);
                } else {
                    scoreView.setVisibility(endPageMode ? View.GONE : View.VISIBLE);
                }
            }

            TextView dspView = templateView.getDspView();
            if (dspView != null) {
                dspView.setText(adInfo.getAdMarkSpannable());
            }

            MimoTemplateVideoTipsView videoTipsView = templateView.getVideoTipsView();
            if (videoTipsView != null) {
                videoTipsView.setAdInfo(adInfo);
                videoTipsView.setOnDismissListener(new MimoTemplateVideoTipsView.VideoTipsDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (listener != null) {
                            listener.onVideoTipsDismiss();
                        }
                    }
                });
                videoTipsView.setOnItemClickListener(new MimoTemplateVideoTipsView.VideoTipsClickListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        if (listener != null) {
                            listener.onTipsPositiveClick(view);
                        }
                    }

                    @Override
                    public void onNegativeClick(View view) {
                        if (listener != null) {
                            listener.onTipsNegativeClick(view);
                        }
                    }

                    @Override
                    public void onContentClick(View view) {
                        if (listener != null) {
                            listener.onTipsContentClick(view);
                        }
                    }

                    @Override
                    public void onPrivacyClick(View view, String url) {
                        if (listener != null) {
                            listener.onPrivacyClick(view, url);
                        }
                    }

                    @Override
                    public void onPermissionClick(View view, String url) {
                        if (listener != null) {
                            listener.onPermissionClick(view, url);
                        }
                    }

                    @Override
                    public void onIntroductionClick(View view, String url) {
                        if (listener != null) {
                            listener.onIntroductionClick(view, url);
                        }
                    }
                });
            }

            MimoTemplateSixElementsView sixElementsView = templateView.getSixElementsView();
            if (sixElementsView != null) {
                sixElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                sixElementsView.setAppElements(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(),
                        adInfo.getAppPrivacy(), adInfo.getAppPermission(), adInfo.getAppIntroduction(),
                        !InterstitialTemplateType.isXenomorphType(adInfo));
                sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.SixElementsClickListener() {
                    @Override
                    public void onPrivacyClick(View view, String url) {
                        if (listener != null) {
                            listener.onPrivacyClick(view, url);
                        }
                    }

                    @Override
                    public void onPermissionClick(View view, String url) {
                        if (listener != null) {
                            listener.onPermissionClick(view, url);
                        }
                    }

                    @Override
                    public void onIntroductionClick(View view, String url) {
                        if (listener != null) {
                            listener.onIntroductionClick(view, url);
                        }
                    }
                });
            }

            // Playback is stopped before the listener hears of the close.
            bindClick(this.closeBtnView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    if (listener != null) {
                        listener.onClose(view);
                    }
                }
            });
            bindClick(volumeBtnView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoView != null) {
                        // Toggles against the view's current mute state; setMuted updates both the
                        // player and the button.
                        setMuted(!videoView.muted);
                    }
                }
            });
            // Each of these views gets its own listener that reports an ad click with no click
            // info; bindClick skips views the template lacks. The listener set on the flipper in
            // bindAppIcons is replaced here by one that does the same.
            bindClick(videoBackgroundView, createClickListener());
            bindClick(imageVideoContainer, createClickListener());
            bindClick(adContainer, createClickListener());
            bindClick(templateView.getBottomContentView(), createClickListener());
            bindClick(downloadBtnView, createClickListener());
            bindClick(appIconFlipper, createClickListener());
            bindClick(brandView, createClickListener());
            bindClick(summaryView, createClickListener());
            bindClick(dspView, createClickListener());
        }
    }

    @Override
    public void onPlayComplete() {
        // Ignored while looping; in end-page mode this callback and onVideoEnd each lead to
        // onVideoFinished.
        if (endPageMode) {
            onVideoFinished();
        }
    }

    @Override
    public void onVideoEnd() {
        if (endPageMode) {
            onVideoFinished();
        }
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onVideoBufferStart() {
    }

    @Override
    public void onVideoBufferEnd() {
    }

    @Override
    public void onVideoClicked(View view) {
        if (listener != null) {
            listener.onAdClick(view, null);
        }
    }

    @Override
    public void onVideoPause() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    @Override
    public void onVideoStart() {
        // Clears the stored position so a fresh start is not judged by the previous play's
        // position when deciding on skip.
        currentPositionMs = 0;
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    private void skipVideo(View view) {
        if (videoView != null) {
            // The video is stopped and removed from the layout before the listener is told to
            // close.
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onClose(view);
        }
    }

    private void resetViews() {
        // false stops flipping; the icons are rebuilt with the same click behaviour. templateView
        // is read without a null check, so this relies on bindTemplateView having run.
        bindAppIcons(appIconFlipper, templateView.getAppIconRoundingRadius(), false, createClickListener());

        if (listener != null && downloadBtnView != null) {
            listener.bindDownloadView(downloadBtnView);
        }

        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }

        if (volumeBtnView != null) {
            volumeBtnView.setVisibility(View.GONE);
        }

        if (skipCountDownView != null) {
            skipCountDownView.setVisibility(View.GONE);
        }

        if (closeBtnView != null) {
            closeBtnView.setVisibility(View.VISIBLE);
        }
        if (scoreView != null) {
            scoreView.setVisibility(View.VISIBLE);
        }
        if (videoBackgroundView != null) {
            videoBackgroundView.setVisibility(View.VISIBLE);
        }
        if (adContainer != null && imageVideoContainer != null) {
            // Takes the image and video area out of the ad container for the end page.
            adContainer.removeView(imageVideoContainer);
        }
        if (bottomContentView != null) {
            // Cancels a slide-in that may still be running before forcing the view visible.
            bottomContentView.clearAnimation();
            bottomContentView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClick(view, null);
                }
            }
        };
    }

    /**
     * Has to be set before bindTemplateView to affect looping and initial visibility.
     */
    public void setEndPageMode(boolean endPageMode) {
        this.endPageMode = endPageMode;
    }

    @Override
    public void hideVolumeAndProgress() {
        if (volumeBtnView != null) {
            volumeBtnView.setVisibility(View.GONE);
        }
        if (videoProgressView != null) {
            videoProgressView.setVisibility(View.GONE);
        }
    }

    private void animateIn(View view) {
        // Slides the view up from one full height of itself below its place to its place, over 330
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(330L);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.setVisibility(View.VISIBLE);
        view.startAnimation(translateAnimation);
    }

    public void setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
    }

    public void setAdInfo(BaseAdInfo baseAdInfo) {
        this.adInfo = baseAdInfo;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    public void setListener(AdEventListener adEventListener) {
        this.listener = adEventListener;
    }

    @Override
    public void onViewClicked(View view) {
        if (listener != null) {
            listener.onViewClick(view);
        }
    }

    @Override
    public void onMuteToggled(boolean muted) {
        setMuted(muted);
    }

    /**
     * The volume button is selected while sound is on, so its state is the opposite of muted.
     */
    public void setMuted(boolean muted) {
        if (videoView != null) {
            videoView.setMute(muted);
        }
        if (volumeBtnView != null) {
            volumeBtnView.setSelected(!muted);
        }
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        setMuted(isMute);
    }

    @Override
    public void onPlaybackProgress(int currentTimeMs, int totalTimeMs) {
        currentPositionMs = currentTimeMs;
        this.durationMs = totalTimeMs;
        // Negative remainders are clamped to 0. Example: total 15000, current 12400 gives 2600 ms,
        // 2.6 s, rounded to "3".
        double remainingMs = Math.max(totalTimeMs - currentTimeMs, 0);
        String countdownText = String.valueOf(Math.round(remainingMs / 1000.0));
        if (skipCountDownView != null) {
            // Chosen again on every tick, so the countdown turns into a skip button once
            // isSkipAvailable becomes true.
            if (isSkipAvailable()) {
                skipCountDownView.showSkipButton();
            } else {
                skipCountDownView.showCountDown();
            }
            skipCountDownView.setCountDown(countdownText);
            skipCountDownView.setVisibility(View.VISIBLE);
        }
        if (videoProgressView != null) {
            // Integer percent, truncated: 12400 * 100 / 15000 gives 82. A totalTimeMs of 0 throws
            // ArithmeticException, and currentTimeMs above 21474836 overflows when multiplied by
            // 100.
            videoProgressView.setProgress(currentTimeMs * 100 / totalTimeMs);
        }
    }

    private void bindClick(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    public void bindAppIcons(ViewFlipper flipper, int radius, boolean isStart, View.OnClickListener clickListener) {
        if (flipper != null) {
            flipper.setOnClickListener(clickListener);
            flipper.removeAllViews();
            // Adds two identical icon views, so the flipper alternates between two copies of the
            // same icon.
            for (int i = 0; i < 2; i++) {
                MimoTemplateAppIconView iconView = MimoTemplateAppIconView.create(flipper);
                // Reads adInfo without a null check, so the ad info has to be set before this
                // public method is called.
                iconView.setIcon(adInfo.getIconLocalPath(), radius);
                flipper.addView(iconView);
            }
            if (isStart && !InterstitialPromotionController.isPromotionAd(adInfo)) {
                flipper.setFlipInterval(ICON_FLIP_INTERVAL_MS);
                flipper.startFlipping();
            } else {
                flipper.stopFlipping();
            }
        }
    }

    public void bindIcon(ImageView imageView, int radius, View.OnClickListener clickListener) {
        if (imageView == null) {
            return;
        }
        // Only app download ads show the icon; Glide loads it from the local path with rounded
        // corners and uses resource drawables looked up by name as placeholder and error image.
        if (adInfo.isAppDownloadAd()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setOnClickListener(clickListener);
            Glide.with(imageView.getContext()).load(adInfo.getIconLocalPath()).error(ResourceIds.getId(mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""))).placeholder(ResourceIds.getId(mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""))).transform(new RoundedCorners(radius)).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

}
