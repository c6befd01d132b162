// Stand-in for Weex's module base class (the Weex SDK is not served by any registry).
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    /** The page instance that this module instance serves. */
    public WXSDKInstance mWXSDKInstance;
}
