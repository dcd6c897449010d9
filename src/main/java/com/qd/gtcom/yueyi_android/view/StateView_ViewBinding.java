/*
 * Connects a StateView to its inflated layout. The constructor finds each text view by id, stores
 * it in the view's fields, and adds click listeners to the two SCO labels that forward to
 * onViewClicked. unbind reverses all of this and clears the target first, so it can run only once.
 */
package com.qd.gtcom.yueyi_android.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;

public class StateView_ViewBinding implements Unbinder {
  private StateView target;

  /**
   * Kept so unbind can remove the listener from the open-SCO label. The next field does the same
   * for the close label.
   */
  private View view2131165579;

  private View view2131165557;

  @UiThread
  public StateView_ViewBinding(StateView target) {
    // Uses the view itself as the root for finding its child views.
    this(target, target);
  }

  @UiThread
  public StateView_ViewBinding(final StateView target, View source) {
    this.target = target;

    View view;
    target.tvSco = Utils.findRequiredViewAsType(source, R.id.tv_sco, "field 'tvSco'", TextView.class);
    target.tvTranslate = Utils.findRequiredViewAsType(source, R.id.tv_translate, "field 'tvTranslate'", TextView.class);
    target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'tvNetwork'", TextView.class);
    target.tvVol = Utils.findRequiredViewAsType(source, R.id.tv_vol, "field 'tvVol'", TextView.class);
    target.tvRandom = Utils.findRequiredViewAsType(source, R.id.tv_random, "field 'tvRandom'", TextView.class);
    // Fetched as a plain View first because the same object also gets a listener. A missing id
    // makes the lookup throw with the quoted description.
    view = Utils.findRequiredView(source, R.id.tv_open_sco, "field 'tvOpenSco' and method 'onViewClicked'");
    target.tvOpenSco = Utils.castView(view, R.id.tv_open_sco, "field 'tvOpenSco'", TextView.class);
    view2131165579 = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close_sco, "field 'tvCloseSco' and method 'onViewClicked'");
    target.tvCloseSco = Utils.castView(view, R.id.tv_close_sco, "field 'tvCloseSco'", TextView.class);
    view2131165557 = view;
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
    StateView target = this.target;
    // A second call finds target already null and fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSco = null;
    target.tvTranslate = null;
    target.tvNetwork = null;
    target.tvVol = null;
    target.tvRandom = null;
    target.tvOpenSco = null;
    target.tvCloseSco = null;

    view2131165579.setOnClickListener(null);
    view2131165579 = null;
    view2131165557.setOnClickListener(null);
    view2131165557 = null;
  }
}
