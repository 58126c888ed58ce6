/*
 * A plain Dialog whose own code is its nested Builder. The caller sets texts and listeners on the
 * Builder, then calls create(). That call inflates the layout, fills the title, message and both
 * buttons, installs the dismiss listener and returns a dialog that is not yet shown. The theme
 * given to the public constructor matters only when a dialog is built without the Builder, since
 * create() always passes its own.
 */
package com.renvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrovio.utils.TextUtil;
import com.renvozo.mobile.meituautodyne.R;

public class CommonAlertDialog extends Dialog {

    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects texts and listeners, then create() builds a dialog from R.layout.common_dialog with
     * the updateDialog style, as CommonAnimDialog.Builder does. A button without text is hidden;
     * each shown button calls its listener and then dismisses the dialog.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A listener given with null text is never attached, because setButton hides that button
         * before wiring it.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public CommonAlertDialog create() {
            final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.updateDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.title);
            // A title that TextUtil.isEmpty rejects removes the whole title view with GONE, so it
            // takes no space and only the message shows.
            if (TextUtil.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            setButton(dialog, (Button) layout.findViewById(R.id.btn_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.btn_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // Set before the buttons can be clicked, so a dismiss from either button also reaches
            // this listener; null leaves no listener.
            dialog.setOnDismissListener(onDismissListener);
            // WRAP_CONTENT lets the window size itself to the inflated layout.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void setButton(final CommonAlertDialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides a button: an empty string still shows an empty button, unlike the
            // title, which is judged by TextUtil.isEmpty.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener shared by
                        // both buttons can tell them apart.
                        listener.onClick(dialog, which);
                    }
                    // Dismissal comes after the listener, so the listener still sees a showing
                    // dialog; it then triggers the dismiss listener.
                    dialog.dismiss();
                }
            });
        }
    }
}
