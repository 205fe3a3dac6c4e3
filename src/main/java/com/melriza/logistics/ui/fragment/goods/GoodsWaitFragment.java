/*
 * Shows the logged-in user's unpublished goods entries in a paged, pull-to-refresh list, and lets
 * the user publish, delete or terminate an entry after a confirm dialog. getData resets to page 1
 * and calls getRefreshData, which posts the current filters as JSON. onCallApiSuccess works out
 * which request answered by comparing it with the stored list, delete and send calls.
 * notifyAdapter either rebuilds or extends the list, and it attaches a scroll listener that loads
 * the next page at the bottom. Filters come in through event-bus events and are cleared by
 * pull-to-refresh. A row button records the target and the action before the dialog's confirm
 * button runs that action.
 */
package com.melriza.logistics.ui.fragment.goods;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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

public class GoodsWaitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        GoodsCommonListAdapter.OnListClickListener, View.OnClickListener {

    private static final String TAG = "GoodsWaitFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Latest list-load call; the success and failure handlers compare each incoming request with
     * this one to recognise a list response.
     */
    private Call<ResponseBody> mDefaultCall;

    /**
     * Backing list of the adapter: page 1 replaces it with the response list, later pages append
     * to it, and onButtonClick reads goods ids from it by position.
     */
    public List<GoodsListResult.DataBean.ResultBean> mListData;
    /**
     * 1-based page sent with each list request; it is raised before a scroll load and lowered by
     * one when that load fails or comes back empty, so it keeps pointing at the last page that
     * actually loaded.
     */
    public int pageNo = 1;
    /**
     * Rows asked for per page; a returned page whose size is a multiple of this is taken as a sign
     * that more pages may follow.
     */
    public int pageSize = 10;
    GoodsCommonListAdapter mAdapter;
    /**
     * True from the start of a list request until its response or failure; the scroll listener
     * checks it so only one page load runs at a time.
     */
    boolean isRequest = false;
    Integer fromDqid1;  // 始发地省标识
    Integer fromDqid2;  // 始发地市标识
    Integer fromDqid3;  // 始发地县(镇)标识
    Integer toDqid1;    // 目的地省标识
    Integer toDqid2;    // 目的地市标识
    Integer toDqid3;    // 目的地县(镇)标识
    String startTime;   // 发布时间起
    String endTime;     // 发布时间止
    String goods;

    /**
     * Sent as the state of the update request; onClick sets it just before sendData.
     */
    private Short state;    // 状态有效为1，无效为0
    /**
     * Set from the tapped row in onButtonClick and sent as the id by both sendData and deleteData.
     */
    private Integer mGoodsId;   // 货源ID

    /**
     * Kept so that onCallApiSuccess can tell a delete response from the other two.
     */
    private Call<ResponseBody> mDeleteCall;
    private Call<ResponseBody> mSendCall;

    /**
     * One dialog shared by the publish, delete and terminate actions; onButtonClick rewrites its
     * text for each action.
     */
    private PromptViewDialog mPromptDialog;

    private int mClick; // 对话框按钮（1=发布；2=删除；3=终止）
    private Integer mDeletePosition;    // 记录点击删除Position，用于删除Item

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the shared layout that holds the swipe-refresh, recycler and no-result views;
        // passing false leaves attaching to the container.
        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        //设置SwipeRefreshLayout下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置RecyclerView布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The dialog is built once per view; both its confirm and cancel text views route to
        // onClick, which tells them apart by id.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        // The first load runs with all filters null, before the event-bus registration below.
        getData(getActivity());

