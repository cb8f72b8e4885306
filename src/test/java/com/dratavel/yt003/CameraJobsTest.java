package com.dratavel.yt003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dratavel.yt003.event.UDAttachedEvent;
import com.dratavel.yt003.event.UDDetachedEvent;
import com.dratavel.yt003.event.UsbPermissionResultEvent;
import com.dratavel.yt003.host.UsbCamera;
import com.dratavel.yt003.ui.LaunchActivity;
import com.dratavel.yt003.ui.MainActivity;
import com.dratavel.yt003.ui.PreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest extends AppTestBase {
    private final List<Object> events = new ArrayList<>();

    private static String state(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_device_state)).getText().toString();
    }

    private static int shutter(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_shot)).getDrawable()).getCreatedFromResId();
    }

    private static DialogFragment privacyDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("privacy");
    }

    private static long errors() {
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.startsWith("onError")).count();
    }

    private boolean mainReceiverRegistered() {
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper -> wrapper.broadcastReceiver.getClass().getName()
                .startsWith(MainActivity.class.getName()) && wrapper.intentFilter.hasAction(UsbManager.ACTION_USB_DEVICE_DETACHED));
    }

    @Test
    public void firstStartAppliesChineseAndShowsTheSplashThenTheAppTheme() {
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.getAppliedLanguage());
        MainActivity main = launch().get();
        assertEquals(R.style.Theme_SnapLink, main.getThemeResId());
        assertEquals("摄像头未连接", state(main));

        LaunchActivity launchScreen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(Color.TRANSPARENT, launchScreen.getWindow().getStatusBarColor());
    }

    @Test
    public void agreeingStoresConsentAndConnectsToThePluggedCamera() {
        UsbCamera camera = new UsbCamera();
        camera.plugIn();
        MainActivity main = launch().get();
        assertFalse(camera.isStreaming());
        assertFalse(mainReceiverRegistered());

        privacyDialog(main).getDialog().findViewById(R.id.tv_sure).performClick();
        idle();

        assertTrue(SPUtils.getInstance().getBoolean("key_privacy"));
        assertTrue(mainReceiverRegistered());
        assertTrue(camera.isStreaming());
        assertTrue(app.getMjpegThread().isAlive());
        assertEquals(main.getString(R.string.device_attached), state(main));
        assertEquals(R.mipmap.ic_main_shutter_enabled, shutter(main));
        assertEquals(PreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingExitsTheApp() {
        MainActivity main = launch().get();
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            privacyDialog(main).getDialog().findViewById(R.id.tv_cancel).performClick();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLaterStartSkipsTheDialog() {
        consent();
        assertNull(privacyDialog(launch().get()));
    }

    @Test
    public void theAttachIntentConnectsAndOpensThePreviewOnce() {
        consent();
        UsbCamera camera = new UsbCamera();
        camera.plugIn();
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera.getDevice());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, attached).setup();
        MainActivity main = controller.get();

        assertTrue(camera.isStreaming());
        assertEquals(main.getString(R.string.device_attached), state(main));
        assertEquals(PreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachConnectFailureEndsInOnErrorAndLeavesTheScreenDisconnected() {
        consent();
        UsbCamera good = new UsbCamera();
        good.plugIn();
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        shadowOf(main).getNextStartedActivity();
        good.unplug();
        idle();

        UsbCamera noBulk = new UsbCamera(UsbConstants.USB_ENDPOINT_XFER_INT);
        UsbCamera busy = new UsbCamera();
        busy.setInterfaceBusy(true);
        UsbCamera refusing = new UsbCamera();
        refusing.setRefusingCommands(true);
        for (UsbCamera camera : new UsbCamera[]{noBulk, busy, refusing}) {
            long before = errors();
            camera.plugIn();
            controller.pause().resume();
            assertEquals(before + 1, errors());
            assertFalse(camera.isStreaming());
            assertEquals(0, camera.getOpenConnections());
            camera.unplug();
            idle();
        }
        long before = errors();
        UsbCamera unplugged = new UsbCamera();
        Robolectric.buildActivity(MainActivity.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, unplugged.getDevice())).setup();
        assertEquals(before + 1, errors());

        assertEquals(main.getString(R.string.device_detached), state(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSecondStartFromTheLauncherLeavesTheMainScreenConnecting() {
        consent();
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> duplicate = Robolectric.buildActivity(MainActivity.class, launcher);
        shadowOf(duplicate.get()).setIsTaskRoot(false);
        duplicate.create();
        assertTrue(duplicate.get().isFinishing());
        duplicate.destroy();

        UsbCamera camera = new UsbCamera();
        camera.plugIn();
        controller.pause().resume();
        assertTrue(camera.isStreaming());
        assertEquals(main.getString(R.string.device_attached), state(main));
        assertTrue(app.getMjpegThread().isAlive());
    }

    @Test
    public void unpluggingDisconnectsAndClosesThePreview() {
        consent();
        UsbCamera camera = new UsbCamera();
        camera.plugIn();
        MainActivity main = launch().get();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        camera.unplug();
        idle();

        assertEquals(main.getString(R.string.device_detached), state(main));
        assertEquals(R.mipmap.ic_main_shutter_disabled, shutter(main));
        assertTrue(preview.isFinishing());
    }

    @Subscribe
    public void onEvent(UsbPermissionResultEvent event) {
        events.add(event.granted);
    }

    @Subscribe
    public void onEvent(UDAttachedEvent event) {
        events.add("attached");
    }

    @Subscribe
    public void onEvent(UDDetachedEvent event) {
        events.add("detached");
    }

    @Test
    public void theUsbReceiverPostsAnEventForEachBroadcast() {
        EventBus.getDefault().register(this);
        UsbCamera camera = new UsbCamera();
        String permission = USBReceiver.ACTION_USB_PERMISSION;
        app.sendBroadcast(new Intent(permission).putExtra(UsbManager.EXTRA_DEVICE, camera.getDevice())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        app.sendBroadcast(new Intent(permission).putExtra(UsbManager.EXTRA_DEVICE, camera.getDevice()));
        app.sendBroadcast(new Intent(permission).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        idle();

        assertEquals(List.of(true, false, "attached", "detached"), events);
    }
}
