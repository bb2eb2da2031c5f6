/*
 * Builds the app's single bus, HTTP client, JSON parser, API client, status-text provider and
 * activity helper. Field initializers run before the constructor body, so bus and gson already
 * exist when the constructor makes apiClient from them. Activities reach these objects through
 * plus, which returns an ActivityComponent tied back to this object. The BLE service gets only the
 * OkHttp client, through inject.
 */
package com.velletor.dc.di;

import com.velletor.dc.event.ActivityHelper;
import com.velletor.dc.http.ApiClient;
import com.velletor.dc.http.cookie.MemoryCookieJar;
import com.velletor.dc.http.cookie.RetryInterceptor;
import com.velletor.dc.interfaces.StatusTextProvider;
import com.velletor.dc.interfaces.message.DefaultMessages;
import com.velletor.dc.service.BluetoothLeService;
import com.velletor.dc.service.BluetoothLeServiceMembersInjector;
import com.google.gson.Gson;
import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application-wide objects, one of each. Built on the main thread by MyApplication, so the
 * ApiClient's reply handler and the bus both live on the main looper.
 */
public class AppComponent {

    final Bus bus = new Bus();
    final OkHttpClient okHttpClient;
    final Gson gson = new Gson();
    final ApiClient apiClient;
    final StatusTextProvider statusTextProvider = new DefaultMessages();
    final ActivityHelper activityHelper = new ActivityHelper(bus);

    public AppComponent() {
        // Cookies are kept in memory, so a session cookie set by one reply is sent with later
        // requests from this same client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar());
        // System property dc.server (e.g. "http://127.0.0.1:40123") sends every request there,
        // keeping path and query.
        String server = System.getProperty("dc.server");
        // Without the property no redirect interceptor is added and requests keep their own URLs.
        if (server != null) {
            final HttpUrl target = HttpUrl.parse(server);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        // Application interceptors run in the order they are added, so the retry interceptor sees
        // the request after any redirect.
        builder.addInterceptor(new RetryInterceptor());
        okHttpClient = builder.build();
        // Built last because it needs the finished OkHttp client, and it reuses the same bus and
        // gson as everything else.
        apiClient = new ApiClient(bus, okHttpClient, gson);
    }

    /**
     * Wraps an existing instance, so every get() returns that same object and nothing is built per
     * injection.
     */
    static <T> Provider<T> provider(final T value) {
        return new Provider<T>() {
            @Override
            public T get() {
                return value;
            }
        };
    }

    public void inject(BluetoothLeService service) {
        BluetoothLeServiceMembersInjector.create(provider(okHttpClient)).injectMembers(service);
    }

    /**
     * Each call makes a new ActivityComponent, while the shared objects stay on this AppComponent.
     */
    public ActivityComponent plus(ActivityModule module) {
        return new ActivityComponent(this, module);
    }
}
