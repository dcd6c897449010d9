/*
 * Inflates popup_trans into a focusable popup with clear, export and exit rows that share one
 * click handler. A tap dismisses the popup and passes the tapped row's view id to the listener,
 * which tells the rows apart by that id. setShowExitButton shows or hides the exit row.
 */
package com.qd.gtcom.yueyi_android.translation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qd.gtcom.yueyi_android.R;

/**
 * The translation screen's menu: clear, export and (phone mode only) exit.
 */
public class TransPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemClickedListener {
        void onItemClicked(int itemResId);
    }

    private final OnItemClickedListener listener;
    private final View llExit;

    public TransPopupWindow(Activity activity, OnItemClickedListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_trans, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        View root = getContentView();
        root.findViewById(R.id.ll_clear).setOnClickListener(this);
        root.findViewById(R.id.ll_export).setOnClickListener(this);
        llExit = root.findViewById(R.id.ll_exit);
        llExit.setOnClickListener(this);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setShowExitButton(boolean show) {
        llExit.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void show(View anchor) {
        // Opens below the anchor, aligned to its end edge.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        listener.onItemClicked(v.getId());
    }
}
