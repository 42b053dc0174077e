/*
 * Process-wide registry that maps each send policy class to its statistics object, built once with
 * a fixed default priority for each class. Policies read their statistics when they are
 * constructed. GatewayHealthChecker reads the gateway entries and resets one of them. updateData
 * feeds result samples into the entry for a class.
 */
package org.velreren.net.dispatcher.sendpolicy;

import java.util.HashMap;

public class RequestResultCollector {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built map.
     */
    private static volatile RequestResultCollector instance;
    /**
     * Filled only in the constructor; lookups use the exact class, so a subclass of a listed
     * policy gets no entry.
     */
    private HashMap<Class, SendPolicyStatistics> requestResults = new HashMap<>();

    public static RequestResultCollector getInstance() {
        if (instance == null) {
            synchronized (RequestResultCollector.class) {
                if (instance == null) {
                    instance = new RequestResultCollector();
                }
            }
        }
        return instance;
    }

    private RequestResultCollector() {
        // Priorities 0 to 8 break ties when fail rates are equal, with the lower number sorting
        // first. Only the gateway entry uses GatewayPolicyStatistics, which starts at a fail rate
        // of 0 while every other entry starts at 1.
        requestResults.put(DefaultSendPolicy.class,
                new SendPolicyStatistics(0, "DefaultSendPolicy"));
        requestResults.put(GatewaySendPolicy.class,
                new GatewayPolicyStatistics(1, "GatewaySendPolicy"));
        requestResults.put(MultiLinkTurboSendPolicy.class,
                new SendPolicyStatistics(2, "MultiLinkTurboSendPolicy"));
        requestResults.put(GatewayFallbackSendPolicy.class,
                new SendPolicyStatistics(3, "GatewayFallbackSendPolicy"));
        requestResults.put(LocalCertificateSendPolicy.class,
                new SendPolicyStatistics(4, "LocalCertificateSendPolicy"));
        requestResults.put(FallbackToHttpSendPolicy.class,
                new SendPolicyStatistics(5, "FallbackToHttpSendPolicy"));
        requestResults.put(Http11SendPolicy.class,
                new SendPolicyStatistics(6, "Http11SendPolicy"));
        requestResults.put(ChangeTimeoutSendPolicy.class,
                new SendPolicyStatistics(7, "ChangeTimeoutSendPolicy"));
        requestResults.put(SuperPipeSendPolicy.class,
                new SendPolicyStatistics(8, "SuperPipeSendPolicy"));
    }

    public SendPolicyStatistics getStatistics(Class retryPolicyClass) {
        return requestResults.get(retryPolicyClass);
    }

    /**
     * Classes without an entry are ignored. The byte is stored as one sample and summed into the
     * fail rate, so a value of 1 counts as a failure.
     */
    public void updateData(Class sendPolicyClass, byte success) {
        SendPolicyStatistics statistics = requestResults.get(sendPolicyClass);
        if (statistics != null) {
            statistics.addData(success);
        }
    }
}
