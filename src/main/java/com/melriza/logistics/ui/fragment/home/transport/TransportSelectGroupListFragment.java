/*
 * Shows a paged, pull-to-refresh list of groups fetched from the server for the user id in shared
 * preferences, and lets each row be renamed or deleted through two dialogs. Loading starts in
 * onViewCreated, on pull-to-refresh and on some event-bus events: getData resets to page 1 and
 * getRefreshData posts the JSON request. The list, delete and rename requests all use this
 * fragment as their callback. onCallApiSuccess tells them apart by comparing the reply's request
 * with the stored calls. A row button stores the target id and position in fields that the dialog
 * confirm buttons and reply handlers read later, so a row click must come before a delete or
 * rename.
 */
package com.melriza.logistics.ui.fragment.home.transport;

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
import com.melriza.logistics.model.home.CarListResult;
import com.melriza.logistics.model.home.ManageGroupResult;
import com.melriza.logistics.ui.adapter.SelectGroupListAdapter;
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
 * Serves as the refresh listener, the adapter's row-button listener and the dialog button
 * listener, so all user input for this screen arrives at methods of this one fragment.
 */
public class TransportSelectGroupListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,SelectGroupListAdapter.OnListClickListener,View.OnClickListener{
    /**
     * TAG also gates event-bus registration: it is compared with the runtime simple class name, so
     * only an instance of exactly this class, not a subclass, registers.
     */
    private static final String TAG = "TransportSelectGroupListFragment";

