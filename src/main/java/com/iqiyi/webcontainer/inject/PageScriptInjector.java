package com.iqiyi.webcontainer.inject;

/**
 * Script run as each page starts: makes sure the page has the QIYI object through which JsCallback
 * hands results back (pages of the JS SDK then add QIYI.invoke to it).
 */
public class PageScriptInjector {
    public static final String SCRIPT = "javascript:window.QIYI=window.QIYI||{};";
}
