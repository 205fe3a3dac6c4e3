/*
 * Splash screen that picks the next screen from two saved flags and opens it after one second.
 * onCreate reads "has_login_cache" and "have_splash_show" from RangerContext's shared preferences
 * and posts one delayed message to a Handler that calls back into this activity. handleMessage
 * maps the message code to MainActivity, LoginActivity or NavigationActivity, starts it and
 * finishes the splash.
 */
package com.melriza.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.melriza.logistics.RangerContext;

/**
 * 说明   启动界面
 */
public class SplashActivity extends BaseActivity implements Handler.Callback {


	/**
	 * The three codes are used only as Message.what values between onCreate and handleMessage.
	 */
	private static final int HAS_LOGIN = 1;//有登录缓存时
	private static final int HAS_LOGIN_SPLASH = 2;//已经显示过欢迎页面时
	private static final int HAS_LOGIN_SPLASH_SHOW = 3;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉顶部的通知栏

		// Without a context, no message is posted and the splash never moves on.
		if (RangerContext.getInstance() == null) {
			return;
		}

		boolean haveGuide = RangerContext.getInstance().getSharedPreferences().getBoolean("have_splash_show", false);
		boolean hasLogin = RangerContext.getInstance().getSharedPreferences().getBoolean("has_login_cache", false);

		// The login cache wins over the guide flag. With hasLogin true and haveGuide false the
		// code is HAS_LOGIN, which opens MainActivity. With both false it is
		// HAS_LOGIN_SPLASH_SHOW, which opens NavigationActivity.
		if (hasLogin) {
			Handler handler = new Handler(this);

			Message msg = Message.obtain();
			msg.what = HAS_LOGIN;
			// The Handler is created on the main thread in onCreate, so handleMessage runs on that
			// thread after 1000 ms.
			handler.sendMessageDelayed(msg, 1000);
		} else if (haveGuide) {
			Handler handler = new Handler(this);

			Message msg = Message.obtain();
			msg.what = HAS_LOGIN_SPLASH;
			handler.sendMessageDelayed(msg, 1000);
		} else {
			Handler handler = new Handler(this);

			Message msg = Message.obtain();
			msg.what = HAS_LOGIN_SPLASH_SHOW;
			handler.sendMessageDelayed(msg, 1000);
		}


	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case HAS_LOGIN:
				startAnimActivity(new Intent(SplashActivity.this, MainActivity.class));
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();
				break;
			case HAS_LOGIN_SPLASH:
				startAnimActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
				break;
			case HAS_LOGIN_SPLASH_SHOW:
				startAnimActivity(new Intent(SplashActivity.this, NavigationActivity.class));
				finish();
				break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
