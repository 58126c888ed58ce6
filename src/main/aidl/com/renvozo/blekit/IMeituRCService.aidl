package com.renvozo.blekit;

interface IMeituRCService {
    int connectRemoteController(long totalConnectTimeout, boolean forceToConnect);
    int disconnectRemoteController();
    int getConnectionState();
    int getBattery();
    int getLastDisconnectedReason();
    void cancelScanningRC();
    boolean isAuthorised();
}
