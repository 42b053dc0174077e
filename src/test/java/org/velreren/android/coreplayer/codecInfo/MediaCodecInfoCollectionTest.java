/*
 * Checks that MediaCodecInfoCollection posts the device's decoder description to
 * /fusion/3.0/player_info on the mock server that setUp makes the base URL, after the player init
 * calls. The form body carries ua first, then a JSON result beginning with cpuInfo, and ends with
 * a 32-digit lowercase hex md5 and a numeric length. After the post, the preference
 * collected_media_codec_info_update reads 4.
 */
package org.velreren.android.coreplayer.codecInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.TimeUnit;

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
import org.teldetix.video.http.facade.OkHttpRequestHandler;
import org.velreren.basecore.utils.SharedPreferencesFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCodecInfoCollectionTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(OkHttpRequestHandler.BASE_URL_PROPERTY, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        // The player init calls of the app's start.
        org.teldetix.video.a.a.PlayerNetworkInit.init();
        org.teldetix.video.d.PlayerInitializer.getInstance().setup(false, app);
        org.teldetix.video.d.PlayerInitializer.getInstance().init(app, null, new org.teldetix.video.c.PlayerInitConfig.Builder().timeout(25).loadKernel(true).build());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(OkHttpRequestHandler.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void theDevicesDecodersArePostedOnceWithTheirMd5() throws Exception {
        // Queued before collecting, so the POST gets a success body.
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\"}"));

        new MediaCodecInfoCollection().collectMediaCodecInfo(app);

        // takeRequest waits up to 5 seconds, in case the collection sends from another thread.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/fusion/3.0/player_info", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.startsWith("ua=") && body.contains("&result={\"cpuInfo\":"));
        // The regex requires md5 and length to close the body, with md5 as exactly 32 lowercase
        // hex digits.
        assertTrue(body, body.matches(".*&md5=[0-9a-f]{32}&length=[0-9]+"));
        // The preference read defaults to 0, so 4 shows the collection wrote the value.
        assertEquals(4, SharedPreferencesFactory.get(app, "collected_media_codec_info_update", 0));
    }
}
