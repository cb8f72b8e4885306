package com.dratavel.yt003;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dratavel.yt003.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts each test as Android starts the app's process, and ends it as the process ends.
 */
public abstract class AppTestBase {
    protected App app;

    /**
     * Lets the work that App.onCreate posts (utilcode's language check) end before the test.
     */
    @Before
    public void startProcess() {
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Robolectric keeps static state between tests that a new process would not have.
     */
    @After
    public void endProcess() {
        if (app.getMjpegThread() != null) {
            app.getMjpegThread().stopRunning();
        }
        App.setLanguageSwitching(false);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.callStaticMethod(Utils.class.getClassLoader(), "com.blankj.utilcode.util.UtilsBridge", "unInit",
                ClassParameter.from(Application.class, app));
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
    }

    protected static void consent() {
        SPUtils.getInstance().put("key_privacy", true);
    }

    /**
     * The launcher starting the app.
     */
    protected ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads post to it.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(10);
        }
    }
}
