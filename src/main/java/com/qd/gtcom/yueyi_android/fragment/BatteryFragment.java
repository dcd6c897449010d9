/*
 * Dialog showing the left and right earphone battery levels. newInstance stores both levels in the
 * arguments, and onCreateView finds the two text views and shows the stored values. setLeft and
 * setRight can update the text later while the view exists, and OK dismisses the dialog.
 */
package com.qd.gtcom.yueyi_android.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;

/**
 * Both earphones' battery levels; above 100 means not reported yet.
 */
public class BatteryFragment extends DialogFragment {
    /**
     * These are null until onCreateView runs, and show skips the update while they are.
     */
    private TextView tvLeft, tvRight;

    public static BatteryFragment newInstance(int left, int right) {
        BatteryFragment fragment = new BatteryFragment();
        Bundle args = new Bundle();
        args.putInt("left", left);
        args.putInt("right", right);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        tvLeft = view.findViewById(R.id.tv_battery_left);
        tvRight = view.findViewById(R.id.tv_battery_right);
        view.findViewById(R.id.tv_battery_ok).setOnClickListener(v -> dismiss());
        setLeft(getArguments().getInt("left"));
        setRight(getArguments().getInt("right"));
        return view;
    }

    public void setLeft(int left) {
        show(tvLeft, R.string.battery_left, left);
    }

    public void setRight(int right) {
        show(tvRight, R.string.battery_right, right);
    }

    /**
     * Fills formatId with either the unknown text or the level plus a percent sign. For example,
     * 85 gives "85%" and 255 gives the unknown text, while 100 itself still shows "100%".
     */
    private void show(TextView tv, int formatId, int battery) {
        if (tv != null) tv.setText(getString(formatId, battery > 100 ? getString(R.string.battery_unknown) : battery + "%"));
    }
}
