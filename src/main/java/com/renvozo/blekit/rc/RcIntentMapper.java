package com.renvozo.blekit.rc;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvozo.blekit.BLEHelper;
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
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_RC_PRESS :
				//handler up
				Intent intent_rc_pressed = new Intent("com.renvozo.android.intent.ble.rc_pressed");
	    		mContext.sendBroadcast(intent_rc_pressed);
	    		
	    		//cancel old timer if exist
	    		mLastRCState = RC_STATE_PRESSING;
	    		if(mTimer != null) mTimer.cancel();
				mTimer = new Timer();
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
				Intent intent_rc_released = new Intent("com.renvozo.android.intent.ble.rc_released");
	    		mContext.sendBroadcast(intent_rc_released);
	    		if(mTimer != null) mTimer.cancel();
	    		mLastRCState = RC_STATE_IDLE;
				break;
			case MSG_RC_LONG_PRESS :
				mLastRCState = RC_STATE_LONG_PRESSING;
				Intent intent_rc_long_pressing = new Intent("com.renvozo.android.intent.ble.rc_long_pressing");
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
			int buttonValue = BLEHelper.byteArrayToInt(characteristic.getValue());
			if(buttonValue <= 0){
				if(mLastRCState == RC_STATE_PRESSING)
                    intent = new Intent("com.renvozo.android.intent.ble.rc_short_press_released");
                else if(mLastRCState == RC_STATE_LONG_PRESSING)
                    intent = new Intent("com.renvozo.android.intent.ble.rc_long_press_released");
                else 
                	intent = new Intent("com.renvozo.android.intent.ble.none");
                
				Message message = Message.obtain();
				message.what = MSG_RC_RELEASE;
				mHandler.sendMessage(message);
            }else{
                if(mLastRCState == RC_STATE_IDLE){
                	Message message = Message.obtain();
    				message.what = MSG_RC_PRESS;
    				mHandler.sendMessage(message);
                    //can't judging long press or short press at moment, message send to judging
                    intent = new Intent("com.renvozo.android.intent.ble.undetermined");
                }else
                	return new Intent("com.renvozo.android.intent.ble.none");
            }
			return intent;
		} else if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(characteristic.getUuid())) {
			int batteryLevel = BLEHelper.byteArrayToInt(characteristic.getValue());
			intent = new Intent("com.renvozo.android.intent.ble.notify_ble_device_battery_level");
			intent.putExtra("com.renvozo.android.intent.ble.notify_ble_device_battery_level-extra-battery_power", batteryLevel);
			return intent;
		} else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE.equals(characteristic.getUuid())) {
			if (mMTBluetoothLeService != null){
                if (mMTBluetoothLeService.isAuthorizationPassed())
                    intent = new Intent("com.renvozo.android.intent.ble.authorised_success");
                else
                    intent = new Intent("com.renvozo.android.intent.ble.authorised_failed");
                return intent;
            }
		}

		return new Intent("com.renvozo.android.intent.ble.none");
	}

	@Override
	public Intent getBleIntentOnGattCharacteristicFailed(UUID characteristicUuid) {
		if (MTGattAttributes.RC_CHARACTERISTIC.equals(characteristicUuid)) {
			return new Intent("com.renvozo.android.intent.ble.rc_characteristic_failed");
		} else if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(characteristicUuid)) {
			return new Intent("com.renvozo.android.intent.ble.battery_characteristic_failed");
		} else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_RANDOM_VALUE.equals(characteristicUuid)) {
            return new Intent("com.renvozo.android.intent.ble.authorised_characteristic_random_failed");
        } else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE.equals(characteristicUuid)) {
            return new Intent("com.renvozo.android.intent.ble.authorised_characteristic_verify_failed");
        }
		return new Intent("com.renvozo.android.intent.ble.none");
	}

	@Override
	public Intent getBleIntentOnGattServiceFailed(UUID serviceUuid) {
		if (MTGattAttributes.RC_SERVICE.equals(serviceUuid)) {
			return new Intent("com.renvozo.android.intent.ble.rc_service_failed");
		} else if (StandardGattAttributes.BATTERY_SERVICE.equals(serviceUuid)) {
			return new Intent("com.renvozo.android.intent.ble.battery_service_failed");
		} else if (StandardGattAttributes.AUTHORISED_SERVICE.equals(serviceUuid)) {
            return new Intent("com.renvozo.android.intent.ble.authorised_service_failed");
        }
		return new Intent("com.renvozo.android.intent.ble.none");
	}

	@Override
	public Intent getBleIntentOnGattCharacteristicRead(BluetoothGattCharacteristic characteristic,	int status) {
		Intent intent = null;
		if (StandardGattAttributes.BATTERY_CHARACTERISTIC.equals(characteristic.getUuid())) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				intent = new Intent("com.renvozo.android.intent.ble.notify_ble_device_battery_level");
				int batteryLevel = BLEHelper.byteArrayToInt(characteristic.getValue());
				intent.putExtra("com.renvozo.android.intent.ble.notify_ble_device_battery_level-extra-battery_power", batteryLevel);
				return intent;
			}
		} else if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE.equals(characteristic.getUuid())) {
		}
		return new Intent("com.renvozo.android.intent.ble.none");
	}

	@Override
	public Intent getBleIntentOnGattCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
		if (StandardGattAttributes.AUTHORISED_CHARACTERISTIC_RANDOM_VALUE.equals(characteristic.getUuid())) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return new Intent("com.renvozo.android.intent.ble.authorised_random_value_write_failed");
            }
        }
		return new Intent("com.renvozo.android.intent.ble.none");
	}

}
