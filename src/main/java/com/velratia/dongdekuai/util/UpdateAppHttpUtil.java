package com.velratia.dongdekuai.util;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/** The update manager's HTTP, over OkHttpUtils. */
public class UpdateAppHttpUtil implements HttpManager {
    @Override
    public void asyncGet(String url, final Callback callBack) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callBack.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, String response) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, fileName) {
            @Override
            public void onError(Call call, Exception e) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, File response) {
                callback.onResponse(response);
            }
        });
    }
}
