/*
 * Posts a MultipartBody built from one file and two text fields to a local MockWebServer through
 * the app's Request builder, then reads the recorded request back. It checks the response text,
 * the multipart content type with its boundary, the file part with field name, file name,
 * octet-stream type and bytes, the text part with its value, and that a field with an empty value
 * is dropped.
 */
package org.velreren.net.postfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.net.Request;
import org.velreren.net.Response;

/** An upload as the passport proxy sends it: the request's body map as a multipart form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultipartBodyTest {

    @Test
    public void filesAndTextFieldsArePostedAsOneMultipartForm() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one reply is queued because exactly one request is expected.
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\"}"));
        server.start();
        try {
            // The file is written into the app's cache directory so the body has real bytes to
            // send.
            File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
            try (FileOutputStream out = new FileOutputStream(avatar)) {
                out.write("JPEGDATA".getBytes("UTF-8"));
            }
            MultipartBody body = new MultipartBody.Builder()
                    .addFileInfo("file", avatar.getName(), avatar)
                    .addParams("authcookie", "c1")
                    .addParams("empty", "")
                    .build();
            Response<String> response = new Request.Builder<String>()
                    .method(Request.Method.POST)
                    .url(server.url("/upload").toString())
                    .disableAutoAddParams()
                    .setBody(body)
                    .build(String.class)
                    .execute();
            assertTrue(response.isSuccess());
            assertEquals("{\"code\":\"A00000\"}", response.result);

            // takeRequest waits up to five seconds and returns null if nothing arrived, which
            // would make the next line fail with a NullPointerException.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
            String sent = request.getBody().readUtf8();
            assertTrue(sent, sent.contains("name=\"file\"; filename=\"avatar.jpg\""));
            assertTrue(sent, sent.contains("Content-Type: application/octet-stream"));
            assertTrue(sent, sent.contains("JPEGDATA"));
            assertTrue(sent, sent.contains("name=\"authcookie\""));
            // A text part's value follows the blank line after its headers and ends with CRLF, so
            // this match ties c1 to a part body rather than to a header.
            assertTrue(sent, sent.contains("\r\n\r\nc1\r\n"));
            // An empty field is left out.
            assertFalse(sent, sent.contains("name=\"empty\""));
        } finally {
            server.shutdown();
        }
    }
}
