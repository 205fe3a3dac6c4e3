/*
 * Shows transport orders of one fixed status in a pull-to-refresh RecyclerView, loads further
 * pages when the user scrolls to the bottom, and lets the user terminate an order with a chosen
 * reason. List loads go through getData, which resets to page one, or through getRefreshData,
 * which posts the current pageNo, the fixed status and any filter fields as JSON. onCallApiSuccess
 * matches the reply to mDefaultCall and hands the rows to notifyAdapter, which replaces or appends
 * them and decides whether to arm the load-more scroll listener. Terminating runs from a row
 * button through a prompt dialog and a reason popup into updateData. A successful terminate posts
 * an OrderListMainEvent that this same fragment receives to reload page one, and pageNo and
 * isRequest are shared by every one of these paths.
 */
package com.melriza.logistics.ui.fragment.order;

import android.content.Context;
import android.content.SharedPreferences;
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
 * 运单===待查询
 */
public class OrderWaitQueryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OrderCommonListAdapter.OnListClickListener, View.OnClickListener, CommonPopupWindow.ViewInterface {

    private static final String TAG = "OrderWaitQueryFragment";

    /**
     * Latest list request; onCallApiSuccess and onCallApiFailure route replies by comparing a
     * call's request with this one's.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Latest terminate request, matched the same way in onCallApiSuccess.
     */
    private Call<ResponseBody> mUpdateCall;
    /**
     * One-based page sent with each list request; the scroll listener raises it, and it is stepped
     * back when a page after the first fails or comes back empty.
     */
    public int pageNo = 1;
    /**
     * Rows per page; a reply whose row count is a positive multiple of this is taken as a sign
     * that more pages may follow.
     */
    public int pageSize = 10;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CommonPopupWindow popupWindow;

    OrderCommonListAdapter mAdapter;
    /**
     * Rows shared with the adapter: page one replaces this list, later pages are appended to it,
     * and onButtonClick indexes into it.
     */
    public List<OrderListResult.DataBean.ListBean> mListData;
    /**
     * Id of the row whose button was tapped last; updateData sends it.
     */
    private int mOrderId;
    /**
     * Reason picked in the popup; it is emptied each time the terminate dialog opens, so
     * updateData refuses to send until a reason is picked.
     */
    private String mReason;
    private PromptSelectViewDialog mPromptSelectDialog;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * True from the moment getRefreshData enqueues a list call until its reply or failure; the
     * scroll listener checks it so it does not start a second page load.
     */
    boolean isRequest = false;

    /**
     * Filter values copied from the last OrderSiftMainEvent with flag 1 and set back to null by
     * onRefresh; getRefreshData copies them into every list request.
     */
    Integer fromDqid1;
    Integer fromDqid2;
    Integer fromDqid3;
    Integer toDqid1;
    Integer toDqid2;
    Integer toDqid3;
    String startTime;
    String endTime;
    String goods;
    String carNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout supplies the recycler, the swipe refresh widget and the empty-result panel
        // that onViewCreated looks up.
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
        // Starts the first page load as soon as the views are bound.
        getData(getActivity());

