/*
 * Loads about text from the server into a single text view once the view is created. setViewData
 * checks connectivity, builds a cookie-adding Retrofit service and enqueues the about call with
 * this fragment as the callback. BaseFragment then hands the response to onCallApiSuccess on the
 * UI thread. That method parses the body as AboutMeResult and, depending on its code, shows the
 * data, sends the user to the login screen, or toasts the server message.
 */
package com.melriza.logistics.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.my.AboutMeResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AboutInfoFragment extends BaseFragment {

    private final static String TAG = "AboutInfoFragment";
    TextView mTitleTextView;
    private TextView mTextView1;
    private Call<ResponseBody> mAboutCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextView1 = view.findViewById(R.id.text1);
        // Runs after mTextView1 is assigned, so a response finds the text view set.
        setViewData(getActivity());
    }

    public void setViewData(Context context) {
        // Without a network it only shows a toast and sends no request.
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // With no RangerContext instance nothing happens, not even a message.
            if (RangerContext.getInstance() == null) {
            } else {
                RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mAboutCall = mService.about();
                // Keeping the call in mAboutCall lets the success handler match a response to it
                // by its request.
                mAboutCall.enqueue(this);

            }
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        if (mAboutCall != null) {
            // Compares requests rather than Call objects, and ignores any response to a different
            // request.
            if (mAboutCall.request().equals(call.request())) {
                Gson gson = new Gson();
                ResponseBody responseBody = (ResponseBody) response.body();
                String responseString;
                try {
                    // The body can be read only once; a null body throws NullPointerException
                    // here, which the catch below logs.
                    responseString = responseBody.string();
                    ELog.e(TAG, "-mOilCardCall-onCallApiSuccess:" + responseString);
                    AboutMeResult result = gson.fromJson(responseString, AboutMeResult.class);
                    if (result != null) {
                        // A null code makes the string switch throw NullPointerException, which is
                        // caught as well.
                        switch (result.getCode()) {
                            case "200":
                                setViewShow(result.getData());
                                break;
                            // A code of -99 opens the login activity, passing false.
                            case "-99":
                                RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                                ELog.e(TAG, "别的地方登录！");
                                break;
                            default:
                                toast(result.getMsg());
                                break;
                        }
                    }

                } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                    ELog.e(TAG, "---mOilCardCall-onCallApiFailure---" + e);
                }


            }
        }

    }

    private void setViewShow(String data) {
        mTextView1.setText(data);
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
