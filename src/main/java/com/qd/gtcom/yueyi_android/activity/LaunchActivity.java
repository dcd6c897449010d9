/*
 * Shows the launch screen, then opens the main screen or closes. initEvent sets time_start, logs
 * build details, resets some shared state, counts the app open, clears the stored message list,
 * starts auto-login when a user is logged in, and uploads logs. toMain reads time_start, so it
 * must run after time_start is set. It schedules the next step to fire MAX_TIME after time_start.
 * At that point a consent dialog appears unless the "yinshi" preference is already "1". Agreeing,
 * or consent already stored, leads to intentToMain, which sets up the sharing SDKs, opens
 * MainActivity and finishes this screen.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.qd.gtcom.yueyi_android.BuildConfig;
import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.apis.LoginAutoAPI;
import com.qd.gtcom.yueyi_android.fragment.ProtocolDialog;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.translation.utils.LanguageUtils;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.SaveFileUtils;
import com.qd.gtcom.yueyi_android.utils.TraceLog;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import top.onehundred.android.onekit.ok;

public class LaunchActivity extends BaseActivity {
    /**
     * Minimum time in milliseconds the launch screen stays up, counted from time_start.
     */
    private final long MAX_TIME = 3000;
    private long time_start;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void initView() {
        fullScreen(this);

    }

    @Override
    protected void initEvent() {
        // Must be set before toMain below, which subtracts it to find the remaining delay.
        time_start = System.currentTimeMillis();
        String packageTime;
        try {
            // The build time is read from the manifest meta-data key "packageTime". If this
            // package's own info cannot be found, "unknown" is logged instead.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            packageTime = appInfo.metaData.getString("packageTime");
        } catch (PackageManager.NameNotFoundException e) {
            packageTime = "unknown";
            e.printStackTrace();
        }
        Logg.e("启动页===========Version:" + BuildConfig.VERSION_NAME + "(build" + BuildConfig.VERSION_CODE + ") package at " + packageTime);

        Settings.testMode = false;                   //是否开启测试模式   写死为false关闭
        LanguageUtils.getLanguageList().clear();
        // toMain only posts a delayed task, so every line below runs before the dialog or
        // MainActivity appears.
        toMain();

        Settings.addAppOpenTimes();                      //保存APP使用次数
        SaveFileUtils.deleteMessageList();

        autoLogin();

        TraceLog.uploadAllLogs();
    }

    /**
     * On API 21 and up, content is laid out under a transparent status bar. On API 19–20, the
     * translucent-status flag is used instead. Below API 19 nothing changes.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect while the window draws its own system bar
                // backgrounds, so this flag must be set first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout._activity_launch;
    }


    /**
     * Returns at once when User reports no login. Otherwise it posts the stored token through
     * LoginAutoAPI.
     */
    private void autoLogin() {
        if (!User.get().isLogin()) {
            return;
        }
        LoginAutoAPI loginAuto = new LoginAutoAPI();
        loginAuto.token = User.get().token;
        loginAuto.post(new APIListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    private void toMain() {
        // Example: if initEvent took 400 ms to reach here, the delay is 3000 - 400 = 2600 ms. If
        // it took 3500 ms, -500 is logged, then clamped to 0 on the next line.
        long delayTime = MAX_TIME - (System.currentTimeMillis() - time_start);
        Logg.e("LaunchActivity", delayTime + "毫秒延迟后跳转到MainActivity");
        delayTime = delayTime < 0 ? 0 : delayTime;
        // The Handler is created on the main thread, so the task runs on the main looper, where
        // fragment transactions and startActivity are allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String yinshi = SPUtils.getInstance().getString("yinshi");
                // Any stored value other than "1" shows the dialog. Under SPUtils' default, that
                // includes a key never written.
                if (!yinshi.equals("1")) {
                    ProtocolDialog dialog = new ProtocolDialog();
                    dialog.setOnClickListener(new ProtocolDialog.OnClickListener() {
                        @Override
                        public void onAgree() {
                            // Consent is stored before navigating so the next launch skips the
                            // dialog.
                            SPUtils.getInstance().put("yinshi", "1");
                            intentToMain();
                        }

                        @Override
                        public void onDisagree() {
                            // Declining closes the launch screen without opening MainActivity or
                            // running the SDK set-up.
                            finish();
                        }
                    });
                    // Shown when the user comes back if the app went to the background meanwhile.
                    getSupportFragmentManager().beginTransaction().add(dialog, "ProtocolDialog").commitAllowingStateLoss();
                } else {
                    intentToMain();
                }

            }
        }, delayTime);
    }

    /** Runs once consent is stored: the SDKs' set-up, then the translation screen. */
    private void intentToMain() {
        ok.init(MyApplication.getInstance());

        //分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //友盟分享配置
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        // Applies the config to the application-wide UMShareAPI instance, not to this activity.
        UMShareAPI.get(MyApplication.getInstance()).setShareConfig(config);

        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("setAnim", true);
        startActivity(intent);

        // Finishing removes the launch screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }
}
