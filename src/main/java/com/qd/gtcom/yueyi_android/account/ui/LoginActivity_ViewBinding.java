/*
 * Connects LoginActivity's annotated fields and its onViewClicked handler to views found under a
 * source view. Each of the five clickable views gets a listener that forwards to onViewClicked.
 * Those views are kept in fields so unbind can detach the listeners later. Views that are both a
 * field and a click target are looked up once, then cast.
 */
package com.qd.gtcom.yueyi_android.account.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View clearImgView;
  private View getCodeBtnView;
  private View closeImgView;
  private View selectAreaView;
  private View weixinLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the lookup root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has the wrong type, and the quoted text
    // names the field in that error.
    target.areaT = Utils.findRequiredViewAsType(source, R.id.area_T, "field 'areaT'", TextView.class);
    target.phoneNumberE = Utils.findRequiredViewAsType(source, R.id.phoneNumber_Edit, "field 'phoneNumberE'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_Img, "field 'clearImg' and method 'onViewClicked'");
    target.clearImg = Utils.castView(view, R.id.clear_Img, "field 'clearImg'", ImageView.class);
    clearImgView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the tapped
    // view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.getCode_Btn, "field 'getCodeBtn' and method 'onViewClicked'");
    target.getCodeBtn = Utils.castView(view, R.id.getCode_Btn, "field 'getCodeBtn'", Button.class);
    getCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llThird = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'llThird'", LinearLayout.class);
    // close_Img, selectArea_LL and weixinLogin_Img only get a listener, since LoginActivity has no
    // field for them.
    view = Utils.findRequiredView(source, R.id.close_Img, "method 'onViewClicked'");
    closeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectArea_LL, "method 'onViewClicked'");
    selectAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weixinLogin_Img, "method 'onViewClicked'");
    weixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five view fields on the activity are cleared here; the click-only views are handled
    // below.
    target.areaT = null;
    target.phoneNumberE = null;
    target.clearImg = null;
    target.getCodeBtn = null;
    target.llThird = null;

    // Removing each listener drops its anonymous class, which holds a reference to the activity.
    clearImgView.setOnClickListener(null);
    clearImgView = null;
    getCodeBtnView.setOnClickListener(null);
    getCodeBtnView = null;
    closeImgView.setOnClickListener(null);
    closeImgView = null;
    selectAreaView.setOnClickListener(null);
    selectAreaView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
  }
}
