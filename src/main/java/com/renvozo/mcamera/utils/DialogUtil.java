/*
 * Builds the app's dialogs: an update prompt and a confirmation on MeituAlertDialog, and a
 * push-style dialog from a layout. The first two are shown before being returned, while
 * createDialog only builds its dialog and leaves showing it to the caller.
 */
package com.renvozo.mcamera.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.mcamera2.checkupdate.SoftwareUpdateInfo;
import com.renvozo.mobile.meituautodyne.MeituAlertDialog;
import com.renvozo.mobile.meituautodyne.R;

public class DialogUtil {

    /**
     * Returns null, with nothing shown, when there is no update info. Title, subtitle and content
     * are added in that order as text rows of decreasing size.
     */
    public static Dialog createSoftwareUpdateDialog(final Context context, final SoftwareUpdateInfo softwareUpdateInfo) {
        if (softwareUpdateInfo == null) {
            return null;
        }

        final Resources resources = context.getResources();
        final MeituAlertDialog mDialog = new MeituAlertDialog(context);

        mDialog.addTextView(softwareUpdateInfo.getTitle(), true, context.getResources().getColor(android.R.color.black), 18f);
        mDialog.addTextView(softwareUpdateInfo.getSubtitle(), true, context.getResources().getColor(R.color.dialog_message_color), 16f);
        mDialog.addTextView(softwareUpdateInfo.getContent(), true, context.getResources().getColor(R.color.dialog_message_color), 16f);
        mDialog.setNegativeButton(resources.getString(R.string.ingnore), new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setPositiveButton(resources.getString(R.string.version_tip_update_now), new View.OnClickListener() {
            // Dismisses first, so the dialog closes whether or not the link opens. An empty URL,
            // or a failure to start a viewing activity such as when nothing handles the URL, only
            // shows a toast.
            public void onClick(View v) {
                mDialog.dismiss();
                if (TextUtils.isEmpty(softwareUpdateInfo.getUrl())) {
                    Toast.makeText(context, R.string.very_sorry_data_illegal, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(softwareUpdateInfo.getUrl()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.open_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
        mDialog.show();

        return mDialog;
    }

    /**
     * The negative button only dismisses; the positive listener is the caller's, and the code here
     * adds no dismiss to it.
     */
    public static Dialog createConfirmDialog(Context context, String subtitle, String positive, String negative, View.OnClickListener onClickListener) {
        MeituAlertDialog mDialog = new MeituAlertDialog(context);
        mDialog.addTextView(subtitle, true, context.getResources().getColor(R.color.dialog_message_color), 16f);
        mDialog.setNegativeButton(negative, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setPositiveButton(positive, onClickListener);
        mDialog.show();

        return mDialog;
    }

    /**
     * Returns null for a null context. Null or empty texts are shown as empty strings and the
     * contents view scrolls. The cancel button dismisses the dialog, and touches outside do not
     * cancel it.
     */
    public static Dialog createDialog(Context context, String title, String subtitle, String contents) {
        Dialog dialog = null;

        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = null;
            view = inflater.inflate(R.layout.dialog_push, null);

            dialog = new Dialog(context, R.style.updateDialog); // 创建自定义样式dialog
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);

            ((TextView) dialog.findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? "" : title);
            ((TextView) dialog.findViewById(R.id.subtitle)).setText(TextUtils.isEmpty(subtitle) ? "" : subtitle);
            TextView tvw_context = ((TextView) dialog.findViewById(R.id.context));
            tvw_context.setText(TextUtils.isEmpty(contents) ? "" : contents);
            tvw_context.setMovementMethod(ScrollingMovementMethod.getInstance());

            // Final copy so the click listener can refer to the dialog.
            final Dialog pushDialog = dialog;
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pushDialog.dismiss();
                }
            });
        }

        return dialog;
    }
}
