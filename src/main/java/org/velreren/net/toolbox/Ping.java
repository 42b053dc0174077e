/*
 * Runs the system ping or ping6 command for a host and reads its output line by line to pull out
 * the resolved IP, round-trip times and loss percentage. The results go to the callback in a
 * PingResult. The work is synchronous: ping blocks the calling thread until the process exits. The
 * callback fires once on every path, including early rejections.
 */
package org.velreren.net.toolbox;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.net.HttpLog;

public class Ping {

    /**
     * Fields keep their defaults when the output lacks the matching line; lost is a percentage.
     */
    public static class PingResult {
        public String host = null;
        public String ip = null;
        public int count = 0;
        public float lost = 0;
        public float min = 0;
        public float avg = 0;
        public float max = 0;
        public float mdev = 0;

        public boolean success = false;

        @Override
        public String toString(){
            return "host = "+host + ", success = " + success + ", ip = " + ip + ", count = " + count + ", lost = " + lost + ", min = " + min + ", avg = " + avg + ", max = " + max + ", mdev = " + mdev;
        }
    }

    public void ping6(String pingIp, int count, PingCallback pingCallback) {
        ping(pingIp, count, pingCallback, true);
    }

    public void ping(String pingIp, int count, PingCallback pingCallback) {
        ping(pingIp, count, pingCallback, false);
    }

    public void ping(String pingIp, int count, PingCallback pingCallback, boolean useIpv6) {
        final PingResult result = new PingResult();
        result.host = pingIp;
        result.count = count;

        // Host and count are filled in first so a rejected request still reports them, with
        // success left false.
        if (count <= 0 || TextUtils.isEmpty(pingIp)) {
            pingCallback.onEnd(result);
            return;
        }

        // Forcing IPv6 on a device NetworkUtils reports as lacking it ends with an unsuccessful
        // result without running anything.
        if (useIpv6) {
            if (!NetworkUtils.ifSupportIPv6()) {
                pingCallback.onEnd(result);
                return;
            }
        }

        StringBuilder cmdLine = new StringBuilder();
        // An address that looks like IPv6 gets ping6 even when useIpv6 is false, e.g. "ping6 -c 4
        // fe80::1".
        if (isV6Ip(pingIp) || useIpv6)
            cmdLine.append("ping6 -c ");
        else
            cmdLine.append("ping -c ");
        cmdLine.append(count);
        cmdLine.append(" ");
        cmdLine.append(pingIp);

        BufferedReader in = null;
        Process p = null;

        try {
            HttpLog.d("start " + cmdLine.toString());
            p = Runtime.getRuntime().exec(cmdLine.toString());
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line;
            while ((line = in.readLine()) != null) {
                HttpLog.v(line);
                // Header line: the IP is the text inside the first pair of parentheses; the null
                // check on result.ip means only the first header is used.
                if (result.ip == null && line.contains("bytes of data") && line.contains(")")) {
                    result.ip = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                } else if (result.ip == null && line.contains("data bytes")) {
                    // With "))" present the IP runs from the last "(" up to the first "))",
                    // otherwise between the first "(" and ")".
                    if (line.contains("))")) {
                        final int firstCloseBracketIndex = line.indexOf("))");
                        result.ip = line.substring(line.lastIndexOf("(") + 1, firstCloseBracketIndex);
                    } else if (line.contains(")")) {
                        result.ip = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                    }
                } else if (line.contains("rtt min/")) {
                    //rtt min/avg/max/mdev = 178.735/180.029/182.005/1.285 ms
                    line = line.substring(line.indexOf(" = ") + 3, line.indexOf(" ms"));
                    // For the sample line, the text between " = " and " ms" splits into four
                    // values: min 178.735, avg 180.029, max 182.005 and mdev 1.285.
                    final String[] arr = line.split("/");
                    if (arr.length >= 4) {
                        result.min = Float.parseFloat(arr[0]);
                        result.avg = Float.parseFloat(arr[1]);
                        result.max = Float.parseFloat(arr[2]);
                        result.mdev = Float.parseFloat(arr[3]);
                    }
                } else if (line.contains("packet loss")) {
                    //packets transmitted, 4 received, 0% packet loss, time 3012ms
                    final String[] arr = line.split(",");
                    for (String lostInfo : arr) {
                        if (lostInfo.contains("packet loss")) {
                            lostInfo = lostInfo.trim();
                            // The trimmed fragment "0% packet loss" yields 0 from the text before
                            // "%"; "25% packet loss" would give 25.
                            result.lost = Float.parseFloat(lostInfo.substring(0, lostInfo.indexOf("%")));
                            break;
                        }
                    }
                }
            }

            // Success needs both a parsed IP and a positive max time, so a resolved host with
            // every packet lost still fails because max stays 0.
            if (result.ip == null || result.max <= 0.0001) {
                result.success = false;
            } else {
                result.success = true;
            }
            p.waitFor();
            in.close();
        } catch (IOException | InterruptedException e) {
            result.success = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
            pingCallback.onEnd(result);
        }
    }

    private boolean isV6Ip(final String ip) {
        // find() accepts a match anywhere in the string; the pattern covers the full eight-group
        // form and forms with "::", in lowercase hex.
        final Pattern v6Pattern = Pattern.compile("([a-f0-9]{1,4}(:[a-f0-9]{1,4}){7}|[a-f0-9]{1,4}(:[a-f0-9]{1,4}){0,7}::[a-f0-9]{0,4}(:[a-f0-9]{1,4}){0,7})");
        final Matcher m = v6Pattern.matcher(ip);
        return m.find();
    }

    public static interface PingCallback {
        public void onEnd(final PingResult pingResult);
    }
}
