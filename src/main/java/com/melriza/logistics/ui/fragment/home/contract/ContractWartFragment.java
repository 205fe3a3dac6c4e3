/*
 * Shows a paged contract list fetched from the server with a fixed state of 1, reloading on
 * pull-to-refresh, on a filter event from the sift screen and on a flush event. Filter values live
 * in fields and are copied into a JSON ContractInfo body on each request. getData resets pageNo to
 * 1, while the scroll listener raises it to fetch the next page. Responses are matched against
 * mDefaultCall, so only the latest request updates the list. pageNo is stepped back whenever a
 * later page fails or comes back empty, and isRequest blocks new page loads while a request is
 * pending.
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

public class ContractWartFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , ContractListAdapter.OnListClickListener {
    private static final String TAG = "ContractWartFragment";
    //recycleview
    private RecyclerView mRecyclerView;
    private RelativeLayout mNoResultRelativeLayout;//无结果布局
    //合同list
    ContractListAdapter mAdapter;
    /**
     * Assigned from the page 1 result and handed to the adapter; later pages are appended to it
     * before notifyDataSetChanged.
     */
    public List<ContractListResult.DataBean.ResultBean> mListData;
    //下拉刷新
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Most recent call; responses whose request differs from it are dropped in onCallApiSuccess.
     */
    private Call<ResponseBody> mDefaultCall;
    //货物id
    private Integer mGoodsId;
    //合同种类（1表示货物合同，2表示车辆合同）
    private int contractType = 2;
    //合同编号或车牌号
    private String contractNo;
    private String carNo;
    //起始时间和截止时间
    private String uptimeStart;
    private String uptimeEnd;
    /**
     * 签约方名称
     */
    private String signatory;
    //当前页码
    public int pageNo = 1;
    /**
     * A page whose row count is a nonzero multiple of this keeps the load-more scroll listener
     * attached.
     */
    public int pageSize = 10;
    /**
     * Set true just before enqueueing and false when the current call answers. The scroll listener
     * reads it to skip overlapping loads.
     */
    boolean isRequest = false;//是否正在加载数据中 ,false 未加载，可以继续加载

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        //swipe
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        //无结果布局
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        //swipe:下拉刷新操作
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //LinearLayoutManager线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //垂直布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //将布局管理器与他绑定到一起
        mRecyclerView.setLayoutManager(layoutManager);

        // getIntExtra yields 0 when the goods_id extra is absent.
        if (getActivity() != null && getActivity().getIntent() != null) {
            mGoodsId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }
        // The first load uses the field defaults: type 2 with every other filter null.
        getData(getActivity());

        // Registration and the unregister in onDestroy share the same simple-name check, so
        // subclasses do neither.
        if ("ContractWartFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ContractSiftMainEvent event) {
        // Only flag 1 is handled. Null times keep the previous values, while contractNo, carNo and
        // signatory are always overwritten, even with empty strings. As a result, a month picked
        // in an earlier filter stays in effect until onRefresh clears it.
        if (event.flag == 1) {
            this.contractType = event.contractType;
            this.contractNo = event.contractNo;
            this.carNo = event.carNo;
            this.signatory = event.signatory;
            if (event.uptimeStart != null) {
                this.uptimeStart = event.uptimeStart;
            }
            if (event.uptimeEnd != null) {
                this.uptimeEnd = event.uptimeEnd;
            }
            getData(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ContractFlushMainEvent event) {
        // Flag 2 runs onRefresh, which also drops any active filter before reloading.
        if (event.flag == 2) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("ContractWartFragment".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 下拉刷新数据/筛选
     */
    public void getRefreshData(Context context) {
        // Without network a toast is shown and the spinner is stopped. isRequest is not touched.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // isRequest is raised before the call is built, so the scroll listener can tell
                // right after calling this method whether a request actually started.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Missing preferences send 0 for the user or corp id.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RequestBodyEntity.ContractInfo requestBodyEntity = new RequestBodyEntity.ContractInfo();
                requestBodyEntity.userId = userId;
                requestBodyEntity.corpId = corpId;
                requestBodyEntity.pageNo = pageNo;
                requestBodyEntity.pageSize = pageSize;
                requestBodyEntity.state = 1;
                requestBodyEntity.contractType = contractType;
                requestBodyEntity.contractNo = contractNo;
                requestBodyEntity.carNo = carNo;
                requestBodyEntity.uptimeStart = uptimeStart;
                requestBodyEntity.uptimeEnd = uptimeEnd;
                requestBodyEntity.signatory = signatory;

                Gson gson = new Gson();
                String jsonStr = gson.toJson(requestBodyEntity);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                // Replacing mDefaultCall turns responses still pending from earlier calls stale.
                mDefaultCall = service.getContractList(body);
                // The fragment itself is passed as the callback, and the outcome arrives in
                // onCallApiSuccess or onCallApiFailure below.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // A response arriving before any call was made here is ignored.
        if (mDefaultCall == null) {
            return;
        }
        if (!mDefaultCall.request().equals(call.request())) {
            return;
        }
        // The spinner and isRequest are cleared after the stale check, so a dropped response
        // does not end the loading state of a newer request.
        isRequest = false;
        mSwipeRefreshLayout.setRefreshing(false);
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        final String jsonData;
        try {
            // string() reads the whole body. A null body throws NullPointerException, which the
            // catch below treats like a parse error.
            jsonData = body.string();
            ELog.e(TAG, "--onCallApiSuccess:" + jsonData);
            ContractListResult baseResponse = gson.fromJson(jsonData, ContractListResult.class);
            if (baseResponse == null) {
                return;
            }
            final String code = baseResponse.getCode();
            // A null code also throws NullPointerException in this switch and ends up in the same
            // catch.
            switch (code) {
                case "200":
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mNoResultRelativeLayout.setVisibility(View.GONE);
                    if (baseResponse.getData() != null) {
                        // Broadcasts the total row count reported by the server on every
                        // successful page, not only the first.
                        RangerContext.getInstance().getEventBus().post(
                                RangerEvent.CommonTitleMainEvent.obtain(
                                        1, 1
                                        , baseResponse.getData().getTotalSize()
                                        , null
                                ));
                    }
                    // An empty first page shows the no-result layout. On later pages it marks the
                    // end: the list stays, pageNo steps back and the scroll listener is removed.
                    if (baseResponse.getData() == null ||
                            baseResponse.getData().getResult() == null || baseResponse.getData().getResult().size() <= 0) {
                        //无数据
                        if (pageNo == 1) {
                            mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            pageNo--;
                            mRecyclerView.clearOnScrollListeners();
                        }
                        break;
                    }
                    mNoResultRelativeLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    notifyAdapter(baseResponse.getData().getResult());
                    break;
                // The "-99" code sends the user to the login screen without touching pageNo or the
                // list.
                case "-99":
                    //其他地方登陆了当前用户，返回到登陆界面
                    RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                    ELog.e(TAG, "别的地方登录！");
                    break;
                default:
                    // The server message is shown, and pageNo goes back so the next bottom scroll
                    // asks for the same page again.
                    toast(baseResponse.getMsg());
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    break;
            }
        } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            ELog.e(TAG, "----onCallApiFailure---" + e);
            // Page 1 is never decremented, so pageNo stays at least 1.
            if (pageNo > 1) {
                pageNo--;
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // pageNo is stepped back only when the failed call is the current one, so a stale failure
        // does not shift paging.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }


    @Override
    public void onRefresh() {
        // Resets the filters to the field defaults, so a pull-to-refresh or a flush event shows
        // the unfiltered vehicle contract list.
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
        // Forcing page 1 makes notifyAdapter replace the list and adapter instead of appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 查看更新list
     */
    private void notifyAdapter(List<ContractListResult.DataBean.ResultBean> lists) {
        // Page 1 builds a new adapter with the current contractType, so a filter that changes the
        // type gets fresh rows rather than mixed ones.
        if (pageNo == 1) {
            mListData = lists;
            //引入适配器ContractListAdapter:list布局相同，实现内容可不同
            mAdapter = new ContractListAdapter(getActivity(), mListData, contractType);
            mRecyclerView.setAdapter(mAdapter);
            //列表item中button的点击监听
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(lists);
            mAdapter.notifyDataSetChanged();
        }

        //返回数量为pageSize的整数倍时，滑到底部继续加载下一页
        if ((lists.size() > 0) && (lists.size() % pageSize == 0)) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires only once scrolling has stopped at the very bottom, where the list
                    // cannot scroll down any further.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        if (!isRequest) {
                            // For example, pageNo 2 becomes 3 and a request starts. If
                            // getRefreshData started nothing (no network or no context), isRequest
                            // is still false and pageNo goes back to 2.
                            pageNo++;
                            getRefreshData(getActivity());
                            if (!isRequest) {
                                pageNo--;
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
    public void onButtonClick(View view, int type) {
        switch (view.getId()) {
            case R.id.delete_tv:

                break;
        }
    }

}
