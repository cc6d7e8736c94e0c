/*
 * Runs UpdateUtils.getUpdateStatus under Robolectric against a local HTTP server that answers
 * /updates with a JSON list of market entries. setUp starts the server and stores its URL under
 * APP_UPDATE_URL in the default shared preferences. Each check sets the response body and then
 * asks for the status, and tearDown stops the server.
 */
package com.obdaro.android.tools.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.obdaro.android.tools.data.UpdateUtils.UpdateStatus;
import com.obdaro.android.tools.data.UpdateUtils.UpdateVersionInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {
    private HttpServer server;
    private String body;
    private Application application;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // the URL is stored.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/updates", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // body is read on each request, so check must set it before calling
                // getUpdateStatus.
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        application = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before any test runs.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("APP_UPDATE_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/updates")
                .commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Only the marketId 1 entry carries the tested version. The other entries, v9.0 and v1.0,
     * would give opposite outcomes, so the results show which entry is read.
     */
    private UpdateVersionInfo check(String version) {
        body = "[{\"marketId\":\"2\",\"latestVersion\":\"v9.0\"},"
                + "{\"marketId\":\"1\",\"latestVersion\":\"" + version + "\"},"
                + "{\"marketId\":\"3\",\"latestVersion\":\"v1.0\"}]";
        return UpdateUtils.getUpdateStatus(application);
    }

    @Test
    public void updateCheckReadsMarketOneFromTheServer() {
        UpdateVersionInfo info = check("v4.31.0.0");
        assertEquals(UpdateStatus.UPDATE_AVAILABLE, info.status);
        assertEquals("v4.31.0.0", info.version);
        assertEquals("https://play.google.com/store/apps/details?id=com.obdaro.android.mln.MLN_3bdee24abe453bc4de4ccd4d104648eb", info.url);
    }

    @Test
    public void statusRules() {
        // Status follows compareToCurrentAppVersion: a newer version gives UPDATE_AVAILABLE, an
        // equal or older one gives UP_TO_DATE, and v4.beta gives UNKNOWN.
        assertEquals(UpdateStatus.UPDATE_AVAILABLE, check("v4.30.0.9.1").status);
        assertEquals(UpdateStatus.UP_TO_DATE, check("v4.30.0.9").status);
        assertEquals(UpdateStatus.UP_TO_DATE, check("v4.30.0").status);
        assertEquals(UpdateStatus.UP_TO_DATE, check("v4.29.5").status);
        assertEquals(UpdateStatus.UPDATE_AVAILABLE, check("v5.0").status);
        assertEquals(UpdateStatus.UP_TO_DATE, check("3.9").status);
        assertEquals(UpdateStatus.UNKNOWN, check("v4.beta").status);
    }

    @Test
    public void noUpdateUrlLeavesStatusUnknown() {
        // Without the stored URL the result is UNKNOWN with a null version, even though the server
        // is still running.
        PreferenceManager.getDefaultSharedPreferences(application).edit().remove("APP_UPDATE_URL").commit();
        UpdateVersionInfo info = UpdateUtils.getUpdateStatus(application);
        assertEquals(UpdateStatus.UNKNOWN, info.status);
        assertEquals(null, info.version);
    }
}
