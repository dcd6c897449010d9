/*
 * Holds the signed-in user as a lazily loaded cache. get parses the stored JSON on first use, or
 * creates an empty user when nothing is stored. setUser replaces both the cache and the stored
 * copy. logout stores an empty user, which has no token and so counts as not logged in.
 */
package com.qd.gtcom.yueyi_android.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The signed-in user, kept as JSON in the settings preferences.
 */
public class User {
    private static User user;

    public String token;
    public String phone;
    public WeChatInfo wechat;
    /**
     * Remaining translation time in minutes, -1 while unknown.
     */
    public int timeLast = -1;

    public static User get() {
        if (user == null) {
            String json = Settings.getSharedPreferences().getString("USER", null);
            user = TextUtils.isEmpty(json) ? new User() : JSON.parseObject(json, User.class);
        }
        return user;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    public static void setUser(User newUser) {
        user = newUser;
        Settings.getSharedPreferences().edit().putString("USER", JSON.toJSONString(newUser)).apply();
    }

    public static void logout() {
        setUser(new User());
    }
}
