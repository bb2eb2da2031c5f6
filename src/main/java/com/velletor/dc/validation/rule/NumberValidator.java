/*
 * Rule that accepts a string only when CheckUtils.isValidCard does, so the card format itself
 * lives there.
 */
package com.velletor.dc.validation.rule;

import com.velletor.dc.util.CheckUtils;
import com.velletor.dc.validation.ValidationRule;

public class NumberValidator extends ValidationRule {

    public boolean isValid(String val) {
        return CheckUtils.isValidCard(val);
    }
}
