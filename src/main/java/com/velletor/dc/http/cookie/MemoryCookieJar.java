/*
 * Plugs CookieStore into OkHttp as its CookieJar: cookies from responses go into this jar's own
 * store and are read back by request host for later requests.
 */
package com.velletor.dc.http.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 这个类使用内存保存cookie实现的 CookieJar
 */
public class MemoryCookieJar implements CookieJar {

    private final CookieStore store = new CookieStore();

    @Override public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = store.getCookies(url);
        return cookies == null ? new ArrayList<Cookie>() : cookies;
    }

    @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.saveCookies(url, cookies);
    }
}
