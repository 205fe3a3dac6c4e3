/*
 * Binds a list of goods-owner entries into recycled rows of the fr_goods_owner_item layout, one
 * row per list element. The constructor keeps the caller's list and context and prepares an
 * inflater. onCreateViewHolder inflates a row and caches its views in ViewHolder. onBindViewHolder
 * fills the text fields, sets a row click that opens HomeActivity with the entry's id, and then
 * passes the avatar to setImageShow. The list is read by position at bind time, so the caller owns
 * it and must notify the adapter after changing it.
 */
package com.melriza.logistics.ui.adapter.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.widget.image.CircleImageView;
import com.melriza.logistics.R;
import com.melriza.logistics.model.goods.GoodsOwnerResult;
import com.melriza.logistics.ui.activity.home.HomeActivity;

import java.util.List;

/**
 * Description: 货主端 货源信息 - 通用列表
 */

public class GoodsOwnerCommonListAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference; onBindViewHolder and getItemCount read it directly, and a null list shows
     * zero rows.
     */
    private List<GoodsOwnerResult.DataBean.ResultBean> mListData;
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public GoodsOwnerCommonListAdapter(Context context, List<GoodsOwnerResult.DataBean.ResultBean> list) {
        mListData = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so RecyclerView can attach and recycle the row itself.
        View view = mLayoutInflater.inflate(R.layout.fr_goods_owner_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dataDriverHolder, final int i) {

        ViewHolder viewHolder = (ViewHolder) dataDriverHolder;
        final GoodsOwnerResult.DataBean.ResultBean entity = mListData.get(i);

        // Each text field is written on every bind, with an empty or label-only fallback, because
        // a recycled holder still shows the previous entry's text.
        if (!TextUtils.isEmpty(entity.getUserName())) {
            viewHolder.mTextView1.setText(entity.getUserName());
        } else {
            viewHolder.mTextView1.setText("");
        }

        if (!TextUtils.isEmpty(entity.getUpTime())) {
            viewHolder.mTextView3.setText("发布日期：" + entity.getUpTime());
        } else {
            viewHolder.mTextView3.setText("发布日期：");
        }

        if (!TextUtils.isEmpty(entity.getT1())) {
            viewHolder.mStartAddressTextView.setText(entity.getT1());
        } else {
            viewHolder.mStartAddressTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getCarInfoName())) {
            viewHolder.mInfoTextView.setText(entity.getCarInfoName());
        } else {
            viewHolder.mInfoTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getT2())) {
            viewHolder.mEndAddressTextView.setText(entity.getT2());
        } else {
            viewHolder.mEndAddressTextView.setText("");
        }

        // Joins up to three parts: type and goods each end with a slash, and weight ends with two
        // spaces. For example, type A, goods B and weight C give "A/B/C  ", while goods B alone
        // gives "B/".
        String goodsInfoText = "";

        if (!TextUtils.isEmpty(entity.getGoodsTypeName())) {
            goodsInfoText = goodsInfoText + entity.getGoodsTypeName() + "/";
        }

        if (!TextUtils.isEmpty(entity.getGoods())) {
            goodsInfoText = goodsInfoText + entity.getGoods() + "/";
        }

        if (!TextUtils.isEmpty(entity.getGoodsWeightName())) {
            goodsInfoText = goodsInfoText + entity.getGoodsWeightName() + "  ";
        }

        viewHolder.mContextTextView.setText(goodsInfoText);

        // A new listener is set on each bind so the click carries this entry's id, sent to
        // HomeActivity with flag 7.
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, HomeActivity.class);
                intent.putExtra("intent_flag", 7);
                intent.putExtra("goods_id", entity.getId());
                mContext.startActivity(intent);
            }
        });

        setImageShow(viewHolder, entity, i);
    }

    /**
     * The view tag under image_key records which position last started an avatar load, so
     * rebinding that same position starts no new Glide request.
     */
    private void setImageShow(ViewHolder viewHolder, GoodsOwnerResult.DataBean.ResultBean entity, final int i) {
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(R.mipmap.default_man) //加载占位符
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // With no URL, any pending Glide request on the view is cancelled before the default image
        // is set, so a late load cannot replace it. Tagging the position here makes the check
        // below skip the load.
        if (TextUtils.isEmpty(entity.getHeadImg())) {
            Glide.with(mContext).clear(viewHolder.mCircleImageView);
            viewHolder.mCircleImageView.setImageResource(R.mipmap.default_man);
            viewHolder.mCircleImageView.setTag(R.id.image_key, i);
        }

        Object tagImage = viewHolder.mCircleImageView.getTag(R.id.image_key);
        // Loads only when the tag is missing or names another position. For example, a holder last
        // bound at 3 and now bound at 5 gets tag 5 and a new load, with the default image as
        // placeholder and on error.
        if (tagImage == null || !tagImage.equals(i)) {
            viewHolder.mCircleImageView.setTag(R.id.image_key, i);

            Glide.with(mContext)
                    .load(Uri.parse(entity.getHeadImg()))
                    .apply(imageOptions)
                    .into(viewHolder.mCircleImageView);
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, otherwise the list's size.
        return (mListData == null) ? 0 : (mListData.size() > 0 ? mListData.size() : 0);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLinearLayout;

        TextView mTextView1;
        TextView mTextView3;

        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mInfoTextView;
        TextView mContextTextView;

        CircleImageView mCircleImageView;

        private ViewHolder(View view) {
            super(view);

            mLinearLayout = view.findViewById(R.id.linear);

            mTextView1 = view.findViewById(R.id.text1);
            mTextView3 = view.findViewById(R.id.text3);

            mStartAddressTextView = view.findViewById(R.id.start_address_tv);
            mEndAddressTextView = view.findViewById(R.id.end_address_tv);
            mInfoTextView = view.findViewById(R.id.info_tv);
            mContextTextView = view.findViewById(R.id.context_tv);

            mCircleImageView = view.findViewById(R.id.image);
        }
    }
}
