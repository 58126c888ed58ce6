/*
 * Opens an analytics session when the fragment starts and ends it when the fragment stops, but
 * only for subclasses that opt in, either by making hasFlurryCustomEvent return true or by
 * returning a non-empty name from getFlurryEvent, and only when FlurryUtils yields a key for the
 * host activity. A non-empty event name is also logged on every start, so it is counted once per
 * visible period rather than once per creation.
 */
package com.renvozo.ui.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.renvozo.flurry.FlurryUtils;
import com.renvozo.util.Debug;

public class BaseFragment extends Fragment {

	protected boolean hasFlurryCustomEvent() {
		return false;
	}

	protected String getFlurryEvent() {
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// flurry统计
		if ((hasFlurryCustomEvent() || !TextUtils.isEmpty(getFlurryEvent()))
				&& FlurryUtils.getFlurryKey(getActivity()) != null) {
			FlurryAgent.onStartSession(getActivity(), 
					FlurryUtils.getFlurryKey(getActivity()));
			if (!TextUtils.isEmpty(getFlurryEvent())) {
				Debug.d("gwtest","getFlurryEvent:" + getClass().getSimpleName() 
						+ "key:" + FlurryUtils.getFlurryKey(getActivity())
						+",event:" + getFlurryEvent());
				FlurryAgent.logEvent(getFlurryEvent());
			}
		}


	}

	@Override
	public void onStop() {
		super.onStop();
		// flurry统计
		if ((hasFlurryCustomEvent() || !TextUtils.isEmpty(getFlurryEvent()))
				&& FlurryUtils.getFlurryKey(getActivity()) != null) {
			FlurryAgent.onEndSession(getActivity());
			Debug.d("gwtest","onEndSession:" + getClass().getSimpleName() 
					+ "key:" + FlurryUtils.getFlurryKey(getActivity())
					+",event:" + getFlurryEvent());
		}
	}

}
