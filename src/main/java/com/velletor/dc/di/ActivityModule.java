package com.velletor.dc.di;

import com.velletor.dc.activity.ExActivity;

/**
 * Holds the activity an ActivityComponent is made for.
 */
public class ActivityModule {

    private final ExActivity activity;

    public ActivityModule(ExActivity activity) {
        this.activity = activity;
    }
}
