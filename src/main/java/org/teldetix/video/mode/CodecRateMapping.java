/*
 * Holds two lookup tables that the static block fills once. rateToBid turns a rate key into a bid,
 * and bidToRate does the reverse. The pairs match the built-in table in CodecInfoParser, including
 * 524 with 612 and 526 with 613 for its high-frame-rate entries.
 */
package org.teldetix.video.mode;

import android.util.SparseIntArray;

/**
 * 码率(rate)与 bid 之间的双向映射
 */
public class CodecRateMapping {
    public static final SparseIntArray rateToBid = new SparseIntArray();
    /**
     * SparseIntArray.get returns 0 for an absent key unless a default is passed, so an unknown
     * rate reads as bid 0.
     */
    public static final SparseIntArray bidToRate = new SparseIntArray();

    static {
        //省流
        rateToBid.put(128, 100);
        //流畅360P
        rateToBid.put(4, 200);
        //高清480P
        rateToBid.put(8, 300);
        //超清720P
        rateToBid.put(16, 500);
        //720P原画
        rateToBid.put(17, 590);
        //蓝光1080P
        rateToBid.put(512, 600);
        //蓝光1080P 60帧
        rateToBid.put(522, 610);
        //高帧率
        rateToBid.put(524, 612);
        rateToBid.put(526, 613);
        //蓝光6M
        rateToBid.put(532, 660);
        //蓝光8M
        rateToBid.put(542, 670);
        //1080P原画
        rateToBid.put(552, 690);
        rateToBid.put(1024, 700);
        //2K原画
        rateToBid.put(1034, 790);
        //蓝光4K
        rateToBid.put(2048, 800);
        rateToBid.put(4096, 1001);
        // These extra rate keys reuse bids from above and have no reverse entries, so
        // bidToRate.get(100) gives 128, never 1.
        rateToBid.put(1, 100);
        rateToBid.put(32, 200);
        rateToBid.put(2, 300);
        rateToBid.put(0, 0);

        //省流
        bidToRate.put(100, 128);
        //流畅360P
        bidToRate.put(200, 4);
        //高清480P
        bidToRate.put(300, 8);
        //超清720P
        bidToRate.put(500, 16);
        //720P原画
        bidToRate.put(590, 17);
        //蓝光1080P
        bidToRate.put(600, 512);
        //蓝光1080P 60帧
        bidToRate.put(610, 522);
        //高帧率
        bidToRate.put(612, 524);
        bidToRate.put(613, 526);
        //蓝光6M
        bidToRate.put(660, 532);
        //蓝光8M
        bidToRate.put(670, 542);
        //1080P原画
        bidToRate.put(690, 552);
        //2K原画
        bidToRate.put(790, 1034);
        bidToRate.put(700, 1024);
        //蓝光4K
        bidToRate.put(800, 2048);
        bidToRate.put(1001, 4096);
    }
}
