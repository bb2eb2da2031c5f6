package com.velletor.dc.dialog;

import java.io.IOException;

import okhttp3.RequestBody;

public class RequestBodyUtils {
	/**
	 * Returns an empty string when writing the body fails.
	 */
	public static String requestBodyToString(RequestBody requestBody) {
		b.c_2 buffer = new b.c_2();
		try {
			requestBody.writeTo(buffer);
			return buffer.p();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
