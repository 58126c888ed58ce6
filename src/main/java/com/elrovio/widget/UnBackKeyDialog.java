/*
 * A dialog that consumes the back and search keys and closes only while its close flag is true.
 * dismiss(boolean) stores the flag before trying to close, so passing false keeps the dialog shown
 * and makes later plain dismiss() calls do nothing until setClose(true).
 */
package com.elrovio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 屏蔽返回键和搜索键的对话框
 */
public class UnBackKeyDialog extends Dialog {

    private boolean close = true;

    public UnBackKeyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returning true marks both keys as handled, so the default back handling never runs; every
     * other key goes to the normal Dialog handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void dismiss() {
        if (isClose()) {
            super.dismiss();
        }
    }

    public void dismiss(boolean close) {
        this.close = close;
        this.dismiss();
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }


}
