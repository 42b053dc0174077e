/*
 * Holds the settings of one HTTP request: URL, headers, POST parameters or JSON body, timeouts,
 * retry count, tag, expected result type, and flags for cancellation, completion and callback
 * thread. The base class always reports GET and returns the stored URL unchanged from
 * buildRequestUrl; subclasses can override these to change the method or build URLs from
 * arguments. The state is plain fields with no synchronization.
 */
package org.teldetix.video.http.request;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class Request<T> {
    public final static int GET = 1;
    public final static int POST = 2;
    protected final static String SUCCESS_CODE = "A00000";
    private String url;
    /**
     * Replaced wholesale by setmHeaders, so this empty table is used only until then.
     */
    private Map<String, String> mHeaders = new Hashtable<>();
    private String mTag;
    /**
     * Null until setPostParams is called.
     */
    private List<? extends NameValuePair> mPostParams;

    /**
     * Content type of request body.
     */
    private String mBodyContentType;

    /**
     * Json body.
     */
    private String mJsonBody;

    /**
     * connection timeout of the request.
     */
    private int mConnectionTimeout = 10 * 1000;

    /**
     * read timeout of the request.
     */
    private int mConnectionReadTimeout = 0;

    /**
     * write timeout of the request.
     */
    private int mConnectionWriteTimeout = 0;

    /**
     * set retry times a failed request.
     */
    private int maxRetries = 0;
    /**
     * Both flags only go from false to true; no method clears them.
     */
    private boolean isCancel;
    private boolean isFinish;
    private Class<T> genericType;
    //default use call back for main thread.
    private boolean isCallbackOnWorkThread = false;

    /**
     * Starts true; disableAutoAddParams is the only way to change it, and it cannot be turned back
     * on.
     */
    private boolean autoAddParams = true;

    /**
     * Falls back to String.class when no type was set, so callers never get null.
     */
    public Class<?> getGenericType() {
        if (genericType == null) {
            return String.class;
        }
        return genericType;
    }

    public void setGenericType(Class<T> format) {
        this.genericType = format;
    }

    public int getMethod() {
        return GET;
    }

    public void setCancel() {
        isCancel = true;
    }

    /**
     * Ignores context and args and returns the stored URL; a subclass can override this to build
     * the URL from them.
     */
    public String buildRequestUrl(Context context, Object... args) {
        return url;
    }

    /**
     * The base request has no priority and returns null.
     */
    public Object getPriority() {
        return null;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    public void setJsonBody(String mJsonBody) {
        this.mJsonBody = mJsonBody;
    }

    public String getBodyContentType() {
        return mBodyContentType;
    }

    public void setBodyContentType(String mBodyContentType) {
        this.mBodyContentType = mBodyContentType;
    }

    public String getRequestUrl() {
        return url;
    }

    public void setRequestUrl(String addr) {
        url = addr;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show in getRequestHeader.
     */
    public void setmHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public Map<String, String> getRequestHeader() {
        return mHeaders;
    }

    public void setIsFinish() {
        isFinish = true;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Sets retries and connection timeout together and leaves the read and write timeouts
     * unchanged.
     */
    public void setMaxRetriesAndTimeout(int maxRetries, int mConnectionTimeout) {
        this.maxRetries = maxRetries;
        this.mConnectionTimeout = mConnectionTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }


    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(int timeout) {
        mConnectionTimeout = timeout;
    }

    public List<? extends NameValuePair> getPostParams() {
        return mPostParams;
    }

    public void setPostParams(List<? extends NameValuePair> postParams) {
        mPostParams = postParams;
    }


    /**
     * call this function to disable auto add base parameters.
     */
    public void disableAutoAddParams() {
        autoAddParams = false;
    }

    /**
     * Always false here, unlike getAutoAddParams, which defaults to true.
     */
    public boolean autoAddNetSecurityParams() {
        return false;
    }

    public boolean getAutoAddParams() {
        return autoAddParams;
    }

    /**
     * read timeout of the request.
     */
    public void setConnectionReadTimeout(int read_timeout) {
        mConnectionReadTimeout = read_timeout;
    }

    public int getConnectionReadTimeout() {
        return mConnectionReadTimeout;
    }

    /**
     * write timeout of the request.
     */
    public void setConnectionWriteTimeout(int write_timeout) {
        mConnectionWriteTimeout = write_timeout;
    }

    public int getConnectionWriteTimeout() {
        return mConnectionWriteTimeout;
    }

    public boolean isCallbackOnWorkThread() {
        return isCallbackOnWorkThread;
    }

    /**
     * call this function set callback is performed on work thread or main thread.
     */
    public void setCallbackOnWorkThread(boolean callbackOnWorkThread) {
        isCallbackOnWorkThread = callbackOnWorkThread;
    }
}
