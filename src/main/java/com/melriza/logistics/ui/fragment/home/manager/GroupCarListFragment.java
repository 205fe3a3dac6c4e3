/*
 * Shows the cars in one group as a paged, searchable list, and lets the user remove a car from the
 * group or add it to a group picked from a dialog. onViewCreated wires the views and both dialogs,
 * then loads page 1. Each request method builds a Retrofit service, turns a request entity into a
 * JSON body with Gson, keeps the Call in its own field and enqueues it with the fragment as
 * callback. onCallApiSuccess and onCallApiFailure tell the four requests apart by comparing
 * call.request() with those fields. Row buttons store the chosen row in fields first, and the
 * dialogs' confirm buttons then send the remove or add request using them.
 */
package com.melriza.logistics.ui.fragment.home.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import com.ranger.widget.RangerQueryListViewDialog;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.home.CarListResult;
import com.melriza.logistics.model.home.ManageGroupResult;
import com.melriza.logistics.ui.adapter.CarListAdapter;
import com.melriza.logistics.ui.adapter.CommonGroupViewDialogAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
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
 * Acts as its own listener for pull-to-refresh, the row buttons, the search icon, the buttons of
 * both dialogs and item taps in the group list, so onClick and onItemClick have to tell their
 * sources apart by view id or parent.
 */
