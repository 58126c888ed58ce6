/*
 * Sets the policy layout and a custom action bar. On every resume it shows the action bar's back
 * view, sends that view's clicks here and copies the activity's title into the title view. A click
 * on the back view ends the activity.
 */
package com.renvozo.mobile.meituautodyne;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the privacy policy text; the action bar's back button closes it.
 */
public class PolicyActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy);
        setActionBarLayout(R.layout.custom_actionbar_with_menu);
    }

    @Override
    protected void onResume() {
        // Either inherited view may be null, so each one is checked before it is used.
        if (mBack != null) {
            mBack.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(this);
        }
        if (mTitle != null) {
            mTitle.setText(getTitle());
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back view's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
