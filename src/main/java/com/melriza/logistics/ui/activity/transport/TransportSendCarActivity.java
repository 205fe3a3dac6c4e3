/*
 * Shows an electronic dispatch order page for one order in a WebView, under a toolbar with a back
 * button. onCreate builds the page address from the order id extra and the stored user id and
 * session value. setWebView then enables JavaScript, zoom and single-column layout, exposes a
 * bridge named local_obj, and attaches a client that shows a progress dialog while a page loads.
 * After each finished page, the client runs script that passes the page's markup to the bridge,
 * whose handler does nothing with it.
 */
package com.melriza.logistics.ui.activity.transport;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.ui.activity.BaseApiActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能：拼装WebView
 */
public class TransportSendCarActivity extends BaseApiActivity {

    private WebView mWebView;
    private MyWebViewClient mWebViewClient;
    private static final String TAG = "TransportSendCarActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_car_view);
        setSlidrAttach();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView mDesTextView = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        mDesTextView.setText("电子派车单");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishAnimActivity();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        // Without an intent, only the toolbar is set up and no page is loaded.
        if (getIntent() == null) {
            return;
        }
        // A missing order id becomes 0. A missing stored user id becomes 0, and a missing session
        // value becomes an empty string, in the query below.
        final int orderId = getIntent().getIntExtra("intent_order_id", 0);
        int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
        String phoneVsid = RangerContext.getInstance().getSharedPreferences().getString("elion_user_phoneVsid", "");
        String url = "https://www.freight-portal.example/app/tbl_sendcarorder.html?" + "id=" + orderId + "&" + "uid=" + userId + "&" + "usid=" + phoneVsid;
        setWebView(url);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, so a dialog still showing at that
        // point does not outlive its window.
        if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
            mWebViewClient.progressDialog.dismiss();
            mWebViewClient.progressDialog = null;
        }
        super.onDestroy();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebView(String url) {
        // When offline, nothing is configured or loaded; only a toast is shown.
        if (RangerUtils.isNetworkAvailable(this)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The script injected in onPageFinished calls this bridge under the name local_obj.
            mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
            mWebViewClient = new MyWebViewClient();
            // These client methods are called directly before the client is attached.
            // shouldOverrideUrlLoading is what loads the url, through view.loadUrl. Each
            // onPageFinished call finds no dialog yet and only loads the markup script.
            mWebViewClient.onPageFinished(mWebView, url);
            mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
            mWebViewClient.onPageFinished(mWebView, url);
            // Attaching the client afterwards routes later page starts, finishes and link clicks
            // through it.
            mWebView.setWebViewClient(mWebViewClient);
            final MyChromeWebViewClient clientChome = new MyChromeWebViewClient();
            mWebView.setWebChromeClient(clientChome);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Shared by onPageStarted and onPageFinished and closed in onDestroy. It is null whenever
         * no dialog is showing.
         */
        ProgressDialog progressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The url is loaded into the same view by the client itself, rather than being handed
            // to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // At most one dialog exists at a time, and the view is disabled until the page
            // finishes.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(TransportSendCarActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                mWebView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                mWebView.setEnabled(true);
            }
            // After each finished page, the inner markup of the html element, wrapped in head
            // tags, is passed to showSource.
            view.loadUrl("javascript:window.local_obj.showSource" + "('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
    }

    /**
     * Every override only defers to the default WebChromeClient behaviour.
     */
    private class MyChromeWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }
    }


    /**
     * No Retrofit call is made from this screen, so the base class's API callbacks are left empty.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
