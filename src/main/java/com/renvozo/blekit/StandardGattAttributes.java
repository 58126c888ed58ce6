/*
 * UUIDs for the standard battery service and an authorisation service with its two
 * characteristics. Two maps go with them: descriptions, and the service that owns each
 * characteristic. MTGattAttributes consults both maps before its own tables.
 */
package com.renvozo.blekit;

import java.util.HashMap;
import java.util.UUID;

public class StandardGattAttributes {
    private static final String TAG = StandardGattAttributes.class.getSimpleName();

    /**
     * The Client Characteristic Configuration descriptor is the one a client writes to turn
     * notifications or indications on. It appears in neither map.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Services.
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * UUID.fromString parses hex regardless of case, so these uppercase strings compare equal to
     * lowercase forms in map lookups.
     */
    public static final UUID AUTHORISED_SERVICE = UUID.fromString("00002BD5-0000-1000-8000-00805F9B34FB");

    // Characteristics.
    public static final UUID BATTERY_CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    public static final UUID AUTHORISED_CHARACTERISTIC_RANDOM_VALUE = UUID.fromString("0000143D-0000-1000-8000-00805F9B34FB");
    public static final UUID AUTHORISED_CHARACTERISTIC_VERIFY_VALUE = UUID.fromString("0000143E-0000-1000-8000-00805F9B34FB");

    /**
     * Descriptions keyed by service or characteristic UUID.
     */
    private static HashMap<UUID, String> sStandardGattAttributes = new HashMap<UUID, String>();
    static {

        // Services.
        sStandardGattAttributes.put(BATTERY_SERVICE, "Battery Service");

        // Characteristics.
        sStandardGattAttributes.put(BATTERY_CHARACTERISTIC, "Battery Level");

        // Services.
        sStandardGattAttributes.put(AUTHORISED_SERVICE, "Authorised Service");

        // Characteristics.
         sStandardGattAttributes.put(AUTHORISED_CHARACTERISTIC_RANDOM_VALUE, "Random Value");
         sStandardGattAttributes.put(AUTHORISED_CHARACTERISTIC_VERIFY_VALUE, "Verify Value");

    }

    /**
     * An unknown or null UUID returns defaultName, which may itself be null.
     */
    public static String lookupGattAttributeDescription(UUID uuid, String defaultName) {
        String name = sStandardGattAttributes.get(uuid);
        return name == null ? defaultName : name;
    }

    /**
     * Both authorisation characteristics map to AUTHORISED_SERVICE, so MTBleIntentGenerator sends
     * their events to the mapper registered under that service.
     */
    private static HashMap<UUID, UUID> sStandardGattAttributeOwners = new HashMap<UUID, UUID>();
    static {
        // Characteristic's Owners.
        sStandardGattAttributeOwners.put(BATTERY_CHARACTERISTIC, BATTERY_SERVICE);

        // Authorize requirements.
        sStandardGattAttributeOwners.put(AUTHORISED_CHARACTERISTIC_RANDOM_VALUE, AUTHORISED_SERVICE);
        sStandardGattAttributeOwners.put(AUTHORISED_CHARACTERISTIC_VERIFY_VALUE, AUTHORISED_SERVICE);
    }

    /**
     * A characteristic that is not listed gives null, which lets MTGattAttributes fall back to its
     * own table.
     */
    public static UUID getCharacteristicOwnerGattService(UUID characteristic) {
        return sStandardGattAttributeOwners.get(characteristic);
    }

}
