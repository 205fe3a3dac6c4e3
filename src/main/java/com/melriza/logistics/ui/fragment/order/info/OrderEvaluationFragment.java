/*
 * Shows a finished order's driver and waybill details and lets the user submit a rating and a
 * three-way choice for that driver. Once the view exists, the order id is read from the hosting
 * activity's intent and a detail request is sent. Its response fills the header views and stores
 * the driver's phone number. The rating bar and radio group keep the chosen values in fields, and
 * the submit button sends them in a second request. Both requests share one response handler,
 * which tells them apart by their stored calls.
 */
package com.melriza.logistics.ui.fragment.order.info;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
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
import com.melriza.logistics.model.CommonResult;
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
 * A simple {@link Fragment} subclass.
 */
public class OrderEvaluationFragment extends BaseFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, RadioGroup.OnCheckedChangeListener {

    private final static String TAG = "OrderEvaluationFragment";
    CircleImageView      mCircleImageView;
    ImageView            mCertifyImageView;
    TextView             mDriverTextView, mCarNoTextView, mOrderNumberTextView, mOrderTimeTextView;
    RatingBar            mRatingBar;
    //各项评价的等级
    private float        mRatingBarAgree = 5f;
    //单选评价，1、2、3对应三个选项
    private Short        mAgree           = 1;
    /**
     * Null until the order detail response has been shown, so the phone icon passes null to the
     * dialer helper if tapped earlier.
     */
    private String       mDriverPhone;
    /**
     * Set in onViewCreated before the first request. It stays null when there is no activity or
     * intent, and becomes 0 when the intent lacks the "order_id" extra.
     */
    private Integer      orderId;
    /**
     * Kept so onCallApiSuccess can match a finished call against each request. Each method
     * overwrites its field on every send, so only the most recent call of each kind is recognised.
     */
    private Call<ResponseBody> mDefaultCall, mEvaluationCall;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_order_evaluation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // The order id must be read before getRefreshData, because that request serializes orderId
        // into its body.
        if (getActivity() != null && getActivity().getIntent() != null) {
            orderId = getActivity().getIntent().getIntExtra("order_id", 0);
        }
        getRefreshData(getActivity());
    }

    private void initView(View view) {
        mCircleImageView = view.findViewById(R.id.image);
        mCertifyImageView = view.findViewById(R.id.if_certify_img);
        mDriverTextView = view.findViewById(R.id.driver_tv);
        mCarNoTextView = view.findViewById(R.id.carno_tv);
        mOrderNumberTextView = view.findViewById(R.id.order_number_tv);
        mOrderTimeTextView = view.findViewById(R.id.order_time_tv);

        ImageView phoneImageView = view.findViewById(R.id.phone1_iv);

        mRatingBar = view.findViewById(R.id.rating_bar1);
        Button bt_evaluation = view.findViewById(R.id.bt1);
        RadioGroup rg_state = view.findViewById(R.id.radio_group1);
        RadioButton rb_man = view.findViewById(R.id.radio1);
        RadioButton rb_woman = view.findViewById(R.id.radio2);
        RadioButton rb_other = view.findViewById(R.id.radio3);

        phoneImageView.setOnClickListener(this);
        mRatingBar.setOnRatingBarChangeListener(this);
        bt_evaluation.setOnClickListener(this);
        rg_state.setOnCheckedChangeListener(this);
    }

    /**
     * Builds a JSON body holding only the order id and sends it asynchronously with this fragment
     * as the callback. Without a network it shows a toast. If RangerContext has no instance,
     * nothing is sent and nothing is shown.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();

                RequestBodyEntity.OrderInfo entity = new RequestBodyEntity.OrderInfo();
                entity.id = orderId;
                Gson gson = new Gson();
                String str = gson.toJson(entity);
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, str);

                // Stored before enqueue so the response handler can recognise this call's request.
                mDefaultCall = service.getTransportInfo(body);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the rating for the current order. The body carries the order id, the user id from
     * shared preferences (0 if missing), the rating bar value and the radio choice.
     */
    public void getEvaluationData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                int user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();

                RequestBodyEntity.Evaluation entity = new RequestBodyEntity.Evaluation();
                entity.tranId = orderId;
                entity.uid = user_id;
                // shortValue truncates toward zero, so half-star ratings are rounded down: 3.5 is
                // sent as 3 and 5.0 as 5. If the bar is never touched, the default of 5 is sent.
                entity.judgeDegree = Float.valueOf(mRatingBarAgree).shortValue();
                entity.judgeRank = mAgree;
                ELog.e(TAG, "-----------" + entity.judgeDegree);
                Gson gson = new Gson();
                String str = gson.toJson(entity);
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, str);

                mEvaluationCall = service.getJudgeLToD(body);
                mEvaluationCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both requests land here. The finished call's request is compared with the stored detail call
     * first and then with the evaluation call, which picks the JSON model and the follow-up
     * action. A response matching neither is ignored.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        CommonResult result;
        OrderDetailResult result2;

        // A missing body leads to a NullPointerException at body.string(), which the catch blocks
        // below only log.
        ResponseBody body = (ResponseBody) response.body();

        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // body.string() consumes the response stream, so it is read once and the text is
                // reused for logging and parsing.
                String bodyString = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + bodyString);

                result2 = gson.fromJson(bodyString, OrderDetailResult.class);

                if (result2 != null) {
                    // The server reports status as a string code: "200" means success, "-99" sends
                    // the user to the login screen without further handling, and any other code
                    // shows the server's message.
                    switch (result2.getCode()) {
                        case "200":
                            if (result2.getData() != null) {
                                setViewShowData(result2.getData());
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(result2.getMsg());
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else if (mEvaluationCall != null && mEvaluationCall.request().equals(call.request())) {
            // A "200" here means the evaluation was accepted. The code then posts an order-list
            // event with the value 1 on the shared event bus and closes the hosting activity.
            try {
                String bodyString = body.string();
                ELog.e(TAG, "-mEvaluationCall-onCallApiSuccess:" + bodyString);

                result = gson.fromJson(bodyString, CommonResult.class);

                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderListMainEvent.obtain(1));
                            getActivity().finish();
                            break;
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
                // Parse, I/O and null errors are only logged, so the user stays on the screen with
                // no message.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Covers transport failures for both calls. The error is shown through DebugToast and is not
     * passed to the user through any other message.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    @SuppressLint("SetTextI18n")
    private void setViewShowData(OrderDetailResult.DataBean dataBean) {
        RequestOptions options;

        // Saved before the image and labels are set, so the phone button works as soon as this
        // method has run.
        mDriverPhone = dataBean.getDriverphone();

        String imageUrl = dataBean.getHeadimg();
        options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // With an empty URL Glide is skipped, and the avatar keeps whatever image the layout gave
        // it. Load errors fall back to the default avatar.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(Uri.parse(imageUrl)).apply(options).into(mCircleImageView);
        }

        // A missing verification flag is shown the same as a verified one. Only an explicit false
        // gives the failure icon.
        if (dataBean.getVerifyedFlag() != null) {
            if (dataBean.getVerifyedFlag()) {
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
            } else {
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_faiture));
            }
        } else {
            mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
        }

        // Each label falls back to its bare prefix or an empty string, so a later refresh with
        // missing fields clears the text from an earlier one.
        if (!TextUtils.isEmpty(dataBean.getDrivername())) {
            mDriverTextView.setText("司机：" + dataBean.getDrivername());
        } else {
            mDriverTextView.setText("司机：");
        }

        if (!TextUtils.isEmpty(dataBean.getCarno())) {
            mCarNoTextView.setText("" + dataBean.getCarno());
        } else {
            mCarNoTextView.setText("");
        }

        if (!TextUtils.isEmpty(dataBean.getTranno())) {
            mOrderNumberTextView.setText("运单号：" + dataBean.getTranno());
        } else {
            mOrderNumberTextView.setText("运单号：");
        }

        if (!TextUtils.isEmpty(dataBean.getAccepttime())) {
            mOrderTimeTextView.setText("接单时间：" + dataBean.getAccepttime());
        } else {
            mOrderTimeTextView.setText("接单时间：");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so only the submit button and the phone icon trigger
        // actions.
        switch (v.getId()) {
            case R.id.bt1:
                getEvaluationData(getActivity());
                break;

            case R.id.phone1_iv:
                RangerUtils.call(getActivity(), mDriverPhone);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Stores the new rating in mRatingBarAgree, which getEvaluationData reads when the user
        // submits.
        mRatingBar.setRating(rating);
        mRatingBarAgree = rating;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only radio_group1 is handled. Its three buttons map to 1, 2 and 3, and any other checked
        // id, such as -1 when the selection is cleared, leaves mAgree unchanged.
        switch (group.getId()) {
            case R.id.radio_group1:
                if (R.id.radio1 == checkedId) {
                    mAgree = 1;
                } else if (R.id.radio2 == checkedId) {
                    mAgree = 2;
                } else if (R.id.radio3 == checkedId) {
                    mAgree = 3;
                }
                break;

            default:
                break;
        }
    }
}
