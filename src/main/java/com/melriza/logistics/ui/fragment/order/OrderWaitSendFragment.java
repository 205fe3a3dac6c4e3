/*
 * Shows the current user's orders that have status 2, ten per page, in a list with pull-to-refresh
 * and load-more when scrolled to the end. Filter values arrive as bus events, are kept in fields
 * and are sent with each list request. A button on each row opens a dialog whose reason is picked
 * from a dropdown; confirming sends a terminate request. Both the list call and the terminate call
 * are enqueued with this fragment as callback, and onCallApiSuccess tells them apart by request.
 * pageNo is raised before a next-page load and lowered again when that load fails or comes back
 * empty.
 */
package com.melriza.logistics.ui.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.order.OrderListResult;
import com.melriza.logistics.ui.adapter.CommonStringPopupAdapter;
import com.melriza.logistics.ui.adapter.order.OrderCommonListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PromptSelectViewDialog;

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
 * 订单，待发车
 */

public class OrderWaitSendFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        OrderCommonListAdapter.OnListClickListener,
        View.OnClickListener
        , CommonPopupWindow.ViewInterface {

    /**
     * Also gates bus registration: only an instance whose runtime simple class name equals this
     * value registers in onViewCreated and unregisters in onDestroy, so a subclass with another
     * name does neither.
     */
    private static final String TAG = "OrderWaitSendFragment";

    /**
     * 显示列表
     */
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PromptSelectViewDialog mPromptSelectDialog;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Latest list request; onCallApiSuccess and onCallApiFailure compare against it to know a
     * response belongs to the list.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Latest terminate request, matched the same way so its response is handled apart from list
     * responses.
     */
    private Call<ResponseBody> mUpdateCall;
    /**
     * 终止原因下拉框
     */
    private CommonPopupWindow popupWindow;
    /**
     * 显示列表的当前页码 默认1
     */
    public int pageNo = 1;
    /**
     * 默认的每页加载数量
     */
    public int pageSize = 10;

    /**
     * 是否正在加载数据中
     */
    boolean isRequest = false;


    //起始地筛选
    Integer fromDqid1;
    //起始地筛选
    Integer fromDqid2;
    //起始地筛选
    Integer fromDqid3;
    //目的地筛选
    Integer toDqid1;
    //目的地筛选
    Integer toDqid2;
    //目的地筛选
    Integer toDqid3;

    //发车时间 开始时间
    String startTime;
    //发车时间 结束时间
    String endTime;
    //物品
    String goods;
    //车牌号
    String carNo;

    //列表展示数据
    OrderCommonListAdapter mAdapter;
    /**
     * 列表数据
     */
    public List<OrderListResult.DataBean.ListBean> mListData;
    /**
     * 选择后点击的订单ID
     */
    private int mOrderId;
    /**
     * 原因
     */
    private String mReason;


    /**
     * The inflated layout must contain the recycler, swipe layout and no-result views that
     * onViewCreated looks up.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_common_recycler, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Loads page 1 before any filter is set, so the first request carries null filters.
        getData(getActivity());

        //终止运单提示框
        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        // Confirm, cancel and the reason row of the dialog all go to onClick, which switches on
        // their ids.
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);

        //注册事件总线
        if (TAG.equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * 收到字符串事件时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String mMessage) {
        // Any String posted on the bus reloads with the current pageNo and filters; unlike getData
        // it does not go back to page 1, so on page 3 it fetches page 3 only.
        getRefreshData(getActivity());
    }

    /**
     * 本事件由终止运单，发起通知刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderListMainEvent mEvent) {
        // Tag 1 is what this fragment posts after a successful termination, so the list reloads
        // from page 1 with the filters kept.
        if (mEvent.tag == 1) {
            getData(getActivity());
        }
    }

    /**
     * 筛选条件事件，更新筛选条件后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSiftMainEvent mEvent) {
        // With any other flag the filters stay as they were, but the list still reloads from page
        // 1 below.
        if (mEvent.flag == 1) {
            //起始地筛选
            fromDqid1 = mEvent.fromdqid1;
            fromDqid2 = mEvent.fromdqid2;
            fromDqid3 = mEvent.fromdqid3;
            //目的地筛选
            toDqid1 = mEvent.todqid1;
            toDqid2 = mEvent.todqid2;
            toDqid3 = mEvent.todqid3;

            //起始时间
            if (mEvent.startLoaddate != null) {
                // The dates are overwritten only when non-null, so a null date keeps the previous
                // value, while regions, goods and car number take the event's value even when
                // null.
                startTime = mEvent.startLoaddate;
            }
            //结束时间
            if (mEvent.endLoaddate != null) {
                endTime = mEvent.endLoaddate;
            }
            //物品
            goods = mEvent.goods;
            //车牌号
            carNo = mEvent.carno;
        }
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 请求运单列表
     */
    public void getRefreshData(Context context) {
        // Offline, no request is sent and isRequest stays false; the load-more listener relies on
        // that to undo its page increment.
        if (RangerUtils.isNetworkAvailable(context)) {
            // With no context instance nothing is sent and the spinner is not started.
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                //正在请求数据
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Falls back to 0 when no user id has been stored.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.OrderList mEntity = new RequestBodyEntity.OrderList();
                mEntity.userId = userId;
                mEntity.pageNo = pageNo;
                mEntity.pageSize = pageSize;
                //2待发车
                mEntity.status = 2;
                mEntity.fromdqid1 = fromDqid1;
                mEntity.fromdqid2 = fromDqid2;
                mEntity.fromdqid3 = fromDqid3;
                mEntity.todqid1 = toDqid1;
                mEntity.todqid2 = toDqid2;
                mEntity.todqid3 = toDqid3;
                mEntity.goods = goods;
                mEntity.carno = carNo;
                mEntity.startDate = startTime;
                mEntity.endDate = endTime;
                Gson gson = new Gson();
                // Gson leaves null fields out by default, so cleared filters are simply absent
                // from the JSON body.
                String value = gson.toJson(mEntity);
                mDefaultCall = service.getTransportList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value));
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
        ResponseBody body = (ResponseBody) response.body();

        // Only the list call touches paging, the spinner and isRequest; a response from neither
        // stored call is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String value = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + value);
                OrderListResult mResult = gson.fromJson(value, OrderListResult.class);
                if (mResult != null) {
                    switch (mResult.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            //有数据&长度大于0
                            if (mResult.getData() != null && mResult.getData().getList() != null && mResult.getData().getList().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(mResult.getData().getList());
                            } else {
                                // An empty page 1 shows the no-result view; an empty later page
                                // means the previous page was the last, so pageNo steps back, e.g.
                                // 3 to 2, and load-more is removed.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo = pageNo - 1;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // The log marks -99 as the account being logged in elsewhere, so the user
                        // is sent to login.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code shows the server message and undoes the page increment so
                        // the same page is fetched again next time.
                        default:
                            toast(mResult.getMsg());
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Malformed JSON or a missing body logs and steps a later page back. The refresh
                // indicator was already stopped above.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }
        } else if (mUpdateCall != null && mUpdateCall.request().equals(call.request())) {
            try {
                String value = body.string();
                ELog.e(TAG, "-mUpdateCall-onCallApiSuccess:" + value);
                CommonResult mResult = gson.fromJson(value, CommonResult.class);
                if (mResult != null) {
                    // The dialog closes on any parsed reply, whether it succeeded or not.
                    if (mPromptSelectDialog != null) {
                        mPromptSelectDialog.dismiss();
                    }
                    // On 200 the posted tag-1 event reaches this fragment's own subscriber, which
                    // reloads page 1 so the terminated order can drop out of the list.
                    switch (mResult.getCode()) {
                        case "200":
                            //通知列表刷新
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderListMainEvent.obtain(1));
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(mResult.getMsg());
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
     * 请求失败，停止刷新
     *
     * @param call the call
     * @param t    失败原因
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // The spinner stops and isRequest clears for a failure of either call, but the page rolls
        // back only when the list call failed.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo = pageNo - 1;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Puts the throwable's text on screen through the debug toast helper.
        DebugToast.show(getActivity(), "" + t);

    }

    /**
     * Pull-to-refresh drops every filter set by sift events, so the reload shows the unfiltered
     * list.
     */
    @Override
    public void onRefresh() {
        //清空筛选条件
        //起始地筛选
        fromDqid1 = null;
        fromDqid2 = null;
        fromDqid3 = null;
        //目的地筛选
        toDqid1 = null;
        toDqid2 = null;
        toDqid3 = null;

        //起始时间
        startTime = null;
        //结束时间
        endTime = null;
        //物品
        goods = null;
        //车牌号
        carNo = null;

        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // Every full reload starts from page 1, so notifyAdapter replaces the list instead of
        // appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 刷新当前数据，判断是否可以加载更多数据
     *
     * @param mList 数据
     */
    private void notifyAdapter(List<OrderListResult.DataBean.ListBean> mList) {
        // Page 1 builds a new adapter around the fresh list and sets the row click listener on it;
        // later pages are appended to mListData and the adapter is notified.
        if (pageNo == 1) {
            mListData = mList;
            mAdapter = new OrderCommonListAdapter(getActivity(), mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(mList);
            mAdapter.notifyDataSetChanged();
        }
        // A page whose size is a multiple of pageSize might have more after it: with pageSize 10,
        // a page of 10 adds the listener and a page of 7 removes it.
        if (mList.size() > 0 && mList.size() % pageSize == 0) {
            //添加上拉加载
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Fires only when scrolling has stopped, the list cannot scroll further down
                    // and no load is running.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && !recyclerView.canScrollVertically(1) && !isRequest
                    ) {
                        // The page is raised before the request, which reads pageNo; if the
                        // request did not start, isRequest is still false and the increment is
                        // undone here, otherwise the response handlers undo it on failure.
                        pageNo = pageNo + 1;
                        getRefreshData(getActivity());
                        if (!isRequest) {
                            pageNo = pageNo - 1;
                        }
                    }
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    /**
     * 列表附加按钮点击，终止运单
     *
     * @param view     列表点击的View
     * @param position 点击的位置
     */
    @Override
    public void onButtonClick(View view, int position) {
        // The order id is taken from the tapped row before the dialog opens and is what updateData
        // later sends.
        mOrderId = mListData.get(position).getId();
        switch (view.getId()) {
            case R.id.terminate_tv:
                //终止运单
                if (mPromptSelectDialog != null) {
                    // A dialog already showing is left as is, so its chosen reason is not wiped by
                    // a second tap.
                    if (!mPromptSelectDialog.isShowing()) {
                        mPromptSelectDialog.getPromptTitleTextView().setText("提示");
                        mPromptSelectDialog.getPromptQueryTextView().setText("确定");
                        mPromptSelectDialog.getPromptSelectTV().setText("请选择");
                        // Clearing the reason makes confirm refuse to send until a reason is
                        // chosen again for this order.
                        mReason = "";
                        mPromptSelectDialog.getPromptContextTextView().setText("您是否确定终止此运单，司机同意后此运单将失效");
                        mPromptSelectDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm only triggers the request; the dialog closes when the terminate response is
            // parsed.
            case R.id.select_prompt_query:
                // 确定，提交终止
                updateData(getActivity());
                break;
            case R.id.select_ll:
                // The popup drops down beneath the dialog's reason row.
                showDownPop(mPromptSelectDialog.getPromptSelectLL());
                break;
            case R.id.select_prompt_cancel:
                if (mPromptSelectDialog != null) {
                    mPromptSelectDialog.dismiss();
                }
                break;

        }
    }

    /**
     * 终止原因下拉框
     *
     * @param view 下拉框锚点
     */
    private void showDownPop(View view) {
        // Returning early keeps a second tap from opening another popup on top.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Passing this as the view interface makes the builder call getChildView to fill the
        // reason list.
        popupWindow = new CommonPopupWindow.Builder(getActivity()).setView(R.layout.pay_popup_down1).setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimDown).setViewOnclickListener(this).setOutsideTouchable(true).create();
        popupWindow.showAsDropDown(view);

    }


    /**
     * 终止运单
     */
    public void updateData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // No request is sent without a reason; the dialog stays open so one can be picked.
                if (TextUtils.isEmpty(mReason)) {
                    toast("请选择拒绝原因");
                } else {
                    RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                    RequestBodyEntity.TerminateTransport mEntity = new RequestBodyEntity.TerminateTransport();
                    // Uses the id stored by the last row tap and the reason chosen in the popup.
                    mEntity.id = mOrderId;
                    mEntity.endReason = mReason;
                    Gson gson = new Gson();
                    String value = gson.toJson(mEntity);
                    // Stored so onCallApiSuccess can recognise the terminate response by its
                    // request.
                    mUpdateCall = service.terminateTransport(
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value));
                    mUpdateCall.enqueue(this);
                }

            }
        } else {
            // Offline, the dialog stays open and the chosen reason is kept for another try.
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 终止运单，下拉框赋值
     *
     * @param view        下拉框的View
     * @param layoutResId 布局ID
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // Fills the popup's list view each time the popup is built.
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // The chosen string itself is sent as the end reason, not its position.
        String[] reason = new String[]{"天气原因", "车辆故障", "装货地异常", "车辆管制", "其他"};
        CommonStringPopupAdapter adapter = new CommonStringPopupAdapter(getActivity(), reason);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen reason is saved for updateData and shown in the dialog's reason row,
                // then the popup closes.
                mReason = reason[position];
                mPromptSelectDialog.getPromptSelectTV().setText(mReason);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
