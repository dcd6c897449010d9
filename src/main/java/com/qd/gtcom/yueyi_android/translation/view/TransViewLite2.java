package com.qd.gtcom.yueyi_android.translation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.view.VolumeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lite phone mode (mode 3): the latest utterance and its translation in large text, a tip line,
 * and the volume meter while listening. The conversation is still kept for export.
 */
public class TransViewLite2 extends TransView {
    private final TextView tvTips, tvSource, tvTarget;
    private final VolumeView volume;

    public TransViewLite2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_trans_lite2, this, true);
        tvTips = findViewById(R.id.tv_lite2_tips);
        tvSource = findViewById(R.id.tv_lite2_source);
        tvTarget = findViewById(R.id.tv_lite2_target);
        volume = findViewById(R.id.vol_lite2);
        volume.setColor(0xFF00B85A);
        onStopClicked();
    }

    public void showTips(String tips, boolean showForce) {
        tvTips.setText(tips);
        tvTips.setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        if (event.event == 91) {
            volume.setVolume((Double) event.obj);
        }
    }

    /** Listening: the meter shows instead of the tip. */
    @Override
    public void onPlayClicked() {
        tvTips.setVisibility(GONE);
        volume.setVisibility(VISIBLE);
    }

    /** Idle: no meter, the default tip. */
    @Override
    public void onStopClicked() {
        volume.setVolume(0);
        volume.setVisibility(INVISIBLE);
        tvTips.setText(R.string.trans_lite2_tips);
        tvTips.setVisibility(VISIBLE);
    }

    /** Shows the newest left or right message. */
    @Override
    public void updateList() {
        TranslationMessage latest = null;
        synchronized (messageList) {
            for (int i = messageList.size() - 1; i >= 0 && latest == null; i--) {
                int type = messageList.get(i).type;
                if (type == 1 || type == 2) latest = messageList.get(i);
            }
        }
        tvSource.setText(latest == null ? "" : latest.sourceText);
        tvTarget.setText(latest == null ? "" : latest.targetText);
    }
}
