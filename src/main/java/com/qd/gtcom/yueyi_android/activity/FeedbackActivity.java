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
import com.qd.gtcom.yueyi_android.view.TitleView;

/**
 * Sends the user's text to the suggestion endpoint; empty text is refused before any request.
 */
public class FeedbackActivity extends BaseActivity {
    TitleView titleView;
    EditText feedbackE;

    public static void jump(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        feedbackE = findViewById(R.id.feedback_E);
        titleView.setTitle(getString(R.string.uc_feedback));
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
                Toastt.shortToast(FeedbackActivity.this, getString(R.string.uc_request_failed));
            }
        });
    }
}
