/*
 * Shows a screen with a header and a body rendered by Weex from a remote script. onCreate binds
 * the views, sets up the header, creates a WXSDKInstance and starts rendering. The results come
 * back through the listener methods: the rendered root view goes into container, a success hides
 * the progress bar, and an exception swaps the content for an error view whose retry button builds
 * a fresh instance. The mWXSDKInstance field is shared by these paths and is replaced on each
 * retry.
 */
package com.velratia.dongdekuai.activity;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velratia.dongdekuai.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * 功能描述 消息
 */

public class MessageActivity extends AppCompatActivity implements IWXRenderListener {

    @Bind(R.id.titleBack)
    LinearLayout titleBack;
    @Bind(R.id.tv_head)
    TextView tvHead;
    @Bind(R.id.headView)
    RelativeLayout headView;
    @Bind(R.id.container)
    FrameLayout container;
    @Bind(R.id.progress)
    ProgressBar progress;
    /**
     * Holds only the latest instance. A retry destroys the old one before replacing it, so
     * onDestroy releases the instance that is current at that point.
     */
    private WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headview);
        // Must come after setContentView so the ids resolve. All field use below depends on it.
        ButterKnife.bind(this);
        headView.setVisibility(View.VISIBLE);
        tvHead.setText("消息");
        tvHead.setTextColor(Color.parseColor("#ffffff"));
        tvHead.setBackgroundColor(Color.parseColor("#14c9be"));
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        // Returns before the page is ready. The outcome arrives later through onViewCreated,
        // onRenderSuccess or onException.
        mWXSDKInstance.renderByUrl("WeexDemo", pageUrl(), null, null, WXRenderStrategy.APPEND_ONCE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWXSDKInstance.onActivityDestroy();
    }

    /** The page that this screen renders. */
    protected String pageUrl() {
        return "https://www.weex-host.example/dist/view/common/message.weex.js";
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Each render adds its root here. Before a retry, the container is emptied so old content
        // does not remain.
        container.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        container.removeAllViews();
        // Inflated without a parent and then added to container at the end of this method, after
        // earlier content has been removed.
        View errorView = LayoutInflater.from(this).inflate(R.layout.activity_network_error, null);
        Button btnRetry = errorView.findViewById(R.id.btn_load);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection a tap does nothing. Otherwise the error view goes and a new
                // instance renders the same URL with the same strategy.
                if (checkNetworkInfo()) {
                    container.removeAllViews();
                    // The failed instance is released before the field is overwritten. Otherwise
                    // it would never get onActivityDestroy.
                    mWXSDKInstance.onActivityDestroy();
                    mWXSDKInstance = new WXSDKInstance(MessageActivity.this);
                    mWXSDKInstance.registerRenderListener(MessageActivity.this);
                    mWXSDKInstance.renderByUrl("WeexDemo", pageUrl(), null, null, WXRenderStrategy.APPEND_ONCE);
                }

            }
        });
        // Hides the spinner whether the failure came on a first render or a later one.
        progress.setVisibility(View.GONE);
        container.addView(errorView);

    }

    /**
     * Returns true when mobile or Wi-Fi is connected or still connecting. A type the device does
     * not report gives a null NetworkInfo, and that type counts as not OK.
     */
    public boolean checkNetworkInfo() {
        boolean wifiOk = false;
        boolean mobileOk = false;
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        //mobile data network
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;

        //wifi
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

        // For example, if mobile is null and Wi-Fi is CONNECTING, mobileOk stays false and wifiOk
        // becomes true, so the method returns true.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            mobileOk = true;
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            wifiOk = true;
        }
        return mobileOk || wifiOk;
    }
}
