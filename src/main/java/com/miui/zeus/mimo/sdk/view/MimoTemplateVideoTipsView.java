/*
 * A vertical LinearLayout with four children in order: a summary text, an elements view, a
 * positive button text and a negative button text. setAdInfo fills the summary and the elements
 * from an ad, always laying the elements out in a row. setOnItemClickListener sends clicks from
 * all parts to one listener, which also gets the link clicks because it extends the elements
 * listener. A click on either button is reported first; the view then hides itself and notifies
 * the dismiss listener.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.R;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

// A tip over the video about the ad's app; either of its buttons dismisses it.
public class MimoTemplateVideoTipsView extends LinearLayout {
    private final TextView contentView;
    private final MimoTemplateSixElementsView elementsView;
    private final TextView positiveView;
    private final TextView negativeView;
    /**
     * Null until setOnDismissListener is called; dismiss checks it before use.
     */
    private VideoTipsDismissListener dismissListener;

    public MimoTemplateVideoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        // Built with null attributes; its constructor adds its own four children.
        elementsView = new MimoTemplateSixElementsView(context, null);
        positiveView = new TextView(context);
        positiveView.setText(R.string.mimo_tips_positive);
        negativeView = new TextView(context);
        negativeView.setText(R.string.mimo_tips_negative);
        // The order of these calls sets child indices 0 to 3, which callers use to reach the
        // parts.
        addView(contentView);
        addView(elementsView);
        addView(positiveView);
        addView(negativeView);
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        contentView.setText(adInfo.getSummary());
        elementsView.setAppElements(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(),
                adInfo.getAppPrivacy(), adInfo.getAppPermission(), adInfo.getAppIntroduction(), true);
    }

    /**
     * May be set before or after the click listener, since dismiss reads the field only when a
     * button is clicked.
     */
    public void setOnDismissListener(VideoTipsDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The elements view gets the same listener object, so link clicks and tip clicks reach one
     * place. The listener must not be null, because each click calls it without a check.
     */
    public void setOnItemClickListener(final VideoTipsClickListener listener) {
        elementsView.setOnItemClickListener(listener);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContentClick(view);
            }
        });
        positiveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported while the view is still visible; the dismiss follows.
                listener.onPositiveClick(view);
                dismiss();
            }
        });
        negativeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNegativeClick(view);
                dismiss();
            }
        });
    }

    /**
     * GONE frees the space the tip took in its parent, and the listener is skipped when none was
     * set.
     */
    private void dismiss() {
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface VideoTipsDismissListener {
        void onDismiss();
    }

    public interface VideoTipsClickListener extends MimoTemplateSixElementsView.SixElementsClickListener {
        void onPositiveClick(View view);

        void onNegativeClick(View view);

        void onContentClick(View view);
    }
}
