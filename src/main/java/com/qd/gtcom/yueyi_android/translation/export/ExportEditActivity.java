/*
 * Screen for renaming an export record. It opens with the current title taken from the launching
 * intent, sends the edited title and the record id through ExportUpdateAPI, and on success returns
 * both to the caller as a RESULT_OK result. Callers start it through jump, which supplies the "id"
 * and "title" extras and request code 111.
 */
package com.qd.gtcom.yueyi_android.translation.export;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.BaseActivity;
import com.qd.gtcom.yueyi_android.apis.ExportUpdateAPI;
import com.qd.gtcom.yueyi_android.utils.ProgressDialogUtil;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

public class ExportEditActivity extends BaseActivity {


  @BindView(R.id.tv_finish)
  TextView tvFinish;
  @BindView(R.id.et_title)
  EditText etTitle;
  @BindView(R.id.imageButton)
  ImageButton imageButton;

  public static void jump(Activity activity, String id, String title) {
    activity.startActivityForResult(
      new Intent(activity, ExportEditActivity.class)
        .putExtra("id", id)
        .putExtra("title", title),
      111);
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_export_edit;
  }

  @Override
  protected void initEvent() {

  }

  @Override
  protected void initView() {
    etTitle.setText(getIntent().getStringExtra("title"));
  }

  @OnClick({R.id.imageButton, R.id.tv_finish})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.imageButton:
        // The clear button only empties the field; nothing is sent until finish is tapped.
        etTitle.setText("");
        break;
      case R.id.tv_finish:
        submit();
        break;
    }
  }

  private void submit() {
    // Only an exactly empty title is refused; a title made of spaces is sent as it is.
    if (etTitle.getText().toString().equals("")) {
      Toastt.shortToast(this, getResources().getString(R.string.export_edit_hint));
    } else {
      // The progress dialog is dismissed in both callbacks, so it stays up until the request ends
      // either way.
      ProgressDialogUtil.showProgressDialog(this);
      ExportUpdateAPI api = new ExportUpdateAPI();
      api.id = getIntent().getStringExtra("id");
      api.title = etTitle.getText().toString();
      api.post(new APIListener() {
        @Override
        public void onSuccess() {
          ProgressDialogUtil.dismiss();
          Intent intent = new Intent();
          // Returns the id and title that were submitted, not values read back from the server.
          intent.putExtra("id", api.id);
          intent.putExtra("title", api.title);
          setResult(RESULT_OK, intent);
          ExportEditActivity.this.finish();
        }

        @Override
        public void onError(int responseCode, String errorMsg) {
          // On failure the screen stays open and keeps the edited text, so the user can tap finish
          // again.
          ProgressDialogUtil.dismiss();
          Toastt.shortToast(ExportEditActivity.this, getResources().getString(R.string.export_edit_error));
        }
      });
    }
  }
}
