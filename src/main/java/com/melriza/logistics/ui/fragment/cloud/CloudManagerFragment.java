/*
 * Hosts CloudWartFragment and CloudAlreadyFragment as two tabs: a ViewPager backed by an inner
 * FragmentPagerAdapter over fragmentList, with a SlidingTabLayout labelled from mTitles. After a
 * successful load each list fragment posts a CommonTitleMainEvent. The handler here writes
 * event.number into the matching title and binds the tab layout again.
 */
package com.melriza.logistics.ui.fragment.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe:云平台订单管理页
 */

public class CloudManagerFragment extends BaseFragment {

    ViewPager mViewPager;
    SlidingTabLayout slidingTabLayout;


    /**
     * Index 0 labels the CloudWartFragment tab and index 1 the CloudAlreadyFragment tab, matching
     * the order of fragmentList. Both counts start at 0.
     */
    private String[] mTitles = {"未派车（0）","已派车（0）"};
    /**
     * Filled in onViewCreated, before the pager adapter that reads it is attached.
     */
    List<Fragment> fragmentList = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_goods_driver, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.st_title_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        // The order of the fragments added here must match the order of the titles in mTitles.
        fragmentList.add(new CloudWartFragment());
        fragmentList.add(new CloudAlreadyFragment());
        CloudManagerFragment.FragmentPagerAdapter pagerAdapter = new CloudManagerFragment.FragmentPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器
        mViewPager.setCurrentItem(0, false);//设置当前显示标签页为第一页
        slidingTabLayout.setViewPager(mViewPager, mTitles);
        // Registers only when the runtime class is exactly this one. The isRegistered check avoids
        // registering twice when the view is created again.
        if (CloudManagerFragment.this.getClass().getSimpleName().equals("CloudManagerFragment")) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    //刷新未派车和已派车数量的Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonTitleMainEvent event) {
        // Type 1 updates the first title and type 2 the second. Any other type leaves both
        // unchanged but still binds the tabs again.
        if (event.type == 1) {
            mTitles[0] = "未派车（" + event.number + "）";
        }
        if (event.type == 2) {
            mTitles[1] = "已派车（" + event.number + "）";
        }
        // The tab layout is bound again so that the changed titles are shown.
        slidingTabLayout.setViewPager(mViewPager, mTitles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CloudManagerFragment.this.getClass().getSimpleName().equals("CloudManagerFragment")) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {


        private FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the prebuilt instances from fragmentList, so each tab always shows the same
            // fragment object.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * This fragment makes no API calls, so both callbacks are empty.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
