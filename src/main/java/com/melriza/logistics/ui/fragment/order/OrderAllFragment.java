/*
 * Shows a paginated list of status-1 orders with optional route, date, goods and plate filters,
 * pull-to-refresh, scroll-to-end loading and a dialog for terminating an order. getData resets to
 * page 1 and calls getRefreshData, which posts the list request; onCallApiSuccess checks which
 * stored call answered and either fills the adapter through notifyAdapter or handles the terminate
 * result. Termination runs onButtonClick, then the reason popup (showDownPop and getChildView),
 * then updateData. A successful termination posts an OrderListMainEvent that this fragment
 * receives to reload page 1. The pageNo and isRequest fields are shared by the request, response
 * and scroll code.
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
 * 订单 所有
 */

public class OrderAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OrderCommonListAdapter.OnListClickListener,View.OnClickListener, CommonPopupWindow.ViewInterface {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final String TAG = "OrderAllFragment";
    private RecyclerView mRecyclerView;
    /**
     * One-based page sent with each list request; it is raised before a scroll load and lowered
     * again whenever that page brings no data or fails.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    OrderCommonListAdapter mAdapter;
    /**
     * True from sending a list request until its success or failure callback; the scroll listener
     * uses it to avoid starting a second page load.
     */
    boolean isRequest = false;

    /**
     * Filter values copied from an OrderSiftMainEvent and sent with every list request; null means
     * the filter is unset.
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

    /**
     * Kept so onCallApiSuccess and onCallApiFailure can tell a list response from a terminate
     * response by comparing requests.
     */
    private Call<ResponseBody> mDefaultCall;
    private PromptSelectViewDialog mPromptSelectDialog;

