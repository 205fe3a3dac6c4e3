/*
 * Resets or changes a login password through SMS verification, in forgot-password mode (set_tag 0)
 * or change-password mode (set_tag 1) read from the launching intent. Each edit of the phone field
 * decides whether the send-code control is usable. Tapping it posts an SMS request, and a "200"
 * reply starts a 60-second countdown that blocks resending. Submitting checks the four fields and
 * then posts either a forget-password or an update-password JSON body. Both requests are kept in
 * fields and told apart in onCallApiSuccess by comparing requests, while colour changes go through
 * a main-thread Handler.
 */
package com.melriza.logistics.ui.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own Handler callback and click listener, so a single handleMessage and a single
 * onClick serve every message and both tappable views.
 */
public class SettingPasswordActivity extends BaseApiActivity
        implements Handler.Callback, View.OnClickListener{

    private static final String TAG = "SettingPasswordActivity";
    /**
     * Message codes for mHandler: SEND_CODE_CLICK restores the send-code label and solid green,
     * while SEND_CODE_UNCLICK only fades the background. Neither changes ifSendClickble.
     */
    private static final int SEND_CODE_CLICK = 0x01;
    private static final int SEND_CODE_UNCLICK = 0x02;
    //登录输入框
    EditText mNameEditText;
    //验证码输入框
    EditText mVerifyCodeEditText;
    //密码输入框
    EditText mPasswordEditText;
    //确认密码输入框
    EditText mQueryPasswordEditText;
    //注册按钮
    Button mSubmitButton;
    //发送验证码
    TextView mSendTextView;
    //账号输入框配置
    EditTextHolder mNameEditTextHolder;
    //密码输入框配置
    EditTextHolder mPasswordTextHolder;
    //验证码输入框配置
    EditTextHolder mCodeTextHolder;
    //确认密码输入框配置
    EditTextHolder mQueryPasswordTextHolder;

    /**
     * Holds the latest submit request, whether forget or update; onCallApiSuccess recognises its
     * response by request equality.
     */
    Call<ResponseBody> mForgetPassCall;
    /**
     * Holds the latest SMS request, matched the same way in onCallApiSuccess.
     */
    Call<ResponseBody> mCodeCall;
    //进度条dialog
    private LoadingDialog mDialog;

    private Handler mHandler;
    private CountDownTimer mCountDownTimer;
    /**
     * Read from the set_tag extra with default 0; it selects the request type in submitPassword
     * and getVerificationCode and the success message.
     */
    int mSetTag;

    //发送验证码按钮是否可点击
    private boolean ifSendClickble = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forget_password);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mNameEditText = (EditText) findViewById(R.id.edit1);
        mVerifyCodeEditText = (EditText) findViewById(R.id.edit2);
        mPasswordEditText = (EditText) findViewById(R.id.edit3);
        mQueryPasswordEditText = (EditText) findViewById(R.id.edit4);
        mSubmitButton = (Button) findViewById(R.id.bt1);
        mSendTextView = (TextView)findViewById(R.id.send);
        ImageView codeImage = (ImageView) findViewById(R.id.delete2);
        ImageView pasImage = (ImageView) findViewById(R.id.delete3);
        ImageView spasImage = (ImageView) findViewById(R.id.delete4);
        mCodeTextHolder = new EditTextHolder(mVerifyCodeEditText,codeImage,null);
        mPasswordTextHolder = new EditTextHolder(mPasswordEditText,pasImage,null);
        mQueryPasswordTextHolder = new EditTextHolder(mQueryPasswordEditText,spasImage,null);
        // Created on the main thread in onCreate, so the Handler uses the main looper and messages
        // from the text watcher and the timer update views on the UI thread.
        mHandler = new Handler(this);
        mDialog = new LoadingDialog(this);

        Intent intent = getIntent();
        // Returning here leaves the title unset, no click or text listeners attached and no
        // EventBus registration.
        if (intent == null){
            return;
        }
        //获取标识符：0为忘记密码，1为修改密码
        mSetTag = intent.getIntExtra("set_tag",0);
        if (mSetTag == 0){
            titleText.setText("忘记密码");
            // Forgot mode starts with the faded background even though ifSendClickble is still
            // true until the phone field is edited.
            mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
        }else if (mSetTag == 1){
            ifSendClickble = true;
            titleText.setText("修改登录密码");
            // In change mode the phone field cannot take focus, so the number comes only from the
            // stored username below.
            mNameEditText.setFocusable(false);
            mNameEditText.setFocusableInTouchMode(false);
        }
        SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
        String num = sp.getString("username","");
        if (!TextUtils.isEmpty(num)){
            // The stored number is set before setViewListener adds the watcher, so this prefill
            // does not re-evaluate ifSendClickble or the button colour.
            mNameEditText.setText(num);
        }
        setViewListener();
        // The simple-name check is true only for this exact class, so subclasses skip
        // registration; the isRegistered guard prevents a second register, which EventBus rejects
        // with an exception.
        if (SettingPasswordActivity.this.getClass().getSimpleName().equals(TAG)) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views or reattaching the click listener
        // after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Uses the same class-name condition as registration in onCreate.
        if (SettingPasswordActivity.this.getClass().getSimpleName().equals(TAG)) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    private void setViewListener() {
        mSendTextView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves ifSendClickble and the colour as they were. Deleting a valid
                // number character by character marks each shorter prefix invalid, so the field
                // ends empty with the send control disabled.
                if (s.length()>0){
                    ifSendClickble = RangerUtils.isPhoneNum(s.toString());
                    if (ifSendClickble){
                        mHandler.sendEmptyMessage(SEND_CODE_CLICK);
                    }else {
                        mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                    }
                }
            }
        });
    }




    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Dismissing before any branch means every early return and caught exception still leaves
        // no dialog on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        int result = -1;
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // Responses are routed by comparing the stored call's request with the arriving one, since
        // both calls share this callback.
        if (mCodeCall != null && mCodeCall.request().equals(call.request())) {
            try {
                // string() reads the body once; a null body throws NullPointerException, which the
                // catch below logs without any toast.
                String json = body.string();
                ELog.e(TAG,"-mCodeCall-onCallApiSuccess:"+json);
                CommonResult entity = gson.fromJson(json, CommonResult.class);
                if (entity == null){
                    return;
                }
                String res = entity.getCode();
                // The hash switch only narrows candidates and equals confirms, so result is 0 only
                // for "200", 1 only for "-99", and -1 for any other code, which falls to the
                // message toast. A null code throws and is caught.
                switch (res.hashCode()){
                    case 49586:
                        if(res.equals("200")){
                            result = 0;
                        }
                        break;
                    case 45069:
                        if(res.equals("-99")){
                            result = 1;
                        }
                        break;
                }
                switch (result){
                    case 0:
                        // The countdown starts only after the server accepts the SMS request, not
                        // when the button is tapped.
                        sendCode();
                        break;
                    case 1:
                        // Code "-99" sends the user to the login screen instead of showing a
                        // message.
                        RangerContext.getInstance().startToLoginActivity(this,false);
                        ELog.e(TAG,"别的地方登录！");
                        break;
                    default:
                        toast(entity.getMsg());
                        break;
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG,"--mCodeCall--onCallApiFailure---"+e);
                return;
            }
        }else if (mForgetPassCall != null && mForgetPassCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG,"-mForgetPassCall-onCallApiSuccess:"+json);
                CommonResult entity = gson.fromJson(json, CommonResult.class);
                if (entity == null){
                    return;
                }
                String res = entity.getCode();
                switch (res.hashCode()){
                    case 49586:
                        if(res.equals("200")){
                            result = 0;
                        }
                        break;
                    case 45069:
                        if(res.equals("-99")){
                            result = 1;
                        }
                        break;
                }
                switch (result){
                    case 0:
                        // In change mode the new password is saved under "password", which
                        // submitPassword reads as oldPassword on the next change.
                        if (mSetTag == 1) {
                            //新密码作为下次修改的旧密码
                            RangerContext.getInstance().getSharedPreferences().edit().putString("password",mPasswordEditText.getEditableText().toString()).apply();
                            Toast.makeText(this,"修改密码成功！",Toast.LENGTH_SHORT).show();
                        } else if (mSetTag == 0) {
                            Toast.makeText(this,"找回密码成功！",Toast.LENGTH_SHORT).show();
                        }
                        // The screen closes only on "200"; any other code keeps it open so the
                        // user can retry.
                        finish();
                        break;
                    case 1:
                        RangerContext.getInstance().startToLoginActivity(this,false);
                        ELog.e(TAG,"别的地方登录！");
                        break;
                    default:
                        toast(entity.getMsg());
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG,"--mForgetPassCall--onCallApiFailure---"+e);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Failures close the dialog and surface the throwable only through DebugToast and the log.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case SEND_CODE_CLICK:
                mSendTextView.setText("发送验证码");
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                break;
            case SEND_CODE_UNCLICK:
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as the
        // Handler.Callback contract provides.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                // Relies on the result of the last phone-field edit rather than re-checking the
                // current text.
                if (ifSendClickble){
                    getVerificationCode();
                }else {
                    Toast.makeText(SettingPasswordActivity.this,"请输入正确的手机号！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt1:
                submitPassword();
                break;
        }
    }
    private void sendCode(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs 60000 ms with ticks every 1000 ms; for example, 42000 ms remaining shows "42秒" by
        // integer division.
        mCountDownTimer = new CountDownTimer(60000,1000) {

            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // The listener is removed on every tick, so taps during the countdown do nothing
                // until onFinish reattaches this activity.
                mSendTextView.setOnClickListener(null);
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                mSendTextView.setText(millisUntilFinished/1000+"秒");
            }

            @Override
            public void onFinish() {
                mSendTextView.setOnClickListener(SettingPasswordActivity.this);
                // The label and solid green are restored whatever the phone field now holds;
                // ifSendClickble is untouched, so onClick still decides whether a request goes
                // out.
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        }.start();
    }

    private void submitPassword() {
        // Checks run in field order, and the first empty field shows its toast and stops. The
        // dialog appears only after every check passes.
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                //账号
                if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                //验证码
                if (TextUtils.isEmpty(mVerifyCodeEditText.getText().toString())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                //密码
                if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                //确认密码
                if (TextUtils.isEmpty(mQueryPasswordEditText.getText().toString())) {
                    Toast.makeText(this, "请输入确认新密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                //两次密码输入一致性检查
                if (!mPasswordEditText.getText().toString().equals(mQueryPasswordEditText.getText().toString())){
                    Toast.makeText(this,"两次输入密码不一致！",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mDialog != null) {
                    // isShowing prevents a second show when the dialog is already up.
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
                SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
                // The user id and the stored password are used only in change mode, falling back
                // to 0 and "default" when absent.
                int userId = sp.getInt("elion_user_id",0);
                String psw = sp.getString("password","default");
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                if (mSetTag == 0) {
                    Gson gson = new Gson();
                    RequestBodyEntity.ForgetPassword info = new RequestBodyEntity.ForgetPassword();
                    info.phone = mNameEditText.getText().toString();//手机号码
                    info.password = mPasswordEditText.getEditableText().toString();//新密码
                    info.code = mVerifyCodeEditText.getEditableText().toString();    //验证码
                    // Uses type 3, the same value getVerificationCode sends in forgot mode.
                    info.type = 3;
                    String json = gson.toJson(info);
                    mForgetPassCall = service.forgetPassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json));
                } else if (mSetTag == 1){
                    RequestBodyEntity.UpdatePassword info = new RequestBodyEntity.UpdatePassword();
                    info.oldPassword = psw;//旧密码
                    info.newPassword = mPasswordEditText.getEditableText().toString();//新密码
                    info.code = mVerifyCodeEditText.getEditableText().toString();    //验证码
                    info.userId = userId;
                    Gson gson = new Gson();
                    String json = gson.toJson(info);
                    // Both modes assign mForgetPassCall, so a single success branch handles either
                    // reply.
                    mForgetPassCall = service.updatePassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json));
                }

                // The activity itself is passed as the callback; its reply is identified in
                // onCallApiSuccess by request equality.
                mForgetPassCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void getVerificationCode(){
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                //账号
                if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id",0);
                RequestBodyEntity.SendSms info = new RequestBodyEntity.SendSms();
                info.phone = mNameEditText.getText().toString();
                // A tag of 0 sends type 3, and any other tag sends type 5.
                if (mSetTag == 0) {
                    info.type = 3;
                }else {
                    info.type = 5;
                }
                Gson gson = new Gson();
                String json = gson.toJson(info);

                // Kept in a field so onCallApiSuccess can recognise this reply and start the
                // countdown.
                mCodeCall = service.sendSms(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json));
                mCodeCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }
}
