/*
 * The main screen holds use of the app until the user has consented to privacy, tracks whether the
 * USB camera is attached, and opens the preview, gallery and settings screens. In onCreate, a
 * duplicate start from the launcher is finished, UsbLinkManager gets this activity as its camera
 * listener, and while "key_privacy" is unset only the privacy dialog is shown. After consent, an
 * attach intent, the check in onResume or the dialog's positive button passes the device to
 * UsbLinkManager. Its onCameraReady callback hands the connection to App, sets flagAttached and
 * opens the preview once, and a detach broadcast clears the flag again.
 */
package com.dratavel.yt003.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dratavel.UsbLinkManager;
import com.dratavel.yt003.App;
import com.dratavel.yt003.DefltPerInterceptor;
import com.dratavel.yt003.PreviewLastAction;
import com.dratavel.yt003.R;
import com.dratavel.yt003.UsbStatusChecker;
import com.dratavel.yt003.UsbStatusResult;
import com.dratavel.yt003.databinding.ActivityMainBinding;
import com.dratavel.yt003.utils.PermissionUtil;
import com.dratavel.yt003.widgets.PrivacyDialog;

import java.util.List;

/**
 * Serves as both the privacy dialog's callback and the UsbLinkManager camera listener, so consent
 * and camera readiness both land here.
 */
