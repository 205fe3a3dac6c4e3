/*
 * Shows the details of one goods listing fetched by id. After the layout inflates, onViewCreated
 * binds the views, reads the id from the host activity's intent and calls getRefreshData, which
 * posts the id as JSON and keeps the call in mDefaultCall. onCallApiSuccess handles only the
 * response whose request matches that call. It parses the body into GoodsDetailResult and hands
 * the data to setViewShowData, which fills each field and stores the contact phone. Tapping the
 * phone icon dials that stored number, which stays null until a successful detail response has
 * been shown.
 */
package com.melriza.logistics.ui.fragment.home;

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
import com.melriza.logistics.model.goods.GoodsDetailResult;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 需要车 找货 的详情
 */

public class GoodsOwnerDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "GoodsOwnerDetailFragment";
    TextView mCompanyNameTV;
    TextView mNameTV;
    TextView mSendGoodsTV;
    TextView mFromAddressTV;
    TextView mReceiveGoodsTV;
    TextView mToAddressTV;
    TextView mGoodsNameTV;
    TextView mWeightTV;
    TextView mMoneyTV;
    TextView mTypeTV;
    TextView mNeedCarTV;
    TextView mStartGoodsTV;
    TextView mEndGoodsTV;
    CircleImageView mCircleImageView;
    ImageView mPhoneImageView;

    /**
     * Holds the last detail record taken from a 200 response whose data was non-null.
     */
    GoodsDetailResult.DataBean dataBean;
    /**
     * Listing id sent in the request; stays null if there is no host activity or intent, and
     * becomes 0 when the intent lacks the goods_id extra.
     */
    private Integer mId;
    /**
     * Number dialed by the phone icon; null until setViewShowData runs.
     */
    private String mPhone;
    /**
     * 提交刷新请求
     */
    private Call<ResponseBody> mDefaultCall;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_goods_owner_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the request starts, because the response handler writes
        // straight into them.
        initView(view);

        if (getActivity() != null && getActivity().getIntent() != null) {
            // A missing goods_id extra yields 0, and that 0 is still sent as the id.
            mId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }

        // The screen is filled asynchronously, only when the response arrives.
        getRefreshData(getActivity());
    }

    private void initView(View view) {
        mCompanyNameTV = (TextView) view.findViewById(R.id.company_name_tv);
        mNameTV = (TextView) view.findViewById(R.id.name_tv);
        mSendGoodsTV = (TextView) view.findViewById(R.id.send_goods_tv);
        mFromAddressTV = (TextView) view.findViewById(R.id.from_address_tv);
        mReceiveGoodsTV = (TextView) view.findViewById(R.id.receive_goods_tv);
        mToAddressTV = (TextView) view.findViewById(R.id.to_address_tv);
        mGoodsNameTV = (TextView) view.findViewById(R.id.goods_name_tv);
        mWeightTV = (TextView) view.findViewById(R.id.weight_tv);
        mMoneyTV = (TextView) view.findViewById(R.id.money_tv);
        mTypeTV = (TextView) view.findViewById(R.id.type_tv);
        mNeedCarTV = (TextView) view.findViewById(R.id.need_car_tv);
        mStartGoodsTV = (TextView) view.findViewById(R.id.start_goods_tv);
        mEndGoodsTV = (TextView) view.findViewById(R.id.end_goods_tv);
        mCircleImageView = (CircleImageView) view.findViewById(R.id.circle_image3);
        mPhoneImageView = (ImageView) view.findViewById(R.id.phone_iv);
        // Only the phone icon gets a click listener; the other views only display data.
        mPhoneImageView.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void setViewShowData(GoodsDetailResult.DataBean user) {
        // Stored first so the phone icon can dial it even when the text fields below are blank.
        mPhone = user.getContactPhone();
        // The default avatar is shown while loading and on load failure; DiskCacheStrategy.ALL
        // lets Glide cache both the source and the transformed image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // With an empty image URL no load starts, so the image view keeps whatever it already
        // showed.
        if (!TextUtils.isEmpty(user.getHeadimg())) {
            //加载头像
            Glide.with(this).load(Uri.parse(user.getHeadimg())).apply(options).into(mCircleImageView);
        }

        // Each text field is cleared explicitly when its value is empty, so a second response
        // never leaves earlier text behind.
        if (!TextUtils.isEmpty(user.getOwnercomp())) {
            mCompanyNameTV.setText(user.getOwnercomp());
        } else {
            mCompanyNameTV.setText("");
        }

        if (!TextUtils.isEmpty(user.getContacts())) {
            mNameTV.setText(user.getContacts());
        } else {
            mNameTV.setText("");
        }

        if (!TextUtils.isEmpty(user.getSenduname())) {
            mSendGoodsTV.setText(user.getSenduname());
        } else {
            mSendGoodsTV.setText("");
        }
        // Joins region and detail with a dash: region A and detail B give "A-B", region only gives
        // "A", detail only gives "-B".
        String fromAddress = "";
        if (!TextUtils.isEmpty(user.getT1())) {
            fromAddress += user.getT1();
        }
        if (!TextUtils.isEmpty(user.getFromaddress())) {
            fromAddress = fromAddress + "-" + user.getFromaddress();
        }

        mFromAddressTV.setText(fromAddress);
        if (!TextUtils.isEmpty(user.getConsigneenuname())) {
            mReceiveGoodsTV.setText(user.getConsigneenuname());
        } else {
            mReceiveGoodsTV.setText("");
        }

        // Same rule as the origin: region A and detail B give "A-B".
        String toAddress = "";
        if (!TextUtils.isEmpty(user.getT2())) {
            toAddress += user.getT2();
        }
        if (!TextUtils.isEmpty(user.getToaddress())) {
            toAddress = toAddress + "-" + user.getToaddress();
        }
        mToAddressTV.setText(toAddress);

        // Type name and goods are joined by two spaces, so type X and goods Y give "X  Y".
        String goodsName = "";
        if (!TextUtils.isEmpty(user.getGoodstypename())) {
            goodsName += user.getGoodstypename();
        }
        if (!TextUtils.isEmpty(user.getGoods())) {
            goodsName = goodsName + "  " + user.getGoods();
        }
        mGoodsNameTV.setText(goodsName);
        if (!TextUtils.isEmpty(user.getGoodsWeightName())) {
            mWeightTV.setText(user.getGoodsWeightName());
        } else {
            mWeightTV.setText("");
        }

        // A null freight shows the text 竞价; otherwise the number goes through
        // RangerUtils.subZeroAndDot and gets the suffix 元/吨.
        if (user.getFreight() != null) {
            String money = RangerUtils.subZeroAndDot(String.valueOf(user.getFreight()));
            mMoneyTV.setText(money + "元/吨");
        } else {
            mMoneyTV.setText("竞价");
        }

        // Vehicle name, then length in metres: name X and length 9.6 give "X/9.6米"; with no length
        // the text is "X/", and with no name it is "9.6米".
        String type = "";
        if (!TextUtils.isEmpty(user.getCarInfoName())) {
            type = user.getCarInfoName() + "/";
        }
        if (user.getCarlength() != null) {
            type = type + user.getCarlength() + "米";
        }
        mTypeTV.setText(type);

        // Car count gets the suffix 车, so 2 gives "2车".
        if (user.getCarnum() != null) {
            mNeedCarTV.setText(user.getCarnum() + "车");
        } else {
            mNeedCarTV.setText("");
        }

        if (!TextUtils.isEmpty(user.getSenddate())) {
            mStartGoodsTV.setText(user.getSenddate());
        } else {
            mStartGoodsTV.setText("");
        }
        if (!TextUtils.isEmpty(user.getArrivaldate())) {
            mEndGoodsTV.setText(user.getArrivaldate());
        } else {
            mEndGoodsTV.setText("");
        }

    }

    /**
     * 提交刷新请求
     *
     * @param context
     */
    public void getRefreshData(Context context) {
        // Without a network only a toast is shown and no request is made, so the fields stay
        // empty.
        if (RangerUtils.isNetworkAvailable(context)) {
            RangerContext ranger = RangerContext.getInstance();
            if (ranger != null) {
                // A new service is built for every request through RetrofitAddCookieFactory.
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OrderInfo orderInfo;
                orderInfo = new RequestBodyEntity.OrderInfo();
                // If mId is null the id is left out of the JSON, since Gson omits null fields by
                // default.
                orderInfo.id = mId;
                Gson gson = new Gson();
                String s = gson.toJson(orderInfo);
                // The call is kept so onCallApiSuccess can tell this response apart from any other
                // call that reaches this fragment.
                mDefaultCall = service.getGoodsInfoById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s));
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody model = (ResponseBody) response.body();
        // Responses to other requests are ignored by comparing their Request with the stored
        // call's.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // The body is read once here; a null body throws NullPointerException, which the
                // catch below handles.
                String s = model.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + s);
                GoodsDetailResult requestResult = gson.fromJson(s, GoodsDetailResult.class);
                if (requestResult != null) {
                    // A null code makes the String switch throw NullPointerException, which the
                    // same catch handles.
                    switch (requestResult.getCode()) {
                        case "200":
                            // A 200 with null data leaves the screen unchanged.
                            if (requestResult.getData() != null) {
                                dataBean = requestResult.getData();
                                setViewShowData(dataBean);

                            }
                            break;
                        case "-99"://别的地方登录
                            // Code -99 sends the user to the login screen through RangerContext.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code shows the server's message.
                            toast(requestResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Read and parse errors are only logged; the views keep their previous content.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // Network failures are logged and shown through DebugToast; the views keep whatever they
        // held.
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), "" + e);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_iv:
                // Dials mPhone, which is still null if no detail has been shown.
                RangerUtils.call(getActivity(), mPhone);
                break;
            default:
                break;
        }
    }
}
