package com.renvozo.mcamera2.checkupdate;

/**
 * One newest-version record of the update server; it comes whole with the update-check issue.
 */
public class SoftwareUpdateInfo {
    private String title;
    private String subtitle;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
