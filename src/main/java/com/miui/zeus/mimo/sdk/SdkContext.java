/*
 * Process-wide static holder for the application context, a per-process random id, a main-thread
 * handler and a lazily started background handler thread. init must run before getWorkerHandler,
 * because the worker thread's name uses the stored context's package name. Later init calls keep
 * the first context and id.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public final class SdkContext {

    private static Context appContext;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workerHandler;
    private static String uuid;

    private SdkContext() {
        // prevent instantiation
    }

    public static void init(Context appContext) {
        if (SdkContext.appContext == null) {
            // Stores the application context rather than the one passed in. The cast below
            // requires it to be an Application and throws ClassCastException otherwise.
            SdkContext.appContext = appContext.getApplicationContext();
        }

        if (TextUtils.isEmpty(uuid)) {
            // Generated once per process and not persisted here, so it changes after each restart.
            uuid = UUID.randomUUID().toString();
        }
        ApplicationInitializer.init((Application) SdkContext.appContext);
    }

    public static String getUuid() {
        return uuid;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getWorkerHandler() {
        if (workerHandler == null) {
            // Checked again under the class lock so that concurrent first calls create only one
            // thread and handler.
            synchronized(SdkContext.class) {
                if (workerHandler == null) {
                    HandlerThread thread = new HandlerThread(mimo_1011.s.s.s.d(new byte[] {}, "") + appContext.getPackageName());

                    if (!thread.isAlive()) {
                        thread.start();
                    }

                    // HandlerThread.getLooper blocks until the started thread has prepared its
                    // looper, so the handler never gets a null looper here.
                    workerHandler = new Handler(thread.getLooper());
                }
            }
        }

        return workerHandler;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
