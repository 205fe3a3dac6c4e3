/*
 * Plugs Glide into the banner library's loader so that each banner image path loads into its
 * ImageView. The banner1 mipmap shows while the image loads and again if it fails, and both source
 * data and decoded images are cached on disk.
 */
package com.melriza.logistics.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melriza.logistics.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        RequestOptions options= new RequestOptions()
                .placeholder(R.mipmap.banner1)
                .error(R.mipmap.banner1)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(path).apply(options).into(imageView);
    }

}
