/*
 * Receives a field's text once a watcher decides input is complete; CardNumberWatcher calls it
 * after an edit that passes validation.
 */
package com.velletor.dc.validation;

/**
 * 输入完毕回调
 */
public interface TextCallback {
    void onTextConfirmed(String text);
}
