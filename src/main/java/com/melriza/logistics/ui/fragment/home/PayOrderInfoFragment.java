/*
 * Loads a paged list of status-12 orders for settlement or rejection, shown only when the
 * launching intent's "intent_role" extra is 1; otherwise only the empty view appears.
 * getRefreshData turns the page number and filter fields into a JSON body and enqueues it with the
 * fragment as callback, and onCallApiSuccess tells list responses from reject responses by
 * matching the stored calls. notifyAdapter either replaces the list on page 1 or appends later
 * pages, then installs a scroll listener that asks for the next page. Row taps keep
 * mSelectListData, the count labels and the total in step, and these feed the settlement screen
 * and the reject request. EventBus filter events set the filter fields, and pull-to-refresh clears
 * them; pageNo is shared by all of these paths and is rolled back when a later page fails or comes
 * back empty.
 */
package com.melriza.logistics.ui.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.melriza.logistics.model.order.OrderListResult;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.activity.order.OrderDetailActivity;
import com.melriza.logistics.ui.adapter.order.PayOrderListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the pull-to-refresh listener, the adapter's row-button listener and the click listener
 * for the settle and reject labels.
 */
public class PayOrderInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        PayOrderListAdapter.OnListClickListener, View.OnClickListener {

    /**
     * Also compared with getClass().getSimpleName(), so EventBus registration and unregistration
     * happen only for an instance of exactly this class.
     */
    private static final String TAG = "PayOrderInfoFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout, mOrderRL;
    TextView mSettlementTextView, mRejectTextView, mTotalTextView;
    /**
     * One dialog instance is reused for every reject confirmation; its confirm listener is
     * replaced each time it is shown.
     */
    private PromptViewDialog mPromptViewDialog;

    PayOrderListAdapter mAdapter;
    /**
     * mListData holds every loaded row across pages, so the adapter's map positions index into it.
     * mSelectListData is only created when hasJurisdiction is true and stays null otherwise.
     */
    public List<OrderListResult.DataBean.ListBean> mListData, mSelectListData;

    /**
     * pageNo is 1-based and is raised before a next-page load, then lowered again if that load
     * fails or is empty, so it ends up naming the last page that loaded. A page whose size is a
     * multiple of pageSize is taken to mean more rows may follow.
     */
    public int pageNo = 1, pageSize = 10;
    /**
     * True only while a list request is in flight; the scroll listener checks it so a second page
     * load is not started. Reject requests never set it.
     */
    boolean isRequest = false;

    private boolean hasJurisdiction = false;

    /**
     * Snapshot of the adapter's position-to-checked map, copied again on every row tap.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mMaps = new HashMap<>();

    /**
     * Comma-terminated id string and freight sum of the current selection, both handed to the
     * settlement screen; e.g. ids 7 and 9 with freight 100.0 and 50.5 give "7,9," and 150.5.
     */
    private String intentIds;
    private double intentTotal;

    // 筛选条件
    Integer fromDqid1, fromDqid2, fromDqid3;
    Integer toDqid1, toDqid2, toDqid3;
    /**
     * Overwritten by a filter event only when the event carries a non-null value, so earlier time
     * bounds survive later filters until onRefresh clears them.
     */
    String startTime, endTime;
    String goods;
    String carNo;

