/*
 * Loads and shows a paged list from queryPlanList, sending state 2 in the request body.
 * onViewCreated calls getData, which sets pageNo to 1 and has getRefreshData enqueue a JSON
 * request built from the saved ids, the paging values and the filter fields. onCallApiSuccess
 * parses the reply, and notifyAdapter either replaces the rows or appends them. After a full page,
 * a scroll listener requests the next page once the list reaches its bottom. Sift events set the
 * filters, a swipe refresh clears them, and pageNo and isRequest carry paging state between these
 * paths.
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
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.home.TransportResult;
import com.melriza.logistics.ui.adapter.TransportCommonListAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;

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
 * 已完成
 */
public class TransportAlreadyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    TransportCommonListAdapter.OnListClickListener {
  private static final String TAG = "TransportAlreadyFragment";
  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private RelativeLayout mNoResultRelativeLayout;
  /**
   * The call most recently enqueued by getRefreshData. Only a reply to this call is parsed, and
   * only its failure steps pageNo back.
   */
  private Call<ResponseBody> mDefaultCall;
  /**
   * Page 1 replaces this list; later pages are added to its end.
   */
  public List<TransportResult.DataBean.ListBean> mListData;
  TransportCommonListAdapter mAdapter;

  /**
   * The 1-based page sent next. getData resets it and the scroll listener raises it; an empty or
   * failed later page lowers it again.
   */
  public int pageNo = 1;
  /**
   * Also the test for more pages: a page whose size is a multiple of 10 keeps the load-more
   * listener.
   */
  public int pageSize = 10;
  /**
   * True while a request is outstanding, so the scroll listener does not start another one.
   */
  boolean isRequest = false;

  //筛选条件
  Integer fromDqid1;
  Integer fromDqid2;
  Integer fromDqid3;
  Integer toDqid1;
  Integer toDqid2;
  Integer toDqid3;
  String goods;
  String userName;