public class GroupCarListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CarListAdapter.OnListClickListener, View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Also used as a test: the fragment registers and unregisters with the event bus only when its
     * runtime class is this class and not a subclass.
     */
    private static final String TAG = "GroupCarListFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced by a new adapter each time a non-empty page 1 arrives, and null until the first one
     * does.
     */
    CarListAdapter mAdapter;

    private Integer mGroupId;

    /**
     * Holds the rows shown. Page 1 replaces it and later pages are appended to it, and
     * onButtonClick reads rows from it by adapter position.
     */
    public List<CarListResult.DataBean.ResultBean> mListData;

    /*默认加载的页码*/
    public int pageNo = 1;

    /**
     * Used both as the request's page size and in notifyAdapter's full-page test that decides
     * whether paging goes on.
     */
    public int pageSize = 10;

    /*判断是否正在进行网络请求*/
    boolean isRequest = false;

    /*无结果页面*/
    private RelativeLayout mNoResultRelativeLayout;

    /*无搜索结果页面*/
    private RelativeLayout mNoSearchResultRelativeLayout;

    EditText mSearchEditText;
    ImageView mSearchTextView;

    /**
     * The search text, updated on every edit but only sent with the next list request. It is null
     * until the first edit, and Gson leaves null fields out of the body, so no search filter is
     * sent.
     */
    String mParam = null;

    /**
     * Picks which empty view a page-1 result with no rows shows: the no-search-result view when
     * there is text, the no-result view otherwise.
     */
    private boolean hasText = false;

    /**
     * Each of these four fields keeps only the latest call of its kind, and the callbacks match a
     * finished call by comparing its request with these.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mDeleteCall;

    private Call<ResponseBody> mGroupCall;
    private Call<ResponseBody> mAddCarToGroupCall;

    /**
     * Set by onButtonClick from the tapped row. The remove request sends this id, and a successful
     * removal deletes the row at mDeletePosition from the adapter.
     */
    private Integer mDeleteId;
    private Integer mDeletePosition;

    /**
     * One-element array sent as groupIds in the add request; onItemClick overwrites its only slot,
     * so a single group is sent each time.
     */
    private int[] groupIds = new int[1];
    /**
     * Taken from the row's getDriverUserId, unlike mDeleteId, which comes from the row's getId.
     */
    private Integer mDriverId;

    private PromptViewDialog mPromptDialog;
    private RangerQueryListViewDialog mListDialog;

    private ListView mListViewDialog;
    CommonGroupViewDialogAdapter commonGroupViewDialogAdapter;

    /**
     * -1 means no group chosen yet; the list dialog's confirm button will not send the add request
     * while it is negative.
     */
    private int mGroupPosition = -1;

    /**
     * Kept after a group load so onItemClick can turn a tapped position into a group id.
     */
    List<ManageGroupResult.DataBean.ResultBean> mGroupList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fr_car_manager_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) view.findViewById(R.id.common_search_edit);
        ImageView mDeleteImageView = (ImageView) view.findViewById(R.id.common_delete_img);
        mSearchTextView = (ImageView) view.findViewById(R.id.common_search_text);

        new EditTextHolder(mSearchEditText, mDeleteImageView, null);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The layout manager is already set, but without an activity no listeners, dialogs or
        // first load are set up.
        if (getActivity() == null) {
            return;
        }

        if (getActivity().getIntent() != null) {
            // A missing extra gives 0. If there is no intent, mGroupId stays null and Gson leaves
            // groupId out of the body.
            mGroupId = getActivity().getIntent().getIntExtra("group_id", 0);
        }

        // Both dialogs are made once per view, and all of their buttons route to onClick, which
        // tells them apart by id.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        mSearchTextView.setOnClickListener(this);

        mListDialog = new RangerQueryListViewDialog(getActivity());
        mListViewDialog = mListDialog.getListView();
        mListDialog.getCancelTitle().setOnClickListener(this);

        mListDialog.getQueryTitle().setOnClickListener(this);
        mListDialog.setTitleShow(true);

        // Set up before the first load, so that load runs with mParam still null.
        setListener();
        getRefreshData(getActivity());

        // The isRegistered check stops a second registration when the view is recreated while the
        // fragment itself lives on until onDestroy.
        if (TAG.equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        // Only flag 2 reloads. It starts again from page 1, so the list is replaced rather than
        // appended to.
        if (event.flag == 2) {
            pageNo = 1;
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class check as at registration, so a subclass neither registers nor unregisters
        // here.
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }

    }

    private void setListener() {
        //记录搜索关键字
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored for the next request only; typing alone does not reload the list.
                mParam = mSearchEditText.getEditableText().toString();

                if (s.length() > 0) {
                    hasText = true;
                } else {
                    hasText = false;
                }
            }
        });
    }

    /**
     * get group list class info data
     *
     * @param context context
     */
    public void getGroupDataList(Context context) {
        // Loads the groups for the group picker: always page 1 with 100 rows and no search text. A
        // non-empty result opens the list dialog.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService request = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // The logged-in user id comes from shared preferences, with 0 when the key is
                // missing.
                int id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo groupInfo = new RequestBodyEntity.CarGroupInfo();
                groupInfo.logisticsUid = id;
                groupInfo.pageNo = 1;
                groupInfo.pageSize = 100;
                Gson gson = new Gson();
                String postParameters = gson.toJson(groupInfo);
                mGroupCall = request.getCarGroupList(RequestBody.create
                        (MediaType.parse("application/json; charset=utf-8"), postParameters));
                mGroupCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The spinner and isRequest are set before enqueueing and cleared only when the
                // list call succeeds or fails. The scroll listener reads isRequest right after
                // calling this method to learn whether a request really started.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService request = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo groupInfo = new RequestBodyEntity.CarGroupInfo();
                groupInfo.logisticsUid = id;
                groupInfo.pageNo = pageNo;
                groupInfo.pageSize = pageSize;
                groupInfo.phoneOrCarNo = mParam;
                groupInfo.groupId = mGroupId;
                groupInfo.driverType = 0;
                Gson gson = new Gson();
                String postParameters = gson.toJson(groupInfo);
                mDefaultCall = request.quertCarsFromGroup(RequestBody.create
                        (MediaType.parse("application/json; charset=utf-8"), postParameters));
                mDefaultCall.enqueue(this);
            }
        } else {
            // Offline, isRequest stays false, which tells the scroll listener to step pageNo back.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * delete data of resource
     */
    public void deleteData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService request = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RequestBodyEntity.RemoveDriver removeDriver = new RequestBodyEntity.RemoveDriver();
                // The row's id and the current group id together name the car to take out of the
                // group.
                removeDriver.driverId = mDeleteId;
                removeDriver.groupId = mGroupId;
                Gson gson = new Gson();
                String postParameters = gson.toJson(removeDriver);
                mDeleteCall = request.removeDriver(RequestBody.create
                        (MediaType.parse("application/json; charset=utf-8"), postParameters));
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void addCarToGroupData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService request = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.AddCarToGroupInfo groupInfo = new RequestBodyEntity.AddCarToGroupInfo();
                groupInfo.logisticsUid = id;
                // mDriverId and groupIds were filled earlier by onButtonClick and onItemClick.
                groupInfo.driverId = mDriverId;
                groupInfo.groupIds = groupIds;
                Gson gson = new Gson();
                String postParameters = gson.toJson(groupInfo);
                mAddCarToGroupCall = request.addCarToGroupVehicle(RequestBody.create
                        (MediaType.parse("application/json; charset=utf-8"), postParameters));
                mAddCarToGroupCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        // On a non-2xx response Retrofit gives a null body, so body.string() below throws
        // NullPointerException, which each branch's catch handles.
        ResponseBody body = (ResponseBody) response.body();
        // Only one branch runs per call; a call matching none of the four fields is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Cleared before parsing, so even a body that fails to parse stops the spinner and
            // unblocks paging.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            String json;
            try {
                json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                CarListResult result = gson.fromJson(json, CarListResult.class);
                if (result != null) {
                    // The code is a string; a null code makes the switch throw
                    // NullPointerException, handled by the catch below.
                    switch (result.getCode()) {
                        case "200"://成功
                            // Shown on every success, so an earlier empty-state view does not hide
                            // the list container.
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (result.getData() != null && result.getData().getResult() != null
                                    && result.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getData().getResult());
                            } else {
                                // An empty page 1 shows an empty view. An empty later page undoes
                                // the scroll listener's increment (page 3 empty gives pageNo 3 to
                                // 2) and removes the listener, so paging stops.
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
                            }
                            break;
                        case "-99"://别的地方登录
                            // Sends the user to the login screen instead of showing the server
                            // message.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(result.getMsg());
                            // Undoes the increment for the failed page, so the next scroll asks
                            // for the same page again. Page 1 is never lowered.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // Same rollback when reading or parsing fails.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            String json;
            try {
                json = body.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + json);
                CommonResult result = gson.fromJson(json, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200"://成功
                            // Uses the position stored when the row button was tapped, so no
                            // reload is needed after a removal.
                            mAdapter.removeData(mDeletePosition);
                            if (mPromptDialog != null) {
                                // The confirm dialog closes only on success; on an error code it
                                // stays open with a toast.
                                mPromptDialog.dismiss();
                            }
                            break;
                        case "-99"://别的地方登录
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
                ELog.e(TAG, "--mDeleteCall--onCallApiFailure---" + e);
            }
        } else if (mGroupCall != null && mGroupCall.request().equals(call.request())) {
            String json;
            try {
                json = body.string();
                ELog.e(TAG, "-mGroupCall-onCallApiSuccess:" + json);
                ManageGroupResult result = gson.fromJson(json, ManageGroupResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200"://成功
                            if (result.getData() != null && result.getData().getResult() != null
                                    && result.getData().getResult().size() > 0) {
                                // Kept for onItemClick, which maps a position to this list's ids.
                                mGroupList = result.getData().getResult();
                                notifyGroupListViewAdapter(mGroupList);
                            } else {
                                // With no groups the dialog is not opened, so no add can follow.
                                toast("当前没有分组信息");
                            }
                            break;
                        case "-99"://别的地方登录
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
        } else if (mAddCarToGroupCall != null && mAddCarToGroupCall.request().equals(call.request())) {
            // The picker closes as soon as the add call answers, before its result is read.
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            String json;
            try {
                json = body.string();
                ELog.e(TAG, "-mAddCarToGroupCall-onCallApiSuccess:" + json);
                CommonResult result = gson.fromJson(json, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200"://成功
                            // Success shows the server message as well; the car list is not
                            // reloaded.
                            toast(result.getMsg());
                            break;
                        case "-99"://别的地方登录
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
                ELog.e(TAG, "-mAddCarToGroupCall---onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable error) {
        // Shared by all four calls, but only a failed list call stops the refresh spinner,
        // clears isRequest and steps back from the page it asked for.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // A failed list call undoes the page step the same way a failed parse does.
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + error);
        // The error text goes to DebugToast; the other three calls get no other feedback on
        // failure.
        DebugToast.show(getActivity(), "" + error);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through getData, which restarts from page 1.
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // Resetting to page 1 makes notifyAdapter replace the list instead of appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<CarListResult.DataBean.ResultBean> list) {
        // Page 1 builds a new adapter on the new list. A later page (for example 10 new rows after
        // 20) is appended, giving 30 rows, and the existing adapter is told to redraw.
        if (pageNo == 1) {
            mListData = list;
            mAdapter = new CarListAdapter(getActivity(), mListData, 2);
            mRecyclerView.setAdapter(mAdapter);
            // Set on each new adapter so row taps reach onButtonClick.
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // A page whose size is a non-zero multiple of pageSize (for example 10 rows with pageSize
        // 10) may have more behind it, so a listener is added to load the next page at the bottom.
        // A shorter or empty page removes every scroll listener, which stops paging. Each full
        // page replaces the earlier listener, so only one is active.
        if (list.size() > 0 && list.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Waits until scrolling stops, so one fling to the bottom asks for at most one
                    // page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 判断是否滚动到底部
                        if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了,代表已经滑动到最底部
                            // Blocks a second page load while one is in flight.
                            if (!isRequest) {
                                // Steps to the next page before the request so getRefreshData
                                // sends it. If no request started (offline, or no RangerContext),
                                // isRequest is still false and the step is undone, e.g. pageNo 3
                                // goes back to 2.
                                pageNo++;
                                getRefreshData(getActivity());
                                if (!isRequest) {
                                    pageNo--;
                                }
                            }
                        }
                    }
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }

    }

    @Override
    public void onButtonClick(View view, int position) {
        // The row's ids and position are stored for both buttons before the switch, so the later
        // dialog actions act on this row.
        mDeleteId = mListData.get(position).getId();
        mDeletePosition = position;
        mDriverId = mListData.get(position).getDriverUserId();
        switch (view.getId()) {
            case R.id.remove_tv:
                // The texts are set each time because the same dialog object is reused for every
                // row.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认移除此车信息？");
                    mPromptDialog.show();
                }
                break;
            case R.id.edit_tv:
                // Editing first loads the groups; the picker appears only once they arrive.
                getGroupDataList(getActivity());
                break;
            default:
                break;
        }
    }

    /*多分组更新*/
    private void notifyGroupListViewAdapter(List<ManageGroupResult.DataBean.ResultBean> data) {
        // Each load gets a new adapter, and the last chosen position is marked again, so an
        // earlier pick stays selected when the dialog reopens.
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        commonGroupViewDialogAdapter = new CommonGroupViewDialogAdapter(getActivity(), data);
        mListViewDialog.setAdapter(commonGroupViewDialogAdapter);
        mListViewDialog.setOnItemClickListener(this);
        commonGroupViewDialogAdapter.setSelection(mGroupPosition);
        commonGroupViewDialogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A search starts again from page 1 with the text typed so far.
            case R.id.common_search_text:
                pageNo = 1;
                getRefreshData(getActivity());
                break;
            // Closes only the group picker; nothing is sent.
            case R.id.ranger_prompt_cancel:
                if (mListDialog != null) {
                    mListDialog.dismiss();
                }
                break;
            case R.id.ranger_prompt_query:
                // Needs a group picked in the list dialog first; the request then sends groupIds
                // and mDriverId.
                if (mGroupPosition < 0) {
                    toast("请选择分组信息");
                } else {
                    addCarToGroupData(getActivity());
                }
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                // The confirm dialog stays open until the remove call succeeds.
                deleteData(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps in the group list's ListView are handled here.
        if (parent.equals(mListViewDialog)) {
            mGroupPosition = position;
            // Overwrites the single slot, so only the last tapped group is sent; the adapter then
            // marks that row.
            groupIds[0] = mGroupList.get(position).getId();
            commonGroupViewDialogAdapter.setSelection(mGroupPosition);
            commonGroupViewDialogAdapter.notifyDataSetChanged();
        }
    }
}
