/*
 * Lets subclasses swap the action bar content for an inflated custom layout and then reach its
 * back and title views through public fields. Those fields stay null until setActionBarLayout runs
 * on an activity that has an action bar, which is why subclasses null-check them in onResume
 * before wiring click handlers and titles.
 */
package com.renvozo.mobile.meituautodyne;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends Activity {
    public static final int DEFAULT_ACTIONBAR_RES_ID = R.layout.custom_actionbar_no_menu;
    public ImageView mBack;
    public TextView mTitle;
    public ImageView mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {

            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.statusbar_bg));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent; the LayoutParams given to setCustomView supply the
            // full-size layout instead.
            View v = inflator.inflate(layoutId, null);
            LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v, layout);
            mBack = (ImageView) v.findViewById(R.id.back);
            mTitle = (TextView) v.findViewById(R.id.title);
        }
    }
}
