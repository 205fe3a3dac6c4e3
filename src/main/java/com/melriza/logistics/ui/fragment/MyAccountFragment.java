/*
 * Shows the signed-in user's account page: profile details, a total-amount line and a set of rows
 * that each open another screen or post an event. Once the view exists it wires every row to
 * onClick and fires two JSON POST calls, one for user info and one for the account total, each
 * built from the stored user id. The fragment itself is passed as the Retrofit callback, and
 * onCallApiSuccess tells the two replies apart by matching each against the stored call fields
 * before updating the views. A RefreshPhotoMainEvent with flush set repeats both calls, and the
 * EventBus subscription is held from view creation until onDestroy.
 */
package com.melriza.logistics.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.login.LoginResult;
import com.melriza.logistics.model.my.QueryAccountResult;
import com.melriza.logistics.ui.activity.home.ContractActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.activity.my.AboutInfoActivity;
import com.melriza.logistics.ui.activity.my.CloudActivity;
import com.melriza.logistics.ui.activity.my.ComplaintActivity;
import com.melriza.logistics.ui.activity.my.OilInfoActivity;
import com.melriza.logistics.ui.activity.my.PersonalInfoActivity;
import com.melriza.logistics.ui.activity.my.SettingActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyAccountFragment";
    /**
     * View references are filled in onViewCreated and written by setViewShow and onCallApiSuccess,
     * so those methods rely on the view having been created first.
     */
    TextView mNameTextView;
    TextView mTitleTextView;
    TextView mPhoneTextView;
    CircleImageView mAsyncImageView;
    TextView mTimeTextView;
    TextView mAccountInfoTextView;
    /**
     * Hold the latest call of each kind so onCallApiSuccess can tell which request a reply belongs
     * to; each new request overwrites its field.
     */
    private Call<ResponseBody> mQueryAccountCall, mAccountInfoCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_myself, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNameTextView = (TextView) view.findViewById(R.id.name);
        mTitleTextView = (TextView) view.findViewById(R.id.title);
        mPhoneTextView = (TextView) view.findViewById(R.id.phone);
        mTimeTextView = (TextView) view.findViewById(R.id.time);
        mAsyncImageView = (CircleImageView) view.findViewById(R.id.image);
        mAccountInfoTextView = (TextView) view.findViewById(R.id.account_info);
        RelativeLayout relay1Layout=(RelativeLayout)view.findViewById(R.id.relay1);
        RelativeLayout relay2Layout=(RelativeLayout)view.findViewById(R.id.relay2);
        RelativeLayout relay3Layout=(RelativeLayout)view.findViewById(R.id.relay3);
        RelativeLayout relay4Layout=(RelativeLayout)view.findViewById(R.id.relay4);
        RelativeLayout relay5Layout=(RelativeLayout)view.findViewById(R.id.relay5);
        RelativeLayout relay6Layout=(RelativeLayout)view.findViewById(R.id.relay6);
        RelativeLayout relay04Layout=(RelativeLayout)view.findViewById(R.id.relay04);
        RelativeLayout add_relayLayout=(RelativeLayout)view.findViewById(R.id.add_relay);
        RelativeLayout customer_relayLayout=(RelativeLayout)view.findViewById(R.id.customer_relay);
        relay1Layout.setOnClickListener(this);
        relay2Layout.setOnClickListener(this);
        relay3Layout.setOnClickListener(this);
        relay4Layout.setOnClickListener(this);
        relay5Layout.setOnClickListener(this);
        relay6Layout.setOnClickListener(this);
        relay04Layout.setOnClickListener(this);
        add_relayLayout.setOnClickListener(this);
        customer_relayLayout.setOnClickListener(this);

        // The user-info request is started before the total-amount request, but both run
        // asynchronously, so the replies may arrive in either order.
        getAccountInfoData(getActivity());
        queryAccountData(getActivity());


        // Register only when the runtime class is exactly this one, not a subclass, and only if
        // not already registered, since onViewCreated can run again for the same fragment and
        // EventBus rejects a second registration.
        if (getClass().getSimpleName().equals(TAG) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }


    /**
     * 成为EventBus订阅者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.RefreshPhotoMainEvent event) {
        if (event.flush) {
            getAccountInfoData(getActivity());
            queryAccountData(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the class check used when registering, so only an instance that could have
        // registered tries to unregister.
        if (getClass().getSimpleName().equals(TAG)) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 获取账户总金额
     */
    public void queryAccountData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // A missing stored id falls back to 0, which is still sent as the user id.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RequestBodyEntity.Common common = new RequestBodyEntity.Common();
                common.userId = userId;
                String jsonData = new Gson().toJson(common);
                mQueryAccountCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().queryAccount(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData));
                // The fragment is the callback; the reply is routed by comparing against
                // mQueryAccountCall.
                mQueryAccountCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取信息
     */
    public void getAccountInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RequestBodyEntity.Common common = new RequestBodyEntity.Common();
                common.userId = userId;
                String jsonData = new Gson().toJson(common);
                mAccountInfoCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().getUserInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData));
                mAccountInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();

        // The info call is checked first; a reply matching neither stored call is ignored.
        if (mAccountInfoCall != null && mAccountInfoCall.request().equals(call.request())) {
            try {
                // The body can be read only once; a null body throws NullPointerException here,
                // which the catch below logs.
                String result = body.string();
                ELog.e(TAG, "-mAccountInfoCall-onCallApiSuccess:" + result);
                LoginResult newsResult = gson.fromJson(result, LoginResult.class);
                // The code is compared as a string, so only an exact "200" updates the views; any
                // other code leaves them unchanged.
                if (newsResult != null && "200".equals(newsResult.getCode())) {
                    setViewShow(newsResult);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        } else if (mQueryAccountCall != null && mQueryAccountCall.request().equals(call.request())) {
            try {
                String result = body.string();
                ELog.e(TAG, "-mQueryAccountCall-onCallApiSuccess:" + result);
                QueryAccountResult newsResult = gson.fromJson(result, QueryAccountResult.class);
                if (newsResult != null && "200".equals(newsResult.getCode())) {
                    // The amount is appended with the yuan sign, so a total of 12.5 shows as
                    // "12.5元"; a null data object throws and is logged below.
                    mAccountInfoTextView.setText(String.format("%s元", newsResult.getData().getTotalAmount()));
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryAccountCall---onCallApiFailure---" + e);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setViewShow(LoginResult newsResult) {
        if (!TextUtils.isEmpty(newsResult.getData().getCername())) {
            mTitleTextView.setText(newsResult.getData().getCername());
        } else {
            mTitleTextView.setText("");
        }
        if (!TextUtils.isEmpty(newsResult.getData().getUserName())) {
            mNameTextView.setText(newsResult.getData().getUserName());
        } else {
            mNameTextView.setText("");
        }
        if (!TextUtils.isEmpty(newsResult.getData().getPhone())) {
            mPhoneTextView.setText(newsResult.getData().getPhone());
        } else {
            mPhoneTextView.setText("");
        }

        if (newsResult.getData().getRegTime() != null) {
            // The registration value is wrapped in a "registered N months" phrase, so 3 becomes
            // "已注册3个月".
            mTimeTextView.setText("已注册" + newsResult.getData().getRegTime() + "个月");
        } else {
            mTimeTextView.setText("");
        }

        String url = newsResult.getData().getHeadImg();
        // The default logo is shown while loading and on failure, and every decoded and source
        // image is cached on disk.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_wuliu)
                .error(R.mipmap.default_wuliu)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // With an empty URL Glide is not called, so the image view keeps whatever it was showing
        // before.
        if (!TextUtils.isEmpty(url)) {
            Glide
                    .with(this)
                    .load(Uri.parse(url))
                    .apply(requestOptions)
                    .into(mAsyncImageView);
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // Both API calls share this path, so a failure is only logged and shown through
        // DebugToast, and no view is changed.
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), e + "");
    }


    @Override
    public void onClick(View v) {
        // Every branch needs an activity for the intent or its context, so clicks after the
        // fragment is detached do nothing.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relay1:
                intent.setClass(getActivity(), PersonalInfoActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay2:
                intent.setClass(getActivity(), HomeActivity.class);
                // The "intent_flag" extra is set per target screen: 5 here, 1 for the contract and
                // cloud screens, 2 for the oil screen.
                intent.putExtra("intent_flag", 5);
                startAnimActivity(intent);
                break;
            case R.id.relay3:
                // This row starts no activity; it posts a HomeMainEvent built with 2 for whatever
                // subscriber listens for it.
                RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(2));
                break;
            case R.id.relay4:
                intent.setClass(getActivity(), ContractActivity.class);
                intent.putExtra("intent_flag", 1);
                startAnimActivity(intent);
                break;
            case R.id.relay5:
                intent.setClass(getActivity(), AboutInfoActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay6:
                intent.setClass(getActivity(), SettingActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay04:
                intent.setClass(getActivity(), OilInfoActivity.class);
                intent.putExtra("intent_flag", 2);
                startAnimActivity(intent);
                break;
            case R.id.add_relay:
                intent.setClass(getActivity(), CloudActivity.class);
                intent.putExtra("intent_flag", 1);
                startAnimActivity(intent);
                break;
            case R.id.customer_relay:
                intent.setClass(getActivity(), ComplaintActivity.class);
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }
}
