/*
 * Finds TransFragment's views in the fragment's root view and assigns them to its fields, wiring
 * click handlers to four of them. The views are the header buttons, network error row, sliding
 * panel, play button, title bar, language selector, state view and ripple view. The four clickable
 * views are also kept here, because unbind has to reach them after the fragment's fields are
 * nulled in order to remove their listeners.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.translation.view.LanguageSelectView;
import com.qd.gtcom.yueyi_android.view.MySlidingUpPanelView;
import com.qd.gtcom.yueyi_android.view.RippleClickView;
import com.qd.gtcom.yueyi_android.view.StateView;

/**
 * Assigns TransFragment's views; the three header views share the onViewClicked listener.
 */
public class TransFragment_ViewBinding implements Unbinder {
  private TransFragment target;

  /**
   * Held only so unbind can detach the click listeners, since the fragment's own fields are
   * already gone by then.
   */
  private View viewVideo, viewUc, viewBattery, viewPlay;

  @UiThread
  public TransFragment_ViewBinding(final TransFragment target, View source) {
    this.target = target;

    View view;
    // The single listener passes the clicked view to onViewClicked, which is how video, uc and
    // battery clicks are told apart; DebouncingOnClickListener drops a click that arrives right
    // after another.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // findRequiredView comes first and castView after, because the untyped view is also needed to
    // attach the listener. Either step throws, naming the field and method, when the id is missing
    // or the class does not match.
    view = Utils.findRequiredView(source, R.id.ibtn_video, "field 'ibtnVideo' and method 'onViewClicked'");
    target.ibtnVideo = Utils.castView(view, R.id.ibtn_video, "field 'ibtnVideo'", ImageButton.class);
    viewVideo = view;
    view.setOnClickListener(onViewClicked);
    view = Utils.findRequiredView(source, R.id.ibtn_uc, "field 'ibtnUc' and method 'onViewClicked'");
    target.ibtnUc = Utils.castView(view, R.id.ibtn_uc, "field 'ibtnUc'", ImageButton.class);
    viewUc = view;
    view.setOnClickListener(onViewClicked);
    // coverView stays a plain View, so no cast is done.
    target.coverView = Utils.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.tvNetError = Utils.findRequiredViewAsType(source, R.id.tv_netError, "field 'tvNetError'", TextView.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_netError, "field 'llNetError'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_battery, "field 'imgBattery' and method 'onViewClicked'");
    target.imgBattery = Utils.castView(view, R.id.img_battery, "field 'imgBattery'", ImageView.class);
    viewBattery = view;
    view.setOnClickListener(onViewClicked);
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", MySlidingUpPanelView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlayButtonClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    viewPlay = view;
    // The play button gets its own listener, which calls onPlayButtonClicked without passing the
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayButtonClicked();
      }
    });
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.languageSelectView = Utils.findRequiredViewAsType(source, R.id.languageSelectView, "field 'languageSelectView'", LanguageSelectView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StateView.class);
    target.rippleClickView = Utils.findRequiredViewAsType(source, R.id.rippleClickView, "field 'rippleClickView'", RippleClickView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes any later unbind throw instead of touching the released views.
    TransFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibtnVideo = null;
    target.ibtnUc = null;
    target.coverView = null;
    target.tvNetError = null;
    target.llNetError = null;
    target.imgBattery = null;
    target.slidingLayout = null;
    target.ivPlay = null;
    target.flTitle = null;
    target.languageSelectView = null;
    target.stateView = null;
    target.rippleClickView = null;

    // The listeners capture the fragment, so removing them stops the views from holding on to it.
    viewVideo.setOnClickListener(null);
    viewVideo = null;
    viewUc.setOnClickListener(null);
    viewUc = null;
    viewBattery.setOnClickListener(null);
    viewBattery = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
  }
}
