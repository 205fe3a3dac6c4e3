package com.melriza.logistics.ui.adapter.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.melriza.logistics.model.goods.GoodsDriverResult;

import java.util.List;

/**
 * 司机列表adapter
 * fr_goods_driver_common_item
 */
public class GoodsDriverListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is stored as passed, not copied; a null list shows as empty.
     */
    private List<GoodsDriverResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;

    public GoodsDriverListAdapter(Context context, List<GoodsDriverResult.DataBean.ResultBean> mListData) {
        this.mListData = mListData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.fr_goods_driver_common_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        final ViewHolder holder = (ViewHolder) h;

        final GoodsDriverResult.DataBean.ResultBean entity = mListData.get(position);

        if (!TextUtils.isEmpty(entity.getEndTime())) {
            holder.mOrderNumberTextView.setText("时效：" + entity.getEndTime());
        } else {
            holder.mOrderNumberTextView.setText("时效：");
        }
        if (entity.getState() != null) {
            switch (entity.getState()) {
                case 0:
                    holder.mOrderStateTextView.setText("待审核");
                    break;
                case 1:
                    holder.mOrderStateTextView.setText("审核通过");
                    break;
                case -1:
                    holder.mOrderStateTextView.setText("审核拒绝");
                    break;
            }
        }


        // Example: name "张三" and plate "京A12345" give "司机：张三    京A12345". Without a name, the
        // plate follows four leading spaces.
        String str;
        str = "";
        if (!TextUtils.isEmpty(entity.getDriverName())) {
            str = str + "司机：" + entity.getDriverName();
        }

        if (!TextUtils.isEmpty(entity.getCarNo())) {
            str = str + "    " + entity.getCarNo();
        }

        holder.mTextView1.setText(str);


        // Example: type "平板", length 9.6 and load "30吨" give "平板/9.6米/30吨". Without a type, the
        // text starts with "/".
        str = "";
        if (!TextUtils.isEmpty(entity.getCarTypeName())) {
            str = str + entity.getCarTypeName();
        }

        if ((entity.getCarLength() != null)) {
            str = str + "/" + entity.getCarLength() + "米";
        }

        if (!TextUtils.isEmpty(entity.getCarLoadName())) {
            str = str + "/" + entity.getCarLoadName();
        }

        holder.mTextView2.setText(str);

        // The price is shown per tonne, so 120 gives "运费：120元/吨".
        if (entity.getAskPrice() != null) {
            holder.mTextView3.setText("运费：" + entity.getAskPrice() + "元/吨");
        } else {
            holder.mTextView3.setText("运费：");
        }

        setItemBottom(holder, entity.getState());
        setItemBottomClick(holder, entity, position);

        // Pending (0) and refused (-1) rows are grey and approved rows are green. State 0 is green
        // in the goods list, so the two adapters differ here.
        if (entity.getState() != null && (entity.getState() == 0 || entity.getState() == -1)) {
            holder.mOrderStateTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
            holder.mOrderStateTextView.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
            holder.mOrderStateTextView.setTextColor(Color.parseColor("#2ca751"));
        }

        setImageShow(holder, entity, position);
    }

    /**
     * The image_key tag holds the adapter position last loaded into this view. Rebinding the same
     * position skips the Glide request instead of restarting the load.
     */
    private void setImageShow(final ViewHolder holder, GoodsDriverResult.DataBean.ResultBean entity, final int position) {
        // The placeholder and error image are both default_man. DiskCacheStrategy.ALL caches both
        // the source and the decoded image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // With no avatar URL, the pending Glide request is cleared so a recycled view cannot
        // receive the previous driver's image. The tag is then set, so the check below returns
        // before any load of the empty value.
        if (TextUtils.isEmpty(entity.getHeadImg())) {
            Glide.with(context).clear(holder.photoImageView);
            holder.photoImageView.setImageResource(R.mipmap.default_man);
            holder.photoImageView.setTag(R.id.image_key, position);
        }

        Object object = holder.photoImageView.getTag(R.id.image_key);
        if (object != null && object.equals(position)) {
            return;
        }
        holder.photoImageView.setTag(R.id.image_key, position);
        Glide.with(context)
                .load(Uri.parse(entity.getHeadImg()))
                .apply(options)
                .into(holder.photoImageView);
    }


    @Override
    public int getItemCount() {
        //根据数据长度显示
        if (mListData == null)
            return 0;
        return mListData.size() > 0 ? mListData.size() : 0;
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;

        LinearLayout mEventLinearLayout;
        TextView mOrderNumberTextView;
        TextView mOrderStateTextView;
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mRefuseTextView;
        TextView mAcceptTextView;
        ImageView phoneImageView;
        CircleImageView photoImageView;

        private ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            mEventLinearLayout = (LinearLayout) itemView.findViewById(R.id.event_ll);
            mOrderNumberTextView = (TextView) itemView.findViewById(R.id.order_number);
            mOrderStateTextView = (TextView) itemView.findViewById(R.id.order_state);
            mTextView1 = (TextView) itemView.findViewById(R.id.text1);
            mTextView2 = (TextView) itemView.findViewById(R.id.text2);
            mTextView3 = (TextView) itemView.findViewById(R.id.text3);
            mRefuseTextView = itemView.findViewById(R.id.refuse_tv);
            mAcceptTextView = itemView.findViewById(R.id.accept_tv);
            phoneImageView = itemView.findViewById(R.id.phone);
            photoImageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Only pending rows (state 0) show the refuse/accept bar. A null state keeps the visibility
     * the recycled row had.
     */
    private void setItemBottom(ViewHolder holder, Integer state) {
        if (state == null) {
            return;
        }
        if (state != 0) {
            holder.mEventLinearLayout.setVisibility(View.GONE);
        } else {
            holder.mEventLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setItemBottomClick(ViewHolder holder, final GoodsDriverResult.DataBean.ResultBean entity, final int position) {
        // Refuse and accept share one callback, and the host distinguishes them by the clicked
        // view.
        holder.mRefuseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null)
                    mOnListClickListener.onButtonClick(v, position);
            }
        });

        holder.mAcceptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null)
                    mOnListClickListener.onButtonClick(v, position);
            }
        });

        holder.phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = entity.getDriverPhone();
                RangerUtils.call(context, mobileNumber);
            }
        });
    }

    /**
     * 设置监听
     */
    public void setOnListClickListener(OnListClickListener onListClickListener) {
        this.mOnListClickListener = onListClickListener;
    }


    /**
     * Receives refuse and accept clicks. The position is the adapter position captured at bind
     * time.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
