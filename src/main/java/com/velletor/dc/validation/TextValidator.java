/*
 * Base TextWatcher that shows or clears a fixed error message on a TextInputEditText, leaving
 * subclasses to decide when.
 */
package com.velletor.dc.validation;

import android.support.design.widget.TextInputEditText;
import android.text.TextWatcher;

/**
 * 使用 TextInputEditText 文本框错误提示
 */
public abstract class TextValidator implements TextWatcher {
    private TextInputEditText editText;
    private String errorMessage;

    public TextValidator(TextInputEditText editText, String errorMessage) {
        this.editText = editText;
        this.errorMessage = errorMessage;
    }

    protected void showError(boolean show) {
        // Null clears the error, which hasError relies on, since an error counts as shown only
        // while getError is non-null.
        editText.setError(show ? errorMessage : null);
    }

    /**
     * @return 是否有错误
     */
    public final boolean hasError() {
        return editText.getError() != null;
    }

    public String getText() {
        return editText.getText().toString();
    }
}
