/*
 * Builds two white TextViews in code inside a translucent dark frame and shows one at a time: a
 * countdown text supplied by the caller, or the skip label. It starts in countdown mode, and
 * showSkipButton and showCountDown switch between the two. A click on either text goes to its own
 * method of one listener.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.R;

// Shows the seconds left of the video, or a skip button in their place.
public class InterstitialSkipCountDownView extends FrameLayout {
    private final TextView countDownView;
    private final TextView skipView;

    public InterstitialSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB 0x99000000 is black at alpha 0x99, about 60 percent opaque.
        setBackgroundColor(0x99000000);
        countDownView = new TextView(context);
        skipView = new TextView(context);
        skipView.setText(R.string.mimo_skip);
        countDownView.setTextColor(Color.WHITE);
        skipView.setTextColor(Color.WHITE);
        addView(countDownView);
        addView(skipView);
        showCountDown();
    }

    /**
     * The text is shown as given; the caller formats the seconds.
     */
    public void setCountDown(String countDown) {
        countDownView.setText(countDown);
    }

    public void showCountDown() {
        // GONE, not INVISIBLE, so the hidden text takes no space in the frame.
        countDownView.setVisibility(VISIBLE);
        skipView.setVisibility(GONE);
    }

    public void showSkipButton() {
        countDownView.setVisibility(GONE);
        skipView.setVisibility(VISIBLE);
    }

    /**
     * Replaces both click listeners; each click calls the listener with no null check, so it must
     * be non-null.
     */
    public void setOnItemClickListener(final SkipCountDownClickListener listener) {
        countDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCountDownClick(view);
            }
        });
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSkipClick(view);
            }
        });
    }

    public interface SkipCountDownClickListener {
        void onCountDownClick(View view);

        void onSkipClick(View view);
    }
}
