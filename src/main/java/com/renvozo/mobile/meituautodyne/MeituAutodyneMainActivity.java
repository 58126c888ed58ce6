/*
 * Drives the home screen for a Bluetooth LE remote shutter by binding to MeituRCService and
 * reacting to the broadcasts it sends about GATT links, key presses, authorisation and the system
 * adapter. The connect button asks the service to connect. Later broadcasts then move the screen
 * between three layouts: disconnected, connecting and connected. Connected comes through
 * onGattConnected, and failed or disconnected through onGattConnectFailed or onGattDisconnected.
 * Those methods share mCurrentControllState, and the back key reads it to choose between finishing
 * at once and asking whether to disconnect first. After the user confirms a disconnect,
 * mInitiativeDisconnect makes the next GATT disconnect broadcast finish the activity. Remote key
 * presses are re-broadcast as EVENT_GATT_KEY_DOWN and EVENT_GATT_KEY_UP, and onCreate also starts
 * a software update check.
 */
package com.renvozo.mobile.meituautodyne;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrovio.net.NetTools;
import com.renvozo.blekit.IMeituRCService;
import com.renvozo.blekit.MTBleIntent;
import com.renvozo.blekit.MTBluetoothLeService;
import com.renvozo.blekit.rc.MeituRCService;
import com.renvozo.mcamera.config.ApplicationConfigure;
import com.renvozo.mcamera.utils.AppTools;
import com.renvozo.mcamera.utils.MCameraNetTools;
import com.renvozo.mcamera2.CameraActivity;
import com.renvozo.mcamera2.checkupdate.SoftwareUpdateController;
import com.renvozo.mcamera2.checkupdate.SoftwareUpdateInfo;
import com.renvozo.mcamera2.checkupdate.SoftwareUpdateListener;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;
import com.renvozo.mobile.meituautodyne.view.SpecialButton;
import com.renvozo.mobile.meituautodyne.view.WavingView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Extends BaseActivity, which supplies setActionBarLayout and the mTitle view that onCreate fills
 * with the activity title once setup has finished.
 */
public class MeituAutodyneMainActivity extends BaseActivity {
    private static final String TAG = "AutodyneMainActivity";

    /**
     * The only message mHandler handles. It is posted 3000 ms after a connection is shown, and
     * both onGattDisconnected and onDestroy remove it so a stale fade-out never reaches a screen
     * that has changed since.
     */
    private static final int MSG_CONNECTED_PROMPT_TIME_OUT = 2;
    public static final int ACTIVITY_RESULT_RECONNECT = 101;
    public static final int DIALOG_COUNT_DOWN = 30;

    /**
     * Actions of the broadcasts that mRemoteControlReceiver sends when a remote key goes down or
     * comes back up, so other screens can listen for the remote without binding to the service
     * themselves.
     */
    public static final String EVENT_GATT_KEY_DOWN = "com.renvozo.bluetooth.blesdk.gatt.key.down";
    public static final String EVENT_GATT_KEY_UP = "com.renvozo.bluetooth.blesdk.gatt.key.up";

    /**
     * hasRcFeaturedApps resolves this action. Any installed activity that declares it counts as an
     * app that can be driven by the remote.
     */
    private static final String MEITU_ACTION_CAPTURE_WITH_RC = "com.renvozo.ble.intent.capture_with_rc";

    /**
     * The application context, set in onCreate. Receivers are registered and the service is bound
     * on it, so onDestroy must unregister and unbind through this same object.
     */
    public Context mContext;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    private Button mConnectButton;
    private WavingView mWavingView;
    private SpecialButton mCameraButton;
    private SpecialButton mVedioButton;

    private ImageView mRemoteControllerImageView; // / 遥控器图片
    private ImageView mSignalImageView; // / 信号图片

    private TextView mConnectPrompt;// 正在连接提示
    private TextView mConnectPrompt2;// 正在连接提示
    private TextView mConnectStatePrompt;// 连接成功 提示

    private TextView mConnectSuccessPrompt;// 连接成功提示
    private TextView mConnectFaildPrompt;// 连接失败提示

    /**
     * Interface to the bound remote-control service. It is null until onServiceConnected and again
     * after onServiceDisconnected, so every use is null-checked and wrapped in a RemoteException
     * catch.
     */
    private IMeituRCService mBleRCService;
    /**
     * Taken from the bindService result in onCreate and set again in onServiceConnected. While
     * true, onDestroy unbinds mRCServiceConnection and then clears it.
     */
    private boolean mIsBindRCService = false;
    /**
     * Holds the most recent permission dialog so onDestroy can dismiss it. Each call to
     * showBluetoothLackPermissionDialog replaces the reference.
     */
    private MeituAlertDialog mDialog = null;

    // 构造蓝牙广播接收器和intent Filter，操作蓝牙服务和接收广播消息
    // 蓝牙Gatt层相关
    private IntentFilter mGattCommunicationIntentFilter;
    // 键值映射
    private IntentFilter mRemoteControlIntentFilter;

    /**
     * Matches only the system adapter on/off broadcast, which mBluetoothStateReceiver uses to
     * clear the turn-on-Bluetooth prompt.
     */
    private IntentFilter mBluetoothStateIntentFilter;
    private MeituAlertDialog mDisconnectPromptDialog = null;
    /**
     * Set to true only when the user confirms the back-key disconnect dialog. While it is true, a
     * GATT disconnect finishes the activity instead of showing the reconnect layout.
     */
    private boolean mInitiativeDisconnect = false;

