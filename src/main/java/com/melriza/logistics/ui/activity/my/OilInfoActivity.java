/*
 * Shows one of three fragments chosen by the "intent_flag" extra, under the shared toolbar layout:
 * 2 gives OilInfoFragment, 4 gives OilRechargeFragment and 3 gives OilHistoryListFragment. Flag 0,
 * which is read when the extra is absent, and any other unmatched value show nothing and commit
 * nothing. The API callbacks are empty because onCreate sends no request.
 */
package com.melriza.logistics.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.fragment.oil.OilHistoryListFragment;
import com.melriza.logistics.ui.fragment.oil.OilInfoFragment;
import com.melriza.logistics.ui.fragment.oil.OilRechargeFragment;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 资金账户与油气直充
 */
public class OilInfoActivity extends BaseApiActivity {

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
        switch (getIntent().getIntExtra("intent_flag", 0)) {
            case 2:
                title.setText("资金账户");
                // Here the add is skipped on recreation while the commit still runs. After a
                // rotation an empty transaction is committed, and the fragment restored by the
                // fragment manager stays the only one. The title is set again either way.
                if (savedInstanceState == null) transaction.add(R.id.content, new OilInfoFragment());
                transaction.commit();
                break;
            case 4:
                title.setText("油气直充");
                if (savedInstanceState == null) transaction.add(R.id.content, new OilRechargeFragment());
                transaction.commit();
                break;
            case 3:
                title.setText("油气直充记录");
                if (savedInstanceState == null) transaction.add(R.id.content, new OilHistoryListFragment());
                transaction.commit();
                break;

            default:
                break;
        }


    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
