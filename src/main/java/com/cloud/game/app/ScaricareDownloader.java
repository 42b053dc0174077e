/*
 * Adapts Qigsaw split downloads onto the Scaricare download manager. startDownload turns each
 * DownloadRequest into a Scaricare Request and enqueues it. It records each request id against its
 * session and each session against its list of still-pending requests. The shared listener's
 * onCompleted removes finished requests. When a session's list becomes empty, it fires that
 * session's callback once and drops the session. Other download events are only logged.
 */
package com.cloud.game.app;

import android.content.Context;
import android.util.Log;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;
import com.iqiyi.scaricare.Download;
import com.iqiyi.scaricare.Request;
import com.iqiyi.scaricare.core.f;
import com.iqiyi.scaricare.g;
import com.iqiyi.scaricare.scaricare.Scaricare;
import com.iqiyi.scaricare.scaricare.ScaricareConfiguration;
import com.iqiyi.scaricare.scaricare.ScaricareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScaricareDownloader implements Downloader {
    /**
     * Passed to the Scaricare configuration as the download concurrency limit.
     */
    private static final int CURRENT_LIMIT = 5;
    private static final String TAG = "ScaricareLog";
    private Context context;
    private Scaricare scaricare;
    /**
     * Session id to the requests of that session not yet completed; onCompleted shrinks each list
     * and removes the session once it is empty.
     */
    private Map<Integer, List<Request>> sessionMap;
    /**
     * Scaricare request id to owning session id, written in startDownload and read when a download
     * completes.
     */
    private Map<Integer, Integer> reverseSessionMap;
    /**
     * Session id to its Qigsaw callback, invoked and removed when the session's pending list
     * empties.
     */
    private Map<Integer, com.iqiyi.android.qigsaw.core.splitdownload.a_2> sessionCallbackMap;

    public ScaricareDownloader(Context context) {
        this.context = context;
        // Concurrent maps, since startDownload writes them and listener callbacks read and modify
        // them.
        this.sessionMap = new ConcurrentHashMap<>();
        this.reverseSessionMap = new ConcurrentHashMap<>();
        this.sessionCallbackMap = new ConcurrentHashMap<>();
        // The listener is attached during construction, so completions can be tracked from the
        // first startDownload.
        this.init();
    }

    public void init() {
        ScaricareConfiguration config = new ScaricareConfiguration.Builder(context)
                .setDownloadConcurrentLimit(CURRENT_LIMIT)
                .build();

        scaricare = Scaricare.Impl_2.getInstance(config);
        scaricare.addListener(scaricareListener);
    }

    @Override
    public void startDownload(int sessionId, List<DownloadRequest> requests, com.iqiyi.android.qigsaw.core.splitdownload.a_2 callback) {
        Log.d(TAG, "startDownload sessionId = " + sessionId);
        List<Request> scaricareRequests = new ArrayList<>();
        Request scaricareRequest;
        // With an empty request list, the session is stored with an empty list and its callback,
        // but no completion ever refers to it, so this class never fires that callback.
        for (DownloadRequest request : requests) {
            scaricareRequest = getScaricareRequestBy(request, sessionId);
            scaricareRequests.add(scaricareRequest);

            reverseSessionMap.put(scaricareRequest.getId(), sessionId);
            scaricare.enqueue(scaricareRequest, null, null);
        }
        sessionCallbackMap.put(sessionId, callback);
        sessionMap.put(sessionId, scaricareRequests);
    }

    private Request getScaricareRequestBy(DownloadRequest request, int sessionId) {
        // The target path joins directory and file name with a slash, e.g. "/data/splits" and
        // "a.apk" give "/data/splits/a.apk".
        Request scaricareRequest = new Request(request.getUrl(), request.getFileDir().concat("/" + request.getFileName()));
        scaricareRequest.setNetworkType(g.ALL);
        scaricareRequest.setEnqueueAction(com.iqiyi.scaricare.core.e_2.UPDATE_ACCORDINGLY);
        // The session id doubles as the Scaricare group id for every request of the session.
        scaricareRequest.setGroupId(sessionId);
        return scaricareRequest;
    }

    private final ScaricareListener scaricareListener = new ScaricareListener() {
        @Override
        public void onWaitingNetwork(Download download) {
            Log.d(TAG, "onWaitingNetwork");
        }

        @Override
        public void onStarted(Download download) {
            Log.d(TAG, "onStarted: url = " + download.getUrl());
        }

        @Override
        public void onResumed(Download download) {
            Log.d(TAG, "onResumed");
        }

        @Override
        public void onRemoved(Download download) {
            Log.d(TAG, "onRemoved");
        }

        @Override
        public void onQueued(Download download, boolean waitingNetwork) {
            Log.d(TAG, "onQueued");
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            Log.d(TAG, "onProgress: " + downloadedBytesPerSecond);
        }

        @Override
        public void onPaused(Download download) {
            Log.d(TAG, "onPaused");
        }

        @Override
        public void onError(Download download, f error, Throwable throwable) {
            // Errors are only logged; the failed request stays pending, so its session's callback
            // is not fired here.
            Log.d(TAG, "onError" + error);
        }

        @Override
        public void onDeleted(Download download) {
            Log.d(TAG, "onDeleted");
        }

        // Example: session 7 holds requests 11 and 12. Completing 11 leaves [12]. Completing 12
        // empties the list, so the session is removed and callback.a() runs once. Unknown or
        // already-handled ids return early.
        @Override
        public void onCompleted(Download download) {
            Log.d(TAG, "onCompleted");
            Integer scaricareRequestId = download.getId();
            Integer sessionId = reverseSessionMap.get(scaricareRequestId);
            Request request = findRequestById(scaricareRequestId);
            if (null == request) {
                return;
            }
            List<Request> requests = sessionMap.get(sessionId);
            if (null == requests) {
                return;
            }
            // Removes the same object that findRequestById took from this list.
            requests.remove(request);
            if (requests.isEmpty()) {
                sessionMap.remove(sessionId);
                com.iqiyi.android.qigsaw.core.splitdownload.a_2 callback = sessionCallbackMap.get(sessionId);
                if (null != callback) {
                    callback.a();
                    sessionCallbackMap.remove(sessionId);
                }
            }
        }

        // Resolves a request through the reverse map and then a linear scan of that session's
        // list. It returns null when any link is missing.
        private Request findRequestById(int scaricareRequestId) {
            Integer sessionId = reverseSessionMap.get(scaricareRequestId);
            if (null == sessionId) {
                return null;
            }
            List<Request> requests = sessionMap.get(sessionId);
            if (null == requests) {
                return null;
            }
            if (requests.isEmpty()) {
                return null;
            }
            for (Request request : requests) {
                if (request.getId() == scaricareRequestId) {
                    return request;
                }
            }
            return null;
        }

        @Override
        public void onAdded(Download download) {

        }

        @Override
        public void onCancelled(Download download) {

        }
    };

    @Override
    public void deferredDownload(int sessionId, List<DownloadRequest> requests, com.iqiyi.android.qigsaw.core.splitdownload.a_2 callback, boolean mobileDataAllowed) {

    }

    @Override
    public boolean cancelDownloadSync(int sessionId) {
        return true;
    }

    @Override
    public boolean isDeferredDownloadOnlyWhenUsingWifiData() {
        return false;
    }

    @Override
    public long getDownloadSizeThresholdWhenUsingMobileData() {
        return -1;
    }
}
