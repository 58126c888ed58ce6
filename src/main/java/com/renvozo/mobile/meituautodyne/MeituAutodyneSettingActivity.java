/*
 * Shows a three-row settings list whose rows open a help screen, run a software update check, or
 * open an about screen. onCreate inflates the layout, installs a custom action bar view that
 * provides the back button and title, and binds SettingItemAdapter to the list, and onResume then
 * wires those two views. Tapping the middle row runs doCheckUpdate. It writes update flags through
 * UpdateConfig and tests connectivity, then either sends the user to network settings or starts a
 * background check. The listener callbacks for that check dismiss a progress dialog and post a
 * toast or an update dialog to the UI thread.
 */
package com.renvozo.mobile.meituautodyne;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovio.net.NetTools;
import com.elrovio.utils.ToastUtil;
import com.renvozo.mcamera.utils.AppTools;
import com.renvozo.mcamera.utils.DialogUtil;
import com.renvozo.mcamera.utils.MCameraNetTools;
import com.renvozo.mcamera2.checkupdate.SoftwareUpdateController;
import com.renvozo.mcamera2.checkupdate.SoftwareUpdateInfo;
import com.renvozo.mcamera2.checkupdate.SoftwareUpdateListener;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;
import com.renvozo.widget.CommonProgressDialog;

public class MeituAutodyneSettingActivity extends BaseActivity implements android.view.View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView lvSettings;
    private boolean isShowNew = false;
	/**
	 * The order matters because list position, item id and this index are the same number.
	 * onItemClick treats 0 as instructions, 1 as update and 2 as about, and getView shows the
	 * new-version badge only at position 1.
	 */
	private int[] mResources = {
			R.string.controller_setting_menu_instructions,
			R.string.update, R.string.controller_setting_menu_about };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.meitu_autodyne_setting);
		setActionBarLayout(R.layout.custom_actionbar_with_menu);
		lvSettings = (ListView) this.findViewById(R.id.lvSetting);
		lvSettings.setAdapter(new SettingItemAdapter());
		lvSettings.setOnItemClickListener(this);
		// The flag is read after the adapter is set but before the list lays out its first rows,
		// which happens after onCreate returns, so getView already sees it.
		isShowNew = UpdateConfig.getShowSettingNewSoftware(this, "");
		Log.i("checkUpdate", "checkUpdate isShowNew");
	}
	public ImageView mBack;
	public TextView mTitle;

	@Override
	public void setActionBarLayout(int layoutId) {
		// getActionBar can return null, for instance with a theme that has no action bar. Then
		// nothing is inflated and mBack and mTitle stay null, which is why onResume checks them.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.statusbar_bg));
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
			mBack = (ImageView) v.findViewById(R.id.back);
			mTitle = (TextView) v.findViewById(R.id.title);
		}
	}
	@Override
	protected void onResume(){
		if(mBack!=null){
			mBack.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(this);
		}
		if(mTitle!=null){
			mTitle.setText(getString(R.string.meitu_common_settings));
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
		break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ids come from getItemId, which returns the position, so they follow the order of
		// mResources.
		if(id == 0){
			Intent intent = new Intent();
			intent.setClass(this,MeituAutodyneUserHelp.class);
			startActivity(intent);
		}else if (id == 2) {
			Intent intent = new Intent();
			intent.setClass(this, MeituAutodyneAboutActivity.class);
			startActivity(intent);
		}
		else if (id == 1){
			// Hides the badge on the tapped row right away, before any check result arrives.
			View v = view.findViewById(R.id.image_new);
			v.setVisibility(View.GONE);
			doCheckUpdate();
		}
		
	}

	private synchronized void doCheckUpdate() {
		// These settings are written before the connectivity test, so they change even when there
		// is no network or the check later fails.
		UpdateConfig.setShowNewSoftwareFlag(this, false, "");
		UpdateConfig.setShowSettingNewSoftware(this, false, "");
		UpdateConfig.setHasDoCheck(this, true);
		int networkType = NetTools.checkNetConnection(getApplicationContext());
		// 1 means a usable network connection
		if (networkType != 1) {
			MCameraNetTools.turnIntoNetSetting(this, networkType);
		} else {
			// The dialog cannot be cancelled or dismissed by touching outside it, so it stays up
			// until one of the two listener callbacks dismisses it.
			final CommonProgressDialog progressDialog = getProgressDialog(getString(R.string.setting_checking_update));
			progressDialog.show();
			SoftwareUpdateController controller = new SoftwareUpdateController();
			controller.checkSoftwareUpdateOnThread(this,
					AppTools.getCheckUpdateUrl(this), "",
					new SoftwareUpdateListener() {
						@Override
						public void checkSoftwareUpdateFailed(String err) {
							// Called from the controller's check. The null and isShowing test
							// skips a dialog that is already gone, and only the toast is posted to
							// the UI thread.
							if (null != progressDialog
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							MeituAutodyneSettingActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil
											.showOnceToast(MeituAutodyneSettingActivity.this,
													R.string.check_software_failed);
								}
							});
						}

						@Override
						public void checkSoftwareUpdate(
								final SoftwareUpdateInfo softwareUpdateInfo,
								boolean isFirstCheck) {
							if (null != progressDialog
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							MeituAutodyneSettingActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A null info is taken to mean there is no newer version.
									// Otherwise an update dialog is built from it.
									if (softwareUpdateInfo == null) {
										ToastUtil
												.showOnceToast(MeituAutodyneSettingActivity.this,
														R.string.no_has_new_version);
									} else {
										try {
											// Any exception while building or showing the update
											// dialog is printed and otherwise ignored.
											DialogUtil
													.createSoftwareUpdateDialog(
															MeituAutodyneSettingActivity.this,
															softwareUpdateInfo)
													.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					});
		}
	}

	private CommonProgressDialog getProgressDialog(String title) {
		// The local always starts as null, so the check below always passes and each call builds a
		// new dialog with the given title.
		CommonProgressDialog dialog = null;

		if (null == dialog) {
			dialog = new CommonProgressDialog.Builder(this).setTitle(title)
					.setCanceledOnTouchOutside(false).setCanceleAble(false)
					.create();

		}
		return dialog;
	}

	class SettingItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mResources.length;
		}

		@Override
		public Object getItem(int position) {
			return getResources().getString(mResources[position]);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, so the badge visibility is set in both
			// branches. A reused row could otherwise keep the badge from position 1.
			if (null == convertView) {
				convertView = LayoutInflater.from(
						MeituAutodyneSettingActivity.this.getApplicationContext()).inflate(
						R.layout.meitu_setting_listview_item, null);
			}

			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			tvContent.setText((String) getItem(position));
			if (position == 1 && MeituAutodyneSettingActivity.this.isShowNew) {
				convertView.findViewById(R.id.image_new).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.image_new).setVisibility(
						View.GONE);
			}
			return convertView;
		}

	}

}
