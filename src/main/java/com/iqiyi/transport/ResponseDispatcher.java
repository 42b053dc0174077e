/*
 * Matches incoming push replies to registered requests by request id. Callers first register a
 * PendingRequest with addPendingRequest. dispatchResponse then ignores replies that are null, have
 * no id or match no registered request. Otherwise it decodes the body, stamps receive times on
 * that request's timing and calls its onResponse with a built Response.
 */
package com.iqiyi.transport;

import android.text.TextUtils;

import com.iqiyi.impushservice.protocol.message.PushMessages.PushResponse;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseDispatcher {
    private static int poolSize = 32;
    private static Deque<Object> idlePool = new ArrayDeque<>();
    private static Deque<Object> busyPool = new ArrayDeque<>();
    private static ConcurrentHashMap<String, Object> pendingRequests = new ConcurrentHashMap<>();

    public static void addPendingRequest(String requestId, PendingRequest request) {
        pendingRequests.put(requestId, request);
    }

    public static void dispatchResponse(PushResponse response, long[] timing) {
        if (null == response)
            return;
        String requestId = response.requestId;
        if (TextUtils.isEmpty(requestId))
            return;
        if(!pendingRequests.containsKey(requestId)){
            return;
        }
        long t[] = new long[1];
        t[0] = System.currentTimeMillis();
        String body = "";
        // Body type 1 uses the reply's string body as is. Other types go through BodyDecoder,
        // which gunzips type 2 and returns an empty string for anything else.
        if (response.bodyType != 1) {
            try {
                body = BodyDecoder.decodeBody(response.bodyBytes, response.bodyType);
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the body stays empty and the status becomes 10008, so the callback
                // can tell decoding failed.
                response.statusCode = ErrorCode.RESPONSE_DECOMPRESSED_FAILURE.getCode();
            }
        } else {
            body = response.body;
        }
        PendingRequest pendingRequest = (PendingRequest) pendingRequests.get(requestId);
        // timing must hold at least two entries, used as the receive start and body end. The
        // request's timing must be non-null. recvHeaderEnd takes the time captured before
        // decoding, and recvEnd is stamped just after decoding.
        pendingRequest.getTiming().recvStart = timing[0];
        pendingRequest.getTiming().recvBodyEnd = timing[1];
        pendingRequest.getTiming().recvHeaderEnd = t[0];
        pendingRequest.getTiming().recvEnd = System.currentTimeMillis();
        // setTiming runs computeCosts on the stamps just written. Because recvEnd is set,
        // totalCost runs from sendingStart to recvEnd.
        pendingRequest.onResponse(new Response.ResponseBuilder()
                .setRequestId(requestId)
                .setStatusCode(response.statusCode)
                .setBody(body)
                .parseHeaders(response.header)
                .setTiming(pendingRequest.timing)
                .build());
    }
}
