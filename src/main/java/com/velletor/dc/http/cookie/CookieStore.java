/*
 * Holds session cookies in memory, grouped by request host and, within a host, keyed by
 * name@domain, so a newer cookie replaces an older one with the same name and domain.
 */
package com.velletor.dc.http.cookie;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie内存缓存,支持将Cookie存储到JVM内存中
 */
public class CookieStore {

    /**
     * ArrayMap is not thread-safe on its own; the synchronized methods guard access to it.
     */
    private final android.support.v4.util.ArrayMap<String, ConcurrentHashMap<String, Cookie>>
            cookiesByHost = new android.support.v4.util.ArrayMap<>();

    protected String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    /**
     * Returns a new list each time, empty for an unknown host; expiry is not checked here.
     */
    public synchronized List<Cookie> getCookies(HttpUrl url) {
        ArrayList<Cookie> cookieList = new ArrayList<>();
        if (cookiesByHost.containsKey(url.host())) {
            cookieList.addAll(cookiesByHost.get(url.host()).values());
        }
        return cookieList;
    }

    /**
     * Not synchronized itself; each saveCookie takes the lock separately, so another thread can
     * interleave between cookies.
     */
    public void saveCookies(HttpUrl url, List<Cookie> cookies) {
        for (Cookie c : cookies) {
            saveCookie(url, c);
        }
    }

    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        String key = cookieKey(cookie);
        // Only non-persistent cookies are kept; a persistent one removes any stored cookie with
        // the same key.
        if (!cookie.persistent()) {
            if (!cookiesByHost.containsKey(url.host())) {
                cookiesByHost.put(url.host(), new ConcurrentHashMap<String, Cookie>());
            }
            cookiesByHost.get(url.host()).put(key, cookie);
        } else {
            if (cookiesByHost.containsKey(url.host())) {
                cookiesByHost.get(url.host()).remove(key);
            }
        }
    }
}