    private RecyclerView mRecyclerView;
    SelectGroupListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One-based page sent with each list request. It is raised before loading the next page and
     * lowered again when that load fails, is rejected or comes back empty, so it names the last
     * page actually shown.
     */
    public int pageNo = 1;
    /**
     * Rows asked for per request. A reply whose size is a nonzero multiple of this count is taken
     * as a sign that more pages may follow.
     */
    public int pageSize = 10;
    private Call<ResponseBody> mDefaultCall;
    private RelativeLayout mNoResultRelativeLayout;
    private Call<ResponseBody> mDeleteCall;
    private Call<ResponseBody> mEditCall;
    /**
     * Set when a list request is enqueued and cleared when a list reply or any failure is handled.
     * While it is set, the scroll listener does not start another page.
     */
    boolean isRequest = false;
    private PromptViewDialog mPromptDialog;
    private AddGroupViewDialog mAddDialog;
    /**
     * Id and row position of the group whose button was last clicked. Both the delete and rename
     * requests send this id, and their reply handlers change the row at this position.
     */
    private Integer mDeleteId;
    private Integer mDeletePosition;
    /**
     * Rows shown on screen. On page 1 this is the list handed to the new adapter, and later pages
     * are appended to it.
     */
    public List<ManageGroupResult.DataBean.ResultBean> mListData;
    /**
     * Selection passed to each new adapter, taken from the intent extra "select_Date" when present
     * and replaced by TranSelectMainEvent.
     */
    public List<CarListResult.DataBean.ResultBean> mSelectListData;
    private EditText mCarEditText;
    /**
     * Together with mTranId and isUpdate, read from the intent and passed unchanged to every
     * adapter built on page 1.
     */
    private Integer mChangeId;
    private Integer mTranId;
    private boolean isUpdate;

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
        //添加刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //设置RecyclerView的展现形式
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        getRefreshData(getActivity());

        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);

        mAddDialog = new AddGroupViewDialog(getActivity());
        mAddDialog.getmCarQueryTextView().setOnClickListener(this);
        mAddDialog.getmCarCancelTextView().setOnClickListener(this);
        // editData reads the new name from this field, and the rename reply reads it again to
        // update the row.
        mCarEditText = mAddDialog.getmEditText();

        // A missing extra falls back to 0, and a missing "is_update" to false.
        mChangeId = getActivity().getIntent().getIntExtra("update_id",0);
        mTranId = getActivity().getIntent().getIntExtra("update_tran_id",0);
        isUpdate = getActivity().getIntent().getBooleanExtra("is_update",false);
        if (getActivity().getIntent().hasExtra("select_Date")){
            mSelectListData = (List<CarListResult.DataBean.ResultBean>) getActivity().getIntent().getSerializableExtra("select_Date");
        }

        // Registers only when the runtime class is exactly this one and it is not already
        // registered, so a recreated view does not register the same instance twice.
        if (TAG.equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent event) {
        // Only flag 1 reloads from page 1; any other flag is ignored.
        if (event.flag == 1) {
            getData(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.TranSelectMainEvent event) {
        ELog.e(TAG,"----SelectCarsMainEvent-----");
        // The selection is replaced before the reload, so the page-1 adapter is rebuilt with the
        // new selection.
        mSelectListData =event.resultBeanList;
        getData(getActivity());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        // Only flag 2 triggers a reload.
        if (event.flag ==2) {
            getData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name check as registration, so only instances that could have
        // registered unregister.
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * 获取车辆分组列表
     *
     * @param context
     */
    public void getRefreshData(Context context) {
        // When offline, the spinner stops and a toast is shown, and isRequest is left unchanged.
        // With no RangerContext instance, nothing happens at all.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                // Set synchronously before enqueueing, so a caller can check right after this
                // method returns whether a request really started.
                isRequest = true;
                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();
                // Defaults to 0 when no user id is stored. It is sent together with the current
                // pageNo and pageSize as a JSON body.
                int ealionUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo carInfo = new RequestBodyEntity.CarGroupInfo();
                carInfo.logisticsUid = ealionUserId;
                carInfo.pageNo = pageNo;
                carInfo.pageSize = pageSize;
                String json = new Gson().toJson(carInfo);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                // Kept so the reply can be recognised. A newer list request replaces it, so a
                // reply to an older one no longer matches.
                mDefaultCall = service.getCarGroupList(requestBody);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 删除车辆分组
     *
     * @param context
     */
    public void deleteData(Context context) {
        // Deletes the group whose id onButtonClick stored in mDeleteId. It is reached through the
        // confirm button of the prompt dialog.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();
                int ealionUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteCarGroupInfo carInfo = new RequestBodyEntity.DeleteCarGroupInfo();
                carInfo.id = mDeleteId;
                String json = new Gson().toJson(carInfo);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                mDeleteCall = service.deleteCarGroupList(requestBody);
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 修改车辆分组名称
     *
     * @param context
     */
    public void editData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // An empty name stops here with a toast. The dialog stays open and no request is
                // sent.
                if (TextUtils.isEmpty(mCarEditText.getEditableText().toString())){
                    toast("分组名称不能为空");
                    return;
                }
                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();
                int ealionUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                // The rename body reuses the delete body type, with the id from mDeleteId and the
                // typed name added.
                RequestBodyEntity.DeleteCarGroupInfo carInfo = new RequestBodyEntity.DeleteCarGroupInfo();
                carInfo.id = mDeleteId;
                carInfo.name = mCarEditText.getEditableText().toString();
                String json = new Gson().toJson(carInfo);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                mEditCall = service.editCarGroupList(requestBody);
                mEditCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody result = (ResponseBody) response.body();
        // The reply is matched to one of the three stored calls. A reply matching none is ignored.
        // The spinner and isRequest are cleared here only in the list branch.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String string = result.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                ManageGroupResult info = gson.fromJson(string, ManageGroupResult.class);
                if (info != null) {
                    String res = info.getCode();
                    // A switch on a null code throws NullPointerException. That exception is
                    // caught below, just like an unreadable body or malformed JSON.
                    switch (res) {
                        // "-99" sends the user to the login screen, and the page counter is not
                        // rolled back.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A non-empty page goes to notifyAdapter, which replaces the list on
                            // page 1 or appends to it on later pages.
                            if (info.getData() != null && info.getData().getResult() != null && info.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(info.getData().getResult());
                            }else {
                                // An empty result shows the no-result view only on page 1. An
                                // empty later page keeps the current list and stops paging.
                                if (pageNo == 1){
                                    //没有查询到数据
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        default:
                            // Any other code shows the server message and undoes the page
                            // increment. For example, a rejected page 3 leaves pageNo at 2, while
                            // page 1 stays at 1.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            toast(info.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // The same rollback applies when the body cannot be read or parsed.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            try {
                String string = result.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + string);
                CommonResult info = gson.fromJson(string, CommonResult.class);
                if (info != null) {
                    String res = info.getCode();
                    switch (res) {
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case "200":
                            // Removes the row recorded at click time. The prompt closes only on
                            // success, so on any other code it stays open for another try.
                            mAdapter.removeData(mDeletePosition);
                            if (mPromptDialog!= null){
                                mPromptDialog.dismiss();
                            }
                            break;
                        default:
                            toast(info.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mDeleteCall--onCallApiFailure---" + e);
            }
        }else if (mEditCall != null && mEditCall.request().equals(call.request())) {
            try {
                String string = result.string();
                ELog.e(TAG, "-mEditCall-onCallApiSuccess:" + string);
                CommonResult info = gson.fromJson(string, CommonResult.class);
                if (info != null) {
                    String res = info.getCode();
                    switch (res) {
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case "200":
                            // The name is read again from the edit field, so that field must still
                            // hold the new name when the reply arrives.
                            mAdapter.updateData(mDeletePosition,mCarEditText.getEditableText().toString());
                            if (mAddDialog!= null){
                                mAddDialog.dismiss();
                            }
                            break;
                        default:
                            toast(info.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mEditCall--onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // A failure of any of the three calls stops the spinner and clears isRequest. Only a
        // failed list call past page 1 rolls the page back.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), e + "");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1.
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        // The page is reset before fetching, so the reply goes through the page-1 branch of
        // notifyAdapter and the adapter is rebuilt.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<ManageGroupResult.DataBean.ResultBean> info) {
        // Page 1 builds a fresh adapter from the intent values and the current selection, dropping
        // rows from earlier pages.
        if (pageNo == 1) {
            mListData = info;
            mAdapter = new SelectGroupListAdapter(getActivity(),info,isUpdate,mTranId,mChangeId,mSelectListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages are appended to the list the adapter was built with, and then the
            // adapter is notified.
            mListData.addAll(info);
            mAdapter.notifyDataSetChanged();
        }

        //添加滑动事件
        if (info.size() > 0 && (info.size() % pageSize == 0)) {
            // Clearing before adding leaves at most one paging listener after each page.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    //这个方法在RecyclerView滑动状态改变时调用
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            !recyclerView.canScrollVertically(1) && !isRequest) {
                        //recyclerView不能再向上滑动，即代表已经滑动到最底部了
                        pageNo++;
                        // getRefreshData sets isRequest only when it really enqueues a request. If
                        // offline or without a RangerContext instance, isRequest stays false and
                        // the page goes back, for example from 3 to 2.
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

    @Override
    public void onButtonClick(View view, int position) {
        // Id and position are stored before any dialog opens, because the confirm handlers and the
        // reply handlers read them later.
        mDeleteId = mListData.get(position).getId();
        mDeletePosition = position;
        switch (view.getId()){
            case R.id.text2:
                // Opens the rename dialog only if it is not already showing, prefilled with the
                // row's current name.
                if (mAddDialog != null && !mAddDialog.isShowing()){
                    mAddDialog.getTitle().setText("编辑分组名称");
                    mAddDialog.getmEditText().setText(mListData.get(position).getName());
                    mAddDialog.show();
                }
                break;
            case R.id.text3:
                // The prompt dialog's texts are set on every open before it is shown.
                if (mPromptDialog != null && !mPromptDialog.isShowing()){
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
        switch (v.getId()){
            case R.id.prompt_query:
                // Confirming sends the delete request. The prompt closes only after a 200 reply.
                deleteData(getActivity());
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null){
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.car_cancel:
                if (mAddDialog != null){
                    // Cancel clears the typed name, then closes the rename dialog.
                    mAddDialog.getmEditText().setText("");
                    mAddDialog.dismiss();
                }
                break;
            case R.id.car_query:
                // Confirming sends the rename request; editData rejects an empty name.
                editData(getActivity());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.SelectCarsMainEvent event) {
    }
}
