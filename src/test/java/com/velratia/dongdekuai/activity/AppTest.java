package com.velratia.dongdekuai.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import backend.Backend;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against the backend replacement, reached through the HTTPS proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int port;
    protected Application app;
    /** What the module answered to the page, in order. */
    protected final List<Object> answers = new ArrayList<>();
    protected final JSCallback page = answers::add;

    @Before
    public void startBackend() throws Exception {
        if (port == 0) {
            port = Backend.start();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots of the first test's files folder: each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page container, rendered, on a page URL; the page's instance is on its rendered view. */
    protected WeexActivity weex(String... granted) {
        shadowOf(app).grantPermissions(granted);
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.weex-host.example/dist/view/page.weex.js"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page's instance, kept on its rendered view. */
    protected static WXSDKInstance instance(Activity activity) {
        return (WXSDKInstance) ((MessageActivity) activity).container.getChildAt(0).getTag();
    }

    /** Calls a module method as the page in activity does. */
    protected static void call(Activity activity, String method, Object... args) throws Exception {
        instance(activity).callModule("VelratiaUtil", method, args);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
