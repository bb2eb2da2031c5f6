/*
 * Dagger members injector that sets BluetoothLeService's httpClient field from an OkHttpClient
 * provider. The create method is its factory, and injectMembers needs a service instance that is
 * already constructed.
 */
package com.velletor.dc.service;

import javax.inject.Provider;

import dagger.MembersInjector;
import okhttp3.OkHttpClient;

public final class BluetoothLeServiceMembersInjector
    implements MembersInjector<BluetoothLeService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public BluetoothLeServiceMembersInjector(Provider<OkHttpClient> okHttpClientProvider) {
        assert okHttpClientProvider != null;
        this.okHttpClientProvider = okHttpClientProvider;
      }

  public static MembersInjector<BluetoothLeService> create(Provider<OkHttpClient> okHttpClientProvider) {
    return new BluetoothLeServiceMembersInjector(okHttpClientProvider);
  }

  @Override
  public void injectMembers(BluetoothLeService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each injection; whether the same client is returned each time depends on the
    // provider's scope.
    instance.httpClient = okHttpClientProvider.get();
  }
}
