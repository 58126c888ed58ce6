/*
 * Shows a prompt dialog when the network cannot be used, picking its message from a negative state
 * code and offering a button that opens system settings and a cancel button. When willFinish is
 * true, either button also finishes the calling activity.
 */
package com.renvozo.mcamera.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import com.renvozo.mobile.meituautodyne.R;

public class MCameraNetTools {

	public static void turnIntoNetSetting(Activity activity, int netState, boolean willFinish) {
		try {
			// This is the default text for any code other than -2 to -5, such as 0 or -1.
			String showMeString = activity.getString(R.string.unable_network);
			if (netState == -5) {
				showMeString = activity.getString(R.string.no_support_wap);
			}
			else if (netState == -2) {
				showMeString = activity.getString(R.string.check_network);
			}
			else if (netState == -3) {
				showMeString = activity.getString(R.string.no_start_network);
			}
			else if (netState == -4) {
				showMeString = activity.getString(R.string.check_network_exception);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The dialog text is the state message followed by the shared setup hint.
			builder.setMessage(showMeString + activity.getString(R.string.for_network_setup))
					.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The activity is finished before settings are launched, so for the
							// two-argument form the activity stays open behind the settings
							// screen.
							if (willFinish) {
								activity.finish();
							}

							if (netState == -5) {
								// 开启APN
								activity.startActivityForResult(new Intent(Settings.ACTION_APN_SETTINGS), 0);
							} else {
								// Up to API 10 the wireless settings page opens; later releases
								// open the top-level settings screen.
								if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
									activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
								} else {
									activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
								}
							}
						}
					});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (willFinish) {
						activity.finish();
					}
				}
			});

			// The custom title view replaces the default title. Its size of 20 is in sp, the
			// default unit of setTextSize(float).
			TextView textView = new TextView(activity);
			textView.setText(R.string.prompt);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);

			builder.setCustomTitle(textView);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This form keeps the activity open whichever button is pressed.
	 */
	public static void turnIntoNetSetting(Activity activity, int netState) {
		turnIntoNetSetting(activity, netState, false);
	}

}
