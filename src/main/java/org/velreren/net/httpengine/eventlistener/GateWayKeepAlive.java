/*
 * Keeps the connection to the gateway host alive while it is idle, using its own HandlerThread.
 * When a gateway connection is released, a TCP heartbeat is scheduled after heartBeatDuration.
 * When one is acquired, pending heartbeats are cancelled and the HTTP countdown is reset, and the
 * beat count is reset too unless the request is a keepalive request. KeepAliveHandler sends up to
 * heartBeatTime urgent-byte probes, each one taking the TCP interval off the remaining HTTP
 * budget. It falls back to an HTTP keepalive through GatewayHelper when the budget drops below one
 * interval, or when a probe or health check fails.
 */
package org.velreren.net.httpengine.eventlistener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.internal.connection.RealConnection;

import org.velreren.net.HttpLog;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.GatewayHelper;

public class GateWayKeepAlive extends EventListener {

    /**
     * 心跳间隔
     */
    private int heartBeatDuration = 80 * 1000;
    /**
     * 心跳次数
     */
    private int heartBeatTime = 3;
    /**
     * http保活间隔
     */
    private int httpKeepAliveDuration = 290 * 1000;
    /**
     * 处理心跳的线程
     */
    private HandlerThread handlerThread = new HandlerThread("NetGateway");

    /**
     * Runs on handlerThread's looper, so all heartbeat logic runs on that one thread.
     */
    private KeepAliveHandler handler;

    public GateWayKeepAlive() {
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        handlerThread.start();
        handler = new KeepAliveHandler(handlerThread.getLooper(), heartBeatDuration, heartBeatTime, httpKeepAliveDuration);
    }

