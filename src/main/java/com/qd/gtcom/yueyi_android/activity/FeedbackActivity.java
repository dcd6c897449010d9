/*
 * Checks the trimmed text on the device, then posts it with FeedbackAPI while a progress dialog is
 * shown. Both success and failure dismiss the dialog first. Success thanks the user and closes the
 * page. Failure shows a generic message and keeps the page open with the text, so the user can
 * send again.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.apis.FeedbackAPI;
import com.qd.gtcom.yueyi_android.utils.ProgressDialogUtil;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

/**
 * Sends the user's text as feedback; empty text is refused.
 */
public class FeedbackActivity extends BaseActivity {
    EditText feedbackE;

    /**
     * Entry point for other screens; it needs no extras.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        feedbackE = findViewById(R.id.feedback_E);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.submit_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = feedbackE.getText().toString().trim();
        // Text made only of whitespace is empty after trim, so no request is sent and no dialog is
        // shown.
        if (TextUtils.isEmpty(content)) {
            Toastt.shortToast(this, getString(R.string.uc_feedback_empty));
            return;
        }
        ProgressDialogUtil.showProgressDialog(this);
        FeedbackAPI api = new FeedbackAPI();
        api.content = content;
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                ProgressDialogUtil.dismiss();
                Toastt.shortToast(FeedbackActivity.this, getString(R.string.uc_feedback_sent));
                finish();
            }

            @Override
            public void onError(int code, String message) {
                ProgressDialogUtil.dismiss();
                // The server's message is ignored here: unlike the sign-in screens, this page
                // shows a fixed string.
                Toastt.shortToast(FeedbackActivity.this, getString(R.string.uc_request_failed));
            }
        });
    }
}
