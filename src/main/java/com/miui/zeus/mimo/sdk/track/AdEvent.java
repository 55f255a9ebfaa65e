/*
 * Events an ad can carry tracking URLs for, looked up by constant name.
 */
package com.miui.zeus.mimo.sdk.track;

public enum AdEvent {
    END_PAGE_VIEW
}
