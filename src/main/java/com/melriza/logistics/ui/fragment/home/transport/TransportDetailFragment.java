/*
 * Shows the details of one shipment: when the view is created it reads an id from the host
 * activity's intent, posts it as a JSON body through a cookie-carrying Retrofit service, and fills
 * text views and two avatar images from the parsed TransportDetailResult. The request is enqueued
 * with this fragment as the callback, so results come back through onCallApiSuccess or
 * onCallApiFailure. The two phone numbers kept from the last successful load are what the two
 * phone icons dial when tapped, so a tap before data arrives passes a null number to
 * RangerUtils.call.
 */
package com.melriza.logistics.ui.fragment.home.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melriza.logistics.model.home.TransportDetailResult;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TransportDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TransportDetailFragment";
    /**
     * View references bound by initView from fr_transport_detail; they stay null until
     * onViewCreated runs, so setViewShowData cannot be reached before that.
     */
    TextView mAddTextView14;
    TextView mAddTextView15;
    TextView mAddTextView2;
    LinearLayout mAreaLL;
    TextView mAreaTextView;
    CircleImageView mCircleImageView1;
    CircleImageView mCircleImageView2;
    /**
     * Consignee phone from the latest successful response; onClick dials it for the phone2_iv
     * icon.
     */
    private String mConsigneeuPhone;
    /**
     * Latest request; onCallApiSuccess compares each incoming call against its request and ignores
     * any other.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Shipment id sent to the server; it comes from the intent extra goods_id, which yields 0 when
     * the extra is absent, and it stays null if the activity has no intent.
     */
    private Integer mId;
    ImageView mImageView1;
    ImageView mImageView2;
    /**
     * Sender phone from the latest successful response; onClick dials it for the phone1_iv icon.
     */
    private String mSendupPhone;
    TextView mTextView1;
    TextView mTextView10;
    TextView mTextView11;
    TextView mTextView12;
    TextView mTextView13;
    TextView mTextView14;
    TextView mTextView15;
    TextView mTextView2;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;
    TextView mTextView6;
    TextView mTextView7;
    TextView mTextView8;
    TextView mTextView9;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_transport_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the activity check, so they exist even when the fragment has no
        // activity and no request is made.
        initView(view);
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getIntent() != null) {
            mId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }
        // Starts the load at once; the views are filled later, when the response arrives.
        getRefreshData(getActivity());
    }

    private void initView(View view) {
        mTextView1 = (TextView) view.findViewById(R.id.text1);
        mTextView2 = (TextView) view.findViewById(R.id.text2);
        mAddTextView2 = (TextView) view.findViewById(R.id.add_text);
        mTextView3 = (TextView) view.findViewById(R.id.text3);
        mTextView4 = (TextView) view.findViewById(R.id.text4);
        mTextView5 = (TextView) view.findViewById(R.id.text5);
        mTextView6 = (TextView) view.findViewById(R.id.text6);
        mTextView7 = (TextView) view.findViewById(R.id.text7);
        mTextView8 = (TextView) view.findViewById(R.id.text8);
        mTextView9 = (TextView) view.findViewById(R.id.text9);
        mTextView10 = (TextView) view.findViewById(R.id.text10);
        mTextView11 = (TextView) view.findViewById(R.id.text11);
        mTextView12 = (TextView) view.findViewById(R.id.text12);
        mTextView13 = (TextView) view.findViewById(R.id.text13);
        mTextView14 = (TextView) view.findViewById(R.id.text14);
        mAddTextView14 = (TextView) view.findViewById(R.id.add_text14);
        mTextView15 = (TextView) view.findViewById(R.id.text15);
        mAddTextView15 = (TextView) view.findViewById(R.id.add_text15);
        mAreaTextView = (TextView) view.findViewById(R.id.area_text);
        mImageView1 = (ImageView) view.findViewById(R.id.phone1_iv);
        mImageView2 = (ImageView) view.findViewById(R.id.phone2_iv);
        mAreaLL = (LinearLayout) view.findViewById(R.id.area_ll);
        mCircleImageView1 = (CircleImageView) view.findViewById(R.id.circle_image1);
        mCircleImageView2 = (CircleImageView) view.findViewById(R.id.circle_image2);


        // Both phone icons share this fragment's onClick, which tells them apart by view id.
        mImageView1.setOnClickListener(this);
        mImageView2.setOnClickListener(this);
    }

    /**
     * Copies one DataBean into the views; every view except the avatars is written on each call,
     * so a reload replaces all earlier values.
     */
    @SuppressLint("SetTextI18n")
    private void setViewShowData(TransportDetailResult.DataBean mDataBean) {
        // Kept in fields so onClick can dial them later; null values are stored as they are.
        mSendupPhone = mDataBean.getSenduphone();
        mConsigneeuPhone = mDataBean.getConsigneeuphone();

        String headimgForSender = mDataBean.getHeadimgForSender();
        String headimgForConsignee = mDataBean.getHeadimgForConsignee();

        // The same options serve both avatars: the default user image shows while loading and on
        // failure, and all cache variants are kept on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_user_img)
                .error(R.mipmap.default_user_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide is only called for a non-empty URL; otherwise the avatar keeps whatever image it
        // already shows.
        if (!TextUtils.isEmpty(headimgForSender)) {
            Glide.with(this)
                    .load(Uri.parse(headimgForSender))
                    .apply(options)
                    .into(mCircleImageView1);
        }
        if (!TextUtils.isEmpty(headimgForConsignee)) {
            Glide.with(this)
                    .load(Uri.parse(headimgForConsignee))
                    .apply(options)
                    .into(mCircleImageView2);
        }

        // Labelled fields always show their label, with the value appended only when it is
        // non-empty, so an empty value leaves just the label.
        if (!TextUtils.isEmpty(mDataBean.getSendcorpname())) {
            mTextView1.setText("发货人：" + mDataBean.getSendcorpname());
        } else {
            mTextView1.setText("发货人：");
        }


        if (!TextUtils.isEmpty(mDataBean.getT1())) {
            mTextView2.setText("始发地：" + mDataBean.getT1());
        } else {
            mTextView2.setText("始发地：");
        }


        if (!TextUtils.isEmpty(mDataBean.getFromaddress())) {
            mTextView3.setText("地址：" + mDataBean.getFromaddress());
        } else {
            mTextView3.setText("地址：");
        }


        if (!TextUtils.isEmpty(mDataBean.getConsigneenucorpname())) {
            mTextView4.setText("收货人：" + mDataBean.getConsigneenucorpname());
        } else {
            mTextView4.setText("收货人：");
        }


        if (!TextUtils.isEmpty(mDataBean.getT2())) {
            mTextView5.setText("目的地：" + mDataBean.getT2());
        } else {
            mTextView5.setText("目的地：");
        }

        if (!TextUtils.isEmpty(mDataBean.getToaddress())) {
            mTextView6.setText("地址：" + mDataBean.getToaddress());
        } else {
            mTextView6.setText("地址：");
        }


        // Unlabelled fields are set to an empty string when the value is empty, which also clears
        // text left over from an earlier load.
        if (!TextUtils.isEmpty(mDataBean.getGoodsForView())) {
            mTextView7.setText(mDataBean.getGoodsForView());
        } else {
            mTextView7.setText("");
        }


        // Weight and count are joined with a slash: weight 5t with count 3 gives 5t/3, a count
        // alone gives /3, a weight alone gives 5t, and neither gives an empty text.
        String goodsweightForView = "";
        if (!TextUtils.isEmpty(mDataBean.getGoodsweightForView())) {
            goodsweightForView = mDataBean.getGoodsweightForView();
        }
        if (!TextUtils.isEmpty(mDataBean.getGoodsnumForView())) {
            goodsweightForView = goodsweightForView + "/" + mDataBean.getGoodsnumForView();
        }
        mTextView8.setText(goodsweightForView);


        if (!TextUtils.isEmpty(mDataBean.getCarInfo())) {
            mTextView9.setText(mDataBean.getCarInfo());
        } else {
            mTextView9.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getSendCarInfo())) {
            mTextView10.setText(mDataBean.getSendCarInfo());
        } else {
            mTextView10.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getFreightForView())) {
            mTextView11.setText(mDataBean.getFreightForView());
        } else {
            mTextView11.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getPaybasisForView())) {
            mTextView12.setText(mDataBean.getPaybasisForView());
        } else {
            mTextView12.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getLostminrateForView())) {
            mTextView13.setText(mDataBean.getLostminrateForView());
        } else {
            mTextView13.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getSenddateForView())) {
            mTextView14.setText(mDataBean.getSenddateForView());
        } else {
            mTextView14.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getSenddateEndForView())) {
            mAddTextView14.setText(mDataBean.getSenddateEndForView());
        } else {
            mAddTextView14.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getArrivaldateForView())) {
            mTextView15.setText(mDataBean.getArrivaldateForView());
        } else {
            mTextView15.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getArrivaldateEndForView())) {
            mAddTextView15.setText(mDataBean.getArrivaldateEndForView());
        } else {
            mAddTextView15.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getRegionCorpname())) {
            mAreaTextView.setText(mDataBean.getRegionCorpname());
        } else {
            mAreaTextView.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getOwnerCorpName())) {
            mAddTextView2.setText(mDataBean.getOwnerCorpName());
        } else {
            mAddTextView2.setText("");
        }

    }

    public void getRefreshData(Context activity) {
        if (RangerUtils.isNetworkAvailable(activity)) {
            if (RangerContext.getInstance() != null) {
                // A new service is built for each load from RetrofitAddCookieFactory; nothing is
                // requested when the network is down or RangerContext has no instance, and only
                // the offline case shows a toast.
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OrderInfo mOrderInfo = new RequestBodyEntity.OrderInfo();
                mOrderInfo.id = mId;
                // The body is the OrderInfo serialised by Gson, with only its id field set here.
                String pJson = new Gson().toJson(mOrderInfo);
                mDefaultCall = retrofitService.getViewInfoById(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), pJson)
                );
                // The call is stored before enqueue so the response handler can match it.
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // Responses from any call other than the latest are ignored, so a stale reply cannot
        // overwrite newer data.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // A null body, or a null code in the switch below, throws NullPointerException,
                // which lands in the catch together with read and parse errors and is only logged.
                String json = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + json);
                // Gson maps the JSON onto TransportDetailResult; a malformed body raises
                // JsonSyntaxException, which is caught below.
                TransportDetailResult mResult = gson.fromJson(json, TransportDetailResult.class);
                if (mResult != null) {
                    String code = mResult.getCode();
                    // Code 200 renders the data when present, -99 sends the user to the login
                    // screen, and any other code toasts the server message.
                    switch (code) {
                        case "200"://请求成功
                            if (mResult.getData() != null) {
                                setViewShowData(mResult.getData());
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(mResult.getMsg());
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
    public void onCallApiFailure(Call call, Throwable e) {
        // Failures are logged and shown through DebugToast without checking which call failed; the
        // views keep their previous content.
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), e + "");
    }

    @Override
    public void onClick(View view) {
        // Each icon dials the number stored by the last setViewShowData; other ids fall through
        // and do nothing.
        switch (view.getId()) {
            case R.id.phone1_iv:
                RangerUtils.call(getActivity(), mSendupPhone);
                break;
            case R.id.phone2_iv:
                RangerUtils.call(getActivity(), mConsigneeuPhone);
                break;
        }
    }
}
