/*
 * Lists vehicles to choose from in a RecyclerView, one fr_oil_car_item row per Result, showing
 * driver name, plate, car info, a certification badge and the driver's avatar. Taps on a row's
 * main area are passed with their position to an OnListClickListener registered by the owner.
 * removeData lets the owner drop a row in place. Avatars go through setImageShow, which loads with
 * Glide and tags the view with its position to avoid reloading the same row.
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
import com.melriza.logistics.model.car.Result;

import java.util.List;

/**
 * title: 一键选车列表适配器
 */

public class OilCarListAdapter extends RecyclerView.Adapter {

  private LayoutInflater mLayoutInflater;
  private Context context;
  private List<Result> mListData;
  private OnListClickListener mOnListClickListener;
  private int mPosition = -1;

  public OilCarListAdapter(Context context, List<Result> mListData) {
    this.mListData = mListData;
    this.context = context;
    mLayoutInflater = LayoutInflater.from(context);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = mLayoutInflater.inflate(R.layout.fr_oil_car_item, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Edits the caller's list directly. The full refresh after notifyItemRemoved rebinds every row,
   * so the positions held by click listeners stay in step with the list.
   */
  public void removeData(int position){
    mListData.remove(position);
    notifyItemRemoved(position);
    notifyDataSetChanged();
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

    ViewHolder holder = (ViewHolder) viewHolder;

    Result entity = mListData.get(position);

    // Every row gets the certified-success badge, whatever the entry holds.
    holder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));

    // Each text is reset to an empty string when missing, so a recycled holder shows nothing from
    // its previous row.
    if (!TextUtils.isEmpty(entity.getDrivername())) {
      holder.mTextView1.setText(entity.getDrivername());
    } else {
      holder.mTextView1.setText("");
    }

    if (!TextUtils.isEmpty(entity.getCarno())) {
      holder.mTextView2.setText(entity.getCarno());
    } else {
      holder.mTextView2.setText("");
    }

    if (!TextUtils.isEmpty(entity.getCarInfo())) {
      holder.mTextView3.setText(entity.getCarInfo());
    } else {
      holder.mTextView3.setText("");
    }

    setItemBottomClick(holder, entity, position);

    setImageShow(holder, entity, position);

  }

  /**
   * 设置图片
   */
  private void setImageShow(ViewHolder holder, Result entity, int position) {
    RequestOptions options = new RequestOptions()
        .placeholder(R.mipmap.default_man).error(R.mipmap.default_man)
        .diskCacheStrategy(DiskCacheStrategy.ALL);
    // An empty or null URL clears any Glide request on the view, shows the default avatar and tags
    // the position, which makes the check below skip the load.
    if (TextUtils.isEmpty(entity.getHeadImg())) {
      Glide.with(context).clear(holder.mCircleImageView);
      holder.mCircleImageView.setImageResource(R.mipmap.default_man);
      holder.mCircleImageView.setTag(R.id.image_key, position);
    }
    Object tag = holder.mCircleImageView.getTag(R.id.image_key);
    // Loads only when the view has no tag or was last bound to another position. A holder last
    // used for row 3 and now bound to row 7 reloads, while a rebind of row 7 does not.
    if ((tag == null) || (!tag.equals(position))) {
      holder.mCircleImageView.setTag(R.id.image_key, position);
      Glide.with(context).load(Uri.parse(entity.getHeadImg())).apply(options)
          .into(holder.mCircleImageView);
    }
  }

  @Override
  public int getItemCount() {
    if (mListData == null) {
      return 0;
    }
    return mListData.size() > 0 ? mListData.size() : 0;
  }

  /**
   * Item底部栏点击事件
   */
  private void setItemBottomClick(ViewHolder holder, final Result entity, final int position) {
    holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing is sent while no listener is registered, and position is the one captured at
        // bind time.
        if (mOnListClickListener != null) {
          mOnListClickListener.onButtonClick(v, position);
        }
      }
    });
  }

  public void setOnListClickListener(OnListClickListener onListClickListener) {
    this.mOnListClickListener = onListClickListener;
  }

  public interface OnListClickListener {
    void onButtonClick(View view, int position);
  }

  private class ViewHolder extends RecyclerView.ViewHolder {

    TextView mTextView1, mTextView2, mTextView3, mSelectTextView;
    LinearLayout mLinearLayout;
    ImageView mIfCertifyImageView;
    CircleImageView mCircleImageView;

    private ViewHolder(View itemView) {
      super(itemView);

      mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
      mTextView1 = (TextView) itemView.findViewById(R.id.text1);
      mTextView2 = (TextView) itemView.findViewById(R.id.text2);
      mTextView3 = (TextView) itemView.findViewById(R.id.text3);
      mSelectTextView = (TextView) itemView.findViewById(R.id.select_iv);
      mIfCertifyImageView = (ImageView) itemView.findViewById(R.id.if_certify_img);
      mCircleImageView = (CircleImageView) itemView.findViewById(R.id.image);
    }
  }
}
