/*
 * Shows the logged-in user's car groups as a paged list with pull-to-refresh, and lets the user
 * rename or delete a group through two dialogs. getRefreshData posts the user id, page number and
 * page size, and onCallApiSuccess works out which of the three pending calls answered by comparing
 * requests with mDefaultCall, mDeleteCall and mEditCall. List pages go through notifyAdapter,
 * which adds a load-more scroll listener only when the page came back full. pageNo and isRequest
 * are shared by the requests, the scroll listener and both callbacks: pageNo is stepped back
 * whenever a later page fails or returns nothing. A row button first records the group's id and
 * position, and the dialog's confirm button then sends the delete or rename using them.
 */
package com.melriza.logistics.ui.fragment.home.manager;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.home.ManageGroupResult;
import com.melriza.logistics.ui.adapter.GroupListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.AddGroupViewDialog;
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
 * 管理分组列表
 */
public class ManageGroupListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GroupListAdapter.OnListClickListener ,View.OnClickListener{
    private static final String TAG = "ManageGroupListFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /* 暂无查询结果 */
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * 1-based page number of the most recent list request; reset to 1 by getData and moved up or
     * down by the scroll listener and the callbacks.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    GroupListAdapter mAdapter;
    /**
     * Rows backing the adapter; replaced on page 1 and appended to on later pages, and indexed by
     * row position in onButtonClick.
     */
    public List<ManageGroupResult.DataBean.ResultBean> mListData;

    /**
     * The three calls are kept so that onCallApiSuccess can match a response to its request; each
     * new request of a kind overwrites the previous one.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mDeleteCall;
    private Call<ResponseBody> mEditCall;
    private PromptViewDialog mPromptDialog;
    private AddGroupViewDialog mAddDialog;
    /**
     * Set by onButtonClick from the tapped row and read by both deleteData and editData, so a row
     * button must be pressed before either dialog confirms.
     */
    private Integer mDeleteId, mDeletePosition;
    private EditText mCarEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fr_common_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        //刷新控件响应监听 直接传入本fragment
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The first page is requested as soon as the view exists, so the spinner shows right away.
        getRefreshData(getActivity());
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        mAddDialog = new AddGroupViewDialog(getActivity());
        mAddDialog.getmCarQueryTextView().setOnClickListener(this);
        mAddDialog.getmCarCancelTextView().setOnClickListener(this);
        // Kept so editData and the rename success branch read the typed name; the list row is
        // updated from this field when the server answers.
        mCarEditText = mAddDialog.getmEditText();
        //单独的fragment才注册、解绑。配合@Subscribe使用
        if ("ManageGroupListFragment".equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * 主线程刷新数据
     *
     * @param flushMainEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent flushMainEvent) {
        // Only flag 1 triggers a reload, starting again from page 1.
        if (flushMainEvent.flag == 1) {
            //根据上面的flag标识，更新相关数据
            getData(getActivity());
        }
    }

