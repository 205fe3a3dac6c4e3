/*
 * Application subclass that builds the shared preferences file, a private event bus and an OSS
 * client once in onCreate, and hands them out through a static instance. It also sends the user to
 * the login screen: it clears the task, and when logout is false it also clears the login cache
 * flag. It applies the slide transitions used between screens.
 */
package com.melriza.logistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.melriza.logistics.ui.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明   应用上下文：偏好设置、事件总线、OSS客户端、页面切换动画
 */
public class RangerContext extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application's onCreate has run.
     */
    private static RangerContext mInstance;

    private SharedPreferences mSharedPreferences;

    private OSS mOss;

    private EventBus mEventBus;

    public static RangerContext getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mSharedPreferences = getSharedPreferences("logistics", Context.MODE_PRIVATE);
        // This is a separate bus, not EventBus.getDefault(). Subscribers and posters must both go
        // through getEventBus() to reach each other.
        mEventBus = new EventBus();
        // 端点可由 logistics.oss.endpoint 指向本机
        mOss = new OSSClient(this, System.getProperty("logistics.oss.endpoint", RetrofitService.END_POINT),
                new OSSPlainTextAKSKCredentialProvider(System.getProperty("logistics.oss.key", ""),
                        System.getProperty("logistics.oss.secret", "")));
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public OSS getOss() {
        return mOss;
    }

    /**
     * 跳转登录页面并关闭之前的页面
     *
     * @param logout true 用户主动退出；false 登录失效，清除登录缓存
     */
    public void startToLoginActivity(Activity activity, boolean logout) {
        // Only the non-user case clears has_login_cache. apply() writes the change in the
        // background without blocking.
        if (!logout) {
            mSharedPreferences.edit().putBoolean("has_login_cache", false).apply();
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back from the
        // login screen leaves the app instead of returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        // overridePendingTransition takes effect only right after startActivity or finish, so it
        // must stay after both calls.
        animRightToLeftActivity(activity);
    }

    public void animRightToLeftActivity(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void animLeftToRightActivity(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
