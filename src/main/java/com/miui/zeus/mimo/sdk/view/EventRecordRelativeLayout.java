/*
 * Notes the raw screen coordinates of each down and up touch as events pass through
 * dispatchTouchEvent, before any child sees them. getClickInfo pairs the last recorded points with
 * the layout's screen position and size. The points stay until the next touch, so a call before
 * any touch reports zeros for them.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.ClickInfo;

// Records where the last touch went down and up, for the ClickInfo of a click.
public class EventRecordRelativeLayout extends RelativeLayout {

    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recording comes before super, so the points are kept even when a child consumes the
        // event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are screen-based, matching getLocationOnScreen in getClickInfo; the
            // int cast drops fractions.
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds a new ClickInfo on each call; the layout's position is read at call time, so a layout
     * that moved since the touch reports its new place.
     */
    public ClickInfo getClickInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        ClickInfo info = new ClickInfo();
        info.adX = location[0];
        info.adY = location[1];
        info.adWidth = getWidth();
        info.adHeight = getHeight();
        info.downX = downX;
        info.downY = downY;
        info.upX = upX;
        info.upY = upY;
        return info;
    }
}
