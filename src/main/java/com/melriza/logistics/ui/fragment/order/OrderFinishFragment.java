/*
 * Shows a paged list of transport orders fetched with status 4, narrowed by optional region ids,
 * load dates, goods and car number. It also lets the user terminate a listed order after choosing
 * a reason. getData resets pageNo to 1 and calls getRefreshData, which posts a JSON body as
 * mDefaultCall; onCallApiSuccess tells responses apart by comparing their request with
 * mDefaultCall or mUpdateCall, and notifyAdapter then replaces or extends the list and decides
 * whether scrolling may load another page. Termination runs from onButtonClick to the prompt
 * dialog, the reason popup (getChildView), then updateData; success posts an event that this
 * fragment itself receives to reload.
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
 * Both network calls are enqueued with this fragment as their callback, so list and termination
 * responses all arrive in onCallApiSuccess or onCallApiFailure and must be told apart there.
 */
public class OrderFinishFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrderCommonListAdapter.OnListClickListener,
        View.OnClickListener, CommonPopupWindow.ViewInterface {

    private static final String TAG = "OrderFinishFragment";
    //运单列表
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Latest list request; a response is treated as list data only when its request equals this
     * call's request.
     */
    private Call<ResponseBody> mDefaultCall;
    private  Call<ResponseBody> mUpdateCall;
    //无数据图片和文字显示
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * 1-based page index sent with every list request. The scroll listener raises it, and it is
     * stepped back when a later page comes back empty, with an error code, unparseable or failed,
     * so it keeps pointing at the last page that actually loaded.
     */
    public int pageNo = 1;
    public int pageSize = 10;

    public List<OrderListResult.DataBean.ListBean> mListData;
    OrderCommonListAdapter mAdapter;
    /**
     * True while a list request is in flight; the scroll listener checks it so a second page load
     * is not started on top of one still running.
     */
    boolean isRequest = false;
    /**
     * Id of the row whose button was tapped last; updateData sends it as the order to terminate.
     */
    private int mOrderId;
    //提示弹窗
    private PromptSelectViewDialog mPromptSelectDialog;
    //拒绝原因选择弹窗
    private CommonPopupWindow popupWindow;
    //拒绝原因
    private String mReason;
    /**
     * Filter values copied from a sift event and cleared by onRefresh; null means no filter, and
     * Gson's default serialization leaves null fields out of the request JSON.
     */
    Integer fromDqid1;
    Integer fromDqid2;
    Integer fromDqid3;
    Integer toDqid1;
    Integer toDqid2;
    Integer toDqid3;
    /**
     * Dates are only overwritten when a sift event carries a non-null value, so an earlier date
     * survives later sift events until onRefresh clears it.
     */
    String startTime;
    String endTime;
    String goods;
    String carNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fr_common_recycler,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //加载数据
        getData(getActivity());
        // The prompt dialog is built once per view and reused for every terminate tap; its
        // confirm, cancel and select views all go to onClick below.
        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);

        //防止多次注册
        String toClassName = OrderFinishFragment.this.getClass().getSimpleName();
        // Registers only when the runtime class's simple name equals TAG, so a subclass with a
        // different name is not registered here; the isRegistered check avoids EventBus rejecting
        // a second registration when the view is recreated, since unregistering happens only in
        // onDestroy.
        if (TAG.equals(toClassName) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String isLoading){
        // Any String posted on the bus triggers a reload, and it keeps the current pageNo and
        // filters instead of resetting to page 1.
        getRefreshData(getActivity());
    }

    /**
     * 接收到刷新运单列表的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( RangerEvent.OrderListMainEvent event) {
        // Tag 1 reloads from page 1 with the current filters; this fragment posts that tag itself
        // after a successful termination.
        if (event.tag == 1){
            getData(getActivity());
        }
    }

    /**
     * 接收到筛选的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSiftMainEvent event) {
        // Filters are copied only for flag 1, but the list is reloaded from page 1 for every sift
        // event.
        if (event.flag == 1){
            this.fromDqid1 = event.fromdqid1;
            this.fromDqid2 = event.fromdqid2;
            this.fromDqid3 = event.fromdqid3;
            this.toDqid1 = event.todqid1;
            this.toDqid2 = event.todqid2;
            this.toDqid3 = event.todqid3;
            if (event.startLoaddate != null){
                this.startTime =  event.startLoaddate;
            }
            if (event.endLoaddate != null){
                this.endTime = event.endLoaddate;
            }
            this.goods = event.goods;
            this.carNo = event.carno;
        }
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String toClassName = OrderFinishFragment.this.getClass().getSimpleName();
        // Uses the same class-name check as registration, so only an instance that could have
        // registered unregisters.
        if (TAG.equals(toClassName)) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    public void getRefreshData(@NonNull final Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {// 是否联网
            if (RangerContext.getInstance() != null) {
                // isRequest is set before enqueueing, so the scroll listener's check right after
                // getRefreshData sees true whenever a request was actually started.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                // Falls back to user id 0 when no id is stored in preferences.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id",0);
                RequestBodyEntity.OrderList orderList = new RequestBodyEntity.OrderList();
                orderList.userId = userId;
                orderList.pageNo = pageNo;
                orderList.pageSize = pageSize;
                // The status is fixed, so this list always asks for status 4 orders whatever the
                // filters are.
                orderList.status = 4;
                orderList.fromdqid1 = fromDqid1;
                orderList.fromdqid2 = fromDqid2;
                orderList.fromdqid3 = fromDqid3;
                orderList.todqid1 = toDqid1;
                orderList.todqid2 = toDqid2;
                orderList.todqid3 = toDqid3;
                orderList.goods = goods;
                orderList.carno = carNo;
                orderList.startDate = startTime;
                orderList.endDate = endTime;
                Gson gson = new Gson();
                String strJson = gson.toJson(orderList);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strJson);
                mDefaultCall = retrofitService.getTransportList(body);

                mDefaultCall.enqueue(this);
            }

        } else {
            // When offline, isRequest stays false, which lets the scroll listener undo the pageNo
            // increment it just made.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        final Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // The request comparison routes the response: the list branch clears isRequest and the
        // spinner, while the termination branch touches neither.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);

            try {
                // The body can be read only once; a null body throws NullPointerException, which
                // is caught below together with parse errors.
                String data = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + data);
                OrderListResult result = gson.fromJson(data, OrderListResult.class);

                if (result != null) {
                    switch (result.getCode()) {
                        case "200":

                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);

                            if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getData().getList());
                            } else {
                                // An empty first page shows the no-result view. An empty later
                                // page steps pageNo back and removes the scroll listener so
                                // loading stops; for example, with 20 rows over 2 pages and an
                                // empty page 3, pageNo returns to 2 and scrolling loads nothing
                                // more.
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
                            //重新登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;

                        default:
                            toast(result.getMsg());
                            // Any other code shows the server message and gives up the page just
                            // requested, so the next scroll asks for it again.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;

                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | java.lang.IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // isRequest was already cleared above, so a parse failure only needs the page
                // index stepped back.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

        }else if (mUpdateCall != null && mUpdateCall.request().equals(call.request())) {
            try {
                String data = responseBody.string();
                ELog.e(TAG, "-mUpdateCall-onCallApiSuccess:" + data);
                CommonResult result = gson.fromJson(data, CommonResult.class);

                if (result != null) {
                    if (mPromptSelectDialog != null){
                        // The prompt dialog closes whenever a termination result parses, whatever
                        // its code.
                        mPromptSelectDialog.dismiss();
                    }
                    switch (result.getCode()) {
                        case "200":
                            //终止运单成功会执行到这里
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderListMainEvent.obtain(1));
                            break;

                        case "-99":
                            //重新登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;

                        default:
                            toast(result.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | java.lang.IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Failure always stops the spinner and clears isRequest, so paging can resume. A failed
        // later page of the list call steps pageNo back so the same page is requested again.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Shows the throwable's text through DebugToast for both list and termination failures.
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onRefresh() {
        //重置查询条件
        this.fromDqid1 = null;
        this.fromDqid2 = null;
        this.fromDqid3 = null;
        this.toDqid1 = null;
        this.toDqid2 = null;
        this.toDqid3 = null;
        this.startTime = null;
        this.endTime = null;
        this.goods = null;
        this.carNo = null;

        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // The context argument is not used; the request always uses getActivity().
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<OrderListResult.DataBean.ListBean> data) {
        // Page 1 installs a new adapter over the received list and reattaches the click listener;
        // later pages append to mListData and notify the existing adapter.
        if (pageNo == 1) {
            mListData = data;
            mAdapter = new OrderCommonListAdapter(getActivity(), data);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

        // A page whose size is a positive multiple of pageSize may be followed by more, so one
        // fresh scroll listener is installed; with pageSize 10, a page of 10 keeps loading enabled
        // and a page of 7 clears it.
        if (data.size() > 0 && (data.size() % pageSize) == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Loads the next page only when scrolling has stopped at the bottom and no
                    // request is in flight. If getRefreshData did not start a request, isRequest
                    // is still false and the increment is undone; for example, offline at page 2
                    // goes to 3 and straight back to 2.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        if (!isRequest) {
                            pageNo--;
                        }
                    }
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    /**
     * button 的点击
     *
     * @param view
     * @param position 当前点击item的position
     */
    @Override
    public void onButtonClick(View view, int position) {
        // The order id is recorded before the view id is checked, so it is updated for any button
        // tap on a row.
        mOrderId = mListData.get(position).getId();
        switch (view.getId()) {
            case R.id.terminate_tv:
                //终止
                if (mPromptSelectDialog != null && !mPromptSelectDialog.isShowing()) {
                    //显示终止提示
                    mPromptSelectDialog.getPromptTitleTextView().setText("提示");
                    mPromptSelectDialog.getPromptQueryTextView().setText("确定");
                    mPromptSelectDialog.getPromptSelectTV().setText("请选择");
                    // The reason is cleared each time the dialog opens, so updateData refuses to
                    // send until a reason is picked again from the popup.
                    mReason = "";
                    mPromptSelectDialog.getPromptContextTextView().setText("您是否确定终止此运单，司机同意后此运单将失效");
                    mPromptSelectDialog.show();
                }
                break;

            default:
                break;
        }

    }

    //终止运单提示弹窗的点击
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_prompt_cancel:
                //取消提示弹窗
                if (mPromptSelectDialog != null){
                    // Cancel only closes the dialog; mReason and mOrderId stay as they are until
                    // the next terminate tap resets the reason.
                    mPromptSelectDialog.dismiss();
                }
                break;
            case R.id.select_prompt_query:
                //确定
                updateData(getActivity());
                break;

            case R.id.select_ll:
                //选择按钮
                showDownPop(mPromptSelectDialog.getPromptSelectLL());
                break;

            default:
                break;
        }
    }

    /**
     * 下拉显示
     *
     * @param anchorView 附近View
     */
    private void showDownPop( View anchorView) {
        // A new popup is built on each opening unless one is already showing; passing this
        // fragment as the view listener routes its content setup to getChildView.
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.pay_popup_down1)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(OrderFinishFragment.this)
                .setOutsideTouchable(true)
                .create();
        //弹窗位置设置
        popupWindow.showAsDropDown(anchorView);

    }

    /**
     * 终止
     */
    public void updateData(@NonNull final Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {// 是否联网
            if (RangerContext.getInstance() != null) {
                // Without a chosen reason the request is not sent and only a toast is shown.
                if (TextUtils.isEmpty(mReason)){
                    toast("请选择拒绝原因");
                    return;
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id",0);
                RequestBodyEntity.TerminateTransport terminateTransport = new RequestBodyEntity.TerminateTransport();
                terminateTransport.id = mOrderId;
                terminateTransport.endReason = mReason;

                Gson gson = new Gson();
                String strJson = gson.toJson(terminateTransport);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strJson);
                // The response is recognised in onCallApiSuccess by comparing its request with
                // this stored call.
                mUpdateCall = retrofitService.terminateTransport(body);
                mUpdateCall.enqueue(this);
            }

        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 展示 PopupWindow,获取子View
     *
     * @param view
     * @param layoutResId
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        ListView listView = view.findViewById(R.id.list_view);
        // The chosen entry's text, not its index, becomes mReason and is sent as endReason.
        final String[] strings = {"天气原因","车辆故障","装货地异常","车辆管制","其他"};
        CommonStringPopupAdapter adapter = new CommonStringPopupAdapter(getActivity(),strings) ;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item stores the reason, shows it on the dialog's select label and
                // closes the popup.
                mReason = strings[position];
                mPromptSelectDialog.getPromptSelectTV().setText(mReason);
                if (popupWindow != null){
                    popupWindow.dismiss();
                }
            }
        });
    }
}
