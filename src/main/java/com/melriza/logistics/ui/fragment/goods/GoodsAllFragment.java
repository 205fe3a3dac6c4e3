/*
 * Shows the logged-in user's goods entries as a paged RecyclerView list with pull-to-refresh,
 * loaded from the server as JSON. Filter values arrive through EventBus, are kept in fields and go
 * out with every list request; pull-to-refresh clears them. Each row's delete, send or terminate
 * button opens one shared confirmation dialog, and mClick records which request its confirm button
 * then sends. List, delete and state requests are each kept in their own Call field, and
 * onCallApiSuccess tells the responses apart by comparing the returned call's request with each
 * stored one. pageNo and isRequest hold the paging state shared by the scroll listener, the
 * callbacks and getData.
 */
package com.melriza.logistics.ui.fragment.goods;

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
import com.melriza.logistics.model.goods.GoodsListResult;
import com.melriza.logistics.ui.adapter.goods.GoodsCommonListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PromptViewDialog;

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
 * 货源列表
 */
public class GoodsAllFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, GoodsCommonListAdapter.OnListClickListener, View.OnClickListener {
    private static final String TAG = "GoodsAllFragment";
    GoodsCommonListAdapter mAdapter;
    /**
     * Refers to the list handed to the adapter when page 1 loads; later pages are appended to it
     * with addAll, and onButtonClick reads rows from it by adapter position.
     */
    public List<GoodsListResult.DataBean.ResultBean> mListData;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * One-based page to request; raised before a load-more request and lowered again when that
     * page comes back empty, with an error code, or fails, so it points back at the last page that
     * loaded.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True from the moment a list request is enqueued until its response is handled; the scroll
     * listener checks it so a second load is not started while one is pending.
     */
    boolean isRequest = false;
    /**
     * Set by onButtonClick and used after a successful delete to remove that row without
     * reloading.
     */
    private Integer mDeletePosition;//删除的item索引
    /**
     * Id of the row whose button was last pressed, sent by both deleteData and sendData.
     */
    private Integer mGoodsId;

    /**
     * Filter values copied into every list request; null means no filter, and with Gson's default
     * settings null fields are left out of the JSON.
     */
    Integer fromDqid1, fromDqid2, fromDqid3, toDqid1, toDqid2, toDqid3;
    String startTime, endTime, goods;
    /**
     * Set in onClick just before sendData runs, and sent as the entry's new state.
     */
    private Short state;
    private PromptViewDialog mPromptDialog;
    /**
     * Chooses which request the dialog's confirm button sends.
     */
    private int mClick;//0,默认 1,发送 2,删除   3,终止发货
    /**
     * Kept so onCallApiSuccess can match a response to its request type; starting a new request of
     * a kind replaces the stored call, so only the latest one is matched.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mSendCall;
    private Call<ResponseBody> mDeleteCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // One dialog serves all three row actions; its confirm and cancel views report to onClick
        // below.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        /**
         * 执行首次刷新操作
         */
        getData(getActivity());

