package com.iqiyi.payment.pay;

/**
 * Builds the pay chain for a pay type; null when the factory has no chain for it.
 */
public interface PayChainFactory {

    PayChain createChain(String payType);
}
