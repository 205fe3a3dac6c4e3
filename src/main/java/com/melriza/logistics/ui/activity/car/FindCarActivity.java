/*
 * Screen with a back toolbar that fills R.id.content with a SiftFragment when the intent's
 * "intent_flag" extra is 1, titling it to match. Any other value leaves the title and content
 * empty.
 */
package com.melriza.logistics.ui.activity.car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseActivity;
import com.melriza.logistics.ui.fragment.SiftFragment;

public class FindCarActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_info);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mToolbarTextView = (TextView) findViewById(R.id.toolbar_title);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishAnimActivity();
			}
		});

		// Without an intent, only the toolbar is set up.
		if (getIntent() == null) {
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The transaction is committed only in the flag-1 branch below; for other flags it is
		// dropped.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A missing extra reads as 0, which adds nothing.
		int intentFlag = this.getIntent().getIntExtra("intent_flag", 0);
		if (intentFlag == 1) {
			mToolbarTextView.setText("筛选");

			// On recreation the fragment manager restores the existing fragment, so it is added
			// only on a fresh start; adding it again would stack a duplicate.
			if (savedInstanceState == null) {
				SiftFragment siftFragment = new SiftFragment();
				fragmentTransaction.add(R.id.content, siftFragment);
				fragmentTransaction.commit();
			}
		}
	}
}
