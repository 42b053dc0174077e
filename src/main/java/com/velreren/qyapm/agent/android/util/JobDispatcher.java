/*
 * Hands each model to one shared single-thread executor, so CommonDeliver.deliver runs for each on
 * that thread in submission order, never two at once, while dispatch itself returns at once.
 */
package com.velreren.qyapm.agent.android.util;

import com.velreren.qyapm.agent.android.deliver.CommonDeliver;
import com.velreren.qyapm.agent.android.model.CommonModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends queued reports one after another on the agent's worker thread.
 */
public class JobDispatcher {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void dispatch(final CommonModel model) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CommonDeliver.deliver(model);
            }
        });
    }
}
