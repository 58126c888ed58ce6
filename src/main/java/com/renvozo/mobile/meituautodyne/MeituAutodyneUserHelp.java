/*
 * Displays the instructions page. onCreate inflates the layout and action bar, then puts a
 * WebviewFragment into content_frame, loaded with a bundled asset page whose lang parameter getUrl
 * picks from the app language. onResume shows the back button, which finishes the activity, and
 * sets the title.
 */
package com.renvozo.mobile.meituautodyne;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.renvozo.mcamera.utils.AppTools;

public class MeituAutodyneUserHelp extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MeituAutodyneUserHelp";
	protected WebviewFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);
		setActionBarLayout(R.layout.custom_actionbar_with_menu);
		// The fragment is added with FRAGMENT_TAG so that it can be looked up again through the
		// FragmentManager; after recreation the restored one is kept.
		String url = getUrl();
        String FRAGMENT_TAG = WebviewFragment.FRAGMENT_TAG;
		fragment = (WebviewFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = WebviewFragment.newInstance(url);
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.add(R.id.content_frame, fragment, FRAGMENT_TAG);
			transaction.commit();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private String getUrl() {
        String defaultLinkUrl = "file:///android_asset/ad/index.html" + "?lang=";
        if (AppTools.getLanguage().equals("zh_rcn")) {
            defaultLinkUrl = defaultLinkUrl + "cn";
        } else if (AppTools.getLanguage().equals("zh_rhk") || AppTools.getLanguage().equals("zh_rtw")) {
            defaultLinkUrl = defaultLinkUrl + "tw";
        } else {
            defaultLinkUrl = defaultLinkUrl + "en";
        }
        return defaultLinkUrl;
	}

	@Override
	protected void onResume(){
		// mBack and mTitle are inherited, and the null checks cover an action bar layout that did
		// not set them.
		if(mBack!=null){
			mBack.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(this);
		}
		if(mTitle!=null){
			mTitle.setText(getString(R.string.controller_setting_menu_instructions));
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
}
