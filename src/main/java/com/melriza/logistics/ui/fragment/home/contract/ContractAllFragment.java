/*
 * Shows a paged contract list for request state 0 in a RecyclerView under a pull-to-refresh
 * spinner. getData restarts at page 1 and calls getRefreshData, which posts the page and the
 * filter fields as JSON. onCallApiSuccess applies only the reply to mDefaultCall and passes its
 * rows to notifyAdapter. notifyAdapter rebuilds the adapter for page 1 or appends rows, then arms
 * a bottom-of-list listener that asks for the next page. pageNo and isRequest are shared by all
 * these steps, and event-bus filter and reset events feed the filter fields before a restart at
 * page 1.
 */
package com.melriza.logistics.ui.fragment.home.contract;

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
import com.melriza.logistics.model.home.ContractListResult;
import com.melriza.logistics.ui.adapter.ContractListAdapter;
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
 * 合同列表
 *
 */

public class ContractAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ContractListAdapter.OnListClickListener {

    private static final String TAG = "ContractAllFragment";

    private RecyclerView mRecyclerView;
    ContractListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Page being asked for or last shown, starting at 1. getData sets it to 1, the scroll listener
     * raises it, and failed or empty later pages step it back by one.
     */
    public int pageNo = 1;
    /**
     * Rows asked for per request; notifyAdapter also treats a page whose size is a multiple of
     * this as a sign that more rows may follow.
     */
    public int pageSize = 10;
    /**
     * Page 1 replaces this list and later pages addAll into it, so it stays the same list object
     * that was handed to the adapter on page 1.
     */
    public List<ContractListResult.DataBean.ResultBean> mListData;
    /**
     * True from sending a request until its reply or a failure arrives. The scroll listener
     * checks it so only one page load is in flight.
     */
    boolean isRequest = false;

    /**
     * Latest request sent. Replies to any other request are ignored by onCallApiSuccess and do not
     * change pageNo in onCallApiFailure.
     */
    private Call<ResponseBody> mDefaultCall;

