/*
 * Keeps the first Application passed to init and ignores every later call; the class lock makes
 * concurrent first calls settle on one value.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

final class ApplicationInitializer {

    private static Application application;

    private ApplicationInitializer() {
        // prevent instantiation
    }

    static synchronized void init(Application app) {
        if (application == null) {
            application = app;
        }
    }
}
