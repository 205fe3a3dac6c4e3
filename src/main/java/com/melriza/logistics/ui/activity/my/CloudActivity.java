/*
 * Uses the shared toolbar-and-content layout to show CloudManagerFragment when the "intent_flag"
 * extra equals 1. Any other value, including the 0 read when the extra is absent, leaves both the
 * title text and the content area empty.
 */
package com.melriza.logistics.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseActivity;
import com.melriza.logistics.ui.fragment.cloud.CloudManagerFragment;

/**
 * 云商订单
 */
public class CloudActivity extends BaseActivity {


    /**
     * Read once in onCreate, and only the value 1 is acted on.
     */
    private int showFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });

        if (getIntent() == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showFlag = getIntent().getIntExtra("intent_flag", 0);
        if (showFlag == 1) {
            title.setText("云商订单");
            transaction.add(R.id.content, new CloudManagerFragment());
            // When the activity is recreated, the fragment manager brings back the earlier
            // fragment. This transaction is therefore not committed, and no duplicate appears.
            if (savedInstanceState == null) transaction.commit();
        }


    }


}
