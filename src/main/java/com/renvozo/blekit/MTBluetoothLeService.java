/*
 * Drives one BLE remote through scanning, connecting, setup and disconnecting, with the stage kept
 * in mConnectionState. scanLeDeviceAndConnect(true) starts a scan and a single timer, and the scan
 * callback connects the GATT of the first device whose name matches. Once connected, the GATT
 * callback discovers services and queues the setup steps, running each step after the callback of
 * the one before. Disconnects, Bluetooth going off and the timeout each reset the state and the
 * authorisation. Every outcome leaves as a broadcast through broadcastUpdate.
 */
package com.renvozo.blekit;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The BLE side of the remote: it finds the device that specifyTargetDeviceName() names, connects
 * its GATT and hands each GATT event to MTBleIntentGenerator, broadcasting the intent that the
 * registered BleIntentMapper picks. Subclasses bind it (MeituRCService).
 */
public class MTBluetoothLeService extends Service {
    private static final String TAG = MTBluetoothLeService.class.getSimpleName();

    /**
     * STATE_SCANNING is 5, so the states do not form a dense range; they are only ever compared
     * for equality.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_SCANNING = 5;

    /**
     * The receiver removes this message when STATE_ON arrives while a scan is waiting, so mHandler
     * only sees it if that never happened.
     */
    protected static final int MSG_BLUETOOTH_OPEN_TIMEOUT = 11;

    /**
     * 30 seconds covering scanning and connecting together, because the one timer runs from the
     * start of the scan until the GATT connects.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 30000L;

    protected BluetoothManager mBluetoothManager;
    protected BluetoothAdapter mBluetoothAdapter;

    protected int mConnectionState = STATE_DISCONNECTED;
    // -1 until the remote's battery has been read.
    protected int mBatteryLevel = -1;
    /**
     * Set only by keepValue; cleared by every new scan, every disconnect and Bluetooth going off.
     */
    protected boolean mAuthorizationPassed = false;
    /**
     * Cleared on each scan; onGattDisconnected reads it to choose
     * ACTION_RC_INITIATIVE_DISCONNECTED over ACTION_RC_PASSIVE_DISCONNECTED.
     */
    protected boolean mInitiativeDisconnect = false;
    /**
     * The GATT status of the last disconnect; the local path in disconnectGatt records
     * GATT_SUCCESS.
     */
    protected int mLastDisconnectedReason = 0;
    /**
     * Marks a scan waiting for Bluetooth to come on; the STATE_ON branch consumes it and the
     * open-timeout message clears it.
     */
    protected boolean mNeedScanBluetoothDevice = false;
    protected boolean mBluetoothSwitchByService = false;
    /**
     * Read each time a scan starts, so a change affects only later scans.
     */
    protected long mTotalConnectTimeout = DEFAULT_CONNECT_TIMEOUT;

    // The vendor's shared key is not known here: this placeholder is one no remote knows.
    protected String mSecretKey = "qwzxplmk";
    /**
     * Sent as the value of the random-value characteristic by the write step of the setup.
     */
    protected String mRandomKey;
    /**
     * Compared with the verify characteristic's string value; if this is null, the authorisation
     * fails.
     */
    protected String mEncryptKey;

    /**
     * Not null from connectGatt until closeGatt.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Kinds of step that gattRequest builds; any value other than NOTIFY or READ is run as the
     * write.
     */
    private static final int REQUEST_NOTIFY = 0;
    private static final int REQUEST_READ = 1;
    private static final int REQUEST_WRITE = 2;

    // GATT allows one request at a time: each waits here for the callback of the one before.
    private final LinkedList<Runnable> mGattRequests = new LinkedList<Runnable>();

