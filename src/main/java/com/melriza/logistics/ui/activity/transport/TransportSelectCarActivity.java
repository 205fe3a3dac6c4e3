/*
 * Lets the user pick vehicles through two pager tabs, one listing cars and one listing groups,
 * bound to a SlidingTabLayout under a toolbar titled "选择车辆". The activity registers itself on
 * RangerContext's event bus in onCreate and unregisters in onDestroy, both only when the running
 * class is exactly this one. Its event handlers only log or do nothing, and the API callbacks
 * required by BaseApiActivity have empty bodies.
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
import com.melriza.logistics.ui.fragment.home.transport.TransportSelectCarListFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportSelectGroupListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择车辆
 */

public class TransportSelectCarActivity extends BaseApiActivity {
	private static final String TAG = TransportSelectCarActivity.class.getSimpleName();
	SlidingTabLayout slidingTabLayout;
	ViewPager mViewPager;

	/**
	 * Built in onCreate with the car list at index 0 and the group list at index 1, matching
	 * mTitles; the adapter hands out these same instances.
	 */
	List<Fragment> fragmentList = null;
	private String[] mTitles = new String[]{"按车辆", "按分组"};


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_select_car);
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView toolbar_title = findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar_title.setText("选择车辆");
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
		fragmentList.add(new TransportSelectCarListFragment());
		fragmentList.add(new TransportSelectGroupListFragment());
		FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragmentPagerAdapter);
		// Opens on the car tab without a scroll animation.
		mViewPager.setCurrentItem(0, false);
		slidingTabLayout.setViewPager(mViewPager, mTitles);

		if (TransportSelectCarActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
			if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
				RangerContext.getInstance().getEventBus().register(this);
			}
		}

	}


	public void onEventMainThread(RangerEvent.SelectCarsMainEvent event) {
		ELog.e(TAG, "------onEventMainThread-SelectCarsMainEvent:");
	}

	public void onEventMainThread(RangerEvent.TranSelectMainEvent event) {
		ELog.e(TAG, "------onEventMainThread-TranSelectMainEvent:");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registration test in onCreate, so only an instance of exactly this class is
		// unregistered.
		if (TransportSelectCarActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
			RangerContext.getInstance().getEventBus().unregister(this);
		}
	}

	@Override
    public void onCallApiFailure(Call call, Throwable throwable) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {

    }

    /**
     * Serves the prebuilt fragments from fragmentList by position; its count is the list size, 2
     * here.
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

}
