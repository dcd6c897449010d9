/*
 * Starts sign-in on this screen, by phone number or by WeChat authorization. On the phone path,
 * the chosen area sits in areaPhone, and the text watcher decides when the get-code button is
 * enabled. The click then checks the agreement box and hands area and phone to PhoneCodeActivity.
 * On the WeChat path, ShareUtils reports through umAuthListener to wechatLogin, which posts
 * LoginByWechatAPI. A bound account stores the user and closes; an unbound one goes to
 * BindActivity with its openid. Child screens close this one by returning RESULT_FIRST_USER.
 */
package com.qd.gtcom.yueyi_android.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.BaseActivity;
import com.qd.gtcom.yueyi_android.activity.WapActivity;
import com.qd.gtcom.yueyi_android.apis.GetAreaPhonesAPI;
import com.qd.gtcom.yueyi_android.apis.LoginByWechatAPI;
import com.qd.gtcom.yueyi_android.i18n.I18nManager;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.Check;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.wxapi.ShareUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity {


    /**
     * Set by the instance initializer block near the end of the class, which runs during
     * construction, so it is already non-null when getWechatInfo passes it on.
     */
    UMAuthListener umAuthListener;

    /**
     * This field and the other bound views are null until ButterKnife.bind in onCreate fills them
     * through LoginActivity_ViewBinding.
     */
    @BindView(R.id.area_T)
    TextView areaT;
    @BindView(R.id.phoneNumber_Edit)
    EditText phoneNumberE;
    @BindView(R.id.clear_Img)
    ImageView clearImg;
    @BindView(R.id.getCode_Btn)
    Button getCodeBtn;
    @BindView(R.id.ll_third)
    LinearLayout llThird;

    /**
     * Null until AreaSelectActivity returns a pick; while null, areaNumber falls back to the
     * language's default area.
     */
    GetAreaPhonesAPI.AreaPhone areaPhone;

    //请求码
    private final int RequestCode_GetArea = 1;
    /**
     * Phone login and Wechat binding share one result rule in onActivityResult: a child result of
     * RESULT_FIRST_USER closes this screen too.
     */
    private final int RequestCode_PhoneLogin = 2;
    /**
     * Used when the WeChat account has no phone yet and BindActivity is opened.
     */
    private final int RequestCode_Wechatlogin = 3;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding looks views up in the window's decor view and throws on a missing id, so the
        // layout must already be inflated when this runs.
        ButterKnife.bind(this);
    }

    /**
     * 获取到布局
     *
     * @return 布局view的id
     */
    @Override
    protected int getContentViewId() {
        return R.layout._activity_account_login;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {

        // Each agreement link opens WapActivity with a localized title and a URL taken from
        // I18nManager.
        findViewById(R.id.tvUserXY).setOnClickListener(view -> WapActivity.jump(getContext(), getResources().getString(R.string.license), I18nManager.getManager().getLicenceUrl()));
        findViewById(R.id.tvYinShiXY).setOnClickListener(view -> WapActivity.jump(getContext(), getResources().getString(R.string.personal), I18nManager.getManager().getPrivacyAgreement()));

        // When the country setting is "US", the third-party login row, which holds the WeChat
        // entry, is hidden.
        if ("US".equals(Settings.getCountry())) {
            llThird.setVisibility(View.GONE);
        }
        phoneNumberE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // The clear icon shows for any non-empty text, but in area 86 the button is enabled
                // only at exactly 11 characters; other areas take any length.
                if (TextUtils.isEmpty(string)) {
                    clearImg.setVisibility(View.INVISIBLE);
                    getCodeBtn.setEnabled(false);
                } else if (string.length() == 11 || !"86".equals(areaNumber())) {
                    clearImg.setVisibility(View.VISIBLE);
                    // 设置Button状态
                    getCodeBtn.setEnabled(true);
                } else {
                    clearImg.setVisibility(View.VISIBLE);
                    getCodeBtn.setEnabled(false);
                }

            }
        });
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The activity only gets touches that no view consumed, so tapping empty space on
            // ACTION_DOWN hides the keyboard. Any exception is printed and swallowed, and the
            // event still reaches super.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.close_Img, R.id.selectArea_LL, R.id.getCode_Btn, R.id.clear_Img, R.id.weixinLogin_Img})
    public void onViewClicked(View view) {
        // Repeat taps inside the Check.isFastClick window are dropped, on top of the debouncing
        // the binding listeners already do.
        if (Check.isFastClick())
            return;

        switch (view.getId()) {
            case R.id.close_Img:
                finish();
                break;
            case R.id.selectArea_LL:
                startActivityForResult(new Intent(getContext(), AreaSelectActivity.class), RequestCode_GetArea);
                break;
            case R.id.getCode_Btn:
                // The checkbox is not a bound field; it is looked up on each click.
                CheckBox checkBox = findViewById(R.id.checkbox);
                if (!checkBox.isChecked()) {
                    ToastUtils.showShort("请先阅读并同意用户协议/隐私协议!");
                    return;
                }

                // PhoneCodeActivity reads the extras "areanumber" and "phone"; its result comes
                // back under RequestCode_PhoneLogin.
                Intent i = new Intent(LoginActivity.this, PhoneCodeActivity.class);
                i.putExtra("areanumber", areaNumber());
                i.putExtra("phone", phoneNumberE.getText().toString());
                startActivityForResult(i, RequestCode_PhoneLogin);
                break;
            case R.id.clear_Img:
                // Emptying the text fires afterTextChanged, which hides this icon and disables the
                // get-code button.
                phoneNumberE.setText("");
                break;
            case R.id.weixinLogin_Img:
                getWechatInfo();
                break;
        }
    }

    /** The picked area's number, else the language's default. */
    private String areaNumber() {
        return areaPhone != null ? areaPhone.ereaNumber : I18nManager.getManager().getDefaultAreaNumber();
    }

    /**
     * 获取微信的登录信息
     */
    private void getWechatInfo() {
        // The result arrives later through umAuthListener, not as a return value.
        ShareUtils shareUtils = new ShareUtils(this);
        shareUtils.wxLogin(this, umAuthListener);
    }

    /**
     * 微信登录
     */
    private void wechatLogin(Map<String, String> data) {
        // Every field is copied by key from the authorization map, and a key that is absent leaves
        // its field null.
        LoginByWechatAPI api = new LoginByWechatAPI();
        api.uid = data.get("uid");
        api.openid = data.get("openid");
        api.name = data.get("name");
        api.iconurl = data.get("iconurl");
        api.gender = data.get("gender");

        api.unionid = data.get("unionid");
        api.accessToken = data.get("accessToken");
        api.refreshToken = data.get("refreshToken");
        api.expiration = data.get("expiration");
        api.originalResponse = data.get("originalResponse");
        api.post(new ToastOnError(this) {
            @Override
            public void onSuccess() {
                // A non-empty phone on the returned user means the account is already bound, so
                // the user is stored and no binding step follows.
                if (!TextUtils.isEmpty(api.user.phone)) {
                    //该微信号已经绑定过手机号
                    User.setUser(api.user);
                    LoginActivity.this.finish();
                } else {
                    //该微信号还没有绑定手机号
                    Intent i = new Intent(LoginActivity.this.getContext(), BindActivity.class);
                    i.putExtra("openid", api.openid);
                    // BindActivity's result shares the RESULT_FIRST_USER close rule with phone
                    // login.
                    LoginActivity.this.startActivityForResult(i, RequestCode_Wechatlogin);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error is logged, then ToastOnError's own handling runs.
                Logg.e("LoginActivity", "wechatLogin。onError");
                super.onError(code, message);
            }
        });
    }

    {
        // The instance initializer builds the listener. Only onComplete continues the login; error
        // and cancel just show a toast.
        umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("umeng", "授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                wechatLogin(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toastt.shortToast(getContext(), "微信授权失败：" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toastt.shortToast(getContext(), "微信授权取消");
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode_GetArea:
                // RESULT_FIRST_USER, not RESULT_OK; the child screens must set it explicitly.
                if (resultCode == RESULT_FIRST_USER) {
                    try {
                        // A null data throws before assignment and keeps the previous area. A
                        // missing extra sets areaPhone to null, so the label update throws and is
                        // caught, and areaNumber falls back to the default.
                        Bundle bundle = data.getExtras();
                        areaPhone = (GetAreaPhonesAPI.AreaPhone) bundle.getSerializable("areaPhone");
                        areaT.setText(areaPhone.hometown + "(+" + areaPhone.ereaNumber + ")");
                        phoneNumberE.setText(phoneNumberE.getText()); // checks the number against the new area
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Falls through, so both request codes share the same handling.
            case RequestCode_Wechatlogin:
            case RequestCode_PhoneLogin:
                if(resultCode == RESULT_FIRST_USER) {
                    finish();
                }
                break;
        }
    }
}
