/*
 * Shows the waybill screen: a four-tab pager (all, in transit, awaiting confirmation, finished)
 * plus a "filter" action in the toolbar. When the view is created it builds one child fragment per
 * tab, hands them to a pager adapter backed by the child fragment manager, and ties the sliding
 * tab strip to the pager with matching titles. The toolbar action opens OrderDetailActivity; this
 * fragment makes no API calls, so both callbacks are empty.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.order.OrderDetailActivity;
import com.melriza.logistics.ui.fragment.order.OrderAllFragment;
import com.melriza.logistics.ui.fragment.order.OrderFinishFragment;
import com.melriza.logistics.ui.fragment.order.OrderWaitQueryFragment;
import com.melriza.logistics.ui.fragment.order.OrderWaitSendFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Titles are matched to pages by index, so their order must follow fragmentList.
     */
    private String[] mTitles = {"全部运单","承运中","待确认","已完成"};
    /**
     * Created in onViewCreated and read by the adapter, so the adapter must not be asked for pages
     * before the view exists.
     */
    List<Fragment> fragmentList = null ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SlidingTabLayout  mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.st_title_layout);
        ViewPager   mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        TextView rightText = (TextView) view.findViewById(R.id.right_text);
        RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.right_share);

        // A fresh list of page fragments is built each time the view is created; the pager adapter
        // asks for a page only when the child fragment manager does not already hold one for that
        // position.
        fragmentList = new ArrayList<>();
        fragmentList.add(new OrderAllFragment());
        fragmentList.add(new OrderWaitSendFragment());
        fragmentList.add(new OrderWaitQueryFragment());
        fragmentList.add(new OrderFinishFragment());

        title.setText("运单管理");
        rightText.setText("筛选");


        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(0,false);
        // A limit of 3 with four pages keeps every other tab alive, so switching tabs does not
        // rebuild pages.
        mViewPager.setOffscreenPageLimit(3);
        // The tab strip takes its titles from mTitles, so the four titles must match the four
        // pages.
        mSlidingTabLayout.setViewPager(mViewPager,mTitles);
        rightLayout.setOnClickListener(this);

    }
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_share:
                if (getActivity()==null){
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDetailActivity.class);
                // The filter action reuses the detail activity, with intent_flag set to 4.
                intent.putExtra("intent_flag", 4);
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }

    private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is used directly as a list index, so positions 0 to 3 map to all, in
            // transit, awaiting confirmation and finished.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
