/*
 * Shows a paged, searchable list of the logged-in user's vehicles, with pull-to-refresh, deleting
 * a vehicle and adding a vehicle to a group. Four kinds of Retrofit call (vehicle list, delete,
 * group list, add-to-group) are enqueued with the fragment as callback, and each reply is handled
 * in onCallApiSuccess or onCallApiFailure by matching its request against the stored call of each
 * kind. The list request shares state with the scroll listener through pageNo and isRequest, and
 * the search box feeds it through mParam. A row tap in onButtonClick must come first: it records
 * the ids and position that the delete prompt's confirm button and the group picker's confirm
 * button later send. An EventBus event with flag 1 reloads the list from page 1.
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
 * Acts as the pull-to-refresh listener, the row-button listener for CarListAdapter, the click
 * listener for the search icon and both dialogs' buttons, and the item-click listener for the
 * group picker list.
 */
public class ManageCarListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CarListAdapter.OnListClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ManageCarListFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    CarListAdapter mAdapter;
    private RelativeLayout mNoResultRelativeLayout, mNoSearchResultRelativeLayout;
    /**
     * Backing list of the adapter: replaced by the reply on page 1 and appended to on later pages;
     * positions passed to onButtonClick index into it.
     */
    public List<CarListResult.DataBean.ResultBean> mListData;
    /**
     * One-based page number sent with each list request; it is raised before a next-page load and
     * lowered again when that page fails or comes back empty, so after a rollback it names the
     * last page shown. Example: pages 1 and 2 loaded, scrolling sets it to 3, an empty reply sets
     * it back to 2.
     */
    public int pageNo = 1;
    /**
     * Also decides whether another page may exist: a reply whose size is a non-zero multiple of
     * this value turns on bottom-of-list paging.
     */
    public int pageSize = 10;
    /**
     * Set when a list request is sent and cleared when its reply or any failure arrives; the
     * scroll listener reads it so no second page load starts while one is pending.
     */
    boolean isRequest = false;
    /**
     * Current search box text, sent as phoneOrCarNo; it stays null until the text first changes,
     * and editing alone sends nothing.
     */
    String mParam = null;
    /**
     * Taken from the tapped row in onButtonClick; mDeletePosition is the adapter position removed
     * after a successful delete.
     */
    private Integer mDeleteId, mGoodsId, mDeletePosition, mDriverId;
    /**
     * Latest call of each kind; replies are routed by comparing these calls' requests with the
     * incoming call's request.
     */
    private Call<ResponseBody> mDefaultCall, mAddCarToGroupCall, mDeleteCall, mGroupCall;
    EditText mSearchEditText;
    ImageView mSearchTextView;
    /**
     * Whether the search box is non-empty; it picks between the no-search-result and no-result
     * views when page 1 comes back empty.
     */
    private boolean hasText = false;
    private PromptViewDialog mPromptDialog;
    private RangerQueryListViewDialog mListDialog;
    List<ManageGroupResult.DataBean.ResultBean> mGroupList;
    CommonGroupViewDialogAdapter commonGroupViewDialogAdapter;
    private ListView mListViewDialog;
    /**
     * Single-element array holding the chosen group's id, sent as groupIds by addCarToGroupData.
     */
    private int[] groupIds = new int[1];
    /**
     * -1 means no group has been picked, and the picker's confirm button then refuses to send; it
     * is not reset after adding, so the previous choice is highlighted when the picker opens
     * again.
     */
    private int mGroupPosition = -1;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_car_manager_list, container, false);
        return view;
    }

    /**
     * Binds the views, builds both dialogs and wires their buttons, starts the first list load and
     * registers for EventBus events.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) view.findViewById(R.id.common_search_edit);
        ImageView imageView = (ImageView) view.findViewById(R.id.common_delete_img);
        mSearchTextView = (ImageView) view.findViewById(R.id.common_search_text);
        new EditTextHolder(mSearchEditText, imageView, null);
        /**
         * 下拉刷新监听
         */
        mSwipeRefreshLayout.setOnRefreshListener(this);
        /**
         * 创建 LinearLayoutManager 的实例
         * 封装了RecyclerView 的线性布局管理器
         * 可以控制Recyclerview 的 方向 水平/垂直
         *
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //布局管理器也需要设置为 VERTICAL 垂直
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The check comes after the layout manager is set, so a detached fragment keeps its views
        // but gets no dialogs, click listeners or first load.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getIntent() != null) {
            // Falls back to 0 when the intent carries no goods_id extra.
            mGoodsId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }
        //-----------------初始化数据操作-----------------
        mPromptDialog = new PromptViewDialog(getActivity());
        // Both prompt buttons route to onClick, where their ids choose between sending the delete
        // and dismissing.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        mSearchTextView.setOnClickListener(this);
        // Group picker dialog; its list view receives group rows in notifyGroupListViewAdapter
        // once the group request succeeds.
        mListDialog = new RangerQueryListViewDialog(getActivity());
        mListViewDialog = mListDialog.getListView();
        mListDialog.getCancelTitle().setOnClickListener(this);
        mListDialog.getQueryTitle().setOnClickListener(this);
        mListDialog.setTitleShow(true);
        //--------------------------------------------
        setListener();
        // First load: pageNo is 1 and mParam is still null, so no search filter is sent.
        getRefreshData(getActivity());
        // The simple-name comparison limits registration to exact instances of this class, so a
        // subclass is neither registered here nor unregistered in onDestroy; isRegistered keeps a
        // recreated view from registering twice.
        if (ManageCarListFragment.class.getSimpleName().equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Delivered on the main thread because the handler goes on to touch the refresh spinner and
     * list views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent event) {
        // Only flag 1 reloads, starting again from the first page so the list is replaced.
        if (event.flag == 1) {
            getData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration condition in onViewCreated.
        if (ManageCarListFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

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
                // Rebuilt from the editable after every change, so mParam holds the whole current
                // text, not just the inserted part.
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
     * 获取数据分组信息
     */
    public void getGroupDataList(final Context context) {
        // Requests page 1 of up to 100 groups for the user; the reply is handled in the mGroupCall
        // branch, which opens the group picker. Offline, only a toast is shown.
        if (RangerUtils.isNetworkAvailable(context)) {
            //通过 Retrofit 工厂类创建一个 Retrofit 的实例
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // User id stored in shared preferences, or 0 if none is stored.
                int mId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo carGroupInfo = new RequestBodyEntity.CarGroupInfo();
                carGroupInfo.logisticsUid = mId;
                carGroupInfo.pageNo = 1;
                carGroupInfo.pageSize = 100;
                Gson gson = new Gson();
                String gsonString = gson.toJson(carGroupInfo);
                mGroupCall = retrofitService.getCarGroupList(RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        gsonString));
                mGroupCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取车辆数据信息
     */
    public void getRefreshData(final Context context) {
        // Sends the list request for the current pageNo, pageSize and search text with driverType
        // 0; the spinner and isRequest are set before sending. If RangerContext has no instance
        // nothing is sent and isRequest keeps its value, which the scroll listener relies on to
        // undo its page increment.
        if (RangerUtils.isNetworkAvailable(context)) {
            //通过 Retrofit 工厂类创建一个 Retrofit 的实例
            if (RangerContext.getInstance() != null) {
                //加载的时候显示刷新控件
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int mId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo carGroupInfo = new RequestBodyEntity.CarGroupInfo();
                carGroupInfo.logisticsUid = mId;
                carGroupInfo.pageNo = pageNo;
                carGroupInfo.pageSize = pageSize;
                carGroupInfo.phoneOrCarNo = mParam;
                carGroupInfo.driverType = 0;
                Gson gson = new Gson();
                String gsonString = gson.toJson(carGroupInfo);
                mDefaultCall = retrofitService.getVehicleList(RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        gsonString));
                mDefaultCall.enqueue(this);
            }
        } else {
            // Offline: the spinner is stopped and isRequest stays false, so the scroll listener
            // rolls back the page it just advanced.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除车辆
     */
    public void deleteData(final Context context) {
        // Sends mDeleteId, the id recorded from the row last tapped in onButtonClick; the confirm
        // prompt stays open until a success reply closes it.
        if (RangerUtils.isNetworkAvailable(context)) {
            //通过 Retrofit 工厂类创建一个 Retrofit 的实例
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteCarGroupInfo carGroupInfo = new RequestBodyEntity.DeleteCarGroupInfo();
                carGroupInfo.id = mDeleteId;
                Gson gson = new Gson();
                String gsonString = gson.toJson(carGroupInfo);
                mDeleteCall = retrofitService.deleteVehicle(RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        gsonString));
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加车辆至分组
     */
    public void addCarToGroupData(final Context context) {
        // Sends the tapped row's driver user id together with the single chosen group id in
        // groupIds.
        if (RangerUtils.isNetworkAvailable(context)) {
            //通过 Retrofit 工厂类创建一个 Retrofit 的实例
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int mId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.AddCarToGroupInfo addCarToGroupInfo = new RequestBodyEntity.AddCarToGroupInfo();
                addCarToGroupInfo.logisticsUid = mId;
                addCarToGroupInfo.driverId = mDriverId;
                addCarToGroupInfo.groupIds = groupIds;
                Gson gson = new Gson();
                String gsonString = gson.toJson(addCarToGroupInfo);
                mAddCarToGroupCall = retrofitService.addCarToGroupVehicle(RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        gsonString));
                mAddCarToGroupCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes a reply by checking the list, delete, group and add-to-group calls in that order; the
     * first stored call whose request equals the incoming call's request decides the branch, and a
     * reply matching none is ignored.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody data = (ResponseBody) response.body();
        String result = null;
        String code = "";
        String msg = "";
        // isRequest and the spinner are cleared before the body is read, so paging can resume even
        // when parsing then fails.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            //数据完成后关闭刷新
            mSwipeRefreshLayout.setRefreshing(false);
            //加载数据成功
            try {
                result = data.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                CarListResult carListResult = gson.fromJson(result, CarListResult.class);
                if (carListResult != null) {
                    code = carListResult.getCode();
                    switch (code) {
                        // Success: a non-empty page goes to notifyAdapter; an empty page 1 shows
                        // an empty view, and an empty later page rolls back pageNo and stops
                        // paging.
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (carListResult.getData() != null && carListResult.getData().getResult() != null && carListResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(carListResult.getData().getResult());
                            } else {
                                // Example: a search with no matches on page 1 shows the
                                // no-search-result view; with an empty search box the no-result
                                // view is shown instead.
                                if (pageNo == 1) {
                                    if (hasText) {
                                        mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Example: 20 vehicles fill pages 1 and 2, page 3 comes back
                                    // empty, so pageNo returns to 2 and the scroll listener is
                                    // removed so no more pages are requested.
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // Code -99 sends the user to the login screen without touching the list.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code shows the server's message and undoes a next-page
                        // increment; page 1 stays at 1.
                        default:
                            msg = carListResult.getMsg();
                            toast(msg);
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
        } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            //加载数据成功
            try {
                result = data.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + result);
                CommonResult commonResult = gson.fromJson(result, CommonResult.class);
                if (commonResult != null) {
                    code = commonResult.getCode();
                    switch (code) {
                        case "200":
                            // Removes the row at the stored position; the prompt is dismissed only
                            // here, so after an error code it stays open for another try.
                            mAdapter.removeData(mDeletePosition);
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            msg = commonResult.getMsg();
                            toast(msg);
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mDeleteCall--onCallApiFailure---" + e);
            }
        } else if (mGroupCall != null && mGroupCall.request().equals(call.request())) {
            //加载数据成功
            try {
                result = data.string();
                ELog.e(TAG, "-mGroupCall-onCallApiSuccess:" + result);
                ManageGroupResult groupResult = gson.fromJson(result, ManageGroupResult.class);
                if (groupResult != null) {
                    code = groupResult.getCode();
                    switch (code) {
                        case "200":
                            if (groupResult.getData() != null && groupResult.getData().getResult() != null && groupResult.getData().getResult().size() > 0) {
                                // Kept so onItemClick can map a tapped picker position to a group
                                // id.
                                mGroupList = groupResult.getData().getResult();
                                notifyGroupListViewAdapter(mGroupList);
                            } else {
                                // With no groups a toast is shown and the picker is not opened.
                                toast("当前没有分组信息");
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            msg = groupResult.getMsg();
                            toast(msg);
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mAddCarToGroupCall != null && mAddCarToGroupCall.request().equals(call.request())) {
            // The picker is dismissed before the body is read, whatever the reply code turns out
            // to be.
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            //加载数据成功
            try {
                result = data.string();
                ELog.e(TAG, "-mAddCarToGroupCall-onCallApiSuccess:" + result);
                CommonResult commonResult = gson.fromJson(result, CommonResult.class);
                if (commonResult != null) {
                    code = commonResult.getCode();
                    switch (code) {
                        case "200":
                            toast("分组成功！");
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            msg = commonResult.getMsg();
                            toast(msg);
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
    public void onCallApiFailure(Call call, Throwable t) {
        // Runs for a failure of any call kind: the spinner and isRequest are cleared, but pageNo
        // is rolled back only when the failed call is the list request on a later page.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onRefresh() {
        // A pull gesture restarts from page 1 with the current search text.
        getData(getActivity());
    }

    @Override
    public void getData(final Context mContext) {
        // Resetting to page 1 makes notifyAdapter replace the list instead of appending; the
        // refresh gesture, the search icon and flag-1 events all load through here.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<CarListResult.DataBean.ResultBean> listData) {
        // Page 1 builds a new adapter over the returned list itself, so later pages appended to
        // mListData go straight into the adapter's data.
        if (pageNo == 1) {
            mListData = listData;
            mAdapter = new CarListAdapter(getActivity(), mListData, 1);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(listData);
            mAdapter.notifyDataSetChanged();
        }
        // 返回满页时滑到底部加载下一页
        if (listData.size() > 0 && listData.size() % pageSize == 0) {
            // Earlier listeners are removed first, so only one paging listener is active.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires when scrolling stops with the list unable to scroll further down and
                    // no list request pending.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isRequest) {
                        // Raised before the call so getRefreshData sends the next page number.
                        pageNo++;
                        getRefreshData(getActivity());
                        // isRequest is false here only when getRefreshData sent nothing (offline
                        // or no RangerContext), so the page is rolled back. Example: pageNo 2
                        // becomes 3, the device is offline, so it returns to 2 and the next scroll
                        // retries page 3.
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
    public void onButtonClick(View view, int position) {
        // The row's ids and position are recorded for both buttons before the switch, so the later
        // confirm actions act on this row.
        mDeleteId = mListData.get(position).getId();
        mDeletePosition = position;
        mDriverId = mListData.get(position).getDriverUserId();
        switch (view.getId()) {
            case R.id.delete_tv:
                // The shared prompt gets its texts set each time and is not reopened while already
                // showing.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认删除此车信息？");
                    mPromptDialog.show();
                }
                break;
            case R.id.edit_tv:
                // Only fetches groups here; the picker opens once the group reply arrives.
                getGroupDataList(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the picker if hidden, builds a new adapter over the fetched groups each time, and
     * restores the highlight from mGroupPosition.
     */
    private void notifyGroupListViewAdapter(List<ManageGroupResult.DataBean.ResultBean> mBeans) {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        commonGroupViewDialogAdapter = new CommonGroupViewDialogAdapter(getActivity(), mBeans);
        mListViewDialog.setAdapter(commonGroupViewDialogAdapter);
        mListViewDialog.setOnItemClickListener(this);
        commonGroupViewDialogAdapter.setSelection(mGroupPosition);
        commonGroupViewDialogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // One handler for the search icon, the delete prompt's buttons and the group picker's
        // buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.common_search_text:
                // Searching reloads from page 1 using whatever mParam holds now.
                getData(getActivity());
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                deleteData(getActivity());
                break;
            case R.id.ranger_prompt_cancel:
                if (mListDialog != null) {
                    mListDialog.dismiss();
                }
                break;
            case R.id.ranger_prompt_query:
                // Adding is refused until a group row has been tapped in the picker.
                if (mGroupPosition == -1) {
                    toast("请选择分组信息");
                } else {
                    addCarToGroupData(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reacts only to taps in the group picker list.
        if (parent.equals(mListViewDialog)) {
            mGroupPosition = position;
            // Position indexes mGroupList, the list the picker's adapter was built from in
            // notifyGroupListViewAdapter.
            groupIds[0] = mGroupList.get(position).getId();
            commonGroupViewDialogAdapter.setSelection(mGroupPosition);
            commonGroupViewDialogAdapter.notifyDataSetChanged();
        }
    }
}
