package com.dorletro.medical.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the reply envelope to onHttpBack on the main thread. A failed connection or an unreadable
 * reply arrives as a code other than CODE_OK with a message a screen can show.
 */
public abstract class HttpCallBack<T> implements Callback<HttpResult<T>> {

    public static final int CODE_OK = 200;

    private static final int CODE_FAIL = -1;

    public abstract void onHttpBack(int code, String message, int count, T data);

    @Override
    public void onResponse(Call<HttpResult<T>> call, Response<HttpResult<T>> response) {
        HttpResult<T> result = response.body();
        if (result == null) {
            back(CODE_FAIL, "服务器异常(" + response.code() + ")", 0, null);
        } else {
            back(result.code, result.message, result.count, result.data);
        }
    }

    @Override
    public void onFailure(Call<HttpResult<T>> call, Throwable t) {
        back(CODE_FAIL, t instanceof IOException ? "网络连接失败，请稍后重试" : "数据解析失败", 0, null);
    }

    private void back(final int code, final String message, final int count, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onHttpBack(code, message, count, data);
            }
        });
    }
}
