/*
 * Shows a list of drivers and their trucks in a RecyclerView, one fr_find_car_item row per entry
 * of the list given to the constructor. The ViewHolder looks up the child views once.
 * onBindViewHolder fills them from the entry at that position, builds a one-line vehicle summary
 * and wires the phone icon to call the entry's number. It then hands the avatar to setImageShow,
 * which loads it with Glide and uses a view tag to skip repeat loads for the same position.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.logistics.R;
import com.melriza.logistics.model.car.FindCarsResult;

import java.util.List;

/**
 * title: 司机列表适配器
 */

public class FindCarsListAdapter extends RecyclerView.Adapter {

  private LayoutInflater mLayoutInflater;
  private Context context;
  /**
   * Stored as passed in rather than copied, and may be null, which getItemCount treats as an empty
   * list.
   */
  private List<FindCarsResult.DataBean.ResultBean> mListData;

  public FindCarsListAdapter(Context context, List<FindCarsResult.DataBean.ResultBean> mListData) {
    this.mListData = mListData;
    this.context = context;
    mLayoutInflater = LayoutInflater.from(context);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflating against parent without attaching gives the row the parent's layout params while
    // leaving the attach to RecyclerView.
    View view = mLayoutInflater.inflate(R.layout.fr_find_car_item, parent, false);
    return new ViewHolder(view);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

    ViewHolder holder = (ViewHolder) viewHolder;

    final FindCarsResult.DataBean.ResultBean entity = mListData.get(position);

    // Holders are recycled, so every field is set on each bind. Writing an empty string when a
    // value is missing stops the previous row's text from showing through.
    if (!TextUtils.isEmpty(entity.getDriverName())) {
      holder.mTextView1.setText(entity.getDriverName());
    } else {
      holder.mTextView1.setText("");
    }

    if (!TextUtils.isEmpty(entity.getCarNo())) {
      holder.mCarNoTextView.setText(entity.getCarNo());
    } else {
      holder.mCarNoTextView.setText("");
    }

    if (!TextUtils.isEmpty(entity.getFromAddress())) {
      holder.mStartAddressTextView.setText(entity.getFromAddress());
    } else {
      holder.mStartAddressTextView.setText("");
    }

    if (!TextUtils.isEmpty(entity.getToAddress())) {
      holder.mEndAddressTextView.setText(entity.getToAddress());
    } else {
      holder.mEndAddressTextView.setText("");
    }

    if (!TextUtils.isEmpty(entity.getStartTime())) {
      holder.mTimeTextView.setText(entity.getStartTime());
    } else {
      holder.mTimeTextView.setText("");
    }

    // Joins only the parts that are present, each with its own suffix. Type "厢式", length 9.6 and
    // count 2 give "厢式/9.6米/共2辆", and a missing length just drops "9.6米/".
    String contextText = "";

    if (!TextUtils.isEmpty(entity.getCarTypeName())) {
      contextText = contextText + entity.getCarTypeName() + "/";
    }

    if (entity.getCarLength() != null) {
      contextText = contextText + entity.getCarLength() + "米/";
    }

    if (entity.getCarNum() != null) {
      contextText = contextText + "共" + entity.getCarNum() + "辆";
    }

    holder.mContextTextView.setText(contextText);

    // A new listener is set on every bind, so the click uses the entity of the row now shown
    // rather than the one the recycled holder showed before.
    holder.mPhoneImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phone = entity.getPhone();
        RangerUtils.call(context, phone);
      }
    });

    setImageShow(holder, entity, position);

  }

  /**
   * 设置图片
   */
  private void setImageShow(ViewHolder holder, FindCarsResult.DataBean.ResultBean entity, int position) {
    RequestOptions options = new RequestOptions()
        .placeholder(R.mipmap.default_man).error(R.mipmap.default_man)
        .diskCacheStrategy(DiskCacheStrategy.ALL);
    // With no image URL, the view is cleared of any pending Glide request and shown the default
    // avatar. The tag is set to this position so the check below skips the load.
    if (TextUtils.isEmpty(entity.getHeadImg())) {
      Glide.with(context).clear(holder.mCircleImageView);
      holder.mCircleImageView.setImageResource(R.mipmap.default_man);
      holder.mCircleImageView.setTag(R.id.image_key, position);
    }
    // The tag records which position last started a load into this view. A load starts only when
    // the view is new (null tag) or was last bound to another position, so rebinding the same
    // position does not reload.
    Object tag = holder.mCircleImageView.getTag(R.id.image_key);
    if ((tag == null) || (!tag.equals(position))) {
      holder.mCircleImageView.setTag(R.id.image_key, position);
      Glide.with(context).load(Uri.parse(entity.getHeadImg())).apply(options)
          .into(holder.mCircleImageView);
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows; otherwise the row count is the list size.
    if (mListData == null) {
      return 0;
    }
    return mListData.size() > 0 ? mListData.size() : 0;
  }

  private class ViewHolder extends RecyclerView.ViewHolder {

    CircleImageView mCircleImageView;
    ImageView mCertifyImageView;
    ImageView mPhoneImageView;
    TextView mTextView1;
    TextView mCarNoTextView;
    TextView mStartAddressTextView;
    TextView mTimeTextView;
    TextView mEndAddressTextView;
    TextView mContextTextView;

    private ViewHolder(View itemView) {
      super(itemView);

      mCircleImageView = (CircleImageView) itemView.findViewById(R.id.image);
      mCertifyImageView = (ImageView) itemView.findViewById(R.id.if_certify_img);
      mPhoneImageView = (ImageView) itemView.findViewById(R.id.phone);
      mTextView1 = (TextView) itemView.findViewById(R.id.text1);
      mCarNoTextView = (TextView) itemView.findViewById(R.id.carno_tv);
      mStartAddressTextView = (TextView) itemView.findViewById(R.id.start_address_tv);
      mTimeTextView = (TextView) itemView.findViewById(R.id.time_tv);
      mEndAddressTextView = (TextView) itemView.findViewById(R.id.end_address_tv);
      mContextTextView = (TextView) itemView.findViewById(R.id.context_tv);
    }
  }
}
