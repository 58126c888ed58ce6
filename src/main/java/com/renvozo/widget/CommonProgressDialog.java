/*
 * Shows a modal progress dialog whose layout holds an optional title and a ProgressBar. Builder
 * gathers the title, the cancel rules and whether the background is dimmed. create() picks the
 * theme, inflates the layout and stores the ProgressBar in the dialog's progress field. show() and
 * dismiss() act only when the visible state would change, and both ignore any Throwable the
 * platform throws, so a second call has no effect.
 */
package com.renvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.mobile.meituautodyne.R;

/**
 * 通用对话框
 * <p/>
 */
public class CommonProgressDialog extends Dialog {

    public CommonProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Shows only a dialog built by Builder.create(), since progress is set only there. Any
        // Throwable from the platform is swallowed, so a failed show leaves the dialog hidden
        // with no signal to the caller.
        if (!isShowing()) {
            try {
                if (progress != null){
                    super.show();
                }

            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void dismiss() {
        // The isShowing check makes a dismiss on a hidden dialog do nothing, and a failure inside
        // super.dismiss() is ignored as well.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * Defaults: the back key cancels, outside touches don't, and the background is dimmed.
         */
        private boolean cancelAble = true;
        private boolean canceledOnTouchOutside;
        private boolean dismissOnclick = true;
        private boolean isBgDim = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBgDim(boolean isBgDim) {
            this.isBgDim = isBgDim;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCanceleAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setDismissOnclick(boolean dismissOnclick) {
            this.dismissOnclick = dismissOnclick;
            return this;
        }


        public CommonProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With isBgDim false, the NoDimDialog theme replaces updateDialog and the layout
            // background is made transparent below, so only the content stands out.
            int theme = R.style.updateDialog;
            if (!isBgDim) {
                theme = R.style.NoDimDialog;
            }
            final CommonProgressDialog dialog = new CommonProgressDialog(context, theme);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Unless setCanceleAble(false) was called, the back key cancels the dialog.
            dialog.setCancelable(cancelAble);
            View layout = inflater.inflate(R.layout.dialog_progress, null);
            if (!isBgDim) {
                layout.setBackgroundResource(android.R.color.transparent);
            }
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = ((TextView) layout.findViewById(R.id.title));
                tvTitle.setText(title);
            } else {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            }
            // create() can assign the private field directly because Builder is nested in this
            // class.
            dialog.progress =  (ProgressBar) layout.findViewById(R.id.imgv_dialog);
            dialog.setContentView(layout);
            return dialog;
        }

    }

    /**
     * Holds the layout's ProgressBar. In this class it is read only by the null check in show().
     */
    private ProgressBar progress;

}