    /**
     * @param heartBeatDuration 心跳的间隔
     */
    public GateWayKeepAlive(int heartBeatDuration, int heartBeatTime, int httpKeepAliveDuration) {
        handlerThread.start();
        // Interval and count are accepted only as a pair. If either is zero or negative, both keep
        // their defaults of 80000 ms and 3.
        if (heartBeatDuration > 0 && heartBeatTime > 0) {
            this.heartBeatDuration = heartBeatDuration;
            this.heartBeatTime = heartBeatTime;
        }
        // A non-positive value keeps the 290000 ms default.
        if (httpKeepAliveDuration > 0) {
            this.httpKeepAliveDuration = httpKeepAliveDuration;
        }
        handler = new KeepAliveHandler(handlerThread.getLooper(), this.heartBeatDuration, this.heartBeatTime, this.httpKeepAliveDuration);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Matches on host only, so any request to the gateway host counts as gateway traffic.
        if (connection.route().address().url().host().equals(GatewayHelper.getGatewayHost())) {
            handler.removeMessages(KeepAliveHandler.MSG_SEND_TCP_HEART_BEAT);
            // Keepalive requests do not reset the beat count, so the HTTP heartbeat does not
            // restart the TCP beat cycle it ended.
            if (!call.request().url().encodedPath().contains("/keepalive")) {
                handler.resetCurrentTime();
            }
            handler.resetLeftHttpDelayTime();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (connection.route().address().url().host().equals(GatewayHelper.getGatewayHost())) {
            if (heartBeatDuration > 0 && heartBeatTime > 0) {
                handler.removeMessages(KeepAliveHandler.MSG_SEND_TCP_HEART_BEAT);
                // The released connection travels as the message object, and the handler casts it
                // to RealConnection.
                handler.sendMessageDelayed(Message.obtain(handler, KeepAliveHandler.MSG_SEND_TCP_HEART_BEAT, connection), heartBeatDuration);
            }
        }
    }

    /**
     * Returns the same instance for every call, so all calls share one handler, one count and one
     * HTTP budget.
     */
    public static class ConnectionListenerFactory implements EventListener.Factory {
        public GateWayKeepAlive gateWayKeepAlive;

        public ConnectionListenerFactory(GateWayKeepAlive connectionListener) {
            this.gateWayKeepAlive = connectionListener;
        }

        @Override
        public EventListener create(Call call) {
            return gateWayKeepAlive;
        }
    }

    public static class KeepAliveHandler extends Handler {
        static final int MSG_SEND_TCP_HEART_BEAT = 1;
        static final int MSG_SEND_HTTP_HEART_BEAT = 2;
        /**
         * Number of beats since the last reset. Atomic because OkHttp threads reset it while the
         * handler thread increments it.
         */
        private AtomicInteger currentTime = null;
        private int tcpKeepAliveDuration = 80 * 1000;
        private int tcpKeepAliveTime = 3;
        private int httpKeepAliveDuration = 290 * 1000;
        private AtomicBoolean sendingHttpHeartBeat = new AtomicBoolean(false);
        /**
         * Milliseconds left before an HTTP keepalive is due. Each TCP beat takes one TCP interval
         * off it.
         */
        private AtomicInteger leftHttpDelayTime = null;

        public KeepAliveHandler(Looper looper, int keepAliveDuration, int keepAliveTime, int httpKeepAliveDuration) {
            super(looper);
            currentTime = new AtomicInteger(0);
            this.tcpKeepAliveDuration = keepAliveDuration;
            this.tcpKeepAliveTime = keepAliveTime;
            this.httpKeepAliveDuration = httpKeepAliveDuration;
            leftHttpDelayTime = new AtomicInteger(httpKeepAliveDuration);
        }

        public void resetCurrentTime() {
            currentTime.set(0);
        }

        public void resetLeftHttpDelayTime() {
            leftHttpDelayTime.set(httpKeepAliveDuration);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case MSG_SEND_TCP_HEART_BEAT:
                    // With the defaults, beat 1 leaves a budget of 210000 ms and beat 2 leaves
                    // 130000 ms, each scheduling the next TCP beat in 80000 ms. Beat 3 leaves
                    // 50000 ms, but the count has reached 3, so neither branch in the callback
                    // schedules anything.
                    if (currentTime.get() < tcpKeepAliveTime) {
                        RealConnection realConnection = (RealConnection) message.obj;
                        currentTime.incrementAndGet();
                        HttpLog.v("start to send heart beat %d time", currentTime.get());
                        if (realConnection.isHealthy(false)) {
                            // Deducted before the probe, so the budget shrinks even if the probe
                            // then fails.
                            leftHttpDelayTime.addAndGet(-tcpKeepAliveDuration);
                            sendTcpHeartBeat(realConnection, new HeartBeatCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        HttpLog.v("send tcp heart beat successfully.");
                                        if (leftHttpDelayTime.get() < tcpKeepAliveDuration && leftHttpDelayTime.get() > 0 && currentTime.get() < tcpKeepAliveTime) {
                                            // Marked true so that this HTTP beat is counted as one
                                            // of the allowed beats.
                                            sendMessageDelayed(Message.obtain(KeepAliveHandler.this, MSG_SEND_HTTP_HEART_BEAT, true), leftHttpDelayTime.get());
                                        } else if (currentTime.get() < tcpKeepAliveTime) {
                                            removeMessages(MSG_SEND_TCP_HEART_BEAT);
                                            sendMessageDelayed(Message.obtain(KeepAliveHandler.this, MSG_SEND_TCP_HEART_BEAT, realConnection), tcpKeepAliveDuration);
                                        } else {
                                            HttpLog.v("Already heart beat %d times, stop send message.", currentTime.get());
                                        }
                                    } else {
                                        HttpLog.v("send tcp heart beat failed.");
                                        // Marked false and sent at once. A failed probe goes
                                        // straight to HTTP and is not counted again.
                                        Message.obtain(KeepAliveHandler.this, MSG_SEND_HTTP_HEART_BEAT, false).sendToTarget();
                                    }
                                }
                            });
                        } else {
                            HttpLog.v("gateway connection unhealthy.");
                            // An unhealthy connection skips the socket probe and asks for an
                            // immediate HTTP keepalive.
                            Message.obtain(this, MSG_SEND_HTTP_HEART_BEAT, false).sendToTarget();
                        }
                    } else {
                        HttpLog.v("Already heart beat %d times, stop.", currentTime.get());
                    }
                    break;
                case MSG_SEND_HTTP_HEART_BEAT:
                    // The object is a Boolean. It is true only for a scheduled beat, which must
                    // count against the limit.
                    if ((boolean) message.obj) {
                        currentTime.incrementAndGet();
                        HttpLog.v("start to send heart beat %d time", currentTime.get());
                    }
                    sendHttpHeartBeat();
                    break;
                default:
                    HttpLog.v("unknown message %d", message.what);
            }
        }

        /**
         * The callback runs synchronously on the handler thread. If the socket is null or not
         * connected, it is never called, so no further beat is scheduled.
         */
        private void sendTcpHeartBeat(final RealConnection connection, HeartBeatCallback callback) {
            Socket socket = connection.getRawSocket();
            if (socket != null && socket.isConnected()) {
                try {
                    if (!socket.getKeepAlive()) {
                        socket.setKeepAlive(true);
                    }
                    // Sends one byte of TCP urgent data. Success means only that the write did not
                    // throw.
                    socket.sendUrgentData(0xff);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }

        private void sendHttpHeartBeat() {
            // Stops overlapping HTTP keepalives. The flag is cleared in both the success and the
            // error callback.
            if (sendingHttpHeartBeat.get()) {
                return;
            }
            HttpLog.v("send http heart beat");
            sendingHttpHeartBeat.set(true);
            GatewayHelper.sendGatewayKeepAlive(new IHttpCallback<String>() {
                @Override
                public void onResponse(String data) {
                    sendingHttpHeartBeat.set(false);
                    HttpLog.v("send http keep alive successfully.");
                }

                @Override
                public void onErrorResponse(HttpException httpException) {
                    sendingHttpHeartBeat.set(false);
                    HttpLog.v("send http keep alive failed.");
                }
            }, null);

        }

    }

    public interface HeartBeatCallback {
        void onResult(boolean success);
    }
}
