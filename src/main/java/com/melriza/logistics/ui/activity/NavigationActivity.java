/*
 * Shows a full-screen, untitled pager of three splash images with a row of dot indicators that
 * follows the selected page; tapping text1 opens LoginActivity and finishes this screen. addDots
 * builds one dot per entry in images and onPageSelected repaints them, so both rely on images and
 * mDotList having the same length.
 */
package com.melriza.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ranger.widget.PhotoViewPager;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.adapter.SplashPhotoViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, Handler.Callback {
    private LinearLayout mLinearLayout;
    List<ImageView> mDotList;
    /**
     * Splash image resources; their count sets how many dots addDots creates and the modulus used
     * in onPageSelected.
     */
    public static int[] images = {R.mipmap.splash1, R.mipmap.splash2, R.mipmap.splash3};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_splash);
        PhotoViewPager mViewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        TextView text1 = (TextView) findViewById(R.id.text1);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear);


        SplashPhotoViewAdapter adapter = new SplashPhotoViewAdapter(this, images);
        mViewPager.setAdapter(adapter);
        text1.setOnClickListener(this);
        addDots();

        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(this);
    }


    /**
     * Finishing after starting LoginActivity removes the splash from the back stack, so Back from
     * login does not return here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text1:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;

        }
    }


    private void addDots() {
        mDotList = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            //设置ImageView
            ImageView imageView = new ImageView(this);
            // The first dot starts in the selected style to match page 0, which onCreate selects.
            if (i == 0) {
                imageView.setImageResource(R.drawable.white_dot);
            } else {
                imageView.setImageResource(R.drawable.white_solid_dot);

            }
            //设置布局参数
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(28, 28);
            // Each dot is 28 by 28 pixels with 10 pixels of space on each side.
            lp.setMargins(10, 0, 10, 0);
            mLinearLayout.addView(imageView, lp);
            mDotList.add(imageView);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        for (int j = 0; j < images.length; j++) {
            // Wraps the page index by the image count, so page 4 with three images lights dot 1.
            // The dot at that index gets white_dot and every other dot gets white_solid_dot.
            int pos = i % images.length;
            if (pos == j) {
                mDotList.get(j).setImageResource(R.drawable.white_dot);
            } else {
                mDotList.get(j).setImageResource(R.drawable.white_solid_dot);

            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Handles no messages; returning false leaves any message to the Handler itself.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
