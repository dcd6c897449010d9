package com.qd.gtcom.yueyi_android.account;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.TestSupport;
import com.qd.gtcom.yueyi_android.account.ui.*;
import com.qd.gtcom.yueyi_android.activity.WapActivity;
import com.qd.gtcom.yueyi_android.apis.GetAreaPhonesAPI;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.model.User;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13912345678";
    private final String licenceJP = NetConstant.licenceJP;
    private ApiServer server;
    private IntentForResult started;

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        User.logout();
        Settings.setSetLanguage(1);
    }

    @After public void tearDown() {
        server.stop();
        NetConstant.licenceJP = licenceJP;
    }

    private static LoginActivity open() { return Robolectric.buildActivity(LoginActivity.class).setup().get(); }

    private static void click(Activity a, int id) {
        TestSupport.allowClick();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        String s = ShadowToast.getTextOfLatestToast();
        return s != null ? s : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the activity the parent started for a result (waiting for it). */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands a finished child's result back to its parent. */
    private void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private String code(String phone) {
        TestSupport.waitFor(() -> server.codes.containsKey(phone));
        return server.codes.get(phone);
    }

    @Test public void codeButtonNeedsExactlyElevenCharacters() {
        LoginActivity a = open();
        String[] inputs = {"1391234567", "13912345678", "139123456789", ""};
        boolean[] enabled = {false, true, false, false};
        for (int i = 0; i < inputs.length; i++) {
            type(a, R.id.phoneNumber_Edit, inputs[i]);
            assertEquals(inputs[i], enabled[i], a.findViewById(R.id.getCode_Btn).isEnabled());
            assertEquals(inputs[i].isEmpty() ? INVISIBLE : VISIBLE, a.findViewById(R.id.clear_Img).getVisibility());
        }
    }

    @Test public void phoneLoginNeedsAgreementThenRightCode() {
        LoginActivity login = open();
        type(login, R.id.phoneNumber_Edit, PHONE);
        click(login, R.id.getCode_Btn);
        assertEquals("请先阅读并同意用户协议/隐私协议!", toast());
        assertNull(shadowOf(login).peekNextStartedActivityForResult());

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login, R.id.getCode_Btn);
        PhoneCodeActivity pc = next(login, PhoneCodeActivity.class);
        assertEquals("86", started.intent.getStringExtra("areanumber"));
        assertEquals(PHONE, started.intent.getStringExtra("phone"));
        String code = code(PHONE);

        type(pc, R.id.code_Edit, "0" + code);
        click(pc, R.id.login_Btn);
        TestSupport.waitFor(() -> "Wrong verification code".equals(toast()));
        assertFalse(pc.isFinishing());
        assertFalse(User.get().isLogin());

        type(pc, R.id.code_Edit, code);
        click(pc, R.id.login_Btn);
        TestSupport.waitFor(pc::isFinishing);
        assertEquals(1, shadowOf(pc).getResultCode());
        assertEquals(PHONE, User.get().phone);
        assertEquals(server.users.get(PHONE).get("token"), User.get().token);
        back(login, pc);
        assertTrue(login.isFinishing());
    }

    @Test public void pickedAreaShowsAndIsSent() {
        LoginActivity login = open();
        click(login, R.id.selectArea_LL);
        AreaSelectActivity area = next(login, AreaSelectActivity.class);
        ListView list = area.findViewById(R.id.area_LV);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertEquals(1, shadowOf(area).getResultCode());
        GetAreaPhonesAPI.AreaPhone picked = (GetAreaPhonesAPI.AreaPhone) shadowOf(area).getResultIntent().getSerializableExtra("areaPhone");
        assertEquals("81", picked.ereaNumber);
        back(login, area);
        assertEquals("Japan(+81)", text(login, R.id.area_T));

        type(login, R.id.phoneNumber_Edit, PHONE);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login, R.id.getCode_Btn);
        next(login, PhoneCodeActivity.class);
        assertEquals("81", started.intent.getStringExtra("areanumber"));
    }

    @Test public void areaResultWithoutAreaLeavesLabel() {
        LoginActivity login = open();
        String label = text(login, R.id.area_T);
        click(login, R.id.selectArea_LL);
        started = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(started.intent, 1, null);
        shadowOf(login).receiveResult(started.intent, 1, new Intent());
        assertEquals(label, text(login, R.id.area_T));
    }

    @Test public void wechatBindsOnceThenLogsIn() {
        Locale.setDefault(Locale.US);
        assertEquals(GONE, open().findViewById(R.id.ll_third).getVisibility());
        Locale.setDefault(Locale.CHINA);
        LoginActivity login = open();
        assertEquals(VISIBLE, login.findViewById(R.id.ll_third).getVisibility());
        click(login, R.id.weixinLogin_Img);
        BindActivity bind = next(login, BindActivity.class);
        String openid = started.intent.getStringExtra("openid");
        assertNotNull(openid);
        type(bind, R.id.bindPhone_Edit, PHONE);
        click(bind, R.id.bindGetCode_Btn);
        type(bind, R.id.bindCode_Edit, code(PHONE));
        click(bind, R.id.bind_Btn);
        TestSupport.waitFor(bind::isFinishing);
        assertEquals(1, shadowOf(bind).getResultCode());
        assertEquals(PHONE, User.get().phone);
        assertNotNull(User.get().wechat.name);
        assertEquals(PHONE, server.wechatPhones.get(openid));
        back(login, bind);
        assertTrue(login.isFinishing());

        User.logout();
        LoginActivity again = open();
        click(again, R.id.weixinLogin_Img);
        TestSupport.waitFor(again::isFinishing);
        assertEquals(PHONE, User.get().phone);
        assertTrue(User.get().isLogin());
        assertNull(shadowOf(again).peekNextStartedActivityForResult());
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
        NetConstant.licenceJP = server.baseUrl() + "licence-ja.html";
        LoginActivity login = open();
        click(login, R.id.tvUserXY);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), intent.getComponent().getClassName());
        WapActivity wap = Robolectric.buildActivity(WapActivity.class, intent).setup().get();
        assertEquals("User agreement", text(wap, R.id.title_T));
        WebView web = wap.findViewById(R.id.webView);
        assertEquals(NetConstant.licenceJP, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(NetConstant.licenceJP); // the shadow keeps no history itself

        WebViewClient client = shadowOf(web).getWebViewClient();
        String link = server.baseUrl() + "other.html";
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link);
        wap.onBackPressed();
        assertEquals(NetConstant.licenceJP, web.getOriginalUrl());
        assertFalse(wap.isFinishing());

        client.onReceivedError(web, request(link), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "refused"; }
        });
        assertEquals(GONE, wap.findViewById(R.id.wap_RL).getVisibility());
        assertEquals(VISIBLE, wap.findViewById(R.id.netError).getVisibility());
        wap.onBackPressed();
        assertTrue(wap.isFinishing());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
