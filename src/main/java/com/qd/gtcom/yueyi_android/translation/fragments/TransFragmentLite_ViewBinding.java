/*
 * Binds TransFragmentLite's mode selector, both translation views, the network-error row, the
 * title and the mode radios after the parent binding has filled the inherited fields. It routes
 * clicks on rbLite1 and the two test views to onTestButtonClicked. unbind clears this class's
 * fields and listeners first, then hands over to the parent's unbind, and a second call throws.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.translation.view.TransViewLite1;
import com.qd.gtcom.yueyi_android.translation.view.TransViewLite2;

public class TransFragmentLite_ViewBinding extends TransFragment_ViewBinding {
  private TransFragmentLite target;

  private View view2131165469;

  private View view2131165598;

  private View view2131165599;

  @UiThread
  public TransFragmentLite_ViewBinding(final TransFragmentLite target, View source) {
    // The parent binding runs first with the same root, so inherited fields are set before the
    // ones bound below.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id or the view has another type, so a
    // layout change shows up during binding rather than later as a null field.
    target.rgMode = Utils.findRequiredViewAsType(source, R.id.rg_mode, "field 'rgMode'", RadioGroup.class);
    target.transViewLite1 = Utils.findRequiredViewAsType(source, R.id.transViewLite1, "field 'transViewLite1'", TransViewLite1.class);
    target.transViewLite2 = Utils.findRequiredViewAsType(source, R.id.transViewLite2, "field 'transViewLite2'", TransViewLite2.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_netError, "field 'llNetError'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_lite1, "field 'rbLite1' and method 'onTestButtonClicked'");
    target.rbLite1 = Utils.castView(view, R.id.rb_lite1, "field 'rbLite1'", RadioButton.class);
    view2131165469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestButtonClicked(p0);
      }
    });
    // rbLite2 gets no click listener; its changes reach the fragment only through the radio group
    // listener set there.
    target.rbLite2 = Utils.findRequiredViewAsType(source, R.id.rb_lite2, "field 'rbLite2'", RadioButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The test views have no field; the saved reference exists only so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_test_release_left, "method 'onTestButtonClicked'");
    view2131165598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_test_release_right, "method 'onTestButtonClicked'");
    view2131165599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TransFragmentLite target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgMode = null;
    target.transViewLite1 = null;
    target.transViewLite2 = null;
    target.llNetError = null;
    target.rbLite1 = null;
    target.rbLite2 = null;
    target.tvTitle = null;

    view2131165469.setOnClickListener(null);
    view2131165469 = null;
    view2131165598.setOnClickListener(null);
    view2131165598 = null;
    view2131165599.setOnClickListener(null);
    view2131165599 = null;

    // The parent unbind runs last, after this class's own fields and listeners have been cleared.
    super.unbind();
  }
}
