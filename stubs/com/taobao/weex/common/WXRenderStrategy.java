// Stand-in for Weex's render strategy (the Weex SDK is not served by any registry).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
