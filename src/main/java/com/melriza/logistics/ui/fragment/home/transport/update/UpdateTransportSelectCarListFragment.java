/*
 * Lists a carrier's vehicles page by page and, when the screen was opened to change a transport
 * order, lets the user pick one car and send it against that order. onViewCreated reads the group
 * id, flag, order ids and update mode from the activity intent, then loads page one through
 * getGroupRefreshData (flag 16) or getRefreshData. getData, the search button and pull-to-refresh
 * restart from page one, and a scroll listener installed by notifyAdapter fetches later pages.
 * Each request is enqueued with this fragment as callback, and onCallApiSuccess tells replies
 * apart by comparing the reply's request with the stored list, group, oil card and send calls. In
 * update mode, tapping a row records the car's driver, requests oil card and service rate options
 * and opens SendCarDialog, whose confirm button posts the change and finishes the activity on
 * success.
 */
package com.melriza.logistics.ui.fragment.home.transport.update;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.EditTextHolder;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonOilCardResult;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.home.CarListResult;
import com.melriza.logistics.ui.adapter.CommonPopupAdapter;
import com.melriza.logistics.ui.adapter.SelectCarListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.SendCarDialog;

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
 * 更改运输单\选择车辆
 */
public class UpdateTransportSelectCarListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SelectCarListAdapter.OnListClickListener, View.OnClickListener, AdapterView.OnItemClickListener, SelectCarListAdapter.OnCheckListListener, CommonPopupWindow.ViewInterface {

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1-based page index sent with each list request; it is raised before a next-page load and
     * stepped back when that page fails, errors or comes back empty, so after such a page it names
     * the last page that loaded again.
     */
    public int pageNo = 1;
    /**
     * Page length; notifyAdapter keeps the load-more listener only when a reply holds a whole
     * multiple of this many rows.
     */
    public int pageSize = 10;
    /**
     * Rows currently shown, replaced on page 1 and appended on later pages; onButtonClick reads
     * the tapped row's id and driver from it by adapter position.
     */
    public List<CarListResult.DataBean.ResultBean> mListData;
    private Call<ResponseBody> mDefaultCall;
    private RelativeLayout mNoResultRelativeLayout;
    private RelativeLayout mNoSearchResultRelativeLayout;
    private static final String TAG = "UpdateTransportSelectCarListFragment";
    SelectCarListAdapter mAdapter;
    private Integer mDeletePosition;
    private Integer mDeleteId;
    /**
     * Order ids come from the extras update_id and update_tran_id (0 when absent); sendCarData
     * sends mTranId as id and mChangeId as changeid, and getOilCardDate sends mTranId.
     */
    private Integer mChangeId;
    /**
     * Driver of the row last tapped, set by onButtonClick and sent as driverid.
     */
    private Integer mDriverId;
    private Integer mTranId;
    private CommonPopupWindow popupWindow;
    private SendCarDialog mSendCarDialog;
    private Call<ResponseBody> mSendCarCall;
    private Call<ResponseBody> mOilCardCall;
    /**
     * Option arrays from the oil card reply; mServiceRatePercents is read at the same index as
     * mOilCarPercents, so the two are treated as parallel lists.
     */
    double[] mOilCarPercents;
    /**
     * Choices made in the payment popup; null until a row is picked, and reset to null each time
     * the dialog opens so an earlier choice is not resent.
     */
    private Double mOilCarPercent;
    private Double mServiceRatePercent;
    double[] mServiceRatePercents;
    private Integer mGroupId;
    /**
     * Logistic type from the oil card reply: 101 hides the service row, and 102 makes a payment
     * choice also fill the service rate.
     */
    int mLogisticType;
    /**
     * Value 16 selects the group endpoint for every list load, including refreshes, searches and
     * next pages.
     */
    private Integer mIntentFlag;
    private Call<ResponseBody> mGroupDefaultCall;
    /**
     * True from sending a list request until its reply or failure arrives; the scroll listener
     * uses it to skip a load while one is running and to tell whether its own request went out.
     */
    boolean isRequest = false;
    /**
     * Search text sent as phoneOrCarNo; it follows every edit but only takes effect on the next
     * load, since typing alone starts no request.
     */
    String mParam = null;
    /**
     * Chooses which empty view a blank first page shows: the no-search-result view when the search
     * box holds text, the plain no-result view otherwise.
     */
    private boolean hasText = false;
    /**
     * From the is_update extra; when true the linear_ll container is hidden, row taps open the
     * send car dialog, and the flag is passed to each adapter built.
     */
    private boolean isUpdate;

