/*
 * A TextView that shows two strings as one line, and holds the join helper that the mark and score
 * views also call.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

// The app's downloads and size, side by side.
public class MimoTemplateAppInfoView extends TextView {

    public MimoTemplateAppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppInfo(String totalDownloadNum, String apkSize) {
        setText(joinNonEmpty(totalDownloadNum, apkSize));
    }

    /**
     * Null and empty parts are skipped, and " | " goes only between kept parts: ("10M", "25MB")
     * gives "10M | 25MB", ("", "25MB") gives "25MB", and all empty gives an empty string.
     */
    static String joinNonEmpty(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(builder.length() == 0 ? "" : " | ").append(part);
            }
        }
        return builder.toString();
    }
}
