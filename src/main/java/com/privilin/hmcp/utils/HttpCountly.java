/*
 * Turns batches of segmentation maps into one request body and hands it as a CountlyRequest to
 * mRequestQueue. Each map becomes a JSON object with key, count, a strictly increasing timestamp,
 * hour, day of week, sum and an optional duration. The objects are joined into an events array
 * after app_key. If the call fails, or the reply's "result" is not "success", the whole batch goes
 * to CountlyResendFailEventsManager and errorCount goes up.
 */
package com.privilin.hmcp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.o;
import com.a.a.p;
import com.a.a.u;
import com.privilin.hmcp.HmcpManager;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCountly {

    private static final String TAG = "HttpCountly";
    private final String serverURL_;
    private final String appKey;

    private o mRequestQueue;

    private static final String KEY_KEY = "key";
    private static final String HOUR = "hour";
    private static final String DUR_KEY = "dur";
    private static final String SUM_KEY = "sum";
    private static final String COUNT_KEY = "count";
    private static final String DAY_OF_WEEK = "dow";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String SEGMENTATION_KEY = "segmentation";

    /**
     * Counts failed and non-success batches across all instances.
     */
    public static int errorCount = 0;


    /**
     * Both values are copied into every event this instance builds; dur is left out of the JSON
     * while it is zero or below.
     */
    public double sum;
    public double dur;

    /**
     * A non-empty server URL from HmcpManager takes priority over the serverURL argument.
     */
    public HttpCountly(Context context, String serverURL, String appKey) {
        if (TextUtils.isEmpty(HmcpManager.getInstance().getCountlyUrl())) {
            if (TextUtils.isEmpty("")) {
                serverURL_ = serverURL;
            } else {
                serverURL_ = "";
            }
        } else {
            serverURL_ = HmcpManager.getInstance().getCountlyUrl();
        }

        this.appKey = appKey;
        mRequestQueue = com.a.a.a.o.a(context.getApplicationContext());
    }

    /**
     * Returns true right after handing the request on. The outcome only reaches the callbacks
     * below and is never reported to the caller.
     */
    public boolean postEventData(final String key, final ConcurrentLinkedQueue<Map> segmentations, final int count) {
        String url = serverURL_ + "/i?";
        final String eventData = getEventDatas(key, segmentations, count);


        // method 1 = POST
        CountlyRequest req = new CountlyRequest(1,
                url,
                eventData,
                new p.b<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String result = new com.google.gson.o().a(response).k().b("result").b();
                            // A null result throws here and is caught below, so such a reply is
                            // only logged and not retried.
                            if (result.toLowerCase().equals("success")) {
                                LogUtils.d(TAG, "request : " + eventData + " response : " + response.toString());
                            } else {
                                // Passes the caller's batch object unchanged, so all events in it
                                // are retried together.
                                CountlyResendFailEventsManager.getInstance().addEvents(segmentations);
                                errorCount++;
                            }

                        } catch (Exception e) {
                            LogUtils.d(TAG, "postEventData error :" + e.toString());
                        }
                    }
                },
                new p.a() {
                    @Override
                    public void onErrorResponse(u error) {
                        //store event list.
                        CountlyResendFailEventsManager.getInstance().addEvents(segmentations);
                        errorCount++;
                    }
                }
        );
        mRequestQueue.a(req);
        return true;
    }

    /**
     * Wraps one map in a new one-element batch, so single events follow the same path and are
     * retried as a batch of one.
     */
    public boolean postEventData(final String key, final Map<String, String> segmentation, final int count) {
        ConcurrentLinkedQueue<Map> segmentations = new ConcurrentLinkedQueue<>();
        segmentations.add(segmentation);
        return postEventData(key, segmentations, count);
    }

    /**
     * Returns the clock time, raised past the last value handed out, so timestamps strictly
     * increase even within one millisecond: if lastTsMs is 1000 and the clock reads 1000, it
     * returns 1001. Being static synchronized, it guards lastTsMs across threads.
     */
    static synchronized long currentTimestampMs() {
        long res = System.currentTimeMillis();
        while (lastTsMs >= res) {
            res++;
        }
        lastTsMs = res;
        return lastTsMs;
    }

    static int currentHour() {
        Calendar currentTime = Calendar.getInstance();
        return currentTime.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Maps Calendar days to 0 for Sunday through 6 for Saturday; the final return covers any value
     * outside those seven.
     */
    static int currentDayOfWeek() {
        Calendar currentTime = Calendar.getInstance();
        switch (currentTime.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY: return 1;
            case Calendar.TUESDAY: return 2;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY: return 4;
            case Calendar.FRIDAY: return 5;
            case Calendar.SATURDAY: return 6;
            case Calendar.SUNDAY: return 0;
        }

        return 0;
    }

    /**
     * sum is always written, as 0.0 unless set. A JSONException stops filling, and the partly
     * filled object is still returned.
     */
    JSONObject toJSON(String key, int count, long timestamp, int hour, int dow, Map segmentation) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_KEY, key);
            json.put(COUNT_KEY, count);
            json.put(TIMESTAMP_KEY, timestamp);
            json.put(HOUR, hour);
            json.put(DAY_OF_WEEK, dow);

            if (segmentation != null) {
                json.put(SEGMENTATION_KEY, new JSONObject(segmentation));
            }

            json.put(SUM_KEY, sum);

            if (dur > 0) {
                json.put(DUR_KEY, dur);
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "Got exception converting an Event to JSON", e);
        }
        return json;
    }

    /**
     * Copies the batch first, so polling does not empty the caller's queue, which a callback may
     * later pass on for resend. Each event gets its own timestamp, so events in one batch have
     * distinct, increasing values. Commas go between objects but not after the last, so two maps
     * give {...},{...}.
     */
    private String getEventDatas(final String key, final ConcurrentLinkedQueue<Map> segmentations, final int count) {
        JSONObject json = null;
        String eventDatas = "";
        ConcurrentLinkedQueue<Map> clonSegmentations = new ConcurrentLinkedQueue<>();
        clonSegmentations.addAll(segmentations);
        while (!clonSegmentations.isEmpty()) {
            final Map segmentation = clonSegmentations.poll();
            json = toJSON(key, count, currentTimestampMs(),
                    currentHour(), currentDayOfWeek(), segmentation);
            if (clonSegmentations.size() == 0) {
                eventDatas += json;
            } else {
                eventDatas += json + ",";
            }
        }
        eventDatas = StringUtils.replaceSpecialStr(eventDatas);
        // The body is key=value text: app_key, then events holding the JSON array.
        return "app_key=" + appKey + "&events=[" + eventDatas + "]";
    }


    /**
     * Last value returned by currentTimestampMs; it starts at 0 and only grows.
     */
    private static long lastTsMs;

}
