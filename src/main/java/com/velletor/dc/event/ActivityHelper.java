package com.velletor.dc.event;

import com.squareup.otto.Bus;

/**
 * Registers screens on the bus that ApiClient posts its replies to.
 */
public class ActivityHelper {

    private final Bus bus;

    public ActivityHelper(Bus bus) {
        this.bus = bus;
    }

    public void register(Object activity) {
        bus.register(activity);
    }

    public void unregister(Object activity) {
        bus.unregister(activity);
    }
}