        // Registers only when the runtime class is exactly GoodsAllFragment, so subclasses get no
        // events; the isRegistered check keeps a recreated view from registering twice, which
        // EventBus rejects with an exception.
        if (("GoodsAllFragment").equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Only flag 2 applies a filter. Place ids and goods are overwritten even when the event
     * carries null, while start and end times keep their previous values when the event's are
     * null; the list then reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        switch (event.flag) {
            case 2:
                /**
                 * 筛选按钮的筛选被点击了  ，获取到通过事件传递过来的参数
                 */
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

                getData(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Any event of this type reloads page 1; this fragment posts one itself after a successful
     * state update, so publishing or terminating refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.GoodsCommonMainEvent event) {
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class check as registration, so only an instance that registered unregisters.
        if (("GoodsAllFragment").equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Builds the list request from the current pageNo and filter fields. The user id comes from
     * shared preferences, 0 when absent, and fills both uid2 and userId; status is left null. With
     * network but no RangerContext nothing is sent and isRequest stays false.
     */
    public void getRefreshData(Context context) {
        //检查网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The spinner and isRequest are set before enqueueing so the scroll listener sees
                // the pending request at once.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService restService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.GoodsList fromBody = new RequestBodyEntity.GoodsList();
                fromBody.uid2 = id;
                fromBody.userId = id;
                fromBody.pageNo = pageNo;
                fromBody.pageSize = pageSize;
                fromBody.status = null;

                fromBody.fromdqid1 = fromDqid1;
                fromBody.fromdqid2 = fromDqid2;
                fromBody.fromdqid3 = fromDqid3;
                fromBody.todqid1 = toDqid1;
                fromBody.todqid2 = toDqid2;
                fromBody.todqid3 = toDqid3;
                fromBody.uptimeStart = startTime;
                fromBody.uptimeEnd = endTime;
                fromBody.goods = goods;

                Gson gson = new Gson();
                String jsonToString = gson.toJson(fromBody);
                mDefaultCall = restService.getListOfGoodsInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonToString));
                mDefaultCall.enqueue(this);
            }
        } else {
            // Offline: only the spinner is stopped; isRequest is left as it was.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends mGoodsId and state to updateState, so both must be set first, as onButtonClick and
     * onClick do. The dialog stays open until a success response closes it.
     */
    public void sendData(Context context) {
        //检查网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService restService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteById fromBody = new RequestBodyEntity.DeleteById();
                fromBody.uid2 = id;
                fromBody.id = mGoodsId;
                fromBody.state = state;

                Gson gson = new Gson();
                String jsonToString = gson.toJson(fromBody);
                mSendCall = restService.updateState(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonToString));
                mSendCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends mGoodsId to deleteById; the row leaves the list only when the server answers with code
     * 200.
     */
    public void deleteData(Context context) {
        //检查网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService restService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteById fromBody = new RequestBodyEntity.DeleteById();
                fromBody.uid2 = id;
                fromBody.id = mGoodsId;

                Gson gson = new Gson();
                String jsonToString = gson.toJson(fromBody);
                mDeleteCall = restService.deleteById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonToString));
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the list call first, then delete, then send; a response matching none of them is
     * ignored.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        try {
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
                //刷新列表的操作
                isRequest = false;
                mSwipeRefreshLayout.setRefreshing(false);
                // The body is read once here; a null body raises NullPointerException, which the
                // catch below handles.
                String result = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + result);
                GoodsListResult goodsListResult = gson.fromJson(result, GoodsListResult.class);
                if (goodsListResult != null) {
                    switch (goodsListResult.getCode()) {
                        case "200": {
                            /**
                             * 服务器返回的json有数据
                             * 调用adapter去刷新数据
                             */
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // Example: page 1 empty shows the no-result view; page 3 empty sets
                            // pageNo back to 2 and removes the scroll listener so no further pages
                            // are requested.
                            if (goodsListResult.getData() != null && goodsListResult.getData().getResult() != null && goodsListResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(goodsListResult.getData().getResult());
                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo = pageNo - 1;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        }
                        // Code -99 sends the user to the login screen.
                        case "-99": {

                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        }
                        // Any other code shows the server's message and undoes the page increment
                        // of a load-more.
                        default: {
                            toast(goodsListResult.getMsg());
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
                            }
                            break;
                        }
                    }
                }
            } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
                //删除的操作
                String result = body.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + result);
                GoodsListResult goodsListResult = gson.fromJson(result, GoodsListResult.class);
                if (goodsListResult != null) {
                    switch (goodsListResult.getCode()) {
                        case "200": {
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            // Removes the row recorded in onButtonClick without fetching the list
                            // again.
                            mAdapter.removeData(mDeletePosition);
                            break;
                        }
                        case "-99": {
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        }
                        default: {
                            toast(goodsListResult.getMsg());
                            break;
                        }
                    }
                }
            } else if (mSendCall != null && mSendCall.request().equals(call.request())) {
                //发送的操作
                String result = body.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + result);
                GoodsListResult goodsListResult = gson.fromJson(result, GoodsListResult.class);
                if (goodsListResult != null) {
                    switch (goodsListResult.getCode()) {
                        case "200": {
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            // Posts GoodsCommonMainEvent with 1, which the handler above receives
                            // and uses to reload page 1.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsCommonMainEvent.obtain(1));
                            break;
                        }
                        case "-99": {
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        }
                        default: {
                            toast(goodsListResult.getMsg());
                            break;
                        }
                    }
                }
            }
        } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            ELog.e(TAG, "----onCallApiFailure---" + e);
            // A read or parse failure rolls back the page only when it belongs to a list request.
            if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
                pageNo = pageNo - 1;
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Stops the spinner and clears isRequest for any request type, but rolls pageNo back only
        // for a list request past page 1.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo = pageNo - 1;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * Pull-to-refresh drops every filter before reloading, so it always shows the unfiltered list.
     */
    @Override
    public void onRefresh() {
        fromDqid1 = null;
        fromDqid2 = null;
        fromDqid3 = null;
        toDqid1 = null;
        toDqid2 = null;
        toDqid3 = null;
        startTime = null;
        endTime = null;
        goods = null;
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * Page 1 builds a new adapter on the fresh list; later pages append to mListData and notify
     * the existing adapter.
     */
    private void notifyAdapter(List<GoodsListResult.DataBean.ResultBean> list) {
        if (pageNo == 1) {
            mListData = list;
            mAdapter = new GoodsCommonListAdapter(getActivity(), list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // A page whose size is a multiple of pageSize, such as 10 rows with pageSize 10, may have
        // more behind it, so a listener for loading more is installed; a short page such as 7 rows
        // is the last, and any listener is removed. Clearing first keeps at most one listener
        // attached.
        if (list.size() > 0 && list.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Loads more only once scrolling has stopped and the list can no longer scroll
                    // downward, meaning the bottom is reached.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!recyclerView.canScrollVertically(1)) {
                            /**
                             * 增加分页处理,如果请求完成之前又请求一次则要注意判断，避免多次加载相同数据
                             * 在执行到最后一页的时候，要取消滚动监听
                             */
                            if (!isRequest) {
                                // getRefreshData sets isRequest only when it really enqueues, so a
                                // false value afterwards means nothing was sent and the page is
                                // put back; for example, offline at page 2 raises pageNo to 3 and
                                // returns it to 2.
                                pageNo = pageNo + 1;
                                getRefreshData(getActivity());
                                if (!isRequest) {
                                    pageNo = pageNo - 1;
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
        // Id and position are saved now because the matching request is only sent later, when the
        // dialog is confirmed.
        mGoodsId = mListData.get(position).getId();
        mDeletePosition = position;
        switch (view.getId()) {
            case R.id.delete_tv: {
                /**
                 * 删除事件
                 */
                mClick = 2;
                // If the dialog is already showing it is left unchanged, but mClick still switches
                // to the new action.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认删除此信息？");
                    mPromptDialog.show();
                }
                break;
            }
            case R.id.send_tv: {
                /**
                 * 发送事件
                 */
                mClick = 1;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认发布此信息？");
                    mPromptDialog.show();
                }
                break;
            }
            case R.id.terminate_tv: {
                /**
                 * 终止发货
                 */
                mClick = 3;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认终止发布货源？");
                    mPromptDialog.show();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Confirm sends the request chosen by mClick and leaves the dialog open until a success
     * response closes it; with mClick 0 nothing is sent. Cancel only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        /**
         * 点击提示选择框
         */
        switch (v.getId()) {
            case R.id.prompt_query:
                if (mClick == 1) {
                    /**
                     * 为1是发送数据 1-发布 -1-终止
                     */
                    state = 1;
                    sendData(getActivity());
                } else if (mClick == 2) {
                    deleteData(getActivity());
                } else if (mClick == 3) {
                    state = -1;
                    sendData(getActivity());
                }
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
