/*
 * Wraps one shared OkHttpClient (10 s connect and 20 s read timeouts) behind a lazy singleton.
 * httpGet and sendPost both go through enqueue, which builds a GET, or a POST when a form body is
 * given. Every path answers the CallBack once, and never on the calling thread.
 */
package com.mireren.duoduo.utils;

import com.mireren.duoduo.tools.CallBack;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求: 异步, 回复正文交给 CallBack (OkHttp 线程), 失败时为 "".
 */
public class OKHttpInterface {
    private static OKHttpInterface instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static synchronized OKHttpInterface getInstance() {
        if (instance == null) {
            instance = new OKHttpInterface();
        }
        return instance;
    }

    public void httpGet(String url, CallBack callBack) {
        enqueue(url, null, callBack);
    }

    public void sendPost(String url, FormBody formBody, CallBack callBack) {
        enqueue(url, formBody, callBack);
    }

    private void enqueue(String url, FormBody body, final CallBack callBack) {
        Request request;
        try {
            // Request.Builder.url throws for a malformed or non-http(s) URL, which is how the
            // catch below is reached.
            Request.Builder builder = new Request.Builder().url(url);
            if (body != null) {
                builder.post(body);
            }
            request = builder.build();
        } catch (Exception e) {
            // 地址无效: 同样在 OkHttp 的线程上回复 ""
            client.dispatcher().executorService().execute(() -> callBack.accept(""));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.accept("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // The body is read whatever the status code, so an error page's text also reaches
                // the callback. The try-with-resources closes the body, and a read failure becomes
                // "".
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    text = "";
                }
                callBack.accept(text);
            }
        });
    }
}
