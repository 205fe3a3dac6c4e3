/*
 * Shows a paged, filterable list of goods-owner listings, with pull-to-refresh and load-more on
 * scroll. getData resets pageNo to 1 and calls getRefreshData, which sends page number, page size
 * and the current filter fields as JSON and stores the call in mDefaultCall. The matching response
 * is either bound through notifyAdapter, which replaces the list on page 1 and appends on later
 * pages, or rolls pageNo back. Filters arrive through an EventBus event and are cleared by
 * pull-to-refresh. isRequest stops the scroll listener from starting another page while one is in
 * flight.
 */
package com.melriza.logistics.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.melriza.logistics.model.goods.GoodsOwnerResult;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.adapter.goods.GoodsOwnerCommonListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 找货主 （无车）
 */

public class GoodsOwnerListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "GoodsOwnerListFragment";
    /**
     * 用于判断连续访问
     */
    boolean isRequest = false;

    /**
     * Rows shown by the adapter: a page-1 response replaces it with the server list, and later
     * pages append to it.
     */
    public List<GoodsOwnerResult.DataBean.ResultBean> mListData;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * 1-based page to request; the scroll listener raises it, and it is lowered again when a later
     * page comes back empty or fails.
     */
    public int pageNo = 1;
    /**
     * Sent as the page size, and also used by notifyAdapter to judge whether another page may
     * exist.
     */
    public int pageSize = 10;
    /**
     * Adapter实例
     */
    GoodsOwnerCommonListAdapter mAdapter;

    /**
     * 找货源 条件
     */
    Integer fromDqid1;//选择地点     二级省id/开始市id*
    Integer fromDqid2;//选择地点（市id）
    Integer fromDqid3;//选择地点（县id）
    Integer toDqid1;//省
    Integer toDqid2;//市
    Integer toDqid3;//县
    Integer carType;//车辆类型
    String startTime;// 开始时间
    String endTime;// 结束时间
    String userName;//用户名
    String goods;//货物名称
    /**
     * 提交刷新请求
     */
    private Call<ResponseBody> mDefaultCall;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fr_find_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mTitle = (TextView) view.findViewById(R.id.toolbar_title);
        RelativeLayout right = (RelativeLayout) view.findViewById(R.id.right_share);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mTitle.setText("货主货源");
        // The right toolbar button opens HomeActivity through onClick.
        right.setOnClickListener(this);
        // The first load uses the current filters, all null on a fresh fragment.
        getData(getActivity());

        // Registration only happens when the runtime class is exactly this one, so a subclass
        // never receives the filter event; onDestroy applies the same check.
        if ("GoodsOwnerListFragment".equals(getClass().getSimpleName())) {
            // The isRegistered check stops a second registration when the view is created again.
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Applies a filter event on the main thread and reloads from page 1. Every filter is replaced,
     * even by null, except the two times, which keep their earlier values when the event carries
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        fromDqid1 = event.fromDqid1;
        fromDqid2 = event.fromDqid2;
        fromDqid3 = event.fromDqid3;
        toDqid1 = event.toDqid1;
        toDqid2 = event.toDqid2;
        toDqid3 = event.toDqid3;
        carType = event.carType;
        if (event.startTime != null) {
            startTime = event.startTime;
        }

        if (event.endTime != null) {
            endTime = event.endTime;
        }

        userName = event.userName;
        goods = event.goods;

        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("GoodsOwnerListFragment".equals(getClass().getSimpleName())) {
            // Pairs with the registration in onViewCreated, under the same class-name check.
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 提交刷新请求 -无车的找货源
     *
     * @param context
     */
    public void getRefreshData(Context context) {
        // Without a network the spinner stops and isRequest is left unchanged; the scroll listener
        // relies on that to undo its page increment.
        if (RangerUtils.isNetworkAvailable(context)) {
            RangerContext ranger = RangerContext.getInstance();
            if (ranger != null) {
                // The spinner and isRequest are set before the call starts; the matching
                // onCallApiSuccess or any onCallApiFailure resets them.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.GoodsSource goodsSource = new RequestBodyEntity.GoodsSource();
                goodsSource.pageNo = pageNo;
                goodsSource.pageSize = pageSize;
                goodsSource.fromdqid1 = fromDqid1;//选择地点  二级省id
                goodsSource.fromdqid2 = fromDqid2;//选择地点（市id）
                goodsSource.fromdqid3 = fromDqid3;//选择地点（县id）
                goodsSource.todqid1 = toDqid1;//省
                goodsSource.todqid2 = toDqid2;//市
                goodsSource.todqid3 = toDqid3;//县
                goodsSource.cartype = carType;//车辆类型

                goodsSource.uptimeStart = startTime;//开始时间
                goodsSource.uptimeEnd = endTime;//结束时间
                goodsSource.userName = userName;//用户名
                goodsSource.goods = goods;//货物名称

                Gson gson = new Gson();
                // Null filters are left out of the JSON, because Gson omits null fields by
                // default.
                String s = gson.toJson(goodsSource);
                // Storing the call lets the response handler drop responses to any earlier
                // request.
                mDefaultCall = service.getListOfGoodsInfoForConsignor(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s));
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // An older response is ignored entirely, data included.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            /**
             * 用于判断连续访问
             */
            isRequest = false;
            // Runs after the request match, so only the latest list response stops the spinner
            // and clears the flag.
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody model = (ResponseBody) response.body();
            try {
                String s = model.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                GoodsOwnerResult requestResult = gson.fromJson(s, GoodsOwnerResult.class);
                if (requestResult != null) {
                    switch (requestResult.getCode()) {
                        case "200":
                            // A 200 always shows the list container first, then chooses between
                            // rows and the empty view.
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A non-empty page goes to notifyAdapter, which also decides whether
                            // load-more stays active.
                            if (requestResult.getData() != null && requestResult.getData().getResult() != null && requestResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(requestResult.getData().getResult());
                            } else {
                                // An empty page 1 shows the no-result view. An empty later page,
                                // for example page 3, sets pageNo back to 2 and removes the scroll
                                // listener, so no further loads start.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        case "-99"://别的地方登录
                            // Code -99 sends the user to login; pageNo is not rolled back in this
                            // branch.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code undoes a load-more increment before showing the
                            // server message; pageNo never drops below 1 here.
                            if (pageNo > 1) pageNo--;
                            toast(requestResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Read or parse errors, including a null body or a null code, also undo a
                // load-more increment.
                if (pageNo > 1) pageNo--;
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // The spinner and isRequest are reset for any failed call, but pageNo rolls back only when
        // the failed call is the current one and past page 1.
        mSwipeRefreshLayout.setRefreshing(false);
        /**
         * 用于判断连续访问
         */
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) pageNo--;
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), "" + e);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops every filter, so the list reloads unfiltered from page 1.
        fromDqid1 = null;//选择地点
        fromDqid2 = null;//选择地点（市）
        fromDqid3 = null;//选择地点（县）
        toDqid1 = null;//省
        toDqid2 = null;//市
        toDqid3 = null;//县
        carType = null;//车辆类型
        startTime = null;//开始时间
        endTime = null;//结束时间
        goods = null;//货物名称
        userName = null;//用户名
        getData(getActivity());
    }

    /**
     * 获取数据
     */
    @Override
    public void getData(Context context) {
        // The context argument is ignored and getActivity is used instead. Resetting pageNo makes
        // notifyAdapter replace the rows rather than append to them.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 刷新Adapter 数据
     *
     * @param datas
     */
    private void notifyAdapter(final List<GoodsOwnerResult.DataBean.ResultBean> datas) {
        // Page 1 builds a new adapter over the new list, so earlier rows are discarded.
        if (pageNo == 1) {
            mListData = datas;
            mAdapter = new GoodsOwnerCommonListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages append to mListData before notifying, which relies on an earlier page-1
            // response having set both mListData and mAdapter.
            mListData.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
        // 如果返回的数据等于定义的请求数量pageSize，认为还有数据可以加载
        if (datas.size() > 0 && datas.size() % pageSize == 0) {
            // Clearing first keeps only one load-more listener attached.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) returning false means the list is at its bottom,
                        // so a load starts when scrolling stops at the end.
                        if (!recyclerView.canScrollVertically(1)) {
                            // isRequest blocks a second page load while one is in flight.
                            if (!isRequest) {
                                pageNo++;
                                getRefreshData(getActivity());
                                // If getRefreshData started no request (no network or no
                                // RangerContext), isRequest is still false and the increment is
                                // undone, so page 2 drops back to 1.
                                if (!isRequest) pageNo--;
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only the default behaviour; all load-more logic is in onScrollStateChanged.
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_share:
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeActivity.class);
                // Opens HomeActivity through startAnimActivity with intent_flag set to 6.
                intent.putExtra("intent_flag", 6);//需要车 找货源（无车）
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }
}
