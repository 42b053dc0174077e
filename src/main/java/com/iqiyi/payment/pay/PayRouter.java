/*
 * Extends PayConfig's step sequence with named branches. addInterceptor groups steps under route
 * names, select picks one group, and next serves that group's steps only once PayConfig.next()
 * returns null.
 */
package com.iqiyi.payment.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A PayConfig with named branches: after select(name), the steps of that branch run once the
 * main steps are through.
 */
public class PayRouter extends PayConfig {
    private final Map<String, List<PayInterceptor>> branches = new HashMap<>();
    private List<PayInterceptor> selected;
    private int branchIndex;

    /**
     * Steps of one route run in the order they were added; adding under the same name twice
     * appends to one list.
     */
    public void addInterceptor(String route, PayInterceptor interceptor) {
        List<PayInterceptor> list = branches.get(route);
        if (list == null) {
            list = new ArrayList<>();
            branches.put(route, list);
        }
        list.add(interceptor);
    }

    public void select(String route) {
        // An unknown route leaves selected null, so no branch steps run.
        selected = branches.get(route);
        branchIndex = 0;
    }

    @Override
    public PayInterceptor next() {
        PayInterceptor interceptor = super.next();
        if (interceptor != null) {
            return interceptor;
        }
        // With two steps in the chosen branch, the first two calls after the main steps return
        // them in order and the third returns null.
        return selected != null && branchIndex < selected.size() ? selected.get(branchIndex++) : null;
    }

    @Override
    public void reset() {
        // Clears the chosen branch too, so the next run takes branch steps only after another
        // select.
        super.reset();
        selected = null;
        branchIndex = 0;
    }
}
