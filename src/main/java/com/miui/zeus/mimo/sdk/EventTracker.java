/*
 * track reads the event's URL list on the calling thread and hands the whole list to one Runnable
 * on the worker handler, which requests each URL in turn. send opens the connection, waits for the
 * status code and then disconnects, with any IOException ending only that one request.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

// Sends an ad's events to the tracking URLs the ad carries for them, on the SDK's worker thread.
public class EventTracker {
    /**
     * Connect and read each time out after 10 seconds, so one slow URL can hold up the URLs after
     * it by about 20 seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    public void track(AdEvent event, BaseAdInfo adInfo) {
        final List<String> urls = adInfo.getTrackingUrls(event);
        // A null or empty list posts nothing to the worker.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        SdkContext.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    send(url);
                }
            }
        });
    }

    private static void send(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request and waits for the status; the body is never read.
            connection.getResponseCode();
        } catch (IOException e) {
            // a tracking request that fails is dropped
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
