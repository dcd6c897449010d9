package com.qd.gtcom.yueyi_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;

/**
 * Both earphones' battery levels. A level above 100 means not reported yet and shows as "--".
 */
public class BatteryFragment extends DialogFragment {
    private int left, right;
    private TextView tvLeft, tvRight;
    private ProgressBar pbLeft, pbRight;

    public static BatteryFragment newInstance(int left, int right) {
        BatteryFragment fragment = new BatteryFragment();
        Bundle args = new Bundle();
        args.putInt("left", left);
        args.putInt("right", right);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        left = getArguments().getInt("left");
        right = getArguments().getInt("right");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        tvLeft = view.findViewById(R.id.tv_battery_left);
        tvRight = view.findViewById(R.id.tv_battery_right);
        pbLeft = view.findViewById(R.id.pb_battery_left);
        pbRight = view.findViewById(R.id.pb_battery_right);
        view.findViewById(R.id.tv_battery_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show(tvLeft, pbLeft, R.string.battery_left, left);
        show(tvRight, pbRight, R.string.battery_right, right);
        return view;
    }

    public void setLeft(int left) {
        this.left = left;
        if (tvLeft != null) show(tvLeft, pbLeft, R.string.battery_left, left);
    }

    public void setRight(int right) {
        this.right = right;
        if (tvRight != null) show(tvRight, pbRight, R.string.battery_right, right);
    }

    private void show(TextView tv, ProgressBar pb, int formatId, int battery) {
        String level = battery > 100 ? getString(R.string.battery_unknown) : battery + "%";
        tv.setText(getString(formatId, level));
        pb.setProgress(battery > 100 ? 0 : battery);
    }
}
