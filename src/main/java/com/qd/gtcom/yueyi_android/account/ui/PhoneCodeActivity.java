/*
 * Sends a login code as soon as the screen is built and again on each resend tap, then logs in
 * with the typed code. The area number and phone come only from the intent and stay fixed for the
 * screen's life, so both requests use the same number. On success the returned user is stored and
 * the screen closes; a failure shows the server's message.
 */
package com.qd.gtcom.yueyi_android.account.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.BaseActivity;
import com.qd.gtcom.yueyi_android.apis.LoginByPhoneAPI;
import com.qd.gtcom.yueyi_android.apis.SendCodeAPI;
import com.qd.gtcom.yueyi_android.model.User;

/**
 * Sends a code to the phone of the extras "areanumber" and "phone"; the right code logs in and
 * returns result 1, a wrong one is refused with the server's message.
 */
public class PhoneCodeActivity extends BaseActivity {
    private String areaNumber;
    private String phone;
    private TextView codePhoneT;
    private EditText codeE;

    @Override
    protected int getContentViewId() {
        return R.layout._activity_phone_code;
    }

    @Override
    protected void initView() {
        areaNumber = getIntent().getStringExtra("areanumber");
        phone = getIntent().getStringExtra("phone");
        codePhoneT = findViewById(R.id.codePhone_T);
        codeE = findViewById(R.id.code_Edit);
        // This runs in initView, which BaseActivity calls before initEvent, so the first code is
        // requested before the buttons are wired.
        sendCode();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.resend_Btn).setOnClickListener(v -> sendCode());
        findViewById(R.id.login_Btn).setOnClickListener(v -> login());
    }

    private void sendCode() {
        SendCodeAPI api = new SendCodeAPI();
        api.areaNumber = areaNumber;
        api.phone = phone;
        api.post(new ToastOnError(this) {
            @Override
            public void onSuccess() {
                // The confirmation text appears only after the server accepts the request; a
                // failed send leaves the earlier text in place.
                codePhoneT.setText(getString(R.string.login_code_sent, areaNumber, phone));
            }
        });
    }

    private void login() {
        final LoginByPhoneAPI api = new LoginByPhoneAPI();
        api.areaNumber = areaNumber;
        api.phone = phone;
        api.code = codeE.getText().toString().trim();
        api.post(new ToastOnError(this) {
            @Override
            public void onSuccess() {
                User.setUser(api.user);
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
    }
}
