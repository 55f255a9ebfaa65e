package com.miui.zeus.mimo.sdk;

import android.content.Context;

public final class ResourceIds {

    private ResourceIds() {
        // prevent instantiation
    }

    // a drawable of the app's package by name, 0 where there is none
    public static int getId(String name) {
        Context context = SdkContext.getAppContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