    private ImageView mBatteryLevel;
    private TextView mBatteryLevelPrompt;
    private MeituAlertDialog mLowPowerAlertDialog = null;
    /**
     * Limits the low-battery alert to one showing per activity instance, because only onCreate
     * resets it to false.
     */
    private boolean mLowPowerAlertShown = false;

    // 遥控器认证的广播
    private IntentFilter mAuthorisedIntentFilter;

    /**
     * Either STATE_CONNECTED or STATE_DISCONNECTED as seen by this screen. The service connection
     * and the three onGatt* layout methods write it, and onKeyDown reads it to decide how the back
     * key behaves.
     */
    private int mCurrentControllState = MTBluetoothLeService.STATE_DISCONNECTED;

    private SpecialButton mControlOtherAppButton;

    private boolean mHasRcFeaturedApp = false;

    // 是否有带遥控的功能的二方app
    private boolean hasRcFeaturedApps() {
        // Asks the package manager for activities that handle MEITU_ACTION_CAPTURE_WITH_RC and
        // reports true when at least one is found. onGattConnected calls it only after a
        // successful authorisation, to decide whether the third button appears.
        Intent resolveIntent = new Intent(MEITU_ACTION_CAPTURE_WITH_RC, null);
        PackageManager mPackageManager = mContext.getPackageManager();
        List<ResolveInfo> mApps = mPackageManager.queryIntentActivities(resolveIntent, 0);
        Log.d(TAG, "hasRcFeaturedApps: mApps  size = " + mApps.size());
        return (mApps != null && mApps.size() > 0);
    }

    // 仅接收本应用内部发送的广播
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and above the three-argument overload exists, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app or the system. Older releases only have the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Only MSG_CONNECTED_PROMPT_TIME_OUT is acted on, and any other what value is just logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage begin! msg.what = " + msg.what);
            switch (msg.what) {
                // 连接成功提示超时
                case MSG_CONNECTED_PROMPT_TIME_OUT:
                    // 管理UI的显示
                    if (mConnectSuccessPrompt != null) {
                        // Starts the fade-out and hides the view in the same step, so the prompt
                        // ends up invisible whatever the animation does afterwards.
                        setAnimation(mConnectSuccessPrompt, false);
                        mConnectSuccessPrompt.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 控制动画呈现，true表示显示，false表示隐藏
     *
     * @param view
     * @param in
     */
    private void setAnimation(View view, boolean in) {
        // Each call builds one alpha animation that waits 300 ms and then runs for 2000 ms, so a
        // fade finishes 2300 ms after the call.
        Log.d(TAG, "setAnimation begin! in = " + in);
        AlphaAnimation alphaAnimation = null;
        AnimationSet animationSet = new AnimationSet(true);
        // A fade-in keeps its end state through setFillAfter(true), so the view stays opaque. A
        // fade-out does not keep its end state, which is why the caller also changes visibility.
        if (in) {
            alphaAnimation = new AlphaAnimation(0, 1);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            alphaAnimation.setDuration(2000);
            alphaAnimation.setStartOffset(300);
            animationSet.addAnimation(alphaAnimation);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(false);
            alphaAnimation.setDuration(2000);
            alphaAnimation.setStartOffset(300);
            animationSet.addAnimation(alphaAnimation);
        }
        view.startAnimation(animationSet);
        Log.d(TAG, "setAnimation end!");
    }

    // 蓝牙连接状态广播的接收器
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Only STATE_ON is acted on. It hides the prompt that onCreate set when the adapter
            // was off, and every other state, including the ERROR default for a missing extra,
            // falls through the switch.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                Log.d(TAG, "onReceive: state = " + state);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        if (mConnectPrompt2 != null) {
                            mConnectPrompt2.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    };

    // 负责操作蓝牙BLE Gatt层广播的接收器，处理连接、断开、电量、超时等
    private final BroadcastReceiver mGattCommunicationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "mGattCommunicationReceiver: onReceive: action = " + action);

