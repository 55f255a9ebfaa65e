/*
 * Gives ad code the views of an ad template, namely the icon flipper, brand views, video
 * background and touch-recording container, plus the icon rounding radius and the screen
 * orientation.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;

public interface AdViewContainer {
    ViewFlipper getAppIconView();

    int getAppIconRoundingRadius();

    int getOrientation();

    EventRecordRelativeLayout getAdContainer();

    View getRecyclerMatchView();

    ViewGroup getBrandContainerView();

    TextView getBrandView();

    ImageView getVideoBackgroundView();

    void setScreenOrientation(int orientation);
}
