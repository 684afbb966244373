// Stand-in for the maker's base network library (not served): one request and its callback, run and cancelled through OkHttp.
package com.base.net.call;

import com.base.net.RequestCallback;
import com.base.net.request.HttpRequest;
import com.base.net.response.FaceHttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpCall {
    private final HttpRequest request;
    private final RequestCallback callback;
    private Call call;
    private boolean canceled;

    public HttpCall(HttpRequest request, RequestCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * The callback runs on OkHttp's thread: onComplete for any HTTP status, onError when the
     * request could not be made. An invalid URL throws IllegalArgumentException here.
     */
    public synchronized void execute(OkHttpClient client) {
        if (canceled) {
            return;
        }
        call = client.newCall(request.toOkHttpRequest());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.onComplete(new FaceHttpResponse(response.code(), response.body().string()));
                } catch (IOException e) {
                    callback.onError(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public synchronized void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
