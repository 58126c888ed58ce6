/*
 * Builds a themed dialog from a layout holding a title, a message, a positive button and a
 * negative button. Builder collects texts, listeners, outside-touch behaviour and a window
 * animation. create() inflates the layout and hides the title or the positive button when no text
 * was given for it. It wires both buttons to call their listener and then dismiss, and applies the
 * animation if one was set. keyWordRed styles the message so that one keyword from KEY_WORD
 * appears in red bold.
 */
package com.renvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrovio.utils.TextUtil;
import com.renvozo.mobile.meituautodyne.R;

public class CommonAnimDialog extends Dialog {

    public CommonAnimDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonAnimDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        /**
         * Read by the click handlers in create(). Either listener may be null, and the dialog
         * still dismisses on click.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to false, which also makes create() consume the back key. So by default only a
         * button closes the dialog.
         */
        private boolean canceledOnTouchOutside;
        /**
         * Window animation style resource. The default 0 leaves the theme's animation in place.
         */
        private int anim;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource must be plain text. getText returns a CharSequence, and a styled
            // resource isn't a String, so this cast would throw ClassCastException. The same cast
            // appears in setTitle(int) and setPositiveButton(int, ...).
            this.message = (String) context.getText(message);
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

        public Builder setPositiveButton(int positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * There is no text setter for the negative button. Its label comes from the layout, and
         * create() never hides it.
         */
        public Builder setNegativeButton(final DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setAnim(int anim) {
            this.anim = anim;
            return this;
        }

        public CommonAnimDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonAnimDialog dialog = new CommonAnimDialog(context, R.style.updateDialog);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Consuming KEYCODE_BACK keeps the back key from closing the dialog when outside
            // touches don't cancel it either. With outside touches on, the back key works as
            // usual.
            if (!canceledOnTouchOutside) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            View layout = inflater.inflate(R.layout.dialog_anim, null);
            if (!TextUtil.isEmpty(title)) {
                TextView tvTitle = ((TextView) layout.findViewById(R.id.title));
                tvTitle.setText(title);
            } else {
                // GONE rather than INVISIBLE, so the hidden title takes no space.
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            }
            // Only null hides the positive button. An empty string still shows a blank button.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_positive)).setText(positiveButtonText);
                layout.findViewById(R.id.btn_positive).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (positiveButtonClickListener != null) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                                // dismiss runs after the listener, so the listener sees the dialog
                                // still showing.
                                dialog.dismiss();
                            }
                        });
            } else {
                layout.findViewById(R.id.btn_positive).setVisibility(View.GONE);
            }
            layout.findViewById(R.id.btn_negative).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (negativeButtonClickListener != null) {
                                negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.dismiss();
                        }
                    });

            // A null message leaves the text from the layout. keyWordRed would fail on null
            // because it calls indexOf.
            if (message != null) {
                SpannableStringBuilder style = keyWordRed(message);
                ((TextView) layout.findViewById(R.id.message)).setText(style);
            }
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (anim != 0) {
                // setAnim(0) and never calling setAnim give the same result, because 0 is skipped
                // here.
                dialog.getWindow().setWindowAnimations(anim);    // 设置窗口弹出动画
            }
            return dialog;
        }
    }

    /**
     * Checked in array order, and only the first keyword found is styled.
     */
    public static final String[] KEY_WORD = new String[]{"微信朋友圈", "Instagram", "Facebook", "WeChat"};

    /**
     * Styles only the first match of the earliest KEY_WORD entry found in the message. For "Share
     * to Facebook and Instagram", Instagram is checked before Facebook, so "Instagram" turns red
     * bold and "Facebook" stays plain. The colour is rgb(255, 88, 116).
     */
    public static SpannableStringBuilder keyWordRed(String message) {
        SpannableStringBuilder style;
        for (String keyword : KEY_WORD) {
            int index = message.indexOf(keyword);
            style = new SpannableStringBuilder(message);
            if (index != -1) {
                style.setSpan(new ForegroundColorSpan(Color.rgb(255, 88, 116)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return style;
            }
        }
        // No keyword was found, so the text is returned without spans.
        return new SpannableStringBuilder(message);
    }
}
