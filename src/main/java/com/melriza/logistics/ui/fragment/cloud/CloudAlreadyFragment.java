/*
 * Shows a paged, pull-to-refresh list of orders requested with planState 2, and is used as the
 * second tab of CloudManagerFragment. getData sets pageNo to 1 and calls getRefreshData, which
 * posts a JSON body through Retrofit and sets isRequest. onCallApiSuccess accepts only the reply
 * to mDefaultCall, parses it with Gson, posts totalSize on the event bus and passes the rows to
 * notifyAdapter. notifyAdapter replaces the list on page 1 and appends later pages, and while full
 * pages keep arriving it keeps a scroll listener that asks for pageNo + 1 when the list rests at
 * its bottom. Failed or empty later pages step pageNo back, and filter or flush events from the
 * event bus reload from page 1.
 */
package com.melriza.logistics.ui.fragment.cloud;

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
import com.melriza.logistics.model.CloudListResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.ui.adapter.CloudAlreadyListAdapter;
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
 * Describe: 已派车
 */

public class CloudAlreadyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ContractListAdapter.OnListClickListener, CloudAlreadyListAdapter.OnListClickListener {

    /**
     * Tag for the log lines below.
     */
    private static final String TAG = "CloudAlreadyFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    CloudAlreadyListAdapter mAdapter;
    /**
     * The latest enqueued list request. Successful replies are matched against its request, so a
     * reply to an older call is not applied.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Page sent with the next request, starting at 1. A scroll-triggered load raises it first, and
     * a failed or empty load lowers it again, so afterwards it names the last page actually shown.
     */
    public int pageNo = 1;
    /**
     * Rows per page. It is sent with each request, and it also decides whether another page may
     * exist: only a reply whose size is a positive multiple of it keeps the scroll listener.
     */
    public int pageSize = 10;
    /**
     * Backing list of the adapter. Page 1 replaces it with the reply's list, and later pages are
     * appended to that same object.
     */
    public List<CloudListResult.DataBean.ResultBean> mListData;
    /**
     * True from enqueuing a request until its matching reply or any failure arrives. The scroll
     * listener reads it to avoid a second request and to tell whether its own request was sent.
     */
    boolean isRequest = false;
    private int contractType = 1;  //合同类型
    private String contractNo;      //合同号
    private String carNo;
    private String signatory;      //签署人
    private String uptimeStart;      //签署时间（开始）
    private String uptimeEnd;      //签署时间（结束）
    /**
     * Read from the host activity's intent extra goods_id, and 0 when the extra is absent.
     */
    private Integer mGoodsId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                mGoodsId = intent.getIntExtra("goods_id", 0);
            }
        }
        // Page 1 is requested as soon as the views are bound, before the event-bus registration
        // below.
        getData(getActivity());
        // Registers only when the runtime class is exactly this one, so a subclass skips it. The
        // isRegistered check keeps a recreated view from registering the same instance twice.
        if (CloudAlreadyFragment.this.getClass().getSimpleName().equals("CloudAlreadyFragment")) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }


    //筛选事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ContractSiftMainEvent event) {
        // Only flag 1 applies a filter. Null dates keep the previous bounds, but the other fields
        // are overwritten even with null. getData resets pageNo, so the list reloads from page 1.
        if (event.flag == 1) {
            contractType = event.contractType;
            contractNo = event.contractNo;
            carNo = event.carNo;
            signatory = event.signatory;
            if (null != event.uptimeStart) {
                uptimeStart = event.uptimeStart;
            }
            if (null != event.uptimeEnd) {
                uptimeEnd = event.uptimeEnd;
            }
            getData(getActivity());
        }
    }

    //刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ContractFlushMainEvent event) {
        // Flag 2 means reload: onRefresh drops all filter values and loads page 1 again. Other
        // flags are ignored.
        if (event.flag == 2) {
            //刷新界面
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class check as onViewCreated, so only an instance that could have
        // registered unregisters.
        if (CloudAlreadyFragment.this.getClass().getSimpleName().equals("CloudAlreadyFragment")) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Sends whatever pageNo holds, so callers set it first: getData sets it to 1, and the
     * bottom-scroll listener adds 1. Without network it stops the spinner, shows a toast and leaves
     * isRequest alone.
     */
    public void getRefreshData(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            // Returns before the spinner starts and before isRequest is set, so a scroll-triggered
            // caller sees isRequest false and undoes its pageNo increment.
            if (RangerContext.getInstance() == null) return;
            mSwipeRefreshLayout.setRefreshing(true);
            // Set before the asynchronous call, so a second idle-at-bottom scroll cannot start
            // another request for the same page.
            isRequest = true;
            //1.请求的客户端
            RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            //2.用户id
            int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
            //3.公司id
            int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
            //4.拼接参数
            RequestBodyEntity.YszOrderInfoList requstParam = new RequestBodyEntity.YszOrderInfoList();
            requstParam.userId = userId;
            requstParam.pageNo = pageNo;
            requstParam.pageSize = pageSize;
            // planState selects which orders the server lists: 2 here, 101 in CloudWartFragment.
            requstParam.planState = 2; // 已派车
            Gson gson = new Gson();
            String rawData = gson.toJson(requstParam);
            //5.请求服务
            mDefaultCall = retrofitService.getYszOrderInfoList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), rawData));
            //6.请求回调
            mDefaultCall.enqueue(this);
        } else {
            //网络连接失败
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // A successful reply for any call other than mDefaultCall is dropped without touching the
        // list, pageNo or isRequest.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Reset only for the current reply, so it stops the spinner and allows the next page
            // request.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody datas = (ResponseBody) response.body();
            try {
                // The body is read as one string. A null body raises NullPointerException, which
                // the catch below handles like a parse error.
                String result = datas.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                CloudListResult resultData = gson.fromJson(result, CloudListResult.class);
                if (null != resultData) {
                    // A null code also lands in the catch, because switching on a null String
                    // throws NullPointerException.
                    switch (resultData.code) {
                        case "200"://成功
                            // For code 200 the refresh container is shown and the no-result view
                            // hidden before the rows are checked. The event posted next carries
                            // totalSize, which CloudManagerFragment writes into a tab title.
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            //eventbus通知标题变化
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonTitleMainEvent.obtain(1, 2, resultData.data.totalSize, null));
                            if (resultData.data != null) {
                                // Non-empty rows go to notifyAdapter, which uses pageNo to decide
                                // whether to replace the list or append to it.
                                if (resultData.data.result != null && resultData.data.result.size() > 0) {
                                    mNoResultRelativeLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    notifyAdapter(resultData.data.result);
                                } else {
                                    //显示无数据
                                    if (pageNo == 1) {
                                        // An empty first page swaps the list for the no-result
                                        // view.
                                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    } else {
                                        // An empty later page means the previous page was the
                                        // last. pageNo steps back (3 becomes 2) and the scroll
                                        // listener is removed, so no further loads start.
                                        pageNo = pageNo - 1;
                                        mRecyclerView.clearOnScrollListeners();
                                    }
                                }
                            }
                            break;
                        case "-99"://用户未登录
                            // Code -99 opens the login screen and leaves pageNo as it was.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            //提示信息
                            toast(resultData.msg);
                            // Any other code shows the server's msg and steps a later page back,
                            // so the next bottom scroll asks for the same page again.
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException ex) {//捕捉可能抛出的异常
                ex.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + ex);
                // A read or parse error also steps a later page back. Page 1 stays at 1.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }
        }
    }


    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // The loading state is reset, and a failed later page steps pageNo back.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Any failure, even for an older call, stops the spinner and clears isRequest. Only the
        // pageNo step-back is limited to the current call.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo = pageNo - 1;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    /**
     * Runs for the swipe gesture and for a flush event. It returns every filter field to its
     * default and reloads page 1 through getData.
     */
    @Override
    public void onRefresh() {
        //还原默认
        contractType = 1;
        contractNo = null;
        carNo = null;
        uptimeStart = null;
        uptimeEnd = null;
        signatory = null;
        getData(getActivity());
    }


    /**
     * 重新请求数据
     */
    @Override
    public void getData(Context context) {
        // pageNo must be 1 before the request, so that notifyAdapter replaces the list instead of
        // appending to it.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 刷新界面，更新数据
     */
    private void notifyAdapter(List<CloudListResult.DataBean.ResultBean> pendingLogistics) {
        // On page 1 a new adapter is built around the reply's list, and its click callbacks point
        // back at this fragment.
        if (pageNo == 1) {
            mListData = pendingLogistics;
            mAdapter = new CloudAlreadyListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages are added to the list held since page 1, and the whole adapter is
            // redrawn.
            mListData.addAll(pendingLogistics);
            mAdapter.notifyDataSetChanged();
        }
        //监听滚动，是否加载
        if (pendingLogistics.size() > 0 && pendingLogistics.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Checks only when scrolling stops. canScrollVertically(1) is false once the
                    // list cannot move further down.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //判断是否滑动到列表最后
                        boolean isSlideToBottom = !recyclerView.canScrollVertically(1);
                        if (isSlideToBottom && !isRequest) {
                            pageNo = pageNo + 1;
                            getRefreshData(getActivity());
                            // If getRefreshData sent nothing (no network or no RangerContext),
                            // isRequest is still false, so the increment is undone: pageNo 2 goes
                            // back to 1.
                            if (!isRequest) {
                                pageNo = pageNo - 1;
                            }
                        }
                    }
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    /**
     * 列表的点击事件
     */
    @Override
    public void onButtonClick(View view, int position) {
        switch (view.getId()) {
            case R.id.delete_tv://删除按钮
                break;
        }
    }


}
