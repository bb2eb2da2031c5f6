/*
 * Writes an OkHttp request body into an Okio buffer and returns it as UTF-8 text, or an empty
 * string on IOException.
 */
package com.velletor.dc.dialog;

import java.io.IOException;

import okhttp3.RequestBody;

public class RequestBodyUtils {
	public static String requestBodyToString(RequestBody requestBody) {
		okio.Buffer buffer = new okio.Buffer();
		try {
			requestBody.writeTo(buffer);
			return buffer.readUtf8();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
