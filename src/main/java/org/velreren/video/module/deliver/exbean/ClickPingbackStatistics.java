package org.velreren.video.module.deliver.exbean;

/**
 * A click pingback: the seat clicked, its block and page.
 */
public class ClickPingbackStatistics {
    public String rpage;
    public String block;
    public String rseat;
}
