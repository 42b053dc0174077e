/*
 * Sends pingbacks through PingbackManager to a local MockWebServer. Nothing may go out before
 * PingbackManager.start(); after start, a pingback sent earlier arrives with its own params plus
 * the delegate's and the global ones. setUp redirects the collector through
 * COLLECTOR_BASE_PROPERTY and resets the manager's static sStarted flag and sWaiting list by
 * reflection. tearDown clears the property and stops the server.
 */
package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.pingback.context.AbsParameterDelegate;
import org.velreren.android.pingback.params.StringParamGetter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackManagerTest {

    /**
     * Receives every pingback the test sends. takeRequest reads them in arrival order.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(PingbackManager.COLLECTOR_BASE_PROPERTY, server.url("/").toString());
        // The app's start (run by other tests in this JVM) may have started the manager already.
        ReflectionHelpers.setStaticField(PingbackManager.class, "sStarted", false);
        // Empties the waiting list so that pingbacks held by an earlier, unstarted manager are not
        // delivered in this test.
        ReflectionHelpers.<java.util.List<?>>getStaticField(PingbackManager.class, "sWaiting").clear();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(PingbackManager.COLLECTOR_BASE_PROPERTY);
        server.shutdown();
    }

    @Test
    public void pingbacksWaitForStartAndCarryDefaultAndGlobalParams() throws Exception {
        // One response is queued for each of the two pingbacks this test expects to receive.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Set up as the app's start does.
        IPingbackManager manager = new PingbackInitializer(RuntimeEnvironment.getApplication(), "biz", new AbsParameterDelegate() {
            @Override
            public String u() {
                return "device-1";
            }

            @Override
            public String p1() {
                return "2_22_118";
            }

            @Override
            public String mkey() {
                return "channel";
            }
        }).setDebugMode(false).setMonitorQos(true).setCloudControl(false).initAndGet();
        assertEquals("biz", manager.getBizKey());
        // Global params are added before the first pingback is sent. The held pingback must still
        // carry them once it leaves.
        PingbackManager.setDefaultBizKey("biz");
        PingbackManager.addGlobalParameter("grpid", "-1");
        // A getter-backed global param is sent as the getter's result, "computed", not as the
        // getter object.
        PingbackManager.addGlobalParameter("test-value", new StringParamGetter() {
            @Override
            public String get() {
                return "computed";
            }
        });

        // The URL names another host, yet the test expects its path /evt and its ct query to
        // arrive at the mock server.
        Pingback.instantPingback().initUrl("http://msg.pingback.example/evt?ct=a").addParam("t", "20").send();
        // Nothing arrives within 300 ms because the manager has not been started, so the pingback
        // is held.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        // Starting the manager releases the held pingback, which then arrives within the
        // five-second wait.
        PingbackManager.start();
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/evt", url.encodedPath());
        assertEquals("a", url.queryParameter("ct"));
        assertEquals("20", url.queryParameter("t"));
        assertEquals("2_22_118", url.queryParameter("p1"));
        assertEquals("device-1", url.queryParameter("u"));
        assertEquals("channel", url.queryParameter("mkey"));
        // Both kinds of global param are present: the fixed "-1" and the getter's value.
        assertEquals("-1", url.queryParameter("grpid"));
        assertEquals("computed", url.queryParameter("test-value"));

        // Without default params only the pingback's own go out.
        Pingback.instantPingback().initUrl("http://api.example/notify").addParam("status", "2").disableDefaultParams().send();
        RecordedRequest bare = server.takeRequest(5, TimeUnit.SECONDS);
        // The exact path check proves that no default or global parameter was appended, only
        // status=2.
        assertEquals("/notify?status=2", bare.getPath());
    }
}
