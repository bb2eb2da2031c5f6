/*
 * Callback through which request results are passed on as untyped event objects.
 */
package com.velletor.dc.http;

public interface ResponseListener {
    /*
     * 信息返回 Event
     */
    public void onEvent(Object event);
}
