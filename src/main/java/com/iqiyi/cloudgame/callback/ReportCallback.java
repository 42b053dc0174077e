/*
 * Callback with two notifications, one for submitting a report and one for going back.
 */
package com.iqiyi.cloudgame.callback;

public interface ReportCallback {

    void onReportSubmit();

    void onReportBack();
}
