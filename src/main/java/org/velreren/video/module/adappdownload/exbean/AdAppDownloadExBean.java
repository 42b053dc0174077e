package org.velreren.video.module.adappdownload.exbean;

/**
 * Which app download a caller asks the download module about (by URL and package).
 */
public class AdAppDownloadExBean {

    private String downloadUrl;
    private String packageName;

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
}
