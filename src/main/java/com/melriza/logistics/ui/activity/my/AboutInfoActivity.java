/*
 * Shows a block of text fetched from the server's about endpoint in a single TextView. onCreate
 * inflates the layout and calls setViewData. setViewData sends the request through a cookie-adding
 * Retrofit service with the activity as its callback and keeps the Call in mAboutCall.
 * onCallApiSuccess matches the reply to that Call, parses it with Gson and, on code "200", passes
 * the data string to setViewShow.
 */
package com.melriza.logistics.ui.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.my.AboutMeResult;
import com.melriza.logistics.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 软件内容简介
 */
public class AboutInfoActivity extends BaseApiActivity {
    private final static String TAG = "AboutInfoActivity";
    TextView mTitleTextView;
    private TextView mTextView1;
    /**
     * Kept so onCallApiSuccess can tell this request's reply apart from others. It stays null when
     * no request was sent.
     */
    private Call<ResponseBody> mAboutCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_about);

        mTextView1 = (TextView) findViewById(R.id.text1);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        StatusBarUtil.setTranslucentForImageView(this, 0xFF, imageView);
        setViewData(this);

    }


    public void setViewData(Context context) {
        // Offline, only a toast is shown. With no RangerContext instance nothing is sent and no
        // message appears, so the text stays as the layout left it.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mAboutCall = service.about();
                // The activity itself is passed as the Retrofit callback.
                mAboutCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCallApiSuccess(Call call, retrofit2.Response response) {
        // Handles only the response to mAboutCall's request. Callbacks for any other request are
        // ignored.
        if (mAboutCall != null && mAboutCall.request().equals(call.request())) {
            Gson mGson = new Gson();
            // A null body makes body.string() throw NullPointerException, which the catch below
            // logs. The body can be read only once, so result is reused for both the log and the
            // parse.
            ResponseBody body = (ResponseBody) response.body();
            try {
                String result = body.string();
                ELog.e(TAG, "-mOilCardCall-onCallApiSuccess:" + result);
                // Gson returns null for an empty string, which skips the switch and leaves the
                // view unchanged.
                AboutMeResult aboutMeResult = mGson.fromJson(result, AboutMeResult.class);
                if (aboutMeResult != null) {
                    // A null code throws NullPointerException in the string switch and ends in the
                    // catch. "-99" sends the user to the login screen, and any other code toasts
                    // the server message.
                    switch (aboutMeResult.getCode()) {
                        case "200":
                            String data = aboutMeResult.getData();
                            setViewShow(data);

                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(aboutMeResult.getMsg());
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mOilCardCall-onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    private void setViewShow(String data) {
        // A null data string shows as empty text.
        mTextView1.setText(data);
    }


}
