package com.renvozo.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.blekit.MTGattAttributes;
import com.renvozo.blekit.StandardGattAttributes;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE remote shutter, a device that can't be had here: it plays the
 * remote through Robolectric's Bluetooth shadows. Switched on, it advertises as "Self-Timer" to the
 * phone's LE scans once a second while no phone is connected; it accepts a connection (unless
 * told not to), offers the key, battery and authorisation services, answers battery reads with
 * the level it is given, sends key presses and releases as changes of the key characteristic
 * (each characteristic notifies once the phone has turned its notifications on),
 * answers the phone's random value with a verify value made with a key of its own (not the
 * vendor's), and can drop the connection.
 */
public class SelfTimerRemote {

    public static final String ADDRESS = "5C:31:3E:00:00:01";
    private static final String OWN_KEY = "fobshoot";

    public boolean acceptsConnection = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice mDevice;
    private final BluetoothGattCharacteristic mKey = characteristic(MTGattAttributes.RC_CHARACTERISTIC,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic mBattery = characteristic(StandardGattAttributes.BATTERY_CHARACTERISTIC,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic mRandom = characteristic(
            StandardGattAttributes.AUTHORISED_CHARACTERISTIC_RANDOM_VALUE, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic mVerify = characteristic(
            StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattService[] mServices = {
            service(MTGattAttributes.RC_SERVICE, mKey),
            service(StandardGattAttributes.BATTERY_SERVICE, mBattery),
            service(StandardGattAttributes.AUTHORISED_SERVICE, mRandom, mVerify)};
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mPhone;

    public SelfTimerRemote(int batteryLevel) {
        mBattery.setValue(new byte[] {(byte) batteryLevel});
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(mDevice).setName(MTGattAttributes.MT_RC_DEVICE_NAME);
        shadowOf(mDevice).setGattConnectionInterceptor(this::accept);
    }

    /** Advertises now and once a second from then on, to every LE scan running while unconnected. */
    public void switchOn() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGatt == null || !shadowOf(mGatt).isConnected()) {
                    for (BluetoothAdapter.LeScanCallback scan
                            : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                        scan.onLeScan(mDevice, -50, new byte[0]);
                    }
                }
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    public void press() {
        notifyPhone(mKey, new byte[] {1});
    }

    public void release() {
        notifyPhone(mKey, new byte[] {0});
    }

    public void battery(int level) {
        notifyPhone(mBattery, new byte[] {(byte) level});
    }

    public void drop() {
        shadowOf(mGatt).notifyDisconnection(ADDRESS);
    }

    private void accept(BluetoothGatt gatt) {
        mGatt = gatt;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        mPhone = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        for (BluetoothGattService service : mServices) {
            shadow.addDiscoverableService(service);
        }
        for (BluetoothGattCharacteristic notifying : new BluetoothGattCharacteristic[] {mKey, mBattery, mVerify}) {
            shadow.allowCharacteristicNotification(notifying);
        }
        if (acceptsConnection) {
            mHandler.post(() -> shadow.notifyConnection(ADDRESS));
        }
    }

    private void notifyPhone(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        byte[] config = characteristic.getDescriptor(StandardGattAttributes.CLIENT_CHARACTERISTIC_CONFIG).getValue();
        if (mGatt != null && shadowOf(mGatt).isConnected()
                && Arrays.equals(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            mPhone.onCharacteristicChanged(mGatt, characteristic, value);
        }
    }

    // Each letter of the challenge moves on by the matching letter of the remote's own key.
    private static String answer(String challenge) {
        StringBuilder verify = new StringBuilder();
        for (int i = 0; i < challenge.length(); i++) {
            char c = challenge.charAt(i);
            char base = Character.isUpperCase(c) ? 'A' : 'a';
            verify.append((char) (base + (c - base + OWN_KEY.charAt(i % OWN_KEY.length()) - 'a') % 26));
        }
        return verify.toString();
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(StandardGattAttributes.CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return characteristic;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /** Sits between the phone's GATT and its callback, so that the remote hears what the phone writes. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mPhone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mPhone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mPhone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            mPhone.onCharacteristicRead(gatt, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            mPhone.onCharacteristicWrite(gatt, c, status);
            if (c == mRandom) {
                final String challenge = c.getStringValue(0);
                mHandler.post(() -> notifyPhone(mVerify, answer(challenge).getBytes()));
            }
        }
    }
}
