/*
 * Shows one photo in a zoomable PhotoView, loaded by Glide from the "photo_url" intent extra,
 * under a toolbar whose back button closes the screen. The API callbacks do nothing.
 */
package com.melriza.logistics.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ranger.utils.ELog;
import com.melriza.logistics.R;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;

public class ShowPhotoActivity extends BaseApiActivity {
	private static final String 	TAG = "ShowPhotoActivity";
	
	
	@Override
	public void onCallApiSuccess(Call call, Response response) {
		
	}

	@Override
	public void onCallApiFailure(Call call, Throwable throwable) {
		
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_show_photo);
		
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
		mToolbar.setTitle("");
		mTitleTextView.setText("查看照片");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishAnimActivity();
			}
		});
		
		PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
		
		// Without an intent, the PhotoView stays empty.
		if (getIntent() == null) {
			return;
		}
		
		if (getIntent().hasExtra("photo_url")) {
			String photoUrl = getIntent().getStringExtra("photo_url");
			
			// The address is logged at error level before loading.
			ELog.e(TAG, "----photoUrl:" + photoUrl);
			
			// A null or empty address leaves the view blank instead of starting a Glide request.
			if (!TextUtils.isEmpty(photoUrl)) {
				Glide.with(this)
				.load(photoUrl)
				.into(photoView);
			}
		}
	}
}
