/*
 * Called from a confirm dialog's two buttons, each receiving the dialog.
 */
package com.velletor.dc.callback;

import android.app.Dialog;

/**
 * 确认对话框按钮回调
 */
public interface DialogCallback {
    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog);
}
