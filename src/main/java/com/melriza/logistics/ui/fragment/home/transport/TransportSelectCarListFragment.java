/*
 * Shows a paged, searchable list of vehicles in which the user ticks rows, keeping the ticked rows
 * in mSelectListData and sharing them with other screens over the event bus. onViewCreated reads
 * the intent extras, wires the listeners and calls getRefreshData, which posts a JSON page request
 * with the fragment itself as the callback. onCallApiSuccess accepts only the response to the
 * latest call and either shows an empty-state panel or hands the rows to notifyAdapter.
 * notifyAdapter replaces the list on page 1 or appends to it, and adds a load-more scroll listener
 * only after a full page. pageNo is moved forward before each load-more request and moved back
 * when that page fails or comes back empty.
 */
package com.melriza.logistics.ui.fragment.home.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.EditTextHolder;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.home.CarListResult;
import com.melriza.logistics.ui.adapter.SelectCarListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class TransportSelectCarListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, SelectCarListAdapter.OnListClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TransportSelectCarListFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout, mNoSearchResultRelativeLayout;
    /**
     * Rebuilt each time page 1 arrives and kept for appending later pages.
     */
    SelectCarListAdapter mAdapter;
    private Integer mGroupId;
    private Integer mIntentFlag;
    private Call<ResponseBody> mDefaultCall;
    /**
     * One-based page counter sent with each request; see the rollbacks in the response handlers.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True while a list request is in flight; it keeps the scroll listener from starting a second
     * load-more request.
     */
    boolean isRequest = false;
    /**
     * Rows currently listed; the integer keys of mMaps are positions in this list.
     */
    public List<CarListResult.DataBean.ResultBean> mListData;
    EditText mSearchEditText;
    ImageView mSearchTextView;
    /**
     * Search text sent as phoneOrCarNo; null until the user types.
     */
    String mParam = null;
    /**
     * Chooses which empty panel page 1 shows: the no-search-result panel when text is present,
     * otherwise the plain no-result panel.
     */
    private boolean hasText = false;
    private Integer mTranId;
    /**
     * Ticked rows. A fresh list is created in onViewCreated, and it is replaced by a caller's
     * extra or by incoming events.
     */
    public List<CarListResult.DataBean.ResultBean> mSelectListData;
    private boolean isUpdate;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mMaps = new HashMap<>();
    private Integer mChangeId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_select_car_manager_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) view.findViewById(R.id.common_search_edit);
        ImageView mDeleteTextView = (ImageView) view.findViewById(R.id.common_delete_img);
        mSearchTextView = (ImageView) view.findViewById(R.id.common_search_text);
        Button mButton = (Button) view.findViewById(R.id.bt1);
        LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.linear_ll);
        new EditTextHolder(mSearchEditText, mDeleteTextView, null);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The views are bound before this check, so a missing activity only skips the intent
        // handling, the listeners and the first load.
        if (getActivity() == null) {
            return;
        }
        mSelectListData = new ArrayList<>();
        if (getActivity().getIntent() != null) {
            mGroupId = getActivity().getIntent().getIntExtra("group_id", 0);
            mIntentFlag = getActivity().getIntent().getIntExtra("intent_flag", 0);
            mChangeId = getActivity().getIntent().getIntExtra("update_id", 0);
            mTranId = getActivity().getIntent().getIntExtra("update_tran_id", 0);
            isUpdate = getActivity().getIntent().getBooleanExtra("is_update", false);
            // In update mode the linear_ll layout is hidden, and isUpdate is also passed to every
            // adapter built in notifyAdapter.
            if (isUpdate) {
                mLinearLayout.setVisibility(View.GONE);
            }
            // A caller's earlier selection; rows with matching ids are ticked when page 1 arrives.
            if (getActivity().getIntent().hasExtra("select_Date")) {
                mSelectListData = (List<CarListResult.DataBean.ResultBean>) getActivity().getIntent().getSerializableExtra("select_Date");
            }
        }
        mSearchTextView.setOnClickListener(this);
        mButton.setOnClickListener(this);
        setListener();
        getRefreshData(getActivity());
        // Registers only when the runtime class is exactly this one, not a subclass; onDestroy
        // makes the same test, so register and unregister stay paired.
        if (TAG.equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }


    /**
     * Takes the posted selection list as its own without redrawing; existing ticks change only
     * when page 1 is next loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.SelectCarsMainEvent event) {
        mSelectListData = event.selectListData;
    }

    /**
     * Events without flush are ignored. A flush event replaces the selection and reloads from page
     * 1, so notifyAdapter re-ticks the rows against the new list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.TranSelectMainEvent event) {
        if (event.flush) {
            mSelectListData = event.resultBeanList;
            getData(getActivity());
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
     * Only afterTextChanged does any work. Typing stores the text but starts no search; the search
     * button, a swipe refresh or a flush event sends it.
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
     * Builds a page request from the stored user id (0 if none is saved), pageNo, pageSize, the
     * search text and a fixed driverType of 1. The request is serialized with Gson and sent as a
     * UTF-8 JSON body. Replacing mDefaultCall makes any earlier in-flight response count as stale
     * in onCallApiSuccess.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            // Returns before the spinner or isRequest is touched, so the load-more rollback treats
            // this as no request made.
            if (RangerContext.getInstance() == null) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(true);
            isRequest = true;
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
            int mUseInfoId = preferences.getInt("elion_user_id", 0);
            RequestBodyEntity.CarGroupInfo carGroupInfo = new RequestBodyEntity.CarGroupInfo();
            carGroupInfo.logisticsUid = mUseInfoId;
            carGroupInfo.pageNo = pageNo;
            carGroupInfo.pageSize = pageSize;
            carGroupInfo.phoneOrCarNo = mParam;
            carGroupInfo.driverType = 1;
            String json = new Gson().toJson(carGroupInfo);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            mDefaultCall = service.getVehicleList(body);
            mDefaultCall.enqueue(this);
        } else {
            // Without a network no call is made, isRequest stays unchanged and the spinner stops.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        String body_s = null;
        ResponseBody body = (ResponseBody) response.body();
        // Only the response whose request equals the latest call is used. Responses to earlier
        // calls leave the spinner, isRequest and the views as they are.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                body_s = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + body_s);
                CarListResult carListResult = gson.fromJson(body_s, CarListResult.class);
                if (carListResult != null) {
                    String code = carListResult.getCode();
                    // A null code makes the String switch throw NullPointerException, which the
                    // catch below handles like a parse failure.
                    switch (code) {
                        case "200":
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (carListResult.getData() != null && carListResult.getData().getResult() != null
                                    && carListResult.getData().getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(carListResult.getData().getResult());
                            } else {
                                // An empty first page hides the list and shows one of two panels,
                                // chosen by hasText.
                                if (pageNo == 1) {
                                    mRecyclerView.setVisibility(View.GONE);
                                    if (hasText) {
                                        mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // An empty later page undoes the forward step (for example 3
                                    // back to 2) and removes the scroll listener, so no more pages
                                    // are requested until a reload.
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                        // Code -99 sends the user to the login screen, and the list views are left
                        // as they are.
                        case "-99":
                            //别的地方登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(carListResult.getMsg());
                            // Any other code shows the server message and takes back the page
                            // step, except on page 1.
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
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // Runs for any failed call. Only the page step-back checks for the latest call.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), "" + e);
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /**
     * Resets to page 1 and reloads with the current search text. The search button, the swipe
     * refresh and flush events all use it; the context argument is not used.
     */
    @Override
    public void getData(Context context) {
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 更新列表
     *
     * @param collectioDataBeans 数据源
     */
    private void notifyAdapter(List<CarListResult.DataBean.ResultBean> collectioDataBeans) {
        // Page 1 replaces mListData with the incoming list and ticks each row whose id matches an
        // id in the selection, comparing every row with every selected entry.
        if (pageNo == 1) {
            mListData = collectioDataBeans;
            if (mSelectListData != null && mSelectListData.size() > 0) {
                for (int i = 0; i < collectioDataBeans.size(); i++) {
                    for (int j = 0; j < mSelectListData.size(); j++) {
                        if (collectioDataBeans.get(i).getId() == mSelectListData.get(j).getId()) {
                            collectioDataBeans.get(i).setSelect(true);
                            ELog.e(TAG, "--name：" + collectioDataBeans.get(i).getDriverName());
                        }
                    }
                }
            }
            // A new adapter is built for each first page; 1 and isUpdate set its display mode.
            mAdapter = new SelectCarListAdapter(getActivity(), collectioDataBeans, 1, isUpdate);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages are appended both to mListData and to the adapter's tick map, so
            // positions in the map keep matching mListData.
            mListData.addAll(collectioDataBeans);
            mAdapter.addMap(collectioDataBeans);
            mAdapter.notifyDataSetChanged();
        }
        //底部上拉加载更多
        if (collectioDataBeans.size() > 0 && collectioDataBeans.size() % pageSize == 0) {
            // Clearing first keeps at most one load-more listener attached.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires when scrolling stops at the bottom with no request pending.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // If getRefreshData made no call (it was offline), isRequest is still
                        // false, so the step is undone; for example 3 goes back to 2.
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
            //撤销监听
            mRecyclerView.clearOnScrollListeners();
        }
    }



    @Override
    public void onButtonClick(View view, int position) {
        // Only clicks on a row's linear view change the selection.
        if (view.getId() == R.id.linear) {
            mAdapter.setSelectItem(position);
            if (mRecyclerView.getItemAnimator() != null) {
                // A zero change duration rebinds the toggled row without the change animation.
                mRecyclerView.getItemAnimator().setChangeDuration(0);
            }

            // The adapter's map is read after the toggle, so it already holds the new state.
            mMaps = (HashMap<Integer, Boolean>) mAdapter.getMap();

            // Syncs the selection with the map: ticked rows not yet present are added, and
            // unticked rows are removed. contains and remove compare through ResultBean's equals.
            for (Map.Entry<Integer, Boolean> entry : mMaps.entrySet()) {
                if (entry.getValue()) {
                    if (!mSelectListData.contains(mListData.get(entry.getKey()))) {
                        mSelectListData.add(mListData.get(entry.getKey()));
                    }
                } else {
                    mSelectListData.remove(mListData.get(entry.getKey()));
                }
            }
            // Publishes the updated selection to other subscribers right away, before the screen
            // is closed.
            RangerContext.getInstance().getEventBus().post(RangerEvent.TranSelectMainEvent.obtain(1, mSelectListData, false));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            // The search button runs the search with the text stored by the watcher, starting from
            // page 1.
            case R.id.common_search_text:
                getData(getActivity());
                break;
            // The confirm button posts the final selection and closes the screen.
            case R.id.bt1:
                RangerContext.getInstance().getEventBus().post(RangerEvent.SelectCarsMainEvent.obtain(1, mSelectListData));
                getActivity().finish();
                break;
        }
    }
}
