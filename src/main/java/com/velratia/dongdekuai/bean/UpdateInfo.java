package com.velratia.dongdekuai.bean;

/** The update server's version JSON. */
public class UpdateInfo {
    private String new_version;

    public String getNew_version() {
        return new_version;
    }
}
