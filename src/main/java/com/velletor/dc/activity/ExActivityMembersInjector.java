/*
 * Fills the three injected fields of an ExActivity from the providers given at construction,
 * calling each provider once per injectMembers call. The create factory only forwards to the
 * constructor. Field names on the activity side differ from the provider names: the ActivityHelper
 * goes into activityRegistry and the StatusTextProvider into appService.
 */
package com.velletor.dc.activity;

import com.velletor.dc.event.ActivityHelper;
import com.velletor.dc.http.ApiClient;
import com.velletor.dc.interfaces.StatusTextProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExActivityMembersInjector implements MembersInjector<ExActivity> {
  private final Provider<ActivityHelper> helperProvider;
  private final Provider<StatusTextProvider> errorMapperProvider;
  private final Provider<ApiClient> httpApiProvider;

  public ExActivityMembersInjector(
      Provider<ActivityHelper> helperProvider, Provider<StatusTextProvider> errorMapperProvider, Provider<ApiClient> httpApiProvider) {  
    // These asserts only fire when the JVM runs with assertions enabled; otherwise a null provider
    // is stored and only fails once get() is called on it.
    assert helperProvider != null;
    this.helperProvider = helperProvider;  
    assert errorMapperProvider != null;
    this.errorMapperProvider = errorMapperProvider;  
    assert httpApiProvider != null;
    this.httpApiProvider = httpApiProvider;
  }

  public static MembersInjector<ExActivity> create(
      Provider<ActivityHelper> helperProvider,  
      Provider<StatusTextProvider> errorMapperProvider,  
      Provider<ApiClient> httpApiProvider) {  
    return new ExActivityMembersInjector(helperProvider, errorMapperProvider, httpApiProvider);
  }

  @Override
  public void injectMembers(ExActivity instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.activityRegistry = helperProvider.get();
    instance.appService = errorMapperProvider.get();
    instance.apiClient = httpApiProvider.get();
  }
}
