/*
 * Records timing, size and outcome data for one OkHttp call by filling a StatisticsEntity at each
 * listener callback, then hands the record to an optional callback when the call ends or fails.
 * Each callback passes an int that select turns into a mode and an index, and select decides
 * whether data goes into the root entity or into a child stored in the root's complex array.
 * Durations subtract a start timestamp taken earlier from SystemClock.elapsedRealtime, so each
 * start callback must run before its end callback. The root entity is state shared across all
 * callbacks and is exposed by getStatisticsEntity.
 */
package org.velreren.net.httpengine.eventlistener;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.QYConnUtils;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.complex.ComplexIndexHelper;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.toolbox.StringTool;

public class QYEventListener extends EventListener {
    /**
     * Root record for the whole call; child records for separate indexes live in its complex array
     * and are created lazily by select.
     */
    private StatisticsEntity entity = new StatisticsEntity();
    /**
     * May be null, in which case callEnd and callFailed record data but report nothing.
     */
    private IQYEventListenerCallback callback;

    public QYEventListener(IQYEventListenerCallback callback) {
        this.callback = callback;
    }

    public QYEventListener() {
        this(null);
    }

    private StatisticsEntity select(int complex) {
        return select(complex, false);
    }

    /**
     * Picks the record to write to. The first mode seen is latched into the root's complexType and
     * stays once positive. Children are used always in request mode, but in connection mode only
     * when isColdStart is true, so there only the connect-phase callbacks write to children. The
     * slot is index minus one, so index 1 maps to complex[0]. A new child's complexWaitDuration is
     * its creation time minus the root's complexStartTime, e.g. root started at 1000 ms and child
     * created at 1030 ms gives 30.
     */
    private StatisticsEntity select(int complex, boolean isColdStart) {
        int complexMode = ComplexIndexHelper.mode(complex);
        if (entity.complexType <= 0) {
            entity.complexType = complexMode;
        }
        if ((complexMode == ComplexIndexHelper.COMPLEX_MODE_CONNECTION && isColdStart) || complexMode == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
            if (entity.complexStartTime <= 0) {
                entity.complexStartTime = SystemClock.elapsedRealtime();
            }
            int index = ComplexIndexHelper.getIndex(complex);
            StatisticsEntity entityTmp = entity.complex[index - 1];
            if (entityTmp == null) {
                entityTmp = new StatisticsEntity();
                entityTmp.complexType = complexMode;
                entityTmp.complexStartTime = SystemClock.elapsedRealtime();
                entityTmp.complexWaitDuration = entityTmp.complexStartTime - entity.complexStartTime;
                entity.complex[index - 1] = entityTmp;
            }
            return entityTmp;
        } else {
            return entity;
        }
    }

    @Override
    public void callStart(int complex, Call call) {
        // Only the first callStart sets the root start, and every record copies it, so
        // callDuration is measured from the earliest start.
        if (entity.callStartTime <= 0) {
            entity.callStartTime = SystemClock.elapsedRealtime();
        }
        StatisticsEntity entityTmp = select(complex);
        entityTmp.traceId = call.request().header("X-B3-TraceId");
        entityTmp.url = StringTool.getUrl(call);
        // Host, path and query are parsed only when a URL string was obtained; otherwise they stay
        // null.
        if (!TextUtils.isEmpty(entityTmp.url)) {
            Uri uri = Uri.parse(entityTmp.url);
            entityTmp.host = uri.getHost();
            entityTmp.path = uri.getPath();
            entityTmp.queryParam = StringTool.getQueryParam(entityTmp.url);
        }
        entityTmp.callStartTime = entity.callStartTime;
    }

    @Override
    public void dnsStart(int complex, Call call, String domainName) {
        select(complex).dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(int complex, Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.dnsEndTime = SystemClock.elapsedRealtime();
        // Relies on dnsStart having run for the same record; without it dnsStartTime is 0 and the
        // duration equals the raw clock value.
        entityTmp.dnsDuration = entityTmp.dnsEndTime - entityTmp.dnsStartTime;
    }

    @Override
    public void connectStart(int complex, Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Connect-phase callbacks pass true so that in connection mode each index gets its own
        // child record.
        StatisticsEntity entityTmp = select(complex, true);
        entityTmp.connectStartTime = SystemClock.elapsedRealtime();
        // when proxy request, use proxy ip
        String header = call.request().header("X_UPROXY");
        if (!TextUtils.isEmpty(header)) {
            entityTmp.serverIP = header;
        } else if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            entityTmp.serverIP = inetSocketAddress.getAddress().getHostAddress();
        }
        recordDnsType(complex, call);
    }

