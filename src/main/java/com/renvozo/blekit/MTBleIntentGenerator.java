/*
 * Routes GATT events to per-service BleIntentMapper callbacks that build the Intent to emit.
 * Mappers are registered under a service UUID in one map held by a lazily created singleton. For
 * characteristic events, the owning service is first resolved through MTGattAttributes, then the
 * mapper for that service is looked up. Any null input, unknown owner or missing mapper yields a
 * new ACTION_NONE Intent, so a null result can come only from a mapper.
 */
package com.renvozo.blekit;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import java.util.HashMap;
import java.util.UUID;

public class MTBleIntentGenerator {
    private static final String TAG = MTBleIntentGenerator.class.getSimpleName();
    private static final boolean DO_LOG = false && BuildConfig.DEBUG;

    /**
     * A service owner implements these callbacks. The generator calls them only for UUIDs routed
     * to the service the mapper was registered under, and returns whatever Intent the mapper
     * builds unchanged.
     */
    public interface BleIntentMapper {

        /*
         * 根据GATT服务指定，获取其查找失败时，对应的发出的Intent
         */
        public Intent getBleIntentOnGattServiceFailed(UUID serviceUuid);

        /*
         * 根据GATT特征指定，获取其读取失败时，对应的发出的Intent
         */
        public Intent getBleIntentOnGattCharacteristicFailed(UUID characteristicUuid);

        /*
         * 根据GATT特征指定，获取其读取完成时，对应的发出的Intent
         */
        public Intent getBleIntentOnGattCharacteristicRead(BluetoothGattCharacteristic charac, int status);

        /*
         * 根据GATT特征指定，获取其写入完成时，对应的发出的Intent
         */
        public Intent getBleIntentOnGattCharacteristicWrite(BluetoothGattCharacteristic charac, int status);

        /*
         * 根据GATT特征指定，获取其值发生变化时，对应的发出的Intent
         */
        public Intent getBleIntentOnGattCharacteristicChanged(BluetoothGattCharacteristic charac);

    }

    /**
     * The instance is created on the first getInstance() call and kept in this static field, so
     * the mapper map below is shared by every caller.
     */
    private static MTBleIntentGenerator sMTBleIntentGenerator = null;
    /**
     * The map holds one mapper per service UUID, so registering again under the same UUID replaces
     * the earlier mapper.
     */
    private HashMap<UUID, BleIntentMapper> mBleIntentMapper = new HashMap<UUID, BleIntentMapper>();

    private MTBleIntentGenerator() {
        // for singleton

    }

    public static MTBleIntentGenerator getInstance() {
        if (sMTBleIntentGenerator == null) {
            sMTBleIntentGenerator = new MTBleIntentGenerator();
        }

        return sMTBleIntentGenerator;
    }
    
    public void registerBleIntentMapper(UUID gattService, BleIntentMapper intentMapper) {
        mBleIntentMapper.put(gattService, intentMapper);
    }
    
    public void unregisterBleIntentMapper(UUID gattService, BleIntentMapper intentMapper) {
        BleIntentMapper mappedIntentMapper = mBleIntentMapper.get(gattService);
        // The entry is removed only if the currently mapped mapper equals the given one, so a late
        // unregister call after another mapper took the slot leaves the newer mapping in place.
        if (mappedIntentMapper != null && mappedIntentMapper.equals(intentMapper)) {
            mBleIntentMapper.remove(gattService);
        }
    }

    /**
     * Service failures look up the map directly by the service UUID, with no owner resolution
     * step.
     */
    public Intent getBleIntentOnGattServiceFailed(UUID serviceUuid) {
        Intent intent = null;
        if (serviceUuid == null) {
            return new Intent(MTBleIntent.ACTION_NONE);
        }
    
        // for GATT 服务
        BleIntentMapper intentMapper = mBleIntentMapper.get(serviceUuid);
        if (intentMapper != null) {
            intent = intentMapper.getBleIntentOnGattServiceFailed(serviceUuid);
        } else {
            intent = new Intent(MTBleIntent.ACTION_NONE);
        }

        return intent;
    }

