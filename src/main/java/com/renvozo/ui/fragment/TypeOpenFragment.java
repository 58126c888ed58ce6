/*
 * Stamps every Intent launched from this fragment, plain or for a result, with the host activity's
 * open type under the extra "default_open_type". It builds on BaseFragment, so the analytics start
 * and stop hooks still run for subclasses. A host of neither known activity type gives
 * OpenType.OPEN_TYPE_INVALID, and a detached fragment sends the intent unstamped.
 */
package com.renvozo.ui.fragment;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.ui.OpenType;
import com.renvozo.ui.activity.TypeOpenActivity;
import com.renvozo.ui.activity.TypeOpenFragmentActivity;

public class TypeOpenFragment extends BaseFragment {
    private static final String DEFAULT_OPEN_TYPE = "default_open_type";

    @Override
    public void startActivity(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof TypeOpenFragmentActivity) {
                intent.putExtra(DEFAULT_OPEN_TYPE, ((TypeOpenFragmentActivity) activity).getOpenType());
            } else if (activity instanceof TypeOpenActivity) {
                intent.putExtra(DEFAULT_OPEN_TYPE, ((TypeOpenActivity) activity).getOpenType());
            } else {
                intent.putExtra(DEFAULT_OPEN_TYPE, OpenType.OPEN_TYPE_INVALID);
            }
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Repeats the same three-way choice as startActivity above, so any new host type has to be
        // added to both methods.
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof TypeOpenFragmentActivity) {
                intent.putExtra(DEFAULT_OPEN_TYPE, ((TypeOpenFragmentActivity) activity).getOpenType());
            } else if (activity instanceof TypeOpenActivity) {
                intent.putExtra(DEFAULT_OPEN_TYPE, ((TypeOpenActivity) activity).getOpenType());
            } else {
                intent.putExtra(DEFAULT_OPEN_TYPE, OpenType.OPEN_TYPE_INVALID);
            }
        }
        super.startActivityForResult(intent, requestCode);
    }

}
