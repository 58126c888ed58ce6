/*
 * Custom GATT UUIDs for the remote-control service and its characteristic, layered over
 * StandardGattAttributes. Description lookups let a custom entry replace the standard result,
 * while owner lookups try the standard table first. The class also holds the list of
 * characteristics handled by default for the remote-control service.
 */
package com.renvozo.blekit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class MTGattAttributes {
    private static final String TAG = MTGattAttributes.class.getSimpleName();

    // Services.
    public static final UUID RC_SERVICE = UUID.fromString("e7868edb-99b6-462b-806f-07cac90065c9");
    
    // Characteristics.
    public static final UUID RC_CHARACTERISTIC = UUID.fromString("f4f05cad-4a04-4316-a287-4e45336aa28f");

    // Meitu remote controller device information

    public static final String MT_RC_DEVICE_NAME = "Self-Timer";

    /**
     * The list mixes the custom control characteristic with the standard battery and authorisation
     * characteristics, whose owners in the standard table are other services. The same list object
     * is returned to every caller.
     */
    private static ArrayList<UUID> sRcServiceDefaultCharacteristics = new ArrayList<UUID>();
    static {
        sRcServiceDefaultCharacteristics.add(RC_CHARACTERISTIC);
        sRcServiceDefaultCharacteristics.add(StandardGattAttributes.BATTERY_CHARACTERISTIC);
        sRcServiceDefaultCharacteristics.add(StandardGattAttributes.AUTHORISED_CHARACTERISTIC_RANDOM_VALUE);
        sRcServiceDefaultCharacteristics.add(StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE);
    }

    /**
     * Any other service, including null, gets null rather than an empty list, so callers must
     * check for it.
     */
    public static ArrayList<UUID> getDefaultCharacteristicUuidsByServiceUuid(UUID gattService) {
        if (RC_SERVICE.equals(gattService)) {
            return sRcServiceDefaultCharacteristics;
        } else {
            return null;
        }
    }
    
    private static HashMap<UUID, String> sMeituGattAttributes = new HashMap<UUID, String>();
    static {
        // Services.
        sMeituGattAttributes.put(RC_SERVICE, "Meitu Remote Controller BLE Service");
        
        // Characteristics.
        sMeituGattAttributes.put(RC_CHARACTERISTIC, "Meitu Remote Controller, Control");
    }

    /**
     * The standard lookup has already substituted defaultName for unknown UUIDs, and a custom hit
     * then overrides that result.
     */
    public static String lookupGattAttributeDescription(UUID uuid, String defaultName) {
        String attributeDescription = StandardGattAttributes.lookupGattAttributeDescription(uuid, defaultName);

        String meituAttributeDescription = sMeituGattAttributes.get(uuid);
        if (meituAttributeDescription != null) {
            attributeDescription = meituAttributeDescription;
        }

        return attributeDescription;
    }

    private static HashMap<UUID, UUID> sMeituGattAttributeOwners = new HashMap<UUID, UUID>();
    static {
        // Characteristic's Owners.
        sMeituGattAttributeOwners.put(RC_CHARACTERISTIC, RC_SERVICE);
    }

    /**
     * BATTERY_CHARACTERISTIC gives BATTERY_SERVICE from the standard table, RC_CHARACTERISTIC
     * falls through to give RC_SERVICE, and unknown UUIDs give null.
     */
    public static UUID getCharacteristicOwnerGattService(UUID characteristic) {
        UUID lookuped = StandardGattAttributes.getCharacteristicOwnerGattService(characteristic);
        if (lookuped == null) {
            lookuped = sMeituGattAttributeOwners.get(characteristic);
        }

        return lookuped;
    }

}
