/*
 * Stand-in for the Umeng sign-in SDK (not served). With no WeChat app here, signing in always answers
 * with one local WeChat account's profile on the main thread; nothing is kept, so deleteOauth only answers.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(media, UMAuthListener.ACTION_DELETE, new HashMap<>()));
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        listener.onStart(media);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(media, UMAuthListener.ACTION_GET_PROFILE, localAccount()));
    }

    private static Map<String, String> localAccount() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", "local-unionid-0001");
        data.put("unionid", "local-unionid-0001");
        data.put("openid", "local-openid-0001");
        data.put("name", "Local WeChat");
        data.put("iconurl", "http://127.0.0.1/wechat/local.png");
        data.put("gender", "男");
        data.put("accessToken", "local-access-token");
        data.put("refreshToken", "local-refresh-token");
        data.put("expiration", String.valueOf(System.currentTimeMillis() + 7200000L));
        data.put("originalResponse", "{\"openid\":\"local-openid-0001\",\"nickname\":\"Local WeChat\"}");
        return data;
    }
}
