/*
 * A TextView that shows a list of tags as one line through the shared join helper.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

// The app's tags.
public class MimoTemplateMarkView extends TextView {

    public MimoTemplateMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMark(List<String> tags) {
        // A null list shows empty text, and null or empty tags inside the list are dropped by the
        // join.
        setText(tags == null ? "" : MimoTemplateAppInfoView.joinNonEmpty(tags.toArray(new String[0])));
    }
}
