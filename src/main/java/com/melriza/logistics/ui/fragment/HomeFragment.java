/*
 * Runs the home screen: a grid of shortcuts, an image banner and a scrolling notice that counts
 * pending exceptions. onViewCreated wires the views and sends the banner-list and exception-count
 * requests. A third request, for account info, is sent only when grid item 4 is tapped. Each
 * request keeps its Call in a field so that onCallApiSuccess can tell the responses apart by
 * request. Grid taps either start an activity or post a HomeMainEvent on the shared event bus, and
 * the fragment stays registered on that bus from onViewCreated until onDestroy.
 */
package com.melriza.logistics.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.FrameGridView;
import com.melriza.logistics.Constants;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.GlideImageLoader;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.BannerListResult;
import com.melriza.logistics.model.ForExceptionResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.login.LoginResult;
import com.melriza.logistics.ui.activity.ShareHtmlActivity;
import com.melriza.logistics.ui.activity.home.ContractActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.activity.my.OilInfoActivity;
import com.melriza.logistics.ui.activity.transport.DirectSendGoodsInfoActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanCustomActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnBannerListener {
    private static final String TAG = "HomeFragment";

    LinearLayout mTitleLinearLayout;
    TextView mInfoTextView;
    LinearLayout mExceptionLinearLayout;
    Banner mBanner;
    /**
     * Rebuilt from scratch on every exception-count response that has a non-zero total.
     */
    StringBuilder stringBuilder;
    /**
     * Null until a banner response with code "200" and non-null data arrives. Its order matches
     * the banner images, so OnBannerClick can index it with the banner position.
     */
    List<BannerListResult.DataBean> mBannerLists;

    /**
     * Each field holds the latest call of its kind. onCallApiSuccess compares the stored call's
     * request with the incoming call's request to pick the branch that parses the body.
     */
    private Call<ResponseBody> mQueryBannerCall;
    private Call<ResponseBody> mCountForExceptionBannerCall;
    private Call<ResponseBody> mAccountInfoCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleLinearLayout = view.findViewById(R.id.title_linear);
        FrameGridView gridView = view.findViewById(R.id.frame_grid_view);
        mBanner = view.findViewById(R.id.banner);
        RelativeLayout nearLinearLayout = view.findViewById(R.id.near_ll);
        mInfoTextView = view.findViewById(R.id.info_tv);
        mExceptionLinearLayout = view.findViewById(R.id.exception_ll);

        gridView.setAdapter(new FrameGridAdapter());
        gridView.setOnItemClickListener(this);
        // A TextView only scrolls as a marquee while it is selected or focused, so this lets the
        // repeated notice text move if the layout enables marquee.
        mInfoTextView.setSelected(true);
        nearLinearLayout.setOnClickListener(this);
        mBanner.setOnBannerListener(this);

        // Both requests are sent again each time the view is created, so the banner and the
        // exception count are refreshed whenever the fragment rebuilds its view.
        queryBannerList(getActivity());
        queryCountForException(getActivity());

        // The comparison uses the exact simple name, so a subclass with its own name skips
        // event-bus registration here and also skips unregistration in onDestroy.
        if (getClass().getSimpleName().equals("HomeFragment")) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getClass().getSimpleName().equals("HomeFragment"))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    //查询异常数量
    public void queryCountForException(Context context) {
        // The body is JSON holding only the user id, read from shared preferences with 0 as the
        // default when the key is missing. Without a network connection the method only shows a
        // toast and sends nothing.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();
                RangerContext context2 = RangerContext.getInstance();
                SharedPreferences preferences = context2.getSharedPreferences();
                int id = preferences.getInt("elion_user_id", 0);
                RequestBodyEntity.Common entry = new RequestBodyEntity.Common();
                entry.userId = id;
                Gson gson = new Gson();
                String string = gson.toJson(entry);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), string);
                mCountForExceptionBannerCall = service.getTransportListCountForException(body);
                mCountForExceptionBannerCall.enqueue(this);
            }
        } else
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
    }

    //查询首页广告
    public void queryBannerList(Context context) {
        // Unlike the exception count, this request also carries the corp id, again with 0 as the
        // default when the key is missing.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();
                RangerContext context2 = RangerContext.getInstance();
                SharedPreferences preferences = context2.getSharedPreferences();
                int id = preferences.getInt("elion_user_id", 0);
                int corpId = preferences.getInt("elion_corp_id", 0);
                RequestBodyEntity.Common entry = new RequestBodyEntity.Common();
                entry.userId = id;
                entry.corpId = corpId;
                Gson gson = new Gson();
                String string = gson.toJson(entry);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), string);
                mQueryBannerCall = service.queryBannerList(body);
                mQueryBannerCall.enqueue(this);
            }
        } else
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson;
        ResponseBody body;
        String string;
        BannerListResult mBannerListResult;
        gson = new Gson();
        body = (ResponseBody) response.body();
        // Branches are tested in the order banner, account info, exception count. A response whose
        // request matches none of the stored calls is ignored.
        if (mQueryBannerCall != null && mQueryBannerCall.request().equals(call.request())) {
            try {
                // string() reads and consumes the body, so each response body is read only once,
                // inside its own branch.
                string = body.string();
                ELog.e(TAG, "-mQueryBannerCall-onCallApiSuccess:" + string);
                mBannerListResult = gson.fromJson(string, BannerListResult.class);
                if (mBannerListResult != null) {
                    // Only code "200" updates the banner. Any other code leaves the current images
                    // and mBannerLists unchanged.
                    switch (mBannerListResult.getCode()) {
                        case "200": {
                            if (mBannerListResult.getData() != null) {
                                mBannerLists = mBannerListResult.getData();
                                List<String> resultData = new ArrayList<>();
                                // For example, two entries give resultData with two image strings
                                // in the same order. An empty list keeps the new empty
                                // mBannerLists but does not restart the banner.
                                if (mBannerLists.size() > 0) {
                                    for (int i = 0; i < mBannerLists.size(); i++) {
                                        resultData.add(mBannerLists.get(i).getBannerImage());
                                    }
                                    setImageView(resultData);
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryBannerCall---onCallApiFailure---" + e);
            }
        } else if (mAccountInfoCall != null && mAccountInfoCall.request().equals(call.request())) {
            try {
                string = body.string();
                ELog.e(TAG, "-mAccountInfoCall-onCallApiSuccess:" + string);
                LoginResult result = gson.fromJson(string, LoginResult.class);
                // The user role from the response is passed to HomeActivity along with the flag
                // value 27. If getData() returns null, the NullPointerException is caught below
                // and no screen opens.
                if (result != null && "200".equals(result.getCode())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HomeActivity.class);
                    intent.putExtra("intent_flag", 27);
                    intent.putExtra("intent_role", result.getData().getUserRole());
                    startAnimActivity(intent);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        } else if (mCountForExceptionBannerCall != null && mCountForExceptionBannerCall.request().equals(call.request())) {
            try {
                string = body.string();
                ELog.e(TAG, "-mCountForExceptionBannerCall-onCallApiSuccess:" + string);
                ForExceptionResult result = gson.fromJson(string, ForExceptionResult.class);
                if (result != null && "200".equals(result.code)) {
                    // A missing data object or a missing total leaves both the notice and its
                    // layout as they were.
                    if (result.data != null && result.data.total != null) {
                        // A total of 0 hides the notice layout. A non-zero total only replaces the
                        // text and does not change the layout's visibility.
                        if (result.data.total == 0)
                            mExceptionLinearLayout.setVisibility(View.GONE);
                        else {
                            // For total 3 the sentence is built with 3 in it and then written
                            // three times, each copy followed by a run of spaces. The longer text
                            // gives the marquee something to scroll.
                            String temp = "有" + result.data.total + "单异常需要处理！";
                            stringBuilder = new StringBuilder();
                            stringBuilder.append(temp);
                            stringBuilder.append("                   ");
                            stringBuilder.append(temp);
                            stringBuilder.append("                   ");
                            stringBuilder.append(temp);
                            stringBuilder.append("                   ");
                            mInfoTextView.setText(stringBuilder);
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mCountForExceptionBannerCall---onCallApiFailure---" + e);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Every failed call, whichever kind it is, is reported only through DebugToast with the
        // throwable's text.
        DebugToast.show(getActivity(), "" + t);
    }

    private void setImageView(List<String> resultData) {
        mBanner.setIndicatorGravity(6);
        // Setting new images and calling start() rebuilds the banner with the new list and a delay
        // value of 5000 between pages.
        mBanner.setImages(resultData)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(5000)
                .start();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColorTransformEnable(false).init();
    }

    @Override
    public void onStart() {
        // Autoplay follows the fragment's started state, so the banner stops paging while the
        // fragment is stopped.
        super.onStart();
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 7 each have an action and later positions do nothing. Positions 3 and 7
        // only post events on the bus, and position 4 sends a network request instead of starting
        // an activity right away.
        Intent intent = new Intent();
        if (getActivity() == null) return;
        switch (position) {
            case 0: {
                intent.setClass(getActivity(), DirectSendGoodsInfoActivity.class);
                intent.putExtra("from_home", true);
                startActivity(intent);
                break;
            }
            case 1: {
                intent.setClass(getActivity(), TransportPlanCustomActivity.class);
                intent.putExtra("intent_flag", 1);
                startAnimActivity(intent);
                break;
            }
            case 2: {
                intent.setClass(getActivity(), ContractActivity.class);
                intent.putExtra("intent_flag", 1);
                startAnimActivity(intent);
                break;
            }
            case 3: {
                RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(2));
                break;
            }
            case 4: {
                // The response arrives in the account-info branch of onCallApiSuccess, which then
                // opens HomeActivity with the user's role.
                getAccountInfoData(getActivity());
                break;
            }
            case 5: {
                intent.setClass(getActivity(), OilInfoActivity.class);
                intent.putExtra("intent_flag", 4);
                startAnimActivity(intent);
                break;
            }
            case 6: {
                intent.setClass(getActivity(), HomeActivity.class);
                intent.putExtra("intent_flag", 3);
                startAnimActivity(intent);
                break;
            }
            case 7: {
                // This posts the same event as tapping the near_ll view in onClick.
                RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(1));
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.near_ll) {
            RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(1));
        }
    }

    /**
     * The grid has one cell per entry in HOME_CLASSIFY_ICON_NAMES. getView reads
     * HOME_CLASSIFY_ICON at the same position, so that array must be at least as long as the names
     * array.
     */
    private class FrameGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Constants.HOME_CLASSIFY_ICON_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return Constants.HOME_CLASSIFY_ICON_NAMES.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A new cell view is inflated only when the grid has none to recycle. Its ViewHolder
            // is stored as the view's tag, so a recycled view skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.fr_gridview_item, null);
                holder.mImageView = convertView.findViewById(R.id.iv_icon);
                holder.mNameTextView = convertView.findViewById(R.id.tv_title);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 显式信息
            holder.mImageView.setImageResource(Constants.HOME_CLASSIFY_ICON[position]);
            holder.mNameTextView.setText(getResources().getString(Constants.HOME_CLASSIFY_ICON_NAMES[position]));

            return convertView;
        }

    }

    @Override
    public void OnBannerClick(int position) {
        if (getActivity() == null)
            return;
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShareHtmlActivity.class);
        // The banner position indexes mBannerLists directly, because the images were added in list
        // order in onCallApiSuccess.
        intent.putExtra("banner_name", mBannerLists.get(position).getBannerName());
        intent.putExtra("banner_html", mBannerLists.get(position).getBannerHtml());
        intent.putExtra("banner_remark", mBannerLists.get(position).getBannerRemark());
        startAnimActivity(intent);
    }

    /**
     * Holds the two child views of one grid cell so that getView can reuse them.
     */
    private class ViewHolder {
        private ImageView mImageView;
        private TextView mNameTextView;
    }

    public void getAccountInfoData(Context context) {
        // This builds the same user-id-only JSON body as queryCountForException. The stored call
        // lets onCallApiSuccess route the response to the branch that opens HomeActivity.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RangerContext context2 = RangerContext.getInstance();
                SharedPreferences preferences = context2.getSharedPreferences();
                int id = preferences.getInt("elion_user_id", 0);
                RequestBodyEntity.Common entry = new RequestBodyEntity.Common();
                entry.userId = id;
                Gson gson = new Gson();
                String string = gson.toJson(entry);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), string);
                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();
                mAccountInfoCall = service.getUserInfo(body);
                mAccountInfoCall.enqueue(this);
            }
        } else
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
    }
}
