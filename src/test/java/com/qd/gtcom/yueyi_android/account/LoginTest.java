/*
 * Drives the phone, area, WeChat and licence flows of the login screen against the stub server.
 * next() opens each child started for a result and records the request in started; back() then
 * replays the child's result into the parent, so every back must follow its next. Verification
 * codes are read from the server's codes map. The WeChat test changes the default locale.
 */
package com.qd.gtcom.yueyi_android.account;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.webkit.*;
import android.widget.*;

import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.account.ui.*;
import com.qd.gtcom.yueyi_android.activity.*;
import com.qd.gtcom.yueyi_android.model.*;

import java.lang.reflect.*;
import java.util.*;

import org.junit.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

public class LoginTest extends TestSupport {
  private static final String PHONE = "13912345678";
  /**
   * Kept so that tearDown can undo the licence test's rewrite of this static URL.
   */
  private final String licenceJP = NetConstant.licenceJP;
  private IntentForResult started;

  @Before public void setUp() { Settings.setSetLanguage(1); }

  @After public void tearDown() { NetConstant.licenceJP = licenceJP; }

  private static LoginActivity open() { return open(LoginActivity.class, null); }

  private static void click(Activity a, int id) { click(a.findViewById(id)); }

  private static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

  /**
   * Falls back to the message TextView of the toast's view when the shadow records no text; null
   * means no toast has been shown.
   */
  private static String toast() {
    Toast t = ShadowToast.getLatestToast();
    if (t == null) return null;
    String s = ShadowToast.getTextOfLatestToast();
    return s != null ? s : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
  }

  /** Opens the activity the parent started for a result. */
  private <T extends Activity> T next(Activity from, Class<T> type) {
    // Polls rather than peeking once, because the start can follow work that the click set off.
    waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
    started = shadowOf(from).getNextStartedActivityForResult();
    assertEquals(type.getName(), started.intent.getComponent().getClassName());
    return open(type, started.intent);
  }

  /** Hands a finished child's result back to its parent. */
  private void back(Activity parent, Activity child) {
    shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
  }

  private String code(String phone) {
    // The stub server records the code for each phone once the app asks for one.
    waitFor(() -> server.codes.containsKey(phone));
    return server.codes.get(phone);
  }

  @Test public void codeButtonNeedsExactlyElevenCharacters() {
    LoginActivity a = open();
    for (String input : new String[]{"1391234567", PHONE, PHONE + "9"}) {
      type(a, R.id.phoneNumber_Edit, input);
      // The inputs have ten, eleven and twelve characters, and only eleven enables the code
      // button; each input doubles as the failure message.
      assertEquals(input, input.length() == 11, a.findViewById(R.id.getCode_Btn).isEnabled());
    }
  }

  @Test public void phoneLoginNeedsAgreementThenRightCode() {
    LoginActivity login = open();
    type(login, R.id.phoneNumber_Edit, PHONE);
    click(login, R.id.getCode_Btn);
    // With the checkbox unchecked, the click only shows a toast and starts nothing.
    assertEquals("请先阅读并同意用户协议/隐私协议!", toast());
    assertNull(shadowOf(login).peekNextStartedActivityForResult());

    ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
    click(login, R.id.getCode_Btn);
    PhoneCodeActivity pc = next(login, PhoneCodeActivity.class);
    assertEquals("86", started.intent.getStringExtra("areanumber"));
    String code = code(PHONE);

    // Prefixing a digit makes the code wrong; the screen must stay open and nobody may be logged
    // in.
    type(pc, R.id.code_Edit, "0" + code);
    click(pc, R.id.login_Btn);
    waitFor(() -> "Wrong verification code".equals(toast()));
    assertFalse(pc.isFinishing() || User.get().isLogin());

    type(pc, R.id.code_Edit, code);
    click(pc, R.id.login_Btn);
    waitFor(pc::isFinishing);
    assertEquals(server.users.get(PHONE).get("token"), User.get().token);
    // The login screen finishes only once the code screen's result reaches it.
    back(login, pc);
    assertTrue(login.isFinishing());
  }

  /** A Japanese number has 10 digits: the button waits for the area, then sends both. */
  @Test public void pickedAreaShowsAndIsSent() {
    LoginActivity login = open();
    type(login, R.id.phoneNumber_Edit, "9012345678");
    assertFalse(login.findViewById(R.id.getCode_Btn).isEnabled());
    click(login, R.id.selectArea_LL);
    AreaSelectActivity area = next(login, AreaSelectActivity.class);
    ListView list = area.findViewById(R.id.area_LV);
    waitFor(() -> list.getAdapter() != null);
    // Position 2 is the row that the next assertion shows as Japan(+81).
    list.performItemClick(null, 2, 2);
    back(login, area);
    assertEquals("Japan(+81)", text(login, R.id.area_T));
    // Once the area is picked, the ten-digit number enables the button that was disabled before.
    assertTrue(login.findViewById(R.id.getCode_Btn).isEnabled());

    ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
    click(login, R.id.getCode_Btn);
    next(login, PhoneCodeActivity.class);
    assertEquals("81", started.intent.getStringExtra("areanumber"));
    assertEquals("9012345678", started.intent.getStringExtra("phone"));
  }

