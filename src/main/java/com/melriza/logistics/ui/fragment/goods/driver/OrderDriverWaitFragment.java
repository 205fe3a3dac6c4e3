/*
 * Shows a paged list of driver quotes awaiting feedback for one goods item, whose id is read from
 * the host activity's intent, and lets the user accept or refuse each quote. Loading starts in
 * onViewCreated, on pull-to-refresh or on a flush event; getRefreshData posts a JSON page request,
 * and onCallApiSuccess tells the list response from the state-update response by comparing each
 * call's request with mDefaultCall and mUpdateCall. Row buttons open a confirm dialog and set
 * state, mClick and mDriverId, which updateData then sends, and a refusal first needs a reason
 * picked from a popup list and kept in memo. After a successful update the fragment posts a flush
 * event and reloads. pageNo and isRequest are shared by the load path, the scroll listener and
 * both callbacks to keep the page counter equal to the pages actually received.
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
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 司机报价-待反馈
 * 对象：货件
 */
public class OrderDriverWaitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        GoodsDriverListAdapter.OnListClickListener, View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * 日志TAG
     */
    private static final String TAG = "OrderDriverWaitFragment";
    /**
     * Inflates the shared recycler layout; the views are looked up in onViewCreated, so every view
     * field is null until then.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }

    /**
     * Page counter sent with each list request; it is raised before a load-more request and
     * lowered again when that page fails or comes back empty, so it stays at the last page shown.
     */
    public int pageNo = 1;
    /**
     * Rows per request; a page whose row count is a non-zero multiple of this value keeps loading
     * the next page on scroll.
     */
    public int pageSize = 10;
    /**
     * Rebuilt each time page 1 arrives; later pages are appended to mListData, which refers to the
     * list handed to this adapter.
     */
    GoodsDriverListAdapter mAdapter;

    /**
     * RecyclerView ListView
     */
    private RecyclerView mRecyclerView;
    /**
     * 下拉刷新组件
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 无结果显示
     */
    private RelativeLayout mNoResultRelativeLayout;

    /**
     * 数据列表
     */
    public List<GoodsDriverResult.DataBean.ResultBean> mListData;
    /**
     * 司机报价列表请求
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * 修改司机报价状态请求
     */
    private Call<ResponseBody> mUpdateCall;
    /**
     * 选择框
     */
    private PromptSelectViewDialog mPromptSelectDialog;
    /**
     * 提示框
     */
    private PromptViewDialog mPromptDialog;
    /**
     * 下拉选择框
     */
    private CommonPopupWindow popupWindow;

    /**
     * Target state sent by updateData: 1 when accepting and -1 when refusing, set by
     * onButtonClick.
     */
    private Short state;
    /**
     * Which button opened the pending dialog, 1 for accept and 2 for refuse; updateData only
     * demands a reason when it is 2.
     */
    private int mClick;
    /**
     * Refusal reason chosen in the popup; it stays null for accepts, and Gson leaves null fields
     * out of the JSON by default.
     */
    private String memo;
    /**
     * Goods id from the intent extra, 0 when the extra is absent; it stays null only when there is
     * no activity or intent.
     */
    private Integer mGoodsId;
    /**
     * Id of the row whose button was pressed last; it names the quote that updateData changes.
     */
    private Integer mDriverId;

    /**
     * Wires the views and both dialogs to this fragment, then starts the first page load before
     * registering for events.
     */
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

        // Both dialogs route their confirm and cancel views to onClick, which tells them apart by
        // view id.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);


        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);

        // Read before the first load so that request already carries the goods id.
        if (getActivity() != null && getActivity().getIntent() != null) {
            mGoodsId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }

        getRefreshData(getActivity());

        // Registration happens only when the runtime class is exactly this one, compared by simple
        // name, so a subclass neither registers nor unregisters; the isRegistered check stops a
        // second register call when the view is recreated.
        if (OrderDriverWaitFragment.class.getSimpleName().equals(getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * A flush event restarts from page 1; this fragment also posts the event itself after a
     * successful update.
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
        // Same class check as registration, so unregister is only called on an instance that could
        // have registered.
        if (OrderDriverWaitFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 获取司机报价列表
     */
    public void getRefreshData(Context pContext) {
        // Without network the spinner stops and a toast is shown while isRequest is left
        // unchanged, which the scroll listener relies on to undo its page increment. The request
        // always asks for state 0.
        if (RangerUtils.isNetworkAvailable(pContext)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                // Set before enqueue so the scroll listener cannot start an overlapping load-more
                // request; both callbacks clear it.
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RequestBodyEntity.GoodsDriver goodsDriver = new RequestBodyEntity.GoodsDriver();
                goodsDriver.uid2 = user_id;
                goodsDriver.pageNo = pageNo;
                goodsDriver.pageSize = pageSize;
                goodsDriver.goodsId = mGoodsId;
                goodsDriver.state = (short) 0;
                Gson gson = new Gson();
                String jsonStr = gson.toJson(goodsDriver);
                mDefaultCall = service.getAskPriceList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both requests share this callback, so the call is matched to mDefaultCall or mUpdateCall by
     * its request before the body is read and parsed.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody mBodyContent = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String json = mBodyContent.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                GoodsDriverResult result = gson.fromJson(json, GoodsDriverResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (result.getData() != null) {
                                // Forwards the server's total count to title subscribers whenever
                                // data is present, even when this page has no rows.
                                RangerContext.getInstance().getEventBus().post(RangerEvent.CommonTitleMainEvent.obtain(1, 1, result.getData().getTotalSize(), null));
                            }

                            // Example: page 1 with rows fills the list; page 1 with none shows the
                            // no-result view; page 3 with none sets pageNo back to 2 and removes
                            // the scroll listener so scrolling stops asking for more.
                            if (result.getData() != null && result.getData().getResult() != null && result.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getData().getResult());
                            } else if (pageNo == 1) {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                pageNo--;
                                mRecyclerView.clearOnScrollListeners();
                            }
                            break;
                        // Code -99 sends the user to the login screen instead of touching the
                        // list.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code shows the server message and undoes the page increment,
                        // so a later scroll asks for the same page again.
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
        } else if (mUpdateCall != null && mUpdateCall.request().equals(call.request())) {
            try {
                String json = mBodyContent.string();
                ELog.e(TAG, "-mUpdateCall-onCallApiSuccess:" + json);
                CommonResult result = gson.fromJson(json, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        // On success both dialogs close, other listeners are told to flush, and
                        // the list is loaded again.
                        case "200":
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
     * Handles failure of either call; the spinner and isRequest are reset in every case, but
     * pageNo is only undone for a failed list page beyond the first.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * Pull-to-refresh always starts over from page 1 through getData.
     */
    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    @Override
    public void getData(Context pContext) {
        pageNo = 1;
        getRefreshData(getActivity());
    }

    boolean isRequest = false;

    /**
     * Page 1 replaces the list and the adapter; other pages are appended to mListData and the
     * existing adapter is notified.
     */
    private void notifyAdapter(List<GoodsDriverResult.DataBean.ResultBean> listData) {
        if (pageNo == 1) {
            mListData = listData;
            mAdapter = new GoodsDriverListAdapter(getActivity(), listData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(listData);
            mAdapter.notifyDataSetChanged();
        }
        // The listener is kept only when this page came back full: with pageSize 10, a 10-row page
        // keeps it and a 7-row page, taken as the last, removes it. Old listeners are cleared
        // first so only one is attached.
        if (listData.size() > 0 && (listData.size() % pageSize) == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires when scrolling stops at the bottom with no list request in flight.
                    // pageNo is raised first so the request asks for the next page; if
                    // getRefreshData started no request, isRequest is still false and the
                    // increment is undone.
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
     * mListData is filled by page 1 before any row exists to press. The selector text goes back to
     * its placeholder together with memo.
     */
    @Override
    public void onButtonClick(View view, int position) {
        mDriverId = mListData.get(position).getId();
        memo = null;
        mPromptSelectDialog.getPromptSelectTV().setText("请选择");
        switch (view.getId()) {
            // Accept uses the plain confirm dialog and refuse uses the dialog with a reason
            // selector; each is shown only when it is not already showing.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            // Both confirm buttons share updateData; mClick, set when the dialog was opened,
            // decides whether a reason is required.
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
     * 下拉选择框
     */
    private void showDownPop(View anchor) {
        // Returns while a popup is already showing so taps don't stack popups; otherwise a new
        // popup is built, with this fragment as its view callback whose getChildView fills the
        // list.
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
        // 弹出到相对应view之下
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 修改司机报价状态
     */
    public void updateData(Context pContext) {
        // Sends the quote id, goods id, target state and reason chosen through onButtonClick and
        // the popup; isRequest is not set, so a list load can run alongside it.
        if (RangerUtils.isNetworkAvailable(pContext)) {
            if (RangerContext.getInstance() != null) {
                // A refusal needs a reason picked from the popup. memo is cleared when a row button
                // is pressed, so each refusal needs its own reason.
                if (mClick == 2 && TextUtils.isEmpty(memo)) {
                    toast("请选择拒绝原因");
                    return;
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.UpdateAskPriceState updateState = new RequestBodyEntity.UpdateAskPriceState();
                updateState.uid2 = user_id;
                updateState.id = mDriverId;
                updateState.goodsId = mGoodsId;
                updateState.state = state;
                updateState.memo = memo;
                Gson gson = new Gson();
                String jsonStr = gson.toJson(updateState);
                mUpdateCall = service.updateAskPriceState(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
                mUpdateCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取子View
     */
    @Override
    public void getChildView(final View view, int layoutResId) {
        // Fills the popup with three fixed reasons; tapping one stores its display text as memo,
        // shows it in the dialog selector and closes the popup, so that text is what the server
        // receives.
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        final String[] strings = new String[]{"价格过高", "接单司机已满", "其他"};
        CommonStringPopupAdapter mAdapter = new CommonStringPopupAdapter(getActivity(), strings);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                memo = strings[position];
                mPromptSelectDialog.getPromptSelectTV().setText(memo);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
