/*
 * Action and extra names for the Intents the BLE kit uses to report adapter state, connection,
 * service discovery, authorisation, battery level and remote-control key events. Receivers match
 * these exact strings, so changing a value breaks any filter or comparison that uses the old one.
 * Most actions share the com.renvozo.android.intent.ble prefix. ACTION_BLUETOOTH_OPEN_FAILED drops
 * the ble segment, and the two remote-control disconnect actions use com.renvozo.intent.ble.rc, so
 * a prefix match on the common form misses them. MTBleIntentGenerator falls back to ACTION_NONE
 * whenever no owning service or mapper is found.
 */
package com.renvozo.blekit;

public class MTBleIntent extends Object {
    private static final String TAG = MTBleIntent.class.getSimpleName();

    // 无意义Intent：当对某GATT服务或特征进行检测或操作，但对应条件不满足时，可通过该Intent来响应之
    public static final String ACTION_NONE = "com.renvozo.android.intent.ble.none";

    // 当收到一个不确定意义的信号时，可通过该Intent来进行通知
    public static final String ACTION_UNDETERMINED = "com.renvozo.android.intent.ble.undetermined";

    /**
     * These two action names report adapter-level conditions before any GATT connection exists.
     */
    public static final String ACTION_BLE_NOT_SUPPORTED = "com.renvozo.android.intent.ble.ble_not_supported";
    public static final String ACTION_BLUETOOTH_OFF = "com.renvozo.android.intent.ble.bluetooth_off";

    // 用于说明即使尝试打开蓝牙适配器也不能打开的情况
    public static final String ACTION_BLUETOOTH_OPEN_FAILED = "com.renvozo.android.intent.bluetooth_open_failed";

    /**
     * Connection lifecycle actions come next, including a separate action for a connect attempt
     * that timed out.
     */
    public static final String ACTION_GATT_CONNECTED = "com.renvozo.android.intent.ble.gatt_connected";
    public static final String ACTION_GATT_CONNECT_TIMEOUT = "com.renvozo.android.intent.ble.gatt_connect_timeout";
    public static final String ACTION_GATT_DISCONNECTED = "com.renvozo.android.intent.ble.gatt_disconnected";
    /**
     * This extra key is the disconnected action name plus a suffix, which keeps it distinct from
     * other extras; a receiver reads the device address from it.
     */
    public static final String EXTRA_BLE_DEVICE_ADDRESS = "com.renvozo.android.intent.ble.gatt_disconnected-bt-device_address"; // 作为断开连接的BLE设备的物理地址

    /**
     * This action reports that service discovery on the connected device has finished.
     */
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.renvozo.android.intent.ble.gatt_service_discovered";

    /**
     * These failure actions cover the remote-control service and its characteristic, matching the
     * pair defined in MTGattAttributes.
     */
    public static final String ACTION_RC_SERVICE_FAILED = "com.renvozo.android.intent.ble.rc_service_failed";
    public static final String ACTION_RC_CHARACTERISTIC_FAILED = "com.renvozo.android.intent.ble.rc_characteristic_failed";

    /**
     * These actions report the authorisation outcome: overall success or failure, a missing
     * service, either characteristic missing, and a failed read of the verify value or write of
     * the random value.
     */
    public static final String ACTION_AUTHORISED_FAILED = "com.renvozo.android.intent.ble.authorised_failed";
    public static final String ACTION_AUTHORISED_SUCCESS = "com.renvozo.android.intent.ble.authorised_success";
    public static final String ACTION_AUTHORISED_SERVICE_FAILED = "com.renvozo.android.intent.ble.authorised_service_failed";
    public static final String ACTION_AUTHORISED_CHARACTERISTIC_RANDOM_FALIED = "com.renvozo.android.intent.ble.authorised_characteristic_random_failed";
    public static final String ACTION_AUTHORISED_CHARACTERISTIC_VERIFY_FALIED = "com.renvozo.android.intent.ble.authorised_characteristic_verify_failed";
    public static final String ACTION_AUTHORISED_VERIFY_VALUE_READ_FAILED = "com.renvozo.android.intent.ble.authorised_verify_value_read_failed";
    public static final String ACTION_AUTHORISED_RANDOM_VALUE_WRITE_FAILED = "com.renvozo.android.intent.ble.authorised_random_value_write_failed";

    /**
     * The battery group holds the level notification and the failures for the battery service and
     * characteristic.
     */
    public static final String ACTION_NOTIFY_BLE_DEVICE_BATTERY_LEVEL = "com.renvozo.android.intent.ble.notify_ble_device_battery_level";
    public static final String ACTION_BATTERY_SERVICE_FAILED = "com.renvozo.android.intent.ble.battery_service_failed";
    public static final String ACTION_BATTERY_CHARACTERISTIC_FAILED = "com.renvozo.android.intent.ble.battery_characteristic_failed";
    /**
     * Like the address extra, this extra is the action name plus a suffix, and it carries the
     * level sent with ACTION_NOTIFY_BLE_DEVICE_BATTERY_LEVEL.
     */
    public static final String EXTRA_DATA_KEY_BATTERY_POWER = "com.renvozo.android.intent.ble.notify_ble_device_battery_level-extra-battery_power";

    /**
     * Remote-control key states: press, release after a short press, an ongoing long press,
     * release after a long press, and a generic release.
     */
    public static final String ACTION_RC_PRESSED = "com.renvozo.android.intent.ble.rc_pressed";
    public static final String ACTION_RC_SHORT_PRESS_RELEASED = "com.renvozo.android.intent.ble.rc_short_press_released";
    public static final String ACTION_RC_LONG_PRESSING = "com.renvozo.android.intent.ble.rc_long_pressing";
    public static final String ACTION_RC_LONG_PRESS_RELEASED = "com.renvozo.android.intent.ble.rc_long_press_released";
    public static final String ACTION_RC_RELEASED = "com.renvozo.android.intent.ble.rc_released";

    /**
     * This action reports that the scan for the target device ran out of time without finding it.
     */
    public static final String ACTION_SCAN_TARGET_DEVICE_TIMEOUT = "com.renvozo.android.intent.ble.scan_target_device_timeout";

    // 用于在连接建立后，通知你的应用，寻找到目标ble设备，同时传递被寻找到的目标设备的物理地址
    public static final String ACTION_TARGET_DEVICE_FOUND = "com.renvozo.android.intent.ble.target_device_found";

    // 当遥控APP当前的遥控蓝牙被遥控手机断开后，通过此Intent通知遥控APP
    public static final String ACTION_RC_PASSIVE_DISCONNECTED = "com.renvozo.intent.ble.rc.passive_disconnected";

    // 当遥控APP主动去断开蓝牙连接时，通过此Intent通知遥控APP
    public static final String ACTION_RC_INITIATIVE_DISCONNECTED = "com.renvozo.intent.ble.rc.initiative_disconnected";

}
