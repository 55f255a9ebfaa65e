package com.miui.zeus.mimo.sdk;

// Where the ad lies on screen and where the touch of a click went down and up, in pixels.
public class ClickInfo {
    public int adX;
    public int adY;
    public int adWidth;
    public int adHeight;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
}
