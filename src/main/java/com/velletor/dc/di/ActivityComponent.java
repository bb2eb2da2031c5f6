/*
 * Injects an activity's fields from the application-wide objects held by its AppComponent.
 */
package com.velletor.dc.di;

import com.velletor.dc.activity.ExActivity;
import com.velletor.dc.activity.ExActivityMembersInjector;

/**
 * Per-activity component; hands each screen the application's shared objects.
 */
public class ActivityComponent {

    private final AppComponent app;
    private final ActivityModule module;

    ActivityComponent(AppComponent app, ActivityModule module) {
        this.app = app;
        this.module = module;
    }

    /**
     * Each call builds a new injector, but its providers hand back the AppComponent's single
     * instances. Every activity therefore gets the same activity helper, status-text provider and
     * API client.
     */
    public void inject(ExActivity activity) {
        ExActivityMembersInjector.create(AppComponent.provider(app.activityHelper),
                AppComponent.provider(app.statusTextProvider), AppComponent.provider(app.apiClient))
                .injectMembers(activity);
    }
}
