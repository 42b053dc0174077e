package org.teldetix.video.http.response;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.http.MainThread;
import org.teldetix.video.http.request.ResponseCallback;
import org.teldetix.video.job.AsyncJob2;
import org.json.JSONObject;

/*
 *	HttpResponseJob
 *<p>The HttpResponseJob makes it easy to implement a job executor for {@link ResponseCallback}
 *operations asynchronously. An HttpResponseJob manages an asynchronous request of
 *{@link ResponseCallback} operations and deliver the response on the specify thread.
 *<p>1. deliver on the main thread by default.
 *<p>2. deliver on the work thread if withCallbackInWorkThread(true) called previously.</p>
 */
public class HttpResponseJob extends AsyncJob2 {
    /**
     * Delivers one finished response to a ResponseCallback. Delivery runs on the main thread
     * unless withCallbackInWorkThread(true) was set.
     */
    private transient ResponseCallback callback;
    private transient Object result;
    private transient ResponseParser parser;
    private boolean mSuccuess;
    private int mCode;
    private boolean mPerformCallbackInWorkThread;

    private HttpResponseJob(int jobId) {
        super(jobId);
    }

    /**
    * deliver the success or failure result to the callback.
    */
    @Override
    public Object onRun(Object... arg) throws Throwable {
        // With no callback there is nothing to deliver.
        if (callback == null) {
            return null;
        }

        if (mSuccuess) {
            deliverSuccess();
        } else {
            deliverFailure();
        }

        return null;

    }

    @Override
    public void onPostExecutor(Object object) {

    }

    /**
     * dismiss Reference to {@link ResponseCallback}, {@link ResponseParser} to release related resources.
     */
    @Override
    protected void onCancel() {
        // Dropping the references lets posted main-thread tasks see a null callback and skip
        // delivery.
        callback = null;
        parser = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable paramThrowable) {
        // A throwing delivery is never retried.
        return false;
    }

    private void deliverFailure() {
        if (mPerformCallbackInWorkThread) {
            // Failures always deliver the raw result; the parser is not applied.
            callback.onFail(mCode, result);
        } else {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because onCancel may clear the callback before this posted task
                    // runs.
                    if (callback != null) {
                        callback.onFail(mCode, result);
                    }
                }
            });
        }
    }

    /**
     * notify the caller that the response operation was successful.
     */
    private void deliverSuccess() {
        if (mPerformCallbackInWorkThread) {
            PlayerLog.debug("HttpResponseJob", "performSuccessCallback Thread :", Thread.currentThread().getName());
            callback.onSuccess(mCode, parseResult());
        } else {
            // Parsing runs on the job thread before posting, so the main thread only runs the
            // callback.
            final Object parsed = parseResult();
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug("HttpResponseJob", "performSuccessCallback in UI Thread.");
                    if (callback != null) {
                        callback.onSuccess(mCode, parsed);
                    }
                }
            });
        }
    }

    /**
     * perform request's response parsing if we have a {@link ResponseParser} for this response.
     */
    private Object parseResult() {
        PlayerLog.debug("HttpResponseJob", "perfomResponseParse Thread :", Thread.currentThread().getName());
        // Local copy so onCancel nulling the field cannot interrupt parsing halfway.
        ResponseParser p = parser;

        if (p == null) {
            return result;
        }

        // Results other than JSONObject or String pass through unparsed.
        Object parsed = result;

        if (result instanceof JSONObject) {
            parsed = p.parse((JSONObject) result);
        } else if (result instanceof String) {
            parsed = p.parse((String) result);
        }

        return parsed;
    }

    public final static class Builder {
        private final HttpResponseJob job;

        /**
         * id is the job id, while code is what the callback receives as its id.
         */
        public Builder(int id, boolean success, int code, Object result) {
            this.job = new HttpResponseJob(id);
            this.job.mSuccuess = success;
            this.job.mCode = code;
            this.job.result = result;
        }

        public Builder withCallback(ResponseCallback callback) {
            this.job.callback = callback;
            return this;
        }

        /**
         * Defaults to false, which means main-thread delivery.
         */
        public Builder withCallbackInWorkThread(boolean inWorkThread) {
            this.job.mPerformCallbackInWorkThread = inWorkThread;
            return this;
        }

        public Builder withParser(ResponseParser parser) {
            this.job.parser = parser;
            return this;
        }

        public HttpResponseJob build() {
            return this.job;
        }
    }
}