    EditText mSearchEditText;
    ImageView mSearchTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fr_select_car_manager_list, container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = view.findViewById(R.id.no_search_result_rl);
        mSearchEditText = view.findViewById(R.id.common_search_edit);
        ImageView mDeleteText = view.findViewById(R.id.common_delete_img);
        mSearchTextView = view.findViewById(R.id.common_search_text);

        Button mSubmitBtn = view.findViewById(R.id.bt1);
        LinearLayout mLinearLayout = view.findViewById(R.id.linear_ll);
        new EditTextHolder(mSearchEditText, mDeleteText, null);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Returning here leaves the dialog unbuilt and no page loaded, so everything below can
        // dereference getActivity().
        if (getActivity() == null) return;
        // The dialog is built once per view; its cancel, confirm and payment row all route to
        // onClick.
        mSendCarDialog = new SendCarDialog(getActivity());
        mSendCarDialog.getmCarCancelTextView().setOnClickListener(this);
        mSendCarDialog.getmCarQueryTextView().setOnClickListener(this);
        mSendCarDialog.getmPaySelectLL().setOnClickListener(this);

        // Each int extra falls back to 0, and is_update to false, when missing.
        if (getActivity().getIntent() != null) {
            mGroupId = getActivity().getIntent().getIntExtra("group_id", 0);
            mIntentFlag = getActivity().getIntent().getIntExtra("intent_flag", 0);
            mChangeId = getActivity().getIntent().getIntExtra("update_id", 0);
            mTranId = getActivity().getIntent().getIntExtra("update_tran_id", 0);
            isUpdate = getActivity().getIntent().getBooleanExtra("is_update", false);
            if (isUpdate) mLinearLayout.setVisibility(View.GONE);
        }
        mSearchTextView.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        setListener();

        // A flag of 16 reads the cars of group mGroupId, and any other value reads the plain
        // vehicle list.
        if (mIntentFlag == 16) {
            getGroupRefreshData(getActivity());
        } else {
            getRefreshData(getActivity());
        }

