/*
 * Checks what the application sets up at start: the image caches, the networker, database tables
 * for the cached list types, a cookie marking the mobile app, the default push subscription, and
 * an installed HTTP response cache that real requests pass through. The second test sends two
 * market requests to a local server that always answers 304. One request uses the default
 * connector and the other uses NoCacheConnector. Both are expected to end in
 * InvalidStatusException carrying that status.
 */
package com.pelrenix.diveapp.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.http.HttpResponseCache;
import android.webkit.CookieManager;

import com.arellomobile.android.anlibsupport.network.InvalidStatusException;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.parse.PushService;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Event;
import com.pelrenix.diveapp.data.Job;
import com.pelrenix.diveapp.data.Library;
import com.pelrenix.diveapp.data.PressRelease;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.manager.serverapi.request.MarketRequest;
import com.pelrenix.diveapp.ui.activity.EventsActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;

public class StartUpTest extends AppTest {

    @Test
    public void onCreateSetsUpCachesNetworkerDatabaseCookiesHttpCacheAndPush() throws Exception {
        // The application is the one named in the manifest, so this cast holds only while the
        // manifest names UtilityDiveApplicationImpl.
        UtilityDiveApplicationImpl app = (UtilityDiveApplicationImpl) RuntimeEnvironment.getApplication();
        assertNotNull(app.getMemImageCache());
        assertNotNull(app.getDiskImageCache());
        assertNotNull(app.getNetworker());
        // every list screen that caches has its table
        for (Class<?> type : new Class<?>[] {Event.class, Job.class, Library.class, PressRelease.class}) {
            // The simple class name is the failure message, so a missing table names its type.
            assertTrue(type.getSimpleName(), app.getDBHelper().getDao(type).isTableExists());
        }
        assertTrue(CookieManager.getInstance().getCookie(Urls.BASE_URL).contains("mobileapp=1"));
        assertTrue(PushService.getSubscriptions(app).contains(app.getString(R.string.parse_channel_default)));

        // the response cache is installed and the app's requests pass through it
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        assertNotNull(cache);
        // Opening the events screen makes real requests, and waiting for a known event title
        // ensures they have completed before the cache's count is read.
        EventsActivity events = open(EventsActivity.class);
        waitFor(() -> texts(events.findViewById(R.id.events)).contains("Campus IT Summit"));
        // The count rises only if the screen's requests went through the installed cache.
        assertTrue(cache.getRequestCount() > 0);
    }

    @Test
    public void aNotModifiedAnswerReachesTheRequestThroughEitherConnector() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line; a backlog
        // of 0 uses the system default.
        HttpServer notModified = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notModified.createContext("/", ex -> {
            // A length of -1 sends no body, as a 304 answer requires.
            ex.sendResponseHeaders(304, -1);
            ex.close();
        });
        notModified.start();
        String url = "http://127.0.0.1:" + notModified.getAddress().getPort() + "/";
        UtilityDiveApplicationImpl app = (UtilityDiveApplicationImpl) RuntimeEnvironment.getApplication();
        try {
            // The anonymous subclass changes only the connector class, so the two requests differ
            // in nothing else.
            for (ServerRequest<?> request : List.of(new MarketRequest(url, ServerRequest.Method.GET),
                    new MarketRequest(url, ServerRequest.Method.GET) {
                        @Override
                        protected Class<? extends RequestConnector> getConnectorClass() {
                            return NoCacheConnector.class;
                        }
                    })) {
                try {
                    app.getNetworker().makeRequest(request);
                    // fail runs only if makeRequest returns normally, that is, if the 304 was
                    // taken as a success.
                    fail();
                } catch (InvalidStatusException e) {
                    // a 304 has no body to read: it fails with its status, as the library's connector does
                    assertEquals(304, e.getStatus());
                }
            }
        } finally {
            // stop(0) closes at once without waiting for exchanges; it sits in finally so that a
            // failed assertion still frees the port.
            notModified.stop(0);
        }
    }
}
