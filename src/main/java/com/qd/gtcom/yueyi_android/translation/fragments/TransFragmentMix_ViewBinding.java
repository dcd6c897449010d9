/*
 * Connects TransFragmentMix's view fields to views found by id in source, after the base binding
 * has bound the inherited ones. Clicks on the three test labels are routed to onTestButtonClicked.
 * The clicked views are kept in fields so unbind can detach their listeners. unbind then nulls the
 * fragment's fields before running the base unbind. The break label gets only a click handler,
 * with no field.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;

public class TransFragmentMix_ViewBinding extends TransFragment_ViewBinding {
    private TransFragmentMix target;

    private View viewTestLeft;
    private View viewTestRight;
    private View viewTestBreak;

    @UiThread
    public TransFragmentMix_ViewBinding(final TransFragmentMix target, View source) {
        super(target, source);

        this.target = target;

        // The findRequired calls throw if the id is absent or the view has the wrong type, naming
        // the field in the message.
        target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
        target.llTest = Utils.findRequiredViewAsType(source, R.id.ll_test, "field 'llTest'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_test_left, "field 'tvTestLeft' and method 'onTestButtonClicked'");
        target.tvTestLeft = Utils.castView(view, R.id.tv_test_left, "field 'tvTestLeft'", TextView.class);
        viewTestLeft = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself,
        // so a quick double tap triggers only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_test_right, "field 'tvTestRight' and method 'onTestButtonClicked'");
        target.tvTestRight = Utils.castView(view, R.id.tv_test_right, "field 'tvTestRight'", TextView.class);
        viewTestRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestButtonClicked(p0);
            }
        });
        target.imgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'imgTitle'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_test_break, "method 'onTestButtonClicked'");
        viewTestBreak = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestButtonClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TransFragmentMix target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMessage = null;
        target.llTest = null;
        target.tvTestLeft = null;
        target.tvTestRight = null;
        target.imgTitle = null;

        // Listeners are removed so the views stop holding the fragment after unbind.
        viewTestLeft.setOnClickListener(null);
        viewTestLeft = null;
        viewTestRight.setOnClickListener(null);
        viewTestRight = null;
        viewTestBreak.setOnClickListener(null);
        viewTestBreak = null;

        super.unbind();
    }
}
