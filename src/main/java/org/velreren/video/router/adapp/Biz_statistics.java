package org.velreren.video.router.adapp;

/**
 * The statistics part of an app-download registry request (biz_statistics), read with Gson.
 */
public class Biz_statistics {
    public String block;
    public String rpage;
    public String rseat;
    public String install_pos_from;
}
