/*
 * Retries each request for up to three attempts in total and stops at the first successful reply.
 * When all three attempts fail, it throws IOException instead of returning the last error reply.
 */
package com.velletor.dc.http.cookie;

import com.velletor.dc.dialog.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp拦截器
 * 失败请求重试
 */
public class RetryInterceptor implements Interceptor{

	@Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // try the request
        int tryCount = 0;
        Response response = null;
        do {
            // An unsuccessful response is closed before the next attempt, so its connection is freed.
            if (response != null) {
                response.close();
            }
            try {
                // An IOException here is logged and counted as a failed attempt instead of
                // escaping.
                response = chain.proceed(request);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.d("intercept", "Request is not successful - " + tryCount);
            }
            tryCount++;
        } while ((response == null || !response.isSuccessful()) && tryCount < 3);
        
        // Example: an IOException, then two 500 replies, leaves tryCount at 3 with a failed
        // response, which is closed before the throw.
        if ((response == null || !response.isSuccessful()) && (tryCount == 3)) {
            if (response != null) {
                response.close();
            }
            throw new IOException("连接主机失败");
        } else {
            return response;
        }
    }
}
