/*
 * Searches vehicles by plate number, lists the matches page by page, and lets the user recharge a
 * chosen vehicle's driver from either the oil balance or the available balance. The search button
 * and pull-to-refresh set pageNo to 1 and call getRefreshData. That method posts the list request,
 * and notifyAdapter fills the list and installs a scroll listener that asks for the next page.
 * Tapping a row's button stores its driver id and plate and queries the balances; that response
 * opens PayCapitalViewDialog, whose confirm button sends the recharge. All three requests use the
 * fragment as their callback, so onCallApiSuccess tells them apart by matching the call against
 * the stored Call fields. pageNo, isRequest, mPayType and the two balances are shared by these
 * steps.
 */
package com.melriza.logistics.ui.fragment.oil;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.EditTextHolder;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.logistics.Constants;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.car.OilCarListResult;
import com.melriza.logistics.model.car.Result;
import com.melriza.logistics.model.my.QueryAccountResult1;
import com.melriza.logistics.ui.adapter.CommonStringPopupAdapter;
import com.melriza.logistics.ui.adapter.OilCarListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PayCapitalViewDialog;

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
 * 监听： mSearchEditText,mSearchTextView,common_delete_img
 */

public class OilRechargeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OilCarListAdapter.OnListClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Tag passed to every ELog call in this class.
     */
    private static final String TAG = "OilRechargeFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    private RelativeLayout mNoSearchResultRelativeLayout;
    /**
     * Rebuilt by notifyAdapter for page 1; later pages reuse it and only notify it.
     */
    OilCarListAdapter mAdapter;
    EditText mSearchEditText;
    ImageView mSearchTextView;
    private CommonPopupWindow popupWindow;
    /**
     * The same list object the page-1 adapter holds, so addAll on later pages changes the
     * adapter's data too; onButtonClick reads rows from it by position.
     */
    public List<Result> mListData;
    /**
     * pageNo is 1-based. It is raised by the scroll listener and set back to 1 by the search
     * button and by a refresh.
     */
    public int pageNo = 1;
    /**
     * Sent with every list request; notifyAdapter compares a returned page's size with it to
     * decide whether more pages may follow.
     */
    public int pageSize = 10;
    /**
     * True from the moment getRefreshData sends a list request until its response or failure
     * arrives; the scroll listener reads it to avoid overlapping page loads.
     */
    boolean isRequest = false;
    /**
     * Latest search-box text, kept current by the watcher in setListener.
     */
    String mParam = null;
    /**
     * Plate number actually sent. It is copied from mParam only for page 1, so later pages query
     * the same plate even if the box has been edited since.
     */
    private String mSearchParam = null;
    /**
     * Chooses which placeholder shows when page 1 comes back empty.
     */
    private boolean hasText = false;
    /**
     * The most recent list request; kept so its response can be recognised in onCallApiSuccess and
     * onCallApiFailure.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mQueryAccountCall;
    /**
     * Plate of the tapped row, shown in the recharge dialog; the search button clears it.
     */
    private String mCarNo;
    private PayCapitalViewDialog mPayCapitalViewDialog;
    /**
     * Id of the tapped row, sent as driverUid in the recharge request.
     */
    private int mDriverId;
    private LoadingDialog mDialog;
    private Call<ResponseBody> mPayAccountInfoCall;
    /**
     * 1 means oil balance and 0 means available balance, as the request comment states; it picks
     * which balance caps the amount and is sent as the request type.
     */
    private int mPayType = 1;
    /**
     * Set from the account response; stays null until a response carries a value and keeps the
     * previous value when a later response omits it.
     */
    Double mOilAmount;
    Double mTotalAmount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fr_oil_recharge, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up every view used later; all of them must exist in fr_oil_recharge, or the calls
        // below on the search box fail.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) view.findViewById(R.id.common_search_edit);
        ImageView img = (ImageView) view.findViewById(R.id.common_delete_img);
        mSearchTextView = (ImageView) view.findViewById(R.id.common_search_text);
        //输入框提示文案
        mSearchEditText.setHint("请输入车牌号码");
        new EditTextHolder(mSearchEditText, img, null);

        // Pull-to-refresh calls onRefresh on this fragment.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mSearchTextView.setOnClickListener(this);
        // Both dialogs are created once and reused for every recharge, so fields set on them
        // persist between openings.
        mPayCapitalViewDialog = new PayCapitalViewDialog(getActivity());
        mDialog = new LoadingDialog(getActivity());
        setListener();
        // Compares the runtime simple class name, so only an instance of exactly this class
        // registers, not a subclass. onDestroy repeats the check before unregistering. The
        // isRegistered guard stops a second register call when the view is created again, which
        // EventBus would reject.
        if ("OilRechargeFragment".equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("OilRechargeFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
    }

    /**
     * 监听数输入数字，只能输入两位数小数点
     */
    private void setDialogListener(final PayCapitalViewDialog dialog) {
        // Called from the account response each time the dialog is opened, and each call adds a
        // watcher to the same amount field.
        dialog.getmParNumEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims digits past two decimals. For "12.345" the dot is at index 2 and 6-1-2 = 3
                // > 2, so the text becomes subSequence(0, 5) = "12.34" with the cursor at the end.
                // The setText call runs this watcher again on the shorter text, which then passes.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        dialog.getmParNumEditText().setText(s);
                        dialog.getmParNumEditText().setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is placed after the dot at index 2.
                if (".".equals(s.toString().trim())) {
                    s = "0" + s;
                    dialog.getmParNumEditText().setText(s);
                    dialog.getmParNumEditText().setSelection(2);
                }

                // Blocks a leading zero followed by a digit. "05" has "5" at index 1, so the text
                // is reset to "0" with the cursor at 1; "0.5" has "." there and is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!".".equals(s.toString().substring(1, 2))) {
                        dialog.getmParNumEditText().setText(s.subSequence(0, 1));
                        dialog.getmParNumEditText().setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setListener() {
        // The watcher only records text; it never starts a search, which waits for the search
        // button or a refresh.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the search text and its non-empty state current, so the search button and
                // a refresh read the latest input.
                mParam = mSearchEditText.getEditableText().toString();
                hasText = s.length() > 0;
            }
        });
    }


    /**
     * Requests the user's balances. The matching response fills mOilAmount and mTotalAmount
     * and opens the recharge dialog if it is not already showing.
     */
    public void queryAccountData(Context context) {
        // Offline, only a toast is shown and no request is made, so the dialog does not open.
        if (RangerUtils.isNetworkAvailable(context) == true) {
            if (RangerContext.getInstance() != null) {
                // The user id comes from shared preferences, with 0 when none is stored; the
                // request body carries only this id.
                int mUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.Common mCommon = new RequestBodyEntity.Common();
                mCommon.userId = mUserId;
                String jsonParams = new Gson().toJson(mCommon);

                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                mQueryAccountCall = mRetrofitService.queryAccount(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams));
                // The response lands in the mQueryAccountCall branch of onCallApiSuccess, which
                // opens the dialog.
                mQueryAccountCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Callers set pageNo first: 1 from search and refresh, or one higher from the scroll listener.
     * If it returns early because the device is offline or the plate is empty, isRequest stays
     * false, and the scroll listener uses that to undo its increment.
     */
    public void getRefreshData(Context context) {
        //判断网络是否可用
        if (RangerUtils.isNetworkAvailable(context) == true) {
            if (RangerContext.getInstance() != null) {
                // mParam is read as the search text on page 1 and kept for later pages. An empty
                // value stops here, before isRequest is set.
                if (pageNo == 1) {
                    mSearchParam = mParam;
                }
                if (TextUtils.isEmpty(mSearchParam)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    toast("请输入车牌号码");
                    return;
                }
                // The spinner is turned on for every page, including loads started by scrolling.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // The body is JSON with carNo, pageNo and pageSize, for example page 2 of size 10
                // for the stored plate.
                RequestBodyEntity.OilHistoryList mJsonMode = new RequestBodyEntity.OilHistoryList();
                mJsonMode.carNo = mSearchParam;
                mJsonMode.pageNo = pageNo;
                mJsonMode.pageSize = pageSize;
                String jsonParams = new Gson().toJson(mJsonMode);
                mDefaultCall = mRetrofitService.queryCarNoList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams));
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
        // The body may be null or unreadable; the NullPointerException and IOException that follow
        // are caught in each branch below.
        ResponseBody responseBody = (ResponseBody) response.body();

        // Responses from all three calls arrive here. The handler picks which one this is by
        // comparing the call's request with each stored call's request, and only the most recent
        // call of each kind matches. Only the list response clears the loading flag and the spinner.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String jsonString = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + jsonString);
                OilCarListResult mResult = gson.fromJson(jsonString, OilCarListResult.class);

                if (mResult != null) {
                    // Switching on a null code throws NullPointerException, which the catch below
                    // handles the same way as a parse error.
                    switch (mResult.getCode()) {
                        case "200"://成功
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A null data or result list throws here and is caught in the same
                            // way.
                            if (mResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(mResult.getData().getResult());
                            } else {
                                // An empty page after page 1 keeps the rows already shown and stops
                                // paging. Only an empty first page swaps the list for a placeholder.
                                if (pageNo == 1) {
                                    if (hasText) {
                                        mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Page 3 coming back empty sets pageNo back to 2, the last
                                    // page that had rows, and removing the scroll listener ends
                                    // further loads.
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // Code -99 sends the user to the login activity.
                        case "-99"://别的地方登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code undoes the scroll increment while the listener stays, so
                        // the next time the user reaches the bottom the same page is requested
                        // again. For example, page 3 fails, pageNo returns to 2, and the next
                        // scroll asks for 3.
                        default:
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;

                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // Same undo as for an error code, so a failed page can be retried by scrolling.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

        } else if (mQueryAccountCall != null && mQueryAccountCall.request().equals(call.request())) {
            try {
                String jsonString = responseBody.string();
                ELog.e(TAG, "-mQueryAccountCall-onCallApiSuccess:" + jsonString);
                QueryAccountResult1 mResult = gson.fromJson(jsonString, QueryAccountResult1.class);

                if (mResult != null) {
                    if ("200".equals(mResult.getCode())) {
                        // Each balance is replaced only when the response carries it, so a missing
                        // field keeps the earlier value.
                        if (mResult.getData().getOilAmount() != null) {
                            mOilAmount = mResult.getData().getOilAmount();
                        }
                        if (mResult.getData().getTotalAmount() != null) {
                            mTotalAmount = mResult.getData().getTotalAmount();
                        }
                        //如果当前Dialog已经存在则直接显示
                        if (mPayCapitalViewDialog != null && !mPayCapitalViewDialog.isShowing()) {
                            //监听支付金额
                            setDialogListener(mPayCapitalViewDialog);
                            // The %s format prints the Double as it stands, for example 120.5
                            // shows as "120.5元"; a balance still null prints as "null元".
                            mPayCapitalViewDialog.getmParExtraTextView().setText(String.format("%s元", mOilAmount));
                            mPayCapitalViewDialog.getCarNoTextView().setText(mCarNo);
                            // Clears the amount and password fields each time the dialog opens,
                            // and resets the payment type and its labels to oil balance.
                            mPayCapitalViewDialog.getmParNumEditText().setText("");
                            mPayType = 1;
                            mPayCapitalViewDialog.getmPaySelectTextView().setText("油气余额");
                            mPayCapitalViewDialog.getmPayShowTextView().setText("油气余额：    ");
                            mPayCapitalViewDialog.getmParNumEditText().setHint("请输入（单位：元）");
                            mPayCapitalViewDialog.getmParMoneyEditText().setText("");
                            mPayCapitalViewDialog.getmParMoneyEditText().setHint("请输入支付密码");
                            // All three dialog controls route to onClick, which tells them apart
                            // by view id.
                            mPayCapitalViewDialog.getmCarCancelTextView().setOnClickListener(this);
                            mPayCapitalViewDialog.getmCarQueryTextView().setOnClickListener(this);
                            mPayCapitalViewDialog.getmPaySelectLinearLayout().setOnClickListener(this);
                            mPayCapitalViewDialog.show();
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryAccountCall---onCallApiFailure---" + e);
            }
        } else if (mPayAccountInfoCall != null && mPayAccountInfoCall.request().equals(call.request())) {
            // The loading dialog opened by payAccountInfoData is closed before the result is
            // parsed, whatever the outcome.
            if (mDialog != null)
                mDialog.dismiss();
            try {
                String jsonString = responseBody.string();
                ELog.e(TAG, "-mPayAccountInfoCall-onCallApiSuccess:" + jsonString);
                CommonResult mResult = gson.fromJson(jsonString, CommonResult.class);

                if (mResult != null) {
                    switch (mResult.getCode()) {
                        case "200"://成功
                            // On success only the dialog closes; the balances shown next time come
                            // from a new account query made when a row button is tapped again.
                            if (mPayCapitalViewDialog != null) {
                                mPayCapitalViewDialog.dismiss();
                            }
                            toast("充值成功！");
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Other codes show the server's message as a toast.
                            toast(mResult.getMsg());
                            break;

                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mPayAccountInfoCall---onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Page 1 replaces the list and builds a new adapter; any later page is appended to mListData
     * and the existing adapter is notified.
     */
    private void notifyAdapter(List<Result> mListData1) {
        if (pageNo == 1) {
            mListData = mListData1;
            mAdapter = new OilCarListAdapter(getActivity(), mListData1);
            mRecyclerView.setAdapter(mAdapter);
            //点击事件
            mAdapter.setOnListClickListener(this);

            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(mListData1);
            mAdapter.notifyDataSetChanged();
        }

        // A page whose size is a non-zero multiple of pageSize may have more rows after it, so a
        // listener is installed. With pageSize 10, a page of 10 rows installs it, while a page of
        // 7 is taken as the last page and any listener is removed.
        if (mListData1.size() > 0 && mListData1.size() % pageSize == 0) {
            //添加滚动监听
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // 屏幕停止滚动时才去执行加载更多
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) is false once the list is at its bottom.
                        // isRequest stays true from getRefreshData until the list response or
                        // failure, so a second page is not requested while one is loading.
                        if (!recyclerView.canScrollVertically(1) && !isRequest) {//已经滚动到底部
                            // pageNo is raised before the call so getRefreshData requests the next
                            // page. If that call sent nothing, isRequest is still false and the
                            // increment is undone. For example, offline at page 2, pageNo goes to
                            // 3 and then back to 2.
                            pageNo++;
                            getRefreshData(getActivity());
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

    /**
     * Only a failed list request undoes the page increment and clears the loading state; any
     * failure closes the loading dialog and shows the error text through DebugToast.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            if (pageNo > 1) {
                pageNo--;
            }
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mDialog != null)
            mDialog.dismiss();
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the payment-type popup under the dialog's type label.
            case R.id.pay_select_ll://选择支付类别
                if (mPayCapitalViewDialog != null) {
                    showPayTypeDownPop(mPayCapitalViewDialog.getmPaySelectTextView());
                }
                break;
            // Starts a new search from page 1, using the current box text through getRefreshData.
            case R.id.common_search_text:
                mCarNo = "";
                pageNo = 1;
                getRefreshData(getActivity());
                break;
            case R.id.car_cancel://取消
                if (mPayCapitalViewDialog != null) {
                    mPayCapitalViewDialog.dismiss();
                }
                break;
            case R.id.car_query://确定
                // Constants.LASTCLICKTIME is a static shared across the app, so a tap within 1000
                // ms of the last recorded tap is ignored. For example, two taps 400 ms apart send
                // one recharge.
                if (System.currentTimeMillis() - Constants.LASTCLICKTIME < 1000) {
                    return;
                }
                Constants.LASTCLICKTIME = System.currentTimeMillis();
                payAccountInfoData(getActivity());
                break;
        }
    }


    /**
     * Returns early while a popup is already showing, so only one is ever open. The fragment is
     * passed to the builder as its view callback, and getChildView fills the popup's list.
     */
    private void showPayTypeDownPop(View layout) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow =
                new CommonPopupWindow.Builder(getActivity())
                        .setView(R.layout.pay_popup_down100)
                        .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setAnimationStyle(R.style.AnimDown)
                        .setViewOnclickListener(this)
                        .setOutsideTouchable(true)
                        .create();
        popupWindow.showAsDropDown(layout);


    }

    /**
     * Reads the amount and password from the open dialog, checks them against the chosen balance,
     * then sends the recharge. The amount and password checks run only while the dialog is
     * showing; otherwise mMoney stays 0 and mSafePass stays null.
     */
    public void payAccountInfoData(Context context) {
        //判断网络是否可用
        if (RangerUtils.isNetworkAvailable(context) == true) {
            if (RangerContext.getInstance() != null) {
                String mSafePass = null;
                double mMoney = 0;
                if (mPayCapitalViewDialog != null && mPayCapitalViewDialog.isShowing()) {
                    if (TextUtils.isEmpty(mPayCapitalViewDialog.getmParNumEditText().getEditableText().toString())) {
                        Toast.makeText(getActivity(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // Input the parser rejects leaves mMoney at 0. The amount watcher turns a
                        // lone "." into "0.", which parses as 0.0.
                        mMoney = Double.valueOf(mPayCapitalViewDialog.getmParNumEditText().getEditableText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The amount is checked against the balance for the selected type, and a null
                    // balance skips the check. For example, with an oil balance of 100.0 an input
                    // of 150 shows a toast and nothing is sent.
                    if (mPayType == 1) {//油气余额
                        if (mOilAmount != null && mMoney > mOilAmount) {
                            toast("充值金额不能高于油气余额");
                            return;
                        }
                    } else {
                        if (mTotalAmount != null && mMoney > mTotalAmount) {
                            toast("充值金额不能高于可用余额");
                            return;
                        }
                    }

                    // Emptiness is checked before trimming, so a password of only spaces passes
                    // this check and is sent as an empty string.
                    if (TextUtils.isEmpty(mPayCapitalViewDialog.getmParMoneyEditText().getEditableText().toString())) {
                        Toast.makeText(getActivity(), "请输入支付密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSafePass = mPayCapitalViewDialog.getmParMoneyEditText().getEditableText().toString().trim();
                }
                // The same stored user id as the account query, with 0 when none is stored.
                int mUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.RechargeResponse mJsonMode = new RequestBodyEntity.RechargeResponse();
                mJsonMode.userId = mUserId;
                mJsonMode.driverUid = mDriverId;
                mJsonMode.safePass = mSafePass;
                mJsonMode.money = mMoney;
                mJsonMode.type = mPayType;//支付方式  (0:可用余额  1：油气余额)
                mJsonMode.sourceType = 2;//数据来源
                // The loading dialog is shown before the request is sent and closed in the
                // recharge branch of onCallApiSuccess or in onCallApiFailure.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }


                String jsonParams = new Gson().toJson(mJsonMode);

                mPayAccountInfoCall = mRetrofitService.recharge(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams));
                // The result is handled by the mPayAccountInfoCall branch of onCallApiSuccess, or
                // by onCallApiFailure.
                mPayAccountInfoCall.enqueue(this);

            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, and page 1 reads the current search-box text again.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onButtonClick(View v, int position) {
        // Adapter positions match mListData indexes because every loaded page is appended in order
        // to that one list.
        mDriverId = mListData.get(position).getId();
        mCarNo = mListData.get(position).getCarno();
        queryAccountData(getActivity());
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Row 0 selects the oil balance (type 1) and any other row selects the available balance
        // (type 0); the dialog's labels and balance text are updated to match.
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        String[] string = {"油气余额", "可用余额"};
        CommonStringPopupAdapter mAdapter = new CommonStringPopupAdapter(getActivity(), string);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is applied only while the recharge dialog is open; the popup is
                // dismissed either way.
                if (mPayCapitalViewDialog != null && mPayCapitalViewDialog.isShowing()) {
                    if (position == 0) {
                        mPayType = 1;
                        mPayCapitalViewDialog.getmPaySelectTextView().setText("油气余额");
                        mPayCapitalViewDialog.getmPayShowTextView().setText("油气余额：    ");
                        mPayCapitalViewDialog.getmParExtraTextView().setText(String.format("%s元", mOilAmount));
                    } else {
                        mPayType = 0;
                        mPayCapitalViewDialog.getmPaySelectTextView().setText("可用余额");
                        mPayCapitalViewDialog.getmPayShowTextView().setText("可用余额：    ");
                        mPayCapitalViewDialog.getmParExtraTextView().setText(String.format("%s元", mTotalAmount));
                    }

                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }


}
