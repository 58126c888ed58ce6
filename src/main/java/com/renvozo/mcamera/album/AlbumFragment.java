package com.renvozo.mcamera.album;

import android.app.Fragment;
import android.os.Bundle;

import com.renvozo.mobile.meituautodyne.R;

/**
 * Base of the album's list screens: the thumbnail size, and a check for changes in the album
 * each time the screen comes back.
 */
public abstract class AlbumFragment extends Fragment {

	protected int mImageThumbSize;
	private boolean mResumedBefore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows the load that onCreate started.
		if (mResumedBefore) {
			checkUpdate();
		}
		mResumedBefore = true;
	}

	/**
	 * Reloads the list when the album changed while the screen was away.
	 */
	protected abstract void checkUpdate();
}
