/*
 * Shows a paged, pull-to-refresh list of driver quotes for the goods id taken from the host
 * activity's intent, and lets the user accept or refuse a quote. getRefreshData builds the list
 * request from pageNo and pageSize, and onCallApiSuccess either shows the no-result view or hands
 * the rows to notifyAdapter. notifyAdapter adds a bottom-of-list scroll listener that raises
 * pageNo and asks for the next page. A row button stores the quote id and the target state and
 * opens one of two dialogs, and a refusal also needs a reason picked from a popup list built in
 * getChildView. Confirming calls updateData; a successful update closes the dialogs, posts
 * OrderDriverMainEvent and requests the list again.
 */
package com.melriza.logistics.ui.fragment.goods.driver;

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
import android.widget.ListAdapter;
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
import com.melriza.logistics.model.goods.GoodsDriverResult;
import com.melriza.logistics.ui.adapter.CommonStringPopupAdapter;
import com.melriza.logistics.ui.adapter.goods.GoodsDriverListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PromptSelectViewDialog;
import com.melriza.logistics.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 司机已报价 Page
 */
public class OrderDriverAlreadyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GoodsDriverListAdapter.OnListClickListener, View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Log tag for every ELog line in this fragment.
     */
    private static final String TAG = "OrderDriverAlreadyFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the rows on screen. Page 1 replaces it with the server list, and the same object is
     * handed to the adapter; later pages are appended to it with addAll.
     */
    public List<GoodsDriverResult.DataBean.ResultBean> mListData;
    GoodsDriverListAdapter mAdapter;
    /**
     * Page to request next. It is reset to 1 by pull-to-refresh and by a flush event, raised by
     * the scroll listener and lowered again when a later page fails or comes back empty.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    private RelativeLayout mNoResultRelativeLayout;
    private CommonPopupWindow popupWindow;
    private PromptViewDialog mPromptDialog;
    private PromptSelectViewDialog mPromptSelectDialog;
    /**
     * True while a list request is in flight. It keeps the scroll listener from starting a second
     * page load, and it is cleared by the list reply or by any failure.
     */
    boolean isRequest = false;
    /**
     * Kept so that replies can be told apart: onCallApiSuccess compares the incoming request with
     * this one and with mUpdateCall.
     */
    private Call<okhttp3.ResponseBody> mDefaultCall;
    private Call<okhttp3.ResponseBody> mUpdateCall;
    /**
     * Refusal reason chosen in the popup. It is cleared on every row button press so that an
     * earlier choice never carries over to another quote.
     */
    private String memo;
    /**
     * Read from the intent extra "goods_id" with a default of 0. It stays null if there is no
     * activity or intent, and it is sent with both the list and the update requests.
     */
    private Integer mGoodsId;
    private Integer mDriverId;
    /**
     * Target state for the update: 1 after the accept button, -1 after the refuse button.
     */
    private Short state;
    /**
     * Which button opened the current dialog: 1 for accept, 2 for refuse. Only 2 makes updateData
     * require a memo.
     */
    private int mClick;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout has to contain the recycler, the swipe layout and the no-result view that
        // onViewCreated looks up.
        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mPromptDialog = new PromptViewDialog(getActivity());
        // Both dialogs send their button clicks to onClick, which routes them by view id.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);
        // The select row inside the refusal dialog opens the popup of reasons.
        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);

        // mGoodsId must be set before the first load, because getRefreshData copies it into the
        // request.
        if (getActivity() != null && getActivity().getIntent() != null) {
            mGoodsId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }
        // First page load, made as soon as the view exists. It relies on mSwipeRefreshLayout
        // having been found above.
        getRefreshData(getActivity());
        // Registration is done only when the runtime class has exactly this simple name, so a
        // subclass with another name does not subscribe here. The isRegistered guard stops a
        // second registration when the view is created again during the same fragment lifetime.
        if (OrderDriverAlreadyFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }

    }

    /**
     * A flush event reloads from page 1. This fragment posts the same event itself after a
     * successful update, and it also calls getRefreshData directly at that point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderDriverMainEvent event) {
        if (event.flush) {
            pageNo = 1;
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name test as registration, so only instances that registered are
        // unregistered.
        if (OrderDriverAlreadyFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Requests page pageNo of the list and marks a request as in flight. If the network is down it
     * stops the spinner and toasts. The reply arrives in onCallApiSuccess or onCallApiFailure.
     */
    public void getRefreshData(Context context) {
        // With no network, no request is made and isRequest is left unchanged.
        boolean isNetworkAvailable = RangerUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            if (RangerContext.getInstance() != null) {
                // The spinner and isRequest are set before the call is queued. The reply, or the
                // failure, clears both of them.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // User id from shared preferences, or 0 if it was never stored.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.GoodsDriver mGoodsDriver = new RequestBodyEntity.GoodsDriver();
                mGoodsDriver.uid2 = userId;
                mGoodsDriver.pageNo = pageNo;
                mGoodsDriver.pageSize = pageSize;
                mGoodsDriver.goodsId = mGoodsId;
                // The list request always asks for rows with state 2.
                mGoodsDriver.state = 2;
                Gson gson = new Gson();
                String json = gson.toJson(mGoodsDriver);
                mDefaultCall = retrofitService.getAskPriceList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                // The fragment itself is passed as the callback, so the reply comes back to
                // onCallApiSuccess or onCallApiFailure.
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
        okhttp3.ResponseBody responseBody = (okhttp3.ResponseBody) response.body();

        // The list reply is identified by request equality with the latest mDefaultCall; a reply
        // that matches neither stored call is ignored.
        if ((mDefaultCall != null) && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // Reading the body consumes it. A null body throws NullPointerException here,
                // which the catch below handles.
                String string = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                GoodsDriverResult result = gson.fromJson(string, GoodsDriverResult.class);
                if (result != null) {
                    // Switching on a null code string throws NullPointerException, which also
                    // lands in the catch block.
                    switch (result.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (result.getData() != null) {
                                // The total count from the reply is posted for the title, even
                                // when this page has no rows.
                                RangerContext.getInstance().getEventBus().post(RangerEvent.CommonTitleMainEvent.obtain(1, 2, null, result.getData().getTotalSize()));
                            }
                            // A non-empty page shows the list and goes to notifyAdapter, which
                            // decides whether paging continues.
                            if ((result.getData() != null) && (result.getData().getResult() != null) && (!result.getData().getResult().isEmpty()) && (result.getData().getResult().size() > 0)) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getData().getResult());
                            } else {
                                // An empty page 1 shows the no-result view. An empty later page
                                // undoes the increment and removes the scroll listener: for
                                // example, if page 3 is empty, pageNo goes back to 2 and no more
                                // pages are requested.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // Code "-99" sends the user to the login activity.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code shows the server message and gives back the page number
                        // that was taken for this request.
                        default:
                            toast(result.getMsg());
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if ((mUpdateCall != null) && mUpdateCall.request().equals(call.request())) {
            try {
                String string = responseBody.string();
                ELog.e(TAG, "-mUpdateCall-onCallApiSuccess:" + string);
                CommonResult result = gson.fromJson(string, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            // Only a successful update closes the dialogs. An error keeps them
                            // open with the reason still selected.
                            if (mPromptSelectDialog != null) {
                                mPromptSelectDialog.dismiss();
                            }
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderDriverMainEvent.obtain(true));
                            getRefreshData(getActivity());
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(result.getMsg());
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
     * This runs for a failure of either call. pageNo is lowered only when the failed call is the
     * list call and a later page was being loaded.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable error) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if ((pageNo > 1) && (mDefaultCall != null) && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + error);
        DebugToast.show(getActivity(), error + "");
    }

    /**
     * Pull-to-refresh goes through getData so that paging restarts from page 1.
     */
    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        pageNo = 1;
        getRefreshData(getActivity());
    }


    /**
     * On page 1 a new adapter is built around the new list and its row listener is set. Later
     * pages only notify the existing adapter, so mAdapter must already exist once pageNo is above
     * 1.
     */
    private void notifyAdapter(List<GoodsDriverResult.DataBean.ResultBean> result) {
        if (pageNo == 1) {
            mListData = result;
            mAdapter = new GoodsDriverListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        // a full page means more data may follow, so load the next page at the bottom
        if ((result.size() > 0) && ((result.size() % pageSize) == 0)) {
            // Any old listener is removed first, so only one listener ever triggers page loads.
            // Example with pageSize 10: a page of 10 rows installs the listener, and a page of 7
            // rows removes it.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Loads only when scrolling has stopped, the list cannot move further down,
                    // and no list request is in flight.
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (!recyclerView.canScrollVertically(1)) && (isRequest == false)) {
                        // Without a network pageNo is not raised, so the call below only shows the
                        // no-network toast and the page number stays right.
                        if (RangerUtils.isNetworkAvailable(getActivity())) {
                            pageNo++;
                        }
                        // pageNo is incremented before the request. The page number is rolled
                        // back if that request fails or returns nothing.
                        getRefreshData(getActivity());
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
     * The quote id is taken from the tapped row, the memo is cleared and the select label is reset
     * before either dialog opens. A dialog that is already showing is not shown again.
     */
    @Override
    public void onButtonClick(View view, int position) {
        mDriverId = mListData.get(position).getId();
        memo = null;
        mPromptSelectDialog.getPromptSelectTV().setText("请选择");
        switch (view.getId()) {
            case R.id.accept_tv:
                mClick = 1;
                state = 1;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确定接受此司机报价？确定后此车即可承运。");
                    mPromptDialog.show();
                }
                break;
            case R.id.refuse_tv:
                state = -1;
                mClick = 2;
                if (mPromptSelectDialog != null && !mPromptSelectDialog.isShowing()) {
                    mPromptSelectDialog.getPromptTitleTextView().setText("提示");
                    mPromptSelectDialog.getPromptQueryTextView().setText("确定");
                    mPromptSelectDialog.getPromptContextTextView().setText("您是否确定拒绝此司机接单？");
                    mPromptSelectDialog.show();
                }
                break;
        }
    }

    /**
     * Both confirm buttons lead to updateData, which uses the state and mClick set by the row
     * button. The dialogs are closed by their cancel buttons or by a successful update reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                updateData(getActivity());
                break;
            case R.id.select_prompt_cancel:
                if (mPromptSelectDialog != null) {
                    mPromptSelectDialog.dismiss();
                }
                break;
            case R.id.select_prompt_query:
                updateData(getActivity());
                break;
            case R.id.select_ll:
                showDownPop(mPromptSelectDialog.getPromptSelectLL());
                break;
        }

    }

    /**
     * Returns early while a popup is showing so that a second one is not stacked on top. The
     * fragment is registered as the popup's ViewInterface, and its getChildView fills the list.
     */
    private void showDownPop(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.pay_popup_down1)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }

    /**
     * Sends the stored quote id, goods id, state and memo. For an accept the memo is null, and
     * Gson's default settings leave null fields out of the JSON.
     */
    public void updateData(Context context) {
        boolean isNetworkAvailable = RangerUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            if (RangerContext.getInstance() != null) {
                // A refusal needs a reason picked from the popup since the row button was pressed.
                // Without one the dialog stays open and nothing is sent.
                if (mClick == 2 && TextUtils.isEmpty(memo)) {
                    toast("请选择拒绝原因");
                } else {
                    RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                    int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                    RequestBodyEntity.UpdateAskPriceState up = new RequestBodyEntity.UpdateAskPriceState();
                    up.uid2 = userId;
                    up.id = mDriverId;
                    up.goodsId = mGoodsId;
                    up.state = state;
                    up.memo = memo;
                    Gson gson = new Gson();
                    String json = gson.toJson(up);
                    mUpdateCall = retrofitService.updateAskPriceState(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                    mUpdateCall.enqueue(this);
                }
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the popup list with three fixed reasons. Picking one stores it in memo, shows it in
     * the refusal dialog and closes the popup.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        ListView mListView = (ListView) view.findViewById(R.id.list_view);
        final String[] strings = {"价格过高", "接单司机已满", "其他"};
        ListAdapter mAdapter = new CommonStringPopupAdapter(getActivity(), strings);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The reason string itself becomes the memo sent by updateData.
                memo = strings[position];
                mPromptSelectDialog.getPromptSelectTV().setText(memo);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