        // Registration happens only when the runtime class name is exactly GoodsWaitFragment, so a
        // subclass with another name gets none of these events; the isRegistered check matters
        // because EventBus rejects registering the same subscriber twice when the view is
        // recreated.
        if ("GoodsWaitFragment".equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        // Events with any other flag are ignored. The area ids are copied as they are, so a null
        // id clears that filter, while the times are replaced only when non-null, so an earlier
        // time range survives an event that has none.
        if (event.flag == 2) {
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

            // A new filter always reloads from page 1.
            getData(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.GoodsCommonMainEvent event) {
        // Any event of this type reloads page 1 whatever it carries, including the one this
        // fragment posts after a successful publish or terminate.
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("GoodsWaitFragment".equals(this.getClass().getSimpleName())) {
            // Uses the same class-name check as registration so only a registered instance
            // unregisters.
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Loads page pageNo with the current filters and does not reset pageNo; getData is what starts
     * again from page 1. isRequest stays true until a response or failure arrives, which blocks
     * scroll paging meanwhile. With no network the spinner is stopped, a toast is shown and
     * isRequest is left unchanged.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {//网络接口
            if (RangerContext.getInstance() != null) {
                //显示刷新进度
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                // Builds a new Retrofit service for each request.
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
                // User id stored at login, 0 if absent; it is sent both as uid2 and as userId.
                int userId = sharedPreferences.getInt("elion_user_id", 0);
                RequestBodyEntity.GoodsList goodsList = new RequestBodyEntity.GoodsList();
                goodsList.uid2 = userId;
                goodsList.userId = userId;
                goodsList.pageNo = pageNo;
                goodsList.pageSize = pageSize;
                goodsList.status = (short) 0;    // 状态：有效state=1，无效state=0
                goodsList.state = (short) 0;    // 发布状态：已发state=1，未发state=0
                // Filters left null are dropped from the JSON, since Gson omits null fields by
                // default, so unset filters are simply not sent.
                goodsList.fromdqid1 = fromDqid1;
                goodsList.fromdqid2 = fromDqid2;
                goodsList.fromdqid3 = fromDqid3;
                goodsList.todqid1 = toDqid1;
                goodsList.todqid2 = toDqid2;
                goodsList.todqid3 = toDqid3;
                goodsList.uptimeStart = startTime;
                goodsList.uptimeEnd = endTime;
                goodsList.goods = goods;

                Gson gson = new Gson();
                String json = gson.toJson(goodsList);

                mDefaultCall = retrofitService.getListOfGoodsInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Publishes or terminates the entry in mGoodsId, depending on the state set by onClick
     * beforehand. Unlike the list load, it shows no spinner and does not touch isRequest.
     */
    public void sendData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {//网络接口
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
                int userId = sharedPreferences.getInt("elion_user_id", 0);

                RequestBodyEntity.DeleteById deleteById = new RequestBodyEntity.DeleteById();
                deleteById.uid2 = userId;
                deleteById.id = mGoodsId;
                // With state 1 the entry is published; with state 0 it is terminated.
                deleteById.state = state;


                Gson gson = new Gson();
                String json = gson.toJson(deleteById);

                mSendCall = retrofitService.updateState(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mSendCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same id body as sendData but without state, to the delete endpoint.
     */
    public void deleteData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {//网络接口
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
                int userId = sharedPreferences.getInt("elion_user_id", 0);

                RequestBodyEntity.DeleteById deleteById = new RequestBodyEntity.DeleteById();
                deleteById.uid2 = userId;
                deleteById.id = mGoodsId;


                Gson gson = new Gson();
                String json = gson.toJson(deleteById);

                mDeleteCall = retrofitService.deleteById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        // Retrofit gives a null body for unsuccessful responses; body.string() then throws, and
        // the NullPointerException branch below handles it.
        ResponseBody body = (ResponseBody) response.body();
        // isRequest and the spinner are cleared before parsing, so paging is unblocked even if the
        // body cannot be read.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            //隐藏刷新进度
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String json = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + json);
                GoodsListResult goodsListResult = gson.fromJson(json, GoodsListResult.class);
                if (goodsListResult != null) {
                    // Code "200" is success, "-99" sends the user to login, and any other code
                    // shows the server message and rolls back the page.
                    switch (goodsListResult.getCode()) {
                        case "200":    //获取数据成功！
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // An empty result on page 1 shows the no-result view. On later pages
                            // the rows already loaded stay visible and paging stops.
                            if (goodsListResult.getData() != null && goodsListResult.getData().getResult() != null && goodsListResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(goodsListResult.getData().getResult());
                            } else {
                                //是否还有更多数据
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Example: page 3 comes back empty, so pageNo returns to 2 and
                                    // the scroll listener is removed, which stops further loads.
                                    pageNo = pageNo - 1;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }

                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(goodsListResult.getMsg());
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // A body that cannot be read or parsed also rolls back a page above 1, so the next
                // scroll asks for the same page again.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }
        } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + json);
                GoodsListResult deleteResult = gson.fromJson(json, GoodsListResult.class);
                if (deleteResult != null) {
                    switch (deleteResult.getCode()) {
                        case "200":    //获取数据成功！
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            mAdapter.removeData(mDeletePosition);
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(deleteResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSendCall != null && mSendCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + json);
                GoodsListResult deleteResult = gson.fromJson(json, GoodsListResult.class);
                if (deleteResult != null) {
                    switch (deleteResult.getCode()) {
                        case "200":    //获取数据成功！
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsCommonMainEvent.obtain(1));
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(deleteResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Runs for a failure of any of the three calls. It clears the spinner and isRequest in every
     * case, but it rolls back pageNo only for the list call; for example, a failed page 2 puts
     * pageNo back to 1.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        //隐藏刷新进度
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo = pageNo - 1;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");

    }

    /**
     * Pull-to-refresh drops every filter, so it always shows the unfiltered first page.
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

    /**
     * The only path that resets to page 1; it passes the fragment's activity on, not the context
     * argument.
     */
    @Override
    public void getData(Context context) {
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * Page 1 gets a new adapter over the response list, and later pages append to that same list.
     * The scroll listener is then attached or removed depending on whether this page was full.
     */
    private void notifyAdapter(List<GoodsListResult.DataBean.ResultBean> data) {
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
        //如果是后页翻页，增加滑动监听事件
        if (data.size() > 0 && data.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Loads only once scrolling has stopped and the list cannot move further down.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //已不能上拉
                        if (!recyclerView.canScrollVertically(1)) {
                            //如果是后页翻页，增加滑动监听事件
                            if (!isRequest) {
                                // The page is raised before the request so that getRefreshData
                                // sends the next page number.
                                pageNo = pageNo + 1;
                                getRefreshData(getActivity());
                                // If getRefreshData did not start a request (no network or no
                                // context), isRequest is still false, so the page number is put
                                // back.
                                if (!isRequest) {
                                    pageNo = pageNo - 1;
                                }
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

    /**
     * 货源列表按钮事件
     *
     * @param view
     * @param position 点击Item下标
     */
    @Override
    public void onButtonClick(View view, int position) {
        // The id and the position are recorded before the dialog opens; the confirm handler and
        // the delete response depend on them.
        mGoodsId = mListData.get(position).getId();
        mDeletePosition = position;
        switch (view.getId()) {
            case R.id.send_tv:
                // mClick tells onClick which action the confirm button runs; it is never reset, so
                // a later confirm repeats the last chosen action.
                mClick = 1;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认发布此信息？");
                    mPromptDialog.show();
                }
                break;
            case R.id.delete_tv:
                mClick = 2;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认删除此信息？");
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
        // Cancel only closes the dialog. Confirm starts the request and leaves the dialog open
        // until a "200" response closes it.
        switch (v.getId()) {
            case R.id.prompt_cancel:    //点击取消对话框
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:    //点击确定按钮对话框
                if (mClick == 1) {  // 发布
                    // Publish and terminate both use sendData and differ only in the state sent, 1
                    // or 0.
                    state = 1;
                    sendData(getActivity());
                } else if (mClick == 2) {   // 删除
                    deleteData(getActivity());
                } else if (mClick == 3) {   // 终止
                    state = 0;
                    sendData(getActivity());
                }

                break;
        }
    }
}
