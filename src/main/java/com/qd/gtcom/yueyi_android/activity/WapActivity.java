/*
 * Shows a web page inside the app. jump starts this activity with a title and URL as extras, and
 * initView sets the title, configures the WebView and loads the URL if it is non-empty. Links load
 * in the same WebView, and a progress bar shows while a page loads. A main-frame error swaps the
 * page for an error view, and Back walks the WebView history before closing.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.view.TitleView;

public class WapActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.wap_RL)
    RelativeLayout wapRL;
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.netError)
    View netErrorV;

    @Override
    protected int getContentViewId() {
        return R.layout._activity_wap;
    }

    /**
     * 跳转到指定url
     *
     * @param context
     * @param title
     * @param url
     */
    public static void jump(Context context, String title, String url) {
        Intent intent = new Intent(context, WapActivity.class);
        // The keys "title" and "url" must match the ones initView reads.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);

        LogUtils.e("----------");
        LogUtils.e(url);
        LogUtils.e("----------");
        LogUtils.e("----------");
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        titleView.setTitle(getIntent().getExtras().getString("title"));

        initWebView();

        // An empty or absent url skips loading, leaving a blank WebView under the title.
        String url = getIntent().getExtras().getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 按返回键，让webView goBack
     */
    @Override
    public void onBackPressed() {
        // Back first steps through pages visited within the WebView; only Back on the first page
        // finishes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用js
        // LOAD_NO_CACHE sends every load to the network, so pages are fresh but need a connection.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        webView.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
              super.shouldOverrideUrlLoading(view, url);

              if (!TextUtils.isEmpty(url)) {
                  webView.loadUrl(url);
              }
              // Returning true after loading the URL keeps every link inside this WebView instead
              // of handing it to another app; an empty URL is ignored.
              return true;
          }

          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
              super.onPageStarted(view, url, favicon);
              progressBar.setVisibility(View.VISIBLE);
          }

          @Override
          public void onPageFinished(WebView view, String url) {
              super.onPageFinished(view, url);
              // INVISIBLE keeps the bar's space in the layout, so the page does not shift when
              // loading ends.
              progressBar.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
              super.onReceivedError(view, request, error);
              // This overload is only called on API 23 and later. A failed image or script leaves the page.
              if (request.isForMainFrame()) {
                  // Hiding the whole web container and showing netErrorV replaces the page with
                  // the error view.
                  wapRL.setVisibility(View.GONE);
                  netErrorV.setVisibility(View.VISIBLE);
              }
          }
        });
    }

}
