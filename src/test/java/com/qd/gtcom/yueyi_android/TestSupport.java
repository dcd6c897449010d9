package com.qd.gtcom.yueyi_android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.SPUtils;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.Check;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Shared by the tests: the stub API server in-process, and waiting for the app's main looper. */
public class TestSupport {

    /**
     * Starts the stub API server on a free port and points the app at it. Also forgets what static
     * caches kept from an earlier test (SPUtils' preferences, the signed-in user, the click throttle).
     */
    public static ApiServer startServer() throws IOException {
        SPUtils.getInstance().clear();
        User.logout();
        allowClick();
        ApiServer server = ApiServer.start(0);
        NetConstant.release = server.baseUrl();
        NetConstant.Suggestion = server.baseUrl() + "lang_service/suggestion/add.do";
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets the next click through Check.isFastClick and ButterKnife's debounce, as if the user had waited. */
    public static void allowClick() {
        try {
            Field field = Check.class.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, 0);
            field = DebouncingOnClickListener.class.getDeclaredField("enabled");
            field.setAccessible(true);
            field.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
