/*
 * Rewrites request URLs to go through a schedule system, placing the original host and path after
 * a schedule server address and BUSINESS_CODE. The address list is fetched over plain HTTP and
 * kept in the shared volatile systemIpList. refreshSuperPipeIP queries two servers in parallel,
 * waits for the first usable list, and falls back to a third server on the calling thread.
 * generateScheduleSystemUrl starts that refresh when no list exists yet. updateFailIpIndex stores
 * a value per host, and when that value equals INDEX_IP_1 the host's next URL uses the second
 * entry.
 */
package org.velreren.net.dispatcher;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.velreren.net.HttpLog;

public class ScheduleSystemHelper {

    // The index of ip in response body split by ";"
    public static int INDEX_IP_1 = 0;
    public static int INDEX_IP_2 = 1;
    // Index values used when the schedule system domain is used instead of an ip
    public static int INDEX_DOMAIN = 2;
    /**
     * INDEX_DOMAIN_IP is what generateScheduleSystemUrl reports when it falls back to
     * SCHEDULE_SYSTEM_DOMAIN because no list was fetched.
     */
    public static int INDEX_DOMAIN_IP = 3;

    private static final String SCHEDULE_SYSTEM_DOMAIN = "schedule-system.example";
    private static final String BEIJING_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.1";
    private static final String WUHAN_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.2";
    private static final String ANYCAST_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.3";
    private static final String BUSINESS_CODE = "3f1";

    private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    private static final Object monitor = new Object();

    /**
     * Maps an original host to the last value given to updateFailIpIndex;
     * generateScheduleSystemUrl only compares it with INDEX_IP_1.
     */
    private static ConcurrentHashMap<String, Integer> lastIpFailMap = new ConcurrentHashMap<String, Integer>();

    /**
     * Set at most once, by whichever fetch publishes first under the class lock. It is volatile so
     * other threads see the published array without locking.
     */
    private static volatile String[] systemIpList = null;

    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(6, TimeUnit.SECONDS)
            .writeTimeout(6, TimeUnit.SECONDS)
            .callTimeout(10, TimeUnit.SECONDS)
            .build();