    private Integer mGoodsId;
    /**
     * Sent with each request and passed to the adapter; 2 is also the value onRefresh restores.
     */
    private int contractType = 2;
    /**
     * This and the filter fields below stay null until a filter event sets them, and onRefresh
     * clears them again.
     */
    private String contractNo;
    private String carNo;
    private String uptimeEnd;
    private String uptimeStart;
    private String signatory;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        return inflater.inflate(R.layout.fr_common_recycler, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Reads goods_id with a default of 0 when the activity and its intent exist; otherwise
        // mGoodsId stays null.
        if (getActivity() != null && getActivity().getIntent() != null) {
            mGoodsId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }
        // The first load starts here, before the bus registration below.
        getData(getActivity());
        // Registers only when the runtime class's simple name equals this class's, so a subclass
        // with another name is left off the bus. isRegistered stops a second register when the
        // view is recreated while the instance is still registered.
        if (ContractAllFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ContractSiftMainEvent mRangerEvent) {
        if (mRangerEvent.flag == 1) {
            contractType = mRangerEvent.contractType;
            contractNo = mRangerEvent.contractNo;
            carNo = mRangerEvent.carNo;
            if (mRangerEvent.uptimeStart != null) {
                uptimeStart = mRangerEvent.uptimeStart;
            }
            if (mRangerEvent.uptimeEnd != null) {
                uptimeEnd = mRangerEvent.uptimeEnd;
            }
            signatory = mRangerEvent.signatory;
            getData(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ContractFlushMainEvent mRangerEvent) {
        if (mRangerEvent.flag == 2) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same name check as registration in onViewCreated.
        if (ContractAllFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    public void getRefreshData(Context context) {
        // When offline, a toast appears, no request is made and the spinner is stopped.
        if (RangerUtils.isNetworkAvailable(context)) {
            // With no RangerContext instance nothing is sent and isRequest stays false, so the
            // scroll listener undoes its page increment.
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                // Set before the call is queued, so the scroll listener can tell right after this
                // method returns whether a request started.
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Ids missing from the preferences default to 0 and are still sent.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RequestBodyEntity.ContractInfo contractInfo = new RequestBodyEntity.ContractInfo();
                contractInfo.userId = userId;
                contractInfo.corpId = corpId;
                contractInfo.pageNo = pageNo;
                contractInfo.pageSize = pageSize;
                // ContractAlreadyFragment sends 2 here; the rest of the body is built the same
                // way.
                contractInfo.state = 0;
                contractInfo.contractType = contractType;
                contractInfo.contractNo = contractNo;
                contractInfo.carNo = carNo;
                contractInfo.uptimeStart = uptimeStart;
                contractInfo.uptimeEnd = uptimeEnd;
                contractInfo.signatory = signatory;
                String json = new Gson().toJson(contractInfo);

                // Replacing mDefaultCall makes an earlier request's reply stale. For example, a
                // page-2 reply that arrives after a pull-to-refresh has asked for page 1 is
                // dropped.
                mDefaultCall = service.getContractList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        json));
                // The fragment itself is passed as the Retrofit callback.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // A reply whose request differs from mDefaultCall's leaves the spinner, isRequest and
        // pageNo untouched.
        if ((mDefaultCall != null) && (mDefaultCall.request().equals(call.request()))) {
            // Only the latest call stops the spinner and unblocks paging.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody reponseBody = (ResponseBody) response.body();
            try {
                // A null body throws NullPointerException here, which the catch below handles like
                // a parse error.
                String jsonstr = reponseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + jsonstr);
                ContractListResult bean = gson.fromJson(jsonstr, ContractListResult.class);
                if (bean != null) {
                    // A null code also throws NullPointerException in this string switch and ends
                    // in the catch.
                    switch (bean.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (bean.getData() != null && bean.getData().getResult() != null &&
                                    bean.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(bean.getData().getResult());
                            } else {
                                // An empty page 1 shows the no-result view. An empty later page
                                // means the end was passed: for page 3 empty, pageNo goes back to
                                // 2 and bottom loading stops.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // Code -99 opens the login screen and leaves pageNo as it is.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(),
                                    false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code steps back a later page so the next bottom scroll
                            // asks for it again, then shows the server message.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            toast(bean.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Read and parse errors step back pageNo the same way; the spinner and isRequest
                // were already reset above.
                if (pageNo > 1) {
                    pageNo--;
                }
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }


    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // The spinner and isRequest are reset for every failed call, stale or not. pageNo is
        // stepped back only for the latest call past page 1, so a failed page 3 leaves pageNo at
        // 2.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }


    @Override
    public void onRefresh() {
        // Returns every filter to its starting value before reloading page 1.
        contractType = 2;
        contractNo = null;
        carNo = null;
        uptimeStart = null;
        uptimeEnd = null;
        signatory = null;
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // The context argument is not used; getRefreshData gets getActivity() instead.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<ContractListResult.DataBean.ResultBean> bean) {
        // Page 1 builds a new adapter with the current contractType, so a changed type reaches the
        // rows; later pages only grow the existing list.
        if (pageNo == 1) {
            mListData = bean;
            mAdapter = new ContractListAdapter(getActivity(), bean, contractType);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(bean);
            mAdapter.notifyDataSetChanged();
        }

        // A full page suggests more data: load the next page when scrolled to the bottom
        if (bean.size() > 0 && bean.size() % pageSize == 0) {
            // The test uses this page's size, not the total. With pageSize 10, a page of 10 adds a
            // listener, and a page of 7 clears all listeners. Each full page replaces the
            // listener.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) is false when the list cannot move further down,
                        // that is, at the last row.
                        if (!recyclerView.canScrollVertically(1)) {
                            // Idle states may repeat at the bottom, and this check lets only the
                            // first one load.
                            if (!isRequest) {
                                // If getRefreshData sends nothing (offline, or no RangerContext),
                                // isRequest stays false and the raise is undone: pageNo 2 becomes
                                // 3 and then 2 again.
                                pageNo++;
                                getRefreshData(getActivity());
                                if (!isRequest) {
                                    pageNo--;
                                }
                            }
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
        if (view.getId() != R.id.delete_tv) {

        }
    }
}
