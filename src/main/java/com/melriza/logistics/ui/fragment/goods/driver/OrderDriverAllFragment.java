/*
 * Shows a paged list of driver price quotes for one goods item and lets the user accept or refuse
 * a single quote. The goods id comes from the hosting activity's intent, and getRefreshData posts
 * a JSON list request with this fragment as the callback. Both list and update replies arrive in
 * onCallApiSuccess, which tells them apart by comparing the incoming request with mDefaultCall or
 * mUpdateCall. Page 1 replaces the adapter and later pages are appended to the same list, with
 * pageNo stepped back when a later page fails or comes back empty. Row buttons record the chosen
 * quote and action and open a confirm dialog, and confirming sends updateAskPriceState with state
 * and memo; a refusal needs a reason picked from a popup list.
 */
package com.melriza.logistics.ui.fragment.goods.driver;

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
 * 全部报价
 */

public class OrderDriverAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        GoodsDriverListAdapter.OnListClickListener, View.OnClickListener, CommonPopupWindow.ViewInterface {
    private static final String TAG = "OrderDriverAllFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * 1-based page requested next. The scroll listener raises it, pull-to-refresh and flush events
     * reset it to 1, and failed or empty later pages step it back.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Same list instance that is handed to the adapter on page 1, so addAll on later pages shows
     * up after notifyDataSetChanged; row positions from the adapter index into it.
     */
    public List<GoodsDriverResult.DataBean.ResultBean> mListData;
    /**
     * Kept so onCallApiSuccess can match a reply to the list request or the update request; only
     * the latest call of each kind is matched.
     */
    private Call<ResponseBody> mDefaultCall, mUpdateCall;
    GoodsDriverListAdapter mAdapter;
    /**
     * True from the start of a list request until its reply or failure; the scroll listener checks
     * it so page loads do not overlap.
     */
    boolean isRequest = false;
    /**
     * Read from the intent extra "goods_id", 0 when the extra is absent; stays null when there is
     * no activity or intent.
     */
    private Integer mGoodsId;
    /**
     * Id of the quote whose row button was pressed last; sent as id in the update request.
     */
    private Integer mDriverId;
    private CommonPopupWindow popupWindow;
    /**
     * 1 for accept and -1 for refuse, set in onButtonClick and sent as the update's state.
     */
    private Short state;
    private PromptViewDialog mPromptDialog;
    private PromptSelectViewDialog mPromptSelectDialog;
    /**
     * Refusal reason picked from the popup; sent with every update, so it is null for an accept.
     */
    private String memo;
    /**
     * 1 after an accept press, 2 after a refuse press; updateData asks for a reason only when it
     * is 2.
     */
    private int mClick;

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
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // Both dialogs route their buttons to this fragment's onClick, which tells them apart by
        // view id.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);

        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);

        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);

        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);

        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);

        if (getActivity() != null && getActivity().getIntent() != null) {
            mGoodsId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }
        // First load must come after mGoodsId is read, since the request carries it; pageNo is
        // still 1 here.
        getRefreshData(getActivity());
        //判断是否注册了
        if (OrderDriverAllFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderDriverMainEvent event) {
        // Only events with flush set cause a reload, and the reload starts again from page 1.
        if (event.flush) {
            pageNo = 1;
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (OrderDriverAllFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Builds the list body from the saved user id (0 if none is stored), pageNo, pageSize and
     * mGoodsId, then enqueues it. If RangerContext is null nothing happens; without a network the
     * spinner stops and a toast is shown, and isRequest is left unchanged in both cases.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
                int userId = preferences.getInt("elion_user_id", 0);
                RequestBodyEntity.GoodsDriver goodsDriver = new RequestBodyEntity.GoodsDriver();
                goodsDriver.uid2 = userId;
                goodsDriver.pageNo = pageNo;
                goodsDriver.pageSize = pageSize;
                goodsDriver.goodsId = mGoodsId;
                // The list request sends no state, unlike the update request, which carries 1 or
                // -1.
                goodsDriver.state = null;
                String json = new Gson().toJson(goodsDriver);
                mDefaultCall = retrofitService.getAskPriceList(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A reply that matches neither stored request is ignored. Casting the body and reading it once
     * with string() means each branch parses its own copy.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Cleared before parsing, so scroll loading can resume even if the body cannot be read
            // or parsed.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String res = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + res);
                GoodsDriverResult mResult = gson.fromJson(res, GoodsDriverResult.class);
                if (mResult != null) {
                    switch (mResult.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (mResult.getData() != null && mResult.getData().getResult() != null
                                    && mResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(mResult.getData().getResult());
                            } else {
                                // An empty first page shows the no-result view. An empty later
                                // page, e.g. pageNo 3 returning no rows, steps back to 2 and
                                // removes the scroll listener, so no further pages are requested.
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
                            //设置是否跳转回首页，false不跳转回首页
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code shows the server message; a later page is stepped
                            // back so the next scroll asks for the same page again.
                            toast(mResult.getMsg());
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // A body that fails to read or parse is handled like a failed call: a later page
                // is stepped back, page 1 stays at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (mUpdateCall != null && mUpdateCall.request().equals(call.request())) {
            try {
                String res = body.string();
                ELog.e(TAG, "-mUpdateCall-onCallApiSuccess:" + res);
                CommonResult mResult = gson.fromJson(res, CommonResult.class);
                if (mResult != null) {
                    switch (mResult.getCode()) {
                        case "200":
                            if (mPromptSelectDialog != null) {
                                mPromptSelectDialog.dismiss();
                            }
                            // Dialogs stay open during the request and close only on a success
                            // code, so on an error the user can retry from the same dialog.
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            // On success the dialogs are closed and a flush event is posted so
                            // every OrderDriverMainEvent subscriber, this one included, reloads
                            // from page 1. Page 1 is then fetched again.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderDriverMainEvent.obtain(true));
                            getRefreshData(getActivity());
                            break;
                        case "-99":
                            //设置是否跳转回首页，false不跳转回首页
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
     * Failures are not told apart, so a failed update also stops the refresh spinner and clears
     * isRequest. A failed later page of the list steps pageNo back.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through getData so the reload always starts from page 1.
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // Resetting before the request makes notifyAdapter treat the reply as page 1 and replace
        // the list.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<GoodsDriverResult.DataBean.ResultBean> result) {
        if (pageNo == 1) {
            mListData = result;
            // A new adapter is built for each first page and this fragment becomes its row click
            // listener.
            mAdapter = new GoodsDriverListAdapter(getActivity(), result);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        // A full page (a multiple of pageSize, e.g. 10 rows with pageSize 10) means more rows may
        // follow, so scrolling to the bottom loads the next page. A short page such as 7 rows is
        // the last one, so the listeners are cleared. Each full page replaces the earlier listener.
        if (result.size() > 0 && result.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    //到底部了
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        if (!isRequest) {
                            // pageNo is raised before the request; getRefreshData sets isRequest
                            // only when it actually enqueues, so if it returns early (no network
                            // or no RangerContext) isRequest is still false and pageNo goes back,
                            // e.g. 2 to 3 to 2.
                            pageNo++;
                            getRefreshData(getActivity());
                            if (!isRequest) {
                                pageNo--;
                            }
                        }
                    }
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    /**
     * position indexes mListData, so the quote id is taken before any dialog opens. Each press
     * resets the reason label, and a dialog already on screen is not reconfigured or shown again.
     */
    @Override
    public void onButtonClick(View view,int position) {
        mDriverId = mListData.get(position).getId();
        memo = null;
        mPromptSelectDialog.getPromptSelectTV().setText("请选择");
        switch (view.getId()) {
            case R.id.accept_tv://接受
                mClick = 1;
                state = 1;
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确定接受此司机报价？确定后此车即可承运。");
                    mPromptDialog.show();
                }
                break;
            case R.id.refuse_tv://拒绝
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
        // Both confirm buttons call the same updateData; what is sent depends on state, mClick and
        // memo from the last row press. Cancel only dismisses its own dialog.
        switch (view.getId()) {
            case R.id.prompt_query:
                updateData(getActivity());
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.select_prompt_query:
                updateData(getActivity());
                break;
            case R.id.select_prompt_cancel:
                if (mPromptSelectDialog != null) {
                    mPromptSelectDialog.dismiss();
                }
                break;
            case R.id.select_ll:
                // The reason popup drops down under the select row of the refuse dialog.
                showDownPop(mPromptSelectDialog.getPromptSelectLL());
                break;
        }
    }

    private void showDownPop(View view) {
        // Returns while a popup is on screen so repeated taps do not stack popups; otherwise a new
        // popup is built each time, with this fragment filling its list through getChildView.
        if (popupWindow != null && popupWindow.isShowing()) return;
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
     * Sends the saved user id, mDriverId, mGoodsId, state and memo. Without a network only a toast
     * is shown and the dialog stays open.
     */
    public void updateData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Only a refusal (mClick 2) needs a reason. memo is set only by the popup list and
                // is cleared when a row button is pressed, so each refusal needs its own reason.
                if (mClick == 2) {//只有拒绝才弹popupwindow选择理由
                    // TextUtils.isEmpty treats both null and an empty string as no reason chosen,
                    // so the request is not sent.
                    if (TextUtils.isEmpty(memo)) {
                        toast("请选择拒绝原因");
                        return;
                    }
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
                int userId = preferences.getInt("elion_user_id", 0);
                RequestBodyEntity.UpdateAskPriceState updateAskPriceState = new RequestBodyEntity.UpdateAskPriceState();
                updateAskPriceState.uid2 = userId;
                updateAskPriceState.id = mDriverId;
                updateAskPriceState.goodsId = mGoodsId;
                updateAskPriceState.state = state;
                updateAskPriceState.memo = memo;
                String json = new Gson().toJson(updateAskPriceState);
                // Replacing mUpdateCall means only the reply to the latest update reaches the
                // update branch of onCallApiSuccess.
                mUpdateCall = retrofitService.updateAskPriceState(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mUpdateCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the popup builder for its inflated view; fills the list with three fixed reason
     * strings.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        ListView listView = view.findViewById(R.id.list_view);
        final String[] strings = {"价格过高", "接单司机已满", "其他"};
        listView.setAdapter(new CommonStringPopupAdapter(getActivity(), strings));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked string becomes memo verbatim and is shown on the select row, then the
                // popup closes; memo is what updateData checks before a refusal is sent.
                memo = strings[position];
                mPromptSelectDialog.getPromptSelectTV().setText(memo);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
