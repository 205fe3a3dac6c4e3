/*
 * Collects free-text feedback and posts it as JSON together with the stored user id. A tap on bt1
 * runs submitFeedback, which checks the network, the text and whether a send is already pending.
 * It then shows the loading dialog and enqueues the request as mDefaultCall, with the activity as
 * callback. onCallApiSuccess acts only on the reply to mDefaultCall: it hides the dialog, parses a
 * CommonResult and, on code "200", thanks the user and closes the screen. onCallApiFailure hides
 * the dialog and reports the error.
 */
package com.melriza.logistics.ui.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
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

import retrofit2.Call;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "FeedBackActivity";
    /**
     * Read twice in submitFeedback: once to reject empty input and once to fill the request.
     */
    EditText mEditText;

    /**
     * Replaced on each submit, so only the latest request's reply passes the match in
     * onCallApiSuccess.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Created once in onCreate. Whether it is showing also serves as the pending-request flag in
     * submitFeedback.
     */
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_feed_back);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        titleTextView.setText("意见反馈");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });
        Button button = (Button) findViewById(R.id.bt1);
        mEditText = (EditText) findViewById(R.id.edit1);
        button.setOnClickListener(this);

        mDialog = new LoadingDialog(this);

    }

    @Override
    public void onCallApiSuccess(Call call, retrofit2.Response response) {
        // The dialog is dismissed only by a reply to the most recent submit.
        ResponseBody body = (ResponseBody) response.body();
        Gson mGson = new Gson();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            if (mDialog != null) {
                // Dismissed before parsing, so a body that fails to read or parse still clears the
                // dialog.
                mDialog.dismiss();
            }
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                CommonResult commonResult = mGson.fromJson(result, CommonResult.class);
                // A null result, as Gson gives for an empty string, leaves the screen open with no
                // message.
                if (commonResult != null) {
                    switch (commonResult.getCode()) {
                        case "200":
                            toast("感谢您提出的宝贵意见，示例物流将及时改进！");
                            // Closing on "200" ends the flow. The other codes leave the entered
                            // text in place so it can be sent again.
                            finishAnimActivity();
                            break;
                        case "-99":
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
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Unlike the success path, this does not check which call failed, so any failure reported
        // here hides the dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Concatenating with "" turns the throwable into its toString text, or into "null" if t is
        // null.
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt1:
                submitFeedback(this);
                break;
        }
    }

    public void submitFeedback(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Only a zero-length text is rejected, so input made of spaces alone is still
                // sent.
                if (TextUtils.isEmpty(mEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the dialog is already up a request is pending, so repeated taps neither
                // stack dialogs nor send the feedback again.
                if (mDialog != null && mDialog.isShowing()) {
                    return;
                }
                if (mDialog != null) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // A user id that was never saved reads as 0 and is sent as is.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.SaveFeedbackInfo entity = new RequestBodyEntity.SaveFeedbackInfo();
                entity.userId = userId;
                entity.idea = mEditText.getEditableText().toString();
                String requestEntity = new Gson().toJson(entity);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestEntity);

                // Overwriting mDefaultCall makes replies to any earlier submit fail the match in
                // onCallApiSuccess.
                mDefaultCall = service.saveFeedbackInfo(requestBody);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
