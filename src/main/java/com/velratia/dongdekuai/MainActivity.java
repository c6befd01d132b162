package com.velratia.dongdekuai;

import com.velratia.dongdekuai.activity.WeexActivity;

/**
 * The main page after login: a page container for the index page.
 */
public class MainActivity extends WeexActivity {
    private OnSpeech onSpeech;

    public interface OnSpeech {
        void speechBack(String result);
    }

    public void setOnSpeech(OnSpeech onSpeech) {
        this.onSpeech = onSpeech;
    }

    public void speech(String type, boolean isStart) {
        listen(type, isStart);
    }

    @Override
    protected void onSpeechResult(String result) {
        onSpeech.speechBack(result);
    }

    @Override
    protected String pageUrl() {
        return "https://www.weex-host.example/dist/index.weex.js";
    }
}
