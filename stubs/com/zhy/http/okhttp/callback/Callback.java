// Replacement for com.zhy okhttputils (not served by any registry): a response callback.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Reads the body on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Call call, T response);
}
