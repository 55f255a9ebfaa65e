/*
 * Converts between dp and pixels using the display density, and reads whether the night UI mode is
 * on.
 */
package com.miui.zeus.mimo.sdk.utils.android;

import android.content.Context;
import android.content.res.Configuration;

public final class AndroidUtils {

    private AndroidUtils() {
        // prevent instantiation
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits, so UI_MODE_NIGHT_UNDEFINED counts as not dark.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