    /**
     * 接收货源首页筛选按钮button
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent ownerGoodsSiftMainEvent) {
        // Only flag 2 triggers a reload, starting again from page 1.
        if (ownerGoodsSiftMainEvent.flag == 2) {
            //根据上面的flag标识，更新相关数据
            getData(getActivity());
        }
    }

    /**
     * 布局销毁时，取消注册eventbus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //单独的fragment才注册、解绑
        if ("ManageGroupListFragment".equals(getClass().getSimpleName())) {
            // Uses the same class-name test as the registration, so only an instance that could
            // have registered unregisters.
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * 获取默认数据数据，刷新方式，一进来就要
     *
     * @param context 上下文对象
     */
    public void getRefreshData(Context context) {
        // Two checks gate the request: no network shows a toast and stops the spinner, and a null
        // RangerContext sends nothing at all.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                // Set before enqueue so that the scroll listener, which checks isRequest right
                // after calling this method, can tell whether a request was really sent.
                isRequest = true;
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Falls back to 0 when no user id has been stored.
                int userid = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo carGroupInfo=new RequestBodyEntity.CarGroupInfo();
                carGroupInfo.logisticsUid=userid;
                carGroupInfo.pageNo=pageNo;
                carGroupInfo.pageSize=pageSize;
                String dataInfo = new Gson().toJson(carGroupInfo);
                // The group query is sent as a JSON body built by Gson from the CarGroupInfo
                // fields.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataInfo);
                //调用获取默认数据接口
                mDefaultCall = mRetrofitService.getCarGroupList(body);
                mDefaultCall.enqueue(this);
            }
        } else {
            // With no network, nothing is sent, isRequest is left unchanged and the spinner stops.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除分组
     *
     * @param context 上下文对象
     */
    public void deleteData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteCarGroupInfo carGroupInfo=new RequestBodyEntity.DeleteCarGroupInfo();
                // Deletes the group whose id onButtonClick recorded; the matching row is only
                // removed once the server answers with code 200.
                carGroupInfo.id=mDeleteId;
                String dataInfo = new Gson().toJson(carGroupInfo);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataInfo);
                //调用删除分组接口
                mDeleteCall = mRetrofitService.deleteCarGroupList(body);
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 编辑分组名称
     *
     * @param context 上下文对象
     */
    public void editData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // An empty name is refused before any request; TextUtils.isEmpty only tests for
                // length zero, so a name of spaces still goes through.
                if (TextUtils.isEmpty(mCarEditText.getEditableText().toString())){
                    toast("分组名称不能为空");
                    return;
                }
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteCarGroupInfo carGroupInfo=new RequestBodyEntity.DeleteCarGroupInfo();
                // The rename reuses the DeleteCarGroupInfo body type, now carrying both the
                // recorded id and the new name.
                carGroupInfo.id=mDeleteId;
                carGroupInfo.name=mCarEditText.getEditableText().toString();
                String dataInfo = new Gson().toJson(carGroupInfo);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataInfo);
                //调用编辑分组接口
                mEditCall = mRetrofitService.editCarGroupList(body);
                mEditCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络请求回调方法
     *
     * @param call     某个call
     * @param response 某个call返回的响应数据
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

        Gson gson = new Gson();
        ResponseBody obj = (ResponseBody) response.body();
        // Calls are told apart by equality of their Request objects; a response that matches none
        // of the three stored calls is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Clearing isRequest here lets the scroll listener ask for the next page again.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            //成功的回调
            String responsString ;
            try {
                // The body can be read only once; a null body throws NullPointerException, which
                // the catch below handles.
                responsString = obj.string();
                ELog.e(TAG, "--onCallApiSuccess:" + responsString);
                ManageGroupResult result = gson.fromJson(responsString, ManageGroupResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A page with rows shows the list; a missing or empty result falls to
                            // the else branch below.
                            if (result.getData() != null && result.getData().getResult() != null && result.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getData().getResult());
                                break;
                            } else {
                                // An empty first page shows the "no results" view; an empty later
                                // page undoes the increment (for example pageNo 3 back to 2) and
                                // drops the load-more listener, so scrolling stops asking.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                                break;
                            }
                        case "-99":
                            // Server code "-99" sends the user to the login screen instead of
                            // showing the list.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;

                        default:
                            toast(result.getMsg());
                            // Any other code shows the server message and, for pages after the
                            // first, gives the page back so the next scroll retries it.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // Unreadable or malformed responses also step a later page back, like an error
                // code.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            try {
                String responsString = obj.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + responsString);
                CommonResult result = gson.fromJson(responsString, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            // The row is removed and the dialog closed only on success; on any
                            // other code the prompt stays open for another try.
                            mAdapter.removeData(mDeletePosition);
                            if (mPromptDialog!=null){
                                mPromptDialog.dismiss();
                            }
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
                ELog.e(TAG, "--mDeleteCall--onCallApiFailure---" + e);
            }


        } else if (mEditCall != null && mEditCall.request().equals(call.request())) {
            try {
                String responsString = obj.string();
                ELog.e(TAG, "-mEditCall-onCallApiSuccess:" + responsString);
                CommonResult result = gson.fromJson(responsString, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            // The adapter row takes the text that is in the edit field when the
                            // response arrives.
                            mAdapter.updateData(mDeletePosition,mCarEditText.getEditableText().toString());
                            if (mAddDialog!=null){
                                mAddDialog.dismiss();
                            }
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
                ELog.e(TAG, "--mEditCall--onCallApiFailure---" + e);
            }


        }
    }

    boolean isRequest = false;

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Only a failed list call rolls the page back; failures of a delete or rename leave pageNo
        // alone, though the spinner and isRequest are reset either way.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        // The failure is shown through DebugToast with the exception's text.
        DebugToast.show(getActivity(), "" + e);
    }

    /**
     * 下拉刷新 回调
     */
    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /**
     * 下拉刷新真正要做的事
     */
    @Override
    public void getData(Context context) {
        // Every reload, whether from the swipe gesture or an event, restarts at page 1, which
        // makes notifyAdapter replace the list rather than append.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 获取到网络数据之后，通告适配器
     *
     * @param listData List<ManageGroupResult.DataBean.ResultBean>
     */
    private void notifyAdapter(List<ManageGroupResult.DataBean.ResultBean> listData) {
        // Page 1 builds a new adapter over the new list and attaches the row click listener to it;
        // later pages append to the same mListData and only notify.
        if (pageNo == 1) {
            mListData = listData;
            mAdapter = new GroupListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(listData);
            mAdapter.notifyDataSetChanged();
        }
        // Checks only the page just received: 10 rows with pageSize 10 gives 10 % 10 == 0, so more
        // may exist and the listener is armed; 7 rows means the last page, so it is removed.
        if (listData.size() > 0 && listData.size() % pageSize == 0) {
            // Clearing first keeps at most one load-more listener on the view.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Loads the next page only once scrolling has stopped at the bottom and no
                    // list request is in flight.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // If getRefreshData sent nothing (no network or no RangerContext),
                        // isRequest is still false and the increment is undone, for example 3 back
                        // to 2.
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
    public void onButtonClick(View v, int Position) {
        // Id and position are stored before the button is identified, because each dialog's
        // confirm button later sends its request with them.
        mDeleteId=mListData.get(Position).getId();
        mDeletePosition=Position;
        switch (v.getId()) {
            case R.id.text2:
                if (mAddDialog != null && !mAddDialog.isShowing()) {
                    mAddDialog.getTitle().setText("编辑分组名称");
                    // The rename dialog opens pre-filled with the group's current name.
                    mAddDialog.getmEditText().setText(mListData.get(Position).getName());
                    mAddDialog.show();
                }
                break;
            case R.id.text3:
                // The isShowing checks stop a second tap from reopening a dialog that is already
                // visible.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认删除此分组信息？");
                    mPromptDialog.show();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming the prompt sends the delete; the dialog closes only when the server
            // reports success.
            case R.id.prompt_query:
                deleteData(getActivity());

                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.car_query:
                editData(getActivity());
                break;
            case R.id.car_cancel:
                if (mAddDialog != null) {
                    // Cancelling the rename clears the field before closing.
                    mAddDialog.getmEditText().setText("");
                    mAddDialog.dismiss();
                }
                break;

        }

    }
}
