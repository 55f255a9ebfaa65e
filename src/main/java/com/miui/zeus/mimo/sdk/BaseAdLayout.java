/*
 * Abstract base for ad views laid out as an event-recording relative layout. Subclasses supply the
 * child views through the container getters and create them in initViews. After inflation it calls
 * initViews, then on Lollipop and later clips the app icon flipper to a rounded outline. Each
 * measure pass may shrink the brand text view to the width of the string in its tag.
 * setScreenOrientation stores the orientation and resizes the video background to fill the height
 * in landscape, or the width otherwise.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;

public abstract class BaseAdLayout extends EventRecordRelativeLayout implements AdViewContainer {

    /**
     * Last value passed to setScreenOrientation, returned unchanged by getOrientation; it holds
     * its default until that call is made.
     */
    public int orientation;

    public BaseAdLayout(Context context) {
        super(context);
    }

    public BaseAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Width in pixels at which the view's own paint would draw the text; 0 when there is no view
     * or paint.
     */
    private float measureTextWidth(TextView textView, String text) {
        if (textView == null) {
            return 0.0f;
        }

        TextPaint paint = textView.getPaint();
        if (paint == null) {
            return 0.0f;
        }

        return paint.measureText(text);
    }

    /**
     * Outline providers and setClipToOutline need API 21, so onFinishInflate calls this only from
     * Lollipop on; it does nothing when the subclass returns no icon view.
     */
    public void applyAppIconOutline() {
        ViewFlipper appIcon = getAppIconView();
        if (appIcon != null) {
            appIcon.setOutlineProvider(new RoundedOutlineProvider(getAppIconRoundingRadius()));
            appIcon.setClipToOutline(true);
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        // 15.3 dp converted for the current density, for example roughly 46 px at density 3.0,
        // depending on how dp2px rounds.
        return AndroidUtils.dp2px(getContext(), 15.3f);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        return this;
    }

    /**
     * The base layout offers no view for recycler matching; subclasses may override this.
     */
    @Override
    public View getRecyclerMatchView() {
        return null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Runs after super so the inflated children already exist when subclasses look them up.
        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAppIconOutline();
        }
    }

    public abstract void initViews();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first so the brand view's measured width is known before it is
        // compared below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getBrandContainerView() == null) {
            return;
        }

        TextView brandView = getBrandView();
        if (brandView == null) {
            return;
        }

        // The tag carries the full brand text; if it is absent or not a String, the layout is left
        // as measured.
        Object tag = brandView.getTag();
        if (!(tag instanceof String)) {
            return;
        }

        float textWidth = measureTextWidth(brandView, (String) tag);
        // The cast requires the brand view's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams textViewLp = (LinearLayout.LayoutParams) brandView.getLayoutParams();
        int textViewMeasuredWidth = brandView.getMeasuredWidth();
        // Example: the text measures 80 px and the view is measured at 120 px, so the width
        // becomes 80 and the weight 0, and the view stops stretching. If the text is wider, the
        // weighted params stay and the text can be cut off.
        if (textWidth < textViewMeasuredWidth) {
            textViewLp.width = (int) textWidth;
            textViewLp.weight = 0.0f;
        }

        // Applied even when unchanged, which requests another layout pass.
        brandView.setLayoutParams(textViewLp);

    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;

        ImageView videoBackground = getVideoBackgroundView();
        if (videoBackground != null) {
            ViewGroup.LayoutParams videoBackgroundLp = videoBackground.getLayoutParams();
            // Landscape makes the video background fill the height with content width; any other
            // value is handled as portrait.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoBackgroundLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoBackgroundLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                videoBackgroundLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoBackgroundLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            videoBackground.setLayoutParams(videoBackgroundLp);
        }

    }
}
