package com.velratia.dongdekuai.util;

/** Receives a module method's result for its page. */
public interface HLModuleResultListener {
    void onResult(Object result);
}
