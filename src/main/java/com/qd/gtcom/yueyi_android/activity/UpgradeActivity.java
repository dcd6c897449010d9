/*
 * Drives an over-the-air firmware upgrade of a Bluetooth device. jump passes version details and a
 * download url as extras. initEvent shows a "no update" panel when the url is empty; otherwise it
 * shows the new version and fetches its size. The start button sets filePath and downloads the
 * file into the external cache. On success it posts BusEvent 45. When BusEvent 46 arrives, onEvent
 * drops the SPP link, saves transport settings and calls startService. The service's messages
 * arrive in handleMessageFromService: GAIA_READY starts the upgrade from filePath + fileName, and
 * upgrade messages drive the progress bar, the confirmations and a result dialog that finishes the
 * activity.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.bluetooth.BluetoothUtils;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.utils.FileUtil;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.net.DownloadUtil;
import com.qd.gtcom.yueyi_android.view.TitleView;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeService;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeActivity extends BaseFragmentActivityBlue {


    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.upgrade_no_LL)
    LinearLayout upgradeNoLL;
    @BindView(R.id.upgrade_currentVersionName_T)
    TextView currentVersionNameT;
    @BindView(R.id.upgrade_yes_LL)
    LinearLayout upgradeYesLL;
    @BindView(R.id.upgrade_newVersionName_T)
    TextView newVersionNameT;
    @BindView(R.id.upgrade_newVersionSize_T)
    TextView newVersionSizeT;
    @BindView(R.id.upgrade_newVersionContent_T)
    TextView newVersionContentT;
    @BindView(R.id.upgrade_progress_LL)
    LinearLayout upgradeProgressLL;
    @BindView(R.id.upgrade_progress_PB)
    ProgressBar progressBar;
    @BindView(R.id.upgrade_status_T)
    TextView statusT;

    String tag = "UpgradeActivity";
    /**
     * Taken from the "url" extra. Null or empty selects the no-update panel.
     */
    String url = "";
    /**
     * Stays "" until the start button is pressed. A GAIA_READY arriving before that looks for
     * fileName alone.
     */
    String filePath = "";
    String fileName = "QCC512X_dfu_file.bin";


    /**
     * Highest download percentage logged so far. It starts at -1 so a first value of 0 is still
     * logged.
     */
    private int lastProgress = -1;
    /**
     * elapsedRealtime at the first STEP_START of an upgrade. 0 means not started; error and finish
     * reset it to 0.
     */
    private long mStartTime = 0;
    /**
     * When true, the prompt and BusEvent 45 after download are skipped, and Back stays enabled
     * during progress.
     */
    private boolean testOTAui = false;


    public static void jump(Context context, String title, String currentVersionName, String newVersionName, String url, String newVersionContent) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("currentVersionName", currentVersionName);
        intent.putExtra("newVersionName", newVersionName);
        intent.putExtra("url", url);
        intent.putExtra("newVersionContent", newVersionContent);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout._activity_upgrade;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the display on while this activity is visible, so the screen does not turn off
        // during a long download and transfer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleView.getIbtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title's back button works only while the progress panel is hidden, that is,
                // before the start button is pressed.
                if (upgradeProgressLL.getVisibility() != View.VISIBLE) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        // Paired with the unregister in onDestroy; onEvent receives nothing without it.
        EventBus.getDefault().register(this);

        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            upgradeYesLL.setVisibility(View.GONE);
            upgradeNoLL.setVisibility(View.VISIBLE);

            String currentVersionName = getIntent().getStringExtra("currentVersionName");
            currentVersionNameT.setText(getResources().getString(R.string.upgrade_versionname) + currentVersionName);
        } else {
            upgradeYesLL.setVisibility(View.VISIBLE);
            upgradeNoLL.setVisibility(View.GONE);

            String newVersionName = getIntent().getStringExtra("newVersionName");
            newVersionNameT.setText(getResources().getString(R.string.upgrade_versionname) + newVersionName);

            try {
                FileUtil.getUrlFileLength(url, new FileUtil.OnLengthReturn() {
                    @Override
                    public void onReturn(int length) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Bytes are converted to megabytes and rounded half-up to two
                                // places. Example: 1,234,567 bytes / 1024 / 1024 ≈ 1.1774, which
                                // rounds to 1.18 and shows "1.18M". 5,242,880 bytes gives 5.0,
                                // shown as "5.0M" because floatValue drops the trailing zero.
                                float len = (float) length / 1024 / 1024;
                                Logg.e("file.length=" + len);
                                float returnLen = new BigDecimal(len).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                newVersionSizeT.setText(returnLen + "M");
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        Logg.e(e);
                    }
                });
            } catch (Exception e) {
                Logg.e(e);
                e.printStackTrace();
            }
            String newVersionContent = getIntent().getStringExtra("newVersionContent");
            newVersionContentT.setText(newVersionContent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void downloadBinFile() {


        // The download target is the "ota0" path in the external cache. GAIA_READY later looks for
        // fileName inside that directory.
        DownloadUtil.get().download(url, getApplication().getExternalCacheDir() + "/ota0", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unless testOTAui is set, this shows an instruction and posts BusEvent
                        // 45. The matching BusEvent 46 is handled in onEvent.
                        if (!testOTAui) {
                            statusT.setText("请将当前连接的一侧耳机入盒");
                            new BusEvent(45).post();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only new highs are logged, so a repeated or lower percentage is not
                        // logged again. A negative value is never logged but still goes to
                        // setProgress.
                        if (progress >= 0) {
                            if (progress > lastProgress) {
                                lastProgress = progress;
                                Logg.e("download progress=" + progress);
                            }
                        }

                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                Logg.e("下载失败");
                // The failure dialog finishes the activity when closed.
                runOnUiThread(() -> showUpgradeResultAlert(false));
            }
        });
    }

    @OnClick(R.id.upgrade_start_Btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.upgrade_start_Btn:
                // filePath must be set before GAIA_READY arrives. The trailing slash is needed
                // because fileName is appended directly.
                filePath = getApplication().getExternalCacheDir() + "/ota0/";

                // Showing the progress panel also turns off both the title back button and the
                // Back key.
                upgradeYesLL.setVisibility(View.GONE);
                upgradeProgressLL.setVisibility(View.VISIBLE);

                downloadBinFile();
                break;
        }
    }

    /**
     * Handle a message received from the BLE service.
     *
     * @param msg Message Object.
     */
    @Override
    protected void handleMessageFromService(Message msg) {
        // Connection and bond state changes are only logged. Each of these cases expects msg.obj
        // to be an Integer, and any other type throws ClassCastException at the cast.
        switch (msg.what) {
            case UpgradeService.CONNECTION_STATE_HAS_CHANGED: {
                int newState = (int) msg.obj;
                String strState;

                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    strState = "CONNECTED";
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    strState = "CONNECTING";
                } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                    strState = "DISCONNECTING";
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    strState = "DISCONNECTED";
                } else {
                    strState = "UNKNOWN";
                }
                // This log line is written only when no service is bound or no upgrade is running.
                // The log after it is written every time.
                if (mService == null || !mService.isUpgrading()) {

                    Logg.e("UpgradeActivity", "Handle a message from BLE service: CONNECTION_STATE_HAS_CHANGED1: " + strState);
                }
                Logg.e("UpgradeActivity", "Handle a message from BLE service: CONNECTION_STATE_HAS_CHANGED2: " + strState);
                break;
            }

            case 1: { // DEVICE_BOND_STATE_HAS_CHANGED
                int newState = (int) msg.obj;
                String strState;

                if (newState == BluetoothDevice.BOND_BONDED) {
                    strState = "BONDED";
                } else if (newState == BluetoothDevice.BOND_BONDING) {
                    strState = "BONDING";
                } else {
                    strState = "BOND NONE";
                }

                if (mService == null || !mService.isUpgrading()) {

                    Logg.e("UpgradeActivity", "Handle a message from BLE service: DEVICE_BOND_STATE_HAS_CHANGED: " + strState);
                }

                Logg.e("Upgrade", "Handle a message from BLE service: DEVICE_BOND_STATE_HAS_CHANGED: " + strState);
                break;
            }

            case 2: { // GATT_SUPPORT
                Logg.e("UpgradeAcitivty", "Handle a message from BLE service: GATT_SUPPORT");
            }
            break;

            case 5: { // GATT_READY
                Logg.e("UpgradeAcitivty", "Handle a message from BLE service: GATT_READY");
            }
            break;

            // The upgrade starts only if the file exists. Otherwise the path is logged and nothing
            // else happens, leaving the progress panel up with no result dialog.
            case UpgradeService.GAIA_READY: {
                Logg.e("UpgradeAcitivty", "Handle a message from BLE service: GAIA_READY");

                Logg.e("UpgradeActivity", "filePath=" + filePath);
                File file = new File(filePath + fileName);
                //进行OTA升级
                if (file.exists()) {
                    mService.startUpgrade(file);
                } else {
                    Logg.e("OTA file not exist:" + filePath + fileName);
                }
            }
            break;

            case 3: {

            }
            break;

            case 6: {


            }
            break;

            // arg1 carries the upgrade message type and obj its payload; onReceiveUpgradeMessage
            // casts the payload per type.
            case UpgradeService.UPGRADE_MESSAGE: {
                onReceiveUpgradeMessage(msg.arg1, msg.obj);
            }
            break;

            default: {
                Logg.e("UpgradeAcitivty", "Handle a message from BLE service: UNKNOWN MESSAGE: " + msg.what);
            }
            break;
        }
    }

    /**
     * Enables upgrade handling and debug logs in the bound service as soon as it connects;
     * mService is assumed non-null here.
     */
    @Override
    protected void onServiceConnected() {
        mService.enableUpgrade(true);
        mService.enableDebugLogs(true);
        Logg.e("onServiceConnected");
    }

    @Override
    protected void onServiceDisconnected() {
        mService.enableUpgrade(false);
        mService.enableDebugLogs(true);
        Logg.e("onServiceDisconnected");
    }

    /**
     * A summary line is built for each known type and logged at the end, except for upload
     * progress, which logs its own value each time. Unknown types still get the generic prefix
     * logged.
     */
    private void onReceiveUpgradeMessage(final int upMsg, Object obj) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Handle a message from BLE service: ");
        stringBuilder.append("UPGRADE_MESSAGE, ");
        switch (upMsg) {

            case UpgradeService.UPGRADE_ERROR: {
                // Resetting to 0 lets the next STEP_START record a fresh time. The error object is
                // cast, but only the generic failure dialog is shown.
                mStartTime = 0;
                UpgradeError error = (UpgradeError) obj;
                Logg.e("UPGRADE_ERROR");
                stringBuilder.append("UPGRADE_ERROR");
                showUpgradeResultAlert(false);

                break;
            }
            case UpgradeService.UPGRADE_FINISHED: {
                mStartTime = 0;
                Logg.e("UPGRADE_FINISHED");
                stringBuilder.append("UPGRADE_FINISHED");

                showUpgradeResultAlert(true);
                break;
            }
            case UpgradeService.UPGRADE_REQUEST_CONFIRMATION: {
                int confirmationType = (int) obj;
                askForConfirmation(confirmationType);
                Logg.e("UPGRADE_REQUEST_CONFIRMATION");
                stringBuilder.append("UPGRADE_REQUEST_CONFIRMATION");

                break;
            }
            case UpgradeService.UPGRADE_STEP_HAS_CHANGED: {
                int step = (int) obj;

                // Only the first STEP_START sets the time. Later ones are ignored until an error
                // or finish resets mStartTime.
                if (step == UpgradeService.STEP_START && mStartTime == 0) {
                    mStartTime = SystemClock.elapsedRealtime();
                }

                stringBuilder.append("UPGRADE_STEP_HAS_CHANGED");

                break;
            }
            case UpgradeService.UPGRADE_UPLOAD_PROGRESS: {
                // obj must be a Double. The int cast truncates, so 42.9 sets the bar to 42.
                final double progress = (double) obj;
                Logg.e("UPGRADE_UPLOAD_PROGRESS:" + progress);
                stringBuilder.append("UPGRADE_UPLOAD_PROGRESS");

                progressBar.setProgress((int) progress);
                break;
            }
        }
        if (upMsg != UpgradeService.UPGRADE_UPLOAD_PROGRESS) {
            Logg.e(stringBuilder.toString());
        }

    }

    /**
     * COMMIT, TRANSFER_COMPLETE and type 3 are confirmed with true at once. Types 4 and 5 ask the
     * user through a dialog. Any other type gets no reply.
     */
    private void askForConfirmation(int confirmationType) {
        switch (confirmationType) {
            case UpgradeService.CONFIRMATION_COMMIT:
                Logg.e(tag, "UpgradeManager.ConfirmationType.COMMIT");
                mService.sendConfirmation(confirmationType, true);
                break;

            case UpgradeService.CONFIRMATION_TRANSFER_COMPLETE:
                Logg.e(tag, "TRANSFER_COMPLETE");
                mService.sendConfirmation(confirmationType, true);
                break;

            case 3:
                mService.sendConfirmation(confirmationType, true);
                break;

            case 4:
                displayConfirmationDialog(
                        confirmationType,
                        R.string.alert_upgrade_sync_id_different_title,
                        R.string.alert_upgrade_sync_id_different_message);
                break;

            case 5:
                displayConfirmationDialog(
                        confirmationType,
                        R.string.alert_upgrade_low_battery_title,
                        R.string.alert_upgrade_low_battery_message);
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: CONTINUE sends true for this
     * confirmation type and ABORT sends false.
     */
    private void displayConfirmationDialog(final int confirmation, final int title, final int message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(
                        "CONTINUE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mService.sendConfirmation(confirmation, true);
                            }
                        })
                .setNegativeButton(
                        "ABORT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mService.sendConfirmation(confirmation, false);
                            }
                        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * The result dialog cannot be dismissed by Back or an outside touch. Its dismiss listener
     * finishes the activity, and so does the OK handler, so either path closes the screen.
     */
    private void showUpgradeResultAlert(boolean success) {
        View view = LayoutInflater.from(UpgradeActivity.this).inflate(R.layout.alert_upgrade_result, null);
        android.app.AlertDialog upgradeResultDialog = new android.app.AlertDialog.Builder(UpgradeActivity.this)
                .setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .create();
        // Replaces the dialog window's default background so only the inflated layout is visible.
        upgradeResultDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        upgradeResultDialog.setCancelable(false);
        upgradeResultDialog.setCanceledOnTouchOutside(false);

        upgradeResultDialog.show();

        ImageView icon = view.findViewById(R.id.upgradeResult_Img);
        icon.setImageResource(success ? R.drawable.upgrade_success : R.drawable.upgrade_fail);

        TextView title = view.findViewById(R.id.upgradeResult_title_T);
        title.setText(getResources().getString(success ? R.string.upgrade_success_title : R.string.upgrade_fail_title));

        TextView content = view.findViewById(R.id.upgradeResult_content_T);
        content.setText(getResources().getString(success ? R.string.upgrade_success_content : R.string.upgrade_fail_content));

        View ok = view.findViewById(R.id.upgradeResult_ok_T);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeResultDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Delivered on the main thread, and only event 46 is handled. Handling it sets the upgrading
     * status, drops the SPP link, and pauses this thread for 2000 ms. startService comes after
     * that pause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        switch (event.event) {
            case 46:
                statusT.setText(getResources().getString(R.string.upgrade_upgrading));

                disconnect();

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);

                // Binding the upgrade service leads to onServiceConnected and then the messages
                // handled in handleMessageFromService.
                startService();

                break;
        }
    }

    /**
     * The SPP read, write and connection are stopped in that order. The transport type and device
     * address are then saved under the "GaiaControlPreferences" keys. The address is read after
     * disconnectSPP, so getConnectedJovetransDevice must still return the device at that point.
     */
    private void disconnect() {
        BluetoothUtils.stopReadSPP();
        BluetoothUtils.stopWriteSPP();
        BluetoothUtils.disconnectSPP();

        SharedPreferences sharedPref = getSharedPreferences("GaiaControlPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("Transport type", 1);
        editor.putString("Device Bluetooth address", BluetoothUtils.getConnectedJovetransDevice().getAddress());
        // apply writes to disk in the background, but the new values are visible at once to any
        // reader of the same preferences file in this process.
        editor.apply();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the progress panel is shown unless testOTAui is set; in every
        // other state it behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (upgradeProgressLL.getVisibility() == View.VISIBLE) {
                if (!testOTAui) return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
