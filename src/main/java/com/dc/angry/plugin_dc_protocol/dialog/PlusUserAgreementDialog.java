package com.dc.angry.plugin_dc_protocol.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dc.angry.plugin_dc_protocol.AgreementSdk;
import com.dc.angry.plugin_dc_protocol.R;
import com.dc.angry.plugin_dc_protocol.base.BaseDialog;
import com.dc.angry.utils.common.NotchUtils;

public class PlusUserAgreementDialog extends BaseDialog {


    /**
     * Assigned in initView and set back to null by dismiss once the view has been destroyed.
     */
    private WebView mWebView;
    private View mBack;
    private View mStatusView;
    private String mContent;

    /**
     * 构造函数
     */
    public PlusUserAgreementDialog(Activity activity) {
        super(activity,R.style.DcDialogTransparent);
        // Without an explicit string, the agreement text is read from the AgreementSdk singleton
        // once, at construction, so later changes there do not reach this dialog.
        mContent = AgreementSdk.getInstance().getUserAgreementContent();
    }

    public PlusUserAgreementDialog(Activity activity, String content) {
        super(activity,R.style.DcDialogTransparent);
        mContent = content;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Uses mWebView, so initView must have assigned it before this runs.
        initWebViewSetting();
    }

    private void loadData(String content) {
        // Null or empty content leaves the WebView blank instead of loading anything.
        if(TextUtils.isEmpty(content)) {
            return;
        }
        if(content.startsWith("https") || content.startsWith("http") || content.startsWith("www.")) {
            mWebView.loadUrl(content);
        } else {
            // With a null base URL the markup is shown as about:blank, so relative links and
            // resources inside it have nothing to resolve against.
            mWebView.loadDataWithBaseURL(null, content, "text/html","UTF-8", null);
        }
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        mBack = findViewById(R.id.dc_dialog_user_agreement_back);
        mStatusView = findViewById(R.id.dc_dialog_user_agreement_status);
        boolean needStatus = true;
        // The status spacer is shown only on notched screens, and only when the orientation is not
        // landscape.
        if(AgreementSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                || !NotchUtils.hasNotchScreen(activity)) {
            needStatus = false;
        }
        mStatusView.setVisibility(needStatus ? View.VISIBLE : View.GONE);
        mWebView = findViewById(R.id.dc_dialog_user_agreement_webview);
        loadData(mContent);
    }

    @Override
    protected void initViewParams() {
    }

    /**
     * 事件处理
     */
    @Override
    protected void initEvent() {
        mBack.setOnClickListener(view -> {
            popTopDialog();
        });
    }

    /**
     * Handles the on-screen back control. Each tap goes back one page in the WebView history, and
     * only when no history is left is the dialog dismissed through DialogUtils.
     */
    private void popTopDialog() {
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            DialogUtils.getInstance().dismiss(this);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.dc_dialog_user_agreement;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        mWebView.requestFocusFromTouch();
        mWebView.setHorizontalFadingEdgeEnabled(true);
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(activity.getResources().getColor(R.color.dc_background_color));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 160 means the page opens at 160 percent zoom. Built-in zoom is on and its on-screen
        // buttons are hidden, so the user can still pinch to change the zoom.
        mWebView.setInitialScale(160);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(mWebView.getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
            // The flag check turns remote WebView debugging on only for debuggable builds. The
            // setting is static, so it applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(
                    (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https agreement page will not load any http sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Four of the six overrides below only call super. Link handling and form resubmission are
        // the two that change behaviour.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true means the WebView never follows a link by itself. A tel link is handed
            // to the phone app; other links are loaded into this same view, so they join its history
            // and the back handling can walk them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("tel:")) {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
                super.onFormResubmission(webView, dontResend, resend);
                // After the default handling, the stored form post is sent again without asking
                // the user.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        // All three overrides only delegate to the default WebChromeClient.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }
        });
    }

    @Override
    public void dismiss() {
        // The dialog is closed first and the WebView is torn down afterwards. The null check makes
        // a second dismiss call harmless once the view is gone.
        super.dismiss();
        if(mWebView == null) {
            return;
        }
        mWebView.clearHistory();
        // true also deletes the disk cache files. destroy makes the view unusable, which is why
        // the field is nulled afterwards.
        mWebView.clearCache(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public Builder getBuilder() {
        return new Builder()
                .touchOutsideCancelable(false)
                .interceptBackPressed(interceptBackPressed())
                .setAnimationRes(R.style.dialog_anim_style);
    }

    @Override
    public void onBackPressed() {
       // Pages followed inside the WebView are stepped back through first. The default dialog back
       // handling runs only when that history is empty.
       if (mWebView.canGoBack()){
           mWebView.goBack();
       }else {
           super.onBackPressed();
       }
    }
}
