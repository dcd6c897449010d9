package com.qd.gtcom.yueyi_android;

import static org.robolectric.Shadows.shadowOf;

import android.*;
import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import billing.*;
import butterknife.internal.*;

import com.blankj.utilcode.util.*;
import com.qd.gtcom.yueyi_android.bluetooth.*;
import com.qd.gtcom.yueyi_android.model.*;
import com.qd.gtcom.yueyi_android.utils.*;
import com.sothree.slidinguppanel.*;

import java.io.*;
import java.lang.reflect.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.locks.*;
import java.util.function.*;

import earphone.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;

import server.*;

/**
 * Base of the tests: each runs against its own stub API server, with the microphone allowed and
 * static caches cleared; afterwards the activities it opened, the earphone and the server end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
  private static final List<ActivityController<?>> opened = new ArrayList<>();
  protected final Application app = RuntimeEnvironment.getApplication();
  protected ApiServer server;
  protected Earphone earphone;

  @Before public void startServer() throws IOException {
    SPUtils.getInstance().clear();
    User.logout();
    allowClick();
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    server = ApiServer.start(0);
    NetConstant.release = server.baseUrl();
    NetConstant.Suggestion = server.baseUrl() + "lang_service/suggestion/add.do";
  }

  @After public void closeAll() {
    for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    opened.clear();
    BluetoothUtils.disconnectSPP();
    if (earphone != null) earphone.stop();
    MyApplication.freeUse = false;
    Billing.setPaidForTest(false);
    server.stop();
  }

  protected void login(String phone) {
    User user = new User();
    user.phone = phone;
    user.token = (String) server.login(phone).get("token");
    User.setUser(user);
  }

  /** Opens the activity until the test ends. */
  public static <T extends Activity> T open(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    opened.add(controller);
    return controller.get();
  }

  /** Robolectric draws no frames, so a panel's slide is stepped here. */
  public static void settle(SlidingUpPanelLayout panel) {
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      panel.computeScroll();
    }
  }

  /** Runs the main looper until the condition holds; fails after 10 s. */
  public static void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      LockSupport.parkNanos(20_000_000);
    }
    throw new AssertionError("timed out waiting");
  }

  /** Clicks as a user who waited, then runs what the click posted. */
  public static void click(View view) {
    allowClick();
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  public static String started(Activity activity) {
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  /** Lets the next click through Check.isFastClick and ButterKnife's debounce. */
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
