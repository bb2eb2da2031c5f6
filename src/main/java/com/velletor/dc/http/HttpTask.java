/*
 * Runs one prepared OkHttp request synchronously on the thread that calls run and reports the
 * outcome as one string to the subclass's onResponse. A successful reply body is passed through
 * unchanged, while HTTP or network failures become "error:<code>|<message>" strings that
 * parseError can split. When a successful reply carries result -903, the task posts stored session
 * data to a fixed renewal endpoint. If that renewal reports a result of zero or more, the original
 * request is sent once more, and sessionRenewed keeps this from repeating.
 */
package com.velletor.dc.http;

import android.util.Log;

import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.dialog.Logger;
import com.velletor.dc.dialog.RequestBodyUtils;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.http.rdata.ErrorData;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求任务类
 */
public abstract class HttpTask implements Runnable {

    /**
     * Used both by the error strings built below and by parseError, so the two stay in step only
     * while they share this prefix.
     */
    protected String errorPrefix = "error:";

    private OkHttpClient client;
    private Request request;
    // Set once the session has been renewed, so a request still answered -903 is renewed only once.
    private boolean sessionRenewed;

    public HttpTask(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    private void executeRequest(final Request request) {
        try {
            Logger.d("http", RequestBodyUtils.requestBodyToString(request.body()));
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String str = response.body().string();
                Logger.d("http", str);
                // Only 2xx replies are checked for session expiry; HTTP error replies never
                // trigger renewal.
                if (isSessionExpired(str) && !sessionRenewed) {
                    handleSessionExpired(str);
                } else {
                    onResponse(str);
                }
            } else {
                // The error body is only logged; onResponse sees the code and reason phrase
                // instead, e.g. a 404 Not Found reply gives "error:404|Not Found".
                Logger.d("http", response.body().string());
                //错误最后格式形如error:3|无法解析的包
                onResponse(errorPrefix + response.code() + "|" + response.message());
            }
        } catch (UnknownHostException e) {
            onResponse(errorPrefix + "-1|您的网络不给力，请查看网络连接");
            e.printStackTrace();
        } catch (IOException e) {
            onResponse(errorPrefix + "-1|" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * True only for a JSON object whose result, read as a trimmed string, is "-903"; a numeric
     * -903 or " -903" both match, and non-JSON text gives false.
     */
    private boolean isSessionExpired(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String result = jsonObject.optString("result").trim();
            if ("-903".equals(result)) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void handleSessionExpired(String str) {
        // Session data is read from LocationHolder's static field; an empty value skips renewal
        // and reports the original -903 body.
        String sessionData = LocationHolder.sessionData;
        Log.e("http", "sessionOut");
        if (!StringUtils.isEmpty(sessionData)) {
            try {
                RequestBody body = RequestBody.create(ApiClient2.JSON_TYPE, sessionData);
                Request requestSession = new Request.Builder()
                        .url("https://server.example/bike/ab_mapp") //session过期这里特殊处理
                        .post(body)
                        .build();

                // Sent with the same client, so that client's interceptors and cookie jar also
                // apply to the renewal call.
                Response response = client.newCall(requestSession).execute();
                if (response.isSuccessful()) {
                    String sessionStr = response.body().string();
                    Log.e("http", sessionStr);
                    if (isResultOk(sessionStr)) {
                        // Goes through executeRequest again; a -903 reply this time goes to onResponse.
                        sessionRenewed = true;
                        executeRequest(request);
                    } else {
                        // When the renewal reply fails the result check, that reply is passed on
                        // instead of the original response.
                        onResponse(sessionStr);
                    }
                } else {
                    // Closing first does not lose code and message, which come from the status
                    // line and not from the body.
                    response.close();
                    onResponse(errorPrefix +  response.code() + "|" + response.message());
                }
            } catch (IOException e) {
                onResponse(errorPrefix + "-1|" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            onResponse(str);
        }
    }

    /**
     * optInt defaults to -1, so a missing or non-numeric result fails; e.g. a result of 0 or "0"
     * passes and -2 fails.
     */
    private boolean isResultOk(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            int result = jsonObject.optInt("result", -1);
            if (result >= 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected abstract void onResponse(String response);

    /*
     * errorResponse 为返回的结果
     * 这里进行解析
     */
    protected ErrorData parseError(String errorResponse) {
        ErrorData errorData = new ErrorData();
        // Example: "error:404|Not Found" keeps "404|Not Found", which splits into two parts and
        // sets info to "Not Found".
        errorResponse = errorResponse.substring(
                errorResponse.indexOf(errorPrefix) + errorPrefix.length(),
                errorResponse.length());
        String[] error = errorResponse.split("\\|");
        // Any other part count, such as a message that itself contains '|', leaves errorData
        // empty; a non-numeric code throws NumberFormatException.
        if (error.length == 2) {
            int code = Integer.valueOf(error[0]);
            errorData.setInfo(error[1]);
        }
        return errorData;
    }

    /**
     * Final, so every task starts through executeRequest with the request given to the
     * constructor.
     */
    @Override
    public final void run() {
        executeRequest(request);
    }
}
