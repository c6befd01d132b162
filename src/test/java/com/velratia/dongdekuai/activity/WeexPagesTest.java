/*
 * Robolectric tests of Weex-hosted screens. They cover MessageActivity rendering its page,
 * releasing a page that is destroyed before it renders, the retry view after a render failure, and
 * the setData and getData storage methods on MainActivity. Each test idles the main looper after
 * setup, so posted render work has run before the view tree is checked.
 */
package com.velratia.dongdekuai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velratia.dongdekuai.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class WeexPagesTest extends AppTest {
    @Test
    public void messagePageRendersAndBackCloses() {
        MessageActivity activity = Robolectric.setupActivity(MessageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The container's first child is expected to be a TextView holding the page's bundle URL,
        // and the progress view must be hidden once rendering is done.
        assertEquals("https://www.weex-host.example/dist/view/common/message.weex.js", ((TextView) activity.container.getChildAt(0)).getText());
        assertEquals(View.GONE, activity.progress.getVisibility());
        activity.titleBack.performClick();
        assertTrue(activity.isFinishing());

        // a page closed before it renders is released
        ActivityController<MessageActivity> closed = Robolectric.buildActivity(MessageActivity.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after posted work runs, a destroyed activity's container must stay empty.
        assertEquals(0, closed.get().container.getChildCount());
    }

    @Test
    public void renderFailureShowsRetryThatRendersAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active, Wi-Fi and mobile network info makes the render fail, which puts a
        // retry button with id btn_load in the container.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MessageActivity activity = Robolectric.setupActivity(MessageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View retry = activity.container.findViewById(com.velratia.dongdekuai.R.id.btn_load);
        // Retrying while still offline leaves a single child in the container.
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.container.getChildCount());

        // With Wi-Fi reported as connected, retrying must render the page, whose single child is a
        // TextView.
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(up);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, up);
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.container.getChildCount());
        assertTrue(activity.container.getChildAt(0) instanceof TextView);
    }

    @Test
    public void pageStoresAndReadsData() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        call(main, "setData", "shop", "5");
        call(main, "getData", "shop", page);
        // A key that was never set answers "0", not null.
        call(main, "getData", "missing", page);
        assertEquals(Collections.singletonMap("shop", "5"), answers.get(0));
        assertEquals(Collections.singletonMap("missing", "0"), answers.get(1));
    }
}
