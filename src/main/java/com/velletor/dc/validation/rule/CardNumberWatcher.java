/*
 * Validates a card number as the user types, where each text change made while dirty revalidates.
 * A pass clears dirty, and the next afterTextChanged sets it again and hands the text to callback,
 * since Android calls onTextChanged before afterTextChanged for each edit.
 */
package com.velletor.dc.validation.rule;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;

import com.velletor.dc.R;
import com.velletor.dc.validation.TextCallback;
import com.velletor.dc.validation.TextValidator;

/**
 * 实体卡卡号 验证
 */
public class CardNumberWatcher extends TextValidator {

    private final NumberValidator numberValidator;
    // 是否需要验证
    private boolean dirty = true;

    private TextCallback callback;

    public CardNumberWatcher(TextInputEditText editText) {
        this(editText, R.string.error_invalid_card);
    }

    public CardNumberWatcher(TextInputEditText editText, int errorMessage) {
        super(editText, editText.getContext().getString(errorMessage));
        numberValidator = new NumberValidator();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // dirty is false only between a passing validation and the afterTextChanged that resets
        // it, so every edit gets checked.
        if (dirty) {
            validate();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!dirty) {
            dirty = true;
            if (callback != null) {
                callback.onTextConfirmed(getText());
            }
        }
    }

    public boolean validate() {
        // dirty is true exactly when the card check fails, for example with an invalid number,
        // where isValid returns false, the error is shown and the method returns false.
        dirty = !numberValidator.isValid(getText());
        showError(dirty);
        return !hasError();
    }

}
