// Stand-in for Weex's callback into a page script (the Weex SDK is not served by any registry).
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
