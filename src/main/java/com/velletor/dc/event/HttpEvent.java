/*
 * Wraps any parsed network reply so it can be posted as an event.
 */
package com.velletor.dc.event;

/**
 * 网络请求结果事件
 */
public class HttpEvent {

    public static class HttpResponseEvent<T> {
        public T response;

        public HttpResponseEvent(T response) {
            this.response = response;
        }
    }
}
