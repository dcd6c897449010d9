/*
 * Exercises the user centre and the screens it leads to against the test server: the account card
 * before and after login, the app update check, logout, each row's target screen, payment, and the
 * export list with rename and clear. open builds UserCenterActivityNew through a controller kept
 * in uc, so tests can pause and resume it to make it reload. next checks the class of the next
 * started activity and opens that intent.
 */
package com.qd.gtcom.yueyi_android.usercenter;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.support.v7.app.AlertDialog;
import android.widget.*;

import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.account.ui.*;
import com.qd.gtcom.yueyi_android.activity.*;
import com.qd.gtcom.yueyi_android.model.*;
import com.qd.gtcom.yueyi_android.pay.*;
import com.qd.gtcom.yueyi_android.translation.export.*;

import java.util.*;

import billing.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import server.*;

public class UserCenterTest extends TestSupport {
  private static final String PHONE = "13800000001";
  private ActivityController<UserCenterActivityNew> uc;

  private UserCenterActivityNew open() {
    uc = Robolectric.buildActivity(UserCenterActivityNew.class).setup();
    return uc.get();
  }

  /**
   * Fails unless the next started activity is of the given class, and opens it with the same
   * intent.
   */
  private static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return open(type, intent);
  }

  private static void click(Activity a, int id) { click(a.findViewById(id)); }

  private static int shown(Activity a, int id) { return a.findViewById(id).getVisibility(); }

  /**
   * Opens the clear dialog tagged "clear" and taps either its cancel or its clear button.
   */
  private static void clearDialog(ExportListActivity l, int button) {
    click(l, R.id.clearAll_T);
    click(((ExportClearDialog) l.getSupportFragmentManager().findFragmentByTag("clear")).getView().findViewById(button));
  }

  @Test public void accountCardShowsLoginThenPhoneAndProducts() {
    UserCenterActivityNew a = open();
    assertEquals(VISIBLE, shown(a, R.id.login_LL));
    assertEquals(GONE, shown(a, R.id.vipCard_CL));
    assertEquals(GONE, shown(a, R.id.logout_Btn));

    login(PHONE);
    // Products are set before the second screen opens, so its first load shows the member card.
    server.products.put(PHONE, List.of(ApiServer.map("product", "30 minutes", "times", 30), ApiServer.map("product", "Japan", "times", 5)));
    UserCenterActivityNew b = open();
    waitFor(() -> shown(b, R.id.vipCard_CL) == VISIBLE);
    assertEquals(PHONE, text(b, R.id.name_T));
    assertEquals(VISIBLE, shown(b, R.id.logout_Btn));
    assertEquals(GONE, shown(b, R.id.commonUserCard_RL));
    // Collapsed, only the first product shows; the more button toggles the full list, one product
    // per line, and back.
    assertEquals("30 minutes: 30 left", text(b, R.id.packageInfo_T));
    click(b, R.id.morePackageInfo_Img);
    assertEquals("30 minutes: 30 left\nJapan: 5 left", text(b, R.id.packageInfo_T));
    click(b, R.id.morePackageInfo_Img);
    assertEquals("30 minutes: 30 left", text(b, R.id.packageInfo_T));

    // With no products left, a pause and resume reloads the screen and turns the card back into
    // the common user card.
    server.products.clear();
    uc.pause().resume();
    waitFor(() -> shown(b, R.id.commonUserCard_RL) == VISIBLE && shown(b, R.id.vipCard_CL) == GONE);
  }

  @Test public void appUpdateOffersNewerVersionUrl() {
    // A server version of 2.2.0 is newer than 2.1.6, the version the About screen shows, so the
    // update row opens the app url in a view intent; equal versions show already latest.
    server.appVersion = "2.2.0";
    UserCenterActivityNew a = open();
    waitFor(() -> text(a, R.id.checkUpdateState_T).equals("New version"));
    click(a, R.id.checkUpdates_LL);
    Intent view = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(server.appUrl, view.getDataString());

    server.appVersion = "2.1.6";
    uc.pause().resume();
    waitFor(() -> text(a, R.id.checkUpdateState_T).equals("Already the latest"));
  }

  @Test public void logoutAfterConfirm() {
    login(PHONE);
    UserCenterActivityNew a = open();
    // Logout only happens after the dialog's positive button.
    click(a, R.id.logout_Btn);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> !User.get().isLogin());
    assertEquals(VISIBLE, shown(a, R.id.login_LL));
  }

  @Test public void rowsOpenTheirScreens() {
    UserCenterActivityNew a = open();
    click(a, R.id.about_LL);
    assertEquals("Version 2.1.6", text(next(a, AboutActivity.class), R.id.aboutVersion_T));

    click(a, R.id.feedback_LL);
    FeedbackActivity f = next(a, FeedbackActivity.class);
    // An empty submission shows a toast, and a text is sent to the server as suggestion content.
    click(f, R.id.submit_Btn);
    assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
    ((EditText) f.findViewById(R.id.feedback_E)).setText("More languages");
    click(f, R.id.submit_Btn);
    waitFor(f::isFinishing);
    assertEquals("More languages", server.suggestions.get(0).get("content"));

    click(a, R.id.language_LL);
    LanguageActivity l = next(a, LanguageActivity.class);
    // Choosing Japanese shows 日本語 after the resume, and help then opens the Japanese help url.
    click(l, R.id.languageJapanese_RB);
    uc.pause().resume();
    assertEquals("日本語", text(a, R.id.language_TV));
    click(a, R.id.help_LL);
    assertEquals(NetConstant.productHelpJP, shadowOf(a).getNextStartedActivity().getStringExtra("url"));

    // Without a login, favorite opens LoginActivity and the common user card opens PayActivity; a
    // long click on the version shows the fragment tagged "test".
    click(a, R.id.favorite_LL);
    assertEquals(LoginActivity.class.getName(), started(a));
    click(a, R.id.commonUserCard_RL);
    assertEquals(PayActivity.class.getName(), started(a));
    assertTrue(a.findViewById(R.id.currentVersion_T).performLongClick());
    waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("test") != null);
  }

  @Test public void unknownLanguageFallsBackToSystem() {
    // 9 is not a known language index, so the row shows the system language.
    Settings.setSetLanguage(9);
    assertEquals("System language", text(open(), R.id.language_TV));
  }

  @Test public void payIsRefusedUntilTheBillingPays() {
    login(PHONE);
    PayActivity p = open(PayActivity.class, null);
    ListView packages = p.findViewById(R.id.packages_LV);
    waitFor(() -> packages.getAdapter().getCount() == 2);
    // Until the billing reports paid, the state reads not completed and the server records no
    // product.
    packages.performItemClick(null, 0, 0);
    waitFor(() -> text(p, R.id.payState_T).equals("Payment not completed"));
    assertFalse(server.products.containsKey(PHONE));

    // Once paid, the first package's product "30 minutes" is recorded for the phone.
    Billing.setPaidForTest(true);
    packages.performItemClick(null, 0, 0);
    waitFor(() -> text(p, R.id.payState_T).equals("Payment completed"));
    assertEquals("30 minutes", server.products.get(PHONE).get(0).get("product"));
  }

  @Test public void exportListRenamesAndClears() {
    login(PHONE);
    server.exports.put(PHONE, new ArrayList<>(List.of(ApiServer.map("id", "1", "title", "Trip", "time", "t1"),
        ApiServer.map("id", "2", "title", "Meeting", "time", "t2"))));
    ExportListActivity l = open(ExportListActivity.class, null);
    ListView list = l.findViewById(R.id.exports_LV);
    waitFor(() -> list.getAdapter().getCount() == 2);
    list.performItemClick(null, 0, 0);
    ShadowActivity.IntentForResult edit = shadowOf(l).getNextStartedActivityForResult();
    // Tapping a row starts the editor for a result, with request code 111.
    assertEquals(111, edit.requestCode);

    ExportEditActivity e = open(ExportEditActivity.class, edit.intent);
    EditText title = e.findViewById(R.id.et_title);
    title.setText("");
    // An empty title only shows a toast; "Tokyo" is saved on the server and the editor finishes.
    click(e, R.id.tv_finish);
    assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
    title.setText("Tokyo");
    click(e, R.id.tv_finish);
    waitFor(e::isFinishing);
    assertEquals("Tokyo", server.exports.get(PHONE).get(0).get("title"));
    // Passing the editor's result back to the list is what updates the row's title.
    shadowOf(l).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    TextView row = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
    assertEquals("Tokyo", row.getText().toString());

    // An id the server does not hold makes saving fail with a toast.
    ExportEditActivity missing = open(ExportEditActivity.class, new Intent(l, ExportEditActivity.class).putExtra("id", "99").putExtra("title", "x"));
    click(missing, R.id.tv_finish);
    waitFor(() -> "Saving the title failed".equals(ShadowToast.getTextOfLatestToast()));

    // Cancel keeps both exports; clear empties the server list and the adapter.
    clearDialog(l, R.id.tv_cancel);
    assertEquals(2, server.exports.get(PHONE).size());
    clearDialog(l, R.id.tv_clear);
    waitFor(() -> list.getAdapter().getCount() == 0);
    assertTrue(server.exports.get(PHONE).isEmpty());
  }
}
