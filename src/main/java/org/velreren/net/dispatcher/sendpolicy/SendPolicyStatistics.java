/*
 * Keeps a ring buffer of the last ten result bytes and takes the fail rate as their mean once at
 * least four samples exist. Until then the rate keeps its starting value. Comparison orders by
 * fail rate and then by default priority, and BaseSendPolicy uses it to rank policies.
 */
package org.velreren.net.dispatcher.sendpolicy;

import java.util.Arrays;

import org.velreren.net.HttpLog;

public class SendPolicyStatistics implements Comparable<SendPolicyStatistics> {
    private static final int MAX_SAMPLE_NUM = 10;
    private static final int MIN_SAMPLE_NUM = 4;

    /**
     * Ring buffer in which index is the next slot to write and total counts the valid samples,
     * capped at ten.
     */
    private byte[] data;
    private int index = 0;
    private int defaultPriority = 0;
    private int total = 0;
    private String tag;

    /**
     * Starts at 1, so a policy with fewer than four samples ranks behind any policy whose computed
     * rate is below 1.
     */
    protected float failRate = 1.0f;

    public SendPolicyStatistics(int defaultPriority, String tag) {
        this.tag = tag;
        this.defaultPriority = defaultPriority;
        data = new byte[MAX_SAMPLE_NUM];
    }

    /**
     * 加入一次数据
     */
    public synchronized void addData(byte success) {
        HttpLog.v("%s addData %d", tag, success);
        // Example: after the eleventh sample, total stays at 10 and the write wraps to slot 0,
        // replacing the oldest value.
        if (total < MAX_SAMPLE_NUM) {
            total++;
        }
        data[index] = success;
        index = (index + 1) % MAX_SAMPLE_NUM;
        updateFailRate();
    }

    /**
     * 统计实时失败率
     */
    private void updateFailRate() {
        if (total < MIN_SAMPLE_NUM) {
            return;
        }

        float sum = 0.0f;
        // Walks back from the newest sample, and adding MAX_SAMPLE_NUM keeps the index
        // non-negative. Example: index 2 with total 4 reads slots 1, 0, 9 and 8.
        for (int i = 1; i <= total; i++) {
            sum += data[(index - i + MAX_SAMPLE_NUM) % MAX_SAMPLE_NUM];
        }
        // Example: the samples 1, 0, 0, 1 give 2 / 4 = 0.5.
        failRate = 1.0f * sum / total;
        HttpLog.v("%s fail rate : %f, sum : %f, total : %d", tag, failRate, sum, total);
    }

    public float getFailRate() {
        return failRate;
    }

    /**
     * Overwrites every slot with value and sets total to size without recomputing, leaving index
     * where it was. The given rate holds until total reaches four again.
     */
    public synchronized void resetFailRate(float rate, byte value, int size) {
        failRate = rate;
        total = size;
        Arrays.fill(data, value);
    }

    @Override
    public int compareTo(SendPolicyStatistics o) {
        // Calls the possibly overridden getFailRate, so the gateway's rounded-down rate is what
        // gets compared.
        if (getFailRate() < o.getFailRate()) {
            return -1;
        } else if (getFailRate() > o.getFailRate()) {
            return 1;
        } else {
            // Equal fail rates fall back to the fixed priority, with the lower number first.
            return defaultPriority - o.defaultPriority;
        }
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("failRate = ").append(getFailRate()).append(";")
                .append("priority = ").append(defaultPriority)
                .toString();
    }
}
