/*
 * Holds three contract lists as tabs in a ViewPager with a sliding tab strip. It keeps the second
 * tab's title in step with a count received over the event bus. The child fragments are built once
 * in onViewCreated, and the inner pager adapter returns them by position through the child
 * fragment manager.
 */
package com.melriza.logistics.ui.fragment.home.contract;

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

public class ContractManagerFragment extends BaseFragment {

    SlidingTabLayout slidingTabLayout;
    ViewPager mViewPager;
    /**
     * Tab titles by position; events rewrite the second entry with a count, which starts at 0.
     */
    private String[] mTitles = {"全部", "未签（0）", "已签"};
    List<Fragment> fragmentList = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fr_goods_driver, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        slidingTabLayout = view.findViewById(R.id.st_title_layout);
        mViewPager = view.findViewById(R.id.viewpager);
        // The order here must match mTitles, since the adapter returns fragments by position.
        fragmentList = new ArrayList<>();
        fragmentList.add(new ContractAllFragment());//全部
        fragmentList.add(new ContractWartFragment());//未签
        fragmentList.add(new ContractAlreadyFragment());//已签

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);
        // A limit of 2 with three pages keeps every page alive from any position, so each list
        // creates its view and loads page 1 without being selected.
        mViewPager.setOffscreenPageLimit(2);
        slidingTabLayout.setViewPager(mViewPager, mTitles);

        if (ContractManagerFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                // isRegistered prevents a second registration when the view is rebuilt before
                // onDestroy.
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonTitleMainEvent mRangerEvent) {
        // Only type-1 events change the count, but every event re-binds the tabs to the current
        // titles.
        if (mRangerEvent.type == 1) {
            mTitles[1] = "未签（" + mRangerEvent.number + "）";
        }
        slidingTabLayout.setViewPager(mViewPager, mTitles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ContractManagerFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    /**
     * Serves fragmentList in order, so it must be filled before this adapter is set.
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
}
