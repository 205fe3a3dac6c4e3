/*
 * Presents transport plans in three swipeable tabs (all, not yet dispatched, dispatched) linked to
 * a SlidingTabLayout, with a toolbar "操作" button that opens a TitlePopup of two actions. Choosing
 * "新建" starts AddTransportActivity with from_transport set, and "筛选" reuses TransportPlanActivity
 * with intent_flag 61. While alive, the activity is subscribed on RangerContext's event bus so
 * that a CommonTitleMainEvent can rewrite the count shown in the second tab title.
 */
package com.melriza.logistics.ui.activity.transport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.ui.activity.BaseActivity;
import com.melriza.logistics.ui.fragment.home.transport.TransportAllFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportAlreadyFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportNoFragment;
import com.melriza.logistics.ui.widget.ActionItem;
import com.melriza.logistics.ui.widget.TitlePopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运输计划，普通用户
 */

public class TransportPlanCustomActivity extends BaseActivity implements TitlePopup.OnItemOnClickListener,
		View.OnClickListener {
	private TitlePopup mTitlePopup;
	RelativeLayout mRightRelativeLayout;
	SlidingTabLayout slidingTabLayout;
	ViewPager mViewPager;
	/**
	 * Index 1 carries the undispatched count and starts at 0; onEventMainThread rewrites only that
	 * slot.
	 */
	private String[] mTitles = new String[]{"全部", "未派车（0）", "已派车"};
	/**
	 * Filled in onCreate in tab order; the adapter serves these same instances by position, so the
	 * list order must match mTitles.
	 */
	List<Fragment> fragmentList = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_transport_plan);
		RelativeLayout rl_left_click = findViewById(R.id.left_click);
		mRightRelativeLayout = findViewById(R.id.right_share);
		TextView toolbar_title = findViewById(R.id.toolbar_title);
		TextView tv_right_text = findViewById(R.id.right_text);
		slidingTabLayout = findViewById(R.id.st_title_layout);
		mViewPager = findViewById(R.id.viewpager);

		fragmentList = new ArrayList<>();
		fragmentList.add(new TransportAllFragment());
		fragmentList.add(new TransportNoFragment());
		fragmentList.add(new TransportAlreadyFragment());
		FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragmentPagerAdapter);
		mViewPager.setCurrentItem(0, false);
		slidingTabLayout.setViewPager(mViewPager, mTitles);

		tv_right_text.setText("操作");
		toolbar_title.setText("运输计划");
		rl_left_click.setVisibility(View.VISIBLE);

		mTitlePopup = new TitlePopup(TransportPlanCustomActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitlePopup.setItemOnClickListener(this);
		mRightRelativeLayout.setOnClickListener(this);

		rl_left_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finishAnimActivity();
			}
		});

		initTitlePopup();

		// The simple-name comparison registers only when the running class is exactly this one, so
		// a subclass is not registered here; onDestroy unregisters under the same test, which
		// keeps the two calls paired.
		if (TransportPlanCustomActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
			if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
				RangerContext.getInstance().getEventBus().register(this);
			}
		}
	}

	private void initTitlePopup() {
		// onItemClick switches on position, so the order of these addAction calls decides the
		// mapping: 0 is new, 1 is filter.
		mTitlePopup.cleanAction();
		//给标题栏弹窗添加子类
		mTitlePopup.addAction(new ActionItem(TransportPlanCustomActivity.this, 0, "新建"));
		mTitlePopup.addAction(new ActionItem(TransportPlanCustomActivity.this, 0, "筛选"));
	}


	/**
	 * Any event redraws the tab titles, but only type 1 changes them: with number 5 the second tab
	 * reads "未派车（5）", while other types redraw the current titles unchanged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RangerEvent.CommonTitleMainEvent event) {
		if (event.type == 1) {
			mTitles[1] = "未派车（" + event.number + "）";
		}
		slidingTabLayout.setViewPager(mViewPager, mTitles);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (TransportPlanCustomActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
			RangerContext.getInstance().getEventBus().unregister(this);
		}
	}



	@Override
	public void onItemClick(ActionItem item, int position) {
		Intent intent = new Intent();
		// Positions beyond 1 match no case, and the unused intent is dropped.
		switch (position) {
			case 0: //新建
				intent.setClass(this, AddTransportActivity.class);
				intent.putExtra("from_transport", true);
				startAnimActivity(intent);
				break;
			case 1: //筛选
				intent.setClass(this, TransportPlanActivity.class);
				intent.putExtra("intent_flag", 61);
				startAnimActivity(intent);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the right button is routed here; the left back area has its own listener that
		// finishes the activity.
		switch (v.getId()) {
			case R.id.right_share: //右侧按钮
				mTitlePopup.show(mRightRelativeLayout);
				break;
		}
	}


	/**
	 * Returns the prebuilt fragments from fragmentList rather than creating a new one per
	 * position; the count equals the list size, 3 here.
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
