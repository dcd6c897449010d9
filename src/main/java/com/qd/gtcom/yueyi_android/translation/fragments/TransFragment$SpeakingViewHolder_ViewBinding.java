/*
 * Looks up the eight views of a speaking card in the card's root view and stores them in the
 * holder's fields. Each side, left and right, has a volume meter, a container, an image and a
 * text. unbind later clears the same eight fields.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.view.VolumeView;

/**
 * Assigns the speaking card's views (item_speaking) to TransFragment.SpeakingViewHolder.
 */
public class TransFragment$SpeakingViewHolder_ViewBinding implements Unbinder {
  private TransFragment.SpeakingViewHolder target;

  @UiThread
  public TransFragment$SpeakingViewHolder_ViewBinding(TransFragment.SpeakingViewHolder target, View source) {
    this.target = target;

    target.volLeft = Utils.findRequiredViewAsType(source, R.id.volLeft, "field 'volLeft'", VolumeView.class);
    target.flSpeakingLeft = Utils.findRequiredViewAsType(source, R.id.fl_speaking_left, "field 'flSpeakingLeft'", LinearLayout.class);
    target.ivSpeakingLeft = Utils.findRequiredViewAsType(source, R.id.iv_speaking_left, "field 'ivSpeakingLeft'", ImageView.class);
    target.tvSpeakingLeft = Utils.findRequiredViewAsType(source, R.id.tv_speaking_left, "field 'tvSpeakingLeft'", TextView.class);
    target.volRight = Utils.findRequiredViewAsType(source, R.id.volRight, "field 'volRight'", VolumeView.class);
    target.flSpeakingRight = Utils.findRequiredViewAsType(source, R.id.fl_speaking_right, "field 'flSpeakingRight'", LinearLayout.class);
    target.ivSpeakingRight = Utils.findRequiredViewAsType(source, R.id.iv_speaking_right, "field 'ivSpeakingRight'", ImageView.class);
    target.tvSpeakingRight = Utils.findRequiredViewAsType(source, R.id.tv_speaking_right, "field 'tvSpeakingRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of releasing an already released
    // holder again.
    TransFragment.SpeakingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.volLeft = null;
    target.flSpeakingLeft = null;
    target.ivSpeakingLeft = null;
    target.tvSpeakingLeft = null;
    target.volRight = null;
    target.flSpeakingRight = null;
    target.ivSpeakingRight = null;
    target.tvSpeakingRight = null;
  }
}
