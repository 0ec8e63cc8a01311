/*
 * Sends a blocking form-encoded POST with OkHttp and returns the response body as text. The caller
 * must already be off the main thread. Every exception is swallowed into an empty result.
 */
package com.mireren.duoduo.commom;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** 同步表单 POST (调用者在自己的线程上) */
public class HttpUtil {
    /**
     * One shared client, so all calls reuse OkHttp's connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /** 回复正文, 失败时为 "" */
    public static String post(String url, Map<String, String> headers, Map<String, Object> params) {
        try {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // Values are sent as String.valueOf text, so a null value is sent as "null"
                    // and numbers as their decimal form.
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            Request.Builder builder = new Request.Builder().url(url).post(form.build());
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // addHeader appends, so a header name can appear more than once.
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
            // try-with-resources closes the response, and string() reads the whole body into
            // memory first.
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                // The body is returned whatever the HTTP status, so error pages come back as text
                // too.
                return body == null ? "" : body.string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network errors, bad URLs and read timeouts all end here as "".
            return "";
        }
    }
}
