/*
 * Shows one transport-plan screen chosen by the integer extra "intent_flag": onCreate sets the
 * toolbar title for that flag and adds the matching fragment into R.id.content. The flag is kept
 * in showFlag so that leaving the screen, by the toolbar navigation icon or the hardware back key,
 * runs through setKeyDownClick. For the dispatched-cars screen (flag 12), setKeyDownClick posts a
 * refresh event on the shared event bus before finishing with the activity's exit animation.
 */
package com.melriza.logistics.ui.activity.transport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.ui.activity.BaseActivity;
import com.melriza.logistics.ui.fragment.SiftFragment;
import com.melriza.logistics.ui.fragment.home.transport.AddSelectGoodsInfoFragment;
import com.melriza.logistics.ui.fragment.home.transport.AlreadySendCarListFragment;
import com.melriza.logistics.ui.fragment.home.transport.SelectGoodsInfoListFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportDetailFragment;
import com.melriza.logistics.ui.fragment.home.transport.update.UpdateTransportSelectCarListFragment;

/**
 * 运输计划公共界面
 */

public class TransportPlanActivity extends BaseActivity {
	private static final String TAG = TransportPlanActivity.class.getSimpleName();

	/**
	 * Read once in onCreate from the launching intent; setKeyDownClick checks it later, when the
	 * screen closes.
	 */
	int showFlag;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_order_info);
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView toolbar_title = findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		// Without an intent, onCreate stops after the toolbar setup: no flag is read, no fragment
		// is added and the navigation icon gets no click listener.
		if (getIntent() == null) return;

		// Committed only inside a matching case and only on a fresh start; a flag with no case,
		// such as the default 0, leaves the content area empty.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		showFlag = getIntent().getIntExtra("intent_flag", 0);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyDownClick();
			}
		});

		// Several flags share a fragment class and differ here only in title: 4 and 5 both open
		// SelectGoodsInfoListFragment, and 7, 8, 9 and 10 all open AddSelectGoodsInfoFragment;
		// none of the new fragments receives arguments in this method. For example, a caller
		// passing 61, as TransportPlanCustomActivity's filter action does, gets the title "筛选" and
		// a SiftFragment.
		switch (showFlag) {
			case 3:   //运输计划，详情数据
				toolbar_title.setText("计划详情");
				fragmentTransaction.add(R.id.content, new TransportDetailFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 4:   //运输计划，数据源
				toolbar_title.setText("选择发货信息");
				fragmentTransaction.add(R.id.content, new SelectGoodsInfoListFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 5:   //运输计划，数据源
				toolbar_title.setText("选择收货信息");
				fragmentTransaction.add(R.id.content, new SelectGoodsInfoListFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 9:   //运输计划，修改数据源
				toolbar_title.setText("修改装货单位");
				fragmentTransaction.add(R.id.content, new AddSelectGoodsInfoFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 7:   //运输计划，添加数据源
				toolbar_title.setText("新增装货单位");
				fragmentTransaction.add(R.id.content, new AddSelectGoodsInfoFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 10://运输计划，修改收货方
				toolbar_title.setText("修改卸货单位");
				fragmentTransaction.add(R.id.content, new AddSelectGoodsInfoFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 8://运输计划，添加收货方
				toolbar_title.setText("新增卸货单位");
				fragmentTransaction.add(R.id.content, new AddSelectGoodsInfoFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 12:   //已派车辆
				toolbar_title.setText("已派车辆");
				fragmentTransaction.add(R.id.content, new AlreadySendCarListFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 16: //修改计划随车辆分组选择车辆
				toolbar_title.setText("分组选择车辆");
				fragmentTransaction.add(R.id.content, new UpdateTransportSelectCarListFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
			case 61://筛选
				toolbar_title.setText("筛选");
				fragmentTransaction.add(R.id.content, new SiftFragment());
				if (savedInstanceState == null) fragmentTransaction.commit();
				break;
		}
	}


	/**
	 * Common exit path for both the navigation icon and the back key; when showFlag is 12 it posts
	 * FlushMainEvent with 3 on RangerContext's event bus before finishing, and for every other
	 * flag it only finishes.
	 */
	private void setKeyDownClick() {
		if (showFlag == 12) {
			RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(3));
		}
		finishAnimActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, the super call is skipped and false is returned, so the framework's default
		// back tracking is not started from here and the activity closes through setKeyDownClick
		// instead; other keys fall through to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setKeyDownClick();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
