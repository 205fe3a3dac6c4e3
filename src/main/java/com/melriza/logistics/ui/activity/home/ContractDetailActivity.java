/*
 * Displays a contract page in a WebView and, unless intent_flag is 3, lets the user sign it after
 * SMS verification. The sign button opens SendSMSViewDialog; its send link calls
 * getVerificationCode, whose success starts a 60-second countdown that blocks resending, and its
 * confirm link calls getCheckCode, whose success calls signContract. All three requests are
 * enqueued with this activity as callback, and onCallApiSuccess tells them apart by comparing each
 * stored Call's request with the finished one. A successful signing posts ContractFlushMainEvent
 * with 2 on the event bus and closes the screen.
 */
package com.melriza.logistics.ui.activity.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.widget.SendSMSViewDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ContractDetailActivity extends BaseApiActivity implements View.OnClickListener, Handler.Callback {
    private static final String TAG = "ContractDetailActivity";
    /**
     * Message codes for mHandler: SEND_CODE_CLICK restores the send link's label and solid green,
     * SEND_CODE_UNCLICK switches it to transparent green while the countdown runs.
     */
    private static final int SEND_CODE_CLICK = 1;
    private static final int SEND_CODE_UNCLICK = 2;

    private WebView mWebView;
    /**
     * Kept as a field so onDestroy can dismiss a loading dialog the client may still be showing.
     */
    private MyWebViewClient mWebViewClient;

    /**
     * Phone number from "intent_phone"; shown in the dialog and sent in both SMS requests.
     */
    String mPhone;

    /**
     * Created only when intent_flag is not 3, so it stays null on the view-only screen; the
     * countdown and handleMessage use it without a check because they only run after a code
     * request started from the dialog.
     */
    SendSMSViewDialog mSendSMSViewDialog;
    int mFlag;
    /**
     * Contract id from "intent_id", default 0, sent as contractId when signing.
     */
    int mId;
    /**
     * handler,用于更新发送验证码按钮状态
     */
    private Handler mHandler;
    /**
     * Resend countdown started by sendCode; cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Latest request of each kind; a new call of the same kind replaces the stored one, and
     * onCallApiSuccess routes a response by matching against these three.
     */
    Call<ResponseBody> mCodeCall;
    Call<ResponseBody> mCheckCodeCall;
    private Call<ResponseBody> mDefaultCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contract_view);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        RelativeLayout relay1 = (RelativeLayout) findViewById(R.id.relay1);
        Button bt1 = (Button) findViewById(R.id.bt1);
        toolbar.setTitle("");
        toolbarTitle.setText("合同详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mWebView = (WebView) findViewById(R.id.web_view);

        // Returning here leaves the WebView blank, mHandler null and no click listeners or
        // event-bus registration in place.
        if (getIntent() == null) {  //获取到传值
            return;
        }
        String url = getIntent().getStringExtra("intent_file");
        ELog.e(TAG, "--init: " + url);
        mPhone = getIntent().getStringExtra("intent_phone");
        mFlag = getIntent().getIntExtra("intent_flag", 0);
        mId = getIntent().getIntExtra("intent_id", 0);
        // Flag 3 hides relay1, the bar holding the sign button, so no dialog or listeners are
        // created and the contract is view-only.
        if (mFlag == 3) {
            relay1.setVisibility(View.GONE);

        } else {
            bt1.setOnClickListener(this);
            mSendSMSViewDialog = new SendSMSViewDialog(this);
            mSendSMSViewDialog.getPromptQueryTextView().setOnClickListener(this);
            mSendSMSViewDialog.getPromptCancelTextView().setOnClickListener(this);
            mSendSMSViewDialog.getSendTV().setOnClickListener(this);
        }
        // Created on the main thread's looper in onCreate, so messages from the countdown reach
        // handleMessage on the UI thread.
        mHandler = new Handler(this);
        int signType = getIntent().getIntExtra("signType", 0);
        String resultContractPath = getIntent().getStringExtra("resultContractPath");
        // With signType 102 the page comes from "resultContractPath"; any other value, including
        // the default 0, loads the "intent_file" URL.
        if (signType == 102) {
            setWebView(resultContractPath);
        } else {
            setWebView(url);
        }

        // The simple-name check passes only when the running object is this exact class, and the
        // isRegistered guard avoids registering twice, which the event bus rejects with an
        // exception.
        if (ContractDetailActivity.class.getSimpleName().equals(ContractDetailActivity.this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(ContractDetailActivity.this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
            mWebViewClient.progressDialog.dismiss();
            mWebViewClient.progressDialog = null;
        }
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the dialog after destruction; pending
        // handler messages are cleared only when a countdown was ever started.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mHandler.removeCallbacksAndMessages(null);
        }
        // Mirrors the register condition in onCreate so the same objects are unregistered.
        if (ContractDetailActivity.class.getSimpleName().equals(ContractDetailActivity.this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebView(String url) {
        // Without a network no settings are applied and nothing loads; the screen only shows a
        // toast.
        if (RangerUtils.isNetworkAvailable(this)) {

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

            /**添加js交互接口类,并起别名 local_obj*/
            mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
            // The client has no dialog yet, so this direct onPageFinished call only queues the
            // javascript: URL; the load itself starts at the direct shouldOverrideUrlLoading call,
            // which runs view.loadUrl(url).
            mWebViewClient = new MyWebViewClient();
            mWebViewClient.onPageFinished(mWebView, url);
            mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
            mWebViewClient.onPageFinished(mWebView, url);
            // The client is attached after the load has been requested, so its onPageStarted
            // dialog covers only page events the WebView reports from here on.
            mWebView.setWebViewClient(mWebViewClient);
            WebChromeClient webChromeClient = new MyChromeWebViewClient();
            mWebView.setWebChromeClient(webChromeClient);
        } else {
            Toast.makeText(ContractDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sending is ignored when the dialog was never created, as on the view-only screen.
            case R.id.send_tv:
                if (mSendSMSViewDialog != null) {
                    getVerificationCode();
                }
                break;

            case R.id.bt1:
                // The isShowing check keeps a second tap from reopening the dialog; each opening
                // clears the code field and shows the phone number.
                if (mSendSMSViewDialog != null && !mSendSMSViewDialog.isShowing()) {
                    mSendSMSViewDialog.getPromptQueryTextView().setText("确定");
                    mSendSMSViewDialog.getPromptContextTextView().setText("手机：  " + mPhone);
                    mSendSMSViewDialog.getCodeET().setText("");
                    mSendSMSViewDialog.show();
                }
                break;
            case R.id.select_prompt_cancel:
                if (mSendSMSViewDialog != null) {
                    mSendSMSViewDialog.dismiss();
                }
                break;
            case R.id.select_prompt_query:
                // The confirm link validates the typed code and, if not empty, asks the server to
                // check it.
                getCheckCode(ContractDetailActivity.this);
                break;

        }
    }

    //获取验证码
    private void getVerificationCode() {
        // When RangerContext.getInstance() is null nothing is sent and the user gets no message.
        if (RangerUtils.isNetworkAvailable(ContractDetailActivity.this)) {
            if (RangerContext.getInstance() == null) {
            } else {
                RetrofitAddCookieFactory retrofitFactory = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = retrofitFactory.getRetrofit().createRetrofitService();
                RequestBodyEntity.SendSms sendSms = new RequestBodyEntity.SendSms();
                // The same type 10 is sent in getCheckCode, together with the phone and the typed
                // code.
                sendSms.type = 10;
                sendSms.phone = mPhone;
                Gson gson = new Gson();
                String json = gson.toJson(sendSms);
                mCodeCall = retrofitService.sendSms(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                // The response arrives in onCallApiSuccess or onCallApiFailure of this activity.
                mCodeCall.enqueue(ContractDetailActivity.this);

            }
        } else {
            Toast.makeText(ContractDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();

        }
    }

    private void getCheckCode(Context context) {
        if (RangerUtils.isNetworkAvailable(ContractDetailActivity.this)) {
            if (RangerContext.getInstance() == null) {

            } else {
                // An empty code stops here with a prompt, so no check request is sent.
                if (mSendSMSViewDialog != null && TextUtils.isEmpty(mSendSMSViewDialog.getCodeET().getEditableText().toString())) {
                    toast("请输入验证码");
                    return;
                }

                RetrofitAddCookieFactory retrofitFactory = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = retrofitFactory.getRetrofit().createRetrofitService();
                RequestBodyEntity.SendSms sendSms = new RequestBodyEntity.SendSms();
                sendSms.type = 10;
                sendSms.phone = mPhone;
                sendSms.code = mSendSMSViewDialog.getCodeET().getEditableText().toString();
                Gson gson = new Gson();
                String json = gson.toJson(sendSms);
                mCheckCodeCall = retrofitService.checkCode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mCheckCodeCall.enqueue(ContractDetailActivity.this);
            }
        } else {
            Toast.makeText(ContractDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Called from onCallApiSuccess once the server accepts the SMS code; the user id comes from
     * shared preferences under "elion_user_id" and is 0 when not stored.
     */
    public void signContract(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {

            } else {
                RetrofitAddCookieFactory retrofitFactory = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = retrofitFactory.getRetrofit().createRetrofitService();
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.SignContract signContract = new RequestBodyEntity.SignContract();
                signContract.userId = userId;
                signContract.contractId = mId;
                Gson gson = new Gson();
                String json = gson.toJson(signContract);
                mDefaultCall = retrofitService.signContract(RequestBody.create(MediaType.parse("application/json; " +
                        "charset=utf-8"), json));
                mDefaultCall.enqueue(ContractDetailActivity.this);
            }
        } else {
            Toast.makeText(ContractDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }
    private final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
        }
    }


    /**
     * Returning false lets Handler also call its own handleMessage, which the base class leaves
     * empty.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_CODE_CLICK:
                mSendSMSViewDialog.getSendTV().setText("发送验证码");
                mSendSMSViewDialog.getSendTV().setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                break;
            case SEND_CODE_UNCLICK:
                mSendSMSViewDialog.getSendTV().setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                break;
        }
        return false;
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // Each branch reads the body as CommonResult and switches on its code string: "200" moves
        // to the next step, "-99" opens the login screen, and any other code toasts the server
        // message.
        if (mCodeCall != null && mCodeCall.request().equals(call.request())) {

            try {
                // A null body throws NullPointerException here and a malformed one
                // JsonSyntaxException; the catch only logs both, so the user sees nothing.
                String responseText = responseBody.string();
                ELog.e(TAG, "-mCodeCall-onCallApiSuccess:" + responseText);
                CommonResult commonResult = gson.fromJson(responseText, CommonResult.class);
                if (commonResult != null) {
                    switch (commonResult.getCode()) {
                        case "200":
                            // A sent code starts the resend countdown.
                            sendCode();
                            break;
                        case "-99":
                            //没有登录
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(commonResult.getMsg());
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mCodeCall--onCallApiFailure---" + e);
            }
        } else if (mCheckCodeCall != null && mCheckCodeCall.request().equals(call.request())) {
            try {
                String responseText = responseBody.string();
                ELog.e(TAG, "-mCheckCodeCall-onCallApiSuccess:" + responseText);
                CommonResult commonResult = gson.fromJson(responseText, CommonResult.class);
                if (commonResult != null) {
                    switch (commonResult.getCode()) {
                        case "200":
                            // A correct code triggers the signing request, whose result returns to
                            // the third branch.
                            signContract(this);
                            break;
                        case "-99":
                            //没有登录
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(commonResult.getMsg());
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mCodeCall--onCallApiFailure---" + e);
            }
        } else if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                String responseText = responseBody.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + responseText);
                CommonResult commonResult = gson.fromJson(responseText, CommonResult.class);
                if (commonResult != null) {
                    switch (commonResult.getCode()) {
                        case "200":
                            if (mSendSMSViewDialog != null) {
                                // The dialog is dismissed before finishing so it does not stay
                                // attached to a closing activity.
                                mSendSMSViewDialog.dismiss();
                            }
                            // Listeners receive the event with value 2 before this screen closes.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.ContractFlushMainEvent.obtain(2));
                            finishAnimActivity();
                            break;
                        case "-99":
                            //没有登录
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(commonResult.getMsg());
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mCodeCall--onCallApiFailure---" + e);
            }
        }


    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // All three requests share this failure path: it only logs and shows a debug toast, so no
        // countdown starts and the dialog stays open.
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(this, e + "");
    }

    /**
     * 验证码发送后倒计时
     */
    private void sendCode() {
        // Cancelling an earlier timer keeps two countdowns from updating the send link together.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs 60,000 ms with a tick each 1,000 ms; the label is l / 1000 with integer division,
        // so l of 42,300 ms shows 42秒.
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                // Each tick removes the click listener so the link cannot send again; onFinish
                // restores it together with the label and colour.
                mSendSMSViewDialog.getSendTV().setOnClickListener(null);
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                mSendSMSViewDialog.getSendTV().setText(l / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mSendSMSViewDialog.getSendTV().setOnClickListener(ContractDetailActivity.this);
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String flag) {
    }

    private class MyWebViewClient extends WebViewClient {
        ProgressDialog progressDialog;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The null check creates at most one dialog per load; the WebView is disabled while it
            // shows.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ContractDetailActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                mWebView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String finishUrl) {
            // The dialog is dropped after dismissal so the next page start can create a fresh one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                mWebView.setEnabled(true);

            }
            // Runs on every finished page, passing the document's html to local_obj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        /*
        * 拦截url跳转,在当前WebView中加载
        */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
            // Links open in this WebView instead of an external app; returning false also lets the
            // WebView carry on with the navigation itself.
            view.loadUrl(mUrl);
            return false;
        }
    }

    /**
     * Every override forwards to WebChromeClient, so progress, JavaScript alerts and timeouts get
     * the default handling.
     */
    private class MyChromeWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /*
        * 处理Alert消息
        */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }
    }
}
