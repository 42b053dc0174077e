/*
 * Bridges OkHttp call events to an IConnectListener, forwarding only connection-level events:
 * connect start, end and failure, and the IPv6-to-IPv4 fallback reported on connect and on
 * transfer. Each forwarded event replaces the Call with the value from StringTool.getUrl and,
 * where a Protocol is given, passes it through StringTool.getProtocol first. Every other callback
 * is an empty override. The listener may be null; each forwarding method checks it and otherwise
 * does nothing.
 */
package org.velreren.net.httpengine.eventlistener;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.toolbox.StringTool;

public class ConnectListenerAdapter extends EventListener {
    /**
     * May be null; each forwarding method checks it first, so the adapter can be installed without
     * a listener.
     */
    private IConnectListener connectListener;
    public ConnectListenerAdapter(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }


    /**
     * The lifecycle, DNS, TLS, request and response callbacks from here down are deliberately
     * empty, so this adapter reports connection setup and fallback only.
     */
    @Override public void callStart(Call call) {
    }

    @Override public void dnsStart(Call call, String domainName) {

    }

    @Override public void dnsEnd(Call call, String domainName,
                                 List<InetAddress> inetAddressList) {
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if(connectListener != null){
            // Only the URL string reaches the listener. The address and proxy are passed on
            // unchanged.
            connectListener.connectStart(StringTool.getUrl(call), inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy, @Nullable Protocol protocol) {
        if(connectListener != null){
            // The protocol is nullable here and is converted by StringTool.getProtocol instead of
            // being handed over as an okhttp3 type.
            connectListener.connectEnd(StringTool.getUrl(call), inetSocketAddress, proxy, StringTool.getProtocol(protocol));
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              @Nullable Protocol protocol, IOException ioe) {
        if(connectListener != null){
            // The IOException is forwarded as is, so the listener sees the actual connect failure
            // cause.
            connectListener.connectFailed(StringTool.getUrl(call), inetSocketAddress, proxy, StringTool.getProtocol(protocol), ioe);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
    }

    @Override
    public void responseHeadersStart(Call call) {
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
    }

    @Override
    public void callEnd(Call call) {

    }

    @Override
    public void callFailed(Call call, IOException ioe) {
    }

    @Override
    public void connectV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
        if(connectListener != null){
            // Sends the IPv6 address that was given up, the IPv4 address used instead, and the
            // exception that triggered the switch.
            connectListener.connectV6FallbackV4(StringTool.getUrl(call), inet6Address, inet4Address, exception);
        }
    }

    @Override
    public void transferV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
        if(connectListener != null){
            // Same shape as the connect fallback, but reported when the switch happens during data
            // transfer.
            connectListener.transferV6FallbackV4(StringTool.getUrl(call), inet6Address, inet4Address, exception);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
    }
}
