/*
 * Shows the details of one transport order. It takes the order id from the hosting activity's
 * intent and posts it as a JSON body to the transport-info endpoint. The driver header, sender and
 * consignee blocks, and cargo and payment fields are then filled from the parsed response. Views
 * must be bound before the request is sent, because the response handler writes straight into
 * them. The three phone numbers saved from a successful response are what the phone icons dial
 * when clicked.
 */
package com.melriza.logistics.ui.fragment.order.info;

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
import android.widget.ImageView;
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
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.order.OrderDetailResult;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 物流管理---运输单详情
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag for the log messages written by the response handlers.
     */
    private static final String TAG = "OrderDetailFragment";
    CircleImageView mCircleImageView;
    ImageView mCertifyImageView;
    TextView mDriverTextView;
    TextView mCarNoTextView;
    TextView mOrderNumberTextView;
    TextView mOrderTimeTextView;
    /**
     * Positional fields for the lower rows: 1–6 hold sender, origin, from-address, consignee,
     * destination and to-address with labels; 7–15 hold goods, weight, freight, car model, pay
     * basis, lost-ton rate, oil money, pay type and memo, mostly without labels.
     */
    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;
    TextView mTextView6;
    TextView mTextView7;
    TextView mTextView8;
    TextView mTextView9;
    TextView mTextView10;
    TextView mTextView11;
    TextView mTextView12;
    TextView mTextView13;
    TextView mTextView14;
    TextView mTextView15;

    /**
     * The most recently enqueued request; onCallApiSuccess checks incoming responses against it
     * and ignores any that belong to other calls.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Filled by setViewShowData and read by onClick; stays null until a successful response has
     * been shown.
     */
    private String mDriverPhone;
    private String mSendupPhone;
    private String mConsigneeuPhone;
    /**
     * Boxed so it stays null when there is no activity or intent; otherwise it is the intent
     * extra, or 0 when the extra is absent.
     */
    private Integer orderId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment framework attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fr_order_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because getRefreshData's callback fills these views.
        initView(view);
        if (null != getActivity() && null != getActivity().getIntent()) {
            Intent intent = getActivity().getIntent();
            orderId = intent.getIntExtra("order_id",0);
        }
        // Runs even when the intent was unavailable, in which case the request carries a null id.
        getRefreshData(getActivity());
    }

    private void initView(View view) {
        // All ids come from fr_order_detail; a missing id leaves the field null and the later
        // setText calls would throw.
        mCircleImageView = view.findViewById(R.id.image);
        mCertifyImageView = view.findViewById(R.id.if_certify_img);
        mDriverTextView = view.findViewById(R.id.driver_tv);
        mCarNoTextView = view.findViewById(R.id.carno_tv);
        mOrderNumberTextView = view.findViewById(R.id.order_number_tv);
        mOrderTimeTextView = view.findViewById(R.id.order_time_tv);
        mTextView1 = view.findViewById(R.id.text1);
        mTextView2 = view.findViewById(R.id.text2);
        mTextView3 = view.findViewById(R.id.text3);
        mTextView4 = view.findViewById(R.id.text4);
        mTextView5 = view.findViewById(R.id.text5);
        mTextView6 = view.findViewById(R.id.text6);
        mTextView7 = view.findViewById(R.id.text7);
        mTextView8 = view.findViewById(R.id.text8);
        mTextView9 = view.findViewById(R.id.text9);
        mTextView10 = view.findViewById(R.id.text10);
        mTextView11 = view.findViewById(R.id.text11);
        mTextView12 = view.findViewById(R.id.text12);
        mTextView13 = view.findViewById(R.id.text13);
        mTextView14 = view.findViewById(R.id.text14);
        mTextView15 = view.findViewById(R.id.text15);

        ImageView phoneImageView1 = view.findViewById(R.id.phone1_iv);
        ImageView phoneImageView2 = view.findViewById(R.id.phone2_iv);
        ImageView phoneImageView3 = view.findViewById(R.id.phone3_iv);
        // All three icons share this fragment as listener; onClick tells them apart by view id.
        phoneImageView1.setOnClickListener(this);
        phoneImageView2.setOnClickListener(this);
        phoneImageView3.setOnClickListener(this);
    }

    /**
     * 加载运输单详情数据
     */
    public void getRefreshData(Context mContext) {
        // Without a network only a toast is shown and no request is made.
        if (RangerUtils.isNetworkAvailable(mContext)) {
            // If there is no RangerContext instance, nothing happens and no message is shown.
            if (null != RangerContext.getInstance()) {
                //创建RetrofitService对象
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();

                // The id is wrapped in an OrderInfo and serialized by Gson; for orderId 42 the
                // body is a JSON object whose id field is 42, and a null id is left out by Gson's
                // default settings.
                RequestBodyEntity.OrderInfo drivers = new RequestBodyEntity.OrderInfo();
                drivers.id = orderId;
                Gson gson = new Gson();
                String s = gson.toJson(drivers);
                MediaType paramType = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(paramType, s);
                // Stored before enqueueing so the success handler can match the response to this
                // call.
                mDefaultCall = mRetrofitService.getTransportInfo(body);
                //回调
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        // The body can be null, for example on an error status; reading it then throws a
        // NullPointerException, which the catch below handles.
        ResponseBody result = (ResponseBody) response.body();
        // Responses whose request differs from the stored call's are dropped without any effect.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // A response body can be read only once, so the text is kept for both logging and
                // parsing.
                String data = result.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + data);
                OrderDetailResult driversResult = gson.fromJson(data, OrderDetailResult.class);
                if (null != driversResult) {
                    // The code is compared as a string; a null code makes the switch throw a
                    // NullPointerException, which is caught below.
                    switch (driversResult.getCode()) {
                        case "200"://成功：200
                            // A success reply without data leaves the screen as it was.
                            if (null != driversResult.getData()) {
                                setViewShowData(driversResult.getData());
                            }
                            break;
                        case "-99"://校验登录
                            // Code -99 means the session is no longer valid, so the user is sent
                            // to the login screen.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code shows the server's own message.
                            toast(driversResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                // Parse, read and null failures are only logged; the screen keeps whatever it
                // showed before.
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Transport failures are logged and the exception text is shown in a debug toast.
        DebugToast.show(getActivity(), t + "");
    }

    @SuppressLint("SetTextI18n")
    private void setViewShowData(OrderDetailResult.DataBean data) {
        // Saved for the three phone icons handled in onClick.
        mDriverPhone = data.getDriverphone();
        mSendupPhone = data.getSenduphone();
        mConsigneeuPhone = data.getConsigneeuphone();
        //头像
        String imagePath = data.getHeadimg();
        //进行参数设置
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)  // 占位图
                .error(R.mipmap.default_man)        // 出错的时候显示
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // With no image path no load starts, so the view keeps the layout's own image.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(Uri.parse(imagePath)).apply(options).into(mCircleImageView);
        }

        //认证
        if (null != data.getVerifyedFlag()) {
            if (data.getVerifyedFlag()) {    //认证标识
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
            } else { //没认证
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_faiture));
            }
        } else {
            mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
        }

        //司机
        if (!TextUtils.isEmpty(data.getDrivername())) {
            mDriverTextView.setText("司机：" + data.getDrivername());
        } else {
            mDriverTextView.setText("司机：");
        }
        //车牌号码
        if (!TextUtils.isEmpty(data.getCarno())) {
            // Concatenating with an empty string turns a non-empty value into plain text for
            // setText.
            mCarNoTextView.setText("" + data.getCarno());
        } else {
            mCarNoTextView.setText("");
        }
        //运单号
        if (!TextUtils.isEmpty(data.getTranno())) {
            mOrderNumberTextView.setText("运单号：" + data.getTranno());
        } else {
            mOrderNumberTextView.setText("运单号：");
        }
        //接单时间
        if (!TextUtils.isEmpty(data.getAccepttime())) {
            mOrderTimeTextView.setText("接单时间：" + data.getAccepttime());
        } else {
            mOrderTimeTextView.setText("接单时间：");
        }

        //发货人
        if (!TextUtils.isEmpty(data.getSenduname())) {
            mTextView1.setText("发货人：" + data.getSenduname());
        } else {
            mTextView1.setText("发货人：");
        }
        //始发地
        if (!TextUtils.isEmpty(data.getOrigin())) {
            mTextView2.setText("始发地：" + data.getOrigin());
        } else {
            mTextView2.setText("始发地：");
        }
        //地址
        if (!TextUtils.isEmpty(data.getFromaddress())) {
            mTextView3.setText("地址：" + data.getFromaddress());
        } else {
            mTextView3.setText("地址：");
        }
        //收货人
        if (!TextUtils.isEmpty(data.getConsigneenuname())) {
            mTextView4.setText("收货人：" + data.getConsigneenuname());
        } else {
            mTextView4.setText("收货人：");
        }
        //目的地
        if (!TextUtils.isEmpty(data.getDestination())) {
            mTextView5.setText("目的地：" + data.getDestination());
        } else {
            mTextView5.setText("目的地：");
        }
        //地址
        if (!TextUtils.isEmpty(data.getToaddress())) {
            mTextView6.setText("地址：" + data.getToaddress());
        } else {
            mTextView6.setText("地址：");
        }
        //货品 和 包装
        String goodStr = "";
        if (!TextUtils.isEmpty(data.getGoodstypeName())) {
        goodStr = data.getGoodstypeName();
        }
        if (!TextUtils.isEmpty(data.getGoods())) {
            goodStr += " " + " " + data.getGoods();
        }
        mTextView7.setText(goodStr);
        //重量
        if (!TextUtils.isEmpty(data.getLoadweightName())) {
            mTextView8.setText(data.getLoadweightName());
        } else {
            mTextView8.setText("");
        }
        //运费
        if (!TextUtils.isEmpty(data.getFreightName())) {
            mTextView9.setText(data.getFreightName());
        } else {
            mTextView9.setText("");
        }
        //汽车型号
        if (!TextUtils.isEmpty(data.getCarModel())) {
            mTextView10.setText(data.getCarModel());
        } else {
            mTextView10.setText("");
        }
        //运价基数
        if (!TextUtils.isEmpty(data.getPaybasistodriverName())) {
            mTextView11.setText(data.getPaybasistodriverName());
        } else {
            mTextView11.setText("");
        }
        //掉吨比率
        if (!TextUtils.isEmpty(data.getLostminRateName())) {
            mTextView12.setText(data.getLostminRateName());
        } else {
            mTextView12.setText("");
        }
        //油钱
        if (!TextUtils.isEmpty(data.getOilMoneyStr())) {
            mTextView13.setText(data.getOilMoneyStr());
        } else {
            mTextView13.setText("");
        }
        //支付方式
        if (!TextUtils.isEmpty(data.getPayType())) {
            mTextView14.setText(data.getPayType());
        } else {
            mTextView14.setText("");
        }

        //备注
        if (!TextUtils.isEmpty(data.getMemo())) {
            // Unlike the other rows, an empty memo shows 无 ("none") rather than blank text.
            mTextView15.setText(data.getMemo());
        } else {
            mTextView15.setText("无");
        }
    }


    @Override
    public void onClick(View v) {
        // Only the three phone icons are handled here; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.phone1_iv:
                RangerUtils.call(getActivity(), mDriverPhone);
                break;
            case R.id.phone2_iv:
                RangerUtils.call(getActivity(), mSendupPhone);
                break;
            case R.id.phone3_iv:
                RangerUtils.call(getActivity(), mConsigneeuPhone);
                break;
        }
    }
}
