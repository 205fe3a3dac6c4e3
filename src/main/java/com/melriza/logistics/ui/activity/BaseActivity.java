/*
 * Shared base for the app's screens. Each instance registers with AppManager when created and is
 * handed back to it when destroyed, and every setContentView call also recolours the status bar.
 * Back presses and the start/finish helpers pair activity changes with slide animations from
 * RangerContext, which are skipped when no instance exists.
 */
package com.melriza.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.ranger.utils.AppManager;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is set, so subclasses that call setContentView get the bar colour
        // without calling setStatusBar themselves; overriding setStatusBar changes it for them.
        setStatusBar();
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(BaseActivity.this, ContextCompat.getColor(this, R.color.actionbar_bg),0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back goes through finishAnimActivity and super is not called, so the default back
            // handling is skipped.
            finishAnimActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishAnimActivity(){
        finish();
        if(RangerContext.getInstance() != null){
            RangerContext.getInstance().animLeftToRightActivity(this);
        }
    }

    public void startAnimActivity(Intent intent){
        // A null intent starts nothing but still plays the transition animation.
        if(intent != null){
            startActivity(intent);
        }
        if(RangerContext.getInstance() != null){
            RangerContext.getInstance().animRightToLeftActivity(this);
        }
    }

    public void setSlidrAttach(){
    }
}
