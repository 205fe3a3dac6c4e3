/*
 * Shows a two-tab screen for picking the car to change to, with the first tab listing cars and the
 * second listing car groups. onCreate sets up the toolbar and builds both fragments into
 * fragmentList, then a pager adapter serves those fragments to the ViewPager and the
 * SlidingTabLayout labels the pages from mTitles. The activity registers itself on the app-wide
 * EventBus in onCreate and unregisters in onDestroy, but only when its runtime class is exactly
 * this one. The API success and failure callbacks do nothing.
 */
package com.melriza.logistics.ui.activity.transport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ranger.utils.ELog;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.fragment.home.transport.update.UpdateTransportSelectCarListFragment;
import com.melriza.logistics.ui.fragment.home.transport.update.UpdateTransportSelectGroupListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * desc   : 变更车辆-选择车辆 { 按车辆 、 按分组 }
 */
public class UpdateTransportSelectCarActivity extends BaseApiActivity {

    /**
     * onCreate and onDestroy compare this with the runtime class's simple name, so it must stay
     * equal to the class name or the event bus is never registered or unregistered.
     */
    private static final String TAG = "UpdateTransportSelectCarActivity";

    ViewPager mViewPager;//变更车辆分组列表

    SlidingTabLayout slidingTabLayout;//change-fragment

    /**
     * Titles line up with fragmentList by index: 0 labels the car list fragment and 1 labels the
     * group list fragment.
     */
    private String[] mTitles = {
            "按车辆", "按分组"
    };

    /**
     * Filled once in onCreate before the adapter is attached; the adapter reads its size and
     * entries directly, so page order is the order of the add calls.
     */
    List<Fragment> fragmentList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_car);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTextView = findViewById(R.id.toolbar_title);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        mTextView.setText("变更车辆");

        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        slidingTabLayout = findViewById(R.id.st_title_layout);
        mViewPager = findViewById(R.id.viewpager);

        fragmentList = new ArrayList<>();
        fragmentList.add(new UpdateTransportSelectCarListFragment());
        fragmentList.add(new UpdateTransportSelectGroupListFragment());

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Passing false opens the first tab straight away, with no scroll animation.
        mViewPager.setCurrentItem(0, false);

        // The tab layout expects the pager's adapter to be set already and the page count to equal
        // the number of titles, so this call must stay after setAdapter and mTitles must keep two
        // entries.
        slidingTabLayout.setViewPager(mViewPager, mTitles);

        // A subclass fails the name check and skips registration here, and the isRegistered guard
        // avoids registering the same instance twice, which EventBus rejects.
        if (TAG.equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }


    /**
     * Pages come straight from fragmentList by position, so getCount and getItem always agree with
     * that list.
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

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }


    public void onEventMainThread(RangerEvent.SelectCarsMainEvent event) {
        ELog.e(TAG, "------onEventMainThread-SelectCarsMainEvent:");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name test as onCreate, so unregister runs only for instances that
        // passed the registration check.
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }
}
