package com.qd.gtcom.yueyi_android.wxapi;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * WeChat sign-in through the Umeng SDK; the profile reaches the listener.
 */
public class ShareUtils {
    public ShareUtils(Activity activity) {
    }

    public void wxLogin(Activity activity, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
    }
}
