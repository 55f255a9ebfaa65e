/*
 * A TextView that shows a score to one decimal place, followed by a comment count.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

// The app's rating, with its number of comments where given.
public class MimoTemplateScoreView extends TextView {

    public MimoTemplateScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score, String commentNum) {
        // Locale.US keeps the decimal point a dot, so 4.5 prints "4.5"; a null or empty count
        // leaves the score alone, with no separator.
        setText(MimoTemplateAppInfoView.joinNonEmpty(String.format(Locale.US, "%.1f", score), commentNum));
    }
}
