// Stand-in for the maker's SDK HTTP helper: a real asynchronous GET through OkHttp.
package com.dorratia.cdk.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private final Request.Builder request = new Request.Builder();

    public static OkHttpUtils builder() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        request.url(url);
        return this;
    }

    public OkHttpUtils get() {
        request.get();
        return this;
    }

    /** Answers on OkHttp's thread: the body text of a 2xx answer, else onFailure. */
    public void async(ICallBack callBack) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        callBack.onSuccessful(call, body.string());
                    } else {
                        callBack.onFailure(call, "HTTP " + response.code());
                    }
                }
            }
        });
    }

    public interface ICallBack {
        void onFailure(Call call, String msg);

        void onSuccessful(Call call, String data);
    }
}