        // One dialog is built per view and reused for every terminate prompt; onClick handles its
        // confirm, cancel and select clicks.
        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);

        // Registration depends on the runtime class's simple name, so a subclass does not register
        // here; onDestroy applies the same test before unregistering.
        if ("OrderWaitQueryFragment".equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Any String event reloads the current pageNo without resetting it; when pageNo is 1
        // notifyAdapter replaces the rows, otherwise it appends the result.
        getRefreshData(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderListMainEvent event) {
        // Tag 1 reloads from page one; this fragment posts that event itself after a successful
        // terminate.
        if (event.tag == 1) {
            getData(getActivity());
        }
    }

    /**
     * 筛选数据后的设置
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSiftMainEvent event) {
        // Only flag 1 replaces the filters. Dates are kept from earlier events when the new event
        // has none, while goods, carNo and the dqid values are overwritten even with null. The
        // list reloads whatever the flag is.
        if (event.flag==1) {
            fromDqid1 = event.fromdqid1;
            fromDqid2 = event.fromdqid2;
            fromDqid3 = event.fromdqid3;
            toDqid1 = event.todqid1;
            toDqid2 = event.todqid2;
            toDqid3 = event.todqid3;
            if (event.startLoaddate!=null){
                startTime = event.startLoaddate;
            }
            if (event.endLoaddate!=null){
                endTime = event.endLoaddate ;
            }
            goods = event.goods;
            carNo = event.carno;
        }

        // getData resets pageNo to 1, so the filtered result replaces the list.
        getData(getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("OrderWaitQueryFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * =获取数据（刷新【不对pageNo++操作】）
     **/
    public void getRefreshData(final Context context) {
        //检查网络
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The spinner and isRequest are set before the call is enqueued, so the scroll
                // listener sees the request as running at once.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                final RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
                // User id comes from shared preferences, or 0 if none was saved.
                int userId = sharedPreferences.getInt("elion_user_id", 0);
                final Gson gson = new Gson();
                RequestBodyEntity.OrderList orderList = new RequestBodyEntity.OrderList();
                orderList.userId = userId;
                orderList.pageNo = pageNo;
                orderList.pageSize = pageSize;
                // Fixed status value for this list; every request from this fragment sends it.
                orderList.status = 3;

                orderList.fromdqid1= fromDqid1;
                orderList.fromdqid2= fromDqid2;
                orderList.fromdqid3= fromDqid3;
                orderList.todqid1= toDqid1;
                orderList.todqid2= toDqid2;
                orderList.todqid3= toDqid3;
                orderList.goods= goods;
                orderList.carno= carNo;
                orderList.startDate= startTime;
                orderList.endDate= endTime;

                String orderListRequstJson = gson.toJson(orderList);
                // Storing the call in mDefaultCall is what lets onCallApiSuccess tell this reply
                // apart from a terminate reply.
                mDefaultCall = retrofitService.getTransportList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), orderListRequstJson));
                mDefaultCall.enqueue(this);
            }
        } else {
            // Without network nothing is sent and isRequest stays false; the scroll listener
            // relies on that to undo its pageNo increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // Only the reply to the current list call is handled in this branch. isRequest and the
        // spinner are cleared before parsing, so a parse failure cannot leave them set. A reply
        // matching neither call is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                final String result = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                OrderListResult orderListResult = gson.fromJson(result, OrderListResult.class);
                if (orderListResult != null) {
                    String code = orderListResult.getCode();
                    // A null code throws NullPointerException here. The catch below logs it and
                    // steps a later page back, and the spinner has already been stopped.
                    switch (code) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A non-empty page goes to notifyAdapter, which uses pageNo to decide
                            // whether to replace or append.
                            if (orderListResult.getData() != null
                                    && orderListResult.getData().getList() != null
                                    && orderListResult.getData().getList().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(orderListResult.getData().getList());
                            } else {
                                // An empty first page shows the no-result panel. An empty later
                                // page means the list has ended, so pageNo returns to the last
                                // page that had rows and load-more stops. Example: page 2 returns
                                // nothing, so pageNo goes from 2 back to 1 and the scroll listener
                                // is removed.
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
                            // Code -99 sends the user to the login activity and leaves the list
                            // untouched.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code shows the server message and steps a later page back;
                            // the list is left as it was.
                            toast(orderListResult.getMsg());
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // A failed parse of a later page steps pageNo back, so the next scroll requests
                // the same page again.
                if (pageNo > 1) {
                    pageNo--;
                }
                return;
            }
        } else if (mUpdateCall != null && mUpdateCall.request().equals(call.request())) {
            try {
                final String result = responseBody.string();
                ELog.e(TAG, "-mUpdateCall-onCallApiSuccess:" + result);
                CommonResult commonResult = gson.fromJson(result, CommonResult.class);
                if (commonResult != null) {
                    if (mPromptSelectDialog != null) {
                        mPromptSelectDialog.dismiss();
                    }
                    String code = commonResult.getCode();
                    switch (code) {
                        case "200":
                            // Success posts tag 1, which this fragment's own OrderListMainEvent
                            // handler turns into a reload from page one.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderListMainEvent.obtain(1));
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(commonResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                return;
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable throwable) {
        // A failed terminate request also clears the list's refreshing state; a failed later page
        // of the list call steps pageNo back so that page is requested again.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + throwable);
        DebugToast.show(getActivity(), "" + throwable);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh drops every filter before reloading page one.
        fromDqid1 = null;
        fromDqid2 = null;
        fromDqid3= null;
        toDqid1 = null;
        toDqid2 = null;
        toDqid3= null;
        startTime= null;
        endTime= null;
        goods= null;
        carNo= null;
        getData(getActivity());
    }

    /**
     * =获取数据（刷新【返回第一页】）
     **/
    @Override
    public void getData(final Context context) {
        // Resetting here makes notifyAdapter replace the rows rather than append them.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<OrderListResult.DataBean.ListBean> list) {
        // Page one gets a new adapter over the returned list itself; later pages add to that same
        // list and only notify.
        if (pageNo == 1) {
            mListData = list;
            mAdapter = new OrderCommonListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        // More pages are assumed only when the page is full. Example with pageSize 10: 10 rows
        // arms the listener, while 7 rows clears it, so no further page is requested.
        if (list.size() > 0 && list.size() % pageSize == 0) {
            // Clearing first keeps at most one load-more listener attached.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 到底部
                        if (!recyclerView.canScrollVertically(1)) {
                            // isRequest blocks a second load while one is still running.
                            if (!isRequest) {
                                pageNo++;
                                getRefreshData(getActivity());
                                // getRefreshData sets isRequest only when it sends a request, so a
                                // false value here means nothing was sent and the increment is
                                // undone. Example: pageNo 2 becomes 3, there is no network, and it
                                // goes back to 2.
                                if (!isRequest) {
                                    pageNo--;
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

    @Override
    public void onButtonClick(View view, int position) {
        // The row id is taken for any button before the switch; only the terminate button acts on
        // it.
        mOrderId = mListData.get(position).getId();
        switch (view.getId()) {
            case R.id.terminate_tv://终止
                if (mPromptSelectDialog != null && !mPromptSelectDialog.isShowing()) {
                    mPromptSelectDialog.getPromptTitleTextView().setText("提示");
                    mPromptSelectDialog.getPromptQueryTextView().setText("确定");
                    mPromptSelectDialog.getPromptSelectTV().setText("请选择");
                    // Clearing the reason forces a fresh choice in the popup for each prompt.
                    mReason = "";
                    mPromptSelectDialog.getPromptContextTextView().setText("您是否确定终止此运单，司机同意后此运单将失效");
                    mPromptSelectDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_ll:
                // The reason popup drops down under the dialog's select area.
                showDownPop(mPromptSelectDialog.getPromptSelectLL());
                break;
            case R.id.select_prompt_query:
                // Confirm sends the terminate request; updateData rejects it while no reason is
                // chosen.
                updateData(getActivity());
                break;
            case R.id.select_prompt_cancel:
                if (mPromptSelectDialog != null) {
                    mPromptSelectDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void showDownPop(View view) {
        //防止重复按按钮
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // A new popup is built on each open. This fragment is given to the builder as its
        // CommonPopupWindow.ViewInterface, the role in which getChildView fills the reason list.
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.pay_popup_down1)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }

    public void updateData(final Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // An empty or null reason shows a prompt and sends nothing, so the dialog stays
                // open.
                if (TextUtils.isEmpty(mReason)) {
                    this.toast("请选择拒绝原因");
                    return;
                }
                final RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
                sharedPreferences.getInt("elion_user_id", 0);
                final Gson gson = new Gson();
                RequestBodyEntity.TerminateTransport terminateTransport = new RequestBodyEntity.TerminateTransport();
                // The request carries only the id of the row tapped last and the chosen reason.
                terminateTransport.id = mOrderId;
                terminateTransport.endReason = mReason;
                String json = gson.toJson(terminateTransport);
                // Held in mUpdateCall, so onCallApiSuccess routes its reply to the terminate
                // branch.
                mUpdateCall = retrofitService.terminateTransport(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mUpdateCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    public void getChildView(View view, int layoutResId) {
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // Fixed reason list; the picked text itself is sent as endReason.
        final String[] strings = {"天气原因", "车辆故障", "装货地异常", "车辆管制", "其他"};
        CommonStringPopupAdapter popupAdapter = new CommonStringPopupAdapter(getActivity(), strings);
        listView.setAdapter(popupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes the same array the adapter was built from, so the text
                // stored and sent matches the row the user picked.
                mReason = strings[position];
                mPromptSelectDialog.getPromptSelectTV().setText(mReason);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
