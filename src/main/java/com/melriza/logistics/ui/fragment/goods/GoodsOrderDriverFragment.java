/*
 * Hosts three driver order lists in a ViewPager under a sliding tab bar, and updates the counts in
 * the second and third tab titles from CommonTitleMainEvent. The child fragments are created once
 * in onViewCreated and the inner adapter returns them from fragmentList by position. EventBus
 * registration in onViewCreated is matched by unregistration in onDestroy, and both API callbacks
 * do nothing.
 */
package com.melriza.logistics.ui.fragment.goods;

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
import com.melriza.logistics.ui.fragment.goods.driver.OrderDriverAllFragment;
import com.melriza.logistics.ui.fragment.goods.driver.OrderDriverAlreadyFragment;
import com.melriza.logistics.ui.fragment.goods.driver.OrderDriverWaitFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class GoodsOrderDriverFragment extends BaseFragment {
    //tab标题名称数组
    private String[] mTitles = {"全部", "待审核（0）", "已审核（0）"};
    private static final String TAG = "GoodsOrderDriverFragment";
    ViewPager mViewPager;
    SlidingTabLayout slidingTabLayout;
    List<Fragment> fragmentList = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_goods_driver, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidingTabLayout = view.findViewById(R.id.st_title_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        fragmentList = new ArrayList<>();
        fragmentList.add(new OrderDriverAllFragment());
        fragmentList.add(new OrderDriverWaitFragment());
        fragmentList.add(new OrderDriverAlreadyFragment());
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.setCurrentItem(0, false);
        // With three pages, a limit of 2 keeps every page created whichever page is current.
        mViewPager.setOffscreenPageLimit(2);//预加载

        slidingTabLayout.setViewPager(mViewPager, mTitles);
        // The class-name check skips subclasses, and isRegistered guards against a second register
        // when the view is created again.
        if (GoodsOrderDriverFragment.class.getSimpleName().equals(this.getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonTitleMainEvent event) {
        // Type 1 updates the pending count and type 2 the reviewed count; for example, type 1 with
        // number 5 puts 5 in the second title's parentheses. Any other type still rebinds the
        // tabs.
        if (event.type == 1) {
            mTitles[1] = "待审核（" + event.number + "）";
        }
        if (event.type == 2) {
            mTitles[2] = "已审核（" + event.already_number + "）";
        }
        // setViewPager is called again so the tab bar picks up the changed titles.
        slidingTabLayout.setViewPager(mViewPager, mTitles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (GoodsOrderDriverFragment.class.getSimpleName().equals(this.getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Returns the prebuilt fragments instead of creating new ones.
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
}
