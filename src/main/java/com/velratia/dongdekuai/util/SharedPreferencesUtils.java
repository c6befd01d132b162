package com.velratia.dongdekuai.util;

import android.content.Context;

public class SharedPreferencesUtils {
    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }
}
