/*
 * Loads the signed-in user's vehicle groups from the server page by page into a pull-to-refresh
 * list, and lets the user rename or delete a group through two dialogs. The three request methods
 * share one callback pair, and onCallApiSuccess tells them apart by matching the finished call's
 * request against mDefaultCall, mDeleteCall or mEditCall. pageNo, isRequest and the scroll
 * listener together drive paging: a full page arms a bottom-of-list listener that asks for the
 * next page, and an empty, failed or rejected later page steps pageNo back. A row-button tap
 * stores that group's id and position first, and the dialog's confirm button later sends the
 * delete or rename for the stored row.
 */
package com.melriza.logistics.ui.fragment.home.transport.update;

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
import com.melriza.logistics.ui.adapter.UpdateSelectGroupListAdapter;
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
 * Acts as the pull-to-refresh listener, as the adapter's row-button listener and as the click
 * listener for both dialogs' buttons.
 */
public class UpdateTransportSelectGroupListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, UpdateSelectGroupListAdapter.OnListClickListener, View.OnClickListener {

    private static final String TAG = "UpdateTransportSelectGroupListFragment";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The shared layout supplies the recycler, the swipe layout and the no-result panel that
        // onViewCreated looks up.
        View contentView = inflater.inflate(R.layout.fr_common_recycler, container, false);
        return contentView;
    }

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;

    /**
     * Page to request next; 1 means the reply replaces the list, higher values append to it.
     */
    public int pageNo = 1;
    /**
     * Also serves as the full-page test: a reply holding a multiple of this many rows is taken to
     * mean more pages may follow.
     */
    public int pageSize = 10;

    public List<ManageGroupResult.DataBean.ResultBean> mListData;
    public List<CarListResult.DataBean.ResultBean> mSelectListData;
    UpdateSelectGroupListAdapter mAdapter;

    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mDeleteCall;
    private Call<ResponseBody> mEditCall;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);

        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);

        getRefreshData(getActivity());

        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);

        mAddDialog = new AddGroupViewDialog(getActivity());
        mAddDialog.getmCarQueryTextView().setOnClickListener(this);
        mAddDialog.getmCarCancelTextView().setOnClickListener(this);

        mCarEditText = mAddDialog.getmEditText();

        // Extras from the launching activity, 0 or false when absent; they are handed to the
        // adapter on each page-1 load.
        mChangeId = getActivity().getIntent().getIntExtra("update_id", 0);
        mTranId = getActivity().getIntent().getIntExtra("update_tran_id", 0);
        isUpdate = getActivity().getIntent().getBooleanExtra("is_update", false);
        // Registers only when the runtime class is exactly this one, so a subclass with a
        // different simple name stays unregistered; onDestroy uses the same test before
        // unregistering.
        if (TAG.equals(getClass().getSimpleName())) {
            // EventBus throws if a subscriber is registered twice, so the check guards against the
            // view being created again.
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//UI
    public void onEventMainThread(RangerEvent.FlushMainEvent event) {
        // Only flag 1 of this event reloads the list, starting again from page 1.
        if (event.flag == 1) {
            pageNo = 1;
            getRefreshData(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//UI
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        // Flag 2 of this event also reloads the list from page 1.
        if (event.flag == 2) {
            pageNo = 1;
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * True while a list request is in flight; the scroll listener will not start another page
     * while it is set.
     */
    boolean isRequest = false;

    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Spinner and flag are set before the call is sent and cleared again in the list
                // branch of onCallApiSuccess or in onCallApiFailure.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                // The user id comes from shared preferences, 0 if none is stored.
                int id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo carGroupInfo = new RequestBodyEntity.CarGroupInfo();
                carGroupInfo.logisticsUid = id;
                carGroupInfo.pageNo = pageNo;
                carGroupInfo.pageSize = pageSize;
                String json = new Gson().toJson(carGroupInfo);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                mDefaultCall = retrofitService.getCarGroupList(body);
                // The fragment itself is the callback, so the reply lands in onCallApiSuccess or
                // onCallApiFailure below.
                mDefaultCall.enqueue(this);
            }
        } else {
            // Without a network nothing is sent and the spinner is stopped.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteCarGroupInfo deleteCarGroupInfo = new RequestBodyEntity.DeleteCarGroupInfo();
                // The id was stored by onButtonClick when the row's delete button was tapped.
                deleteCarGroupInfo.id = mDeleteId;
                String json = new Gson().toJson(deleteCarGroupInfo);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                mDeleteCall = retrofitService.deleteCarGroupList(body);
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void editData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // An empty name stops here with a toast; no request is sent and the dialog stays
                // open.
                if (TextUtils.isEmpty(mCarEditText.getEditableText().toString())) {
                    toast("分组名称不能为空");
                    return;
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.DeleteCarGroupInfo deleteCarGroupInfo = new RequestBodyEntity.DeleteCarGroupInfo();
                // Renaming reuses the delete body type, carrying the stored row id plus the new
                // name.
                deleteCarGroupInfo.id = mDeleteId;
                deleteCarGroupInfo.name = mCarEditText.getEditableText().toString();
                String json = new Gson().toJson(deleteCarGroupInfo);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                mEditCall = retrofitService.editCarGroupList(body);
                mEditCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response rsp) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) rsp.body();
        // Each reply is routed by comparing its request with the stored call of each kind; a reply
        // that matches none of them is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Spinner and flag are cleared before parsing, so a parse error below still leaves
            // them off.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String json = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                ManageGroupResult manageGroupResult = gson.fromJson(json, ManageGroupResult.class);
                if (manageGroupResult != null) {
                    switch (manageGroupResult.getCode()) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A non-empty result is rendered; an empty one means no groups at all
                            // on page 1, or the end of the list on a later page.
                            if (manageGroupResult.getData() != null && manageGroupResult.getData().getResult() != null && manageGroupResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(manageGroupResult.getData().getResult());
                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Example: page 3 comes back empty, pageNo returns to 2 and
                                    // the scroll listeners are removed, so scrolling no longer
                                    // asks for more.
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        case "-99"://别的地方登录了
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code shows the server message; a later page is rolled back so
                        // the next scroll asks for the same page again.
                        default:
                            toast(manageGroupResult.getMsg());
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException throwable) {
                throwable.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + throwable);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + json);
                CommonResult deleteCarGroupResult = gson.fromJson(json, CommonResult.class);
                if (deleteCarGroupResult != null) {
                    switch (deleteCarGroupResult.getCode()) {
                        case "200":
                            // The row is removed and the confirm dialog closed only on success;
                            // for other codes the dialog stays open behind the toast.
                            mAdapter.removeData(mDeletePosition);
                            if (mPromptDialog != null)
                                mPromptDialog.dismiss();
                            break;
                        case "-99"://别的地方登录了
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(deleteCarGroupResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException throwable) {
                throwable.printStackTrace();
                ELog.e(TAG, "--mDeleteCall--onCallApiFailure---" + throwable);
            }
        } else if (mEditCall != null && mEditCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mEditCall-onCallApiSuccess:" + json);
                CommonResult deleteCarGroupResult = gson.fromJson(json, CommonResult.class);
                if (deleteCarGroupResult != null) {
                    switch (deleteCarGroupResult.getCode()) {
                        case "200":
                            // The row takes the text still in the edit box, which is the name that
                            // was sent.
                            mAdapter.updateData(mDeletePosition, mCarEditText.getEditableText().toString());
                            if (mAddDialog != null)
                                mAddDialog.dismiss();
                            break;
                        case "-99"://别的地方登录了
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(deleteCarGroupResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException throwable) {
                throwable.printStackTrace();
                ELog.e(TAG, "--mEditCall--onCallApiFailure---" + throwable);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable throwable) {
        // Any failed call stops the spinner and clears the flag, but only a failed list call rolls
        // back the page.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + throwable);
        DebugToast.show(getActivity(), throwable + "");
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        getData(getActivity());
    }

    @Override
    public void getData(Context context) {
        //下拉刷新，直接刷新当前页，不用在pageNo++;
        pageNo = 1;
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<ManageGroupResult.DataBean.ResultBean> data) {
        // Page 1 builds a new adapter from the fresh data and the intent values; later pages are
        // added to mListData and the adapter is told to redraw.
        if (pageNo == 1) {
            //下拉刷新
            mListData = data;
            mAdapter = new UpdateSelectGroupListAdapter(getActivity(), data, isUpdate, mTranId, mChangeId, mSelectListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // Example with pageSize 10: a reply of 10 rows may have a successor, so a load-more
        // listener is attached; a reply of 7 is the last page, so listeners are cleared.
        if (data.size() > 0 && data.size() % pageSize == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    //newState == RecyclerView.SCROLL_STATE_IDLE&&没有确定数据状态---加载
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // getRefreshData leaves isRequest false when it sent nothing, such as with
                        // no network, so the page increment is undone.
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

    private AddGroupViewDialog mAddDialog;

    /**
     * Id and adapter position of the row last acted on; the delete and rename requests and their
     * success branches all read these.
     */
    private Integer mDeleteId;
    private Integer mDeletePosition;//position

    private Integer mTranId;
    private Integer mChangeId;
    private boolean isUpdate;//是否是替换车辆

    private EditText mCarEditText;

    private PromptViewDialog mPromptDialog;

    @Override
    public void onButtonClick(View v, int position) {
        // Id and position are stored before either dialog opens, because the dialog buttons later
        // act only on these stored values.
        mDeleteId = mListData.get(position).getId();
        mDeletePosition = position;
        switch (v.getId()) {
            // text2 opens the rename dialog filled with the row's current name; text3 opens the
            // delete confirmation.
            case R.id.text2:
                if (mAddDialog != null && !mAddDialog.isShowing()) {
                    mAddDialog.getTitle().setText("编辑分组名称");

                    mAddDialog.getmEditText().setText(mListData.get(position).getName());
                    mAddDialog.show();
                }
                break;
            case R.id.text3:
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("您是否确认删除此分组信息？");
                    mPromptDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // car_query and car_cancel belong to the rename dialog, prompt_query and prompt_cancel
            // to the delete dialog.
            case R.id.car_query:
                editData(getActivity());
                break;
            case R.id.car_cancel:
                if (mAddDialog != null) {
                    // The box is emptied on cancel; the next rename tap fills it again with that
                    // row's name.
                    mAddDialog.getmEditText().setText("");
                    mAddDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                deleteData(getActivity());
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null)
                    mPromptDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
