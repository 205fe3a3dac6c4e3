/*
 * Shows a two-tab pager of car and group list pages and lets the user create a car group through a
 * dialog. onViewCreated builds the pages and routes the tab strip, the add icon and the dialog
 * buttons to onClick. Confirming runs addGroup, which sends a JSON request and keeps it in
 * mDefaultCall. The asynchronous result comes back to onCallApiSuccess, which acts only on that
 * stored call; on success it closes the dialog and posts a refresh event on the shared event bus.
 */
package com.melriza.logistics.ui.fragment.home.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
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
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.AddGroupViewDialog;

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

public class CarManagerFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CarManagerFragment";
    /**
     * Tab labels, in the same order as the pages added to fragmentList, so index 0 is the car list
     * and index 1 is the group list.
     */
    private String[] mTitles = {"按车辆", "按分组"};
    SlidingTabLayout slidingTabLayout;
    ViewPager mViewPager;
    ImageView mImageView;
    List<Fragment> fragmentList = null;

    private AddGroupViewDialog mAddDialog;
    private EditText mCarEditText;
    /**
     * Most recent add-group request; onCallApiSuccess uses it to ignore responses that belong to
     * any other call.
     */
    private Call<ResponseBody> mDefaultCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu would not be called, and the add menu
        // would not appear.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fr_car_manager, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.st_title_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mImageView = (ImageView) view.findViewById(R.id.add_iv);

        fragmentList = new ArrayList<>();
        fragmentList.add(new ManageCarListFragment());
        fragmentList.add(new ManageGroupListFragment());
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Opens on the car-list tab without a scroll animation.
        mViewPager.setCurrentItem(0, false);
        slidingTabLayout.setViewPager(mViewPager, mTitles);
        mImageView.setOnClickListener(this);
        // The dialog is built once per view and reused; its confirm and cancel buttons share this
        // fragment's onClick with the add icon.
        mAddDialog = new AddGroupViewDialog(getActivity());
        mAddDialog.getmCarQueryTextView().setOnClickListener(this);
        mAddDialog.getmCarCancelTextView().setOnClickListener(this);
        mCarEditText = mAddDialog.getmEditText();
        // Event bus registration depends on the runtime class's simple name, and onDestroy uses
        // the same check, so registering and unregistering stay paired.
        if ("ContractManagerFragment".equals(this.getClass().getSimpleName())) {
            // The isRegistered guard keeps a recreated view from registering the same instance
            // twice.
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("ContractManagerFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Receives title events on the main thread; the handler currently takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonTitleMainEvent event) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }


    /**
     * Every menu item, whatever its id, opens HomeActivity with intent_flag set to 4 and then
     * defers to the default handling for the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HomeActivity.class);
        intent.putExtra("intent_flag", 4);
        startAnimActivity(intent);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Serves the fixed pages straight from fragmentList, so the page count and order follow that
     * list.
     */
    private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Responses from a superseded or foreign call are dropped: only the request stored by the
        // latest addGroup is handled.
        if (mDefaultCall == null || !mDefaultCall.request().equals(call.request())) return;
        Gson gson = new Gson();
        // A null body makes the string() call throw a NullPointerException, which the catch below
        // absorbs.
        ResponseBody responseBody = (ResponseBody) response.body();
        try {
            String result = responseBody.string();
            ELog.e(TAG, "--onCallApiSuccess:" + result);
            CommonResult commonResult = gson.fromJson(result, CommonResult.class);
            // A body that parses to null, such as an empty string, is skipped silently.
            if (commonResult != null) {
                switch (commonResult.getCode()) {
                    case "200"://操作成功
                        if(mAddDialog!=null){
                            mAddDialog.dismiss();
                        }
                        // On success the dialog closes and FlushMainEvent with argument 1 is
                        // posted so listeners can reload their group data.
                        RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(1));
                        break;
                    case "-99":
                        // Code -99 sends the user to the login screen instead of showing the
                        // message.
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    default:
                        toast(commonResult.getMsg());
                        break;
                }
            }
        } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            ELog.e(TAG, "----onCallApiFailure---" + e);
        }

    }

    /**
     * Network or conversion failures are logged and shown through DebugToast; the dialog stays
     * open, so the user can confirm again.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_iv: {
                // Re-tapping while the dialog is already open does nothing; opening it clears any
                // name left from the previous attempt.
                if (mAddDialog != null && !mAddDialog.isShowing()) {
                    mCarEditText.setText("");
                    mAddDialog.show();
                }
            }
            break;
            case R.id.car_cancel: {//取消
                if (mAddDialog != null) {
                    mAddDialog.getmEditText().setText("");
                    mAddDialog.dismiss();
                }
            }
            break;
            // Confirm does not close the dialog here; it closes only after a 200 response.
            case R.id.car_query: //输入框文本确定
                addGroup(getActivity());
                break;
            default:
                break;
        }
    }


    /**
     * Validates the name, builds an AddCarGroupInfo with the stored user and corp ids, and sends
     * it as a JSON body with this fragment as the callback.
     */
    public void addGroup(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // A blank name stops before any request is built, so mDefaultCall keeps its
                // previous value.
                if (TextUtils.isEmpty(mCarEditText.getEditableText().toString())) {
                    toast("分组名称不能为空");
                    return;
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Missing ids in preferences fall back to 0 and are still sent.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RequestBodyEntity.AddCarGroupInfo addCarGroupInfo = new RequestBodyEntity.AddCarGroupInfo();
                addCarGroupInfo.userId = userId;
                addCarGroupInfo.corpId = corpId;
                addCarGroupInfo.name = mCarEditText.getEditableText().toString();

                Gson gson = new Gson();
                String requestBody = gson.toJson(addCarGroupInfo);
                // Each confirm replaces mDefaultCall, so only the newest request's response
                // reaches the success handling.
                mDefaultCall = retrofitService.addCarGroupList(
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"), requestBody));
                mDefaultCall.enqueue(this);
            }
        } else {
            // The offline branch shows a toast and sends nothing.
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
