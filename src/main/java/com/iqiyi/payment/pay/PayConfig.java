package com.iqiyi.payment.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a pay chain in the order they run.
 */
public class PayConfig {
    private final List<PayInterceptor> interceptors = new ArrayList<>();
    private int index;

    public void addInterceptor(PayInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * The step after the one last handed out; null when none is left.
     */
    public PayInterceptor next() {
        return index < interceptors.size() ? interceptors.get(index++) : null;
    }

    public void reset() {
        index = 0;
    }
}
