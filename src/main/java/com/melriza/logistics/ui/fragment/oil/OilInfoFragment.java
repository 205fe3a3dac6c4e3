/*
 * Shows the user's available balance and oil balance, fetched when the view is created, and opens
 * the oil history screen from the text1 view. queryAccountData posts the stored user id as JSON
 * and keeps the call in mQueryAccountCall. onCallApiSuccess fills both labels only for that call
 * and only when the reply code is "200". Network absence, failures and parse errors are only
 * reported or logged, so the labels keep whatever text they had.
 */
package com.melriza.logistics.ui.fragment.oil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.my.QueryAccountResult;
import com.melriza.logistics.ui.activity.my.OilInfoActivity;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 显示可用余额和油气余额的 fragment
 */
public class OilInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled with the total amount from the account reply.
     */
    TextView mAllBalanceTextView;
    /**
     * Filled with the oil amount from the account reply.
     */
    TextView mOilBalanceTextView;

    private static final String TAG = "OilInfoFragment";
    /**
     * Latest balance request; answers for any other call are ignored.
     */
    private Call<ResponseBody> mQueryAccountCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_oil_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAllBalanceTextView = (TextView) view.findViewById(R.id.all_balance);
        mOilBalanceTextView = (TextView) view.findViewById(R.id.oil_balance);
        TextView mAllHistoryTextView = (TextView) view.findViewById(R.id.text1);
        // The link to the history screen is the only view this fragment listens to.
        mAllHistoryTextView.setOnClickListener(this);

        //调用 初始化数据
        queryAccountData(getActivity());

        // Registers only when the runtime class has exactly this simple name, and the isRegistered
        // check prevents a double registration when the view is rebuilt.
        if (OilInfoFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration test, so only instances that registered unregister.
        if (OilInfoFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }

    }

    /**
     * EventBus 注册时需要至少一个订阅方法
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {

    }

    /**
     * 请求账户余额
     *
     * @param context
     */
    public void queryAccountData(Context context) {
        // Without network only a toast is shown, and the labels are left as they are.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                SharedPreferences mSharedPreferences = RangerContext.getInstance().getSharedPreferences();

                // A missing stored id is sent as 0.
                int userId = mSharedPreferences.getInt("elion_user_id", 0);

                RequestBodyEntity.Common commom = new RequestBodyEntity.Common();
                commom.userId = userId;
                Gson gson = new Gson();
                String json = gson.toJson(commom);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Stored before enqueue so the success handler can match the answer to this call.
                mQueryAccountCall = retrofitService.queryAccount(requestBody);
                mQueryAccountCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody mResponseBody = (ResponseBody) response.body();
        // An answer for an earlier call is dropped, so a slow old reply cannot overwrite newer
        // figures.
        if (mQueryAccountCall != null && mQueryAccountCall.request().equals(call.request())) {
            try {
                String mResultJsonStr = mResponseBody.string();
                ELog.e(TAG, "-mQueryAccountCall-onCallApiSuccess:" + mResultJsonStr);
                // An empty body gives null here, and both checks below then skip the labels.
                QueryAccountResult mQueryAccountResult = gson.fromJson(mResultJsonStr, QueryAccountResult.class);
                if (mQueryAccountResult != null && "200".equals(mQueryAccountResult.getCode())) {
                    // %s prints the returned value as is; a total of 12.5 shows as 可用余额：12.5元.
                    mAllBalanceTextView.setText(String.format("可用余额：%s元", mQueryAccountResult.getData().getTotalAmount()));
                }
                // A missing data object throws a NullPointerException on the first label, so the
                // second label is never reached; the catch logs it.
                if (mQueryAccountResult != null && "200".equals(mQueryAccountResult.getCode())) {
                    mOilBalanceTextView.setText(String.format("油气余额：%s元", mQueryAccountResult.getData().getOilAmount()));
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryAccountCall---onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Failures only log and show a debug toast, leaving both labels unchanged.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    @Override
    public void onClick(View v) {
        // The text1 view opens OilInfoActivity with extra intent_flag set to 3 through
        // startAnimActivity.
        switch (v.getId()) {
            case R.id.text1:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), OilInfoActivity.class);
                intent3.putExtra("intent_flag", 3);

                startAnimActivity(intent3);
                break;
        }

    }

}
