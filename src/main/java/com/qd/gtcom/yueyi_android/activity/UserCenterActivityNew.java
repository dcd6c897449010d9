/*
 * Runs the user-center screen: it shows login and account state, membership packages, the chosen
 * language, app update status and earphone firmware upgrade, and sends taps on to other screens.
 * Each onResume refreshes all of these: login state is read locally, packages and the app version
 * come from server APIs, and firmware versions go through checkUpgrade. The firmware check joins
 * two asynchronous sources, a version string that arrives on the event bus and one from the OTA
 * API, and the jump flag lets a tap on the upgrade row finish once both are known. A test dialog
 * reads and sets device values only by posting and receiving BusEvent codes.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.qd.gtcom.yueyi_android.BuildConfig;
import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.account.ui.LoginActivity;
import com.qd.gtcom.yueyi_android.apis.GetProductsAPI;
import com.qd.gtcom.yueyi_android.apis.old.GetOTAUpdateAPI;
import com.qd.gtcom.yueyi_android.apis.old.GetVersionAPI;
import com.qd.gtcom.yueyi_android.bluetooth.BluetoothUtils;
import com.qd.gtcom.yueyi_android.fragment.LogoutConfirmDialogFragment;
import com.qd.gtcom.yueyi_android.i18n.I18nManager;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.model.WeChatInfo;
import com.qd.gtcom.yueyi_android.pay.PayActivity;
import com.qd.gtcom.yueyi_android.test.TestConfigDialog;
import com.qd.gtcom.yueyi_android.translation.export.ExportListActivity;
import com.qd.gtcom.yueyi_android.utils.AscUtils;
import com.qd.gtcom.yueyi_android.utils.Check;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.utils.VersionUtil;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支持语言切换
 */
public class UserCenterActivityNew extends BaseActivity {
    @BindView(R.id.commonUserCard_RL)
    ConstraintLayout commonUserCardRL;
    @BindView(R.id.earPhoneVersion_TV)
    TextView earPhoneVersionTV;
    @BindView(R.id.version_TV)
    TextView versionTV;
    @BindView(R.id.checkUpdateState_T)
    TextView checkUpdateStateT;
    @BindView(R.id.morePackageInfo_Img)
    ImageView morePackageInfoImg;
    @BindView(R.id.products_Img)
    ImageView productsImg;
    @BindView(R.id.language_TV)
    TextView languageTV;
    @BindView(R.id.icon)
    ImageView logoImg;
    @BindView(R.id.login_LL)
    LinearLayout loginLL;
    @BindView(R.id.name_T)
    TextView nameT;
    @BindView(R.id.logout_Btn)
    Button logoutBtn;