    @Override
    public void secureConnectStart(int complex, Call call) {
        StatisticsEntity entityTmp = select(complex,true);
        entityTmp.secureConnectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(int complex, Call call, @Nullable Handshake handshake) {
        StatisticsEntity entityTmp = select(complex,true);
        entityTmp.tlsVersion = handshake.tlsVersion().javaName();
        entityTmp.secureConnectEndTime = SystemClock.elapsedRealtime();
        entityTmp.secureConnectDuration = entityTmp.secureConnectEndTime - entityTmp.secureConnectStartTime;
    }

    @Override
    public void connectEnd(int complex, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        StatisticsEntity entityTmp = select(complex, true);
        entityTmp.connectEndTime = SystemClock.elapsedRealtime();
        entityTmp.connectDuration = entityTmp.connectEndTime - entityTmp.connectStartTime;
        entityTmp.protocol = StringTool.getProtocol(protocol);
    }

    @Override
    public void connectFailed(int complex, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                              @Nullable Protocol protocol, @Nullable IOException ioe) {
        // Sets end time and duration as connectEnd does, then maps two exception types to fixed
        // codes; other types leave errno unchanged. setErrno keeps any nonzero errno, so a code
        // set here on the same record wins.
        StatisticsEntity entityTmp = select(complex, true);
        entityTmp.connectEndTime = SystemClock.elapsedRealtime();
        entityTmp.connectDuration = entityTmp.connectEndTime - entityTmp.connectStartTime;
        entityTmp.protocol = StringTool.getProtocol(protocol);
        if (ioe instanceof SocketTimeoutException) {
            entityTmp.errno = 80010702;
        } else if (ioe instanceof ConnectException) {
            entityTmp.errno = 80010501;
        }
    }

    @Override
    public void requestHeadersStart(int complex, Call call) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.requestHeaderStartTime = SystemClock.elapsedRealtime();

        // Casts to RealCall without a check, so the call must be a RealCall; streamNum is the
        // number of allocations on the current connection.
        RealConnection connection = QYConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            entityTmp.streamNum = connection.allocations.size();
            entityTmp.networkType = connection.getNetworkType();
            Handshake handshake = connection.handshake();
            if (handshake != null) {
                entityTmp.tlsVersion = handshake.tlsVersion().javaName();
            }
        }
        // DNS type is recorded here as well as in connectStart, so it is captured even when no
        // connectStart fires for this record.
        recordDnsType(complex, call);
    }

    @Override
    public void requestHeadersEnd(int complex, Call call, Request request) {
        StatisticsEntity entityTmp = select(complex);
        // Server IP is filled only if connectStart left it empty, falling back to the route
        // address of the call's current connection.
        if (TextUtils.isEmpty(entityTmp.serverIP)) {
            //proxy request use uproxy ip
            String header = call.request().header("X_UPROXY");
            if (!TextUtils.isEmpty(header)) {
                entityTmp.serverIP = header;
            } else {
                entityTmp.serverIP = getServerIp(call);
            }
        }
        // Protocol is likewise taken from the current connection only if connectEnd or
        // connectFailed did not set it.
        if (TextUtils.isEmpty(entityTmp.protocol) && Internal.instance.streamAllocation(call) != null
                && Internal.instance.streamAllocation(call).connection() != null) {
            entityTmp.protocol = StringTool.getProtocol(Internal.instance.streamAllocation(call).connection().protocol());
        }
        entityTmp.requestHeaderLength = request.headers().byteCount();
        entityTmp.requestHeaderEndTime = SystemClock.elapsedRealtime();
        entityTmp.requestHeaderDuration = entityTmp.requestHeaderEndTime - entityTmp.requestHeaderStartTime;
        entityTmp.method = request.method();
        entityTmp.host = request.url().host();
        entityTmp.scheme = request.url().scheme();
        entityTmp.connAlive = request.header("Connection");
    }

    @Override
    public void requestBodyStart(int complex, Call call) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(int complex, Call call, long byteCount) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.requestBodyEndTime = SystemClock.elapsedRealtime();
        entityTmp.requestBodyDuration = entityTmp.requestBodyEndTime - entityTmp.requestBodyStartTime;
        entityTmp.requestBodyLength = byteCount;
    }

    @Override
    public void responseHeadersStart(int complex, Call call) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(int complex, Call call, Response response) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.responseHeaderEndTime = SystemClock.elapsedRealtime();
        entityTmp.responseHeaderDuration = entityTmp.responseHeaderEndTime - entityTmp.responseHeaderStartTime;
        entityTmp.respCode = response.code();
        entityTmp.respComp = response.header("content-encoding");
        entityTmp.responseHeaderLength = response.headers().byteCount();

        // Latency runs from the end of what was sent to the end of response headers: after the
        // body when one was sent, else after the request headers. E.g. body end 2000 ms and header
        // end 2150 ms give 150.
        if(entityTmp.requestBodyEndTime != 0L){
            entityTmp.networkLatency = entityTmp.responseHeaderEndTime - entityTmp.requestBodyEndTime;
        } else {
            entityTmp.networkLatency = entityTmp.responseHeaderEndTime - entityTmp.requestHeaderEndTime;
        }
    }

    @Override
    public void responseBodyStart(int complex, Call call) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(int complex, Call call, long byteCount) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.responseBodyLength = byteCount;
        entityTmp.responseBodyEndTime = SystemClock.elapsedRealtime();
        entityTmp.responseBodyDuration = entityTmp.responseBodyEndTime - entityTmp.responseBodyStartTime;
    }

    @Override
    public void callEnd(int complex, Call call) {
        // In connection mode this writes to the root; in request mode to the child for this index,
        // which is the record the callback receives.
        StatisticsEntity entityTmp = select(complex);
        entityTmp.callEndTime = SystemClock.elapsedRealtime();
        entityTmp.callDuration = entityTmp.callEndTime - entityTmp.callStartTime;
        if (callback != null) {
            callback.handle(call, entityTmp);
        }
    }

    @Override
    public void callFailed(int complex, Call call, IOException ioe) {
        StatisticsEntity entityTmp = select(complex);
        entityTmp.callEndTime = SystemClock.elapsedRealtime();
        entityTmp.callDuration = entityTmp.callEndTime - entityTmp.callStartTime;
        entityTmp.exception = ioe;
        setErrno(entityTmp, ioe);
        if (callback != null) {
            callback.handle(call, entityTmp);
        }
    }

    /**
     * 获取重定向的URL
     */
    @Override
    public void followUpRequest(int complex, Request newRequest) {
        // Each follow-up appends an entry with the new URL, so the array keeps redirects in order.
        // The timestamp is wall-clock time, unlike the elapsedRealtime values elsewhere, so it
        // cannot be subtracted from them.
        StatisticsEntity entityTmp = select(complex);
        String followUpUrl = newRequest.url().toString();
        if (entityTmp.followUpInfo == null) {
            entityTmp.followUpInfo = new JSONArray();
        }
        try {
            JSONObject next = new JSONObject();
            next.put("url", followUpUrl);
            next.put("timestamp", System.currentTimeMillis());
            entityTmp.followUpInfo.put(next);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplexFinish(int complexWinnerIndex, Call call) {
        // Stores the one-based index that StatisticsEntity.select later uses to pick the winning
        // child.
        entity.complexWinnerIndex = complexWinnerIndex;
    }

    /**
     * Returns null when any link from the call to its route's socket address is missing.
     */
    private String getServerIp(Call call) {
        if (Internal.instance.streamAllocation(call) == null
                || Internal.instance.streamAllocation(call).connection() == null
                || Internal.instance.streamAllocation(call).connection().route() == null) {
            return null;
        }
        InetSocketAddress inetSocketAddress = Internal.instance.streamAllocation(call).connection().route().socketAddress();
        return (inetSocketAddress != null && inetSocketAddress.getAddress() != null) ?
                inetSocketAddress.getAddress().getHostAddress() : null;
    }

    public StatisticsEntity getStatisticsEntity() {
        return entity;
    }

    /**
     * Only a RealCall exposes a DNS type; other Call types leave dnsType unchanged.
     */
    public void recordDnsType(int complex, Call call) {
        if (call instanceof RealCall) {
            StatisticsEntity entityTmp = select(complex);
            entityTmp.dnsType = ((RealCall) call).getDnsType();
        }
    }

    public void setCallback(IQYEventListenerCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps the exception to a fixed code by type, testing ConnectException, NoRouteToHostException
     * and PortUnreachableException before their parent SocketException so they keep their own
     * codes. A nonzero errno set earlier is kept.
     */
    private void setErrno(StatisticsEntity entity, IOException ioException) {

        if(entity.errno != 0){
            return;
        }

        if (ioException instanceof SocketTimeoutException) {
            // A timeout after response headers arrived gets a different code from one before them.
            if (entity.responseHeaderEndTime > 0) {
                entity.errno = 80010704;
            } else {
                entity.errno = 80010701;
            }
        } else if (ioException instanceof UnknownHostException) {
            entity.errno = 80010301;
        } else if (ioException instanceof BindException) {
            entity.errno = 80010401;
        } else if (ioException instanceof ConnectException) {
            entity.errno = 80010501;
        } else if (ioException instanceof SSLException) {
            entity.errno = 80010601;
        } else if (ioException instanceof HttpRetryException) {
            entity.errno = 80010801;
        } else if (ioException instanceof NoRouteToHostException) {
            entity.errno = 80010901;
        } else if (ioException instanceof PortUnreachableException) {
            entity.errno = 80001001;
        } else if (ioException instanceof ProtocolException) {
            entity.errno = 80011101;
        } else if (ioException instanceof SocketException) {
            entity.errno = 80011201;
        } else if (ioException instanceof UnknownServiceException) {
            entity.errno = 80011301;
        } else {
            entity.errno = 80010101;
        }
    }
}
