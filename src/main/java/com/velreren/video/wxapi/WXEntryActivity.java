package com.velreren.video.wxapi;

/**
 * The activity WeChat opens with its answers (sign-in code, payment, subscribe message, mini
 * program); all handling is in WXEntryActivityAbstract.
 */
public class WXEntryActivity extends WXEntryActivityAbstract {
}
