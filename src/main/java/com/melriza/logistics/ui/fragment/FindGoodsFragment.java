/*
 * Hosts three child fragments in a ViewPager with a SlidingTabLayout over it, and adds an options
 * menu whose selection opens MyGoodsActivity. The tabs and the pages are paired by position, so
 * the title array and the fragment list must keep the same order and count. Both API callbacks are
 * empty and the fragment sends no requests of its own.
 */
package com.melriza.logistics.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.goods.MyGoodsActivity;
import com.melriza.logistics.ui.fragment.goods.GoodsAllFragment;
import com.melriza.logistics.ui.fragment.goods.GoodsFinishFragment;
import com.melriza.logistics.ui.fragment.goods.GoodsWaitFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 找货源
 */
public class FindGoodsFragment extends BaseFragment {
    /**
     * Titles are matched to fragmentList by index: all, then GoodsWaitFragment, then
     * GoodsFinishFragment.
     */
    private String[] mTitles = {"全部", "未发布", "已发布"};

    /**
     * 三个页面 fragment
     */
    List<Fragment> fragmentList = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
        //加载布局
        View mainView = inflater.inflate(R.layout.fr_find_goods,container,false);

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //顶部的TabLayout
        SlidingTabLayout slidingTabLayout   =  view.findViewById(R.id.st_title_layout);
        ViewPager viewPager = view.findViewById(R.id.viewpager);

        //加载Fragment
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new GoodsAllFragment());
        fragmentList.add(new GoodsWaitFragment());
        fragmentList.add(new GoodsFinishFragment());

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0,false);
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay created
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        slidingTabLayout.setViewPager(viewPager,mTitles);
    }

    private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int pos) {
            return fragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    /**
     * 创建菜单
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sift_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The item is not checked, so every menu item opens MyGoodsActivity with flag 2, and the
     * result of the superclass call is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //添加的监听事件
        if(getActivity() ==null){
            return super.onOptionsItemSelected(item);
        }
        Intent mFindCarActivityIntent = new Intent();
        mFindCarActivityIntent.setClass(getActivity(), MyGoodsActivity.class);
        mFindCarActivityIntent.putExtra("intent_flag",2);
        startAnimActivity(mFindCarActivityIntent);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty because this container fragment sends no requests itself.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