    /**
     * onCallApiSuccess compares the incoming call's request with these, and handles a response
     * only when it matches the most recently stored call of that kind.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mRejectCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called and the filter menu is inflated.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fr_pay_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSettlementTextView = view.findViewById(R.id.settlement_tv);
        mRejectTextView = view.findViewById(R.id.reject_tv);
        mTotalTextView = view.findViewById(R.id.total_tv);
        mOrderRL = view.findViewById(R.id.order_rl);

        mSettlementTextView.setOnClickListener(this);
        mRejectTextView.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mPromptViewDialog = new PromptViewDialog(getActivity());

        // Only role 1 in the host activity's intent enables the list; any other or missing value
        // keeps the default false.
        if (getActivity() != null && getActivity().getIntent().getIntExtra("intent_role", 0) == 1) {
            hasJurisdiction = true;
        }
        // With access, the bottom bar is shown, the selection list is created and page 1 is
        // requested. Without it, the refresh listener is removed and only the empty view stays
        // visible.
        if (hasJurisdiction) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mOrderRL.setVisibility(View.VISIBLE);
            mSelectListData = new ArrayList<>(10);
            getRefreshData(getActivity());
        } else {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setOnRefreshListener(null);
            mNoResultRelativeLayout.setVisibility(View.VISIBLE);
            mOrderRL.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // The isRegistered check stops a second registration if the view is created again while
        // the fragment lives, since unregistering only happens in onDestroy.
        if (TAG.equals(this.getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(PayOrderInfoFragment.this)) {
            RangerContext.getInstance().getEventBus().register(PayOrderInfoFragment.this);
        }
    }

    /**
     * Flag 1 triggers a full reload through getData, which also clears the selection and resets
     * the labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent event) {
        if (event.flag == 1) {
            getData(getActivity());
        }
    }

    /**
     * Applies a filter and reloads page 1 by calling getRefreshData directly, so unlike getData it
     * keeps the current selection and totals; notifyAdapter then re-marks selected rows by id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSiftMainEvent event) {
        fromDqid1 = event.fromdqid1;
        fromDqid2 = event.fromdqid2;
        fromDqid3 = event.fromdqid3;
        toDqid1 = event.todqid1;
        toDqid2 = event.todqid2;
        toDqid3 = event.todqid3;
        if (event.confirmtimeFrom != null) {
            startTime = event.confirmtimeFrom;
        }
        if (event.confirmtimeEnd != null) {
            endTime = event.confirmtimeEnd;
        }
        goods = event.goods;
        carNo = event.carno;
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the class-name guard used at registration.
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(PayOrderInfoFragment.this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.sift_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens OrderDetailActivity with intent_flag 14; the item id is not checked.
        Intent intent = new Intent();
        intent.setClass(getActivity(), OrderDetailActivity.class);
        intent.putExtra("intent_flag", 14);
        startAnimActivity(intent);

        return super.onOptionsItemSelected(item);
    }

    /**
     * 刷新数据
     */
    public void getRefreshData(Context context) {
        // Without a network the spinner is stopped and the method returns before isRequest is set,
        // so no request is marked as running.
        if (!RangerUtils.isNetworkAvailable(context)) {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Returns before the spinner is started or any request is marked as running.
        if (RangerContext.getInstance() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // Set before the call is enqueued so the scroll listener, which reads it right after
        // calling this method, can tell whether a request actually started.
        isRequest = true;
        RetrofitService api =
                new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        // Falls back to user id 0 when no id is stored.
        int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

        RequestBodyEntity.OrderList carInfo = new RequestBodyEntity.OrderList();
        carInfo.userId = userId;
        carInfo.pageNo = pageNo;
        carInfo.pageSize = pageSize;
        // Status is fixed at 12 for this list. Gson leaves null fields out of the JSON by default,
        // so unset filters are simply not sent.
        carInfo.status = 12;

        carInfo.fromdqid1 = fromDqid1;
        carInfo.fromdqid2 = fromDqid2;
        carInfo.fromdqid3 = fromDqid3;
        carInfo.todqid1 = toDqid1;
        carInfo.todqid2 = toDqid2;
        carInfo.todqid3 = toDqid3;
        carInfo.goods = goods;
        carInfo.carno = carNo;
        carInfo.confirmtimeFrom = startTime;
        carInfo.confirmtimeEnd = endTime;

        Gson gson = new Gson();
        String json = gson.toJson(carInfo);

        RequestBody req = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Replaces the stored list call, so only the newest list request is recognised in
        // onCallApiSuccess.
        mDefaultCall = api.getTransportList(req);
        mDefaultCall.enqueue(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();

        // The list branch clears isRequest and the spinner before parsing, so a parse failure
        // still stops the spinner.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);

            try {
                // A null body surfaces here as a NullPointerException and is handled by the catch
                // below.
                String listJson = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + listJson);
                OrderListResult entity = gson.fromJson(listJson, OrderListResult.class);

                if (entity != null) {
                    String code = entity.getCode();

                    switch (code) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);

                            // Only a non-empty list reaches notifyAdapter; a missing data object,
                            // a missing list and an empty list all count as empty.
                            if (entity.getData() != null
                                    && entity.getData().getList() != null
                                    && entity.getData().getList().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                List<OrderListResult.DataBean.ListBean> mData = entity.getData().getList();
                                notifyAdapter(mData);
                            } else {
                                // An empty page removes the paging listener. On page 1 the empty
                                // view is shown; on a later page pageNo steps back, e.g. an empty
                                // page 3 leaves pageNo at 2.
                                mRecyclerView.clearOnScrollListeners();
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo--;
                                }
                            }
                            break;

                        case "-99":
                            // Code "-99" sends the user to the login screen and leaves the list as
                            // it is.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;

                        default:
                            // Any other code shows the server message and undoes the page step for
                            // later pages.
                            toast(entity.getMsg());
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // Parse and read errors on a later page also undo the page step, so the next
                // scroll asks for the same page again.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (mRejectCall != null && mRejectCall.request().equals(call.request())) {
            // The confirmation dialog is closed on any matching reject response. A "200" reply
            // reloads through getData, which returns to page 1 and clears the now-rejected
            // selection.
            if (mPromptViewDialog != null) {
                mPromptViewDialog.dismiss();
            }
            try {
                String listJson = responseBody.string();
                ELog.e(TAG, "-mRejectCall-onCallApiSuccess:" + listJson);
                OrderListResult entity = gson.fromJson(listJson, OrderListResult.class);

                if (entity != null) {
                    String code = entity.getCode();

                    switch (code) {
                        case "200":

                            getData(getActivity());
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(entity.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mRejectCall--onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Both kinds of call stop the spinner and clear isRequest; pageNo is rolled back only for
        // a failed list call on a later page.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    private void notifyAdapter(List<OrderListResult.DataBean.ListBean> mData) {
        // Page 1 replaces mListData with the new list and builds a new adapter. Rows whose id
        // matches a selected row are marked first, so a reload or filter keeps their check marks.
        if (pageNo == 1) {
            mListData = mData;

            if (mSelectListData != null && mSelectListData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    for (int j = 0; j < mSelectListData.size(); j++) {
                        if (mData.get(i).getId() == mSelectListData.get(j).getId()) {
                            mData.get(i).setSelect(true);
                            ELog.e(TAG, "--name：" + mData.get(i).getDriverName());
                        }
                    }
                }
            }

            mAdapter = new PayOrderListAdapter(getActivity(), mData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages are appended to mListData and passed to the adapter's addMap, so
            // positions stay aligned between the two.
            mListData.addAll(mData);
            mAdapter.addMap(mData);
            mAdapter.notifyDataSetChanged();
        }

        // A full page, e.g. 10 or 20 rows, installs a fresh next-page listener in place of any old
        // one; a short page such as 7 rows removes it, since no more rows are expected.
        if (mData.size() > 0 && mData.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // 滑到底部且没有进行中的请求时加载下一页
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            !recyclerView.canScrollVertically(1) &&
                            !isRequest) {
                        // pageNo is raised first because getRefreshData reads it. If that call
                        // returned early, for example with no network, isRequest is still false
                        // and the step is undone: 2 becomes 3 and then 2 again.
                        pageNo++;
                        getRefreshData(getActivity());
                        if (!isRequest) {
                            pageNo--;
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
    public void onRefresh() {
        // Pull-to-refresh drops every filter, including the time bounds a filter event cannot
        // clear, before reloading.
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
        // Does nothing without access. Otherwise it returns to page 1, clears the selection and
        // resets the count and total labels to zero before loading.
        if (hasJurisdiction) {
            pageNo = 1;

            if (mSelectListData != null) {
                mSelectListData.clear();
            }
            mTotalTextView.setText("合计：0元");
            mSettlementTextView.setText("去结算（0）");
            mRejectTextView.setText("  驳回（0）");
            getRefreshData(getActivity());
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onButtonClick(View view, int position) {
        if (mListData != null && mListData.size() > 0) {
            // Rows with negative freight or showState 5 cannot be toggled.
            if (mListData.get(position).getPayfreight() != null && mListData.get(position).getPayfreight() < 0) {
                return;
            }
            if (mListData.get(position).getShowState() == 5) {
                return;
            }
        }

        mAdapter.setSelectItem(position);
        if (mRecyclerView.getItemAnimator() != null) {
            // A zero change duration redraws the toggled row without the change animation.
            mRecyclerView.getItemAnimator().setChangeDuration(0);
        }

        mMaps = (HashMap<Integer, Boolean>) mAdapter.getMap();

        // Syncs the selection with the adapter map: each checked position adds its row once, and
        // each unchecked position removes it.
        for (Map.Entry<Integer, Boolean> entry : mMaps.entrySet()) {
            if (entry.getValue()) {
                if (!mSelectListData.contains(mListData.get(entry.getKey()))) {
                    mSelectListData.add(mListData.get(entry.getKey()));
                }
            } else {
                mSelectListData.remove(mListData.get(entry.getKey()));
            }
        }

        if (mSelectListData != null) {
            mSettlementTextView.setText("去结算（" + mSelectListData.size() + "）");
            mRejectTextView.setText("  驳回（" + mSelectListData.size() + "）");

            // Recomputed from the whole selection on each tap; a null freight counts as 0, e.g.
            // 120.0 plus null gives "合计：120.0元".
            double total = 0;
            String intentIds = "";

            for (int i = 0; i < mSelectListData.size(); i++) {
                total = total + (mSelectListData.get(i).getPayfreight() != null ? mSelectListData.get(i).getPayfreight() : 0d);
                intentIds = intentIds + mSelectListData.get(i).getId() + ",";

                intentTotal = total;
                this.intentIds = intentIds;
            }
            mTotalTextView.setText("合计：" + total + "元");
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        // Settlement needs between 1 and 10 selected rows. It opens HomeActivity with flag 28, the
        // total and the ids, then posts the selected list on the EventBus.
        switch (v.getId()) {

            case R.id.settlement_tv:
                if (mSelectListData != null && mSelectListData.size() > 10) {
                    Toast.makeText(getActivity(), "最多选择10条运单支付，请重新选择！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mSelectListData != null && mSelectListData.size() < 1) {
                    Toast.makeText(getActivity(), "请选择要支付的运单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeActivity.class);
                intent.putExtra("intent_flag", 28);
                intent.putExtra("intentTotal", intentTotal);
                intent.putExtra("intentIds", intentIds);
                startAnimActivity(intent);

                RangerContext.getInstance().getEventBus().post(RangerEvent.PayOrderMainEvent.obtain(1, mSelectListData));
                break;
            case R.id.reject_tv:
                // Reject needs at least one selected row and only opens the confirmation when the
                // dialog is not already showing; its confirm button sends the request.
                if (mSelectListData != null && mSelectListData.size() < 1) {
                    Toast.makeText(getActivity(), "请选择要驳回的运单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mPromptViewDialog != null && !mPromptViewDialog.isShowing()) {
                    mPromptViewDialog.getPromptTitleTextView().setText("驳回");
                    mPromptViewDialog.getPromptContextTextView().setText("是否要驳回选中的这" + mSelectListData.size() + "条信息");
                    mPromptViewDialog.getPromptQueryTextView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rejectSelectedOrders(getActivity());
                        }
                    });
                    mPromptViewDialog.show();
                }
                break;
        }
    }

    /**
     * Sends the selected ids for rejection and stores the call so onCallApiSuccess can recognise
     * the reply. It changes neither the spinner nor isRequest.
     */
    public void rejectSelectedOrders(Context context) {
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null) {
            return;
        }
        RetrofitService api =
                new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

        RequestBodyEntity.RejectInfo carInfo = new RequestBodyEntity.RejectInfo();
        carInfo.userId = userId;
        // Ids are sent as strings, e.g. id 42 becomes "42", in the order the rows were selected.
        String[] rejectIdList = new String[mSelectListData.size()];
        for (int i = 0; i < mSelectListData.size(); i++) {
            rejectIdList[i] = mSelectListData.get(i).getId() + "";
        }
        carInfo.rejectIdList = rejectIdList;

        Gson gson = new Gson();
        String json = gson.toJson(carInfo);

        RequestBody req = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        mRejectCall = api.rejectTransport(req);
        mRejectCall.enqueue(this);
    }
}
