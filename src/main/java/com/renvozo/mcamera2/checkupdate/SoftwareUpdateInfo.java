package com.renvozo.mcamera2.checkupdate;

/**
 * One newest-version record of the update server: the version it offers, what the update dialog
 * shows (title, subtitle, content) and the download URL.
 */
public class SoftwareUpdateInfo {
    private String version;
    private String title;
    private String subtitle;
    private String content;
    private String url;

    public SoftwareUpdateInfo(String version, String title, String subtitle, String content, String url) {
        this.version = version;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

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
