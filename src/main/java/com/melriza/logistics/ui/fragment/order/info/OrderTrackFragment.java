/*
 * Shows the tracking page for one order. When the view is created it reads the order id from the
 * hosting activity's intent, posts it as JSON to the waybill tracking endpoint and renders the
 * reply. The reply arrives in onCallApiSuccess, which accepts only the response to the request
 * held in mDefaultCall. It then fills the driver card through setViewShowData and colours a
 * five-node progress track through setViewShowTrack. mDataBean keeps the last good data for the
 * options menu's track screen, and mDriverPhone feeds the phone icon's dial action.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.melriza.logistics.model.order.OrderTrackResult;
import com.melriza.logistics.model.order.OrderTrackResult.DataBean;
import com.melriza.logistics.model.order.OrderTrackResult.DataBean.TraceListBean;
import com.melriza.logistics.ui.activity.order.TrackShowActivity;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class OrderTrackFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "OrderTrackFragment";

    /**
     * Holds the latest tracking request; onCallApiSuccess compares its request with the incoming
     * call's request, so replies belonging to any other call are ignored.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Stays null when the activity or its intent is missing, and is 0 when the "order_id" extra is
     * absent; either value is sent unchanged in the request body.
     */
    private Integer orderId;
    /**
     * Set only by a "200" reply that carries data; until then the options menu does nothing.
     */
    DataBean mDataBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is not invoked for the fragment and the track menu
        // never appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fr_order_track, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the request starts, because both response renderers write
        // straight into these fields.
        initView(view);

        if (getActivity() != null && getActivity().getIntent() != null) {
            orderId = getActivity().getIntent().getIntExtra("order_id", 0);
        }
        // The fetch runs each time the view is created, so a recreated view loads the track again.
        getRefreshData(getActivity());
    }

    CircleImageView mCircleImageView;
    ImageView mCertifyImageView;
    TextView mDriverTextView;
    TextView mCarNoTextView;
    TextView mOrderNumberTextView;
    TextView mOrderTimeTextView;

    /**
     * The five track nodes are numbered so that node 5 sits with the start line and node 1 with
     * the end line; each node has an icon, a time label and connector views above and below it.
     */
    TextView mStartTV, mEndTV, mTimeTV1, mTimeTV2, mTimeTV3, mTimeTV4, mTimeTV5;

    ImageView mTracIV1, mTracIV2, mTracIV3, mTracIV4, mTracIV5;

    /**
     * Null until a reply arrives, and passed unchanged to the dial helper when the phone icon is
     * tapped.
     */
    String mDriverPhone;

    View mTrackEndView, mTrackStartView, mTrackUpView1, mTrackUpView2, mTrackUpView3, mTrackUpView4, mTrackUpView5,
            mTrackDownView1, mTrackDownView2, mTrackDownView3, mTrackDownView4, mTrackDownView5;

    private void initView(View parentView) {
        mCircleImageView = parentView.findViewById(R.id.image);
        mCertifyImageView = parentView.findViewById(R.id.if_certify_img);
        mDriverTextView = parentView.findViewById(R.id.driver_tv);
        mCarNoTextView = parentView.findViewById(R.id.carno_tv);
        mOrderNumberTextView = parentView.findViewById(R.id.order_number_tv);
        mOrderTimeTextView = parentView.findViewById(R.id.order_time_tv);
        ImageView phoneIv = parentView.findViewById(R.id.phone1_iv);

        mStartTV = parentView.findViewById(R.id.start_tv);
        mEndTV = parentView.findViewById(R.id.end_tv);
        mTrackEndView = parentView.findViewById(R.id.tract_end);
        mTrackStartView = parentView.findViewById(R.id.tract_start);
        mTrackUpView1 = parentView.findViewById(R.id.track_up_view1);
        mTrackUpView2 = parentView.findViewById(R.id.track_up_view2);
        mTrackUpView3 = parentView.findViewById(R.id.track_up_view3);
        mTrackUpView4 = parentView.findViewById(R.id.track_up_view4);
        mTrackUpView5 = parentView.findViewById(R.id.track_up_view5);
        mTrackDownView1 = parentView.findViewById(R.id.track_down_view1);
        mTrackDownView2 = parentView.findViewById(R.id.track_down_view2);
        mTrackDownView3 = parentView.findViewById(R.id.track_down_view3);
        mTrackDownView4 = parentView.findViewById(R.id.track_down_view4);
        mTrackDownView5 = parentView.findViewById(R.id.track_down_view5);
        mTracIV1 = parentView.findViewById(R.id.track_iv1);
        mTracIV2 = parentView.findViewById(R.id.track_iv2);
        mTracIV3 = parentView.findViewById(R.id.track_iv3);
        mTracIV4 = parentView.findViewById(R.id.track_iv4);
        mTracIV5 = parentView.findViewById(R.id.track_iv5);

        mTimeTV1 = parentView.findViewById(R.id.time_tv1);
        mTimeTV2 = parentView.findViewById(R.id.time_tv2);
        mTimeTV3 = parentView.findViewById(R.id.time_tv3);
        mTimeTV4 = parentView.findViewById(R.id.time_tv4);
        mTimeTV5 = parentView.findViewById(R.id.time_tv5);

        // The phone icon is the only view that routes clicks here, and onClick checks its id.
        phoneIv.setOnClickListener(this);
    }

    /**
     * Maps each trace entry's state onto track nodes: states 1 and 2 light node 5 and the start
     * line, 3 and 4 light node 4, 5 lights nodes 2 and 3, and 6 lights node 1 and the end line.
     * Any other state is skipped. Nodes are never reset to grey, so a later refresh only adds
     * green.
     */
    @SuppressLint("SetTextI18n")
    private void setViewShowTrack(DataBean dataBean) {
        // The addresses are written before the activity check below, so they update even when the
        // colouring is skipped.
        mStartTV.setText("[出发地]" + dataBean.getFromaddress());
        mEndTV.setText("[目的地]" + dataBean.getToaddress());
        List<TraceListBean> traceLists = dataBean.getTraceList();

        // Colours and drawables come from the activity's resources, so a detached fragment leaves
        // the track untouched.
        if (getActivity() == null || getActivity().getResources() == null) {
            return;
        }

        // An empty or null list greys only the start line, node 5's lower connector and its icon;
        // every other node keeps its layout default.
        if (traceLists == null || traceLists.size() == 0) {
            mTrackStartView.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
            mTrackDownView5.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
            mTracIV5.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.fr_track_grey));
        } else {
            // Highlight the track node that belongs to each reported state
            for (int i = 0; i < traceLists.size(); i++) {
                // Example: states [1, 3] turn nodes 5 and 4 green and fill time labels 5 and 4,
                // while nodes 1 to 3 keep their layout look.
                if (traceLists.get(i).getState() == 1 || traceLists.get(i).getState() == 2) {
                    mTrackStartView.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackDownView5.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTracIV5.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.fr_track_green));
                    // A time is shown only when both the date part and the hour part are
                    // non-empty, as "uptime\nhourTime"; a later entry in the same group overwrites
                    // an earlier one.
                    if (!TextUtils.isEmpty(traceLists.get(i).getUptime()) && !TextUtils.isEmpty(traceLists.get(i).getHourTime()))
                        mTimeTV5.setText(traceLists.get(i).getUptime() + "\n" + traceLists.get(i).getHourTime());
                } else if (traceLists.get(i).getState() == 3 || traceLists.get(i).getState() == 4) {
                    mTrackUpView5.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackDownView4.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTracIV4.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.fr_track_green));
                    if (!TextUtils.isEmpty(traceLists.get(i).getUptime()) && !TextUtils.isEmpty(traceLists.get(i).getHourTime()))
                        mTimeTV4.setText(traceLists.get(i).getUptime() + "\n" + traceLists.get(i).getHourTime());
                } else if (traceLists.get(i).getState() == 5) {
                    mTrackDownView2.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackDownView3.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackUpView3.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackUpView4.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTracIV2.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.fr_track_green));
                    mTracIV3.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.fr_track_green));
                    if (!TextUtils.isEmpty(traceLists.get(i).getUptime()) && !TextUtils.isEmpty(traceLists.get(i).getHourTime()))
                        mTimeTV2.setText(traceLists.get(i).getUptime() + "\n" + traceLists.get(i).getHourTime());
                } else if (traceLists.get(i).getState() == 6) {
                    mTrackEndView.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackUpView1.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackDownView1.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTrackUpView2.setBackgroundColor(getActivity().getResources().getColor(R.color.ranger_color_green));
                    mTracIV1.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.fr_track_green));
                    if (!TextUtils.isEmpty(traceLists.get(i).getUptime()) && !TextUtils.isEmpty(traceLists.get(i).getHourTime()))
                        mTimeTV1.setText(traceLists.get(i).getUptime() + "\n" + traceLists.get(i).getHourTime());
                }
            }
        }
    }

    /**
     * Builds a new cookie-carrying Retrofit service on each call and serialises an OrderInfo
     * holding only the order id. With Gson's default settings a null orderId leaves the id out of
     * the JSON.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            // If RangerContext has no instance, nothing is sent and no message is shown.
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OrderInfo info = new RequestBodyEntity.OrderInfo();
                info.id = orderId;
                String content = new Gson().toJson(info);
                mDefaultCall = retrofitService.getWaybillTracking(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content));
                // The fragment itself is the callback. Replacing mDefaultCall here means a slower
                // reply to an earlier request no longer matches and is dropped.
                mDefaultCall.enqueue(this);
            }
        } else {
            // Without a network the user only sees a toast; no retry is scheduled.
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        String results;
        ResponseBody body = (ResponseBody) response.body();
        // Compares requests rather than call objects, so only the reply to the most recent request
        // is handled.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // Reading the body consumes it, and a null body throws a NullPointerException that
                // the catch below absorbs.
                results = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:"
                        + results
                );
                OrderTrackResult result = gson.fromJson(results, OrderTrackResult.class);
                if (result != null) {
                    // A null code makes the string switch throw a NullPointerException, which is
                    // also caught below, leaving the views as they were.
                    switch (result.getCode()) {
                        case "200":
                            if (result.getData() != null) {
                                mDataBean = result.getData();
                                // The driver card is filled before the track so that the phone
                                // number and menu data exist even if the track colouring returns
                                // early.
                                setViewShowData(result.getData());
                                setViewShowTrack(result.getData());
                            }
                            break;
                        case "-99":
                            // Code "-99" sends the user to the login screen instead of showing
                            // data.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code shows the server's message text.
                            toast(result.getMsg());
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
        // Network or conversion failures are only logged and shown through the debug toast; no
        // retry is made.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    @SuppressLint("SetTextI18n")
    private void setViewShowData(DataBean dataBean) {
        mDriverPhone = dataBean.getDriverPhone();
        String imgUrl = dataBean.getHeadImg();
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // An empty URL skips loading, so the view keeps its current image. A failed load falls
        // back to the default_man image, and results are kept in Glide's disk cache.
        if (!TextUtils.isEmpty(imgUrl))
            Glide.with(this).load(Uri.parse(imgUrl)).apply(options).into(mCircleImageView);
        // A missing flag shows the verified image; only an explicit false shows the failure image.
        if (dataBean.getVerifyedFlag() != null) {
            if (dataBean.getVerifyedFlag()) {
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
            } else {
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_faiture));
            }
        } else {
            mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
        }
        // Each label is always rewritten, with just its prefix when the value is empty, so text
        // from an earlier reply never lingers.
        if (!TextUtils.isEmpty(dataBean.getDriverName())) {
            mDriverTextView.setText("司机：" + dataBean.getDriverName());
        } else {
            mDriverTextView.setText("司机：");
        }
        if (!TextUtils.isEmpty(dataBean.getCarNo())) {
            mCarNoTextView.setText("" + dataBean.getCarNo());
        } else {
            mCarNoTextView.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getTranNo())) {
            mOrderNumberTextView.setText("运单号：" + dataBean.getTranNo());
        } else {
            mOrderNumberTextView.setText("运单号：");
        }
        if (!TextUtils.isEmpty(dataBean.getAcceptTime())) {
            mOrderTimeTextView.setText("接单时间：" + dataBean.getAcceptTime());
        } else {
            mOrderTimeTextView.setText("接单时间：");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.track_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the track screen with the transport start and end times and the
        // car number, but only once data has loaded.
        if (getActivity() != null && mDataBean != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TrackShowActivity.class);
            intent.putExtra("intent_start_time", mDataBean.getTranstarttime());
            intent.putExtra("intent_end_time", mDataBean.getTranendtime());
            intent.putExtra("intent_car_no", mDataBean.getCarNo());
            startAnimActivity(intent);
        }
        // Returns the superclass result, so this method does not itself report the item as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone1_iv) {
            // mDriverPhone is null until a reply has been shown, and is passed to the dial helper
            // as it is.
            RangerUtils.call(getActivity(), mDriverPhone);
        }
    }
}
