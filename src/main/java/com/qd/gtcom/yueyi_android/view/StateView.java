/*
 * Shows a status panel: it inflates its own child layout, binds its text views, and fills them
 * from a TranslatePresenter passed in through setPresenter. updateState reads the SCO, left/right
 * translation and network flags from the presenter when called. Volume readings arrive separately
 * as bus events handled on the main thread. The two SCO labels act as buttons that call the
 * presenter's Bluetooth model.
 */
package com.qd.gtcom.yueyi_android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StateView extends LinearLayout {
    @BindView(R.id.tv_sco)
    TextView tvSco;
    @BindView(R.id.tv_translate)
    TextView tvTranslate;
    @BindView(R.id.tv_close_sco)
    TextView tvCloseSco;
    @BindView(R.id.tv_open_sco)
    TextView tvOpenSco;
    @BindView(R.id.tv_network)
    TextView tvNetwork;
    @BindView(R.id.tv_vol)
    TextView tvVol;
    @BindView(R.id.tv_random)
    TextView tvRandom;

    /**
     * Stays null until setPresenter is called, and updateState does nothing until then.
     */
    private TranslatePresenter presenter;

    public void setPresenter(TranslatePresenter presenter) {
        this.presenter = presenter;
    }

    public StateView(Context context) {
        super(context);
        initView(context);
    }

    public StateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        // Inflating with a null root leaves the child detached, so addView attaches it with
        // default LinearLayout params. Binding against the child then finds the text views inside
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_state, null);
        this.addView(view);
        ButterKnife.bind(this, view);
    }


    public void updateState() {
        if (presenter == null) {
            return;
        }

        tvSco.setText(presenter.scoOn ? "SCO:ON" : "SCO:OFF");

        String nativeTx = presenter.nativeModel.isInTranslation() ? "左翻译:ON" : "左翻译:OFF";
        String targetTx = presenter.targetModel.isInTranslation() ? "右翻译:ON" : "右翻译:OFF";

        tvTranslate.setText(nativeTx + "\n" + targetTx);

        tvNetwork.setText(presenter.networkOn ? "网络:ON" : "网络:OFF");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // 91: volume update event
        if (event.event == 91) {
            // The %.2f pattern needs a floating-point obj, so 0.5 is shown as 音量:0.50.
            tvVol.setText(String.format("音量:%.2f", event.obj));

            // Keeps only the digits after the ninth, so 1234567890123 becomes 0123. The label
            // changes with each reading, which shows that a new event has arrived.
            String time=String.valueOf(System.currentTimeMillis()).substring(9);
            tvRandom.setText("Index："+time);
        }
    }

    @OnClick({R.id.tv_open_sco, R.id.tv_close_sco})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_open_sco:
                presenter.bluetoothModel.testSCO();
                break;
            case R.id.tv_close_sco:
                presenter.bluetoothModel.closeSCO();
                break;
        }
    }
}
