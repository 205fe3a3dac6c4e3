/*
 * Hosts one of several order screens in a single toolbar activity, chosen by the integer extra
 * "intent_flag" that onCreate reads. The flag sets both the toolbar title text and which fragment
 * is added to the content container. The navigation icon closes the screen through
 * finishAnimActivity.
 */
package com.melriza.logistics.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseActivity;
import com.melriza.logistics.ui.fragment.SiftFragment;
import com.melriza.logistics.ui.fragment.order.info.OrderDetailFragment;
import com.melriza.logistics.ui.fragment.order.info.OrderEvaluationFragment;
import com.melriza.logistics.ui.fragment.order.info.OrderQueryListFragment;
import com.melriza.logistics.ui.fragment.order.info.OrderTrackFragment;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_info);

        // The toolbar's own title is blanked so that only the separate toolbar_title TextView
        // shows a title, and that text is set per case below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });

        // Without an intent the screen keeps its toolbar but no fragment is added.
        if (null == getIntent()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A missing extra defaults to 0, which matches no case, so nothing is added and the title
        // TextView keeps its layout text.
        int id = getIntent().getIntExtra("intent_flag", 0);
        switch (id) {
            case 1://订单详情
                mTitle.setText("运单详情");
                transaction.add(R.id.content, new OrderDetailFragment());
                // The transaction is committed only on first creation. On recreation the fragment
                // manager restores the fragment it already holds, and committing again would stack
                // a second copy in the container.
                if (savedInstanceState == null) transaction.commit();
                break;
            case 2://磅单确认
                mTitle.setText("磅单确认");
                // Cases 2 and 3 show the same list fragment and differ only in the title.
                transaction.add(R.id.content, new OrderQueryListFragment());
                if (savedInstanceState == null) transaction.commit();
                break;
            case 3://磅单信息
                mTitle.setText("磅单信息");
                transaction.add(R.id.content, new OrderQueryListFragment());
                if (savedInstanceState == null) transaction.commit();
                break;

            // Flags 14 and 4 both open the filter fragment under the same title.
            case 14:
            case 4:
                mTitle.setText("筛选");
                transaction.add(R.id.content, new SiftFragment());
                if (savedInstanceState == null) transaction.commit();
                break;

            case 5://车单评价
                mTitle.setText("评价");
                transaction.add(R.id.content, new OrderEvaluationFragment());
                if (savedInstanceState == null) transaction.commit();
                break;

            case 8://轨迹
                mTitle.setText("运单跟踪");
                transaction.add(R.id.content, new OrderTrackFragment());
                if (savedInstanceState == null) transaction.commit();
                break;

        }
    }
}
