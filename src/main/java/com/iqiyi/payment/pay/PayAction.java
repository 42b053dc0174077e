package com.iqiyi.payment.pay;

/**
 * The answer of the page to a step that asked it for something (e.g. a minor identity check):
 * proceed goes on, cancel gives up.
 */
public interface PayAction {

    void proceed();

    void cancel();
}
