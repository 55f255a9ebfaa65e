/*
 * Robolectric tests that drive the template video ad controller on an inflated layout: binding,
 * playback timing, the end page, a failing video, volume, skip, clicks and touch recording. setUp
 * registers a ten-second video with the shadow media player and starts a local HTTP server whose
 * /end path opens a latch. It also writes an 8 by 8 PNG to use as the icon. bind builds the ad
 * from JSON, wires a proxy listener that records every callback's name and arguments, and binds
 * the view. play then moves the paused main-looper clock so timers and playback advance.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TemplateVideoAdControllerTest {
    /**
     * The one path given media info in setUp; the failing-video test points the ad elsewhere.
     */
    private static final String VIDEO = "/ads/video.mp4";

    /**
     * The lists run in parallel: the entry at each index in both comes from the same callback,
     * which last relies on.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> callArgs = new ArrayList<>();
    /**
     * Opened by the server once the end-page tracking URL has been answered.
     */
    private final CountDownLatch tracked = new CountDownLatch(1);
    private HttpServer server;
    private String iconPath;
    private TemplateAdLayout layout;
    private TemplateVideoAdController controller;

    @Before
    public void setUp() throws IOException {
        SdkContext.init(RuntimeEnvironment.getApplication());
        // MediaInfo(10000, 0) makes the video last 10000 ms and prepare with no delay, so second
        // counts below follow from this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Port 0 lets the system pick a free port, which ad reads back to build the tracking URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/end", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends status 204 with no response body.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                // Counted down after the exchange is closed, so the latch opens only once the
                // request has been answered.
                tracked.countDown();
            }
        });
        server.start();
        // A real PNG, so the icon loader gets a file it can decode.
        File icon = File.createTempFile("icon", ".png");
        FileOutputStream out = new FileOutputStream(icon);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        iconPath = icon.getPath();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Builds the ad from single-quoted JSON. skipTime 3 allows skipping after three seconds, and
     * END_PAGE_VIEW tracking points at the local /end path. extra goes just before the closing
     * brace so tests can add keys, such as promotion or another videoLocalPath.
     */
    private BaseAdInfo ad(String extra) {
        return BaseAdInfo.fromJson("{'templateType':'TEMPLATE_8_HORIZONTAL','appDownloadAd':true,'useAppElements':true,"
                + "'skipTime':3,'videoLocalPath':'" + VIDEO + "','iconLocalPath':'" + iconPath + "',"
                + "'templateAppName':'Brand','summary':'A fine game','appRatingScore':4.5,'appCommentNum':'1200',"
                + "'totalDownloadNum':'10M','apkSize':'25MB','appTags':['Puzzle','Casual'],'adMark':'Ad',"
                + "'appName':'Game','appDeveloper':'Dev Co','appVersion':'1.2','appPrivacy':'https://example.com/privacy',"
                + "'appPermission':'https://example.com/permission','appIntroduction':'https://example.com/intro',"
                + "'trackingUrls':{'END_PAGE_VIEW':['http://127.0.0.1:" + server.getAddress().getPort() + "/end']}" + extra + "}");
    }

    /**
     * Each call gets a fresh activity and layout, then sets view, ad, background bitmap, listener
     * and end-page mode before bindTemplateView.
     */
    private void bind(boolean endPageMode, BaseAdInfo adInfo) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = (TemplateAdLayout) LayoutInflater.from(activity).inflate(R.layout.mimo_template_ad, null);
        activity.setContentView(layout);
        controller = new TemplateVideoAdController();
        controller.setTemplateView(layout);
        controller.setAdInfo(adInfo);
        controller.setBackgroundBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // A dynamic proxy implements every AdEventListener method at once; each call records its
        // name and arguments and returns null.
        controller.setListener((AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdEventListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        callArgs.add(args);
                        return null;
                    }
                }));
        controller.setEndPageMode(endPageMode);
        controller.bindTemplateView();
        // idleFor(0) runs the main-thread work that binding posted without moving the clock.
        play(0);
    }

    private void play(int ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ShadowMediaPlayer player() {
        // Reads the video view's player and media player fields directly to reach the shadow's
        // recorded state.
        return Shadow.extract(layout.getVideoView().player.mediaPlayer);
    }

    private Object[] last(String call) {
        // Fails with the recorded calls in the message if call never happened; otherwise returns
        // the arguments of its latest occurrence.
        assertTrue(calls + " has " + call, calls.contains(call));
        return callArgs.get(calls.lastIndexOf(call));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void bindFillsTheTemplateWithTheAd() throws InterruptedException {
        // Normal mode, without the end page.
        bind(false, ad(""));
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("Brand", text(layout.getBrandView()));
        assertEquals("A fine game", text(layout.getSummaryView()));
        // The score reads "4.5" alone even though the ad has a comment count.
        assertEquals("4.5", text(layout.getScoreView()));
        // The joined texts follow the shared " | " rule: download count and size, the two tags,
        // and then name, developer and version.
        assertEquals("10M | 25MB", text(layout.getAppInfoView()));
        assertEquals("Puzzle | Casual", text(layout.getMarkView()));
        assertEquals("Ad", text(layout.getDspView()));
        assertEquals("Download", text(layout.getDownloadView()));
        assertEquals("Game | Dev Co | 1.2", text(layout.getSixElementsView().getChildAt(0)));
        assertEquals(View.VISIBLE, layout.getSixElementsView().getVisibility());
        // The icon flipper holds two children.
        assertEquals(2, layout.getAppIconView().getChildCount());
        assertTrue(layout.getVideoBackgroundView().getDrawable() instanceof BitmapDrawable);
        // The icon arrives asynchronously, so this polls up to 100 times with 20 ms sleeps, about
        // two seconds in all, and runs main-thread work each time so the result can be delivered.
        for (int i = 0; i < 100 && layout.getIconImageView().getDrawable() == null; i++) {
            Thread.sleep(20);
            play(0);
        }
        assertNotNull(layout.getIconImageView().getDrawable());
        // Of all callbacks so far, the latest must be onVideoStart.
        assertEquals(Arrays.asList("onVideoStart"), calls.subList(calls.size() - 1, calls.size()));
    }

    @Test
    public void playbackMovesCountdownAndProgressThenEndPageIsShownAndTracked() throws InterruptedException {
        // In end-page mode, the close button and score stay hidden until the end page.
        bind(true, ad(""));
        assertEquals(View.GONE, layout.getCloseBtnView().getVisibility());
        assertEquals(View.GONE, layout.getScoreView().getVisibility());
        // After 1 s of the 10 s video, the countdown reads 9, skip is still hidden, and progress
        // is 10, the share 1000/10000 as a percentage.
        play(1000);
        assertEquals("9", text(layout.getSkipCountDownView().getChildAt(0)));
        assertEquals(View.GONE, layout.getSkipCountDownView().getChildAt(1).getVisibility());
        assertEquals(10, layout.getVideoProgressView().getProgress());
        // At 3.5 s the three-second skipTime has passed, so the skip view shows.
        play(2500);
        assertEquals(View.VISIBLE, layout.getSkipCountDownView().getChildAt(1).getVisibility());

        // Hiding and then showing the layout pauses and resumes playback; these must be the two
        // latest callbacks, in that order.
        layout.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
        assertEquals(Arrays.asList("onVideoPause", "onVideoResume"), calls.subList(calls.size() - 2, calls.size()));

        // Another 7 s carries playback past its 10 s end. onVideoEnd comes before onEndPageShown,
        // the player is released and the video hidden, and close and score appear. The image-video
        // container is detached.
        play(7000);
        assertTrue(calls.indexOf("onVideoEnd") < calls.indexOf("onEndPageShown"));
        assertNull(layout.getVideoView().player);
        assertEquals(View.GONE, layout.getVideoView().getVisibility());
        assertEquals(View.VISIBLE, layout.getCloseBtnView().getVisibility());
        assertEquals(View.VISIBLE, layout.getScoreView().getVisibility());
        assertNull(layout.getImageVideoContainer().getParent());
        // The tracking request finishes on the server's thread, so the test waits up to five
        // seconds for it.
        assertTrue(tracked.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aVideoThatFailsHidesItsControlsAndEndsOnTheEndPage() {
        // With the video path changed, playback fails. The volume and progress controls are
        // hidden, and the end page is shown without the clock moving past bind.
        bind(true, ad(",'videoLocalPath':'/ads/missing.mp4'"));
        assertEquals(View.GONE, layout.getVolumeBtnView().getVisibility());
        assertEquals(View.GONE, layout.getVideoProgressView().getVisibility());
        assertTrue(calls.contains("onEndPageShown"));
    }

    @Test
    public void volumeMutesAndUnmutesAndCloseStops() {
        bind(false, ad(""));
        ShadowMediaPlayer player = player();
        // The volume button starts selected, with sound on. A click mutes, setting left volume 0
        // and clearing the selection, and a second click restores volume 1.
        assertTrue(layout.getVolumeBtnView().isSelected());
        layout.getVolumeBtnView().performClick();
        assertTrue(layout.getVideoView().muted);
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertFalse(layout.getVolumeBtnView().isSelected());
        layout.getVolumeBtnView().performClick();
        assertEquals(1f, player.getLeftVolume(), 0f);
        assertTrue(layout.getVolumeBtnView().isSelected());

        // Close ends the shadow player and reports onClose with the close button as its first
        // argument.
        layout.getCloseBtnView().performClick();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertSame(layout.getCloseBtnView(), last("onClose")[0]);
    }

    @Test
    public void skipClosesOnlyWhenAllowedAndOtherwiseCountsAsAClick() {
        bind(true, ad(""));
        View skip = layout.getSkipCountDownView().getChildAt(1);
        // At 1 s skipping is not yet allowed, so a click on the skip view counts as an ad click.
        // At 4 s, past the three-second skipTime, the same click closes and hides the video.
        play(1000);
        skip.performClick();
        assertSame(skip, last("onAdClick")[0]);
        play(3000);
        skip.performClick();
        assertSame(skip, last("onClose")[0]);
        assertEquals(View.GONE, layout.getVideoView().getVisibility());
    }

    @Test
    public void clicksOnTheTemplateTipsAndLinksReachTheListener() {
        bind(false, ad(""));
        // Each of these views, including the countdown text, must report onAdClick with itself as
        // the first argument.
        for (View view : new View[] {layout.getBrandView(), layout.getSummaryView(), layout.getDownloadView(),
                layout.getVideoView(), layout.getSkipCountDownView().getChildAt(0)}) {
            view.performClick();
            assertSame(view, last("onAdClick")[0]);
        }
        // Tip children by index: 0 content, 1 elements view, 2 positive button. Inside the
        // elements view, child 2 is the permission link, which passes its URL as the second
        // argument.
        ViewGroup tips = layout.getVideoTipsView();
        tips.getChildAt(0).performClick();
        assertTrue(calls.contains("onTipsContentClick"));
        ((ViewGroup) tips.getChildAt(1)).getChildAt(2).performClick();
        assertEquals("https://example.com/permission", last("onPermissionClick")[1]);
        // The positive click is reported, then the tip dismisses itself, notifies the dismiss
        // callback and becomes GONE.
        tips.getChildAt(2).performClick();
        assertTrue(calls.contains("onTipsPositiveClick"));
        assertTrue(calls.contains("onVideoTipsDismiss"));
        assertEquals(View.GONE, tips.getVisibility());
        // The template's own elements view still works after the tip is gone: child 1 privacy and
        // child 3 introduction each pass their stored URL.
        layout.getSixElementsView().getChildAt(1).performClick();
        assertEquals("https://example.com/privacy", last("onPrivacyClick")[1]);
        layout.getSixElementsView().getChildAt(3).performClick();
        assertEquals("https://example.com/intro", last("onIntroductionClick")[1]);
    }

    @Test
    public void thePromotionViewsClickCarriesTheRecordedTouch() {
        // With promotion set, the download view's click must carry the touch recorded on the
        // layout.
        bind(false, ad(",'promotion':true"));
        View download = layout.getDownloadView();
        int[] at = new int[2];
        download.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // DOWN lands 5 and 6 pixels inside the button's window position and UP lands 7 and 8
        // inside; both are sent through the root view so the whole window path handles them.
        layout.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 6, 0));
        layout.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 7, at[1] + 8, 0));
        // The view posts its click on ACTION_UP, and play(0) runs it.
        play(0);
        ClickInfo info = (ClickInfo) last("onAdClick")[1];
        assertSame(download, last("onAdClick")[0]);
        // The recorded info keeps the DOWN y, the UP x and the layout's width.
        assertEquals(at[1] + 6, info.downY);
        assertEquals(at[0] + 7, info.upX);
        assertEquals(layout.getWidth(), info.adWidth);
    }
}
