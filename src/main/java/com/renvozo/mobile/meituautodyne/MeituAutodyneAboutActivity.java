/*
 * Shows the app's version on an about screen and opens the policy screen from a button. The
 * version name comes from the package manager and is formatted into a resource template. The
 * custom action bar set in onCreate supplies the back and title views that onResume wires up, and
 * onClick finishes the activity when the back view is tapped.
 */
package com.renvozo.mobile.meituautodyne;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class MeituAutodyneAboutActivity extends BaseActivity implements OnClickListener {
    private Button mProtocolBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_autodyne_about);
        setActionBarLayout(R.layout.custom_actionbar_with_menu);

        String formatV = getResources().getString(R.string.controller_about_app_version);
        String appVersion = String.format(formatV, getAppVersionName());

        ((TextView) findViewById(R.id.tvAppVersion)).setText(appVersion);
        mProtocolBtn = (Button) findViewById(R.id.mts_privacy_protocol);
        mProtocolBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MeituAutodyneAboutActivity.this,
                        PolicyActivity.class);
                MeituAutodyneAboutActivity.this.startActivity(i);
            }
        });
    }

    private String getAppVersionName() {
        // Fallback returned when the package info lookup throws.
        String versionName = "1.0.0";
        try {
            String pkName = this.getPackageName();
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        // Null when the activity has no action bar, since setActionBarLayout then assigns nothing.
        if (mBack != null) {
            mBack.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(this);
        }
        if (mTitle != null) {
            mTitle.setText(getString(R.string.controller_setting_menu_about));
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
