/*
 * Runs one queued request on a network pool thread and routes its outcome to the delivery. run()
 * applies the request's thread priority, drops cancelled requests, tags traffic, performs the HTTP
 * call and skips a 304 when a response was already delivered. Parsing then runs on the parser pool
 * when ThreadPoolManager supplies one, else inline. parseHttpResponse checks success and the
 * request's converter, writes the cache entry when allowed, marks the request delivered and posts
 * the response. Each caught failure posts an HttpException instead.
 */
package org.velreren.net.dispatcher;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.exception.ExceptionHandler;
import org.velreren.net.exception.HttpException;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * A runnable that is used to run the http request in thread pool.
 */
public class NetworkRunnable implements Runnable {
    private Request<?> request;
    private final BasicNetwork network;
    private Cache cache;
    private final ResponseDelivery delivery;
    private final Executor mParseExecutor;

    public NetworkRunnable(Request request, BasicNetwork network, Cache cache, ResponseDelivery delivery) {
        this.request = request;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
        // Fetched once per runnable; a null pool makes parsing run on the network thread.
        this.mParseExecutor = ThreadPoolManager.getInstance().getParserThreadPool();
    }

    @Override
    public void run() {
        // Start point for the network time recorded on each error below, taken from the
        // elapsed-realtime clock so wall-clock changes do not skew it.
        long startTime = SystemClock.elapsedRealtime();
        NetworkResponse networkResponse = null;
        try {
            android.os.Process.setThreadPriority(request.getThreadPriority());
            request.getPerformanceListener().queueEnd();
            String name = Thread.currentThread().getName();
            request.addMarker(name);
            HttpLog.v("NetworkThreadPool start to run %s, seq = %s", name, request.getSequence());
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }
            addTrafficStatsTag(request);
            // Perform the network request.
            networkResponse = network.performRequest(request);
            request.addMarker("network-http-complete");

            // If the server returned 304 AND we delivered a response already,
            // we're done -- don't deliver a second identical response.
            if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                request.finish("not-modified");
                return;
            }
            // Final copies are needed because networkResponse is reassigned, and the anonymous
            // Runnable can only capture effectively final locals. Exceptions thrown while parsing
            // on the parser pool never reach the catches below; parseHttpResponse handles them
            // itself.
            final Request<?> mRequest = request;
            final NetworkResponse mNetworkResponse = networkResponse;
            if (mParseExecutor != null) {
                mParseExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpLog.DEBUG) {
                            HttpLog.d("http parse in thread %s", Thread.currentThread().getName());
                        }
                        parseHttpResponse(mRequest, mNetworkResponse);
                    }
                });
            } else {
                // parse network response, and write to cache if needed.
                parseHttpResponse(request, networkResponse);
            }
        } catch (SecurityException securityException) {
            if (HttpLog.DEBUG) {
                securityException.printStackTrace();
            }
            HttpException securityError = new HttpException(securityException);
            securityError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTime);
            delivery.postError(request, securityError);
        } catch (HttpException httpError) {
            httpError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTime);
            parseAndDeliverNetworkError(request, httpError);
        } catch (Exception e) {
            HttpLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
            // networkResponse is still null here when the failure happened before performRequest
            // returned.
            ExceptionHandler.handleException(request, networkResponse, e);
            HttpException networkError = new HttpException(e);
            networkError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTime);
            delivery.postError(request, networkError);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addTrafficStatsTag(Request<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Tags sockets opened on this thread so their traffic is counted under the request's
            // tag.
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    private void parseHttpResponse(Request request, NetworkResponse networkResponse) {
        try {
            request.getPerformanceListener().parseStart();
            Response response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");
            HttpLog.v("parseHttpResponse seq = %d", request.getSequence());
            request.getPerformanceListener().parseEnd();
            // A response counts as failed when it is not successful, or when the request has a
            // converter that rejects the result. Such responses are never cached, and they get the
            // same errno as the catch below.
            if (!response.isSuccess()
                    || (request.getConvert() != null && !request.getConvert().isSuccessData(response.result))) {
                request.addMarker("network-cache-not-write, not success response");
                request.setErrno(80020201);
                HttpException httpException = new HttpException(networkResponse, "is SuccessData false!");
                delivery.postError(request, httpException);
                return;
            }

            // Write to cache if needed.
            if (request.shouldCache() && response.cacheEntry != null) {
                if (!TextUtils.isEmpty(request.getCacheKey())) {
                    cache.put(request.getCacheKey(), response.cacheEntry);
                    request.addMarker("network-cache-written");
                } else {
                    request.addMarker("network-cache key is null!");
                }
            } else {
                request.addMarker("network-cache-not-write, no-cache request");
            }
            // Post the response back.
            request.markDelivered();
            delivery.postResponse(request, response);
        } catch (Exception e) {
            request.setErrno(80020201);
            HttpLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
            ExceptionHandler.handleException(request, networkResponse, e);
            HttpException networkError = new HttpException(e, networkResponse);
            delivery.postError(request, networkError);
        }
    }

    private void parseAndDeliverNetworkError(Request request, HttpException error) {
        error = request.parseNetworkError(error);
        delivery.postError(request, error);
    }

    /**
     * Returns the request that this runner will be run for.
     */
    public Request<?> getRequest() {
        return request;
    }
}
