/*
 * Shows either the contract manager list (intent_flag 1) or the contract filter form (intent_flag
 * 6) inside the shared order-info layout. The flag is kept in showFlag so that
 * onCreateOptionsMenu, which the framework calls after onCreate, adds the sift menu only on the
 * manager screen. Picking a menu item starts a new instance of this same activity with flag 6, so
 * the filter screen opens on top of the manager.
 */
package com.melriza.logistics.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseActivity;
import com.melriza.logistics.ui.fragment.home.contract.ContractManagerFragment;
import com.melriza.logistics.ui.fragment.home.contract.ContractSiftFragment;

public class ContractActivity extends BaseActivity {
    /**
     * Flag read from the intent in onCreate; it stays 0 when the intent is null or lacks the
     * extra, and then no menu is inflated.
     */
    private int showFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        if (getIntent() == null) {  //获取到传值
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showFlag = getIntent().getIntExtra("intent_flag", 0);
        // Values other than 1 and 6 show nothing and leave the transaction uncommitted.
        switch (showFlag) {
            case 1:
                toolbarTitle.setText("合同管理");
                if (savedInstanceState == null) transaction.add(R.id.content, new ContractManagerFragment());
                transaction.commit();

                break;
            case 6:
                toolbarTitle.setText("合同筛选");
                if (savedInstanceState == null) transaction.add(R.id.content, new ContractSiftFragment());
                transaction.commit();
                break;

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the manager screen gets the sift menu, so the filter screen opened from it shows
        // none and cannot open itself again from the menu.
        if (showFlag == 1) {
            getMenuInflater().inflate(R.menu.sift_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any selected menu item opens the filter screen before the
        // default handling in super runs.
        Intent intent = new Intent();
        intent.setClass(this, ContractActivity.class);
        intent.putExtra("intent_flag", 6);
        startAnimActivity(intent);
        return super.onOptionsItemSelected(item);
    }
}
