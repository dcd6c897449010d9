/*
 * Chooses the translation fragment once, when the screen is built, from the first bonded Mix or
 * Lite device. That fragment gets the first chance to handle back presses. Every onStop posts
 * event 100.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.bluetooth.BluetoothDevice;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.bluetooth.BluetoothUtils;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragment;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragmentLite;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragmentMix;

/**
 * Shows the translation screen for the connected earphone: Mix (type 1), Lite (type 2), or the
 * phone mode (type 3) when there is none.
 */
public class MainActivity extends BaseActivity {
    TransFragment fragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // With the extra setAnim set to true, the screen fades in instead of using the default
        // transition.
        if (getIntent().getBooleanExtra("setAnim", false)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        BluetoothDevice device = BluetoothUtils.getConnectedJovetransDevice();
        if (device != null && device.getName().contains("Mix")) {
            fragment = new TransFragmentMix();
            fragment.earphoneType = 1;
        } else {
            fragment = new TransFragmentLite();
            // Phone mode (3) also uses the Lite fragment; for example, with no bonded device you
            // get Lite with type 3.
            fragment.earphoneType = device != null && device.getName().contains("Lite") ? 2 : 3;
        }
        // True whenever a Mix or Lite device is bonded, even if it is not connected at the moment.
        fragment.setFromScan(device != null);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment).commit();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has consumed the press; otherwise the activity handles
        // back as usual.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The translation screen saves its conversation and last side on 100.
        new BusEvent(100).post();
    }
}
