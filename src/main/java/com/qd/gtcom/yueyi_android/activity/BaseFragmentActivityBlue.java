package com.qd.gtcom.yueyi_android.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualcomm.qti.libraries.vmupgrade.UpgradeService;

/**
 * Base of the screens that talk to the earphone through the firmware-upload service.
 * startService() creates the service and connects it; its messages reach
 * handleMessageFromService on the main thread.
 */
public abstract class BaseFragmentActivityBlue extends BaseActivity {

    protected UpgradeService mService;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mService != null) {
                handleMessageFromService(msg);
            }
        }
    };

    protected void startService() {
        if (mService != null) {
            return;
        }
        mService = new UpgradeService(this, mHandler);
        onServiceConnected();
        mService.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mService != null) {
            onServiceDisconnected();
            mService.disconnect();
            mService = null;
        }
    }

    protected abstract void onServiceConnected();

    protected abstract void onServiceDisconnected();

    protected abstract void handleMessageFromService(Message msg);
}
