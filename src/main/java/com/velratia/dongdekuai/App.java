package com.velratia.dongdekuai;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.taobao.weex.WXSDKEngine;
import com.velratia.dongdekuai.module.VelratiaUtil;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WXSDKEngine.registerModule("VelratiaUtil", VelratiaUtil.class);
    }

    /** Registers for push with the logged-in user's id as the alias. */
    public void registerJPUSH() {
        JPushInterface.init(this);
        JPushInterface.setAlias(this, 1, getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
    }
}
