/*
 * Feeds a ViewPager one ImageView page for each drawable resource ID in the array. It builds a new
 * view for each page and removes that view when the pager drops it. The page view itself is the
 * key returned by instantiateItem. That is why isViewFromObject compares by identity and
 * destroyItem can remove the object directly.
 */
package com.melriza.logistics.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SplashPhotoViewAdapter extends PagerAdapter {
    public static final String TAG = "SplashPhotoViewAdapter";

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    //轮播图资源 drawable 图片id
    private int[] imageUrls;

    public SplashPhotoViewAdapter(Context context, int[] imageUrls) {
        this.imageUrls = imageUrls;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null array shows no pages.
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    //记住 Object instantiateItem 和 destroyItem 输入输出参数一致
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // Context.getDrawable exists only from API 21, so older devices set the same resource
        // through setBackgroundResource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setBackground(mContext.getDrawable(imageUrls[position]));
        }else{
            imageView.setBackgroundResource(imageUrls[position]);
        }
        container.addView(imageView);

        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-instantiate all pages after
        // a change, instead of keeping old views.
        return POSITION_NONE;  //让notifyDataSetChanged 刷新
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
