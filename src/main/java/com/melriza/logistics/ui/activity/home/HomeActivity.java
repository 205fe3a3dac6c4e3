/*
 * Hosts a single content fragment chosen by the integer "intent_flag" extra, under a toolbar whose
 * back arrow closes the activity through finishAnimActivity. onCreate sets up the toolbar first.
 * It then reads the flag and, in one switch, sets the toolbar title text and adds the matching
 * fragment to R.id.content in one fragment transaction. The flag values are not contiguous, and
 * flags 25 and 26 both open AboutImageFragment under different titles. The API callback overrides
 * required by BaseApiActivity stay empty, since onCreate sends no request.
 */
package com.melriza.logistics.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.fragment.AboutImageFragment;
import com.melriza.logistics.ui.fragment.AboutInfoFragment;
import com.melriza.logistics.ui.fragment.FindGoodsFragment;
import com.melriza.logistics.ui.fragment.SiftFragment;
import com.melriza.logistics.ui.fragment.home.GoodsOwnerDetailFragment;
import com.melriza.logistics.ui.fragment.home.PayOrderInfoFragment;
import com.melriza.logistics.ui.fragment.home.QueryPayFragment;
import com.melriza.logistics.ui.fragment.home.manager.AddCarFragment;
import com.melriza.logistics.ui.fragment.home.manager.CarManagerFragment;
import com.melriza.logistics.ui.fragment.home.manager.GroupCarListFragment;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends BaseApiActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        // Giving the toolbar a non-null empty title before setSupportActionBar keeps the action
        // bar from putting the activity label on it, so only the separate toolbar_title TextView
        // shows a title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });

        // Without an intent the toolbar is still set up, but no title text or fragment is set.
        if (getIntent() == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A missing extra reads as 0, which no case below handles.
        int intentFlag = getIntent().getIntExtra("intent_flag", 0);
        // Each case sets the title and, unless the fragment was restored, adds exactly one fragment. An unmatched flag adds nothing
        // and never commits, so the content area stays empty.
        switch (intentFlag) {
            case 2:
                title.setText("分组详情");
                transaction.add(R.id.content, new GroupCarListFragment());
                // On recreation savedInstanceState is non-null and the fragment manager brings
                // back the fragment added earlier, so this transaction is left uncommitted and no
                // second copy stacks. Example: a rotation with flag 3 still shows the one restored
                // CarManagerFragment.
                if (savedInstanceState == null) transaction.commit();
                break;
            case 3:
                title.setText("车辆管理");
                transaction.add(R.id.content, new CarManagerFragment());
                if (savedInstanceState == null) transaction.commit();
                break;
            case 4:
                title.setText("添加车辆信息");
                transaction.add(R.id.content, new AddCarFragment());
                if (savedInstanceState == null) transaction.commit();
                break;

            case 5:
                title.setText("我的货源");
                transaction.add(R.id.content, new FindGoodsFragment());
                if (savedInstanceState == null) transaction.commit();
                break;

            case 6:
                title.setText("筛选");
                transaction.add(R.id.content, new SiftFragment());
                if (savedInstanceState == null) transaction.commit();
                break;
            case 7:
                title.setText("查看详情");
                transaction.add(R.id.content, new GoodsOwnerDetailFragment());
                if (savedInstanceState == null) transaction.commit();
                break;
            case 28:
                title.setText("确认支付");
                transaction.add(R.id.content, new QueryPayFragment());
                if (savedInstanceState == null) transaction.commit();
                break;
            case 27:
                title.setText("运费支付");
                transaction.add(R.id.content, new PayOrderInfoFragment());
                if (savedInstanceState == null) transaction.commit();
                break;

            case 26:
                title.setText("商务合作");
                // Cases 26 and 25 build the same fragment class, and only the title text tells
                // them apart.
                Fragment fragment = new AboutImageFragment();
                transaction.add(R.id.content, fragment);
                if (savedInstanceState == null) transaction.commit();
                break;

            case 10:
                title.setText("关于我们");
                Fragment fragment1 = new AboutInfoFragment();
                transaction.add(R.id.content, fragment1);
                if (savedInstanceState == null) transaction.commit();
                break;

            case 25:
                title.setText("物流金融");
                Fragment fragment2 = new AboutImageFragment();
                transaction.add(R.id.content, fragment2);
                if (savedInstanceState == null) transaction.commit();
                break;

            default:
                break;
        }


    }

    /**
     * onCreate starts no API call, so there is no response to handle here.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
