/*
 * Wires UpgradeActivity's bound fields to views found by id in a source view and routes
 * upgrade_start_Btn clicks to onViewClicked. The one-argument constructor searches the window's
 * decor view, so the content view must already be set. Each lookup throws if the id is missing or
 * the view has the wrong type. unbind reverses the binding exactly once.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.view.TitleView;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  /**
   * Kept so unbind can remove the click listener it installs.
   */
  private View upgradeStartBtn;

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    target.upgradeNoLL = Utils.findRequiredViewAsType(source, R.id.upgrade_no_LL, "field 'upgradeNoLL'", LinearLayout.class);
    target.currentVersionNameT = Utils.findRequiredViewAsType(source, R.id.upgrade_currentVersionName_T, "field 'currentVersionNameT'", TextView.class);
    target.upgradeYesLL = Utils.findRequiredViewAsType(source, R.id.upgrade_yes_LL, "field 'upgradeYesLL'", LinearLayout.class);
    target.newVersionNameT = Utils.findRequiredViewAsType(source, R.id.upgrade_newVersionName_T, "field 'newVersionNameT'", TextView.class);
    target.newVersionSizeT = Utils.findRequiredViewAsType(source, R.id.upgrade_newVersionSize_T, "field 'newVersionSizeT'", TextView.class);
    target.newVersionContentT = Utils.findRequiredViewAsType(source, R.id.upgrade_newVersionContent_T, "field 'newVersionContentT'", TextView.class);
    target.upgradeProgressLL = Utils.findRequiredViewAsType(source, R.id.upgrade_progress_LL, "field 'upgradeProgressLL'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.upgrade_progress_PB, "field 'progressBar'", ProgressBar.class);
    target.statusT = Utils.findRequiredViewAsType(source, R.id.upgrade_status_T, "field 'statusT'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upgrade_start_Btn, "method 'onViewClicked'");
    upgradeStartBtn = view;
    // Butter Knife's debouncing listener ignores a repeat click that arrives before the first one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.upgradeNoLL = null;
    target.currentVersionNameT = null;
    target.upgradeYesLL = null;
    target.newVersionNameT = null;
    target.newVersionSizeT = null;
    target.newVersionContentT = null;
    target.upgradeProgressLL = null;
    target.progressBar = null;
    target.statusT = null;

    // Removing the listener stops the button from holding a reference to the activity through the
    // anonymous class.
    upgradeStartBtn.setOnClickListener(null);
    upgradeStartBtn = null;
  }
}