            // A GATT connection alone leaves the screen in its connecting state. The connected
            // layout waits for an authorisation broadcast, which mAuthorisedReceiver turns into a
            // call to onGattConnected.
            if (action.equals(MTBleIntent.ACTION_GATT_CONNECTED)) {
                Log.i(TAG, "onReceive: BLE connect, wait authorise!");
            } else if (action.equals(MTBleIntent.ACTION_GATT_DISCONNECTED)) {
                Log.e(TAG, "onReceive: Gatt disconnected!");
                // A disconnect the user asked for from the back-key dialog ends the screen. Any
                // other disconnect returns to the connect layout so the user can try again.
                if (mInitiativeDisconnect) {
                    MeituAutodyneMainActivity.this.finish();
                } else {
                    // 遥控器断开连接
                    onGattDisconnected();
                }
            } else if (action.equals(MTBleIntent.ACTION_BLE_NOT_SUPPORTED)) {
                // Without BLE support nothing on this screen can work, so a short toast is shown
                // and the activity closes.
                Toast.makeText(context, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceive: don't have BLE, finish it!");
                MeituAutodyneMainActivity.this.finish();
            } else if (action.equals(MTBleIntent.ACTION_NOTIFY_BLE_DEVICE_BATTERY_LEVEL)) {
                // A missing extra reads as 0. Traced through onGattBatteryGet, 0 is not above 15,
                // so the 15% icon shows and the low-battery alert opens once.
                int value = intent.getIntExtra(MTBleIntent.EXTRA_DATA_KEY_BATTERY_POWER, 0);
                Log.d(TAG, "mGattCommunicationReceiver: onReceive: value = " + value);
                onGattBatteryGet(value);
            } else if (action.equals(MTBleIntent.ACTION_GATT_CONNECT_TIMEOUT) || action.equals(MTBleIntent.ACTION_SCAN_TARGET_DEVICE_TIMEOUT)) {
                // 显示连接失败UI
                onGattConnectFailed();
            } else if (action.equals(MTBleIntent.ACTION_BLUETOOTH_OFF)) {
                // Connect and scan timeouts share the failure layout. Bluetooth being switched off
                // is handled like a passive disconnect, and actions in the filter that match none
                // of these branches, such as the battery service failures, are only logged.
                onGattDisconnected();
            } else if (action.equals(MTBleIntent.ACTION_BLUETOOTH_OPEN_FAILED)) {
                Log.e(TAG, "onReceive: open bluetooth failed!");
                showBluetoothLackPermissionDialog();
            }
        }
    };

    // 连接成功后的操作，和认证广播的处理是同步的
    private void onGattConnected(boolean bConfirmed) {
        // Reached from mAuthorisedReceiver, with true only for ACTION_AUTHORISED_SUCCESS, and from
        // onServiceConnected when the service already holds a link. Both success and failure of
        // authorisation show the connected layout, and bConfirmed only decides whether the
        // other-app button appears.
        Log.d(TAG, "onGattConnected begin!");
        // 结束闪烁动画
        if (mWavingView != null) {
            mWavingView.stop();
        }

        // 隐藏蓝牙遥控器图片
        if (mRemoteControllerImageView != null) {
            mRemoteControllerImageView.setVisibility(View.GONE);
        }

        // 隐藏信号图片
        if (mSignalImageView != null) {
            mSignalImageView.setVisibility(View.GONE);
        }

        // 隐藏提示信息
        if (mConnectPrompt2 != null) {
            mConnectPrompt2.setVisibility(View.GONE);
        }
        if (mConnectButton != null) {
            // 隐藏连接按钮
            mConnectButton.setVisibility(View.GONE);
            // Re-enabled while hidden so the button works when onGattDisconnected shows it again.
            mConnectButton.setEnabled(true);
        }

        // 显示拍照按钮
        if (mCameraButton != null) {
            mCameraButton.setVisibility(View.VISIBLE);
        }

        // 显示录像按钮
        if (mVedioButton != null) {
            mVedioButton.setVisibility(View.VISIBLE);
        }

        // 显示连接状态信息
        if (mConnectPrompt != null) {
            mConnectPrompt.setVisibility(View.GONE);
        }
        if (mConnectStatePrompt != null) {
            mConnectStatePrompt.setVisibility(View.VISIBLE);
        }
        if (mConnectSuccessPrompt != null) {
            mConnectSuccessPrompt.setVisibility(View.VISIBLE);
            // The success prompt fades out after three seconds.
            mHandler.sendEmptyMessageDelayed(MSG_CONNECTED_PROMPT_TIME_OUT, 3000);
        }

        // The buy button shows only while no remote is connected, and onGattDisconnected makes it
        // visible again.
        TextView buy_from = (TextView) findViewById(R.id.buy_from_button);
        if (buy_from != null) {
            buy_from.setVisibility(View.GONE);
        }

        // 获取一次电量
        try {
            // Reads the battery once so the icon appears right after connecting rather than
            // waiting for the next battery broadcast. A value of -1 is skipped, leaving the
            // battery row as it was.
            if (mBleRCService != null) {
                int battery = mBleRCService.getBattery();
                if (battery != -1) {
                    onGattBatteryGet(battery);
                }
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        // Set here so that the back key from now on asks before leaving, even when authorisation
        // failed.
        mCurrentControllState = MTBluetoothLeService.STATE_CONNECTED;
        // With authorisation confirmed and at least one app that supports the remote, the
        // three-button layout is used. Otherwise the two-button layout is used. Each branch moves
        // the state prompt down by its own dimension resource.
        if (bConfirmed && hasRcFeaturedApps()) {
            if (mControlOtherAppButton != null) {
                if (mConnectStatePrompt != null) {//重新计算connectStatePrompt的位置显示三个button的布局
                    // New LayoutParams replace whatever the prompt had from XML. Only the top
                    // margin comes from resources, and the prompt is centred horizontally.
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(-1, getResources().getDimensionPixelSize(R.dimen.textview_connect_state_three_button_margin_top),
                            -1, -1);
                    mConnectStatePrompt.setGravity(Gravity.CENTER_HORIZONTAL);
                    mConnectStatePrompt.setLayoutParams(lParams);
                }
                mControlOtherAppButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (mControlOtherAppButton != null) {
                if (mConnectStatePrompt != null) {//重新计算connectStatePrompt的位置显示两个button的布局
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(-1, getResources().getDimensionPixelSize(R.dimen.textview_connect_state_two_button_margin_top),
                            -1, -1);
                    mConnectStatePrompt.setGravity(Gravity.CENTER_HORIZONTAL);
                    mConnectStatePrompt.setLayoutParams(lParams);
                }
                mControlOtherAppButton.setVisibility(View.GONE);
            }
        }
    }

    // 连接失败的界面显示处理
    private void onGattConnectFailed() {
        // 连接超时关闭指示
        if (mWavingView != null) {
            // Leaves the connect button visible but relabels it as a reconnect button and enables
            // it again, after the connect click disabled it. The camera and video buttons are not
            // touched, because they are hidden until a connection succeeds.
            mWavingView.stop();
        }

        // 更新UI显示
        if (mRemoteControllerImageView != null) {
            mRemoteControllerImageView.setBackgroundResource(R.drawable.meitu_remote_reconnect);
        }
        // 连接按钮恢复为可用的重连按钮
        if (mConnectButton != null) {
            mConnectButton.setText(R.string.controller_reconnect);
            mConnectButton.setBackgroundResource(R.drawable.meitu_btn_blue_bg_selector);
            mConnectButton.setEnabled(true);
        }

        // The connect click turned on fake bold for the connecting text. It is turned off here so
        // the failure message shows in normal weight.
        if (mConnectPrompt != null) {
            TextPaint tp = mConnectPrompt.getPaint();
            tp.setFakeBoldText(false);
            mConnectPrompt.setText(R.string.controller_connect_faild_prompt_content);
        }

        if (mConnectPrompt2 != null) {
            mConnectPrompt2.setVisibility(View.GONE);
        }

        // The back key finishes straight away again, because the state is no longer connected.
        mCurrentControllState = MTBluetoothLeService.STATE_DISCONNECTED;
    }

    // 蓝牙断开，可能主键断开，可能被动断开，需要区分
    private void onGattDisconnected() {

        // Restores the layout that onCreate starts with: connect button enabled with its original
        // label, camera, video and other-app buttons hidden, remote and signal pictures visible,
        // battery row hidden and buy button shown.
        if (mConnectButton != null) {
            mConnectButton.setVisibility(View.VISIBLE);
            mConnectButton.setText(R.string.controller_connect);
            mConnectButton.setEnabled(true);
        }

        // 连接超时关闭指示
        if (mWavingView != null) {
            mWavingView.stop();
        }

        // 隐藏拍照、录像 按钮
        if (mCameraButton != null) {
            mCameraButton.setVisibility(View.GONE);
        }
        if (mVedioButton != null) {
            mVedioButton.setVisibility(View.GONE);
        }

        // 获取提示
        if (mConnectPrompt != null) {
            TextPaint tp = mConnectPrompt.getPaint();
            tp.setFakeBoldText(false);
            mConnectPrompt.setVisibility(View.VISIBLE);
            mConnectPrompt.setText(R.string.controller_prompt_when_no_connect);
        }

        // 隐藏连接状态信息
        if (mConnectStatePrompt != null) {
            mConnectStatePrompt.setVisibility(View.GONE);
        }
        if (mConnectSuccessPrompt != null) {
            mConnectSuccessPrompt.setVisibility(View.GONE);
        }

        if (mRemoteControllerImageView != null) {
            mRemoteControllerImageView.setVisibility(View.VISIBLE);
        }

        if (mSignalImageView != null) {
            mSignalImageView.setVisibility(View.VISIBLE);
        }

        if (mControlOtherAppButton != null) {
            mControlOtherAppButton.setVisibility(View.GONE);
        }

        LinearLayout batteryLinerLayout = (LinearLayout) findViewById(R.id.llBatteryEnergy);
        if (batteryLinerLayout != null) {
            batteryLinerLayout.setVisibility(View.GONE);
        }

        TextView buy_from = (TextView) findViewById(R.id.buy_from_button);
        if (buy_from != null) {
            buy_from.setVisibility(View.VISIBLE);
        }

        // 移除连接成功提示的超时消息
        if (mContext != null) {
            // Removes a pending fade-out so it cannot fire on the disconnected layout if the link
            // drops within 3000 ms of connecting.
            mHandler.removeMessages(MSG_CONNECTED_PROMPT_TIME_OUT);
        }

        // From this point the back key finishes directly, with no confirm dialog.
        mCurrentControllState = MTBluetoothLeService.STATE_DISCONNECTED;
    }

    // 获得电量相关
    private void onGattBatteryGet(int value) {
        // Shows the battery row and picks an icon by strict thresholds. For example, 80 gives the
        // 100 icon, 75 gives the 75 icon, 30 gives the 50 icon, 16 gives the 25 icon, and 15 or
        // less gives the 15 icon and the low-battery alert.
        Log.d(TAG, "onGattBatteryGet begin! value =" + value);
        LinearLayout batteryLinerLayout = (LinearLayout) findViewById(R.id.llBatteryEnergy);
        if (batteryLinerLayout != null) {
            batteryLinerLayout.setVisibility(View.VISIBLE);
        }
        if (mBatteryLevel != null) {
            if (value > 75) {
                mBatteryLevel.setImageResource(R.drawable.meitu_battery_percent_100);
            } else if (value > 50) {
                mBatteryLevel.setImageResource(R.drawable.meitu_battery_percent_75);
            } else if (value > 25) {
                mBatteryLevel.setImageResource(R.drawable.meitu_battery_percent_50);
            } else if (value > 15) {
                mBatteryLevel.setImageResource(R.drawable.meitu_battery_percent_25);
            } else {
                mBatteryLevel.setImageResource(R.drawable.meitu_battery_percent_15);
                final Resources resources = getResources();
                // The dialog is built lazily, and its OK button sets the field back to null. A
                // later low reading therefore builds a new dialog, but mLowPowerAlertShown stops
                // it from being shown again.
                if (mLowPowerAlertDialog == null) {
                    mLowPowerAlertDialog = new MeituAlertDialog(this);
                    mLowPowerAlertDialog.addTextView(resources.getString(R.string.battery_low_alert), true);
                    mLowPowerAlertDialog.setPositiveButton(resources.getString(R.string.meitu_common_ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mLowPowerAlertDialog.dismiss();
                            mLowPowerAlertDialog = null;
                        }
                    });
                }
                if (!mLowPowerAlertShown) {
                    mLowPowerAlertDialog.show();
                    mLowPowerAlertShown = true;
                }
            }
        }
    }

    // 遥控器 push 消息广播接收器，用于处理实体按键
    private final BroadcastReceiver mRemoteControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "mRemoteControlReceiver onReceive: action = " + action);
            Intent inCameraIntent = null;
            // Press and release map one to one onto the two public key actions through
            // sendBroadcast. The disconnect and service-failure actions in this receiver's filter
            // reach no branch and are only logged.
            if (action.equals(MTBleIntent.ACTION_RC_PRESSED)) {
                inCameraIntent = new Intent(EVENT_GATT_KEY_DOWN);
                sendBroadcast(inCameraIntent);
            } else if (action.equals(MTBleIntent.ACTION_RC_RELEASED)) {
                inCameraIntent = new Intent(EVENT_GATT_KEY_UP);
                sendBroadcast(inCameraIntent);
            }
        }
    };

    // 连接状态广播接收器
    private final BroadcastReceiver mAuthorisedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "mAuthorisedReceiver onReceive: action = " + action);
            // Each of the six authorisation failure actions still leads to the connected layout,
            // but with bConfirmed false, so the other-app button stays hidden.
            if (action.equals(MTBleIntent.ACTION_AUTHORISED_SERVICE_FAILED)
                    || action.equals(MTBleIntent.ACTION_AUTHORISED_CHARACTERISTIC_RANDOM_FALIED)
                    || action.equals(MTBleIntent.ACTION_AUTHORISED_CHARACTERISTIC_VERIFY_FALIED)
                    || action.equals(MTBleIntent.ACTION_AUTHORISED_RANDOM_VALUE_WRITE_FAILED)
                    || action.equals(MTBleIntent.ACTION_AUTHORISED_VERIFY_VALUE_READ_FAILED)
                    || action.equals(MTBleIntent.ACTION_AUTHORISED_FAILED)) {
                onGattConnected(false);
            } else if (action.equals(MTBleIntent.ACTION_AUTHORISED_SUCCESS)) {
                onGattConnected(true);
            }
        }
    };

    // 构造用于绑定遥控器服务的监听器
    private final ServiceConnection mRCServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // A null interface leaves the rest of the setup undone.
            mBleRCService = IMeituRCService.Stub.asInterface(service);
            Log.d(TAG, "mRCServiceConnection:onServiConnected ! ");
            // mIsBindRCService is marked true only once a usable interface exists, and the state
            // checks below run only in that case.
            if (mBleRCService != null) {
                mIsBindRCService = true;
            } else {
                return;
            }

            try {
                // If this remote call throws, mCurrentControllState keeps its previous value,
                // which starts as STATE_DISCONNECTED.
                mCurrentControllState = mBleRCService.getConnectionState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "onServiConnected ! mCurrentControllState = " + mCurrentControllState);

            // The service may already hold a link when the activity is created again, so the
            // connected layout is rebuilt from the service's authorised flag instead of waiting
            // for broadcasts.
            if (mCurrentControllState == MTBluetoothLeService.STATE_CONNECTED) {
                boolean bConfirmed = false;
                try {
                    bConfirmed = mBleRCService.isAuthorised();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                onGattConnected(bConfirmed);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "mRCServiceConnection: onServiceDisconnected ! ");
            // Only the interface is dropped. mIsBindRCService stays true, so onDestroy still
            // unbinds, and the connect button just logs a message until the service returns.
            mBleRCService = null;
        }
    };

    // 按钮监听器
    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view and dispatches on the view id. goToCamera
            // gets true for photo and false for video.
            Log.d(TAG, "mButtonClickListener: onClick: id = " + v.getId());
            switch (v.getId()) {
                case R.id.btnCamrea:
                    goToCamera(true);
                    break;
                case R.id.btnVedio:
                    goToCamera(false);
                    break;
                case R.id.btnOtherApp:
                    Intent otherAppIntent = new Intent();
                    otherAppIntent.setClass(MeituAutodyneMainActivity.this, MeituAutodyneOtherAppActivity.class);
                    startActivity(otherAppIntent);
                    break;
                case R.id.btnConnect:
                    // Without a service nothing changes on screen and the button stays enabled, so
                    // the user can press it again once binding finishes.
                    if (mBleRCService != null) {
                        int bResult = 0;
                        try {
                            // Uses the service's default timeout. The returned code is only
                            // logged, and the connecting layout below is shown whatever the
                            // result. The outcome arrives later as broadcasts, where a timeout
                            // leads to onGattConnectFailed and authorisation leads to
                            // onGattConnected.
                            bResult = mBleRCService
                                    .connectRemoteController(MTBluetoothLeService.getDefaultConnectTimeout(), false);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "Ble toggle button: connect result is " + bResult);

                        // 连接中，按钮可用性改变，并展示连接提示等
                        if (mConnectButton != null) {
                            // Disabled so repeated presses cannot start more connection attempts.
                            // It is enabled again by onGattConnectFailed, onGattDisconnected or
                            // onGattConnected.
                            mConnectButton.setEnabled(false);
                        }

                        // 隐藏信号图片
                        if (mSignalImageView != null) {
                            mSignalImageView.setVisibility(View.GONE);
                        }

                        // 显示正在连接提示
                        if (mConnectPrompt != null) {
                            TextPaint tp = mConnectPrompt.getPaint();
                            tp.setFakeBoldText(true);
                            mConnectPrompt.setText(R.string.connecting);
                        }

                        // 提示点击遥控器
                        if (mConnectPrompt2 != null) {
                            mConnectPrompt2.setText(R.string.click_controller);
                        }

                        if (mWavingView != null) {
                            mWavingView.start();// / 开始执行动画
                        }

                    } else {
                        Log.d(TAG, "Ble toggle button: BLE service is null!");
                    }
                    break;
                case R.id.buy_from_button:
                    Intent intent = new Intent();
                    intent.setClass(MeituAutodyneMainActivity.this, MeituAutodyneBuyFrom.class);
                    startActivity(intent);
                    break;
                case R.id.user_help_button:
                    Intent intent1 = new Intent();
                    intent1.setClass(MeituAutodyneMainActivity.this, MeituAutodyneSettingActivity.class);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };

    //蓝牙连接权限被关闭，无法连接提示对话框
    public void showBluetoothLackPermissionDialog() {
        // Builds a fresh dialog on every call, which cannot be cancelled by touching outside it.
        // Its OK button dismisses it and resets the screen to the disconnected layout.
        Resources resources = getResources();
        mDialog = new MeituAlertDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.addTextView(resources.getString(R.string.lack_permission), true);
        mDialog.setPositiveButton(resources.getString(R.string.meitu_common_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onGattDisconnected();
            }
        });

        mDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order of setup: the layout is inflated, the service is bound and the receivers
        // registered on the application context, the views are looked up and wired, the Bluetooth
        // adapter is checked, then the action bar is set up and the update check starts.
        super.onCreate(savedInstanceState);
        // 界面设置
        setContentView(R.layout.meitu_autodyne_main);
        Log.d(TAG, "onCreate:begin task id =" + getTaskId());

        // 基于构造好的context，绑定遥控器服务
        mContext = getApplicationContext();

        // Both flags start false for each new instance, so the low-battery alert can show again
        // and a disconnect shows the reconnect layout instead of closing the screen.
        mLowPowerAlertShown = false;
        mInitiativeDisconnect = false;

        // Explicit intent for MeituRCService. BIND_AUTO_CREATE creates the service if it is not
        // running, and mRCServiceConnection receives the interface asynchronously.
        Intent gattServiceIntent = new Intent(this, MeituRCService.class);
        // The binding stands from here until onDestroy unbinds it, connected or not.
        mIsBindRCService = mContext.bindService(gattServiceIntent, mRCServiceConnection, BIND_AUTO_CREATE);
        Log.d(TAG, "start to bind rc Service! ");
        // 基于构造好的context，注册广播接收器
        // 蓝牙开启并打开对应的service之后，关心连接、断开、获取服务发现等，连接失败超时等消息
        mGattCommunicationIntentFilter = new IntentFilter(MTBleIntent.ACTION_BLE_NOT_SUPPORTED);
        // The GATT, timeout and adapter actions that mGattCommunicationReceiver handles,
        // registered with the not-exported flag on newer releases.
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_BLUETOOTH_OFF);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_GATT_CONNECTED);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_GATT_CONNECT_TIMEOUT);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_GATT_DISCONNECTED);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_BATTERY_CHARACTERISTIC_FAILED);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_BATTERY_SERVICE_FAILED);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_NOTIFY_BLE_DEVICE_BATTERY_LEVEL);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_SCAN_TARGET_DEVICE_TIMEOUT);
        mGattCommunicationIntentFilter.addAction(MTBleIntent.ACTION_BLUETOOTH_OPEN_FAILED);
        registerLocalReceiver(mGattCommunicationReceiver,mGattCommunicationIntentFilter);

        // Key press and release actions are relayed by mRemoteControlReceiver. The other three
        // actions are matched here but only logged.
        mRemoteControlIntentFilter = new IntentFilter(MTBleIntent.ACTION_RC_PRESSED);
        mRemoteControlIntentFilter.addAction(MTBleIntent.ACTION_RC_RELEASED);
        mRemoteControlIntentFilter.addAction(MTBleIntent.ACTION_RC_INITIATIVE_DISCONNECTED);
        mRemoteControlIntentFilter.addAction(MTBleIntent.ACTION_RC_PASSIVE_DISCONNECTED);
        mRemoteControlIntentFilter.addAction(MTBleIntent.ACTION_RC_SERVICE_FAILED);
        registerLocalReceiver(mRemoteControlReceiver,mRemoteControlIntentFilter);

        // All seven authorisation outcomes route to onGattConnected, and only the success action
        // passes true.
        mAuthorisedIntentFilter = new IntentFilter(MTBleIntent.ACTION_AUTHORISED_SERVICE_FAILED);
        mAuthorisedIntentFilter.addAction(MTBleIntent.ACTION_AUTHORISED_CHARACTERISTIC_RANDOM_FALIED);
        mAuthorisedIntentFilter.addAction(MTBleIntent.ACTION_AUTHORISED_CHARACTERISTIC_VERIFY_FALIED);
        mAuthorisedIntentFilter.addAction(MTBleIntent.ACTION_AUTHORISED_RANDOM_VALUE_WRITE_FAILED);
        mAuthorisedIntentFilter.addAction(MTBleIntent.ACTION_AUTHORISED_VERIFY_VALUE_READ_FAILED);
        mAuthorisedIntentFilter.addAction(MTBleIntent.ACTION_AUTHORISED_FAILED);
        mAuthorisedIntentFilter.addAction(MTBleIntent.ACTION_AUTHORISED_SUCCESS);
        registerLocalReceiver(mAuthorisedReceiver,mAuthorisedIntentFilter);

        mBluetoothStateIntentFilter = new IntentFilter();
        mBluetoothStateIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered directly rather than through registerLocalReceiver, because
        // ACTION_STATE_CHANGED comes from the system and the not-exported flag would not limit it.
        mContext.registerReceiver(mBluetoothStateReceiver,mBluetoothStateIntentFilter);

        Button userHelp = (Button) findViewById(R.id.user_help_button);
        if (userHelp != null) {
            userHelp.setOnClickListener(mButtonClickListener);
        }
        TextView buy_from = (TextView) findViewById(R.id.buy_from_button);
        if (buy_from != null) {
            buy_from.setOnClickListener(mButtonClickListener);
        }
        // 各控件
        mWavingView = (WavingView) findViewById(R.id.connecting_indicator);// 准备执行的动画，闪烁的小光圈
        // The connect, camera, video and other-app buttons are used below without null checks, so
        // the layout must contain those ids.
        mConnectButton = (Button) findViewById(R.id.btnConnect);
        mCameraButton = (SpecialButton) findViewById(R.id.btnCamrea);
        mSignalImageView = (ImageView) findViewById(R.id.ivSignalPic);
        mRemoteControllerImageView = (ImageView) findViewById(R.id.ivRemoteController);

        mConnectPrompt = (TextView) findViewById(R.id.tvConnectPrompt);
        mConnectPrompt2 = (TextView) findViewById(R.id.tvConnectPrompt2);
        mConnectStatePrompt = (TextView) findViewById(R.id.tvConnectState);
        mConnectSuccessPrompt = (TextView) findViewById(R.id.tvConnectSuccessPrompt);
        mConnectFaildPrompt = (TextView) findViewById(R.id.tvConnectFaildPrompt);

        // 监听器
        mConnectButton.setOnClickListener(mButtonClickListener);
        mCameraButton.setOnClickListener(mButtonClickListener);
        mVedioButton = (SpecialButton) findViewById(R.id.btnVedio);
        mVedioButton.setOnClickListener(mButtonClickListener);
        mVedioButton.setOnClickListener(mButtonClickListener);

        // 电量显示
        mBatteryLevel = (ImageView) findViewById(R.id.ivBatteryEnergy);
        mBatteryLevelPrompt = (TextView) findViewById(R.id.ivBatteryEnergyPrompt);

        mControlOtherAppButton = (SpecialButton) findViewById(R.id.btnOtherApp);
        mControlOtherAppButton.setOnClickListener(mButtonClickListener);

        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        // 蓝牙相关
        if (mBluetoothManager == null) {
            // If either the manager or the adapter is missing, the activity finishes and returns
            // early, skipping the action bar and the update check. The receivers and the binding
            // made above are still released in onDestroy.
            mBluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(
                    Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                finish();
                return;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            finish();
            return;
        }

        // With the adapter off, the second prompt asks the user to turn Bluetooth on. It stays
        // until mBluetoothStateReceiver sees STATE_ON or a connection hides it.
        if (!mBluetoothAdapter.isEnabled()) {
            if (mConnectPrompt2 != null) {
                mConnectPrompt2.setText(R.string.controller_prompt_start_system_bluetooth);
            }
        } else {
            if (mConnectPrompt2 != null) {
                mConnectPrompt2.setVisibility(View.GONE);
            }
        }
        Log.d(TAG, "onCreate:end!");
        // The custom action bar is set before mTitle is read, because mTitle is null-checked and
        // only then given the activity title.
        setActionBarLayout(R.layout.custom_actionbar_with_menu);
        if(this.mTitle != null){
            this.mTitle.setText(this.getTitle());
        }
        // 检查更新
        initNew();
    }

    private void initNew() {
        // On a first run or the first run after an update, as reported by judgeFirstRun, the
        // update check is skipped for this launch. Otherwise SoftwareUpdateController decides
        // whether a check is due, taking the tester build flag into account.
        boolean isFirstRun = false;
        String sourceTag = "";
        int result = AppTools.judgeFirstRun(this, true);
        Log.i("checkUpdate", "isFirstRun " + result + " " + UpdateConfig.getIsFirstRun(this));
        if (result == AppTools.FIRST_RUN || result == AppTools.UPDATE) {
            isFirstRun = true;
        }

        // 是否联网检查版本更新
        if (!isFirstRun) {
            if (SoftwareUpdateController.isNeededCheckUpdate(this, sourceTag,
                    ApplicationConfigure.isForTesters())) {
                Log.i("checkUpdate", "checkUpdate");
                checkSoftwareUpdate();
            }
        }
    }

    private void checkSoftwareUpdate() {
        // Any result other than 1 from checkNetConnection is passed to
        // MCameraNetTools.turnIntoNetSetting and no check runs.
        int netConn = NetTools.checkNetConnection(getApplicationContext());
        if (netConn != 1) {
            MCameraNetTools.turnIntoNetSetting(this, netConn);
        } else {
            // 检查软件更新
            new SoftwareUpdateController().checkSoftwareUpdateOnThread(this,
                    AppTools.getCheckUpdateUrl(this), "", new SoftwareUpdateListener() {
                        // These callbacks come from the checking thread, so anything that touches
                        // views goes through runOnUiThread.
                        public void checkSoftwareUpdateFailed(String msg) {
                            // 检查软件更新失败
                            Log.i("checkUpdate", "checkUpdate failed " + msg);
                        }

                        // A null update info means no newer version, and the new icon is cleared.
                        // Otherwise the update time is stored, the done-check flag is reset on a
                        // first check, and the icon is shown only while that flag is still false.
                        public void checkSoftwareUpdate(
                                SoftwareUpdateInfo softwareUpdateInfo, boolean isFirstCheck) {
                            // 检查到软件需要更新
                            if (softwareUpdateInfo == null) {
                                // 没有更新
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // 显示设置更新软件new图标
                                        Log.i("checkUpdate", "checkUpdate no have new version ");
                                        showNewIcon(false);
                                    }
                                });
                            } else {
                                // 保存服务器更新的时间
                                UpdateConfig.setSoftwareUpdateTime(
                                        MeituAutodyneMainActivity.this, "");
                                if (isFirstCheck) {
                                    UpdateConfig.setHasDoCheck(MeituAutodyneMainActivity.this,
                                            false);
                                }
                                boolean hasCheck = UpdateConfig.getHasDoCheck(MeituAutodyneMainActivity.this);
                                Log.i("checkUpdate",
                                        "checkUpdate success " + isFirstCheck + " " + hasCheck);
                                if (!hasCheck) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // 显示设置更新软件new图标
                                            showNewIcon(true);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 显示更新new图标
     */
    public void showNewIcon(boolean used) {
        // Stores the flag under both keys with an empty source tag and then toggles the view.
        // onResume reads the first flag back, so the icon state survives a restart.
        String sourceTag = "";
        UpdateConfig.setShowNewSoftwareFlag(this, used, sourceTag);
        UpdateConfig.setShowSettingNewSoftware(this, used, sourceTag);
        findViewById(R.id.icon_new).setVisibility(used ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the permission dialog so it is not left open when the activity is destroyed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy begin, task id =" + getTaskId());
        // 取消注册广播接收器
        if (mContext != null) {
            // Every receiver registered in onCreate is removed through the same context, and so is
            // the pending fade-out message. This runs even when onCreate returned early, because
            // mContext and the registrations come before those returns.
            mContext.unregisterReceiver(mGattCommunicationReceiver);
            mContext.unregisterReceiver(mRemoteControlReceiver);
            mContext.unregisterReceiver(mAuthorisedReceiver);
            mContext.unregisterReceiver(mBluetoothStateReceiver);
            mHandler.removeMessages(MSG_CONNECTED_PROMPT_TIME_OUT);
        }

        // 取消注册服务
        if (mIsBindRCService) {
            // Unbinds only while the bind flag is true, and clears it afterwards so the unbind
            // happens once.
            mContext.unbindService(mRCServiceConnection);
            mIsBindRCService = false;
        }

        Log.d(TAG, "onDestroy end!");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause here pairs with the onResume call, so the session time it reports
        // covers only the period when the screen is in front.
        MobclickAgent.onPause(this);
        Log.d(TAG, "onPause end!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume begin!");

        String sourcetag = "";
        // Sets the new-update icon from the stored flag on every resume, so a result from
        // checkSoftwareUpdate carries over to later visits. The other-app button also shows its
        // own new marker from the stored has-new-app flag.
        if (UpdateConfig.getShowNewSoftwareFlag(this, sourcetag)) {
            // 显示new图标
            Log.i("checkUpdate", "showNewFlag");
            findViewById(R.id.icon_new).setVisibility(View.VISIBLE);
        } else {
            // gone new图标
            findViewById(R.id.icon_new).setVisibility(View.GONE);
        }
        mControlOtherAppButton.showNew(UpdateConfig.getHasNewApp(this));
        MobclickAgent.onResume(this);
        Log.d(TAG, "onResume end!");
    }

    private void goToCamera(boolean isPhoto) {
        // EXTRA_IS_TAKE_PHOTO carries true for photo mode and false for video mode, and the
        // activity is started with request code 1.
        Intent intent = new Intent(getBaseContext(), CameraActivity.class);
        intent.putExtra(CameraActivity.EXTRA_IS_TAKE_PHOTO, isPhoto);
        startActivityForResult(intent, 1);
    }

    // 按键TAG相关
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, so the default back handling is replaced by the branches
        // below. Every other key goes to the superclass.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "onKeyDown:KeyEvent.KEYCODE_BACK mCurrentControllState = " + mCurrentControllState);
                //当前处于连接状态，显示断开连接提示框
                if (mCurrentControllState == MTBluetoothLeService.STATE_CONNECTED) {
                    // While connected, back opens a confirm dialog instead of leaving. Cancel only
                    // closes it.
                    final Resources resources = getResources();
                    // The dismiss listener sets the field back to null, so each back press after a
                    // dismissal builds a new dialog with fresh listeners.
                    if (mDisconnectPromptDialog == null) {
                        mDisconnectPromptDialog = new MeituAlertDialog(this);
                        mDisconnectPromptDialog.setCanceledOnTouchOutside(false);
                        mDisconnectPromptDialog.addTextView(resources.getString(R.string.exit_confirm), true);
                        mDisconnectPromptDialog.setNegativeButton(resources.getString(R.string.cancel),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mDisconnectPromptDialog.dismiss();
                                    }
                                });
                        mDisconnectPromptDialog.setPositiveButton(resources
                                        .getString(R.string.meitu_common_ok),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // OK asks the service to drop the link and sets
                                        // mInitiativeDisconnect in the same click. The disconnect
                                        // broadcast that follows then finishes the activity
                                        // through mGattCommunicationReceiver.
                                        if (mBleRCService != null) {// 向遥控器发起断开连接请求
                                            try {
                                                mBleRCService.disconnectRemoteController();
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        mDisconnectPromptDialog.dismiss();
                                        mInitiativeDisconnect = true;
                                    }
                                });
                        mDisconnectPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mDisconnectPromptDialog = null;
                            }
                        });
                    }
                    mDisconnectPromptDialog.show();
                } else {
                    Log.d(TAG, "onKeyDown:start to finish!");
                    // When not connected there is nothing to tear down, so back closes the screen
                    // straight away.
                    finish();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }



}
