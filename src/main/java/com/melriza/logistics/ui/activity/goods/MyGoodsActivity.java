/*
 * Hosts one of three goods fragments in the shared order-info layout, chosen by the "intent_flag"
 * extra: 1 shows the goods detail fragment, 2 the sift fragment and 3 the order-driver fragment,
 * each with its own toolbar title. The toolbar's back arrow closes the screen through
 * finishAnimActivity.
 */
package com.melriza.logistics.ui.activity.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseActivity;
import com.melriza.logistics.ui.fragment.SiftFragment;
import com.melriza.logistics.ui.fragment.goods.GoodsDetailFragment;
import com.melriza.logistics.ui.fragment.goods.GoodsOrderDriverFragment;

public class MyGoodsActivity extends BaseActivity {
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
        // Returning here leaves the toolbar working but the content area empty.
        if (getIntent() == null) {  //获取到传值
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The flag defaults to 0 when the extra is absent, which matches no case, so no title or
        // fragment is set and the begun transaction is never committed.
        switch (getIntent().getIntExtra("intent_flag", 0)) {
            case 1:
                toolbarTitle.setText("查看详情");
                // Adding only when savedInstanceState is null keeps a recreated activity from
                // stacking a second copy over the fragment the fragment manager restores; commit
                // runs either way and is then empty.
                if (savedInstanceState == null) transaction.add(R.id.content, new GoodsDetailFragment());
                transaction.commit();
                break;
            case 2:
                toolbarTitle.setText("筛选");
                if (savedInstanceState == null) transaction.add(R.id.content, new SiftFragment());
                transaction.commit();
                break;
            case 3:
                toolbarTitle.setText("接单司机");
                if (savedInstanceState == null) transaction.add(R.id.content, new GoodsOrderDriverFragment());
                transaction.commit();
                break;

        }

    }
}