    /**
     * Shows the build's version name; a long press on it opens the test configuration dialog (see
     * initView).
     */
    @BindView(R.id.currentVersion_T)
    TextView currentVersionT;
    @BindView(R.id.upgrade_LL)
    LinearLayout upgradeLL;
    @BindView(R.id.packageInfo_T)
    TextView packageInfoT;
    @BindView(R.id.myVip_TV)
    TextView myVipTV;
    @BindView(R.id.about_LL)
    LinearLayout aboutLL;
    @BindView(R.id.vipCard_CL)
    ConstraintLayout vipCardRL;
    /**
     * True only between a tap on the upgrade row and the moment checkUpgrade opens the upgrade
     * screen; onStop also clears it. While it is true, each asynchronous version result calls
     * checkUpgrade again, so the tap completes once both versions have arrived.
     */
    private boolean jump = false;
    /**
     * Earphone firmware version taken from event 42; stays null until that event arrives, and
     * checkUpgrade posts event 41 while it is empty.
     */
    private String versionLocal;
    /**
     * Firmware version, download URL and release notes from GetOTAUpdateAPI, filled together in
     * getVersionFromServer's success callback.
     */
    private String versionServer;
    private String url;
    private String upgradeContent;
    /**
     * Packages from the last successful GetProductsAPI call that returned a non-empty list;
     * showProductsInfo reads it.
     */
    private List<GetProductsAPI.Product> list;
    /**
     * Chooses between showing only the first package or all of them; toggled by the arrow image
     * handler at the end of the class.
     */
    private boolean isShowingMore = false;
    /**
     * URL of a newer app build, or null when none is known; the check-updates row opens it
     * directly when set and otherwise runs a fresh check.
     */
    private String newVersionUrl = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout._activity_usercenter;
    }

    @Override
    protected void initView() {
        // The method reference works as an OnLongClickListener because showTestConfigDialog takes
        // a View and returns true to consume the long press.
        currentVersionT.setOnLongClickListener(this::showTestConfigDialog);
        currentVersionT.setText(BuildConfig.VERSION_NAME);
        // The upgrade row starts hidden, and the three version fields start empty so the first
        // checkUpgrade fetches both versions.
        upgradeLL.setVisibility(View.GONE);
        versionLocal = null;
        versionServer = null;
        url = null;

    }

    /**
     * Returning true marks the long press as handled, so no normal click follows it.
     */
    private boolean showTestConfigDialog(View v) {
        new TestConfigDialog().show(getSupportFragmentManager(), "test");
        return true;
    }

    @Override
    protected void initEvent() {
        // Registers for the @Subscribe onEvent handler; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        // Runs on each resume so the label and account card pick up changes made in the language,
        // login or pay screens.
        languageTV.setText(getCurrentLanguage());
        checkLoginVip();
        getProducts();
        // jump is normally false here, so this only starts fetching any missing firmware versions
        // and does not navigate.
        checkUpgrade();

        /**
         * 检查新版本 增加显示新版本提示
         */
        checkUpdate(false);
        super.onResume();
    }

    /**
     * Sets the account card from User: when logged in, the avatar comes from the WeChat icon URL
     * if there is one, else the default logo, and the name comes from the WeChat name, falling
     * back to the phone number. When logged out, the login row and the default logo are shown, and
     * the product, VIP card and logout views are hidden.
     */
    private void checkLoginVip() {
        if (User.get().isLogin()) {
            // Empty defaults cover a logged-in user with no WeChat info, so both fall back below.
            String url = "";
            String name = "";
            final WeChatInfo wechat = User.get().wechat;
            if (wechat != null) {
                url = wechat.iconurl;
                name = wechat.name;
            }
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this).load(url)
                        .fitCenter()
                        .into(logoImg);
            } else {
                logoImg.setImageResource(R.mipmap.usercenter_logo);
            }

            loginLL.setVisibility(View.GONE);
            nameT.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                nameT.setText(name);
            } else {
                nameT.setText(User.get().phone);
            }
            logoutBtn.setVisibility(View.VISIBLE);
        } else {
            logoImg.setImageResource(R.mipmap.usercenter_logo);

            loginLL.setVisibility(View.VISIBLE);
            nameT.setVisibility(View.GONE);

            // In free-use mode the common card is never made visible here; getProducts also
            // returns early in that mode.
            if (!MyApplication.freeUse) {
                commonUserCardRL.setVisibility(View.VISIBLE);
            }
            productsImg.setVisibility(View.GONE);
            vipCardRL.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Clears a pending upgrade tap so a late version result does not open the upgrade screen
        // after the user has left.
        jump = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.about_LL, R.id.checkUpdates_LL, R.id.close_Img,
            R.id.commonUserCard_RL, R.id.favorite_LL, R.id.feedback_LL,
            R.id.help_LL, R.id.language_LL, R.id.licence_LL,
            R.id.login_LL, R.id.logout_Btn, R.id.upgrade_LL,
            R.id.vipCard_CL, R.id.website_LL})
    public void onViewClicked(View view) {
        // Returns early when Check.isFastClick reports true, so a quick double tap does not open a
        // screen twice.
        if (Check.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.about_LL:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.checkUpdates_LL:
                // Without a known URL this checks the server with isDownload true, and checkUpdate
                // opens the download itself if a newer build is found; with a URL it opens the
                // link at once.
                if (TextUtils.isEmpty(newVersionUrl)) {
                    checkUpdate(true);
                } else {
                    update();
                }

                break;
            case R.id.close_Img:
                this.finish();
                break;
            case R.id.commonUserCard_RL:
                PayActivity.jumpTo(getContext());
                break;
            case R.id.favorite_LL:
                // The export list is reached only after login; logged-out users are sent to the
                // login screen.
                if (!User.get().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, ExportListActivity.class));
                }
                break;
            case R.id.feedback_LL:
                FeedbackActivity.jump(getContext());
                break;
            case R.id.help_LL:
                WapActivity.jump(this, this.getResources().getString(R.string.help), I18nManager.getManager().getHelpUrl());
                break;
            case R.id.language_LL:
                LanguageActivity.jump(getContext());
                break;
            case R.id.licence_LL:
                WapActivity.jump(getContext(), getResources().getString(R.string.nda), I18nManager.getManager().getLicenceUrl());
                break;
            case R.id.login_LL:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.logout_Btn:
                new LogoutConfirmDialogFragment().setOnConfirmListener(new LogoutConfirmDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // On confirm, the WeChat authorization is deleted and the user logged out,
                        // then checkLoginVip redraws the card in its logged-out state.
                        UMShareAPI.get(getContext())
                                .deleteOauth(UserCenterActivityNew.this, SHARE_MEDIA.WEIXIN, null);
                        User.logout();
                        checkLoginVip();
                    }
                }).show(getSupportFragmentManager(), "logout");
                break;
            case R.id.upgrade_LL:
                // Sets jump before checkUpgrade so the check opens the upgrade screen now if both
                // versions are known, or later when the missing one arrives.
                jump = true;
                checkUpgrade();
                break;
            case R.id.vipCard_CL:
                startActivity(new Intent(this, PayActivity.class));
                break;
            case R.id.website_LL:
                WapActivity.jump(getContext(), getResources().getString(R.string.website), NetConstant.website);
                break;
        }
    }

    /**
     * 更新购物记录
     */
    private void getProducts() {
        // Free-use mode makes no package request, so the product views keep whatever checkLoginVip
        // set.
        if (MyApplication.freeUse) {
            return;
        }
        final GetProductsAPI api = new GetProductsAPI();
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                // A non-empty list switches to the VIP card; a null or empty list switches back to
                // the common card. onError does nothing, so the views keep their last state.
                if (api.list != null && !api.list.isEmpty()) {
                    productsImg.setVisibility(View.VISIBLE);
                    commonUserCardRL.setVisibility(View.GONE);
                    vipCardRL.setVisibility(View.VISIBLE);
                    list = api.list;
                    showProductsInfo();
                } else {
                    productsImg.setVisibility(View.GONE);
                    commonUserCardRL.setVisibility(View.VISIBLE);
                    vipCardRL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }

    /**
     * Builds one line per package from the vip_left_format string, filled with the package name
     * and its remaining count, with lines joined by newlines. The loop end j is 1 when collapsed
     * and list.size() when expanded; for example, three packages give one line collapsed and three
     * lines expanded.
     */
    private void showProductsInfo() {
        String content = "";
        for (int i = 0, j = isShowingMore ? list.size() : 1; i < j; i++) {
            GetProductsAPI.Product product = list.get(i);
            if (i > 0) {
                content += "\n";
            }
            content += String.format(getString(R.string.vip_left_format), product.product, product.times);
        }
        packageInfoT.setText(content);
    }

    /**
     * 检查手机App版本新
     */
    private void checkUpdate(boolean isDownload) {
        // The status shows "checking" at once; on error only a log line is written, so the text
        // stays in that state.
        checkUpdateStateT.setText(getResources().getString(R.string.checkingupdates));
        GetVersionAPI api = new GetVersionAPI();
        api.versionName = VersionUtil.getVersionName(this);
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // A new version counts only when the server says an update is needed and also
                // gives a non-empty URL; otherwise newVersionUrl is cleared so the next tap checks
                // again.
                if (api.isNeedUpdate && !TextUtils.isEmpty(api.url)) {
                    checkUpdateStateT.setText(getResources().getString(R.string.newversion));
                    newVersionUrl = api.url;
                    if (isDownload) {
                        update();
                    }
                } else {
                    newVersionUrl = null;
                    checkUpdateStateT.setText(getResources().getString(R.string.alreadyLatest));
                }
            }

            @Override
            public void onError(int error, String msg) {
                Logg.e("UserCenterActivityNew", "update version error:" + msg);
            }
        });
    }

    private void update() {
        // Opens the URL with ACTION_VIEW, so whichever app handles that URI, such as a browser,
        // does the download.
        Uri uri = Uri.parse(newVersionUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    /**
     * Maps the stored language setting to a label: 0 system, 1 Chinese, 2 English, 3 Japanese. Any
     * other value keeps the system-language label set before the switch.
     */
    private String getCurrentLanguage() {
        int language = Settings.getSetLanguage();
        String languageName = this.getResources().getString(R.string.system_language);
        switch (language) {
            case 0:
                languageName = this.getResources().getString(R.string.system_language);
                break;
            case 1:
                languageName = this.getResources().getString(R.string.chinese);
                break;
            case 2:
                languageName = this.getResources().getString(R.string.english);
                break;
            case 3:
                languageName = this.getResources().getString(R.string.japanese);
                break;
        }

        return languageName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // Event 42 carries the earphone version string. Its form depends on the connected device
        // name: for a name containing "Mix" the string is hex-decoded with AscUtils, and for one
        // containing "Lite" characters 4 to 7 are taken (for an 8-character string, its last
        // four). The catch covers a missing device or a string that is too short.
        if (event.event == 42) {
            try {
                String str = (String) event.obj;
                String bluetoothName = BluetoothUtils.currentConnectedDevice.getName();
                if (bluetoothName.contains("Mix")) {
                    versionLocal = AscUtils.hexString2String(str);
                } else if (bluetoothName.contains("Lite")) {
                    versionLocal = str.substring(4, 8);
                }
                Logg.e("versionLocal=" + versionLocal);
                // Only a pending upgrade tap reacts to the new version; otherwise it is just
                // stored for later.
                if (jump) {
                    checkUpgrade();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.event == 61) {
            final String str = (String) event.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentDataT.setText(str);
                }
            });
        } else if (event.event == 62) {
            final String str = (String) event.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leftLowT.setText(str);
                }
            });
        } else if (event.event == 63) {
            final String str = (String) event.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leftHighT.setText(str);
                }
            });
        } else if (event.event == 64) {
            final String str = (String) event.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightLowT.setText(str);
                }
            });
        } else if (event.event == 65) {
            final String str = (String) event.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightHighT.setText(str);
                }
            });
        }
    }

    /**
     * Fetches the OTA firmware version, URL and notes and stores them together. On success it
     * calls checkUpgrade again if a tap is waiting; errors are only logged, so versionServer stays
     * empty and the next checkUpgrade asks again.
     */
    private void getVersionFromServer() {
        final GetOTAUpdateAPI api = new GetOTAUpdateAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                versionServer = api.version;
                Logg.e("versionServer=" + versionServer);
                url = api.url;
                Logg.e("downloadUrl=" + url);
                upgradeContent = api.content;
                Logg.e("upgradeContent=" + upgradeContent);

                if (jump) {
                    checkUpgrade();
                }
            }

            @Override
            public void onError(int error, String msg) {
                Logg.e("OneApi", msg);
            }
        });
    }

    /**
     * Starts whichever version lookups are still missing, then opens the upgrade screen only when
     * jump is set and both versions are known. The text after the first "V" is parsed as a double;
     * for "V1.2" from the server and "V1.1" locally, 1.2 > 1.1, so the screen gets the URL and
     * notes. Equal or lower server numbers open it with null URL and notes.
     */
    private void checkUpgrade() {
        if (TextUtils.isEmpty(versionLocal)) {
            // Both requests may run in the same call; each reply calls checkUpgrade again while
            // jump is true.
            new BusEvent(41).post();
        }
        if (TextUtils.isEmpty(versionServer)) {
            getVersionFromServer();
        }

        if (!jump) {
            return;
        }

        if (!TextUtils.isEmpty(versionLocal) && !TextUtils.isEmpty(versionServer)) {
            double versionServerNum = 0;
            try {
                // If there is no "V", indexOf gives -1 and the +1 makes the substring start at 0,
                // so the whole string is parsed.
                versionServerNum = Double.parseDouble(versionServer.substring(versionServer.indexOf("V") + 1));
                double versionLocalNum = Double.parseDouble(versionLocal.substring(versionLocal.indexOf("V") + 1));
                if (versionServerNum > versionLocalNum) {
                    UpgradeActivity.jump(getContext(), getResources().getString(R.string.upgrade), String.valueOf(versionLocalNum), String.valueOf(versionServerNum), url, upgradeContent);
                } else {
                    UpgradeActivity.jump(getContext(), getResources().getString(R.string.upgrade), String.valueOf(versionLocalNum), String.valueOf(versionServerNum), null, null);
                }
            } catch (NumberFormatException ne) {
                Logg.e("UserCenterActivityNew", ne);
                UpgradeActivity.jump(getContext(), getResources().getString(R.string.upgrade), String.valueOf(versionLocal), String.valueOf(versionServerNum), null, null);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // Cleared only after navigation; if either version is still missing, jump stays true
            // for the asynchronous callbacks.
            jump = false;
        }
    }

    /**
     * 升级时强制升级
     */
    private void forceUpgrade() {
        if (TextUtils.isEmpty(versionLocal)) {
            new BusEvent(41).post();
        }
        if (TextUtils.isEmpty(versionServer)) {
            getVersionFromServer();
        }

        if (!jump) {
            return;
        }

        if (!TextUtils.isEmpty(versionLocal) && !TextUtils.isEmpty(versionServer)) {
            double versionLocalNum = Double.parseDouble(versionLocal.substring(versionLocal.indexOf("V") + 1));
            double versionServerNum = Double.parseDouble(versionServer.substring(versionServer.indexOf("V") + 1));

            UpgradeActivity.jump(getContext(), getResources().getString(R.string.upgrade), String.valueOf(versionLocalNum), String.valueOf(versionServerNum), url, upgradeContent);
            jump = false;
        }
    }

    /**
     * Sets all four upgrade fields to fixed values; with jump set, checkUpgrade would then compare
     * 1.1 against 1.2 and pass this URL and note text on.
     */
    private void test() {
        versionLocal = "V1.1";
        versionServer = "V1.2";
        url = "http://img.sj33.cn/uploads/201902/211UH5b-0.jpg";
        upgradeContent = "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n" +
                "修复网络状态不稳定下页面出现乱跳情况\n";
    }

    /**
     * Views of the test dialog, assigned only inside showTestAlert when the dialog is first built.
     */
    TextView currentDataT;
    TextView leftLowT;
    TextView leftHighT;
    TextView rightLowT;
    TextView rightHighT;
    EditText leftLowE;
    EditText leftHighE;
    EditText rightLowE;
    EditText rightHighE;
    AlertDialog alertDialog;

    /**
     * Builds the dialog once, wiring each get and set button to the shared listener, and then
     * reuses it on later calls.
     */
    public void showTestAlert() {
        if (alertDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.alert_test, null);
            view.findViewById(R.id.getCurrentData_Btn).setOnClickListener(onClickListener);
            view.findViewById(R.id.getLeftLow_Btn).setOnClickListener(onClickListener);
            view.findViewById(R.id.getLeftHigh_Btn).setOnClickListener(onClickListener);
            view.findViewById(R.id.getRightLow_Btn).setOnClickListener(onClickListener);
            view.findViewById(R.id.getRightHigh_Btn).setOnClickListener(onClickListener);

            currentDataT = view.findViewById(R.id.currentData_T);
            leftLowT = view.findViewById(R.id.leftLow_T);
            leftHighT = view.findViewById(R.id.leftHigh_T);
            rightLowT = view.findViewById(R.id.rightLow_T);
            rightHighT = view.findViewById(R.id.rightHigh_T);

            view.findViewById(R.id.setLeftLow_B).setOnClickListener(onClickListener);
            view.findViewById(R.id.setLeftHigh_B).setOnClickListener(onClickListener);
            view.findViewById(R.id.setRightLow_B).setOnClickListener(onClickListener);
            view.findViewById(R.id.setRightHigh_B).setOnClickListener(onClickListener);

            leftLowE = view.findViewById(R.id.leftLow_E);
            leftHighE = view.findViewById(R.id.leftHigh_E);
            rightLowE = view.findViewById(R.id.rightLow_E);
            rightHighE = view.findViewById(R.id.rightHigh_E);

            alertDialog = new AlertDialog.Builder(this).setView(view).create();
        }
        alertDialog.show();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each get button posts its request event (51 to 55) and clears its field, which
            // events 61 to 65 fill later. Each set button checks its hex input and posts events 72
            // to 75 with the comma-separated bytes.
            boolean res = false;
            switch (v.getId()) {
                case R.id.getCurrentData_Btn:
                    new BusEvent(51).post();
                    currentDataT.setText("");
                    break;
                case R.id.getLeftLow_Btn:
                    new BusEvent(52).post();
                    leftLowT.setText("");
                    break;
                case R.id.getLeftHigh_Btn:
                    new BusEvent(53).post();
                    leftHighT.setText("");
                    break;
                case R.id.getRightLow_Btn:
                    new BusEvent(54).post();
                    rightLowT.setText("");
                    break;
                case R.id.getRightHigh_Btn:
                    new BusEvent(55).post();
                    rightHighT.setText("");
                    break;
                case R.id.setLeftLow_B:
                    res = isInputRight(leftLowE.getText().toString());
                    if (res) {
                        new BusEvent(72, changeStr(leftLowE.getText().toString())).post();
                    }
                    break;
                case R.id.setLeftHigh_B:
                    res = isInputRight(leftHighE.getText().toString());
                    if (res) {
                        new BusEvent(73, changeStr(leftHighE.getText().toString())).post();
                    }
                    break;
                case R.id.setRightLow_B:
                    res = isInputRight(rightLowE.getText().toString());
                    if (res) {
                        new BusEvent(74, changeStr(rightLowE.getText().toString())).post();
                    }
                    break;
                case R.id.setRightHigh_B:
                    res = isInputRight(rightHighE.getText().toString());
                    if (res) {
                        new BusEvent(75, changeStr(rightHighE.getText().toString())).post();
                    }
                    break;
            }
        }
    };

    /**
     * Accepts only non-empty input of even length that parses as hex to a value from 1 to 1022.
     * For example, "03FE" is 1022 and passes, while "03FF" is 1023 and shows a toast. Odd length,
     * or text that is not hex, fails without a toast.
     */
    private boolean isInputRight(String value) {
        boolean res = false;
        if (TextUtils.isEmpty(value) || value.length() % 2 != 0) {
            return res;
        }
        try {
            int tmp = Integer.parseInt(value, 16);
            if (tmp > 0 && tmp < 1023) {
                res = true;
            } else {
                Toastt.shortToast(this, "输入不正确");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Splits the string into two-character pairs, each preceded by a comma; for example, "03FE"
     * becomes ",03,FE". An odd final character is dropped by the integer division.
     */
    private String changeStr(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < string.length() / 2; i++) {
            stringBuilder.append(",");
            stringBuilder.append(string.substring(2 * i, 2 * (i + 1)));
        }
        return stringBuilder.toString();
    }


    /**
     * Toggles between the collapsed and expanded package list, redraws the text, and flips the
     * arrow to match.
     */
    @OnClick({R.id.morePackageInfo_Img})
    public void onViewClicked() {
        if (!isShowingMore) {
            isShowingMore = true;
            showProductsInfo();
            morePackageInfoImg.setImageResource(R.mipmap.arrow_up);
        } else {
            isShowingMore = false;
            showProductsInfo();
            morePackageInfoImg.setImageResource(R.mipmap.arrow_down);
        }
    }
}
