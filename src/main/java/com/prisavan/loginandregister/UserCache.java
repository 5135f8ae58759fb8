/*
 * One shared instance writes WeChat identity fields into the user_cache preferences with mode 0.
 * Each save opens the store anew. saveUserInfo writes openid, nickname and headimgurl in a single
 * edit, and saveUnionId leaves those keys untouched.
 */
package com.prisavan.loginandregister;

import android.content.Context;

import app.live.PrefsStore;

/**
 * 微信用户信息缓存，in the "user_cache" preferences.
 */
public class UserCache {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final UserCache instance = new UserCache();

    public static UserCache getInstance() {
        return instance;
    }

    public void saveUnionId(Context context, String unionId) {
        new PrefsStore(context, "user_cache", 0).edit().putString("unionid", unionId).apply();
    }

    public void saveUserInfo(Context context, String openId, String nickname, String headImgUrl) {
        new PrefsStore(context, "user_cache", 0).edit().putString("openid", openId)
                .putString("nickname", nickname).putString("headimgurl", headImgUrl).apply();
    }
}
