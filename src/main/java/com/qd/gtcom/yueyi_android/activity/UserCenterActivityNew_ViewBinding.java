/*
 * Connects the user-center layout to its activity. The constructor looks up each required view
 * under the given root and stores typed references in the activity's fields. It also attaches
 * debounced click listeners that forward to the activity's onViewClicked handler. Views that need
 * only a click handler are kept in this object's private fields, so the activity holds no
 * reference to them. The binding keeps the target and those views until unbind runs: unbind clears
 * the activity's fields and detaches every listener, and a second call fails. So construction must
 * follow layout inflation, and unbind may run at most once.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qd.gtcom.yueyi_android.R;

public class UserCenterActivityNew_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set by the constructor and nulled by unbind, which uses the null value
   * to detect a repeated call.
   */
  private UserCenterActivityNew target;

  /**
   * Each of these fields keeps a clickable view so unbind can remove its listener; the close,
   * favorite, help, website, feedback, licence, language and check-updates views are referenced
   * only here, not by the activity.
   */
  private View loginLLView;
  private View commonUserCardRLView;
  private View vipCardRLView;
  private View upgradeLLView;
  private View logoutBtnView;
  private View morePackageInfoImgView;
  private View aboutLLView;
  private View closeImgView;
  private View favoriteLLView;
  private View helpLLView;
  private View websiteLLView;
  private View feedbackLLView;
  private View licenceLLView;
  private View languageLLView;
  private View checkUpdatesLLView;

  @UiThread
  public UserCenterActivityNew_ViewBinding(UserCenterActivityNew target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCenterActivityNew_ViewBinding(final UserCenterActivityNew target, View source) {
    this.target = target;

    // Reused holder for each view that needs both a field and a listener; findRequiredView throws
    // with the quoted description if the id is absent, and castView throws if the view is not of
    // the requested class.
    View view;
    // Views with no listener are bound in one step by findRequiredViewAsType, which throws
    // IllegalStateException naming the field if the id is missing from the layout.
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.icon, "field 'logoImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_LL, "field 'loginLL' and method 'onViewClicked'");
    target.loginLL = Utils.castView(view, R.id.login_LL, "field 'loginLL'", LinearLayout.class);
    loginLLView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap fires once; passing the clicked view lets one activity handler serve
    // all these views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nameT = Utils.findRequiredViewAsType(source, R.id.name_T, "field 'nameT'", TextView.class);
    target.productsImg = Utils.findRequiredViewAsType(source, R.id.products_Img, "field 'productsImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.commonUserCard_RL, "field 'commonUserCardRL' and method 'onViewClicked'");
    target.commonUserCardRL = Utils.castView(view, R.id.commonUserCard_RL, "field 'commonUserCardRL'", ConstraintLayout.class);
    commonUserCardRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout id is vipCard_CL while the field is vipCardRL; the view must be a
    // ConstraintLayout or castView throws.
    view = Utils.findRequiredView(source, R.id.vipCard_CL, "field 'vipCardRL' and method 'onViewClicked'");
    target.vipCardRL = Utils.castView(view, R.id.vipCard_CL, "field 'vipCardRL'", ConstraintLayout.class);
    vipCardRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.languageTV = Utils.findRequiredViewAsType(source, R.id.language_TV, "field 'languageTV'", TextView.class);
    target.earPhoneVersionTV = Utils.findRequiredViewAsType(source, R.id.earPhoneVersion_TV, "field 'earPhoneVersionTV'", TextView.class);
    target.versionTV = Utils.findRequiredViewAsType(source, R.id.version_TV, "field 'versionTV'", TextView.class);
    target.currentVersionT = Utils.findRequiredViewAsType(source, R.id.currentVersion_T, "field 'currentVersionT'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upgrade_LL, "field 'upgradeLL' and method 'onViewClicked'");
    target.upgradeLL = Utils.castView(view, R.id.upgrade_LL, "field 'upgradeLL'", LinearLayout.class);
    upgradeLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.checkUpdateStateT = Utils.findRequiredViewAsType(source, R.id.checkUpdateState_T, "field 'checkUpdateStateT'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logout_Btn, "field 'logoutBtn' and method 'onViewClicked'");
    target.logoutBtn = Utils.castView(view, R.id.logout_Btn, "field 'logoutBtn'", Button.class);
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.packageInfoT = Utils.findRequiredViewAsType(source, R.id.packageInfo_T, "field 'packageInfoT'", TextView.class);
    view = Utils.findRequiredView(source, R.id.morePackageInfo_Img, "field 'morePackageInfoImg' and method 'onViewClicked'");
    target.morePackageInfoImg = Utils.castView(view, R.id.morePackageInfo_Img, "field 'morePackageInfoImg'", ImageView.class);
    morePackageInfoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike every other listener here, this one calls the no-argument onViewClicked overload,
        // so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.myVipTV = Utils.findRequiredViewAsType(source, R.id.myVip_TV, "field 'myVipTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_LL, "field 'aboutLL' and method 'onViewClicked'");
    target.aboutLL = Utils.castView(view, R.id.about_LL, "field 'aboutLL'", LinearLayout.class);
    aboutLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on, views are looked up only to get a click listener; the description names just
    // the method because no activity field receives them.
    view = Utils.findRequiredView(source, R.id.close_Img, "method 'onViewClicked'");
    closeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.favorite_LL, "method 'onViewClicked'");
    favoriteLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_LL, "method 'onViewClicked'");
    helpLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.website_LL, "method 'onViewClicked'");
    websiteLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_LL, "method 'onViewClicked'");
    feedbackLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.licence_LL, "method 'onViewClicked'");
    licenceLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_LL, "method 'onViewClicked'");
    languageLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkUpdates_LL, "method 'onViewClicked'");
    checkUpdatesLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so the activity stays reachable for cleanup after this.target is
    // nulled below.
    UserCenterActivityNew target = this.target;
    // A second unbind finds target null and throws, so the owner must call this exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references into the view tree; activity code
    // must not use these fields after unbind.
    target.logoImg = null;
    target.loginLL = null;
    target.nameT = null;
    target.productsImg = null;
    target.commonUserCardRL = null;
    target.vipCardRL = null;
    target.languageTV = null;
    target.earPhoneVersionTV = null;
    target.versionTV = null;
    target.currentVersionT = null;
    target.upgradeLL = null;
    target.checkUpdateStateT = null;
    target.logoutBtn = null;
    target.packageInfoT = null;
    target.morePackageInfoImg = null;
    target.myVipTV = null;
    target.aboutLL = null;

    // Removing each listener breaks the path from the view back to the activity through the
    // anonymous listener that captured target; every stored view is non-null here because the
    // constructor either set all of them or threw.
    loginLLView.setOnClickListener(null);
    loginLLView = null;
    commonUserCardRLView.setOnClickListener(null);
    commonUserCardRLView = null;
    vipCardRLView.setOnClickListener(null);
    vipCardRLView = null;
    upgradeLLView.setOnClickListener(null);
    upgradeLLView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    morePackageInfoImgView.setOnClickListener(null);
    morePackageInfoImgView = null;
    aboutLLView.setOnClickListener(null);
    aboutLLView = null;
    closeImgView.setOnClickListener(null);
    closeImgView = null;
    favoriteLLView.setOnClickListener(null);
    favoriteLLView = null;
    helpLLView.setOnClickListener(null);
    helpLLView = null;
    websiteLLView.setOnClickListener(null);
    websiteLLView = null;
    feedbackLLView.setOnClickListener(null);
    feedbackLLView = null;
    licenceLLView.setOnClickListener(null);
    licenceLLView = null;
    languageLLView.setOnClickListener(null);
    languageLLView = null;
    checkUpdatesLLView.setOnClickListener(null);
    checkUpdatesLLView = null;
  }
}
