/*
 * Connects ExportEditActivity's finish button, title field and clear button to its fields, and
 * sends clicks on the two buttons to onViewClicked. unbind nulls the fields and removes those
 * listeners, and it throws if run a second time.
 */
package com.qd.gtcom.yueyi_android.translation.export;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;

public class ExportEditActivity_ViewBinding implements Unbinder {
  private ExportEditActivity target;

  private View view2131165567;

  private View view2131165357;

  @UiThread
  public ExportEditActivity_ViewBinding(ExportEditActivity target) {
    // With no root given, views are looked up from the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportEditActivity_ViewBinding(final ExportEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onViewClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    view2131165567 = view;
    // Debounced, so quick repeat taps on finish do not start several submissions at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title field gets no listener, so unbind only nulls it.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageButton, "field 'imageButton' and method 'onViewClicked'");
    target.imageButton = Utils.castView(view, R.id.imageButton, "field 'imageButton'", ImageButton.class);
    view2131165357 = view;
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
    ExportEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFinish = null;
    target.etTitle = null;
    target.imageButton = null;

    // Listeners are removed through the saved references because the target's fields were already
    // nulled above.
    view2131165567.setOnClickListener(null);
    view2131165567 = null;
    view2131165357.setOnClickListener(null);
    view2131165357 = null;
  }
}
