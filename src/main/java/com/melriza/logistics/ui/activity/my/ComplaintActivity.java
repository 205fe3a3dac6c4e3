/*
 * Shows a static complaint page with a toolbar title and a back arrow that closes the activity
 * through finishAnimActivity. Tapping the call_tv view hands a fixed number string to
 * RangerUtils.call.
 */
package com.melriza.logistics.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseActivity;

/**
 * 投诉咨询
 */
public class ComplaintActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_complaint);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTextView = (TextView) findViewById(R.id.toolbar_title);
        // The toolbar's own title is cleared so that only titleTextView shows a title.
        toolbar.setTitle("");
        titleTextView.setText("投诉咨询");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });
        TextView call_tv = (TextView) findViewById(R.id.call_tv);
        call_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ComplaintActivity.this is needed because a bare this here would be the anonymous
                // listener, not the activity.
                RangerUtils.call(ComplaintActivity.this,"4000000000");
            }
        });
    }
}
