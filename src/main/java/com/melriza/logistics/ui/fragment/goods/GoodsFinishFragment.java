/*
 * Shows a paged list of goods records requested with status and state 3, filtered by origin and
 * destination region levels, a time range and a goods name. getData resets to page 1 and
 * getRefreshData builds the JSON body and enqueues the list call; the scroll listener that
 * notifyAdapter installs asks for later pages. A row button stores the clicked id and position and
 * opens one shared confirmation dialog, whose confirm button sends either a state update (1 or 0)
 * or a delete. All three calls enqueue with this fragment, and onCallApiSuccess tells them apart
 * by comparing each stored Call's request with the finished call's request, in the order list,
 * delete, send.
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

public class GoodsFinishFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        GoodsCommonListAdapter.OnListClickListener, View.OnClickListener {
    private static final String TAG = "GoodsFinishFragment";
    /**
     * Each of these three fields holds the latest call of its kind, and onCallApiSuccess picks its
     * branch by comparing against them, so a new call of the same kind replaces the one that is
     * matched.
     */
    private Call<ResponseBody> mDefaultCall;//This is an instance of Call that retrofit return
    private Call<ResponseBody> mDeleteCall;//This is an instance of Call that retrofit return,delete
    private Call<ResponseBody> mSendCall;//This is an instance of Call that retrofit return,send
    /**
     * Sent as the new state by sendData; onClick sets it to 1 for publish or 0 for terminate just
     * before that call.
     */
    private Short state;
    /**
     * Only the delete success branch uses it, to remove that row from the adapter.
     */
    private Integer mDeletePosition;//删除，发布 点击的条目位置
    private Integer mGoodsId;//删除，发布 点击的条目ID

    private RelativeLayout mNoResultRelativeLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rebuilt on every page-1 result, so row removal and paging act on the adapter from the latest
     * first page.
     */
    GoodsCommonListAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, and later pages are appended to it in
     * place.
     */
    public List<GoodsListResult.DataBean.ResultBean> mListData;
    /**
     * Raised before a next-page request and lowered again when that request fails or returns
     * nothing, so it stays at the last page that loaded.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True while a list request is in flight, and it stops the scroll listener from asking for
     * another page; delete and send calls don't set it.
     */
    boolean isRequest = false;

    private int mClick;//点击的是哪个按钮：1——发布；2——删除 3——终止发布

    private PromptViewDialog mPromptDialog;

    /**
     * A null value means no filter for that field, and Gson leaves null fields out of the JSON
     * body by default; the sift event sets these fields and onRefresh clears them all.
     */
    Integer fromDqid1;//	出发地 一级地，省份
    Integer fromDqid2;//	出发地 二级地，城市
    Integer fromDqid3;//	出发地 三级地，县
    Integer toDqid1;//	目的地 一级地，省
    Integer toDqid2;//	目的地 二级地，城市
    Integer toDqid3;//	目的地 三级地，县
    String startTime;//起始时间，字符传
    String endTime;//结束时间
    String goods;//品名

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_common_recycler, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // One dialog serves delete, publish and terminate, and its confirm and cancel views route
        // to onClick below.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);

        // Loads page 1 at once, before the event registration.
        getData(getActivity());
        // The class-name check keeps subclasses from registering here, and isRegistered avoids
        // EventBus's error on a second register when the view is created again.
        if (GoodsFinishFragment.class.getSimpleName().equals(this.getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        // Only flag 2 sift events apply to this list. Region and goods values are copied even when
        // null, which clears those filters, while a null start or end time keeps the previous
        // value.
        if (event.flag == 2) {
            this.fromDqid1 = event.fromDqid1;
            this.fromDqid2 = event.fromDqid2;
            this.fromDqid3 = event.fromDqid3;
            this.toDqid1 = event.toDqid1;
            this.toDqid2 = event.toDqid2;
            this.toDqid3 = event.toDqid3;
            if (event.startTime != null)
                this.startTime = event.startTime;
            if (event.endTime != null)
                this.endTime = event.endTime;
            this.goods = event.goods;
            // Reloads from page 1 so the new filters replace the whole list.
            getData(getActivity());
        }
    }

    /**
     * Any GoodsCommonMainEvent reloads from page 1 with the current filters. This includes the one
     * this fragment posts after a successful send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.GoodsCommonMainEvent event) {
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same condition as the registration in onViewCreated, so only a registered instance is
        // unregistered.
        if (GoodsFinishFragment.class.getSimpleName().equals(this.getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    public void getRefreshData(Context context) {
        // Requests page pageNo with the current filters. If RangerContext has no instance, nothing
        // is sent and isRequest stays unchanged, which the scroll listener relies on to undo its
        // page increment.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitServiceInstance = new RetrofitAddCookieFactory()
                        .getRetrofit().createRetrofitService();

                // A user id of 0 is sent when none is stored.
                int uid2 = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.GoodsList mRequestBodyEntity = new RequestBodyEntity.GoodsList();
                mRequestBodyEntity.uid2 = uid2;
                mRequestBodyEntity.userId = uid2;
                mRequestBodyEntity.pageNo = pageNo;
                mRequestBodyEntity.pageSize = pageSize;
                // Status and state are both fixed at 3 for this list.
                mRequestBodyEntity.status = (short) 3;
                mRequestBodyEntity.state = (short) 3;
                mRequestBodyEntity.fromdqid1 = fromDqid1;
                mRequestBodyEntity.fromdqid2 = fromDqid2;
                mRequestBodyEntity.fromdqid3 = fromDqid3;
                mRequestBodyEntity.todqid1 = toDqid1;
                mRequestBodyEntity.todqid2 = toDqid2;
                mRequestBodyEntity.todqid3 = toDqid3;
                mRequestBodyEntity.uptimeStart = startTime;
                mRequestBodyEntity.uptimeEnd = endTime;
                mRequestBodyEntity.goods = goods;

                Gson gson = new Gson();
                String json = gson.toJson(mRequestBodyEntity);
                mDefaultCall = retrofitServiceInstance.getListOfGoodsInfo(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                // mDefaultCall is assigned before enqueue so that the response can be matched to
                // this branch.
                mDefaultCall.enqueue(this);
            }
        } else {
            // Stops a spinner that a pull gesture may have started; isRequest is left as it was.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the stored goods id with state, which the caller has already set.
     */
    public void sendData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitServiceInstance = new RetrofitAddCookieFactory()
                        .getRetrofit().createRetrofitService();

                int uid2 = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteById mRequestBodyEntity = new RequestBodyEntity.DeleteById();
                mRequestBodyEntity.uid2 = uid2;
                // mGoodsId comes from the last row button click.
                mRequestBodyEntity.id = mGoodsId;
                mRequestBodyEntity.state = state;
                Gson gson = new Gson();
                String json = gson.toJson(mRequestBodyEntity);
                mSendCall = retrofitServiceInstance.updateState(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mSendCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same body type as sendData but without state, sent to deleteById.
     */
    public void deleteData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitServiceInstance = new RetrofitAddCookieFactory()
                        .getRetrofit().createRetrofitService();

                int uid2 = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteById mRequestBodyEntity = new RequestBodyEntity.DeleteById();
                mRequestBodyEntity.uid2 = uid2;
                mRequestBodyEntity.id = mGoodsId;

                Gson gson = new Gson();
                String json = gson.toJson(mRequestBodyEntity);
                mDeleteCall = retrofitServiceInstance.deleteById(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        // The single read is shared by whichever branch below matches the call.
        ResponseBody responseBody = (ResponseBody) response.body();//response.body是单向的，只能拿一次
        // A response is handled only if its request equals the stored call's request; a response
        // that matches none of the three fields is dropped.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Cleared before parsing, so a read or parse failure still lets the scroll listener
            // load again.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + json);
                GoodsListResult statusReturn = gson.fromJson(json, GoodsListResult.class);
                if (statusReturn != null) {
                    final String RMS_CODE_SUCCESS = "200";//成功：后台已经处理并返回正确结果
                    final String RMS_CODE_LOGIN_PROHIBIT = "-99";//无权限操作：请登录
                    switch (statusReturn.getCode()) {
                        case RMS_CODE_SUCCESS:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A non-empty page replaces the list when on page 1 and is appended
                            // when on a later page.
                            if (statusReturn.getData() != null
                                    && statusReturn.getData().getResult() != null
                                    && statusReturn.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(statusReturn.getData().getResult());
                            } else {
                                // An empty page 1 shows the no-result view. An empty later page
                                // undoes the increment and removes the scroll listener, so loading
                                // stops: page 3 empty sets pageNo back to 2 and scrolling asks for
                                // nothing more.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo = pageNo - 1;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // Code "-99" opens the login screen.
                        case RMS_CODE_LOGIN_PROHIBIT:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(statusReturn.getMsg());
                            // Other codes show the server message and undo a next-page increment;
                            // page 1 stays at 1.
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Read and parse errors also roll back a next-page increment; the spinner was
                // already stopped above.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }


        } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + json);
                GoodsListResult statusReturn = gson.fromJson(json, GoodsListResult.class);
                if (statusReturn != null) {
                    final String RMS_CODE_SUCCESS = "200";//成功：后台已经处理并返回正确结果
                    final String RMS_CODE_LOGIN_PROHIBIT = "-99";//无权限操作：请登录
                    switch (statusReturn.getCode()) {
                        case RMS_CODE_SUCCESS:
                            // The list isn't reloaded: the dialog closes and only the row at the
                            // stored position is removed.
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            mAdapter.removeData(mDeletePosition);
                            break;
                        case RMS_CODE_LOGIN_PROHIBIT:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(statusReturn.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSendCall != null && mSendCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + json);
                GoodsListResult statusReturn = gson.fromJson(json, GoodsListResult.class);
                if (statusReturn != null) {
                    final String RMS_CODE_SUCCESS = "200";//成功：后台已经处理并返回正确结果
                    final String RMS_CODE_LOGIN_PROHIBIT = "-99";//无权限操作：请登录
                    switch (statusReturn.getCode()) {
                        case RMS_CODE_SUCCESS:
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            // The row isn't edited on a state change; posting GoodsCommonMainEvent
                            // makes subscribers reload.
                            RangerContext.getInstance().getEventBus().post(
                                    RangerEvent.GoodsCommonMainEvent.obtain(1));
                            break;
                        case RMS_CODE_LOGIN_PROHIBIT:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(statusReturn.getMsg());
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
        // Every failed call stops the spinner and clears isRequest, delete and send included, but
        // only a failed list call rolls pageNo back.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo = pageNo - 1;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops every filter before reloading page 1.
        fromDqid1 = null;//	出发地 一级地，省份
        fromDqid2 = null;//	出发地 二级地，城市
        fromDqid3 = null;//	出发地 三级地，县
        toDqid1 = null;//	目的地 一级地，省
        toDqid2 = null;//	目的地 二级地，城市
        toDqid3 = null;//	目的地 三级地，县
        startTime = null;//起始时间，字符传
        endTime = null;//结束时间
        goods = null;//品名
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // Page 1 makes notifyAdapter replace the list and adapter instead of appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<GoodsListResult.DataBean.ResultBean> data) {
        // Page 1 wraps the result list in a new adapter, so the previous list and adapter are no
        // longer used.
        if (pageNo == 1) {
            mListData = data;
            mAdapter = new GoodsCommonListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // 本页数据满一页时才监听滚动到底加载更多
        if (data.size() > 0 && data.size() % pageSize == 0) {
            // Each full page replaces the earlier listener.
            mRecyclerView.clearOnScrollListeners();
            // With pageSize 10, a page of 10 rows adds the listener, while a page of 7 goes to the
            // else branch and removes it, which ends loading; a page of 20 would also count as
            // full.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Asks for the next page only when scrolling has stopped and the list can't
                    // move further down.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && !recyclerView.canScrollVertically(+1)) {// 获取更多
                        if (!isRequest) {
                            // pageNo is raised first because getRefreshData reads it. If the
                            // request didn't start (no network or no RangerContext instance),
                            // isRequest stays false and the increment is undone.
                            pageNo = pageNo + 1;
                            getRefreshData(getActivity());
                            if (!isRequest) {
                                pageNo = pageNo - 1;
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
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onButtonClick(View view, int position) {
        // Stores the clicked row's id and position for whichever action gets confirmed.
        mGoodsId = mListData.get(position).getId();
        mDeletePosition = position;
        switch (view.getId()) {
            case R.id.delete_tv:
                mClick = 2;
                // Texts are set and the dialog shown only when it isn't already on screen.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认删除此信息？");
                    mPromptDialog.show();
                }
                break;
            case R.id.send_tv:
                mClick = 1;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认发布此信息？");
                    mPromptDialog.show();
                }
                break;
            case R.id.terminate_tv:
                mClick = 3;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认终止发布货源？");
                    mPromptDialog.show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                // mClick picks the action. Publish and terminate share sendData and differ only in
                // the state value.
                if (mClick == 1) {//发布
                    state = 1;
                    sendData(getActivity());
                } else if (mClick == 2) {//删除
                    deleteData(getActivity());
                } else if (mClick == 3) {//终止
                    state = 0;
                    sendData(getActivity());
                }
                break;
        }
    }
}
