// Replacement for update-app's HTTP interface (com.vector.update_app is not served by any registry).
package com.vector.update_app;

import java.io.File;

public interface HttpManager {
    void asyncGet(String url, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onResponse(File file);

        void onError(String error);
    }
}