    // Runs mTotalConnectTimeout after the scan began, unless the GATT connected first.
    private final Runnable mConnectTimeout = new Runnable() {
        @Override
        public void run() {
            // Still scanning means no device was found in time, so the scan stops before the state
            // is reset.
            if (mConnectionState == STATE_SCANNING) {
                scanLeDeviceAndConnect(false);
                mConnectionState = STATE_DISCONNECTED;
                broadcastUpdate(new Intent(MTBleIntent.ACTION_SCAN_TARGET_DEVICE_TIMEOUT));
            } else if (mConnectionState == STATE_CONNECTING) {
                // Connecting with no connect callback yet: the half-open GATT is closed and its
                // queued steps are dropped.
                closeGatt();
                mConnectionState = STATE_DISCONNECTED;
                broadcastUpdate(new Intent(MTBleIntent.ACTION_GATT_CONNECT_TIMEOUT));
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results that arrive after the state has moved on, or from other devices, are
            // ignored. Because TextUtils.equals is used, a null target name matches only devices
            // whose name is also null.
            if (mConnectionState != STATE_SCANNING
                    || !TextUtils.equals(specifyTargetDeviceName(), device.getName())) {
                return;
            }
            // Stopping at the first match prevents a second connectGatt; the timer keeps running
            // until the connect callback removes it.
            mBluetoothAdapter.stopLeScan(this);
            Intent found = new Intent(MTBleIntent.ACTION_TARGET_DEVICE_FOUND);
            found.putExtra(MTBleIntent.EXTRA_BLE_DEVICE_ADDRESS, device.getAddress());
            broadcastUpdate(found);
            mConnectionState = STATE_CONNECTING;
            // With autoConnect false this is a direct connection attempt; the timer covers it if
            // it never completes.
            mBluetoothGatt = device.connectGatt(MTBluetoothLeService.this, false, mGattCallback);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The timer is removed first, so a late timeout cannot close a connected GATT.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mHandler.removeCallbacks(mConnectTimeout);
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(new Intent(MTBleIntent.ACTION_GATT_CONNECTED));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The status passed here becomes mLastDisconnectedReason.
                onGattDisconnected(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Setup still runs when discovery fails; services that are not found are reported as
            // failed there.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(new Intent(MTBleIntent.ACTION_GATT_SERVICES_DISCOVERED));
            }
            setUpTargetCharacteristics(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // In this class only the notify step writes a descriptor, so this callback ends that
            // step and starts the next.
            nextGattRequest();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                keepValue(characteristic);
            }
            // A failed read is still broadcast with its status and still moves the queue on, so
            // later steps do not stall.
            broadcastUpdate(MTBleIntentGenerator.getInstance().getBleIntentOnGattCharacteristicRead(characteristic, status));
            nextGattRequest();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status of the mRandomKey write goes out the same way; a later verify value,
            // whether read or notified, is handled by keepValue.
            broadcastUpdate(MTBleIntentGenerator.getInstance().getBleIntentOnGattCharacteristicWrite(characteristic, status));
            nextGattRequest();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are not queued steps, so they do not advance mGattRequests.
            keepValue(characteristic);
            broadcastUpdate(MTBleIntentGenerator.getInstance().getBleIntentOnGattCharacteristicChanged(characteristic));
        }
    };

    // Bluetooth going on starts the scan that connectRemoteController asked for; going off ends
    // the connection.
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With ERROR as the default, a missing extra matches neither branch.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only a scan that was waiting for Bluetooth starts here; Bluetooth turned on in any
            // other way starts nothing.
            if (state == BluetoothAdapter.STATE_ON && mNeedScanBluetoothDevice) {
                mNeedScanBluetoothDevice = false;
                mHandler.removeMessages(MSG_BLUETOOTH_OPEN_TIMEOUT);
                scanLeDeviceAndConnect(true);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // Bluetooth going off ends every stage: the scan, a half-open or open GATT and its
                // queued steps. The state is reset as on a disconnect, but a different intent is
                // broadcast.
                scanLeDeviceAndConnect(false);
                closeGatt();
                mConnectionState = STATE_DISCONNECTED;
                mBatteryLevel = -1;
                mAuthorizationPassed = false;
                broadcastUpdate(new Intent(MTBleIntent.ACTION_BLUETOOTH_OFF));
            }
        }
    };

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

    /**
     * onLeScan compares each device's name with this; subclasses return the name of their device.
     */
    public String specifyTargetDeviceName() {
        return null;
    }

    /**
     * Setup looks these up in list order; with the empty base list, nothing is queued and no
     * mapper is registered.
     */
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
        // Characteristics that share a service register the mapper once, because getTargetServices
        // drops repeats.
        for (UUID service : getTargetServices()) {
            MTBleIntentGenerator.getInstance().registerBleIntentMapper(service, intentMapper);
        }
    }

    public void unregisterBleIntentMapper(MTBleIntentGenerator.BleIntentMapper intentMapper) {
        for (UUID service : getTargetServices()) {
            MTBleIntentGenerator.getInstance().unregisterBleIntentMapper(service, intentMapper);
        }
    }

    /**
     * Maps each characteristic to its owner service through MTGattAttributes, skipping unknown
     * (null) owners and repeats, in first-seen order. For example, A and B in service S plus an
     * unknown C give [S].
     */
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
        // Any pending timer is cancelled first, so stopping cancels it and a new scan gets its own
        // full window.
        mHandler.removeCallbacks(mConnectTimeout);
        if (!enable) {
            // Stopping leaves mConnectionState unchanged, which is why the timeout and the
            // Bluetooth-off branch set it themselves afterwards.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            return;
        }
        // Without BLE support the state and flags stay as they were and only the broadcast is
        // sent.
        if (!BLEHelper.checkSupportBLE(this)) {
            broadcastUpdate(new Intent(MTBleIntent.ACTION_BLE_NOT_SUPPORTED));
            return;
        }
        // The flags of the last attempt are cleared before the state becomes scanning, the value
        // that onLeScan and the timer check.
        mInitiativeDisconnect = false;
        mAuthorizationPassed = false;
        mConnectionState = STATE_SCANNING;
        mHandler.postDelayed(mConnectTimeout, mTotalConnectTimeout);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * A connected GATT is disconnected and its callback finishes the job; one still connecting is
     * closed at once.
     */
    public void disconnectGatt() {
        mHandler.removeCallbacks(mConnectTimeout);
        if (mConnectionState == STATE_CONNECTED && mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        } else {
            // Not connected: the local path runs at once with GATT_SUCCESS, and both disconnect
            // intents are broadcast even when no GATT was open.
            onGattDisconnected(BluetoothGatt.GATT_SUCCESS);
        }
    }

    private void onGattDisconnected(int status) {
        // The address is read before closeGatt clears mBluetoothGatt; with no GATT the extra is
        // null.
        String address = mBluetoothGatt == null ? null : mBluetoothGatt.getDevice().getAddress();
        closeGatt();
        mHandler.removeCallbacks(mConnectTimeout);
        mConnectionState = STATE_DISCONNECTED;
        mBatteryLevel = -1;
        mAuthorizationPassed = false;
        mLastDisconnectedReason = status;
        Intent disconnected = new Intent(MTBleIntent.ACTION_GATT_DISCONNECTED);
        disconnected.putExtra(MTBleIntent.EXTRA_BLE_DEVICE_ADDRESS, address);
        broadcastUpdate(disconnected);
        broadcastUpdate(new Intent(mInitiativeDisconnect ? MTBleIntent.ACTION_RC_INITIATIVE_DISCONNECTED
                : MTBleIntent.ACTION_RC_PASSIVE_DISCONNECTED));
    }

    private void closeGatt() {
        // Queued steps capture the gatt they were built for, so they are dropped along with it.
        mGattRequests.clear();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Finds each target characteristic in the service that owns it, then turns on the
     * notifications, reads the battery and writes the random value for the authorisation.
     */
    private void setUpTargetCharacteristics(BluetoothGatt gatt) {
        MTBleIntentGenerator generator = MTBleIntentGenerator.getInstance();
        ArrayList<UUID> missingServices = new ArrayList<UUID>();
        Runnable readBattery = null;
        Runnable writeRandom = null;
        // Steps left over from an earlier discovery are dropped so they don't run against this
        // one.
        mGattRequests.clear();
        for (UUID uuid : specifyTargetCharacteristicUUIDs()) {
            UUID owner = MTGattAttributes.getCharacteristicOwnerGattService(uuid);
            BluetoothGattService service = owner == null ? null : gatt.getService(owner);
            if (service == null) {
                // Each missing service is broadcast once, even when it owns several target
                // characteristics; an unknown owner is reported once, as null.
                if (!missingServices.contains(owner)) {
                    missingServices.add(owner);
                    broadcastUpdate(generator.getBleIntentOnGattServiceFailed(owner));
                }
                continue;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic == null) {
                broadcastUpdate(generator.getBleIntentOnGattCharacteristicFailed(uuid));
                continue;
            }
            // Notify steps are queued in list order, and the battery read and the random write go
            // at the end, so notifications are already on when those run. For example, targets
            // [battery, random, verify] with notify on battery and verify queue: notify battery,
            // notify verify, read battery, write random.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                mGattRequests.add(gattRequest(gatt, REQUEST_NOTIFY, characteristic));
            }
            // If a UUID is listed twice, only one read or write step is kept, but a notify step is
            // queued each time.
            if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(uuid)) {
                readBattery = gattRequest(gatt, REQUEST_READ, characteristic);
            } else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_RANDOM_VALUE.equals(uuid)) {
                writeRandom = gattRequest(gatt, REQUEST_WRITE, characteristic);
            }
        }
        if (readBattery != null) {
            mGattRequests.add(readBattery);
        }
        if (writeRandom != null) {
            mGattRequests.add(writeRandom);
        }
        // Only the first step starts here; each callback, or a step that fails to start, runs the
        // next one.
        nextGattRequest();
    }

    private Runnable gattRequest(final BluetoothGatt gatt, final int request,
            final BluetoothGattCharacteristic characteristic) {
        return new Runnable() {
            @Override
            public void run() {
                boolean started;
                if (request == REQUEST_NOTIFY) {
                    BluetoothGattDescriptor config = characteristic.getDescriptor(
                            StandardGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                    // The chain short-circuits: a false from any call, or a missing config
                    // descriptor, counts as not started, and then no descriptor write is sent.
                    started = gatt.setCharacteristicNotification(characteristic, true) && config != null
                            && config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                            && gatt.writeDescriptor(config);
                } else if (request == REQUEST_READ) {
                    started = gatt.readCharacteristic(characteristic);
                } else {
                    characteristic.setValue(mRandomKey);
                    started = gatt.writeCharacteristic(characteristic);
                }
                // A step that never started gets no callback, so it reports itself and moves the
                // queue on. A failed write is reported like a write callback with GATT_FAILURE;
                // other steps are reported as characteristic failures.
                if (!started) {
                    MTBleIntentGenerator generator = MTBleIntentGenerator.getInstance();
                    broadcastUpdate(request == REQUEST_WRITE
                            ? generator.getBleIntentOnGattCharacteristicWrite(characteristic, BluetoothGatt.GATT_FAILURE)
                            : generator.getBleIntentOnGattCharacteristicFailed(characteristic.getUuid()));
                    nextGattRequest();
                }
            }
        };
    }

    private void nextGattRequest() {
        // poll returns null on an empty queue, which ends the chain.
        Runnable request = mGattRequests.poll();
        if (request != null) {
            request.run();
        }
    }

    // The battery level, and whether the remote's verify value matches mEncryptKey, are kept
    // before the mapper reads them.
    private void keepValue(BluetoothGattCharacteristic characteristic) {
        if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(characteristic.getUuid())) {
            mBatteryLevel = BLEHelper.byteArrayToInt(characteristic.getValue());
        } else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE.equals(characteristic.getUuid())) {
            // getStringValue(0) reads the value from offset 0; a null key or value leaves the flag
            // false.
            mAuthorizationPassed = mEncryptKey != null && mEncryptKey.equals(characteristic.getStringValue(0));
        }
    }

    public void broadcastUpdate(Intent intent) {
        // Every event leaves through this method, so a subclass that overrides it sees all
        // broadcasts.
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // Registered for the whole life of the service and unregistered in onDestroy.
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The base service returns no binder; subclasses that are bound return their own.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The pending timer and messages are removed first so none of them runs on a destroyed
        // service.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBluetoothStateReceiver);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // The GATT and its steps are released last; no disconnect intent is broadcast on destroy.
        closeGatt();
        super.onDestroy();
    }
}
