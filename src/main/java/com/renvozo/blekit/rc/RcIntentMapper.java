/*
 * Translates GATT characteristic notifications, reads, writes and service or characteristic
 * failures into intents for the base BLE service, with ACTION_NONE when nothing applies. For the
 * remote-controller button it runs a small state machine: a positive value from idle starts a
 * press, a 500 ms timer turns it into a long press, and a value of zero or less releases it.
 * Press, release and long-press events are also broadcast directly through the context from the
 * handler. All state changes happen in that handler, while the intents returned to the caller are
 * chosen from the state already reached.
 */
package com.renvozo.blekit.rc;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvozo.blekit.BLEHelper;
import com.renvozo.blekit.MTBleIntent;
import com.renvozo.blekit.MTBleIntentGenerator;
import com.renvozo.blekit.MTBluetoothLeService;
import com.renvozo.blekit.MTGattAttributes;
import com.renvozo.blekit.StandardGattAttributes;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RcIntentMapper implements MTBleIntentGenerator.BleIntentMapper {
	private final static String TAG = RcIntentMapper.class.getSimpleName();
	private final static boolean DO_LOG = false;

	private int RC_STATE_IDLE = 0;
    private int RC_STATE_PRESSING = 1;
    private int RC_STATE_LONG_PRESSING = 2;
    /**
     * Written only inside mHandler, so a state change queued there is not seen until that message
     * has run.
     */
    private int mLastRCState = RC_STATE_IDLE;
    
	private final static int MSG_RC_PRESS = 1;
	private final static int MSG_RC_RELEASE = 2;
	private final static int MSG_RC_LONG_PRESS = 3;

	private Context mContext;
	private Timer mTimer;
	private MTBluetoothLeService  mMTBluetoothLeService = null;
	
	public static final int BATTERY_ALERT_FIRST_VALUE = 15;
    public static final int BATTERY_ALERT_SECOND_VALUE = 5;
	
	private final static long MIN_DURATION_LONG_PRESS = 500;
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this mapper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_RC_PRESS :
				//handler up
				Intent intent_rc_pressed = new Intent(MTBleIntent.ACTION_RC_PRESSED);
	    		mContext.sendBroadcast(intent_rc_pressed);
	    		
	    		//cancel old timer if exist
	    		mLastRCState = RC_STATE_PRESSING;
	    		// Cancelling the old timer means only the latest press can still raise a long
	    		// press.
	    		if(mTimer != null) mTimer.cancel();
				mTimer = new Timer();
				// The timer fires on its own thread and only posts MSG_RC_LONG_PRESS, so the state
				// change still happens on the handler's thread.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = MSG_RC_LONG_PRESS;
						mHandler.sendMessage(msg);
					}
				}, MIN_DURATION_LONG_PRESS);
				
				break;
			case MSG_RC_RELEASE :
				//handler down
				Intent intent_rc_released = new Intent(MTBleIntent.ACTION_RC_RELEASED);
	    		mContext.sendBroadcast(intent_rc_released);
	    		// Cancelling here stops a release that comes before 500 ms from becoming a long
	    		// press.
	    		if(mTimer != null) mTimer.cancel();
	    		mLastRCState = RC_STATE_IDLE;
				break;
			case MSG_RC_LONG_PRESS :
				mLastRCState = RC_STATE_LONG_PRESSING;
				Intent intent_rc_long_pressing = new Intent(MTBleIntent.ACTION_RC_LONG_PRESSING);
	    		mContext.sendBroadcast(intent_rc_long_pressing);
	    		break;
			}
			super.handleMessage(msg);
		};
	};

	public RcIntentMapper(Context context, MTBluetoothLeService mtBluetoothLeService) {
		mContext = context;
		mMTBluetoothLeService = mtBluetoothLeService;
	}

	@Override
	public Intent getBleIntentOnGattCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		Intent intent = null;
		if (MTGattAttributes.RC_CHARACTERISTIC.equals(characteristic.getUuid())) {
			// Button value zero or less means release, and any positive value means pressed.
			int buttonValue = BLEHelper.byteArrayToInt(characteristic.getValue());
			if(buttonValue <= 0){
				// The release kind comes from the state before the queued release runs. Press and
				// release after 200 ms leaves PRESSING and gives a short-press release; after 700
				// ms the timer has set LONG_PRESSING and gives a long-press release.
				if(mLastRCState == RC_STATE_PRESSING)
                    intent = new Intent(MTBleIntent.ACTION_RC_SHORT_PRESS_RELEASED);
                else if(mLastRCState == RC_STATE_LONG_PRESSING)
                    intent = new Intent(MTBleIntent.ACTION_RC_LONG_PRESS_RELEASED);
                else 
                	intent = new Intent(MTBleIntent.ACTION_NONE);
                
				Message message = Message.obtain();
				message.what = MSG_RC_RELEASE;
				mHandler.sendMessage(message);
            }else{
                // Only the first positive value from idle starts a press. Repeated positive values
                // while pressing return ACTION_NONE, so no second timer is created.
                if(mLastRCState == RC_STATE_IDLE){
                	Message message = Message.obtain();
    				message.what = MSG_RC_PRESS;
    				mHandler.sendMessage(message);
                    //can't judging long press or short press at moment, message send to judging
                    intent = new Intent(MTBleIntent.ACTION_UNDETERMINED);
                }else
                	return new Intent(MTBleIntent.ACTION_NONE);
            }
			return intent;
		} else if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(characteristic.getUuid())) {
			int batteryLevel = BLEHelper.byteArrayToInt(characteristic.getValue());
			intent = new Intent(MTBleIntent.ACTION_NOTIFY_BLE_DEVICE_BATTERY_LEVEL);
			intent.putExtra(MTBleIntent.EXTRA_DATA_KEY_BATTERY_POWER, batteryLevel);
			return intent;
		} else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE.equals(characteristic.getUuid())) {
			// The verify result is whatever the service's isAuthorizationPassed reports; with no
			// service this falls through to ACTION_NONE.
			if (mMTBluetoothLeService != null){
                if (mMTBluetoothLeService.isAuthorizationPassed())
                    intent = new Intent(MTBleIntent.ACTION_AUTHORISED_SUCCESS);
                else
                    intent = new Intent(MTBleIntent.ACTION_AUTHORISED_FAILED);
                return intent;
            }
		}

		return new Intent(MTBleIntent.ACTION_NONE);
	}

	@Override
	public Intent getBleIntentOnGattCharacteristicFailed(UUID characteristicUuid) {
		// Each known characteristic gets its own failure action; the authorisation failures are
		// told apart by random or verify characteristic.
		if (MTGattAttributes.RC_CHARACTERISTIC.equals(characteristicUuid)) {
			return new Intent(MTBleIntent.ACTION_RC_CHARACTERISTIC_FAILED);
		} else if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(characteristicUuid)) {
			return new Intent(MTBleIntent.ACTION_BATTERY_CHARACTERISTIC_FAILED);
		} else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_RANDOM_VALUE.equals(characteristicUuid)) {
            return new Intent(MTBleIntent.ACTION_AUTHORISED_CHARACTERISTIC_RANDOM_FALIED);
        } else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE.equals(characteristicUuid)) {
            return new Intent(MTBleIntent.ACTION_AUTHORISED_CHARACTERISTIC_VERIFY_FALIED);
        }
		return new Intent(MTBleIntent.ACTION_NONE);
	}

	@Override
	public Intent getBleIntentOnGattServiceFailed(UUID serviceUuid) {
		if (MTGattAttributes.RC_SERVICE.equals(serviceUuid)) {
			return new Intent(MTBleIntent.ACTION_RC_SERVICE_FAILED);
		} else if (StandardGattAttributes.BATTERY_SERVICE.equals(serviceUuid)) {
			return new Intent(MTBleIntent.ACTION_BATTERY_SERVICE_FAILED);
		} else if (StandardGattAttributes.AUTHORISED_SERVICE.equals(serviceUuid)) {
            return new Intent(MTBleIntent.ACTION_AUTHORISED_SERVICE_FAILED);
        }
		return new Intent(MTBleIntent.ACTION_NONE);
	}

	@Override
	public Intent getBleIntentOnGattCharacteristicRead(BluetoothGattCharacteristic characteristic,	int status) {
		Intent intent = null;
		// Only a successful battery read yields an intent; a failed status, or any other
		// characteristic including the verify value, gives ACTION_NONE.
		if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(characteristic.getUuid())) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				intent = new Intent(MTBleIntent.ACTION_NOTIFY_BLE_DEVICE_BATTERY_LEVEL);
				int batteryLevel = BLEHelper.byteArrayToInt(characteristic.getValue());
				intent.putExtra(MTBleIntent.EXTRA_DATA_KEY_BATTERY_POWER, batteryLevel);
				return intent;
			}
		} else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE.equals(characteristic.getUuid())) {
		}
		return new Intent(MTBleIntent.ACTION_NONE);
	}

	@Override
	public Intent getBleIntentOnGattCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
		if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_RANDOM_VALUE.equals(characteristic.getUuid())) {
            // Only a failed write of the random-value characteristic is reported; successful
            // writes and other characteristics give ACTION_NONE.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return new Intent(MTBleIntent.ACTION_AUTHORISED_RANDOM_VALUE_WRITE_FAILED);
            }
        }
		return new Intent(MTBleIntent.ACTION_NONE);
	}

}
