/*
 * Settings screen that shows the installed version name and sets a push switch from a flag passed
 * in by the caller. It routes taps: the first row opens SettingPasswordActivity with set_tag 1,
 * the third row opens FeedBackActivity, and the button logs out by wiping stored preferences and
 * starting the login screen. No API call is made here, and the Retrofit callbacks only log
 * failures.
 */
package com.melriza.logistics.ui.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.widget.switchbutton.SwitchButton;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.ui.activity.BaseApiActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @className: SettingActivity
 * @classDescription: 设置界面
 */
public class SettingActivity extends BaseApiActivity implements View.OnClickListener {


    /**
     * Index 0 holds versionCode and index 1 holds versionName; both are null if the package lookup
     * fails.
     */
    String[] versionInfo;
    private String mVersionName;
    private static final String TAG = "SettingActivity";
    SwitchButton mSwitchDetail;
    /**
     * Initial switch state from the caller's "checked" extra, false when absent.
     */
    boolean isChecked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        setSlidrAttach();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("系统设置");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        Button bt1 = (Button) findViewById(R.id.bt1);
        TextView version = (TextView) findViewById(R.id.version);
        RelativeLayout mRelativeLayout1 = (RelativeLayout) findViewById(R.id.relay1);
        RelativeLayout mRelativeLayout3 = (RelativeLayout) findViewById(R.id.relay3);
        mSwitchDetail = (SwitchButton) findViewById(R.id.switch_push_language);
        bt1.setOnClickListener(this);
        mRelativeLayout1.setOnClickListener(this);
        mRelativeLayout3.setOnClickListener(this);
        versionInfo = getVersionInfo();
        mVersionName = versionInfo[1];
        // If the lookup failed, string concatenation shows the text null after the label.
        version.setText("当前版本号:" + mVersionName);
        // 消息推送开关
        if (getIntent() != null) {
            isChecked = getIntent().getBooleanExtra("checked", false);
            mSwitchDetail.setChecked(isChecked);
        }

        mSwitchDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {


    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(this, "" + e);
    }


    @Override
    public void onClick(View v) {
        // One Intent is built per tap and gets a target only in the matching case; the button case
        // never uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relay1:
                intent.setClass(this, SettingPasswordActivity.class);
                intent.putExtra("set_tag", 1);
                startAnimActivity(intent);
                break;
            case R.id.relay3:
                intent.setClass(this, FeedBackActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.bt1:
                if (RangerContext.getInstance() == null) {
                    return;
                }
                SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
                SharedPreferences.Editor edit= preferences.edit();
                // clear() removes every stored key, including the user id other screens read.
                // have_splash_show is written back so it survives the logout, and apply() saves
                // asynchronously before the login screen starts.
                edit.clear();
                edit.putBoolean("have_splash_show", true);
                edit.apply();
                RangerContext.getInstance().startToLoginActivity(this, true);
                break;
        }
    }

    /**
     * 返回应用程序版本信息
     */
    private String[] getVersionInfo() {
        // Returns a two-element array instead of throwing; on NameNotFoundException the entries
        // stay null.
        String[] version = new String[2];
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version[0] = String.valueOf(info.versionCode);
            version[1] = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return version;
        }
    }


}