    public static void refreshSuperPipeIP() {
        HttpLog.v("refreshSuperPipeIP");
        // Counts the two parallel tasks still running. Each task decrements it in fetchIpList's
        // finally before run() notifies the monitor, so the waiter sees the new count when it
        // wakes.
        AtomicInteger taskCount = new AtomicInteger(2);
        IPFetchTask task1 = new IPFetchTask(BEIJING_SCHEDULE_SYSTEM_SERVER_IP, taskCount);
        IPFetchTask task2 = new IPFetchTask(WUHAN_SCHEDULE_SYSTEM_SERVER_IP, taskCount);
        executor.execute(task1);
        executor.execute(task2);
        synchronized (monitor) {
            while (true) {
                try {
                    // Waits in 6-second slices until a list is published or both tasks have ended,
                    // re-checking after every wakeup or timeout; an interrupt ends the wait early.
                    if (taskCount.get() > 0 && systemIpList == null) {
                        HttpLog.v("start to wait...");
                        monitor.wait(3000 * 2);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        // Neither parallel server produced a list, so the third server is queried on this thread,
        // with no counter to decrement.
        if (systemIpList == null) {
            IPFetchTask task3 = new IPFetchTask(ANYCAST_SCHEDULE_SYSTEM_SERVER_IP, null);
            String[] ipList = task3.fetchIpList();
            if (ipList != null && systemIpList == null) {
                synchronized (ScheduleSystemHelper.class) {
                    if (systemIpList == null) {
                        systemIpList = ipList;
                    }
                }
            }
        } else {
            HttpLog.v("wait finished, get system ip.");
        }
    }

    private static class IPFetchTask implements Runnable {

        private String host;
        private AtomicInteger taskCount;

        public IPFetchTask(String host, AtomicInteger taskCount) {
            this.host = host;
            this.taskCount = taskCount;
        }

        @Override
        public void run() {
            String[] ipList = fetchIpList();
            if (ipList != null && systemIpList == null) {
                synchronized (ScheduleSystemHelper.class) {
                    if (systemIpList == null) {
                        systemIpList = ipList;
                    }
                }
            }
            // Notifies whether or not this fetch succeeded, so the waiter also wakes when a task
            // ends in failure.
            synchronized (monitor) {
                monitor.notifyAll();
            }
        }

        public String[] fetchIpList() {
            String url = "http://" + host + "/" + BUSINESS_CODE;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            BufferedReader reader = null;
            try {
                try {
                    StringBuilder builder = new StringBuilder();
                    InputStream inputStream = call.execute().body().byteStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String res;
                    while ((res = reader.readLine()) != null) {
                        builder.append(res);
                    }
                    reader.close();
                    // Lines are joined without separators and split on ";", so "a;b" gives ["a",
                    // "b"].
                    String [] result = builder.toString().split(";");
                    if (result.length > 0) {
                        for (int i = 0; i < result.length; i++) {
                            // Each entry is checked with InetAddress.getByName. An address literal
                            // parses without a lookup; a name that cannot be resolved throws
                            // UnknownHostException, an IOException, so the whole list is rejected.
                            // The returned array keeps the untrimmed strings.
                            InetAddress.getByName(result[i].trim());
                        }
                        HttpLog.v("fetch schedule system ip by %s successfully", host);
                        return result;
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    HttpLog.e("fetch schedule system ip by %s failed.", host);
                    e.printStackTrace();
                }
            } finally {
                if (taskCount != null) {
                    taskCount.decrementAndGet();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }


    public static ScheduleSystemInfo generateScheduleSystemUrl(String originalUrl, boolean useHttps) {
        if (originalUrl == null) {
            return null;
        }
        if (!originalUrl.startsWith("http://") && !originalUrl.startsWith("https://")) {
            HttpLog.v("unsupported scheme: %s", originalUrl);
            return null;
        }

        if (systemIpList == null) {
            // Can block the caller on network fetches, for the parallel wait plus one more fetch
            // to the third server.
            refreshSuperPipeIP();
        }
        Uri uri = Uri.parse(originalUrl);
        String originalHost = uri.getHost();
        Integer integer = lastIpFailMap.get(originalHost);
        String subUrl = null;
        if (originalUrl.startsWith("https://")) {
            subUrl = originalUrl.substring(8);
        } else if (originalUrl.startsWith("http://")) {
            subUrl = originalUrl.substring(7);
        }

        int index = INDEX_DOMAIN;

        String systemIp = "";
        if (systemIpList != null && systemIpList.length > 0) {
            if (integer != null && integer.intValue() == INDEX_IP_1 && systemIpList.length > 1) {
                systemIp = systemIpList[1];
                index = INDEX_IP_2;
            } else {
                systemIp = systemIpList[0];
                index = INDEX_IP_1;
            }
        } else {
            systemIp = SCHEDULE_SYSTEM_DOMAIN;
            index = INDEX_DOMAIN_IP;
        }
        StringBuilder builder = new StringBuilder();
        if (useHttps) {
            builder.append("https://");
        } else {
            builder.append("http://");
        }
        builder.append(systemIp).append("/").append(BUSINESS_CODE).append("/").append(subUrl);
        return new ScheduleSystemInfo(builder.toString(), index, originalHost);
    }


    /**
     * Carries the rewritten URL, the index of the address it used and the host it replaced, which
     * are the values updateFailIpIndex takes.
     */
    public static class ScheduleSystemInfo {
        String newUrl;
        int index;
        String originalHost;

        public ScheduleSystemInfo(String newUrl, int index, String originalHost) {
            this.newUrl = newUrl;
            this.index = index;
            this.originalHost = originalHost;
        }

        public String getNewUrl() {
            return newUrl;
        }

        public void setNewUrl(String newUrl) {
            this.newUrl = newUrl;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getOriginalHost() {
            return originalHost;
        }

        public void setOriginalHost(String originalHost) {
            this.originalHost = originalHost;
        }
    }


    public static void updateFailIpIndex(String originalHost, int browseStateCode) {
        lastIpFailMap.put(originalHost, browseStateCode);
    }
}
