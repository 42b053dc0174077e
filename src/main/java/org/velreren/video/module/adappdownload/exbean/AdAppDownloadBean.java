/*
 * Holds one app download's state as plain mutable fields that the download module fills in and
 * hands to AdAppDownloadCallback.callback; no setter checks ranges or how the fields relate to
 * each other.
 */
package org.velreren.video.module.adappdownload.exbean;

/**
 * State of one app download that the download module reports to its callbacks.
 */
public class AdAppDownloadBean {

    private String downloadUrl;
    private String packageName;
    private int status;
    /**
     * Progress is set on its own rather than computed from completeSize and totalSize, so the
     * three values can disagree.
     */
    private int progress;
    /**
     * Starts as an empty string, and setPauseReason turns null into an empty string, so
     * getPauseReason never returns null.
     */
    private String pauseReason = "";
    private long completeSize;
    private long totalSize;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason == null ? "" : pauseReason;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
