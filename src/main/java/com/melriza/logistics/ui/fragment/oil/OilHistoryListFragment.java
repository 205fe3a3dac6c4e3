/*
 * Loads the user's oil history page by page from the server and shows it in a RecyclerView with
 * pull-to-refresh. getRefreshData posts the stored user id with pageNo and pageSize as JSON, and
 * passes the fragment itself to enqueue. onCallApiSuccess and onCallApiFailure act only when the
 * answer belongs to mDefaultCall. A good page goes to notifyAdapter, which replaces or extends the
 * list. When that page came back full, it attaches a scroll listener that asks for the next page
 * at the bottom. pageNo, isRequest and mDefaultCall are shared by these steps, and several failure
 * paths step pageNo back.
 */
package com.melriza.logistics.ui.fragment.oil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.melriza.logistics.model.car.OilHistoryResult;
import com.melriza.logistics.ui.activity.my.OilInfoActivity;
import com.melriza.logistics.ui.adapter.OilHistoryListAdapter;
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
 * 油气历史记录分页列表 fragment
 */
public class OilHistoryListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Replaced by a new adapter on every page-1 load and only notified on later pages.
     */
    OilHistoryListAdapter mAdapter;
    private static final String TAG = "OilHistoryListFragment";
    /**
     * The most recent list request; answers are compared with it through request(), so an older
     * call's answer is dropped.
     */
    private Call<ResponseBody> mDefaultCall;

    /**
     * Shown only when page 1 comes back empty with code "200"; a refresh that returns rows hides
     * it again.
     */
    private RelativeLayout mNoResultRelativeLayout;
    private RelativeLayout mNoSearchResultRelativeLayout;


    /**
     * 1-based page number sent with each request; it is raised before a next-page request and
     * lowered again when that page brings nothing usable.
     */
    public int pageNo = 1;
    /**
     * Sent as the page size and also used to decide whether a full page means more may follow.
     */
    public int pageSize = 10;

    /**
     * Holds the rows of every page loaded since the last page-1 load.
     */
    public List<OilHistoryResult.DataBean.ResultBean> mListData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_oil_history_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);//没有结果显示no_result_relly
        mNoSearchResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_search_result_rl);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Rows are stacked top to bottom, which the bottom-of-list check in the scroll listener
        // relies on.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        //调用 初始化数据
        getRefreshData(getActivity());

        // Only an instance whose runtime class has this simple name registers, and the
        // isRegistered check stops a second registration if the view is created again while the
        // fragment lives.
        if (OilHistoryListFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class-name test as at registration, so only instances that registered here
        // unregister.
        if (OilHistoryListFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }

    }

    /**
     * EventBus 注册时需要至少一个订阅方法
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {

    }

    /**
     * 请求当前页的油气历史记录
     *
     * @param context
     */
    public void getRefreshData(Context context) {
        // Without network nothing is sent and the spinner is stopped. isRequest and pageNo keep
        // their current values.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // isRequest stops the scroll listener from starting another page load until a
                // response to the latest request arrives.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                SharedPreferences mSharedPreferences = RangerContext.getInstance().getSharedPreferences();

                // Falls back to user id 0 when no id has been stored.
                int userId = mSharedPreferences.getInt("elion_user_id", 0);

                RequestBodyEntity.OilHistoryList commom = new RequestBodyEntity.OilHistoryList();
                commom.userId = userId;
                commom.pageNo = pageNo;
                commom.pageSize = pageSize;
                Gson gson = new Gson();
                String json = gson.toJson(commom);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

                // Kept so the callbacks can tell this request's answer from earlier ones.
                mDefaultCall = retrofitService.getAppHistoryList(requestBody);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody mResponseBody = (ResponseBody) response.body();
        // These are cleared only for the latest request, so an ignored response leaves the
        // spinner and paging state untouched.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // The body is read here once; a read error is handled in the catch below.
                String mResultJsonStr = mResponseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + mResultJsonStr);
                // Gson returns null for an empty body, in which case nothing on screen changes and
                // pageNo stays as sent.
                OilHistoryResult mResult = gson.fromJson(mResultJsonStr, OilHistoryResult.class);
                if (mResult != null) {
                    switch (mResult.getCode()) {
                        case "200":

                            ///正常逻辑
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);

                            // A missing data object or result list throws a NullPointerException
                            // here, which the catch below handles.
                            if (mResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                                notifyAdapter(mResult.getData().getResult());

                            } else {
                                // 没有结果显示no_result_relly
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
                            // Code -99 sends the user to the login screen. Other non-200 codes
                            // only step a later page back.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);

                            // pageNo is not stepped back on this path.
                            ELog.e(TAG, "别的地方登录！");
                            break;

                        default:
                            // Page 1 is never lowered below 1, so a later refresh still starts
                            // from the first page.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Read and parse errors are logged and step a later page back, and the current
                // list stays on screen.
                e.printStackTrace();
                ELog.e(TAG, "-mQueryAccountCall---onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }
    }

    private void notifyAdapter(List<OilHistoryResult.DataBean.ResultBean> mList) {
        // Page 1 replaces the whole list and binds a fresh adapter; later pages append to
        // mListData, the list passed to the adapter on page 1, and then notify it.
        if (pageNo == 1) {
            mListData = mList;
            mAdapter = new OilHistoryListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(mList);
            mAdapter.notifyDataSetChanged();
        }

        // A page whose row count is a non-zero multiple of pageSize may have a successor. With
        // pageSize 10, 10 rows add the listener and 7 rows remove it. Clearing first keeps a
        // single listener attached.
        if (mList.size() > 0 && mList.size() % pageSize == 0) {
            //加载更多数据
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // canScrollVertically(1) is false only when the list cannot move further down,
                    // so this fires once scrolling stops at the bottom.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        //滑到底部了啊
                        if (!isRequest) {
                            // pageNo is raised before the call because getRefreshData sends the
                            // current value.
                            pageNo++;
                            getRefreshData(getActivity());
                            // isRequest still false means getRefreshData sent nothing (no network
                            // or no context), so the raised page number is undone.
                            if (!isRequest) {
                                pageNo--;
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        } else {
            //没有更多数据
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Logged and shown for every failed call, even ones that are no longer current.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
        // Only the current call resets the busy flag and spinner, and a failed later page is
        // stepped back so scrolling retries it.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (pageNo > 1) {
                pageNo--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The text1 view opens OilInfoActivity with extra intent_flag set to 3.
        switch (v.getId()) {
            case R.id.text1:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), OilInfoActivity.class);
                intent3.putExtra("intent_flag", 3);

                startAnimActivity(intent3);
                break;
        }

    }


    @Override
    public void onRefresh() {
        // Starts over at page 1, so the success handler replaces the list rather than appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * This is set when a page request is sent and cleared when the latest request succeeds or fails.
     */
    boolean isRequest = false;
}
