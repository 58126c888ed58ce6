package com.renvozo.blekit;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The BLE side of the remote: it finds the device that specifyTargetDeviceName() names, connects
 * its GATT and hands each GATT event to MTBleIntentGenerator, broadcasting the intent that the
 * registered BleIntentMapper picks. Subclasses bind it (MeituRCService).
 */
public class MTBluetoothLeService extends Service {
    private static final String TAG = MTBluetoothLeService.class.getSimpleName();

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_SCANNING = 5;

    protected static final int MSG_BLUETOOTH_OPEN_TIMEOUT = 11;

    private static final long DEFAULT_CONNECT_TIMEOUT = 30000L;

    protected BluetoothManager mBluetoothManager;
    protected BluetoothAdapter mBluetoothAdapter;

    protected int mConnectionState = STATE_DISCONNECTED;
    // -1 until the remote's battery has been read.
    protected int mBatteryLevel = -1;
    protected boolean mAuthorizationPassed = false;
    protected boolean mInitiativeDisconnect = false;
    protected int mLastDisconnectedReason = 0;
    protected boolean mNeedScanBluetoothDevice = false;
    protected boolean mBluetoothSwitchByService = false;
    protected long mTotalConnectTimeout = DEFAULT_CONNECT_TIMEOUT;

    // The vendor's shared key is not known here: this placeholder is one no remote knows.
    protected String mSecretKey = "qwzxplmk";
    protected String mRandomKey;
    protected String mEncryptKey;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BLUETOOTH_OPEN_TIMEOUT) {
                // Bluetooth was switched on by connectRemoteController and never came on.
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                    mNeedScanBluetoothDevice = false;
                    broadcastUpdate(new Intent(MTBleIntent.ACTION_BLUETOOTH_OPEN_FAILED));
                }
            }
        }
    };

    public static long getDefaultConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT;
    }

    public String specifyTargetDeviceName() {
        return null;
    }

    public ArrayList<UUID> specifyTargetCharacteristicUUIDs() {
        return new ArrayList<UUID>();
    }

    public boolean isAuthorizationPassed() {
        return mAuthorizationPassed;
    }

    /**
     * Registers the mapper for every service that owns one of the target characteristics.
     */
    public void registerBleIntentMapper(MTBleIntentGenerator.BleIntentMapper intentMapper) {
        for (UUID service : getTargetServices()) {
            MTBleIntentGenerator.getInstance().registerBleIntentMapper(service, intentMapper);
        }
    }

    public void unregisterBleIntentMapper(MTBleIntentGenerator.BleIntentMapper intentMapper) {
        for (UUID service : getTargetServices()) {
            MTBleIntentGenerator.getInstance().unregisterBleIntentMapper(service, intentMapper);
        }
    }

    private ArrayList<UUID> getTargetServices() {
        ArrayList<UUID> services = new ArrayList<UUID>();
        for (UUID characteristic : specifyTargetCharacteristicUUIDs()) {
            UUID service = MTGattAttributes.getCharacteristicOwnerGattService(characteristic);
            if (service != null && !services.contains(service)) {
                services.add(service);
            }
        }
        return services;
    }

    public void scanLeDeviceAndConnect(boolean enable) {
    }

    public void disconnectGatt() {
    }

    public void broadcastUpdate(Intent intent) {
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