    public Intent getBleIntentOnGattCharacteristicFailed(UUID characteristicUuid) {
        Intent intent = null;
        if (characteristicUuid == null) {
            return new Intent(MTBleIntent.ACTION_NONE);
        }
    
        // for GATT 特征
        UUID serviceUuid = MTGattAttributes.getCharacteristicOwnerGattService(characteristicUuid);
        // Standard owners are checked before custom ones. For example, RC_CHARACTERISTIC resolves
        // to RC_SERVICE and reaches the mapper registered there, while a characteristic missing
        // from both tables gives ACTION_NONE even when mappers exist.
        if (serviceUuid != null) {
            BleIntentMapper intentMapper = mBleIntentMapper.get(serviceUuid);
            if (intentMapper != null) {
                intent = intentMapper.getBleIntentOnGattCharacteristicFailed(characteristicUuid);
            } else {
                intent = new Intent(MTBleIntent.ACTION_NONE);
            }
        } else {
            // 并不是业务相关的GATT特征
            intent = new Intent(MTBleIntent.ACTION_NONE);
        }

        return intent;
    }

    /**
     * The routing matches the failure case, but the mapper receives the whole characteristic, so
     * it can read the changed value itself.
     */
    public Intent getBleIntentOnGattCharacteristicChanged(BluetoothGattCharacteristic charac) {
        Intent intent = null;
        if (charac == null) {
            intent = new Intent(MTBleIntent.ACTION_NONE);
        } else {
            UUID serviceUuid = MTGattAttributes.getCharacteristicOwnerGattService(charac.getUuid());
            if (serviceUuid != null) {
                BleIntentMapper intentMapper = mBleIntentMapper.get(serviceUuid);
                if (intentMapper != null) {
                    intent = intentMapper.getBleIntentOnGattCharacteristicChanged(charac);
                } else {
                    intent = new Intent(MTBleIntent.ACTION_NONE);
                }
            } else {
                intent = new Intent(MTBleIntent.ACTION_NONE);
            }
        }

        return intent;
    }

    /**
     * The status is passed through unchecked, so deciding between success and failure is left to
     * the mapper.
     */
    public Intent getBleIntentOnGattCharacteristicRead(BluetoothGattCharacteristic charac, int status) {
        Intent intent;
        if (charac == null) {
            intent = new Intent(MTBleIntent.ACTION_NONE);
        } else {
            UUID serviceUuid = MTGattAttributes.getCharacteristicOwnerGattService(charac.getUuid());
            if (serviceUuid != null) {
                BleIntentMapper intentMapper = mBleIntentMapper.get(serviceUuid);
                if (intentMapper != null) {
                    intent = intentMapper.getBleIntentOnGattCharacteristicRead(charac, status);
                } else {
                    intent = new Intent(MTBleIntent.ACTION_NONE);
                }
            } else {
                intent = new Intent(MTBleIntent.ACTION_NONE);
            }
        }

        return intent;
    }

    /**
     * Write completions use the same owner-then-mapper routing as reads, and the status is again
     * passed through untouched.
     */
    public Intent getBleIntentOnGattCharacteristicWrite(BluetoothGattCharacteristic charac, int status) {
        Intent intent;
        if (charac == null) {
            intent = new Intent(MTBleIntent.ACTION_NONE);
        } else {
            UUID serviceUuid = MTGattAttributes.getCharacteristicOwnerGattService(charac.getUuid());
            if (serviceUuid != null) {
                BleIntentMapper intentMapper = mBleIntentMapper.get(serviceUuid);
                if (intentMapper != null) {
                    intent = intentMapper.getBleIntentOnGattCharacteristicWrite(charac, status);
                } else {
                    intent = new Intent(MTBleIntent.ACTION_NONE);
                }
            } else {
                intent = new Intent(MTBleIntent.ACTION_NONE);
            }
        }

        return intent;
    }

}
