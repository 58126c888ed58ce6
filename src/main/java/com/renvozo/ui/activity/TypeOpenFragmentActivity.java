/*
 * FragmentActivity version of the open-type base. It reads its open type from the launching intent
 * or saved state and passes it on through every startActivity and startActivityForResult. When
 * isAutoCloseActivity is true, it listens for an app-wide broadcast asking all activities except
 * one open type to finish.
 */
package com.renvozo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.renvozo.ui.OpenType;

public abstract class TypeOpenFragmentActivity extends BaseFragmentActivity {
    private static final String AUTO_CLOSE_ACTION = "auto_close_action";
    private static final String EXTRA_EXCEPT_CLOSE_TYPE = "except_close_type";
    private static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    private static final String DEFAULT_OPEN_TYPE = "default_open_type";
    private static final String SAVED_OPEN_TYPE = "saved_open_type";
    /**
     * Stays -1 until onCreate reads the intent extra; an intent without the extra also yields -1.
     */
    private int mOpenType = OpenType.OPEN_TYPE_INVALID;
    private boolean isAutoCloseByType = false;

    public abstract boolean isAutoCloseActivity();

    public boolean isAutoCloseByType() {
        return isAutoCloseByType;
    }

    public int getOpenType() {
        return mOpenType;
    }

    public void setOpenType(int openType) {
        mOpenType = openType;
    }

    @Override
    public void startActivity(Intent intent) {
        // Stamping every outgoing intent lets the whole chain share one type for the close-except
        // check.
        intent.putExtra(DEFAULT_OPEN_TYPE, mOpenType);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(DEFAULT_OPEN_TYPE, mOpenType);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mOpenType = getIntent().getIntExtra(DEFAULT_OPEN_TYPE, OpenType.OPEN_TYPE_INVALID);
        } else {
            // On recreation the saved value wins over the intent, which keeps any change made
            // through setOpenType.
            mOpenType = savedInstanceState.getInt(SAVED_OPEN_TYPE);
        }
        if (isAutoCloseActivity()) {
            IntentFilter intentFilter = new IntentFilter(AUTO_CLOSE_ACTION);
            // Registered here and unregistered in onDestroy under the same check, so the answer
            // must not change in between.
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SAVED_OPEN_TYPE, mOpenType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isAutoCloseActivity()) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    public void autoCloseActivityExceptOpenType(int pOpenType) {
        Intent intent = new Intent(AUTO_CLOSE_ACTION);
        intent.putExtra(EXTRA_EXCEPT_CLOSE_TYPE, pOpenType);
        intent.putExtra(EXTRA_PACKAGE_NAME, getPackageName());
        // Every registered activity of this package receives the broadcast. That includes the
        // sender if it registered, so the sender also finishes when its own type differs from
        // pOpenType.
        sendBroadcast(intent);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            int exceptType = pIntent.getIntExtra(EXTRA_EXCEPT_CLOSE_TYPE, OpenType.OPEN_TYPE_INVALID);
            // An except type of -1 is treated as no request; otherwise any activity whose type
            // differs finishes.
            if (exceptType != OpenType.OPEN_TYPE_INVALID && getOpenType() != exceptType
                    && getPackageName().equals(pIntent.getStringExtra(EXTRA_PACKAGE_NAME))) {
                isAutoCloseByType = true;
                finish();
            }
        }
    };

}
