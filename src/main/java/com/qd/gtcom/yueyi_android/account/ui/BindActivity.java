/*
 * Collects a phone number and a code to bind the WeChat account passed in. The area number always
 * comes from I18nManager's default, never from the user. sendCode asks for the SMS code and
 * confirms it with a toast. bind sends openid, phone and code, and on success stores the returned
 * user before returning to the caller. A failure of either request shows the server's message
 * through ToastOnError.
 */
package com.qd.gtcom.yueyi_android.account.ui;

import android.widget.EditText;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.BaseActivity;
import com.qd.gtcom.yueyi_android.apis.BindPhoneAPI;
import com.qd.gtcom.yueyi_android.apis.SendCodeAPI;
import com.qd.gtcom.yueyi_android.i18n.I18nManager;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.Toastt;

/**
 * Binds a phone to the WeChat account of the extra "openid": the phone's code binds it and logs
 * in, returning result 1.
 */
public class BindActivity extends BaseActivity {
    private String openid;
    private EditText phoneE;
    private EditText codeE;

    @Override
    protected int getContentViewId() {
        return R.layout._activity_bind;
    }

    @Override
    protected void initView() {
        // Null when the caller leaves out the extra; bind passes it on unchanged.
        openid = getIntent().getStringExtra("openid");
        phoneE = findViewById(R.id.bindPhone_Edit);
        codeE = findViewById(R.id.bindCode_Edit);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.bindGetCode_Btn).setOnClickListener(v -> sendCode());
        findViewById(R.id.bind_Btn).setOnClickListener(v -> bind());
    }

    private void sendCode() {
        final SendCodeAPI api = new SendCodeAPI();
        api.areaNumber = I18nManager.getManager().getDefaultAreaNumber();
        // The number is only trimmed, so an empty phone is still sent.
        api.phone = phoneE.getText().toString().trim();
        api.post(new ToastOnError(this) {
            @Override
            public void onSuccess() {
                Toastt.shortToast(getContext(), getString(R.string.login_code_sent, api.areaNumber, api.phone));
            }
        });
    }

    private void bind() {
        final BindPhoneAPI api = new BindPhoneAPI();
        api.openid = openid;
        api.areaNumber = I18nManager.getManager().getDefaultAreaNumber();
        api.phone = phoneE.getText().toString().trim();
        api.code = codeE.getText().toString().trim();
        api.post(new ToastOnError(this) {
            @Override
            public void onSuccess() {
                // The user is stored before setResult, so the caller already has a logged-in user
                // when it gets result 1.
                User.setUser(api.user);
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
    }
}