  /**
   * A sift event with a null time keeps the stored value; only onRefresh clears these.
   */
  String startTime;
  String endTime;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_common_recycler, container, false);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The views must be assigned before getData, because getRefreshData and the callbacks use
    // them.
    mRecyclerView = view.findViewById(R.id.recycler);
    mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
    mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(linearLayoutManager);

    // Enqueued before subscribing, so this first request uses the filters held at this point.
    getData(getActivity());

    //注册广播
    if ("TransportAlreadyFragment".equals(getClass().getSimpleName()) && !RangerContext.getInstance()
        .getEventBus()
        .isRegistered(this)) {
      // Registration happens only for the exact class name and only if not already registered,
      // because EventBus throws on a repeated register.
      RangerContext.getInstance().getEventBus().register(this);
    }
  }

    /**
     * 接收筛选之后传递过来的参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OwnerGoodsSiftMainEvent event) {
        // Filters change only for flag 1. Any other flag just triggers the reload below.
        if (event.flag == 1) {
            fromDqid1 = event.fromDqid1;
            fromDqid2 = event.fromDqid2;
            fromDqid3 = event.fromDqid3;
            toDqid1 = event.toDqid1;
            toDqid2 = event.toDqid2;
            toDqid3 = event.toDqid3;
            // A null time leaves the previous bound in place.
            if (event.startTime != null) {
                startTime = event.startTime;
            }

            if (event.endTime != null) {
                endTime = event.endTime;
            }
            goods = event.goods;
            userName = event.userName;
        }
        // The reload runs for every sift event, whatever its flag, and starts again from page 1.
        getData(getActivity());
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FlushMainEvent event) {
        // Flag 3 reloads from page 1 with the current filters; other flags do nothing.
        if (event.flag == 3) {
            getData(getActivity());
        }
    }
  @Override public void onDestroy() {
    super.onDestroy();
    // Same name test as registration, so the subscription lasts until onDestroy.
    if ("TransportAlreadyFragment".equals(getClass().getSimpleName())) {
      RangerContext.getInstance().getEventBus().unregister(this);
    }
  }

  public void getRefreshData(Context client) {
    // When offline, the spinner stops and a toast appears, with pageNo and isRequest untouched.
    if (RangerUtils.isNetworkAvailable(client)) {
      if (RangerContext.getInstance() != null) {
        mSwipeRefreshLayout.setRefreshing(true);
        isRequest = true;
        RetrofitService mHttpService =
            new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        // Both ids fall back to 0 when not saved.
        int elion_userId =
            RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
        int elion_corpId =
            RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
        RequestBodyEntity.TransportList entity = new RequestBodyEntity.TransportList();
        entity.userId = elion_userId;
        entity.corpId = elion_corpId;
        entity.pageNo = pageNo;
        entity.pageSize = pageSize;
        // Unlike TransportAllFragment, which leaves state null, this list always sends 2.
        entity.state = (short) 2;

        entity.fromdqid1 = fromDqid1;
        entity.fromdqid2 = fromDqid2;
        entity.fromdqid3 = fromDqid3;
        entity.todqid1 = toDqid1;
        entity.todqid2 = toDqid2;
        entity.todqid3 = toDqid3;

        entity.planshowdate1 = startTime;
        entity.planshowdate2 = endTime;

        entity.goods = goods;
        entity.cername = userName;
        // Default Gson omits null fields, so only the filters that are set reach the body.
        Gson gson = new Gson();
        String body = gson.toJson(entity);
        // mDefaultCall is stored before enqueue, so a late reply to an earlier call fails the
        // match in onCallApiSuccess.
        mDefaultCall = mHttpService.queryPlanList(
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        mDefaultCall.enqueue(this);
      }
    } else {
      mSwipeRefreshLayout.setRefreshing(false);
      Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onCallApiSuccess(Call call, Response response) {
    // Only the reply to the call stored in mDefaultCall clears the loading state and is handled.
    // Any other reply is ignored.
    if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
      isRequest = false;
      mSwipeRefreshLayout.setRefreshing(false);
      Gson gson = new Gson();
      // A null body from an unsuccessful status makes string() throw NullPointerException, which
      // the catch clause handles.
      ResponseBody responseBody = (ResponseBody) response.body();
      try {
        String jsonData = responseBody.string();
        ELog.e(TAG, "--onCallApiSuccess:" + jsonData);
        TransportResult result = gson.fromJson(jsonData, TransportResult.class);
        if (result != null) {
          switch (result.getCode()) {
            case "200":
              mSwipeRefreshLayout.setVisibility(View.VISIBLE);
              mNoResultRelativeLayout.setVisibility(View.GONE);
              if (result.getData() != null
                  && result.getData().getList() != null
                  && result.getData().getList().size() > 0) {
                mNoResultRelativeLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                //构造适配器
                notifyAdapter(result.getData().getList());
              } else if (pageNo == 1) {
                //没有数据
                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
              } else {
                // An empty later page means the previous page was the last one, so pageNo goes
                // back and the load-more listener is removed. Example: page 4 empty, pageNo goes
                // back to 3.
                pageNo--;
                mRecyclerView.clearOnScrollListeners();
              }
              break;
            case "-99":
              // Code "-99" opens the login screen and leaves pageNo unchanged.
              RangerContext.getInstance().startToLoginActivity(getActivity(), false);
              ELog.e(TAG, "别的地方登录！");
              break;
            default:
              // Undoing the page step lets the next scroll to the bottom retry the same page; page
              // 1 stays at 1.
              if (pageNo > 1) {
                pageNo--;
              }
              toast(result.getMsg());
              break;
          }
        }
      } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
        e.printStackTrace();
        ELog.e(TAG, "----onCallApiFailure---" + e);
        // A read or parse error rolls the page back in the same way.
        if (pageNo > 1) {
          pageNo--;
        }
      }
    }
  }

  @Override public void onCallApiFailure(Call call, Throwable t) {
    // The spinner and isRequest are cleared for any failed call, while the page rollback applies
    // only to mDefaultCall.
    mSwipeRefreshLayout.setRefreshing(false);
    isRequest = false;
    if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
      pageNo--;
    }
    ELog.e(TAG, "----onCallApiFailure---" + t);
    DebugToast.show(getActivity(), "" + t);
  }

  @Override public void onRefresh() {
      // Pull-to-refresh clears every filter and both time bounds, then reloads from page 1.
      fromDqid1 = null;
      fromDqid2 = null;
      fromDqid3 = null;
      toDqid1 = null;
      toDqid2 = null;
      toDqid3 = null;
      startTime = null;
      endTime = null;
      goods = null;
      userName = null;
      getData(getActivity());
  }

  @Override public void getData(Context client) {
    // pageNo 1 makes notifyAdapter build a new adapter rather than append.
    pageNo = 1;
    getRefreshData(getActivity());
  }

  private void notifyAdapter(List<TransportResult.DataBean.ListBean> data) {

    //第一页
    if (pageNo == 1) {
      // Each first page gets a new adapter, so rows from an earlier filter are not kept.
      mListData = data;
      mAdapter = new TransportCommonListAdapter(getActivity(), mListData);
      mRecyclerView.setAdapter(mAdapter);
      mAdapter.setOnListClickListener(this);
      mAdapter.notifyDataSetChanged();
    } else {
      mListData.addAll(data);
      mAdapter.notifyDataSetChanged();
    }
    //判断是否有下一页
    if (data.size() > 0 && data.size() % pageSize == 0) {
      // Cleared first so only one load-more listener exists.
      mRecyclerView.clearOnScrollListeners();
      mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止
            // 判断是否滚动到底部
            if (!recyclerView.canScrollVertically(1) && !isRequest) {
              // pageNo is raised only when a network is available. When offline, getRefreshData
              // just shows the toast and pageNo stays on the loaded page. Example: with pageNo 2
              // and no network, it stays 2.
              if (RangerUtils.isNetworkAvailable(getActivity())) {
                pageNo++;
              }
              getRefreshData(getActivity());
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

  @Override public void onButtonClick(View view, int position) {
    switch (view.getId()) {
      case R.id.delete_tv:
        // The delete button shows a test toast and changes no data.
        toast("asdfasdf");
        break;
      default:
        break;
    }
  }
}
