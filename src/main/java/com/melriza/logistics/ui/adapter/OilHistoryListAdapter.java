/*
 * Shows top-up history in a RecyclerView, one fr_oil_history_item row per record, with its time,
 * status, plate, amount and an avatar. The ViewHolder finds the child views once, and
 * onBindViewHolder fills them from the record at that position. setImageShow loads the avatar with
 * Glide, using a position tag on the view to avoid repeat loads.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.widget.image.CircleImageView;
import com.melriza.logistics.R;
import com.melriza.logistics.model.car.OilHistoryResult;

import java.util.List;

/**
 * title: 余额充值列表适配器
 */

public class OilHistoryListAdapter extends RecyclerView.Adapter {

  private LayoutInflater mLayoutInflater;
  private Context context;
  private List<OilHistoryResult.DataBean.ResultBean> mListData;

  public OilHistoryListAdapter(Context context, List<OilHistoryResult.DataBean.ResultBean> mListData) {
    this.mListData = mListData;
    this.context = context;
    mLayoutInflater = LayoutInflater.from(context);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = mLayoutInflater.inflate(R.layout.fr_oil_history_item, parent, false);
    return new ViewHolder(view);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

    ViewHolder holder = (ViewHolder) viewHolder;

    OilHistoryResult.DataBean.ResultBean entity = mListData.get(position);

    // The creation time is written into the view with id order_number. A missing time shows the
    // dash placeholder instead.
    if (!TextUtils.isEmpty(entity.getCreateTime())) {
      holder.mOrderNumberTextView.setText(entity.getCreateTime());
    } else {
      holder.mOrderNumberTextView.setText("  - -  ");
    }

    // getStatus can be null, so it is checked first, because comparing a null Integer with 1 would
    // unbox it and throw. Only status 1 gets the text 已充值 (topped up); any other value leaves the
    // view empty.
    if((entity.getStatus() != null) && (entity.getStatus() == 1)){
      holder.mOrderStateTextView.setText("已充值");
    } else {
      holder.mOrderStateTextView.setText("");
    }

    if (!TextUtils.isEmpty(entity.getCarNo())) {
      holder.mTextView1.setText(entity.getCarNo());
    } else {
      holder.mTextView1.setText("");
    }

    // An amount of 200 shows as "充值金额：200元"; with no amount, only the label stays.
    if (entity.getAmount() != null) {
      holder.mTextView2.setText("充值金额：" + entity.getAmount() + "元");
    } else {
      holder.mTextView2.setText("充值金额：");
    }

    setImageShow(holder, entity, position);

  }

  /**
   * 设置图片
   */
  private void setImageShow(ViewHolder holder, OilHistoryResult.DataBean.ResultBean entity, int position) {
    RequestOptions options = new RequestOptions()
        .placeholder(R.mipmap.default_man).error(R.mipmap.default_man)
        .diskCacheStrategy(DiskCacheStrategy.ALL);
    // With no image URL, the avatar is reset to the default and the view is tagged with this
    // position, so the check below does not start a load for it.
    if (TextUtils.isEmpty(entity.getHeadImg())) {
      Glide.with(context).clear(holder.mCircleImageView);
      holder.mCircleImageView.setImageResource(R.mipmap.default_man);
      holder.mCircleImageView.setTag(R.id.image_key, position);
    }
    Object tag = holder.mCircleImageView.getTag(R.id.image_key);
    // A load runs only for an untagged view or one last bound to a different position, so
    // rebinding the same row keeps the image already shown.
    if ((tag == null) || (!tag.equals(position))) {
      holder.mCircleImageView.setTag(R.id.image_key, position);
      Glide.with(context).load(Uri.parse(entity.getHeadImg())).apply(options)
          .into(holder.mCircleImageView);
    }
  }

  @Override
  public int getItemCount() {
    // A null list means no rows.
    if (mListData == null) {
      return 0;
    }
    return mListData.size() > 0 ? mListData.size() : 0;
  }

  private class ViewHolder extends RecyclerView.ViewHolder {

    TextView mOrderNumberTextView, mOrderStateTextView;
    TextView mTextView1, mTextView2;
    LinearLayout mLinearLayout;
    ImageView mIfCertifyImageView;
    CircleImageView mCircleImageView;

    private ViewHolder(View itemView) {
      super(itemView);

      mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
      mOrderNumberTextView = (TextView) itemView.findViewById(R.id.order_number);
      mOrderStateTextView = (TextView) itemView.findViewById(R.id.order_state);
      mTextView1 = (TextView) itemView.findViewById(R.id.text1);
      mTextView2 = (TextView) itemView.findViewById(R.id.text2);
      mIfCertifyImageView = (ImageView) itemView.findViewById(R.id.if_certify_img);
      mCircleImageView = (CircleImageView) itemView.findViewById(R.id.image);
    }
  }
}
