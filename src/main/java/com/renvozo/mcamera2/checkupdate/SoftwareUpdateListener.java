package com.renvozo.mcamera2.checkupdate;

public interface SoftwareUpdateListener {

    /**
     * softwareUpdateInfo is null when the server offers no newer version; isFirstCheck is true the
     * first time a newer version is seen.
     */
    void checkSoftwareUpdate(SoftwareUpdateInfo softwareUpdateInfo, boolean isFirstCheck);

    void checkSoftwareUpdateFailed(String msg);
}
