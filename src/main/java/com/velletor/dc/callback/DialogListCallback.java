/*
 * Called from a list dialog when an item is chosen by index or time runs out.
 */
package com.velletor.dc.callback;

import android.app.Dialog;

/**
 * 列表对话框回调: 选中某项或超时
 */
public interface DialogListCallback {
    void onSelect(Dialog dialog, int index);

    void onTimeout(Dialog dialog);
}