        // Registration happens only when the runtime class is exactly this one, so a subclass
        // neither registers here nor unregisters in onDestroy; the isRegistered check keeps a
        // recreated view from registering twice.
        String name = UpdateTransportSelectCarListFragment.this.getClass().getSimpleName();
        if ("UpdateTransportSelectCarListFragment".equals(name)) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same name test as registration, so unregister is only attempted for an instance
        // of exactly this class.
        if ("UpdateTransportSelectCarListFragment".equals(UpdateTransportSelectCarListFragment.this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Keeps mParam and hasText in step with the search box on every edit; no request is made here.
     */
    private void setListener() {

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mParam = mSearchEditText.getEditableText().toString();
                hasText = s.length() > 0;
            }
        });
    }

    /**
     * This loads one page of cars in group mGroupId. The reply is handled in onCallApiSuccess
     * through mGroupDefaultCall.
     */
    public void getGroupRefreshData(Context context) {

        // isRequest is set before enqueueing so the scroll listener will not start a second page
        // load while this one runs; the body carries the stored user id, current page, page size,
        // search text, group id and driverType 1.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;
            mSwipeRefreshLayout.setRefreshing(true);
            isRequest = true;
            RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            // The user id is read from shared preferences and is 0 when none was stored.
            int elion_user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
            RequestBodyEntity.CarGroupInfo carGroupInfo = new RequestBodyEntity.CarGroupInfo();
            carGroupInfo.logisticsUid = elion_user_id;
            carGroupInfo.pageNo = pageNo;
            carGroupInfo.pageSize = pageSize;
            carGroupInfo.phoneOrCarNo = mParam;
            carGroupInfo.groupId = mGroupId;
            carGroupInfo.driverType = 1;


            Gson gson = new Gson();
            String s = gson.toJson(carGroupInfo);
            // Keeping the call in mGroupDefaultCall is what lets onCallApiSuccess and
            // onCallApiFailure recognise its reply.
            mGroupDefaultCall = retrofitService.quertCarsFromGroup(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s));
            mGroupDefaultCall.enqueue(this);
        } else {
            // Without a network nothing is sent, and a spinner started by a pull is stopped.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same request as getGroupRefreshData but without a group id and sent to getVehicleList; its
     * call is kept in mDefaultCall for reply matching. Without a network it only stops the spinner
     * and shows a toast, leaving isRequest unchanged.
     */
    public void getRefreshData(Context context) {

        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;
            mSwipeRefreshLayout.setRefreshing(true);
            isRequest = true;
            RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            int elion_user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
            RequestBodyEntity.CarGroupInfo carGroupInfo = new RequestBodyEntity.CarGroupInfo();
            carGroupInfo.logisticsUid = elion_user_id;
            carGroupInfo.pageNo = pageNo;
            carGroupInfo.pageSize = pageSize;
            carGroupInfo.phoneOrCarNo = mParam;
            carGroupInfo.driverType = 1;

            Gson gson = new Gson();
            String s = gson.toJson(carGroupInfo);
            mDefaultCall = retrofitService.getVehicleList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s));
            mDefaultCall.enqueue(this);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        //判断那个接口
        ResponseBody body = (ResponseBody) response.body();
        // A branch runs only when the reply's request equals the request of one stored call, so a
        // reply matching none of them is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Clearing isRequest and the spinner before parsing means both are reset even when the
            // body fails to read or parse.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String json = body.string();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "--onCallApiSuccess:" + json);
                CarListResult result = gson.fromJson(json, CarListResult.class);
                if (result == null) return;
                switch (result.getCode()) {
                    // -99 means the session ended elsewhere; the user is sent to the login screen
                    // and the page counter is left as it is.
                    case "-99":
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(UpdateTransportSelectCarListFragment.TAG, "别的地方登录！");
                        break;
                    case "200"://请求正常的响应获取数据
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mNoResultRelativeLayout.setVisibility(View.GONE);
                        // An empty page 1 hides the list and shows one empty view; an empty later
                        // page steps pageNo back and removes the scroll listener, so reaching the
                        // bottom stops asking for more. Example: rows 1-20 loaded, page 3 returns
                        // nothing, pageNo goes from 3 back to 2 and loading stops.
                        if (result.getData() == null || result.getData().getResult() == null ||
                                result.getData().getResult().size() <= 0) {
                            if (pageNo == 1) {
                                mRecyclerView.setVisibility(View.GONE);
                                if (hasText) {
                                    mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                pageNo--;
                                mRecyclerView.clearOnScrollListeners();
                            }
                        } else {
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notifyAdapter(result.getData().getResult());
                        }
                        break;
                    default:
                        toast(result.getMsg());
                        // Any other code shows the server message and undoes the page increment of
                        // a next-page load.
                        if (pageNo > 1) pageNo--;
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "----onCallApiFailure---" + e);
                if (pageNo > 1) pageNo--;
            }
        } else if (mGroupDefaultCall != null && mGroupDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String json = body.string();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "-mGroupDefaultCall-onCallApiSuccess:" + json);
                CarListResult result = gson.fromJson(json, CarListResult.class);
                if (result == null) return;
                switch (result.getCode()) {
                    case "-99":
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(UpdateTransportSelectCarListFragment.TAG, "别的地方登录！");
                        break;
                    case "200"://请求正常的响应获取数据
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mNoResultRelativeLayout.setVisibility(View.GONE);
                        if (result.getData() == null || result.getData().getResult() == null ||
                                result.getData().getResult().size() <= 0) {
                            if (pageNo == 1) {
                                if (hasText) {
                                    mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                }
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                pageNo--;
                                mRecyclerView.clearOnScrollListeners();
                            }
                        } else {
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notifyAdapter(result.getData().getResult());
                        }
                        break;
                    default:
                        toast(result.getMsg());
                        if (pageNo > 1) pageNo--;
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "--mGroupDefaultCall--onCallApiFailure---" + e);
                if (pageNo > 1) pageNo--;
            }

        } else if (mSendCarCall != null && mSendCarCall.request().equals(call.request())) {
            if (mSendCarDialog != null) mSendCarDialog.dismiss();
            try {
                String json = body.string();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "-mSendCarCall-onCallApiSuccess:" + json);
                CommonResult result = gson.fromJson(json, CommonResult.class);
                if (result == null) return;
                switch (result.getCode()) {
                    case "-99":
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(UpdateTransportSelectCarListFragment.TAG, "别的地方登录！");
                        break;
                    case "200"://请求正常的响应获取数据
                        // On success a FlushMainEvent with 3 is posted on the event bus before the
                        // activity is finished.
                        RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(3));
                        getActivity().finish();
                        break;
                    default:
                        toast(result.getMsg());
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "---mSendCarCall-onCallApiFailure---" + e);
            }

        } else if (mOilCardCall != null && mOilCardCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "-mOilCardCall-onCallApiSuccess:" + json);
                CommonOilCardResult result = gson.fromJson(json, CommonOilCardResult.class);
                if (result == null) return;
                switch (result.getCode()) {
                    case "-99":
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(UpdateTransportSelectCarListFragment.TAG, "别的地方登录！");
                        break;
                    case "200"://请求正常的响应获取数据

                        mLogisticType = result.getData().getLogisticType();

                        if (mLogisticType == 101) {
                            mSendCarDialog.getmServiceLL().setVisibility(View.GONE);
                        }
                        // Both arrays are replaced on each successful reply; getChildView later
                        // builds the popup from mOilCarPercents and reads mServiceRatePercents at
                        // the same position.
                        mOilCarPercents = result.getData().getGetOilCardPercent();
                        mServiceRatePercents = result.getData().getGetServiceRatePercent();
                        break;
                    default:
                        toast(result.getMsg());
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(UpdateTransportSelectCarListFragment.TAG, "---mOilCardCall-onCallApiFailure---" + e);
            }

        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {

        // Stops the spinner and clears isRequest for every kind of call, then steps pageNo back
        // only when the failed call was a list load past page 1.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && ((mDefaultCall != null && mDefaultCall.request().equals(call.request()))
                || (mGroupDefaultCall != null && mGroupDefaultCall.request().equals(call.request())))) {
            pageNo--;
        }
        ELog.e(UpdateTransportSelectCarListFragment.TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), "" + e);//测试
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1 with the current search text.
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // Resetting to page 1 makes notifyAdapter replace the list rather than append to it.
        pageNo = 1;
        if (mIntentFlag == 16) {
            getGroupRefreshData(getActivity());
        } else {
            getRefreshData(getActivity());
        }
    }

    private void notifyAdapter(List<CarListResult.DataBean.ResultBean> listData) {

        //判断是刷新还是加载
        if (pageNo == 1) {//刷新
            // Page 1 builds a fresh adapter over the new rows and re-attaches both listeners,
            // dropping any earlier rows.
            mListData = listData;
            mAdapter = new SelectCarListAdapter(getActivity(), listData, 1, isUpdate);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.setOnCheckListListener(this);
            mAdapter.notifyDataSetChanged();
        } else {//加载
            // Later pages append the same rows to mListData and, through addMap, to the adapter.
            mListData.addAll(listData);
            mAdapter.addMap(listData);
            mAdapter.notifyDataSetChanged();
        }

        // A full page means more rows may follow, so the load-more listener is reinstalled; a
        // short page removes it. Example with pageSize 10: 10 rows keeps it, 7 rows removes it.
        // Clearing first keeps a single listener attached.
        if (listData.size() > 0 && listData.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires once scrolling stops with the list unable to scroll further down, that
                    // is, at the bottom.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        if (isRequest) return;
                        // pageNo is advanced before the request because the request reads it.
                        pageNo++;
                        // 分组列表翻页时也要请求分组接口
                        if (mIntentFlag == 16) {
                            getGroupRefreshData(getActivity());
                        } else {
                            getRefreshData(getActivity());
                        }
                        // If no request went out (no network or no RangerContext), isRequest is
                        // still false, so the increment is undone here; otherwise the reply or
                        // failure handling rolls it back when needed.
                        if (!isRequest) pageNo--;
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

    private void showDownPop(View view) {
        // A new popup is built only when none is showing, so repeated taps do not stack popups;
        // passing this fragment as the view listener makes the popup call getChildView to fill its
        // list.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(getActivity())
                    .setView(R.layout.pay_popup_down)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    //设置动画
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.SelectCarsMainEvent event) {
    }

    @Override
    public void onButtonClick(View view, int postion) {
        // The row's id, driver and position are stored for every tapped view, before the view id
        // is checked.
        mDeleteId = mListData.get(postion).getId();
        mDriverId = mListData.get(postion).getDriverUserId();
        mDeletePosition = postion;
        switch (view.getId()) {
            case R.id.linear:
                // Only a click from the view with id linear opens the dialog, and only in update
                // mode.
                if (isUpdate) setSendCarDialog();
                break;
            default:
                break;
        }
    }

    private void setSendCarDialog() {
        // The option request goes out before the dialog opens, so the dialog can show before the
        // percentages arrive.
        getOilCardDate(getActivity());
        // Fields are reset only when the dialog is not already up: empty freight, the 请选择 prompt,
        // hidden oil and service rows and no chosen percentages.
        if (mSendCarDialog != null && !mSendCarDialog.isShowing()) {
            mSendCarDialog.getmParNumEditText().setText("");
            mSendCarDialog.getmPaySelectTV().setText("请选择");
            mSendCarDialog.getmYouSelectLL().setVisibility(View.GONE);
            mSendCarDialog.getmServiceLL().setVisibility(View.GONE);
            setListener(mSendCarDialog);
            mOilCarPercent = null;
            mServiceRatePercent = null;
            mSendCarDialog.show();
        }
    }

    /**
     * Limits the freight field to two decimals: after each edit, if more than two digits follow
     * the dot, the character three places after the dot is deleted. Example: typing 12.345 gives
     * dot index 2 and 3 decimals, so delete(5, 6) leaves 12.34.
     */
    private void setListener(SendCarDialog mSendCarDialog) {

        mSendCarDialog.getmParNumEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                // 判断字符串中是否包含小数点
                int posDot = temp.indexOf(".");
                // No dot (-1) or a dot as the first character (0) returns without trimming.
                if (posDot <= 0) return;

                // 若小数点后位数>2，则删除超出的位数
                if (temp.length() - posDot - 1 > 2) {
                    // Deleting inside afterTextChanged fires the watcher again; the second pass
                    // finds two decimals and stops.
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    @Override
    public void onCheckClick(View view, int position, boolean is) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment has no activity.
        if (getActivity() == null) return;
        switch (v.getId()) {
            case R.id.car_cancel:
                if (mSendCarDialog != null) mSendCarDialog.dismiss();
                break;
            case R.id.car_query:
                sendCarData(getActivity());
                break;
            case R.id.pay_select_ll:
                // The popup is anchored below the dialog's payment row.
                showDownPop(mSendCarDialog.getmPaySelectLL());
                break;
            case R.id.common_search_text:
                // The search button reloads the first page of the current list with the current
                // mParam.
                getData(getActivity());
                break;
            default:
        }
    }

    /**
     * 获取油卡及服务费比例
     */
    public void getOilCardDate(Context context) {

        // Sends only the order id mTranId; the reply is handled by the mOilCardCall branch of
        // onCallApiSuccess. It does not set isRequest, so it does not block page loads.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;
            RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            RequestBodyEntity.OilCard requestBody = new RequestBodyEntity.OilCard();
            requestBody.tranId = (mTranId);
            Gson gson = new Gson();
            String s = gson.toJson(requestBody);
            mOilCardCall = retrofitService.getOilCardPerList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s));
            mOilCardCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发车
     */
    public void sendCarData(Context context) {

        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;
            // An empty freight field stops here with a toast; an empty weight field passes this
            // check but fails parseDouble below.
            if (mSendCarDialog != null && TextUtils.isEmpty(mSendCarDialog.getmParNumEditText().getEditableText())) {
                toast("填入运输单价不能为空");
                return;
            }
            RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            int elion_user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
            int elion_corp_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
            RequestBodyEntity.ChangeSendCar changeSendCar = new RequestBodyEntity.ChangeSendCar();
            changeSendCar.id = mTranId;
            changeSendCar.changeid = mChangeId;
            changeSendCar.corpId = elion_corp_id;
            changeSendCar.userId = elion_user_id;
            RequestBodyEntity.ChangeSendCar.SendCarList transportDriver = new RequestBodyEntity.ChangeSendCar.SendCarList();
            try {
                // Both numbers must parse: parseDouble of an empty string or of text such as 1.2.3
                // throws NumberFormatException, which shows a toast and sends nothing.
                transportDriver.freight = Double.parseDouble(mSendCarDialog.getmParNumEditText().getEditableText().toString());
                transportDriver.loadweight = Double.parseDouble(mSendCarDialog.getmWeightEditText().getEditableText().toString());
            } catch (NumberFormatException e) {
                toast("请输入正确的数字");
                return;
            }
            // Oil and service values are the fractions picked in the popup, or null when none was
            // picked; a default Gson leaves null fields out of the JSON.
            transportDriver.oilMoney = mOilCarPercent;
            transportDriver.serviceRate = mServiceRatePercent;
            transportDriver.driverid = mDriverId;
            changeSendCar.transportDriver = transportDriver;
            Gson gson = new Gson();
            String s = gson.toJson(changeSendCar);
            // The reply goes to the mSendCarCall branch, which closes the dialog and on code 200
            // finishes the activity.
            mSendCarCall = retrofitService.changeSendCar(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s));
            mSendCarCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Builds the payment popup list from mOilCarPercents as it stands when the popup opens.
        ListView listView = view.findViewById(R.id.list_view);
        CommonPopupAdapter customAdapter = new CommonPopupAdapter(getActivity(), mOilCarPercents);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked fraction is stored and shown times 100 with a % sign, so 0.5 shows as
                // 50.0%.
                mOilCarPercent = mOilCarPercents[position];
                mSendCarDialog.getmPaySelectTV().setText(mOilCarPercents[position] * 100 + "%");
                // For type 102 the service rate at the same position is stored and shown as a
                // rounded percentage; other types leave the service rate as it was.
                if (mLogisticType == 102) {
                    //四舍五入
                    String subZeroAndDot = RangerUtils.round(Double.parseDouble(RangerUtils.subZeroAndDot(String.valueOf(mServiceRatePercents[position]))) * 100) + "%";
                    mSendCarDialog.getmServiceTV().setText(subZeroAndDot);
                    mServiceRatePercent = mServiceRatePercents[position];
                }
                // The popup closes after every pick.
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }

}
