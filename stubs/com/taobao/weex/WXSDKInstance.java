// Stand-in for Weex's page instance (the Weex SDK and its JS renderer are not served by any
// registry). It renders a plain view for the page, and does the page script's part of calling
// registered modules.
package com.taobao.weex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private final Map<String, WXModule> modules = new HashMap<>();
    private IWXRenderListener listener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    /** Releases the page's listener and modules: a render still pending does nothing. */
    public void onActivityDestroy() {
        listener = null;
        modules.clear();
    }

    /** Renders the page on the main thread; with no network it reports Weex's network error. */
    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onException(WXSDKInstance.this, "wx_network_error", "network unavailable: " + url);
                    return;
                }
                TextView page = new TextView(context);
                page.setText(url);
                page.setTag(WXSDKInstance.this);
                listener.onViewCreated(WXSDKInstance.this, page);
                listener.onRenderSuccess(WXSDKInstance.this, 0, 0);
            }
        });
    }

    /**
     * The page script's call of a module method: runs the @JSMethod of the registered module on
     * this instance's module object. Arguments that are not of the parameter's type (a JSON
     * object for a bean, a list for an array) are converted as Weex does, through JSON.
     */
    public void callModule(String module, String method, Object... args) throws Exception {
        WXModule target = modules.get(module);
        if (target == null) {
            target = WXSDKEngine.modules.get(module).newInstance();
            target.mWXSDKInstance = this;
            modules.put(module, target);
        }
        Gson gson = new Gson();
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class) && m.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    values[i] = type.isInstance(args[i]) ? args[i] : gson.fromJson(gson.toJsonTree(args[i]), m.getGenericParameterTypes()[i]);
                }
                m.invoke(target, values);
                return;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
