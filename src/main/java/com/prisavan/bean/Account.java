/*
 * The logged-in user as Gson reads it from stored JSON. Fields start as "", so an Account made
 * without stored JSON reads as logged out.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 登录用户
 */
public class Account implements Serializable {
    private String uid = "";
    private String sessionid = "";
    private String username = "";
    private String nickname = "";

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }
}
