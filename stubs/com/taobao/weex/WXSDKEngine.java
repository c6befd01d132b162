// Stand-in for Weex's engine: only the module registry (the Weex SDK is not served by any registry).
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        modules.put(moduleName, moduleClass);
    }
}
