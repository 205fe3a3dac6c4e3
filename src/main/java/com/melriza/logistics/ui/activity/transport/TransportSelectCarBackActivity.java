/*
 * Shows a paged, searchable list of one group's cars, fetched as JSON pages from the server, and
 * lets the user tick cars into a selection that persists across pages, refreshes and searches.
 * onCreate reads the group id, the update flag and any earlier selection from the intent, then
 * loads page one. Each reply goes through onCallApiSuccess into notifyAdapter, which either
 * rebuilds the adapter on page one, pre-ticking earlier picks by id, or appends, and then installs
 * a scroll listener that requests the next page at the bottom. pageNo and isRequest are shared by
 * the request builder, both response handlers and the scroll listener, so only one request is in
 * flight and a failed page is rolled back. Leaving by back or by the toolbar posts the selection
 * as TranSelectMainEvent; confirming opens SendCarListActivity and posts it as
 * SelectCarsMainEvent.
 */
package com.melriza.logistics.ui.activity.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.adapter.SelectCarListAdapter;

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

/**
 * 功能：分组选择车辆
 */

public class TransportSelectCarBackActivity extends BaseApiActivity implements View.OnClickListener, SelectCarListAdapter.OnListClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The call for the latest list request. A reply whose request differs from it is ignored by
     * onCallApiSuccess and does not roll back pageNo in onCallApiFailure.
     */
    private Call<ResponseBody> mGroupDefaultCall;

    private RelativeLayout mNoResultRelativeLayout;
    private RelativeLayout mNoSearchResultRelativeLayout;
    EditText mSearchEditText;
    ImageView mSearchTextView;
    SelectCarListAdapter mAdapter;
    /**
     * All rows loaded so far across pages. Positions in the adapter's map are indexes into this
     * list.
     */
    public List<CarListResult.DataBean.ResultBean> mListData;
    /**
     * Cars ticked by the user. It is replaced by the intent's "select_Date" list when present, and
     * it is the list that both exit paths post.
     */
    public List<CarListResult.DataBean.ResultBean> mSelectListData;
    private static final String TAG = "TransportSelectCarBackActivity";
    /**
     * One-based page to request. The scroll listener raises it, getData resets it to 1, and a
     * later page that fails or comes back empty lowers it again.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True while a list request is pending. The scroll listener checks it, so a second next-page
     * request cannot start on top of the first.
     */
    boolean isRequest = false;

    /**
     * Sent as phoneOrCarNo. It stays null until the user first types, and after that it holds the
     * field's current text, which may be empty.
     */
    String mParam = null;
    /**
     * Whether the search field is non-empty. On an empty page one it decides between the
     * no-search-result view and the plain no-result view.
     */
    private boolean hasText = false;

    private Integer mGroupId;
    private Integer mChangeId;
    private Integer mTranId;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mMaps = new HashMap<>();
    private boolean isUpdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_car_manager_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView mShareTextView = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mShareTextView.setText("分组选择车辆");
        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyDownClick();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) findViewById(R.id.common_search_edit);
        final ImageView mDeleteImageView = (ImageView) findViewById(R.id.common_delete_img);
        mSearchTextView = (ImageView) findViewById(R.id.common_search_text);
        Button mConfirmButton = (Button) findViewById(R.id.bt1);
        final LinearLayout mLinear = (LinearLayout) findViewById(R.id.linear_ll);
        EditTextHolder holder = new EditTextHolder(mSearchEditText, mDeleteImageView,
                null);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mSelectListData = new ArrayList<>();
        if (getIntent() != null) {
            // Missing extras become 0 for the ids and false for the flag, so a group id of 0 is
            // still sent with every request.
            mGroupId = getIntent().getIntExtra("group_id", 0);
            mChangeId = getIntent().getIntExtra("update_id", 0);
            mTranId = getIntent().getIntExtra("update_tran_id", 0);
            isUpdate = getIntent().getBooleanExtra("is_update", false);
            // In update mode the bottom bar holding the confirm button is hidden, and the flag is
            // also handed to the adapter.
            if (isUpdate) {
                mLinear.setVisibility(View.GONE);
            }
            if (getIntent().hasExtra("select_Date")) {
                // This replaces the empty list created above. The cast is unchecked, so the extra
                // must hold a serializable list of ResultBean.
                mSelectListData = (List<CarListResult.DataBean.ResultBean>) getIntent().getSerializableExtra("select_Date");
            }
        }
        if (mSelectListData != null && mSelectListData.size() > 0) {
            for (int i = 0; i < mSelectListData.size(); i++) {
                ELog.e(TAG, "-before-onButtonClick--" + mSelectListData.get(i).getDriverName());
            }
        }
        mSearchTextView.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        setListener();
        getGroupRefreshData(this);
        // The bus is registered only when the running class's simple name equals TAG. onDestroy
        // applies the same test, so register and unregister always pair up.
        if (TAG.equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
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
                // The text is only stored here, so typing alone does not reload the list. The
                // search icon or pull-to-refresh sends it with page one.
                mParam = mSearchEditText.getEditableText().toString();
                hasText = s.length() > 0;
            }
        });
    }

    public void getGroupRefreshData(Context context) {
        // Without a network the spinner is stopped, a toast is shown, and isRequest stays false.
        if (RangerUtils.isNetworkAvailable(context)) {
            // With a null context instance nothing is sent, and isRequest stays false; the scroll
            // listener relies on that to roll pageNo back.
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                final int userID = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.CarGroupInfo info = new RequestBodyEntity.CarGroupInfo();
                info.logisticsUid = userID;
                info.pageNo = pageNo;
                info.pageSize = pageSize;
                info.phoneOrCarNo = mParam;
                info.groupId = mGroupId;
                // The filter fields come from the current paging state, the search text and the
                // group id; driverType is fixed at 1.
                info.driverType = 1;
                String jsonString = new Gson().toJson(info);
                mGroupDefaultCall = service.quertCarsFromGroup(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString));
                // The activity itself is the callback, so the reply arrives in onCallApiSuccess or
                // onCallApiFailure.
                mGroupDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson mGson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // Only a reply to the latest list call is handled. A stale reply leaves isRequest, the
        // spinner and pageNo untouched.
        if (mGroupDefaultCall != null && mGroupDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String responseResult = body.string();
                ELog.e(TAG, "-mGroupDefaultCall-onCallApiSuccess:" + responseResult);
                CarListResult carListResult = mGson.fromJson(responseResult, CarListResult.class);
                if (null != carListResult) {
                    // The code is compared as a string. A null code throws NullPointerException
                    // here, which the catch below handles like a bad body.
                    switch (carListResult.getCode()) {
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
                                // An empty page one shows one of two empty-state views, picked by
                                // whether search text is present.
                                if (pageNo == 1) {
                                    if (hasText) {
                                        mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // An empty later page means the list has ended. For example,
                                    // if page 3 is empty, pageNo goes back to 2 and the scroll
                                    // listener is removed, so paging stops until a refresh or
                                    // search resets it.
                                    pageNo--;
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }

                            break;
                        case "-99":
                            // Code "-99" sends the user to the login screen instead of updating
                            // the list.
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(carListResult.getMsg());
                            // Any other code shows the server message and undoes the page step, so
                            // the same page is asked for again.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // An unreadable or malformed body leaves the list as it was and, for a later page,
                // undoes the page step.
                e.printStackTrace();
                ELog.e(TAG, "--mGroupDefaultCall--onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // A failure clears the in-flight state whichever call failed, so paging can try again. A
        // failed later page of the list steps pageNo back, so that page is asked for again.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mGroupDefaultCall != null && mGroupDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    @Override
    public void onRefresh() {
        getData(this);
    }

    public void getData(Context context) {
        // Every refresh or search starts again from page one, which makes notifyAdapter rebuild
        // the list instead of appending to it.
        pageNo = 1;
        getGroupRefreshData(this);
    }

    private void notifyAdapter(final List<CarListResult.DataBean.ResultBean> mListData) {
        // Page one replaces the list and ticks each row whose id matches a previously selected
        // car. Picks from the intent or from before a refresh or search therefore show as ticked.
        if (pageNo == 1) {
            this.mListData = mListData;
            if (mSelectListData != null && mSelectListData.size() > 0) {
                for (int i = 0; i < mListData.size(); i++) {
                    for (int j = 0; j < mSelectListData.size(); j++) {
                        if (mListData.get(i).getId() == mSelectListData.get(j).getId()) {
                            mListData.get(i).setSelect(true);
                            ELog.e(TAG, "--name：" + mListData.get(i).getDriverName());
                        }
                    }
                }
            }
            // A fresh adapter is built for each page one, and this activity is attached as its
            // row-click listener.
            mAdapter = new SelectCarListAdapter(this, mListData, 1, isUpdate);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // A later page is appended to the field list and registered with the adapter's map
            // through addMap, so its positions continue after the existing rows.
            this.mListData.addAll(mListData);
            mAdapter.addMap(mListData);
            mAdapter.notifyDataSetChanged();
        }
        // Scroll paging is set up only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Here mListData is the parameter, meaning the page just received, not the field. With
            // pageSize 10, a full page of 10 keeps the listener so more can load; a page of 7 is
            // taken as the last and the listener is removed.
            if (mListData.size() > 0 && mListData.size() % pageSize == 0) {
                // The old listener is cleared first, so repeated pages do not stack listeners that
                // would each request a page.
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!recyclerView.canScrollVertically(1)) {
                                // When scrolling stops at the bottom and nothing is pending, the
                                // next page is requested. If the request did not start, for
                                // example when offline, isRequest is still false, so the page goes
                                // back, for example from 3 to 2.
                                if (!isRequest) {
                                    pageNo++;
                                    getGroupRefreshData(TransportSelectCarBackActivity.this);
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
    }

    @Override
    public void onButtonClick(View view, int position) {
        if (view.getId() == R.id.linear) {
            // The adapter toggles the tapped row. Its map then holds the ticked state for every
            // position.
            mAdapter.setSelectItem(position);
            if (mRecyclerView.getItemAnimator() != null) {
                // A zero change duration lets the toggled row redraw without a change animation.
                mRecyclerView.getItemAnimator().setChangeDuration(0);
            }
            mMaps = (HashMap<Integer, Boolean>) mAdapter.getMap();
            // Every tap rescans the whole map. Ticked rows are added unless contains already finds
            // them, and unticked rows are removed, so the selection mirrors the map for all loaded
            // rows.
            for (Map.Entry<Integer, Boolean> entry : mMaps.entrySet()) {
                if (entry.getValue()) { //判断是否为true
                    if (!mSelectListData.contains(mListData.get(entry.getKey()))) { //集合里不含存在，保存进集合
                        mSelectListData.add(mListData.get(entry.getKey()));
                    }
                } else {
                    mSelectListData.remove(mListData.get(entry.getKey())); //移除集合
                }
            }
            if (mSelectListData != null && mSelectListData.size() > 0) {
                for (int i = 0; i < mSelectListData.size(); i++) {
                    ELog.e(TAG, "-after-onButtonClick--" + mSelectListData.get(i).getDriverName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_search_text:
                // The search icon reloads from page one with the current search text.
                getData(this);
                break;
            case R.id.bt1:
                Intent intent = new Intent();
                // Confirm opens the send-car list, posts the selection with type 1 as
                // SelectCarsMainEvent, then closes this screen.
                intent.setClass(this, SendCarListActivity.class);
                startAnimActivity(intent);
                RangerContext.getInstance().getEventBus().post(RangerEvent.SelectCarsMainEvent.obtain
                        (1, mSelectListData));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 按键点击事件
     * 返回
     */
    private void setKeyDownClick() {
        // Leaving without confirming still posts the current selection, with type 1 and a true
        // flag, as TranSelectMainEvent before the activity finishes.
        RangerContext.getInstance().getEventBus().post(RangerEvent.TranSelectMainEvent.obtain
                (1, mSelectListData, true));
        finishAnimActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through setKeyDownClick and never reaches super.onKeyDown, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setKeyDownClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String object) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