    /**
     * The same list object is handed to the adapter, so appending to it and notifying the adapter
     * updates what is shown.
     */
    public List<OrderListResult.DataBean.ListBean> mListData;
    /**
     * Order targeted by the terminate dialog; it is set on any list button click, before the view
     * id is checked.
     */
    private int mOrderId;
    private RelativeLayout mNoResultRelativeLayout;
    private Call<ResponseBody> mUpdateCall;
    /**
     * Termination reason picked from the popup; it is reset to empty each time the dialog opens,
     * and updateData refuses to send while it is empty.
     */
    private String mReason;
    private CommonPopupWindow popupWindow;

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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The first page is loaded as soon as the views exist; the dialog is built afterwards, so
        // it is not created before this first request is sent.
        getData(getActivity());

        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);


        // getSimpleName returns the runtime class name, so only a plain OrderAllFragment registers
        // on the event bus; a subclass has a different name and skips this, and onDestroy applies
        // the same test.
        if (TAG.equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }


    /**
     * Any String posted on the bus reloads at the current pageNo without resetting it to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        getRefreshData(getActivity());
    }

    /**
     * Tag 1 is what a successful termination posts, so the list restarts from page 1 after an
     * order is terminated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderListMainEvent event) {
        if (event.tag == 1) {
            getData(getActivity());
        }
    }

    /**
     * Flag 1 replaces all route, goods and plate filters, but a null date leaves the earlier date
     * in place; a list reload happens whatever the flag is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSiftMainEvent event) {
        if (event.flag == 1) {
            fromDqid1 = event.fromdqid1;
            fromDqid2 = event.fromdqid2;
            fromDqid3 = event.fromdqid3;
            toDqid1 = event.todqid1;
            toDqid2 = event.todqid2;
            toDqid3 = event.todqid3;
            if (event.startLoaddate != null) {
                startTime = event.startLoaddate;
            }
            if (event.endLoaddate != null) {
                endTime = event.endLoaddate;
            }
            goods = event.goods;
            carNo = event.carno;
        }
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * Builds the list request from the current page and filter fields and queues it
     * asynchronously; with no network it only stops the spinner and shows a toast, leaving
     * isRequest unchanged.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                // The user id comes from shared preferences and falls back to 0 if it was never
                // stored.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.OrderList body = new RequestBodyEntity.OrderList();
                body.userId = userId;
                body.pageNo = pageNo;
                body.pageSize = pageSize;
                // The list is always requested with status 1.
                body.status = 1;
                body.fromdqid1 = fromDqid1;
                body.fromdqid2 = fromDqid2;
                body.fromdqid3 = fromDqid3;
                body.todqid1 = toDqid1;
                body.todqid2 = toDqid2;
                body.todqid3 = toDqid3;
                body.goods = goods;
                body.carno = carNo;
                body.startDate = startTime;
                body.endDate = endTime;
                // A default Gson omits null fields, so unset filters are left out of the JSON
                // body.
                String json = new Gson().toJson(body);
                mDefaultCall = service.getTransportList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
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
        // Only the response to the latest list call is handled here; an older list call has a
        // different request, so it fails this test.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                OrderListResult obj = gson.fromJson(result, OrderListResult.class);
                if (obj != null) {
                    switch (obj.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // Data is shown only when the list exists and is non-empty; otherwise
                            // the empty case below applies.
                            if (obj.getData() != null && obj.getData().getList() != null && obj.getData().getList().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(obj.getData().getList());
                            } else {
                                // An empty first page means no orders match, so the no-result view
                                // replaces the list.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // An empty later page means the last load went past the end:
                                    // pageNo returns to the last page that had data, and removing
                                    // the scroll listener stops further loads.
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // Code -99 sends the user to the login screen.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(),false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(obj.getMsg());
                            // On a server error the page that was tried is not counted, so the
                            // next scroll load asks for it again; page 1 is never lowered.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }

                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // A body that cannot be read or parsed undoes the page increment in the same way.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (mUpdateCall != null && mUpdateCall.request().equals(call.request())) {
            //状态请求
            try {
                // Terminate response: the dialog is closed for any parsed result, then the code
                // decides what follows.
                String result = body.string();
                ELog.e(TAG, "-mUpdateCall-onCallApiSuccess:" + result);
                CommonResult obj = gson.fromJson(result, CommonResult.class);
                if (obj != null) {
                    if (mPromptSelectDialog != null)
                        mPromptSelectDialog.dismiss();
                    switch (obj.getCode()) {
                        case "200":
                            // This event comes back to onEventMainThread(OrderListMainEvent) and
                            // reloads page 1.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderListMainEvent.obtain(1));
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(),false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(obj.getMsg());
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
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Any failure stops the spinner and clears isRequest, but pageNo is lowered only when the
        // failed call is the current list call.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears every filter before loading page 1, so it always shows the
        // unfiltered list.
        fromDqid1 = null;
        fromDqid2 = null;
        fromDqid3 = null;
        toDqid1 = null;
        toDqid2 = null;
        toDqid3 = null;
        startTime = null;
        endTime = null;
        goods = null;
        carNo = null;

        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // The context argument is not used; the request always uses the fragment's activity.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<OrderListResult.DataBean.ListBean> result) {
        // Page 1 replaces the list and installs a new adapter, which drops rows from any earlier
        // filter or page.
        if (pageNo == 1) {
            this.mListData = result;
            mAdapter = new OrderCommonListAdapter(getActivity(), this.mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages are appended to the list shared with the adapter.
            this.mListData.addAll(result);
            mAdapter.notifyDataSetChanged();
        }

        // A full page (for example 10 rows with pageSize 10) may have more after it, so a scroll
        // listener is set; a short page such as 7 rows is the last one, so loading stops.
        if (result.size() > 0 && result.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // At rest, unable to scroll further down and with no request in flight,
                        // the next page is fetched.
                        if (!recyclerView.canScrollVertically(1) && !isRequest) {
                            pageNo++;
                            getRefreshData(OrderAllFragment.this.getActivity());
                            // If getRefreshData sent nothing (no network or no context), isRequest
                            // is still false, so the increment is undone and pageNo stays on the
                            // last loaded page.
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
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onButtonClick(View view, int position) {
        // The position indexes mListData, so it must match the list the adapter shows.
        mOrderId = mListData.get(position).getId();
        switch (view.getId()) {
            //终止订单
            case R.id.terminate_tv:
                if (mPromptSelectDialog != null && !mPromptSelectDialog.isShowing()) {
                    mPromptSelectDialog.getPromptTitleTextView().setText("提示");
                    mPromptSelectDialog.getPromptQueryTextView().setText("确定");
                    mPromptSelectDialog.getPromptSelectTV().setText("请选择");
                    // Clearing the reason makes the user pick a new one for each termination and
                    // stops a reason from an earlier order being sent.
                    mReason = "";
                    mPromptSelectDialog.getPromptContextTextView().setText("您是否确定终止此运单，司机同意后此运单将失效");
                    mPromptSelectDialog.show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm sends the terminate request; updateData keeps the dialog open and shows a
            // toast if no reason has been picked.
            case R.id.select_prompt_query:
                //确认终止订单
                updateData(getActivity());
                break;
            case R.id.select_ll:
                // The reason popup drops down under the dialog's selection row.
                showDownPop(mPromptSelectDialog.getPromptSelectLL());
                break;
            case R.id.select_prompt_cancel:
                //取消
                if (mPromptSelectDialog != null)
                    mPromptSelectDialog.dismiss();
                break;
        }
    }

    private void showDownPop(View view) {
        // When the popup is already open, a second click does not stack another one.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {
            // Passing this as the view listener makes the popup call getChildView to fill its
            // list.
            popupWindow = new CommonPopupWindow.Builder(getActivity())
                    .setView(R.layout.pay_popup_down1)
                    //设置宽高
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    //设置动画
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * 更新信息
     *
     * @param context
     */
    public void updateData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The reason check runs after the network check, so with no network the user sees
                // the network toast even if no reason is set.
                if (TextUtils.isEmpty(mReason)) {
                    toast("请选择拒绝原因");
                    return;
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.TerminateTransport body = new RequestBodyEntity.TerminateTransport();
                // The id comes from the row clicked last in onButtonClick.
                body.id = mOrderId;
                body.endReason = mReason;
                String json = new Gson().toJson(body);
                mUpdateCall = service.terminateTransport(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mUpdateCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        ListView listView = view.findViewById(R.id.list_view);
        // The array index matches the popup row position, so onItemClick reads the chosen reason
        // from it.
        final String[] strings = {"天气原因", "车辆故障", "装货地异常", "车辆管制", "其他"};
        listView.setAdapter(new CommonStringPopupAdapter(getActivity(), strings));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen reason is stored for updateData and shown in the dialog's selection
                // text before the popup closes.
                mReason = strings[position];
                mPromptSelectDialog.getPromptSelectTV().setText(mReason);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }
}
