/*
 * Attaches WapActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor searches the window's whole decor view. Each lookup throws if the id is
 * missing or the view has the wrong type, and the message names the field. unbind may run only
 * once; a second call throws IllegalStateException.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.view.TitleView;

public class WapActivity_ViewBinding implements Unbinder {
  private WapActivity target;

  @UiThread
  public WapActivity_ViewBinding(WapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WapActivity_ViewBinding(WapActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.wapRL = Utils.findRequiredViewAsType(source, R.id.wap_RL, "field 'wapRL'", RelativeLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // netErrorV is a plain View, so no type check is made.
    target.netErrorV = Utils.findRequiredView(source, R.id.netError, "field 'netErrorV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.webView = null;
    target.wapRL = null;
    target.titleView = null;
    target.progressBar = null;
    target.netErrorV = null;
  }
}
