package com.qd.gtcom.yueyi_android.usercenter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.TestSupport;
import com.qd.gtcom.yueyi_android.account.ui.LoginActivity;
import com.qd.gtcom.yueyi_android.activity.*;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.pay.PayActivity;
import com.qd.gtcom.yueyi_android.translation.export.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import billing.Billing;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private static final String PHONE = "13800000001";
    private ApiServer server;
    private ActivityController<UserCenterActivityNew> uc;

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        User.logout();
        Billing.setPaidForTest(false);
    }

    @After public void tearDown() { server.stop(); }

    private void login() {
        User user = new User();
        user.phone = PHONE;
        user.token = (String) server.login(PHONE).get("token");
        User.setUser(user);
    }

    private UserCenterActivityNew open() {
        uc = Robolectric.buildActivity(UserCenterActivityNew.class).setup();
        return uc.get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        TestSupport.allowClick();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static int shown(Activity a, int id) { return a.findViewById(id).getVisibility(); }

    private static android.view.View clearDialogView(ExportListActivity l, int id) {
        return ((ExportClearDialog) l.getSupportFragmentManager().findFragmentByTag("clear")).getView().findViewById(id);
    }

    private void buy(String product, int times) {
        List<Map<String, Object>> list = server.products.computeIfAbsent(PHONE, p -> new ArrayList<>());
        list.add(ApiServer.map("product", product, "times", times));
    }

    @Test public void accountCardShowsLoginThenPhoneAndProducts() {
        UserCenterActivityNew a = open();
        assertEquals(VISIBLE, shown(a, R.id.login_LL));
        assertEquals(GONE, shown(a, R.id.vipCard_CL));
        assertEquals(GONE, shown(a, R.id.logout_Btn));

        login();
        buy("30 minutes", 30);
        buy("Japan", 5);
        UserCenterActivityNew b = open();
        TestSupport.waitFor(() -> shown(b, R.id.vipCard_CL) == VISIBLE);
        assertEquals(PHONE, text(b, R.id.name_T));
        assertEquals(VISIBLE, shown(b, R.id.logout_Btn));
        assertEquals(GONE, shown(b, R.id.commonUserCard_RL));
        assertEquals("30 minutes: 30 left", text(b, R.id.packageInfo_T));
        click(b, R.id.morePackageInfo_Img);
        assertEquals("30 minutes: 30 left\nJapan: 5 left", text(b, R.id.packageInfo_T));
        click(b, R.id.morePackageInfo_Img);
        assertEquals("30 minutes: 30 left", text(b, R.id.packageInfo_T));

        server.products.clear();
        uc.pause().resume();
        TestSupport.waitFor(() -> shown(b, R.id.commonUserCard_RL) == VISIBLE && shown(b, R.id.vipCard_CL) == GONE);
    }

    @Test public void appUpdateOffersNewerVersionUrl() {
        server.appVersion = "2.2.0";
        UserCenterActivityNew a = open();
        TestSupport.waitFor(() -> text(a, R.id.checkUpdateState_T).equals("New version"));
        click(a, R.id.checkUpdates_LL);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.appUrl, view.getDataString());

        server.appVersion = "2.1.6";
        uc.pause().resume();
        TestSupport.waitFor(() -> text(a, R.id.checkUpdateState_T).equals("Already the latest"));
    }

    @Test public void logoutAfterConfirm() {
        login();
        UserCenterActivityNew a = open();
        click(a, R.id.logout_Btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !User.get().isLogin());
        assertEquals(VISIBLE, shown(a, R.id.login_LL));
        assertEquals(GONE, shown(a, R.id.logout_Btn));
    }

    @Test public void rowsOpenTheirScreens() {
        UserCenterActivityNew a = open();
        click(a, R.id.about_LL);
        assertEquals("Version 2.1.6", text(next(a, AboutActivity.class), R.id.aboutVersion_T));

        click(a, R.id.feedback_LL);
        FeedbackActivity f = next(a, FeedbackActivity.class);
        click(f, R.id.submit_Btn);
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.feedback_E)).setText("More languages");
        click(f, R.id.submit_Btn);
        TestSupport.waitFor(f::isFinishing);
        assertEquals("More languages", server.suggestions.get(0).get("content"));

        click(a, R.id.language_LL);
        LanguageActivity l = next(a, LanguageActivity.class);
        click(l, R.id.languageJapanese_RB);
        assertEquals(3, Settings.getSetLanguage());
        assertTrue(MyApplication.getInstance().isNeedRefresh());
        assertTrue(l.isFinishing());
        UserCenterActivityNew b = open();
        assertEquals("日本語", text(b, R.id.language_TV));
        click(b, R.id.help_LL);
        assertEquals(NetConstant.productHelpJP, shadowOf(b).getNextStartedActivity().getStringExtra("url"));

        click(b, R.id.favorite_LL);
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        click(b, R.id.commonUserCard_RL);
        assertEquals(PayActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void unknownLanguageFallsBackToSystem() {
        Settings.setSetLanguage(9);
        assertEquals("System language", text(open(), R.id.language_TV));
    }

    @Test public void payIsRefusedUntilTheBillingPays() {
        login();
        PayActivity p = Robolectric.buildActivity(PayActivity.class).setup().get();
        ListView packages = p.findViewById(R.id.packages_LV);
        TestSupport.waitFor(() -> packages.getAdapter().getCount() == 2);
        packages.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> text(p, R.id.payState_T).equals("Payment not completed"));
        assertFalse(server.products.containsKey(PHONE));

        Billing.setPaidForTest(true);
        packages.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> text(p, R.id.payState_T).equals("Payment completed"));
        UserCenterActivityNew a = open();
        TestSupport.waitFor(() -> shown(a, R.id.vipCard_CL) == VISIBLE);
        assertEquals("30 minutes: 30 left", text(a, R.id.packageInfo_T));
    }

    @Test public void exportListRenamesAndClears() {
        login();
        server.exports.put(PHONE, new ArrayList<>(List.of(ApiServer.map("id", "1", "title", "Trip", "time", "t1"),
                ApiServer.map("id", "2", "title", "Meeting", "time", "t2"))));
        ExportListActivity l = Robolectric.buildActivity(ExportListActivity.class).setup().get();
        ListView list = l.findViewById(R.id.exports_LV);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(111, edit.requestCode);

        ExportEditActivity e = Robolectric.buildActivity(ExportEditActivity.class, edit.intent).setup().get();
        EditText title = e.findViewById(R.id.et_title);
        title.setText("");
        click(e, R.id.tv_finish);
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        title.setText("Tokyo");
        click(e, R.id.tv_finish);
        TestSupport.waitFor(e::isFinishing);
        assertEquals("Tokyo", server.exports.get(PHONE).get(0).get("title"));
        shadowOf(l).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Tokyo", row.getText().toString());

        ExportEditActivity missing = Robolectric.buildActivity(ExportEditActivity.class,
                new Intent(l, ExportEditActivity.class).putExtra("id", "99").putExtra("title", "x")).setup().get();
        click(missing, R.id.tv_finish);
        TestSupport.waitFor(() -> "Saving the title failed".equals(ShadowToast.getTextOfLatestToast()));

        click(l, R.id.clearAll_T);
        clearDialogView(l, R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.exports.get(PHONE).size());
        click(l, R.id.clearAll_T);
        clearDialogView(l, R.id.tv_clear).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.exports.get(PHONE).isEmpty());
    }
}
