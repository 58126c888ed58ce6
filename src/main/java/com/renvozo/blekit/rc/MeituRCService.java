/*
 * Runs a bound Android service on top of MTBluetoothLeService that lets clients connect,
 * disconnect and query a Bluetooth LE remote controller through an IMeituRCService binder. Each
 * connect call makes a fresh random 8-letter key and its shifted form. It then either turns the
 * adapter on and defers the scan, or starts a scan right away. Connection state, the handler,
 * battery level and authorisation come from inherited fields. On create it registers an
 * RcIntentMapper so GATT events become intents, and it removes the same mapper on destroy.
 */
package com.renvozo.blekit.rc;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.renvozo.blekit.IMeituRCService;
import com.renvozo.blekit.MTBleIntent;
import com.renvozo.blekit.MTBleIntentGenerator;
import com.renvozo.blekit.MTBluetoothLeService;
import com.renvozo.blekit.MTGattAttributes;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class MeituRCService extends MTBluetoothLeService {
	private final static String TAG = MeituRCService.class.getSimpleName();
	private final static boolean DO_LOG = false;

	/**
	 * Binder given to every client by onBind; its methods only read or change the connection
	 * fields kept by the base service.
	 */
	private final IMeituRCService.Stub mRcService = new IMeituRCService.Stub() {
		@Override
		public int connectRemoteController(long totalConnectTimeout, boolean forceToConnect) throws RemoteException {
			// Runs on every connect call before any state check, so mRandomKey and mEncryptKey are
			// replaced even when already connected.
			generateVerifyKey();

			// never wait less than 10 seconds in total
			mTotalConnectTimeout = totalConnectTimeout > 10000L ? totalConnectTimeout : 10000L;

			// With the adapter off nothing is scanned now: mNeedScanBluetoothDevice records that a
			// scan is wanted once it turns on, and a MSG_BLUETOOTH_OPEN_TIMEOUT message is queued
			// 5000 ms later on the inherited handler.
			if (!mBluetoothAdapter.isEnabled()){
				//if bluetooth disabled, scan and connect when bluetooth enabled
				mNeedScanBluetoothDevice = true;
				if (mBluetoothAdapter.enable()){
					// Records that this service, not the user, switched Bluetooth on.
					mBluetoothSwitchByService = true;
					Message message = Message.obtain();
					message.what = MSG_BLUETOOTH_OPEN_TIMEOUT;
					mHandler.sendMessageDelayed(message, 5 * 1000);
				} else {
					// enable() returned false, so the request could not even start and clients
					// learn it through a broadcast instead.
					broadcastUpdate(new Intent(MTBleIntent.ACTION_BLUETOOTH_OPEN_FAILED));
				}
			}	else {
				// An existing connection is left alone; any other state starts a scan that
				// connects when the device is found.
				if (mConnectionState != STATE_CONNECTED)
					scanLeDeviceAndConnect(true);
			}
			return mConnectionState;
		}

		@Override
		public int disconnectRemoteController() throws RemoteException {
			// Set before the state check, so the flag is recorded even when there is nothing to
			// disconnect.
			mInitiativeDisconnect = true;
			// Only a live or pending GATT link is torn down; a scan in progress is not stopped
			// here.
			if (mConnectionState == STATE_CONNECTED || mConnectionState == STATE_CONNECTING) {
				disconnectGatt();
			}
			return mConnectionState;
		}

		@Override
		public int getConnectionState() throws RemoteException {
			return mConnectionState;
		}

		@Override
		public int getBattery() {
			return mBatteryLevel;
		}

		@Override
        public int getLastDisconnectedReason() throws RemoteException {
            return mLastDisconnectedReason;
        }

		@Override
		public void cancelScanningRC() throws RemoteException {
			// Only a running scan is cancelled; the state is set to disconnected before the scan
			// is stopped with false.
			if (mConnectionState == STATE_SCANNING) {
				mConnectionState = STATE_DISCONNECTED;
				scanLeDeviceAndConnect(false);
			}
		}

		@Override
		public boolean isAuthorised() {
			return mAuthorizationPassed;		
		}

	};

	@Override
	public ArrayList<UUID> specifyTargetCharacteristicUUIDs(){
		return MTGattAttributes.getDefaultCharacteristicUuidsByServiceUuid(MTGattAttributes.RC_SERVICE);
	};

	@Override
	public String specifyTargetDeviceName() {
		return MTGattAttributes.MT_RC_DEVICE_NAME;
	}

	/**
	 * Builds a string of seedNum characters, each picked by SecureRandom from an alphabet holding
	 * every English letter once in each case, so all 52 are equally likely; seedNum 0 gives an
	 * empty string.
	 */
	private String getRandomString(int seedNum) {
        /*get seedNum quantitative randomly random Character string*/
        String baseString = "abcdRSTefjkrstuvwxyzABCDEFGHIJKlmnopqLMNOPQUVghiWXYZ";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < seedNum; i++) {
            int number = random.nextInt(baseString.length());
            sb.append(baseString.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Shifts each letter of randomKey forward by the alphabet offset of the matching letter of
     * mSecretKey, cycling through the key with i mod its length and keeping the letter's case. For
     * example 'y' with key letter 'c' (offset 2) gives (24 + 2) % 26 = 0, which is 'a'.
     */
    private String encryptKey(String randomKey){
        /*Encrypt random characters*/
        char secretKey[] = new char[8];
        char SecretKey[];
        secretKey = new char[8];
        SecretKey = new char[8];
        // Turns key letters into offsets 0 to 25, ignoring case, so 'c' and 'C' both become 2.
        for (int i = 0; i < mSecretKey.length(); i++) {

                if (mSecretKey.charAt(i) >= 'a'&&mSecretKey.charAt(i) <= 'z') {
                    secretKey[i] = (char) (mSecretKey.charAt(i) - 'a');
                }
                if (mSecretKey.charAt(i) >= 'A'&&mSecretKey.charAt(i) <= 'Z') {
                    secretKey[i] = (char) (mSecretKey.charAt(i) - 'A');
                }
            }
        /*Encryption*/
            for (int i = 0; i < randomKey.length(); i++) {

                if (randomKey.charAt(i) >= 'a'&&randomKey.charAt(i) <= 'z') {
                    SecretKey[i] = (char) ((randomKey.charAt(i) - 'a' + secretKey[i%mSecretKey.length()]) % 26 + 'a');
                }
                if (randomKey.charAt(i) >= 'A'&&randomKey.charAt(i) <= 'Z') {
                    SecretKey[i] = (char) ((randomKey.charAt(i) - 'A' + secretKey[i%mSecretKey.length()]) % 26 + 'A');
                }
            }
        return new String(SecretKey);
    }

    /**
     * Replaces both fields together, so mEncryptKey is always the shifted form of the current
     * mRandomKey.
     */
    private void generateVerifyKey(){
        mRandomKey = getRandomString(8);
        mEncryptKey = encryptKey(mRandomKey);
    }

	private MTBleIntentGenerator.BleIntentMapper mIntentMapper;

	@Override
	public void onCreate() {
		super.onCreate();

		// Uses the application context so broadcasts from the mapper don't depend on this
		// service's context.
		mIntentMapper = new RcIntentMapper(getApplicationContext(), this);
		
		registerBleIntentMapper(mIntentMapper);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregisters the same instance that was registered in onCreate.
		unregisterBleIntentMapper(mIntentMapper);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The base result is ignored; every client gets mRcService.
		super.onBind(intent);
		return mRcService;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
