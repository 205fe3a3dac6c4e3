/*
 * Shows cars and their drivers in fr_send_car_item rows. Each row has a driver-and-plate line, a
 * car info line, a built-up line of load weight, freight and oil-card ratio, and a round head
 * photo. onBindViewHolder builds the text, setItemBottomClick wires the buttons, and setImageShow
 * loads the photo with Glide. setImageShow uses a view tag to skip reloading a URL the recycled
 * view already requested. Delete and send-car taps go to the listener with the bound position, and
 * the phone icon dials the driver's number through RangerUtils.call.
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
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.logistics.R;
import com.melriza.logistics.model.home.CarListResult;

import java.util.List;

public class SendCarListAdapter extends RecyclerView.Adapter {
    private List<CarListResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;

    private Context context;

    public SendCarListAdapter(Context context, List<CarListResult.DataBean.ResultBean> ListData) {
        super();
        this.mListData = ListData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_send_car_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Removes the entry and refreshes everything, so each remaining row's delete and send-car
     * listeners get their new positions. position must be in range.
     */
    public void removeData(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mViewHolder = (ViewHolder) holder;
        CarListResult.DataBean.ResultBean entity = mListData.get(position);
        // Example: driver "A" and car "B1" give "A      B1", with six spaces between them. With no
        // name the text starts with the spaces, and with neither value it stays empty.
        String Text1 = "";
        if (!TextUtils.isEmpty(entity.getDriverName())) {
            Text1 = entity.getDriverName();
        }
        if (!TextUtils.isEmpty(entity.getCarNo())) {
            Text1 = Text1 + "      " + entity.getCarNo();
        }
        mViewHolder.mTextView1.setText(Text1);
        if (!TextUtils.isEmpty(entity.getCarInfo())) {
            mViewHolder.mTextView2.setText(entity.getCarInfo());
        } else {
            mViewHolder.mTextView2.setText("");
        }
        // This template survives only when the load weight is null. A weight replaces it with "承重"
        // plus the weight plus "吨". The freight and oil parts are then appended to whichever start
        // was chosen.
        String Text3 = "承重  吨  运费  元/吨  油卡比例";
        if (entity.getLoadWeight() != null) {
            // The number goes through String.valueOf and then RangerUtils.subZeroAndDot before it
            // is put into the text.
            String mString = RangerUtils.subZeroAndDot(String.valueOf(entity.getLoadWeight()));
            Text3 = "承重" + mString + "吨";
        }
        if (entity.getFreight() != null) {
            String mString = RangerUtils.subZeroAndDot(String.valueOf(entity.getFreight()));
            Text3 = Text3 + "  运费" + mString + "元/吨";
        }
        // getOilMoney is scaled into a percentage. For example, 0.25 times 100 gives 25.0, which
        // RangerUtils rounds and trims before "%" is added. A value of exactly 0.0 skips that math
        // and writes a bare 0 with no unit.
        if (entity.getOilMoney() != null) {
            if (entity.getOilMoney().doubleValue() == 0.0) {
                Text3 = Text3 + "  油卡比例0";
            } else {
                String mString = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(entity.getOilMoney().doubleValue() * 100.0)));
                Text3 = Text3 + "  油卡比例" + mString + "%";
            }
        }
        if (entity.getOilFixMoney() != null) {
            // intValue() drops any fraction, so only the integer part is compared with zero. A
            // nonzero amount is appended as it is, with "元". When both oil values are present,
            // both oil segments appear one after the other.
            if (entity.getOilFixMoney().intValue() == 0) {
                Text3 = Text3 + "  油卡比例0";
            } else {
                Text3 = Text3 + "  油卡比例" + entity.getOilFixMoney() + "元";
            }
        }
        mViewHolder.mTextView3.setText(Text3);
        setItemBottomClick(mViewHolder, entity, position);
        setImageShow(mViewHolder, entity, position);
    }

    /**
     * The tag under R.id.image_key holds either the URL this view last got a load request for, or
     * the position Integer when the view was given the default image.
     */
    private void setImageShow(ViewHolder holder, CarListResult.DataBean.ResultBean entity, int position) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_man)//设置占位符（加载中）
                .error(R.mipmap.default_man)       //加载出错
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Clearing the pending Glide request matters on a recycled view. Without it, a load
        // started for an earlier row could finish later and put that row's photo here.
        if (TextUtils.isEmpty(entity.getHeadImg())) {
            //对于View的复用机制，当传递过来的是空的图片 即null时 不执行加载图片操作
            Glide.with(context).clear(holder.photoImageView);
            holder.photoImageView.setImageResource(R.mipmap.default_man);
            // An Integer tag never equals a URL String, so the next bind with a real URL always
            // loads.
            holder.photoImageView.setTag(R.id.image_key, position); //当url == null,直接给holder设置tag 即可，并不会执行加载图片等
            return;
        }
        // An empty URL returns above, so Uri.parse never sees an empty value.
        Object loadedUrl = holder.photoImageView.getTag(R.id.image_key);
        //Tag 有值且与图片地址相等，说明需要加载的图片已加载，不在执行接下来的Glide操作（即避免重复加载图片）
        if (loadedUrl != null && loadedUrl.equals(entity.getHeadImg())) {
            // This view already got a request for the same URL, so the Glide call is skipped.
            return;
        } else {
            // The tag records which URL this view last loaded, so a rebind with the same
            // URL skips reloading.
            holder.photoImageView.setTag(R.id.image_key, entity.getHeadImg());
        }
        // Placeholder and error both show default_man. DiskCacheStrategy.ALL keeps both the
        // downloaded source and the transformed image on disk.
        Glide.with(context)
                .load(Uri.parse(entity.getHeadImg()))
                .apply(requestOptions).into(holder.photoImageView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; otherwise the count is the list size.
        if (null == mListData) return 0;
        return (mListData.size() > 0 ? mListData.size() : 0);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLinearLayout;
        TextView mTextView1, mTextView2, mTextView3, mSendCarTextView, mDeleteTextView;
        CircleImageView photoImageView;
        ImageView phoneImageView;

        private ViewHolder(View view) {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.linear);
            mTextView1 = (TextView) view.findViewById(R.id.text1);
            mTextView2 = (TextView) view.findViewById(R.id.text2);
            mTextView3 = (TextView) view.findViewById(R.id.text3);
            mSendCarTextView = (TextView) view.findViewById(R.id.send_car_tv);
            mDeleteTextView = (TextView) view.findViewById(R.id.delete_tv);
            phoneImageView = (ImageView) view.findViewById(R.id.phone);
            photoImageView = (CircleImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Every bind replaces all three listeners, and each captures this bind's position and entity.
     */
    private void setItemBottomClick(ViewHolder mViewHolder, CarListResult.DataBean.ResultBean entity, int position) {
        mViewHolder.mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        mViewHolder.mSendCarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        mViewHolder.phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time from the entity captured at bind, then handed
                // to RangerUtils.call with the adapter's context.
                String phone = entity.getDriverPhone();
                RangerUtils.call(context, phone);
            }
        });
    }


    public void setOnListClickListener(OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }

    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
