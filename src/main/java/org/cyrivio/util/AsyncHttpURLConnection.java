/*
 * Sends one HTTP request on a new background thread and reports the outcome through an
 * AsyncHttpEvents callback. Callers build an instance, may set a content type, then call send,
 * which starts a thread that can wait first and then runs sendHttpMessage. That method sends the
 * body for POST, reads the whole response as text, and calls either onHttpComplete or onHttpError
 * with a SignalErrorType and a status code. The POST timeout is one static value shared by every
 * instance.
 */
package org.cyrivio.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

public class AsyncHttpURLConnection {
    private static final String TAG = "ASYHTTPC";
    private static final String HTTP_ORIGIN = "https://appr.tc";
    private static final int HTTP_TIMEOUT_MS = 80000;
    /**
     * Static and not final, so setPostTimeout changes the connect and read timeout for every later
     * POST from any instance. Other methods always get HTTP_TIMEOUT_MS.
     */
    private static int HTTP_POST_TIMEOUT_MS = 3000;
    private final String method;
    private final String url;
    private final AsyncHttpEvents events;
    private final String message;
    private final int retry;
    /**
     * Not read by the request itself; it is handed back unchanged in every callback.
     */
    private boolean downloadFile;
    /**
     * When left null, sendHttpMessage sends "text/plain; charset=utf-8" instead.
     */
    private String contentType;

    /**
     * Takes effect for requests whose sendHttpMessage runs after this call, including those
     * already started but still in the retry delay.
     */
    public static void setPostTimeout(int timeout){
        HTTP_POST_TIMEOUT_MS = timeout;
    }

    public AsyncHttpURLConnection(String method, String url, String message, int retry, boolean downloadFile, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.events = events;
        /* a value above 0 delays the request before sending */
        this.retry = retry;
        /* passed back to the callbacks */
        this.downloadFile = downloadFile;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Each call starts a fresh thread, so both callbacks run on that worker thread, not on the
     * caller's thread.
     */
    public void send() {
        Thread thread = new Thread() {
            public void run() {
                // The retry count only adds a fixed 2000 ms delay; the request is still sent once,
                // whether retry is 1 or 5.
                if (retry > 0) {
                    waitMs(2000); //sleep 2 sec retry http
                }
                sendHttpMessage();
            }
        };

        thread.start();
    }

    /**
     * If interrupted, the sleep ends early and the request is still sent.
     */
    private void waitMs(int value) {
        try {
            Thread.sleep(value);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendHttpMessage() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Starts as an empty array so that a POST with a null message declares a length of 0
            // and writes no body.
            byte[] postData = new byte[0];
            if (message != null) {
                postData = message.getBytes("UTF-8");
            }

            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            int timeoutMs = method.equals("POST")? HTTP_POST_TIMEOUT_MS : HTTP_TIMEOUT_MS;
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);

            boolean doOutProgress = false;
            if (method.equals("POST")) {
                doOutProgress = true;
                connection.setDoOutput(true);
                // Fixed-length mode needs the exact byte count, so the UTF-8 byte length is used,
                // not the character count: "héllo" gives 6, not 5.
                connection.setFixedLengthStreamingMode(postData.length);
            }

            if (contentType == null) {
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", contentType);
            }

            // The output stream is opened only when there are bytes to send, so a POST with no
            // body goes straight to reading the response.
            if (doOutProgress && postData.length > 0) {
                OutputStream outStream = connection.getOutputStream();
                outStream.write(postData);
                outStream.close();
            }

            // The body is read before the status code is checked, so even a non-200 reply passes
            // its text to onHttpError.
            InputStream responseStream = connection.getInputStream();
            String response = drainStream(responseStream);
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                // getHeaderField with a null key returns the status line, which is appended to the
                // message after the code.
                this.events.onHttpError("Non-200 response to " + method + " to URL: " + url + " :  code: " +  responseCode + " " + connection.getHeaderField((String)null), responseCode, SignalErrorType.HTTP_NO_200, this.method, response, downloadFile);
                responseStream.close();
                connection.disconnect();
                return;
            }
            responseStream.close();
            connection.disconnect();
            Log.d(TAG, "http response method: " + method + ", msg: " + response + ", resCode: " + responseCode);
            this.events.onHttpComplete(response, method, downloadFile);
            return;
        }catch (SocketTimeoutException e) {
            this.events.onHttpError("HTTP " + method + " to " + url + " timeout", 408, SignalErrorType.HTTP_TIME_OUT, method, "", downloadFile);
        }catch (IOException e) {
            this.events.onHttpError("HTTP " + method + " to " + url + " error: " + e.getMessage(), 600, SignalErrorType.HTTP_IO_ERROR, method, "",  downloadFile);
        }finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * The "\\A" delimiter matches only at the start of input, so the first token is the whole
     * stream. An empty stream yields "" instead of an exception.
     */
    private static String drainStream(InputStream in) {
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Each constant carries a numeric code from 1000 to 1008, read through getValue. This class
     * itself uses only HTTP_NO_200, HTTP_TIME_OUT and HTTP_IO_ERROR.
     */
    public static enum SignalErrorType {
        ERROR_NO_DEFINE(1000),
        HTTP_NO_200(1001),
        HTTP_TIME_OUT(1002),
        HTTP_IO_ERROR(1003),
        FEED_NO_EXIST(1004),
        JANUS_ERROR(1005),
        PARSE_RES_ERROR(1006),
        KEEP_ALIVE_RES_ERROR(1007),
        FEED_EXIST(1008);

        private int value;

        SignalErrorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Implementations are called on the worker thread started by send. They get back the method
     * and the downloadFile flag, so one listener can tell its requests apart.
     */
    public static interface AsyncHttpEvents {
        void onHttpError(String errorMessage, int statusCode, SignalErrorType errorType, String method, String message, boolean downloadFile);

        void onHttpComplete(String response, String method, boolean downloadFile);
    }
}
