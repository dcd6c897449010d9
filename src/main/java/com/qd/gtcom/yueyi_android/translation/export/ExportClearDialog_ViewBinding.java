/*
 * Binds the clear and cancel text buttons of ExportClearDialog from a given root view, stores them
 * in the dialog's fields and routes clicks on either one to onViewClicked, which tells them apart
 * by view id. unbind reverses all of this and may run only once.
 */
package com.qd.gtcom.yueyi_android.translation.export;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;

public class ExportClearDialog_ViewBinding implements Unbinder {
  private ExportClearDialog target;

  /**
   * Kept only so unbind can detach the click listener; view2131165555 does the same for the cancel
   * button.
   */
  private View view2131165556;

  private View view2131165555;

  @UiThread
  public ExportClearDialog_ViewBinding(final ExportClearDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    view2131165556 = view;
    // A debouncing listener, so rapid repeat taps do not reach onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131165555 = view;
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
    ExportClearDialog target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClear = null;
    target.tvCancel = null;

    view2131165556.setOnClickListener(null);
    view2131165556 = null;
    view2131165555.setOnClickListener(null);
    view2131165555 = null;
  }
}
