/*
 * Shows a paged list of car sources in a RecyclerView, fetched by posting the page number, page
 * size and filter fields as JSON through Retrofit. Page 1 is loaded when the view is created, on
 * swipe-to-refresh (which first clears every filter) and when a filter event arrives on the event
 * bus. Further pages are requested when the user scrolls to the bottom, but only while the last
 * page came back as a full multiple of pageSize. pageNo is moved forward before a send and back
 * after a failed or empty page, isRequest blocks overlapping scroll loads, and mDefaultCall lets
 * replies to older calls be ignored.
 */
package com.melriza.logistics.ui.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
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
import com.melriza.logistics.model.car.FindCarsResult;
import com.melriza.logistics.ui.activity.car.FindCarActivity;
import com.melriza.logistics.ui.adapter.FindCarsListAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class FindCarsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener , View.OnClickListener {
    private static final String TAG = "FindCarsFragment";
    /**
     * One-based page index sent with each request; the response handlers step it back so a failed
     * page is asked for again.
     */
    public   int pageNo = 1;
    public   int pageSize = 10;
    private  RecyclerView mRecyclerView;
    private  SwipeRefreshLayout mSwipeRefreshLayout;
    private  RelativeLayout mNoResultRelativeLayout;
    public   List<FindCarsResult.DataBean.ResultBean> mListData;
    FindCarsListAdapter mAdapter;
    /**
     * Set when a request is sent and cleared by the reply handlers; the scroll listener loads
     * nothing while it is true.
     */
    boolean isRequest = false;

    //条件筛选
    Integer fromDqid1 ;
    Integer fromDqid2 ;
    Integer fromDqid3 ;
    Integer toDqid1 ;
    Integer toDqid2 ;
    Integer toDqid3 ;
    Integer carType ;
    /**
     * Unlike the region and car type fields, the two time bounds survive a filter event that
     * carries null for them; only onRefresh clears them.
     */
    String startTime ;
    String endTime ;

    /**
     * Holds the most recently sent call, used to tell its reply apart from replies to earlier
     * calls.
     */
    private Call<ResponseBody> mDefaultCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_find_cars, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        TextView toolBartitle = view.findViewById(R.id.toolbar_title);
        TextView rightText = view.findViewById(R.id.right_text);
        RelativeLayout right_share = view.findViewById(R.id.right_share);
        toolBartitle.setText("附近车源");
        rightText.setText("筛选");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        right_share.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The first page is requested before the bus registration, so it goes out with whatever
        // filters the fields already hold.
        getRefreshData(getActivity());
        // Registration is done only when the runtime class has exactly this simple name, so a
        // subclass with another name does not receive filter events; the isRegistered check keeps
        // a recreated view from registering the same instance twice, which EventBus rejects.
        if(FindCarsFragment.class.getSimpleName().equals(this.getClass().getSimpleName())){
            if(!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }

    }

    /**
     * 查询获取监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.FindGoodsSiftMainEvent event) {

        // These seven fields are replaced even when the event carries null, which drops an earlier
        // choice.
        fromDqid1  = event.fromDqid1;
        fromDqid2  = event.fromDqid2;
        fromDqid3  = event.fromDqid3;
        toDqid1    = event.toDqid1;
        toDqid2    = event.toDqid2;
        toDqid3    = event.toDqid3;
        carType    = event.carType;

        if(event.startTime !=null){
            startTime  = event.startTime;
        }

        if(event.endTime !=null){
            endTime    = event.endTime;
        }

        // Reloads from page 1 through getData, which resets pageNo.
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name check as the registration, so only an instance that registered
        // is unregistered.
        if(FindCarsFragment.class.getSimpleName().equals(this.getClass().getSimpleName())){
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * 刷新请求
     */
    public  void  getRefreshData(Context mContext){
        // Without a network the spinner is stopped and a toast appears; isRequest is left as it is.
        boolean networkAvailable =  RangerUtils.isNetworkAvailable(mContext);

        if(networkAvailable){

            // With no RangerContext instance nothing is sent, and both the spinner and isRequest
            // keep their current state.
            if(RangerContext.getInstance() !=null){
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest =true;

                RetrofitService service = new RetrofitAddCookieFactory()
                        .getRetrofit()
                        .createRetrofitService();
                RequestBodyEntity.CarsList mCarsList  = new RequestBodyEntity.CarsList();
                mCarsList.pageNo       = pageNo;
                mCarsList.pageSize     = pageSize;
                mCarsList.fromDqid1    = fromDqid1;
                mCarsList.fromDqid2    = fromDqid2;
                mCarsList.fromDqid3    = fromDqid3;
                mCarsList.toDqid1      = toDqid1;
                mCarsList.toDqid2      = toDqid2;
                mCarsList.toDqid3      = toDqid3;
                mCarsList.carType      = carType;
                mCarsList.startTime    = startTime;
                mCarsList.endTime      = endTime;

                Gson gson = new Gson();
                // Gson leaves null fields out by default, so unset filters, such as those cleared
                // by onRefresh, are not sent at all.
                String mRequestJson = gson.toJson(mCarsList);

                mDefaultCall = service.getCarSourceList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestJson));
                // The fragment itself is passed as the callback for this call.
                mDefaultCall.enqueue(this);
            }
        }else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回处理的结果
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // A reply whose request differs from the latest call's request also leaves pageNo
        // unchanged.
        if (mDefaultCall == null || !mDefaultCall.request().equals(call.request())) {
            // do nothing if return data is expired
            return;
        }
        // Spinner and flag are cleared only for the latest call's response.
        isRequest =false;
        mSwipeRefreshLayout.setRefreshing(false);

        Gson mGson = new Gson();
        ResponseBody mResponseBody = (ResponseBody) response.body();
        try {

            // The body can be read only once; a null body throws NullPointerException here, which
            // the catch below handles.
            String mResult =mResponseBody.string();
            ELog.e(TAG,"--onCallApiSuccess:"+mResult);
            FindCarsResult mFindCarResult =mGson.fromJson(mResult,FindCarsResult.class);
            if(mFindCarResult !=null){

                String code = mFindCarResult.getCode();
                // A null code makes the string switch throw NullPointerException, which also lands
                // in the catch below.
                switch (code) {
                    case "200":       //成功
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mNoResultRelativeLayout.setVisibility(View.GONE);
                        // A non-empty page goes to the adapter. An empty page after page 1 keeps
                        // the rows already shown and ends paging.
                        if(mFindCarResult.getData() !=null && mFindCarResult.getData().getResult() !=null && mFindCarResult.getData().getResult().size() >0){
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notifyAdapter(mFindCarResult.getData().getResult());
                        } else {
                            if(pageNo ==1){
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                // For example, an empty reply for page 3 sets pageNo back to 2,
                                // and removing the listeners stops further bottom-of-list loads.
                                pageNo = pageNo - 1;
                                mRecyclerView.clearOnScrollListeners();
                            }
                        }

                        break;
                    case "-99":       //别的地方登录
                        // The server code -99 sends the user to the login screen; pageNo and the
                        // list are left as they were.
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(TAG,"别的地方登录！");
                        break;

                    default:
                        toast(mFindCarResult.getMsg());
                        // Any other code shows the server message and steps back a later page so
                        // the next scroll asks for it again.
                        if (pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        break;
                }

            }

        } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
            // Read and parse failures are only logged and a later pageNo is stepped back; the list
            // keeps its previous state.
            e.printStackTrace();
            ELog.e(TAG,"----onCallApiFailure---"+e);
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // The spinner and isRequest are cleared for any failed call, including one that is no
        // longer the latest.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest =false;
        // A failed page after the first is requested again on the next load.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo = pageNo - 1;
        }

        ELog.e(TAG,"----onCallApiFailure---"+t);
        DebugToast.show(getActivity(), t + "");
    }


    /**
     * Swipe-to-refresh discards every filter, including the two times, and reloads page 1 without
     * filters.
     */
    public void onRefresh() {
        fromDqid1  = null;
        fromDqid2  = null;
        fromDqid3  = null;
        toDqid1    = null;
        toDqid2    = null;
        toDqid3    = null;
        carType    = null;
        startTime  = null;
        endTime    = null;

        getData(getActivity());
    }

    @Override
    public void getData(Context mContext) {
        // Both refresh and filter events go through here, so each starts again from the first
        // page.
        pageNo = 1;
        getRefreshData(getActivity());
    }


    /**
     * Page 1 replaces the list and builds a new adapter around it; later pages are appended to
     * that same list object, which the adapter still holds, so notifyDataSetChanged shows the new
     * rows.
     */
    private  void notifyAdapter(List<FindCarsResult.DataBean.ResultBean> mListData_temp){
        //加载完成

        if(pageNo ==1){
            mListData  = mListData_temp;
            mAdapter = new FindCarsListAdapter(getActivity(),mListData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }else {
            mListData.addAll(mListData_temp);
            mAdapter.notifyDataSetChanged();
        }

        // With pageSize 10, a page of 10 rows installs a bottom-of-list listener because more may
        // follow, while a page of 7 removes the listeners and ends paging; clearing first keeps
        // exactly one listener in place.
        if(mListData_temp.size() >0 && mListData_temp.size() % pageSize ==0)
        {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires once scrolling stops at the bottom, when the list can no longer scroll
                    // down, and only if no request is in flight.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !isRequest) {
                        // 在这里做加载数据的相应处理
                        pageNo =pageNo+1;
                        getRefreshData(getActivity());
                        // If getRefreshData sent nothing, because there was no network or no
                        // context, isRequest is still false and the increment is undone, for
                        // example 2 to 3 and back to 2.
                        if (!isRequest) {
                            pageNo = pageNo - 1;
                        }
                    }
                }
            });

        }else {
            mRecyclerView.clearOnScrollListeners();
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.right_share:

                // A detached fragment has no activity to start from, so the click is ignored.
                if(getActivity() ==null){
                    return ;
                }
                Intent mFindCarActivityIntent = new Intent();
                mFindCarActivityIntent.setClass(getActivity(), FindCarActivity.class);
                // The flag value 1 is passed along to FindCarActivity.
                mFindCarActivityIntent.putExtra("intent_flag",1);
                startAnimActivity(mFindCarActivityIntent);
                break;

            default:

                break;

        }
    }
}