public class MainActivity extends AppCompatActivity implements
        PrivacyDialog.Callback, UsbLinkManager.CameraInterface {

    private static final String TAG = "MainActivity";

    private ActivityMainBinding binding;
    /**
     * Only onCameraReady sets this to true, and only a detach broadcast sets it back to false; it
     * gates the shutter and stops the preview from opening twice.
     */
    private boolean flagAttached;
    private PrivacyDialog privacyDialog;

    /**
     * Guards both directions, because regReceiver can be reached from onCreate and from
     * onClickPositiveBtn, and unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: 广播: " + action);
            // The filter also carries the attach action, but attach broadcasts are only logged
            // here; attach is handled by the launch intent, onResume and the consent callback.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equalsIgnoreCase(action)) {
                handleUsbDetached(intent);
            }
        }
    };
    private App app;
    private View popupView;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        // The splash screen library requires this call before super.onCreate.
        SplashScreen.installSplashScreen(this);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .transparentBar()
                .init();

        binding = ActivityMainBinding.inflate(getLayoutInflater());

        // Started again from the launcher while the task already exists: drop this instance
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Content is set only after the duplicate check, so a finished duplicate never shows its
        // layout.
        setContentView(binding.getRoot());

        // app is assigned only past the duplicate check, and onDestroy relies on that to recognise
        // a dropped instance.
        app = (App) getApplication();

        // This replaces any listener already held by the singleton, so the newest main screen
        // receives the camera callbacks.
        UsbLinkManager.INSTANCE.setCameraListener(this);

        initPopupView();

        binding.ivShot.setOnClickListener(v -> {
            // Taps are ignored until the camera has reported that it is ready.
            if (!flagAttached) return;
            PreviewActivity.actionStart(this);
        });
        binding.ivGallery.setOnClickListener(v -> {
            // The request runs when permissions are already granted or when no denial has been
            // recorded; only after a recorded denial with permissions missing does it send the
            // user to settings instead.
            if (checkPermission() || !readPermissionDenied()) {
                initPermissions(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Log.d(TAG, "onGranted: " + permissions + " allGranted: " + allGranted);
                        popupView.setVisibility(View.GONE);
                        CollectionsActivity.actionStart(MainActivity.this, PreviewLastAction.TAKE_PHOTO);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Log.d(TAG, "onDenied: " + permissions + " doNotAskAgain: " + doNotAskAgain);
                        popupView.setVisibility(View.GONE);
                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                        // Recording the denial makes the next tap show the settings dialog rather
                        // than ask again.
                        savePermissionDenied();
                    }
                });
            } else {
                showPerDeniedDialog();
            }
        });
        binding.ivSetting.setOnClickListener(v -> SettingActivity.actionStart(this));

        // Without consent, the early return skips receiver registration and all USB handling; the
        // tag lookup stops a second dialog from appearing when a restored fragment already exists.
        if (!SPUtils.getInstance().getBoolean("key_privacy")) {
            Log.d(TAG, "onCreate: " + privacyDialog);
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("privacy") == null) {
                privacyDialog = new PrivacyDialog();
                privacyDialog.show(fragmentManager, "privacy");
            }
            return;
        }
        regReceiver();
        String action = getIntent().getAction();
        Log.d(TAG, "onCreate: " + action);
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equalsIgnoreCase(action)) {
            if (SPUtils.getInstance().getBoolean("key_privacy")) {
                handleUsbAttached(getIntent());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegReceiver();
        // A dropped duplicate (app never set) leaves the live main screen's listener in place.
        if (app != null) UsbLinkManager.INSTANCE.setCameraListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: 协议已同意: " + SPUtils.getInstance().getBoolean("key_privacy"));
        if (!SPUtils.getInstance().getBoolean("key_privacy")) return;

        // After a language switch recreates the screen, the USB check is skipped once and the flag
        // is reset so that later resumes check again.
        if (App.isLanguageSwitching()) {
            App.setLanguageSwitching(false);
            return;
        }
        // Looks for the one device matched by these two numeric ids, so a camera already plugged
        // in is picked up without a broadcast.
        UsbStatusResult result = new UsbStatusChecker(this).isUsbDeviceConnected(13468, 8976);
        Log.d(TAG, "onResume: check: " + result.isConnected());
        if (result.isConnected()) {
            handleUsbAttached(result.getUsbDevice());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving this screen exits the whole app rather than only this activity.
        AppUtils.exitApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        LanguageUtils.attachBaseContext(newBase);
    }

    /**
     * Changes only the views; callers keep flagAttached in step.
     */
    public void uiChange(boolean on) {
        Log.d(TAG, "uiChange: " + on + " locale: " + LanguageUtils.getAppliedLanguage());
        if (on) {
            binding.tvDeviceState.setText(StringUtils.getString(R.string.device_attached));
            binding.ivDeviceState.setImageResource(R.mipmap.ic_main_device_connected);
            binding.ivShot.setImageResource(R.mipmap.ic_main_shutter_enabled);
        } else {
            binding.tvDeviceState.setText(StringUtils.getString(R.string.device_detached));
            binding.ivDeviceState.setImageResource(R.mipmap.ic_main_device_disconnected);
            binding.ivShot.setImageResource(R.mipmap.ic_main_shutter_disabled);
        }
    }

    public void showMessage(String s) {
        Log.d(TAG, "showMessage: " + s);
    }

    private void regReceiver() {
        if (receiverRegistered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    private void unRegReceiver() {
        if (!receiverRegistered) return;
        unregisterReceiver(receiver);
        receiverRegistered = false;
    }

    private void handleUsbAttached(UsbDevice usbDevice) {
        UsbLinkManager.INSTANCE.initializeCamera(usbDevice);
    }

    private void handleUsbAttached(Intent intent) {
        Log.d(TAG, "handleUsbAttached:  接收到" + UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // Closes every other activity so the main screen is left alone before the camera starts.
        ActivityUtils.finishOtherActivities(MainActivity.class, true);
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        UsbLinkManager.INSTANCE.initializeCamera(usbDevice);
    }

    private void handleUsbDetached(Intent intent) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // A broadcast that carries no device leaves both the UI and the flag unchanged.
        if (usbDevice != null) {
            uiChange(false);
            flagAttached = false;
        }
    }

    @Override
    public void onClickPositiveBtn(DialogFragment dialog) {
        dialog.dismiss();
        // Consent is stored first, so that later onCreate and onResume calls take the consented
        // path; then the same connected-device check as in onResume runs.
        SPUtils.getInstance().put("key_privacy", true);
        regReceiver();
        UsbStatusResult result = new UsbStatusChecker(this).isUsbDeviceConnected(13468, 8976);
        Log.d(TAG, "onClickPositiveBtn: check: " + result.isConnected());
        if (result.isConnected()) {
            handleUsbAttached(result.getUsbDevice());
        }
    }

    @Override
    public void onClickNegativeBtn(DialogFragment dialog) {
        dialog.dismiss();
        // Declining the privacy terms ends the app.
        AppUtils.exitApp();
    }

    private void initPermissions(OnPermissionCallback callback) {
        XXPermissions.with(this)
                .permission(PermissionUtil.permissions)
                .interceptor(new DefltPerInterceptor(popupView))
                .request(callback);
    }

    private boolean checkPermission() {
        return XXPermissions.isGranted(this, PermissionUtil.permissions);
    }

    private void showPerDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.permission_read_write_required))
                .setPositiveButton(getString(R.string.go_to), (di, which) -> {
                    PermissionUtils.launchAppDetailsSettings();
                    di.dismiss();

                })
                .setNegativeButton(getString(R.string.dialog_delete_neg_btn_text), (di, which) -> {
                    di.dismiss();
                })
                .show();
    }

    private void savePermissionDenied() {
        SPUtils.getInstance().put("key_per_denied", true);
    }

    private boolean readPermissionDenied() {
        return SPUtils.getInstance().getBoolean("key_per_denied");
    }

    @Override
    public void onCameraReady(UsbDeviceConnection usbDeviceConnection, UsbEndpoint inEndpoint) {
        Log.d(TAG, "onCameraReady: ");

        String path = "" + getExternalCacheDir();
        // The app thread is initialised on every ready callback, before the flagAttached check, so
        // a repeated ready still passes the new connection on.
        app.initMThread(usbDeviceConnection, inEndpoint, path);

        if (flagAttached) return;
        flagAttached = true;
        uiChange(true);
        PreviewActivity.actionStart(this);
        // Zero animations make the preview appear at once over the main screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onError(String message) {
        Log.d(TAG, "onError: " + message);
    }

    private void initPopupView() {
        popupView = LayoutInflater.from(this)
                .inflate(R.layout.view_popup_banner, null);
        // Reads the system status_bar_height dimen; if it is not found, the height stays 0 and the
        // banner sits at the very top.
        int statusBarHeightId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (statusBarHeightId > 0) {
            statusBarHeight = getResources()
                    .getDimensionPixelSize(statusBarHeightId);
        }
        ViewGroup rootView = findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = statusBarHeight;
        params.leftMargin = SizeUtils.dp2px(12);
        params.rightMargin = SizeUtils.dp2px(12);
        params.height = SizeUtils.dp2px(100);
        // The banner is added over the activity's content root and stays hidden until the
        // permission interceptor shows it.
        rootView.addView(popupView, params);
        popupView.setVisibility(View.GONE);
    }

}
