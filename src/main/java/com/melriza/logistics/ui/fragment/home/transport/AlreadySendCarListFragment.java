/*
 * Shows the vehicles dispatched for one goods record, whose id comes from the host activity's
 * intent extra "goods_id", and lets the user delete one after confirming in a prompt dialog. The
 * list is loaded by a JSON POST when the view is created, on pull-to-refresh and on each
 * FlushMainEvent from the app event bus. The list request and the delete request both report to
 * onCallApiSuccess, which tells them apart by comparing the incoming call's request with the last
 * stored list or delete call. Each successful load replaces the adapter. A successful delete
 * removes the row at the position saved when the delete button was tapped.
 */
package com.melriza.logistics.ui.fragment.home.transport;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melriza.logistics.model.home.SendCarListResult;
import com.melriza.logistics.ui.adapter.AlreadySendCarListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 已派车辆列表
 */
public class AlreadySendCarListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AlreadySendCarListAdapter.OnListClickListener, View.OnClickListener {

    private static final String TAG = "AlreadySendCarListFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    AlreadySendCarListAdapter mAdapter;
    /**
     * Set true when the list request is sent, and back to false when its reply or any failure is
     * handled.
     */
    boolean isRequest = false;
    private PromptViewDialog mPromptDialog;
    private boolean ifDelete=false;
    /**
     * Last list call sent; onCallApiSuccess compares its request with the incoming one to route
     * the reply.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mDeleteCall;
    private RelativeLayout mNoResultRelativeLayout;
    public List<SendCarListResult.DataBean> mListData;
    /**
     * Server id of the row chosen for deletion, saved on the delete tap and sent when the user
     * confirms.
     */
    private Integer mDeleteId;
    /**
     * Adapter position of that row, removed from the adapter only after the server answers "200".
     */
    private Integer mDeletePosition;
    /**
     * Goods id from the intent extra, 0 when the extra is absent; sent as the list request's id
     * and handed to every new adapter.
     */
    int mId;
    private boolean isUpdate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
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
        // Without an activity or intent, setup stops here: mId stays 0, no dialog is built,
        // nothing is loaded and the bus is not registered, though the layout and refresh listener
        // are already set.
        if(getActivity()==null||getActivity().getIntent()==null){
            return;
        }
        mId=getActivity().getIntent().getIntExtra("goods_id",0);
        isUpdate=getActivity().getIntent().getBooleanExtra("is_update",false);
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        getRefreshData(getActivity());

        // Registers only when the running instance's simple class name is this class's; onDestroy
        // applies the same check so registration and unregistration stay paired.
        if (AlreadySendCarListFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }
    /**
     * Plain String events are received on the main thread and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {


    }

    /**
     * Any FlushMainEvent posted on the app bus reloads the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent event) {
        getRefreshData(getActivity());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AlreadySendCarListFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }
    /**
     * Loads the dispatched-vehicle list for mId. Without network it shows a toast and stops the
     * spinner.
     */
    public void getRefreshData(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {
                // The spinner is turned on before the call and is turned off again in
                // onCallApiSuccess or onCallApiFailure.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                // The list request body carries only the goods id and is serialized by Gson into a
                // UTF-8 JSON body.
                RequestBodyEntity.AddDeliverInfoWrapper requestBody = new RequestBodyEntity.AddDeliverInfoWrapper();
                requestBody.id=mId;
                Gson gson = new Gson();
                String body = gson.toJson(requestBody);
                // Stored before enqueue so the reply can be matched by request in
                // onCallApiSuccess.
                mDefaultCall=mService.querySendCarList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Sends the delete for mDeleteId, which onButtonClick must set first; corp and user ids come
     * from shared preferences, 0 when absent, and the plan id is nested under transportDriver.
     * Unlike the list load it leaves the refresh spinner alone, and without network it only shows
     * a toast while the confirm dialog stays open.
     */
    public void getDeleteData(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int corp_id=RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id",0);
                RequestBodyEntity.DeleteDriverPlan requestBody = new RequestBodyEntity.DeleteDriverPlan();
                requestBody.corpId=corp_id;
                requestBody.userId=userId;
                RequestBodyEntity.DeleteDriverPlan.DeleteDriver driver=new RequestBodyEntity.DeleteDriverPlan.DeleteDriver();
                driver.id=mDeleteId;
                requestBody.transportDriver=driver;

                Gson gson = new Gson();
                String body = gson.toJson(requestBody);
                mDeleteCall=mService.deleteSendCar(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody value = (ResponseBody) response.body();
        if(mDefaultCall!=null&&mDefaultCall.request().equals(call.request())){//获取已派车辆列表
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // A null body makes this throw NullPointerException, which the catch below logs
                // like a read or parse error.
                String result = value.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                SendCarListResult sendCarListResult = gson.fromJson(result, SendCarListResult.class);
                if (sendCarListResult != null) {
                    switch (sendCarListResult.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A 200 reply with null or empty data clears the rows on screen and
                            // shows the no-result view.
                            if(sendCarListResult.getData()!=null&&sendCarListResult.getData().size()>0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(sendCarListResult.getData());
                            } else {
                                // An empty list still gets a fresh adapter, so rows from an
                                // earlier load do not stay on screen behind the no-result view.
                                notifyAdapter(new ArrayList<SendCarListResult.DataBean>());
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(),false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(sendCarListResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if(mDeleteCall!=null&&mDeleteCall.request().equals(call.request())){//删除车辆
            try {
                String result = value.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + result);
                CommonResult commonResult = gson.fromJson(result, CommonResult.class);
                if (commonResult != null) {
                    switch (commonResult.getCode()) {
                        case "200":
                            // Uses the position saved on the delete tap; for example, confirming a
                            // delete on row 2 removes row 2 here, then closes the dialog.
                            mAdapter.removeData(mDeletePosition);
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            ifDelete=true;
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(),false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(commonResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mDeleteCall-onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Either call failing stops the spinner and clears isRequest; after a failed delete the
        // confirm dialog stays open so the user can retry or cancel.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t+"");
    }

    @Override
    public void onRefresh() {
        // getData ignores its argument and reloads with the fragment's own activity.
        getData(getActivity());
    }

    @Override
    public void getData(Context activity) {
        getRefreshData(getActivity());
    }

    /**
     * A new adapter is built on every load rather than updating the old one, so mAdapter and
     * mListData always refer to the latest list, and the row listener is attached to each new
     * adapter.
     */
    private void notifyAdapter(List<SendCarListResult.DataBean> data) {
        mListData=data;
        mAdapter = new AlreadySendCarListAdapter(getActivity(), data,mId);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnListClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onButtonClick(View v, int mPosition) {
        // Positions index mListData, the same list the current adapter shows.
        switch (v.getId()){
            case R.id.linear://点击item时关闭页面
                SendCarListResult.DataBean dataBean= mListData.get(mPosition);
                // Tapping the row body closes the host activity.
                getActivity().finish();
                break;
            case R.id.delete_tv://删除车辆前弹出确认框
                // Position and id are overwritten on every delete tap, but the dialog is shown
                // only when it is not already showing, so a second tap does not open it again.
                mDeletePosition=mPosition;
                mDeleteId=mListData.get(mPosition).getId();
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认删除此车信息？");
                    mPromptDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                getDeleteData(getActivity());
                break;
            default:
                break;
        }

    }
}
