/*
 * Stamps every Intent this dialog starts, plain or for a result, with its host activity's open
 * type under the extra "default_open_type", where the started screen can read it. A host of
 * neither known activity type gives OpenType.OPEN_TYPE_INVALID, and a dialog with no attached
 * activity sends the intent unstamped. Both overrides hand the intent on to the normal
 * DialogFragment launch once the extra is set.
 */
package com.renvozo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.renvozo.ui.OpenType;
import com.renvozo.ui.activity.TypeOpenActivity;
import com.renvozo.ui.activity.TypeOpenFragmentActivity;

public class TypeOpenDialogFragment extends DialogFragment {
    private static final String DEFAULT_OPEN_TYPE = "default_open_type";

    @Override
    public void startActivity(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            // TypeOpenFragmentActivity is tested first, so a host that is an instance of both
            // types takes its open type from that cast.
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
