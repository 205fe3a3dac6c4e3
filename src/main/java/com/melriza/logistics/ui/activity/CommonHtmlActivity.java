/*
 * Shows a web page named by intent extras in a WebView under a toolbar title. onCreate builds the
 * toolbar and reads the extras. setWebView then configures JavaScript, zoom and layout and starts
 * the load, while MyWebViewClient shows a progress dialog as a page loads. The dialog is shared
 * state: the client creates and clears it, and onDestroy dismisses any still showing before the
 * WebView is destroyed. The Retrofit callbacks are empty, so no API results are used.
 */
package com.melriza.logistics.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;

import retrofit2.Call;
import retrofit2.Response;

public class CommonHtmlActivity extends BaseApiActivity {

    private final static String TAG = "CommonHtmlActivity";

    TextView mTitleTextView;
    private WebView mWebView;
    private MyWebViewClient mWebViewClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_common_html);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation arrow closes the screen the same way as the back key.
                finishAnimActivity();
            }
        });

        mWebView = (WebView) findViewById(R.id.web_view);
        setViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView paused and resumed with the screen; the null check covers a layout
        // without web_view.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away; the field is cleared so the client will not reuse it.
        if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
            mWebViewClient.progressDialog.dismiss();
            mWebViewClient.progressDialog = null;
        }
        super.onDestroy();
        if (mWebView != null)
            mWebView.destroy();
    }

    private void setViewData() {
        if (getIntent() == null) {
            return;
        }
        // A missing extra reads as 0 and returns early; values 1 to 3 pass this check, but only 4
        // leads to a load below.
        int tag = getIntent().getIntExtra("tag_html", 0);
        if (tag != 1 && tag != 2 && tag != 3 && tag != 4) {
            return;
        }
        if (tag == 4) {
            // For tag 4, the banner_name extra becomes the title and banner_html is handed to
            // setWebView as the URL to load.
            String title = getIntent().getStringExtra("banner_name");
            String html = getIntent().getStringExtra("banner_html");
            mTitleTextView.setText(title);
            setWebView(html);

        }

    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebView(String url) {
        // With no network, nothing is configured or loaded; only a toast is shown.
        if (RangerUtils.isNetworkAvailable(this)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebViewClient = new MyWebViewClient();
            // These calls run before the client is attached. The first onPageFinished finds no
            // dialog, so it only runs its script. shouldOverrideUrlLoading is what starts loading
            // url through view.loadUrl. setWebViewClient follows, so later page events arrive in
            // this client.
            mWebViewClient.onPageFinished(mWebView, url);
            mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
            mWebViewClient.onPageFinished(mWebView, url);
            mWebView.setWebViewClient(mWebViewClient);

            WebChromeClient chromeClient = new MyChromeWebViewClient();
            mWebView.setWebChromeClient(chromeClient);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Set in onPageStarted, cleared in onPageFinished, and read by onDestroy.
         */
        ProgressDialog progressDialog;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only one dialog exists at a time: a second start before a finish, for example on a
            // redirect, keeps the existing one. The WebView is disabled while it shows.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(CommonHtmlActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                mWebView.setEnabled(false);

            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the field lets the next page start show a fresh dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                mWebView.setEnabled(true);
            }
            // Runs after every finished page, passing the markup inside the html element to
            // window.local_obj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the new URL in this same view rather than handing it to another app.
            view.loadUrl(url);
            return false;
        }
    }


    private class MyChromeWebViewClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }
    }
}
