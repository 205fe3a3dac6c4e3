/*
 * Signs a user in. login validates the two fields, sends them as JSON through Retrofit and keeps
 * the Call in mLoginCall; the response comes back on the UI thread through onCallApiSuccess or
 * onCallApiFailure. A 200 code saves the credentials and the returned ids in RangerContext's
 * SharedPreferences, then opens MainActivity and closes this screen. Any other code shows the
 * server's msg. The LoadingDialog is shown before the request and dismissed on either outcome.
 */
package com.melriza.logistics.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.EditTextHolder;
import com.ranger.widget.LoadingDialog;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitFactory;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.login.LoginResult;
import com.melriza.logistics.ui.activity.my.SettingPasswordActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseApiActivity implements View.OnClickListener {

    private final static String TAG = "LoginActivity";

    EditText mNameEditText;
    EditText mPasswordEditText;
    EditTextHolder mNameEditTextHolder;
    EditTextHolder mPasswordTextHolder;

    private LoadingDialog mDialog;
    /**
     * Kept so onCallApiSuccess can tell the login response from any other call reported to this
     * callback.
     */
    Call<ResponseBody> mLoginCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        mNameEditText = (EditText) findViewById(R.id.edit1);
        mPasswordEditText = (EditText) findViewById(R.id.edit2);
        Button executeButton = (Button) findViewById(R.id.bt1);
        TextView forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        ImageView deleteName = (ImageView) findViewById(R.id.delete1);
        ImageView deletePwd = (ImageView) findViewById(R.id.delete2);

        executeButton.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        deleteName.setOnClickListener(this);
        deletePwd.setOnClickListener(this);
        mDialog = new LoadingDialog(this);
        mNameEditTextHolder = new EditTextHolder(mNameEditText, deleteName, null);
        mPasswordTextHolder = new EditTextHolder(mPasswordEditText, deletePwd, null);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Matched by comparing requests; a response from any other call, or one arriving before
        // login has run, is ignored.
        if(mLoginCall != null &&  mLoginCall.request().equals(call.request())){
            if (RangerContext.getInstance() == null) {
                return;
            }
            Gson gson = new Gson();
            // A null body makes body.string() throw NullPointerException, which the catch below
            // handles.
            ResponseBody body = (ResponseBody) response.body();
            try {
                // string() consumes the body, so it is read once into resultJson.
                String resultJson = body.string();
                // the login response carries the session id, so its body is not logged
                ELog.e(TAG, "--onCallApiSuccess");
                LoginResult commonResult = gson.fromJson(resultJson, LoginResult.class);
                if (commonResult != null) {
                    // 成功后跳转
                    if ("200".equals(commonResult.getCode())) {
                        SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
                        SharedPreferences.Editor editor = preferences.edit();
                        // Field text is re-read at response time and trimmed the same way as in
                        // the request.
                        editor.putString("username",mNameEditText.getText().toString().trim());
                        editor.putString("password",mPasswordEditText.getText().toString().trim());
                        editor.putBoolean("has_login_cache",true);
                        editor.putBoolean("have_splash_show",true);
                        // If getData() returns null, this line throws after the first string puts
                        // but before apply, so nothing is saved and no navigation happens.
                        editor.putInt("elion_user_id",commonResult.getData().getUserId());
                        editor.putInt("elion_corp_id",commonResult.getData().getCorpId());
                        editor.putString("elion_user_phoneVsid",commonResult.getData().getPhoneVsid());
                        editor.apply();

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // Sets the upload_msg_id extra to true for MainActivity to read.
                        intent.putExtra("upload_msg_id",true);
                        startAnimActivity(intent);
                        toast("登录成功");
                        // finish follows the animated start so the login screen leaves the back
                        // stack.
                        finish();
                    }else{
                        toast(commonResult.getMsg());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                DebugToast.show(LoginActivity.this, "" + e);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Network failures also close the dialog so the screen is usable again.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(LoginActivity.this, "" + t);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.bt1:
                login();
                break;
            case R.id.forget_pwd:
                intent.setClass(this, SettingPasswordActivity.class);
                intent.putExtra("set_tag", 0);
                startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity(this);
                break;
        }
    }

    private void login() {
        // Checks run in order: network, RangerContext, phone, then password. The first failure
        // stops the login with a toast, or silently when RangerContext is missing.
        if (RangerUtils.isNetworkAvailable(this)) {


            if (RangerContext.getInstance() == null) {
                return;
            }
            // Emptiness is tested on the untrimmed text, so a field of only spaces passes here and
            // is sent as an empty string after trim.
            if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            RequestBodyEntity.Login requestBody = new RequestBodyEntity.Login();
            requestBody.loginName = mNameEditText.getText().toString().trim();
            requestBody.loginPass = mPasswordEditText.getText().toString().trim();
            Gson gson = new Gson();
            String bodyJson = gson.toJson(requestBody);
            // A second tap while the dialog is up still sends a new request and replaces
            // mLoginCall, so only the latest response is matched.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            RetrofitFactory factory = new RetrofitFactory();
            RetrofitService factoryRetrofitService = factory.getRetrofit().createRetrofitService();
            // The body is the Login entity serialized to JSON, sent with a UTF-8 JSON media type.
            mLoginCall = factoryRetrofitService.login(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson));
            // enqueue runs the request off the main thread; BaseApiActivity brings the result back
            // to the UI thread.
            mLoginCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
