/*
 * Robolectric tests of SDK helpers: setup of the shared context, network-state queries, the
 * net-type bit checks, local IP lookup and URL helpers. Each test calls the static helpers
 * directly with the Robolectric application or a wrapped context. The network results depend on
 * which service object the context returns. The IP test checks the helper against the machine's
 * own interfaces.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initGivesContextUuidAndWorker() throws Exception {
        // After init, the context must share the app's package name. The UUID must be in canonical
        // form, meaning that parsing it and printing it again gives the same text. The main
        // handler must run on the main looper.
        SdkContext.init(app);
        assertEquals(app.getPackageName(), SdkContext.getAppContext().getPackageName());
        assertEquals(SdkContext.getUuid(), UUID.fromString(SdkContext.getUuid()).toString());
        assertSame(Looper.getMainLooper(), SdkContext.getMainHandler().getLooper());
        // The worker writes the thread name into a one-element array because the anonymous class
        // can only capture final locals. The latch makes the test wait for the other thread and
        // makes that write visible here.
        final String[] threadName = new String[1];
        final CountDownLatch ran = new CountDownLatch(1);
        SdkContext.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                threadName[0] = Thread.currentThread().getName();
                ran.countDown();
            }
        });
        // Fails if the worker has not run within five seconds; its thread's name must end with the
        // package name.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(threadName[0].endsWith(app.getPackageName()));
    }

    @Test
    public void networkStateRestsOnTheHiddenServiceName() {
        // the connectivity service's name is hidden: the stand-in's empty name finds no service
        assertEquals(NetworkUtils.NO_NETWORK, NetworkUtils.getNetworkType(app));
        assertEquals("NONE", NetworkUtils.getNetStateName(app));
        assertFalse(NetworkUtils.isWifiNetwork(app));
        assertFalse(NetworkUtils.is4GNetwork(app));
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isNetAllowed(app, 0xF));
    }

    @Test
    public void meteredMobileNetworkIsReadFromItsSubtype() {
        // The shadowed manager reports a connected LTE mobile network. The wrapper returns that
        // manager for every service name, so the helpers find it whatever name they ask for.
        final ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return manager;
            }
        };
        // An LTE subtype counts as 4G, and so it is allowed under the MN4G bit.
        assertTrue(NetworkUtils.is4GNetwork(context));
        assertTrue(NetworkUtils.isNetAllowed(context, AdNetType.MN4G));
    }

    @Test
    public void adNetTypeDecidesEachNetworkByItsOwnBit() {
        // Each check is tried against each single flag, and only its own flag passes. So the four
        // flags must differ, and no check may accept another's bit; a value of 0 passes none of
        // them.
        int[] bits = {AdNetType.WIFI, AdNetType.MN2G, AdNetType.MN3G, AdNetType.MN4G};
        for (int bit : bits) {
            assertEquals(bit == AdNetType.WIFI, AdNetType.isWifiAllowed(bit));
            assertEquals(bit == AdNetType.MN2G, AdNetType.is2GAllowed(bit));
            assertEquals(bit == AdNetType.MN3G, AdNetType.is3GAllowed(bit));
            assertEquals(bit == AdNetType.MN4G, AdNetType.is4GAllowed(bit));
        }
        assertFalse(AdNetType.isWifiAllowed(0) || AdNetType.is2GAllowed(0) || AdNetType.is3GAllowed(0) || AdNetType.is4GAllowed(0));
    }

    @Test
    public void localIpIsANonLoopbackIpv4AddressOfThisMachine() throws Exception {
        // Gathers every non-loopback IPv4 address on this machine's interfaces, which is the set
        // the helper must choose from.
        List<String> addresses = new ArrayList<>();
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                    addresses.add(addr.getHostAddress());
                }
            }
        }
        String ip = NetworkUtils.getLocalIpAddress();
        // With no such address, both the plain and the encoded form are null. Otherwise the IP
        // must be one of them, and the encoded form must decode from Base64 without line wraps
        // back to that IP.
        if (addresses.isEmpty()) {
            assertNull(ip);
            assertNull(NetworkUtils.getEncodedLocalIp());
        } else {
            assertTrue(addresses.contains(ip));
            assertEquals(ip, new String(Base64.decode(NetworkUtils.getEncodedLocalIp(), Base64.NO_WRAP)));
        }
    }

    @Test
    public void intentUriNeedsSchemeHostAndParse() {
        // A URI passes only with both a scheme and a host. The https and intent forms pass; the
        // bare path has no scheme, mailto has no host, and the empty string has neither.
        assertTrue(UrlUtils.isValidIntentUri("https://example.com/page?id=1"));
        assertTrue(UrlUtils.isValidIntentUri("intent://item/7#Intent;scheme=market;package=com.example;end"));
        assertFalse(UrlUtils.isValidIntentUri("example.com/page"));
        assertFalse(UrlUtils.isValidIntentUri("mailto:someone@example.com"));
        assertFalse(UrlUtils.isValidIntentUri(""));
    }

    @Test
    public void hasAnyQueryParamLooksAtQueryNames() {
        // Only query parameter names count: "ref" matches, while the value "home" and the path
        // segment "c" do not. A URI with no query, an empty name list or an empty URI all give
        // false.
        String uri = "https://example.com/c?id=1&ref=home";
        assertTrue(UrlUtils.hasAnyQueryParam(uri, Arrays.asList("x", "ref")));
        assertFalse(UrlUtils.hasAnyQueryParam(uri, Arrays.asList("home", "c")));
        assertFalse(UrlUtils.hasAnyQueryParam("https://example.com/c", Arrays.asList("id")));
        assertFalse(UrlUtils.hasAnyQueryParam(uri, new ArrayList<String>()));
        assertFalse(UrlUtils.hasAnyQueryParam("", Arrays.asList("id")));
    }

    @Test
    public void callsOnHiddenHostsAndKeysRunToTheEnd() {
        List<String> urls = Arrays.asList("https://example.com/c?id=1", "https://example.org/t");
        // Neither this host nor null is allowed, and filtering keeps none of the two URLs.
        assertFalse(UrlUtils.isAllowedHost(urls.get(0)));
        assertFalse(UrlUtils.isAllowedHost(null));
        assertTrue(UrlUtils.filterAllowedUrls(urls).isEmpty());
        // The replace helpers hand back their input unchanged: an equal list, null for a null
        // list, the same URL for an empty click info or an empty map, and the empty string for an
        // empty URI.
        assertEquals(urls, UrlUtils.replaceUrlParams(urls, "data", true));
        assertNull(UrlUtils.replaceUrlParams(null, "data", false));
        assertEquals(urls.get(0), UrlUtils.replaceMacroValues(app, urls.get(0), new ClickInfo()));
        assertEquals(urls.get(1), UrlUtils.replaceParams(urls.get(1), new HashMap<String, String>()));
        assertEquals("", UrlUtils.replaceQueryValue("", "id", "2"));
    }
}
