/*
 * Lets a manager search for a driver by phone or car number, pick a result, optionally choose a
 * group, and save the driver as a vehicle. A search starts from the search button, a swipe
 * refresh, or a sift event with flag 2, and sends queryDriver. The add button on a result row
 * stores the driver id and fetches up to 100 groups. The group dialog's confirm or cancel button,
 * or an empty group list, then triggers saveVehicle. All three requests share onCallApiSuccess,
 * which tells them apart by the stored Call objects, and a successful save posts a refresh event
 * and closes the activity.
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
import android.text.TextUtils;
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
import com.melriza.logistics.model.home.ManageGroupResult;
import com.melriza.logistics.model.home.SearchCarResult;
import com.melriza.logistics.ui.adapter.CommonGroupViewDialogAdapter;
import com.melriza.logistics.ui.adapter.SearchCarListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;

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
 * Acts as its own listener for swipe refresh, result-row buttons, search and dialog title clicks,
 * and group list item clicks, so every user action funnels into the methods below and shares the
 * fields declared here.
 */
public class AddCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchCarListAdapter.OnListClickListener, View.OnClickListener, AdapterView.OnItemClickListener
{
    private static final String TAG = "AddCarFragment";
    /**
     * Page of results being shown. getData resets it to 1 and the scroll listener in notifyAdapter
     * raises it. Only page 1 replaces the adapter and shows the empty views.
     */
    public int pageNo = 1;
    /**
     * Used only to decide whether another page may exist: a batch whose size is a positive
     * multiple of 10 keeps the load-more listener, e.g. 10 or 20 items, while 7 removes it.
     */
    public int pageSize = 10;
    /**
     * True from sending a search until its response or a failure arrives; the scroll listener
     * skips loading another page while it is set.
     */
    boolean isRequest = false;
    List<ManageGroupResult.DataBean.ResultBean> mGroupList;
    String mParam = null;
    CommonGroupViewDialogAdapter commonGroupViewDialogAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mGroupCall;
    private Call<ResponseBody> mSaveCall;
    private RelativeLayout mNoResultRelativeLayout;
    private RelativeLayout mNoSearchResultRelativeLayout;
    /**
     * Driver chosen by the last add-button tap; sent as driverId in the save request.
     */
    private Integer mDriverId;
    private Integer mGroupId;
    /**
     * Mirrors whether the search box has text, and chooses between the no-search-result and
     * no-result views when page 1 comes back empty.
     */
    private boolean hasText = false;
    SearchCarListAdapter mAdapter;
    /**
     * Single-slot array, so at most one group id is sent; onItemClick fills it, and it is attached
     * to the save only after a confirm.
     */
    private int[] groupIds = new int[1];
    private List<SearchCarResult.DataBean> mListData = new ArrayList<>();
    private RangerQueryListViewDialog mListDialog;
    private ListView mListViewDialog;
    EditText mSearchEditText;
    ImageView mSearchTextView;
    /**
     * Dialog row last picked, or -1 until one is picked. It is kept across dialog showings, so the
     * highlight is restored and confirm can refuse when nothing is chosen.
     */
    private int mGroupPosition = -1;
    /**
     * Last dialog button pressed: 1 for cancel, 2 for confirm, 0 before either. saveData attaches
     * groupIds only when it is 2.
     */
    private int mClick;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fr_car_manager_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, so every handler below assumes onViewCreated has run.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) view.findViewById(R.id.common_search_edit);
        ImageView mDeleteImageView = view.findViewById(R.id.common_delete_img);
        mSearchTextView = view.findViewById(R.id.common_search_text);
        EditTextHolder editTextHolder = new EditTextHolder(mSearchEditText, mDeleteImageView, null);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Without an activity, the search button, dialog and text watcher are never set up, which
        // leaves the screen inert.
        if (getActivity() == null)
        {
            return;
        }
        if (getActivity().getIntent() != null)
        {
            // Reads group_id from the launching intent, 0 when absent.
            mGroupId = getActivity().getIntent().getIntExtra("group_id", 0);
        }

        mSearchTextView.setOnClickListener(this);

        // One dialog is created per view and reused; its cancel and confirm titles route to
        // onClick.
        mListDialog = new RangerQueryListViewDialog(getActivity());
        mListViewDialog = mListDialog.getListView();
        mListDialog.getCancelTitle().setOnClickListener(this);
        mListDialog.getQueryTitle().setOnClickListener(this);
        mListDialog.setTitleShow(true);

        setListener();

        // Registers with the event bus only when the runtime class is exactly AddCarFragment, not
        // a subclass. onDestroy applies the same test before unregistering, and the isRegistered
        // check avoids a second registration when the view is recreated.
        if (TAG.equals(getClass().getSimpleName()))
        {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
            {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event)
    {
        // Only flag 2 reruns the search, and other flags are ignored. The list is emptied first so
        // the new result does not land after old rows.
        if (event.flag == 2)
        {
            if (mListData != null && mListData.size() > 0)
            {
                mListData.clear();
            }
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName()))
        {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    private void setListener()
    {
        mSearchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Keeps mParam and hasText in step with the box after every edit, including edits
                // that empty it.
                mParam = mSearchEditText.getEditableText().toString();

                if (s.length() > 0)
                {
                    hasText = true;
                } else
                {
                    hasText = false;
                }
            }
        });
    }

    /**
     * Requests the user's groups as page 1 of up to 100, using the user id from shared preferences
     * (0 if unset). The response either opens the group dialog or, when the list is empty, saves
     * at once.
     */
    public void getGroupDataList(Context context)
    {
        if (RangerUtils.isNetworkAvailable(context))
        {
            if (RangerContext.getInstance() != null)
            {
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RequestBodyEntity.CarGroupInfo mCarGroupInfo = new RequestBodyEntity.CarGroupInfo();
                mCarGroupInfo.logisticsUid = elion_user_id;
                mCarGroupInfo.pageNo = 1;
                mCarGroupInfo.pageSize = 100;

                Gson gson = new Gson();
                String value = gson.toJson(mCarGroupInfo);


                mGroupCall = mRetrofitService.getCarGroupList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value));
                mGroupCall.enqueue(this);
            }
        }
        else
        {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the saveVehicle body from the stored user id and mDriverId. It leaves out groupIds
     * unless confirm was the last dialog action, so cancel saves the driver with no group.
     */
    public void saveData(Context context)
    {
        if (RangerUtils.isNetworkAvailable(context))
        {
            if (RangerContext.getInstance() != null)
            {
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RequestBodyEntity.SaveVehicle mSaveVehicle = new RequestBodyEntity.SaveVehicle();
                mSaveVehicle.logisticsUserId = elion_user_id;
                mSaveVehicle.driverId = mDriverId;
                if (mClick == 2)
                {
                    mSaveVehicle.groupIds = groupIds;
                }

                Gson gson = new Gson();
                String value = gson.toJson(mSaveVehicle);

                mSaveCall = mRetrofitService.saveVehicle(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value));
                mSaveCall.enqueue(this);
            }
        } else
        {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the driver search for the current box text. An empty box shows a toast and stops the
     * spinner without sending a request, and no network does the same. A missing RangerContext
     * sends nothing and leaves the spinner as it was.
     */
    public void getRefreshData(Context context)
    {
        if (RangerUtils.isNetworkAvailable(context))
        {
            if (RangerContext.getInstance() != null)
            {
                if (TextUtils.isEmpty(mSearchEditText.getEditableText().toString()))
                {
                    toast("不能输入为空");
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Spinner and isRequest are both set before the call, so the scroll listener
                // cannot start an overlapping page load.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;

                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_user_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

                RequestBodyEntity.QueryDriver mQueryDriver = new RequestBodyEntity.QueryDriver();
                // The query reads the box directly, not mParam.
                mQueryDriver.phoneOrCarNo = mSearchEditText.getEditableText().toString();
                mQueryDriver.userId = elion_user_id;

                Gson gson = new Gson();
                String value = gson.toJson(mQueryDriver);

                mDefaultCall = mRetrofitService.queryDriver(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value));
                mDefaultCall.enqueue(this);
            }
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches the response to the search, group or save call by comparing requests, checked in
     * that order; a response matching none is ignored.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response)
    {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()))
        {
            // Spinner and isRequest are reset before parsing, so a parse error still re-enables
            // refresh and paging.
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            try
            {
                // The body can be read only once, so it is read into a string for both logging and
                // parsing. A null body throws NullPointerException here, which the catch below
                // logs.
                String string = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                SearchCarResult mCarManagerResult = gson.fromJson(string, SearchCarResult.class);
                if (mCarManagerResult != null)
                {
                    String code = mCarManagerResult.getCode();
                    // A null code makes this switch throw NullPointerException, which is also
                    // caught and logged below.
                    switch (code)
                    {
                        case "200":
                            {
                                //成功
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                if (mCarManagerResult.getData() != null && mCarManagerResult.getData() != null)
                                {
                                    mNoResultRelativeLayout.setVisibility(View.GONE);
                                    mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // The search returns one driver object, appended as a single
                                    // row; e.g. an emptied list becomes one row.
                                    mListData.add(mCarManagerResult.getData());
                                    notifyAdapter(mListData);
                                } else
                                {
                                    // Empty views are shown only for page 1; an empty later page
                                    // leaves the existing rows visible.
                                    if (pageNo == 1)
                                    {
                                        if (hasText)
                                        {
                                            mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                        } else
                                        {
                                            mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                        }
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            }
                        case "-99":
                            {
                                // Code -99 hands off to startToLoginActivity instead of showing
                                // data.
                                RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                                ELog.e(TAG, "别的地方登录！");
                                break;
                            }
                        default:
                            {
                                // Any other code shows the server's message as a toast.
                                toast(mCarManagerResult.getMsg());
                                break;
                            }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e)
            {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }else if (mGroupCall != null && mGroupCall.request().equals(call.request()))
        {
            try
            {
                String string = body.string();
                ELog.e(TAG, "-mGroupCall-onCallApiSuccess:" + string);
                ManageGroupResult mGroupResult = gson.fromJson(string, ManageGroupResult.class);
                if (mGroupResult != null)
                {
                    String code = mGroupResult.getCode();
                    switch (code)
                    {
                        case "200":
                            {
                                //成功
                                if (mGroupResult.getData() != null && mGroupResult.getData().getResult() != null && mGroupResult.getData().getResult().size() > 0)
                                {
                                    // The group list is kept so onItemClick can map a dialog
                                    // position back to a group id.
                                    mGroupList = mGroupResult.getData().getResult();
                                    notifyGroupListViewAdapter(mGroupList);
                                } else
                                {
                                    // No groups exist to choose from, so the driver is saved right
                                    // away and the dialog never opens.
                                    saveData(getActivity());
                                }
                                break;
                            }
                        case "-99":
                            {
                                RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                                ELog.e(TAG, "别的地方登录！");
                                break;
                            }
                        default:
                            {
                                toast(mGroupResult.getMsg());
                                break;
                            }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e)
            {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }else if (mSaveCall != null && mSaveCall.request().equals(call.request()))
        {
            // The dialog closes before parsing, whatever the outcome of the save.
            if (mListDialog != null)
            {
                mListDialog.dismiss();
            }
            try
            {
                String string = body.string();
                ELog.e(TAG, "-mSaveCall-onCallApiSuccess:" + string);
                CommonResult mCommonResult = gson.fromJson(string, CommonResult.class);
                if (mCommonResult != null)
                {
                    String code = mCommonResult.getCode();
                    switch (code)
                    {
                        case "200":
                            {
                                //成功
                                RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(1));
                                // The flush event is posted before the activity finishes so that
                                // subscribers can reload; getActivity must still be non-null here.
                                getActivity().finish();
                                break;
                            }
                        case "-99":
                            {
                                RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                                ELog.e(TAG, "别的地方登录！");
                                break;
                            }
                        default:
                            {
                                toast(mCommonResult.getMsg());
                                break;
                            }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e)
            {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t)
    {
        // Any failed call, not only the search, stops the spinner and clears isRequest, so paging
        // can resume after a failed group or save request.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onRefresh()
    {
        getData(getActivity());
    }

    @Override
    public void getData(Context context)
    {
        // Restarts from page 1 with an empty list, so a pull-to-refresh replaces the rows rather
        // than extending them.
        pageNo = 1;
        if (mListData != null && mListData.size() > 0)
        {
            mListData.clear();
        }
        getRefreshData(getActivity());
    }

    private void notifyAdapter(List<SearchCarResult.DataBean> list)
    {
        // Page 1 installs a fresh adapter on the given list and reconnects row button clicks to
        // this fragment; later pages append to the list and notify the existing adapter.
        if (pageNo == 1)
        {
            mListData = list;
            mAdapter = new SearchCarListAdapter(getActivity(), mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else
        {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // With pageSize 10, a batch of 10 or 20 rows adds the load-more listener. A batch of 0, 1
        // or 7 rows clears all scroll listeners, which ends paging.
        if (list.size() > 0 && list.size() % pageSize == 0)
        {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                {
                    // load the next page once scrolling stops at the bottom
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && !recyclerView.canScrollVertically(1))
                    {
                        // Loading waits until no search is in flight. pageNo rises by one before
                        // the request, so the response is handled as a later page and appended.
                        if (!isRequest)
                        {
                            pageNo++;
                            getRefreshData(getActivity());
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } else
        {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onButtonClick(View view, int position)
    {
        // The driver id is stored before checking which view was tapped, so any button in a row
        // selects that row's driver.
        mDriverId = mListData.get(position).getDriverUserId();
        switch (view.getId())
        {
            case R.id.add_tv:
                getGroupDataList(getActivity());
                break;
            default:
                break;
        }
    }

    private void notifyGroupListViewAdapter(List<ManageGroupResult.DataBean.ResultBean> list)
    {
        // Shows the dialog if it is hidden, then installs a new adapter each time the group list
        // arrives. setSelection restores the last picked row, or no row for -1.
        if (mListDialog != null &&
                !mListDialog.isShowing())
        {
            mListDialog.show();
        }
        commonGroupViewDialogAdapter = new CommonGroupViewDialogAdapter(getActivity(), list);
        mListViewDialog.setAdapter(commonGroupViewDialogAdapter);
        mListViewDialog.setOnItemClickListener(this);
        commonGroupViewDialogAdapter.setSelection(mGroupPosition);
        commonGroupViewDialogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_search_text:
                // Clears old rows before searching so the single result replaces them.
                if (mListData != null && mListData.size() > 0)
                {
                    mListData.clear();
                }
                getRefreshData(getActivity());
                break;
            case R.id.ranger_prompt_cancel:
                //取消
                mClick = 1;
                if (mListDialog != null)
                {
                    mListDialog.dismiss();
                }
                saveData(getActivity());
                break;
            case R.id.ranger_prompt_query:
                //确定
                mClick = 2;
                if (mGroupPosition == -1)
                {
                    toast("请选择分组信息");
                    return;
                }
                saveData(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only clicks from the group dialog list are handled. A pick stores the position and that
        // group's id in groupIds[0], replacing any earlier pick, and refreshes the highlight.
        if (parent.equals(mListViewDialog))
        {
            mGroupPosition = position;
            groupIds[0] = mGroupList.get(position).getId();
            commonGroupViewDialogAdapter.setSelection(mGroupPosition);
            commonGroupViewDialogAdapter.notifyDataSetChanged();
        }
    }
}
