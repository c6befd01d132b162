package com.velratia.dongdekuai.bean;

/** A user shown on the map. */
public class UserMap {
    private String userId;
    private String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
