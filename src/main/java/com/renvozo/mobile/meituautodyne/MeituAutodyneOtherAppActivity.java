/*
 * Lists installed activities that handle a custom capture action, marks any not seen on the
 * previous visit as new, and launches the chosen one. Each onResume re-queries the package
 * manager, reads the previously stored package list, clears the new-app flag and stores the
 * current list for the next visit before handing the results to the adapter. A receiver registered
 * for the activity's lifetime shows a dialog on Bluetooth off or GATT disconnect, whose OK button
 * finishes the activity. Tapping a row starts that exact component with the same action and then
 * finishes this screen.
 */
package com.renvozo.mobile.meituautodyne;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.blekit.MTBleIntent;
import com.renvozo.common.adapter.SimpleListAdapter;
import com.renvozo.mcamera.PackageInfoTool;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;

import java.util.List;

public class MeituAutodyneOtherAppActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Query results from loadData; the item click indexes into this list, so it must be the same
     * list the adapter shows.
     */
    private List<ResolveInfo> mApps;
    private AppInfoAdapter mAppInfoAdapter;

    private PackageManager mPackageManager;

    private ListView lvAppsListView;
    /**
     * Application context, used for the package manager and for inflating rows.
     */
    private Context mContext;

    /**
     * Package names stored on the previous visit; hasNew treats null as nothing seen before.
     */
    private List<String> oldApps;

    private final BroadcastReceiver mGattCommunicationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Bluetooth off and GATT disconnect are handled the same way.
            if (action.equals(MTBleIntent.ACTION_GATT_DISCONNECTED)
                    || action.equals(MTBleIntent.ACTION_BLUETOOTH_OFF)) {
                onGattDisconnected();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.meitu_autodyne_other_app);
        mContext = this.getApplicationContext();
        setActionBarLayout(R.layout.custom_actionbar_with_menu);
        initViews();

        final IntentFilter gattCommunicationFilter = new IntentFilter();
        gattCommunicationFilter
                .addAction(MTBleIntent.ACTION_BLUETOOTH_OFF);
        gattCommunicationFilter
                .addAction(MTBleIntent.ACTION_GATT_DISCONNECTED);
        this.registerReceiver(mGattCommunicationReceiver,
                gattCommunicationFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so the receiver lives as long as the activity.
        this.unregisterReceiver(mGattCommunicationReceiver);
    }

    private void onGattDisconnected() {
        showDisconnectedDialog();
    }

    private void showDisconnectedDialog() {
        MeituAlertDialog dialog = new MeituAlertDialog(this);
        dialog.addTextView(getString(R.string.rc_connected_again_tips), true, this
                .getResources().getColor(R.color.dialog_message_color), 16);
        dialog.setPositiveButton(getString(R.string.ok),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static final String MEITU_ACTION_CAPTURE_WITH_RC = "com.renvozo.ble.intent.capture_with_rc";

    private void loadData() {
        // With a null URI the query matches on the action alone.
        final Intent mainIntent = new Intent(MEITU_ACTION_CAPTURE_WITH_RC, null);
        mPackageManager = mContext.getPackageManager();
        // With flags 0 the query is not limited to activities in the default category.
        mApps = mPackageManager.queryIntentActivities(mainIntent, 0);

        // Read before being overwritten below, so hasNew compares against the list from the
        // previous visit.
        oldApps = PackageInfoTool.jsonArrayToList(UpdateConfig.getMoreAppList(this));
        UpdateConfig.setHasNewApp(this, false);
        if (mApps.size() > 0) {
            // Stores the current packages for the next visit; an empty result stores null.
            UpdateConfig.setMoreAppList(this, PackageInfoTool.resolveInfoToArray(mApps).toString());
        } else {
            UpdateConfig.setMoreAppList(this, null);
        }

        // The adapter now holds the same list as mApps, which keeps click positions aligned with
        // rows.
        mAppInfoAdapter.setData(mApps);
        mAppInfoAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        lvAppsListView = (ListView) findViewById(R.id.lvApps);
        mAppInfoAdapter = new AppInfoAdapter(this, null);
        lvAppsListView.setAdapter(mAppInfoAdapter);
        lvAppsListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mApps, the list loadData last gave the adapter.
                ResolveInfo info = mApps.get(position);

                String packageName = info.activityInfo.packageName;
                String className = info.activityInfo.name;

                Intent intent = new Intent(MEITU_ACTION_CAPTURE_WITH_RC);
                ComponentName cn = new ComponentName(packageName, className);
                // An explicit component sends the intent to the chosen app rather than to any
                // handler of the action.
                intent.setComponent(cn);
                startActivity(intent);
                finish();
            }
        });
    }

    // An app is new unless its package was in the previously stored list
    private boolean hasNew(ResolveInfo app, int index) {
        // Linear search: if the old list held packages a and b, an app with package c is new; with
        // no old list every app is new.
        if (oldApps != null) {
            String packageName = app.activityInfo.packageName;
            int size = oldApps.size();
            for (int i = 0; i < size; ++i) {
                if (oldApps.get(i).equals(packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    private class AppInfoAdapter extends SimpleListAdapter<ResolveInfo> {
        public AppInfoAdapter(Context context, List<ResolveInfo> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled row is given; recycled rows carry their ViewHolder as
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.meitu_autodyne_other_app_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResolveInfo info = getItem(position);
            // Whether a row is new is recomputed on every bind against oldApps.
            holder.populateView(info, hasNew(info, position));

            return convertView;
        }

        class ViewHolder {
            ImageView ivAppIcon;
            TextView tvAppName;
            ImageView ivNewIcon;

            public ViewHolder(View view) {
                ivAppIcon = (ImageView) view.findViewById(R.id.ivAppIcon);
                tvAppName = (TextView) view.findViewById(R.id.tvAppName);
                ivNewIcon = (ImageView) view.findViewById(R.id.ivNewIcon);
            }

            public void populateView(ResolveInfo info, boolean hasNew) {
                // Icon and label load through mPackageManager, which loadData assigns before the
                // adapter receives any data.
                ivAppIcon.setBackgroundDrawable(info.loadIcon(mPackageManager));
                tvAppName.setText(info.loadLabel(mPackageManager));
                ivNewIcon.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        if (mBack != null) {
            mBack.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(this);
        }
        if (mTitle != null) {
            mTitle.setText(getString(R.string.controller_other_app));
        }
        super.onResume();
        // Reloading on each resume picks up apps installed meanwhile, and the new badges then
        // compare against the list stored on the last resume.
        loadData();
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
