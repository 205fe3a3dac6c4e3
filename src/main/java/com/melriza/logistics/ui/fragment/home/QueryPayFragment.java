/*
 * Loads the amount due for a set of transport ids, shows it next to the available balance, and
 * pays it once the user enters a pay password in a dialog. onViewCreated starts either the total
 * request directly or a batch lookup, whose reply supplies the ids before the total request is
 * sent. Every reply reaches onCallApiSuccess, which tells the three requests apart by comparing
 * the call with the stored Call fields. mPayCall also serves as the in-flight flag that blocks a
 * second payment until a reply or failure clears it.
 */
package com.melriza.logistics.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.melriza.logistics.model.LogisticPayListResult;
import com.melriza.logistics.model.PayInfoPayResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PayOilViewDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Confirms the freight payment of the transport ids in intentIds, or of the earlier batch in
 * order_batch_no, with the pay password.
 */
public class QueryPayFragment extends BaseFragment<ResponseBody> implements View.OnClickListener {

    private static final String TAG = "QueryPayFragment";

    private TextView mTotalTextView, mAvailableTextView;
    private PayOilViewDialog mPayOilViewDialog;

    /**
     * transportIds stays null until it comes from the intent or from the batch lookup reply, and
     * the pay button does nothing while it is null.
     */
    private String transportIds, batchNo;
    /**
     * Stays 0.0 until the total reply arrives, so the dialog shows 0.0元 if it is opened before
     * then.
     */
    private double totalPay;

    /**
     * Each field keeps only the latest call of its kind. A reply from an older call matches no
     * field, so on code 200 the success handler takes no action for it.
     */
    private Call<ResponseBody> mListCall, mTotalCall, mPayCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_query_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTotalTextView = view.findViewById(R.id.query_pay_total_tv);
        mAvailableTextView = view.findViewById(R.id.query_pay_available_tv);
        view.findViewById(R.id.query_pay_tv).setOnClickListener(this);

        Intent intent = getActivity().getIntent();
        transportIds = intent.getStringExtra("intentIds");
        batchNo = intent.getStringExtra("order_batch_no");
        // Ids from the intent take precedence over a batch number, and with neither extra nothing
        // is loaded. The intent total is shown at once (1500 appears as 1500.0元) and is replaced
        // when the total reply arrives.
        if (transportIds != null) {
            mTotalTextView.setText(intent.getDoubleExtra("intentTotal", 0) + "元");
            getTotal();
        } else if (batchNo != null) {
            RetrofitService api = api();
            if (api == null) {
                return;
            }
            RequestBodyEntity.PayInfoResponse info = new RequestBodyEntity.PayInfoResponse();
            info.userId = userId();
            info.batchNo = batchNo;
            mListCall = api.repeatLogisticPayList(body(info));
            mListCall.enqueue(this);
        }
    }

    /**
     * Returns null after a no-network toast; every caller stops there without storing a call.
     */
    private RetrofitService api() {
        if (!RangerUtils.isNetworkAvailable(getActivity())) {
            toast("当前网络不可用");
            return null;
        }
        return new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
    }

    private int userId() {
        return RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
    }

    private RequestBody body(Object entity) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(entity));
    }

    private void getTotal() {
        RetrofitService api = api();
        if (api == null) {
            return;
        }
        RequestBodyEntity.PayInfoResponse info = new RequestBodyEntity.PayInfoResponse();
        info.userId = userId();
        info.transportIds = transportIds;
        // In the ids path batchNo is null; Gson leaves null fields out of the JSON by default, so
        // the body then carries only userId and transportIds.
        info.batchNo = batchNo;
        mTotalCall = api.totalSumForTransportPay(body(info));
        mTotalCall.enqueue(this);
    }

    private void pay() {
        // A payment is still in flight. The reply handlers set mPayCall back to null, so the user
        // can retry only after an answer or a failure.
        if (mPayCall != null) {
            return;
        }
        String password = mPayOilViewDialog.getParPasswordTextView().getText().toString();
        if (TextUtils.isEmpty(password)) {
            toast("请输入支付密码");
            return;
        }
        RetrofitService api = api();
        if (api == null) {
            return;
        }
        RequestBodyEntity.buyGasByAes info = new RequestBodyEntity.buyGasByAes();
        info.userId = userId();
        info.transNos = transportIds;
        info.safePass = password;
        info.remark = "运费支付";
        mPayCall = api.buyGasByAes(body(info));
        mPayCall.enqueue(this);
    }

    @Override
    public void onClick(View v) {
        // car_query is the dialog's confirm view, whose listener is this fragment; the only other
        // view this code registers is the query_pay_tv button.
        if (v.getId() == R.id.car_query) {
            pay();
        } else if (transportIds != null) {
            if (mPayOilViewDialog == null) {
                mPayOilViewDialog = new PayOilViewDialog(getActivity());
                mPayOilViewDialog.getCarQueryTextView().setOnClickListener(this);
            }
            mPayOilViewDialog.getParInfoTextView().setText("支付金额：" + totalPay + "元");
            mPayOilViewDialog.getParPasswordTextView().setText("");
            mPayOilViewDialog.show();
        }
    }

    @Override
    public void onCallApiSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
        Gson gson = new Gson();
        try {
            String json = response.body().string();
            ELog.e(TAG, "--onCallApiSuccess:" + json);
            // The body is read once as a string and parsed twice: first as CommonResult for the
            // code and message, then as the type that matches the call.
            CommonResult result = gson.fromJson(json, CommonResult.class);
            switch (result.getCode()) {
                case "200":
                    if (call == mListCall) {
                        transportIds = gson.fromJson(json, LogisticPayListResult.class).data.transportIds;
                        getTotal();
                    } else if (call == mTotalCall) {
                        PayInfoPayResult.DataBean data = gson.fromJson(json, PayInfoPayResult.class).data;
                        totalPay = data.totalPay;
                        mTotalTextView.setText(data.totalPay + "元");
                        mAvailableTextView.setText(data.availableAmount + "元");
                    } else if (call == mPayCall) {
                        mPayOilViewDialog.dismiss();
                        toast(TextUtils.isEmpty(result.getMsg()) ? "支付成功" : result.getMsg());
                        RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(1));
                        RangerContext.getInstance().getEventBus().post(RangerEvent.OrderListMainEvent.obtain(1));
                        getActivity().finish();
                    }
                    break;
                case "-99":
                    RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                    ELog.e(TAG, "别的地方登录！");
                    break;
                default:
                    toast(result.getMsg());
                    break;
            }
        } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
            // A missing body, a null parse result or a null code all surface as
            // NullPointerException here and are only logged.
            e.printStackTrace();
            ELog.e(TAG, "----onCallApiFailure---" + e);
        }
        // Runs after the try whether or not parsing failed, so an unreadable pay reply still frees
        // the pay button.
        if (call == mPayCall) {
            mPayCall = null;
        }
    }

    @Override
    public void onCallApiFailure(Call<ResponseBody> call, Throwable t) {
        if (call == mPayCall) {
            mPayCall = null;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }
}