  @Test public void areaResultWithoutAreaLeavesLabel() {
    LoginActivity login = open();
    String label = text(login, R.id.area_T);
    click(login, R.id.selectArea_LL);
    started = shadowOf(login).getNextStartedActivityForResult();
    // Neither a null result intent nor one without extras may change the area label.
    shadowOf(login).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
    shadowOf(login).receiveResult(started.intent, Activity.RESULT_FIRST_USER, new Intent());
    assertEquals(label, text(login, R.id.area_T));
  }

  @Test public void wechatBindsOnceThenLogsIn() {
    Locale.setDefault(Locale.US);
    // Under a US default locale the third-party login row is gone; under China it shows.
    assertEquals(GONE, open().findViewById(R.id.ll_third).getVisibility());
    Locale.setDefault(Locale.CHINA);
    LoginActivity login = open();
    assertEquals(VISIBLE, login.findViewById(R.id.ll_third).getVisibility());
    click(login, R.id.weixinLogin_Img);
    BindActivity bind = next(login, BindActivity.class);
    // Kept to check that the server bound this openid to the phone.
    String openid = started.intent.getStringExtra("openid");
    type(bind, R.id.bindPhone_Edit, PHONE);
    click(bind, R.id.bindGetCode_Btn);
    type(bind, R.id.bindCode_Edit, code(PHONE));
    click(bind, R.id.bind_Btn);
    waitFor(bind::isFinishing);
    assertEquals(PHONE, User.get().phone);
    assertEquals(PHONE, server.wechatPhones.get(openid));
    back(login, bind);
    assertTrue(login.isFinishing());

    // After logout, the now-bound account logs in straight from the WeChat button, with no bind
    // screen.
    User.logout();
    LoginActivity again = open();
    click(again, R.id.weixinLogin_Img);
    waitFor(again::isFinishing);
    assertTrue(User.get().isLogin());
  }

  @Test public void clearEmptiesPhoneAndCloseFinishes() {
    LoginActivity login = open();
    type(login, R.id.phoneNumber_Edit, PHONE);
    click(login, R.id.clear_Img);
    assertEquals("", text(login, R.id.phoneNumber_Edit));
    click(login, R.id.close_Img);
    assertTrue(login.isFinishing());
  }

  @Test public void licenceOpensInWapActivity() {
    Settings.setSetLanguage(3);
    // Language 3 makes the licence link load NetConstant.licenceJP, which points here at the stub
    // server.
    NetConstant.licenceJP = server.baseUrl() + "licence-ja.html";
    LoginActivity login = open();
    click(login, R.id.tvUserXY);
    Intent intent = shadowOf(login).getNextStartedActivity();
    assertEquals(WapActivity.class.getName(), intent.getComponent().getClassName());
    WapActivity wap = open(WapActivity.class, intent);
    assertEquals("User agreement", text(wap, R.id.title_T));
    WebView web = wap.findViewById(R.id.webView);
    assertEquals(NetConstant.licenceJP, shadowOf(web).getLastLoadedUrl());
    shadowOf(web).pushEntryToHistory(NetConstant.licenceJP); // the shadow keeps no history itself

    WebViewClient client = shadowOf(web).getWebViewClient();
    String link = server.baseUrl() + "other.html";
    // The client keeps links inside the same WebView, loading them itself and returning true.
    assertTrue(client.shouldOverrideUrlLoading(web, link));
    assertEquals(link, shadowOf(web).getLastLoadedUrl());
    shadowOf(web).pushEntryToHistory(link);
    // With history present, back steps to the previous page instead of finishing.
    wap.onBackPressed();
    assertEquals(NetConstant.licenceJP, web.getOriginalUrl());
    assertFalse(wap.isFinishing());

    // a request that is not for the main frame (an image, say) leaves the page
    client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false), null);
    // Every proxy method returns false, so isForMainFrame() is false. The page therefore stays
    // shown and the error view stays hidden.
    assertEquals(VISIBLE, wap.findViewById(R.id.wap_RL).getVisibility());
    assertEquals(GONE, wap.findViewById(R.id.netError).getVisibility());
    // With history back at its first page, a second back finishes the activity.
    wap.onBackPressed();
    assertTrue(wap.isFinishing());
  }
}
