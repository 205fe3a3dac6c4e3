/*
 * Lists shipments in pages of pageSize rows, with pull-to-refresh and filter support. getData
 * resets to page 1, and getRefreshData posts a JSON query carrying user and corp ids from shared
 * preferences, the page, a fixed state of 1 and the current filter fields. The response goes
 * through onCallApiSuccess into notifyAdapter, which either replaces or extends the list.
 * Scrolling to the bottom while idle fetches the next page, and pageNo is stepped back when a page
 * request fails or returns nothing. Filter values arrive through EventBus events, and onRefresh
 * clears them before reloading.
 */
package com.melriza.logistics.ui.fragment.home.transport;

import android.content.Context;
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
import com.melriza.logistics.model.home.TransportResult;
import com.melriza.logistics.ui.adapter.TransportCommonListAdapter;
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

public class TransportNoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TransportCommonListAdapter.OnListClickListener {
    private static final String TAG = "TransportNoFragment";
    /**
     * The filter fields are sent with every page request; an OwnerGoodsSiftMainEvent with flag 1
     * sets them, and onRefresh clears them all to null.
     */
    String endTime;
    Integer fromDqid1;
    Integer fromDqid2;
    Integer fromDqid3;
    String goods;
    TransportCommonListAdapter mAdapter;
    private Call<ResponseBody> mDefaultCall;
    /**
     * Rows shown so far; replaced by the first page and extended by later pages.
     */
    public List<TransportResult.DataBean.ListBean> mListData;
    private RelativeLayout mNoResultRelativeLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    String startTime;
    Integer toDqid1;
    Integer toDqid2;
    Integer toDqid3;
    String userName;
    /**
     * Current page, starting at 1; it is bumped before a next-page request and decremented again
     * when that request yields nothing or fails.
     */
    public int pageNo = 1;
    /**
     * Also decides whether more pages may exist: only a batch whose size is a positive multiple of
     * this keeps the scroll listener.
     */
    public int pageSize = 10;
    /**
     * True from the start of getRefreshData until the matching response or any failure, so the
     * scroll listener cannot start a second page load in the meantime.
     */
    boolean isRequest = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);


        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The first page is requested before the EventBus registration below.
        getData(getActivity());

        // Registration only happens when the runtime class's simple name is TransportNoFragment,
        // so a subclass with another name neither registers here nor unregisters in onDestroy.
        if (TransportNoFragment.class.getSimpleName().equals(TransportNoFragment.this.getClass().getSimpleName())) {
            // isRegistered prevents a second registration when the view is created again for the
            // same instance.
            if (!RangerContext.getInstance().getEventBus().isRegistered(TransportNoFragment.this)) {
                RangerContext.getInstance().getEventBus().register(TransportNoFragment.this);
            }
        }

    }

    //筛选和搜索 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        // Flag 1 replaces the filters: region ids, goods and user name are overwritten even with
        // null, while start and end times only change when the event carries a value, so an
        // earlier date range survives an event without one.
        if (event.flag == 1) {//选择过滤条件更新数据 1:更新运输列表数据 2.更新订单列表数据
            fromDqid1 = event.fromDqid1;
            fromDqid2 = event.fromDqid2;
            fromDqid3 = event.fromDqid3;
            toDqid1 = event.toDqid1;
            toDqid2 = event.toDqid2;
            toDqid3 = event.toDqid3;
            if (event.startTime != null) {
                startTime = event.startTime;
            }
            if (event.endTime != null) {
                endTime = event.endTime;
            }
            goods = event.goods;
            userName = event.userName;
        }
        // Reloads from page 1 for every event of this type, whatever its flag.
        getData(getActivity());
    }

    //刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent mEvent) {//1:更新所有 2.更新所有订单数据 3.更新所有运输数据
        // Only flag 3 reloads this list; other flags are ignored here.
        if (mEvent.flag == 3) {
            getData(getActivity());
        }
    }

    /*
     * 生命周期需要移除 注册事件
     * */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same name check as registration, so only an instance that was registered is
        // unregistered.
        if (TransportNoFragment.class.getSimpleName().equals(TransportNoFragment.this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(TransportNoFragment.this);
        }
    }

    public void getRefreshData(Context activity) {
        if (RangerUtils.isNetworkAvailable(activity)) {
            if (RangerContext.getInstance() != null) {
                // The spinner and isRequest are set before the call is enqueued, so when this
                // method returns, isRequest tells the caller whether a request actually started.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Missing ids default to 0.
                int mUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int mCorpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RequestBodyEntity.TransportList mTransportList = new RequestBodyEntity.TransportList();
                mTransportList.userId = mUserId;
                mTransportList.corpId = mCorpId;
                mTransportList.pageNo = pageNo;
                mTransportList.pageSize = pageSize;
                // State 1 is fixed for this list.
                mTransportList.state = 1;

                mTransportList.fromdqid1 = fromDqid1;
                mTransportList.fromdqid2 = fromDqid2;
                mTransportList.fromdqid3 = fromDqid3;
                mTransportList.todqid1 = toDqid1;
                mTransportList.todqid2 = toDqid2;
                mTransportList.todqid3 = toDqid3;
                // Filters that were never set or were cleared are passed through as null.
                mTransportList.planshowdate1 = startTime;
                mTransportList.planshowdate2 = endTime;
                mTransportList.goods = goods;
                mTransportList.cername = userName;

                String pJson = new Gson().toJson(mTransportList);
                mDefaultCall = retrofitService.queryPlanList(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), pJson)
                );
                // Stored so responses can be matched against the latest request.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Reset only for the latest call, so a response that is dropped leaves the newer request's
        // state alone.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                TransportResult mResult = gson.fromJson(json, TransportResult.class);
                if (mResult != null) {
                    String code = mResult.getCode();
                    switch (code) {
                        case "200"://请求成功
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (mResult.getData() != null) {
                                // The total count from the response is posted as a
                                // CommonTitleMainEvent whenever data is present, even when the
                                // page itself is empty.
                                RangerContext.getInstance().getEventBus().post(RangerEvent.CommonTitleMainEvent.obtain(1, 1, mResult.getData().getTotal(), null));
                            }
                            // A non-empty batch is shown; an empty or missing list on page 1 shows
                            // the no-result view, while on a later page it rolls pageNo back and
                            // removes the scroll listener so no further pages are tried.
                            if (mResult.getData() != null && mResult.getData().getList() != null && mResult.getData().getList().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(mResult.getData().getList());
                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Other codes undo the page bump before toasting the server message;
                            // page 1 is never decremented.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            toast(mResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Read or parse failures, including a null body or a null code, also undo the page
                // bump.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }
    }


    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // The spinner and isRequest are reset for any failed call, but pageNo is only stepped back
        // when the failure belongs to the latest request.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), e + "");
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh drops every filter, including the date range, and then reloads page 1.
        fromDqid1 = null;
        fromDqid2 = null;
        fromDqid3 = null;
        toDqid1 = null;
        toDqid2 = null;
        toDqid3 = null;
        startTime = null;
        endTime = null;
        goods = null;
        userName = null;
        getData(getActivity());
    }


    @Override
    public void getData(Context mContext) {
        // The passed context is not used; the request always uses getActivity().
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<TransportResult.DataBean.ListBean> mResultListData) {
        // Page 1 builds a fresh adapter and sets this fragment as its click listener; later pages
        // append to mListData and only notify the existing adapter.
        if (pageNo == 1) {
            mListData = mResultListData;
            mAdapter = new TransportCommonListAdapter(getActivity(), mResultListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(mResultListData);
            mAdapter.notifyDataSetChanged();
        }

        // With pageSize 10, a batch of 10 or 20 keeps a listener for the next page, while a batch
        // of 7 clears the listeners and ends paging.
        if (mResultListData.size() > 0 && mResultListData.size() % pageSize == 0) {
            // Cleared first so that only one paging listener is attached at a time.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    //SCROLL_STATE_IDLE 是当屏幕停止滚动时
                    //SCROLL_STATE_DRAGGING 是当屏幕滚动且用户使用的触碰或手指还在屏幕上时
                    //SCROLL_STATE_SETTLING 由于用户的操作，屏幕产生惯性滑动时
                    // 当屏幕停止滚动，加载下一页数据
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (!recyclerView.canScrollVertically(1)) && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // If getRefreshData started nothing (offline, or no RangerContext),
                        // isRequest is still false and the page bump is undone.
                        if (!isRequest) {
                            pageNo--;
                        }
                    }
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }


    @Override
    public void onButtonClick(View view, int position) {
        // Clicks from adapter rows are routed by view id; ids other than delete_tv are ignored.
        switch (view.getId()) {
            case R.id.delete_tv://删除
                toast("asdfasdf");
                break;
            default:
                break;
        }
    }

}
