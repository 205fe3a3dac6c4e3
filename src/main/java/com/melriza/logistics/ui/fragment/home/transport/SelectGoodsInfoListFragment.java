/*
 * Shows a paged, pull-to-refresh list of loading or unloading units and lets the user pick one or
 * delete one. The activity's intent_flag (4 or 5) sets the corpType sent with each list request,
 * the dialog text and the flag passed to the add screen. getRefreshData posts the current pageNo,
 * onCallApiSuccess parses the page, and notifyAdapter replaces or appends rows and decides whether
 * reaching the bottom may fetch pageNo + 1. Deletion goes through a confirm dialog, getDeleteData
 * and a row removal once the server reports success. A pick is posted on the app event bus and
 * closes the activity.
 */
package com.melriza.logistics.ui.fragment.home.transport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.melriza.logistics.model.home.SelectGoodsResult;
import com.melriza.logistics.ui.activity.transport.TransportPlanActivity;
import com.melriza.logistics.ui.adapter.SelectGoodsListAdapter;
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
 * One instance is the refresh listener, the adapter's row listener and the click listener for both
 * dialog buttons, and it is also passed to enqueue for both requests.
 */
public class SelectGoodsInfoListFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, SelectGoodsListAdapter.OnListClickListener, View.OnClickListener {
    private static final String TAG = "SelectGoodsInfoListFragment";
    /**
     * Read from intent_flag; only 4 and 5 change behaviour below, and any other value leaves
     * corpType unset and passes no flag to the add screen.
     */
    int showFlag;
    int mId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Latest list request; the response handlers compare each incoming request with it to tell
     * list answers from delete answers.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Rows behind the adapter; page 1 replaces this reference and later pages append to it, and
     * taps look rows up here by adapter position.
     */
    public List<SelectGoodsResult.DataBean.ResultBean> mListData;
    SelectGoodsListAdapter mAdapter;
    /**
     * 1-based page to request; the scroll listener raises it, and a later page that fails or comes
     * back empty steps it back.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True while a list request is outstanding, so the scroll listener cannot start a second one.
     */
    boolean isRequest = false;
    private RelativeLayout mNoResultRelativeLayout;
    private PromptViewDialog mPromptDialog;
    private Call<ResponseBody> mDeleteCall;
    /**
     * Set when a row's delete button is tapped and read after the user confirms and the server
     * answers.
     */
    private Integer mDeleteId;
    private Integer mDeletePosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called for this fragment's add item.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fr_common_recycler, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager1);
        // Setup and the first load run only with a host activity and intent; otherwise the dialog
        // stays null and no list request is made.
        if (getActivity() != null && getActivity().getIntent() != null) {
            showFlag = getActivity().getIntent().getIntExtra("intent_flag", 0);
            mId = getActivity().getIntent().getIntExtra("intent_flag_id", 0);
            // One dialog is reused for every delete, and both of its buttons route to onClick.
            mPromptDialog = new PromptViewDialog(getActivity());
            mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
            mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
            getRefreshData(getActivity());
            // Registers only when the runtime class is exactly this one, so a subclass with
            // another simple name gets no bus events; onDestroy applies the same test.
            if (TAG.equals(this.getClass().getSimpleName())) {
                // EventBus throws when a subscriber registers twice, and onViewCreated can run
                // again while the fragment instance lives.
                if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                    RangerContext.getInstance().getEventBus().register(this);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent mEvent) {
        // Any other flag value is ignored.
        switch (mEvent.flag) {
            case 1:
                // Flag 1 reloads from page 1, as a pull-to-refresh does.
                getData(getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(this.getClass().getSimpleName())) {
            // Same class-name test as the registration, so only a registered instance unregisters.
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any selected item opens the add screen; showFlag 4 passes
        // flag 7, 5 passes 8, and any other value passes none.
        Intent intent = new Intent();
        intent.setClass(getActivity(), TransportPlanActivity.class);
        if (showFlag == 4) {
            intent.putExtra("intent_flag", 7);
        } else if (showFlag == 5) {
            intent.putExtra("intent_flag", 8);
        }
        startAnimActivity(intent);
        return super.onOptionsItemSelected(item);
    }


    public void getRefreshData(Context mContext) {
        // With no network, a toast is shown and the spinner is stopped.
        if (RangerUtils.isNetworkAvailable(mContext)) {
            // The context singleton supplies the stored user id below.
            if (RangerContext.getInstance() != null) {
                // The spinner and isRequest are set before sending and cleared by whichever list
                // handler receives the result.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitAddCookieFactory retrofit = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = retrofit.getRetrofit()
                        .createRetrofitService();
                // Falls back to uid 0 when no user id is stored.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt
                        ("elion_user_id", 0);
                RequestBodyEntity.AddDeliverInfo addDeliverInfo = new RequestBodyEntity
                        .AddDeliverInfo();
                addDeliverInfo.uid = uid;
                addDeliverInfo.pageNo = pageNo;
                addDeliverInfo.pageSize = pageSize;
                // showFlag 4 asks for corpType 1 and 5 for corpType 3.
                if (showFlag == 4) {
                    addDeliverInfo.corpType = 1;
                } else if (showFlag == 5) {
                    addDeliverInfo.corpType = 3;
                }
                String json = new Gson().toJson(addDeliverInfo);
                // Replacing mDefaultCall makes this the call the handlers recognise as the list
                // request.
                mDefaultCall = retrofitService.addDriverInfo(RequestBody.create(MediaType.parse
                        ("application/json; charset=utf-8"), json));
                mDefaultCall.enqueue(this);
            }
        } else {
            // isRequest stays false here, which the scroll listener reads to undo its page
            // increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the delete for mDeleteId; there is no spinner or isRequest change, and the dialog
     * stays open until a success code closes it.
     */
    public void getDeleteData(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory retrofit = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = retrofit.getRetrofit()
                        .createRetrofitService();
                RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.AddDeliverInfoWrapper deleteAddDeliverInfo = new RequestBodyEntity
                        .AddDeliverInfoWrapper();
                deleteAddDeliverInfo.id = mDeleteId;
                String json = new Gson().toJson(deleteAddDeliverInfo);
                mDeleteCall = retrofitService.deleteReceiveAndDeliverInfo(RequestBody.create
                        (MediaType.parse("application/json; charset=utf-8"), json));
                mDeleteCall.enqueue(this);
            }
        } else {
            // With no network the dialog stays open, so confirming again retries.
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson mGsons = new Gson();
        ResponseBody mResponseBody = (ResponseBody) response.body();
        // A response matching neither the latest list call nor the latest delete call falls
        // through both branches and is dropped.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // Parse and read errors are logged and a later page's number is stepped back. The
            // spinner and isRequest were already reset above.
            try {
                // A null body throws NullPointerException here, and the catch below handles it
                // like a read or parse error.
                String jsonNews = mResponseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + jsonNews);
                SelectGoodsResult mSelectGoodsResult = mGsons.fromJson(jsonNews, SelectGoodsResult.class);
                if (mSelectGoodsResult != null) {
                    // Switching on a null code also throws NullPointerException and lands in the
                    // same catch.
                    switch (mSelectGoodsResult.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (mSelectGoodsResult.getData() != null && mSelectGoodsResult.getData().getResult() != null && mSelectGoodsResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // A non-empty page goes to notifyAdapter, which replaces on page 1
                                // and appends otherwise.
                                notifyAdapter(mSelectGoodsResult.getData().getResult());
                            } else {
                                // An empty result shows the no-result view only on page 1. An
                                // empty later page leaves the rows already shown and stops paging.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Example: page 3 was requested after a scroll and came back
                                    // empty, so pageNo returns to 2 and the listener is removed,
                                    // so no further scroll retries.
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        case "-99":
                            // Code -99, logged as a login from elsewhere, sends the user to the
                            // login screen and leaves pageNo unchanged.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code steps a later page back so the next scroll asks for
                            // it again, then shows the server's message.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            toast(mSelectGoodsResult.getMsg());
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
            try {
                String jsonNews = mResponseBody.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + jsonNews);
                CommonResult mCommonResult = mGsons.fromJson(jsonNews, CommonResult.class);
                if (mCommonResult != null) {
                    switch (mCommonResult.getCode()) {
                        case "200":
                            // The row position is mDeletePosition, stored together with the id
                            // when the delete button was tapped.
                            mAdapter.removeData(mDeletePosition);
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Other codes show the server's message and leave the dialog open and the
                        // row in place.
                        default:
                            toast(mCommonResult.getMsg());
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
        // Used for both calls; only a failed list call clears the spinner and isRequest and steps
        // a later page's number back.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        // The throwable is logged and shown through DebugToast for either call.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        getData(getActivity());
    }

    /**
     * Restarts from page 1; getRefreshData sets the spinner and sends the request.
     */
    @Override
    public void getData(Context mContext) {
        pageNo = 1;
        getRefreshData(getActivity());
    }


    /**
     * Only called with a non-empty page, because onCallApiSuccess handles an empty result itself.
     */
    private void notifyAdapter(final List<SelectGoodsResult.DataBean.ResultBean> data) {
        if (pageNo == 1) {
            mListData = data;
            // A fresh adapter is bound to the new list, and this fragment is registered again as
            // its row listener.
            mAdapter = new SelectGoodsListAdapter(getActivity(), showFlag, mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages append to mListData and refresh the whole adapter.
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

        // A full page suggests more data: with pageSize 10, a page of 10 rows installs the
        // listener, while 7 rows removes it and paging stops.
        if (data.size() > 0 && (data.size() % pageSize) == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires only when scrolling settles at the bottom, where
                    // canScrollVertically(1) is false, and no list call is outstanding.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // getRefreshData sets isRequest only when it actually sends, so the
                        // increment is undone otherwise. Example: pageNo 2 while offline becomes
                        // 3, nothing is sent, and it goes back to 2.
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
        switch (view.getId()) {
            case R.id.linear:
                // The adapter position indexes mListData directly, so the two must stay in step.
                SelectGoodsResult.DataBean.ResultBean resultBean = mListData.get(position);
                // The tapped row is the pick, so the form keeps it (ifDelete false), whichever
                // unit was picked before.
                RangerContext.getInstance().getEventBus().post(RangerEvent.SelectGoodsMainEvent.obtain(showFlag, resultBean, false));
                // The picker closes right after posting, so the pick is delivered only through the
                // bus event.
                getActivity().finish();
                break;
            case R.id.delete_tv:
                // Stored for the confirm button and for the delete success handler.
                mDeletePosition = position;
                mDeleteId = mListData.get(position).getId();
                // The body text is set only for showFlag 4 or 5; for any other value it keeps
                // whatever it held before.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    if (showFlag == 4) {
                        mPromptDialog.getPromptContextTextView().setText("您是否确认删除此装货单位信息？");
                    } else if (showFlag == 5) {
                        mPromptDialog.getPromptContextTextView().setText("您是否确认删除此卸货单位信息？");
                    }
                    mPromptDialog.show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only closes the dialog; the stored id and position stay until the next delete
            // tap.
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            // Confirm sends the delete, and the dialog stays open until the server reports
            // success.
            case R.id.prompt_query:
                getDeleteData(getActivity());
                break;
        }
    }
}
