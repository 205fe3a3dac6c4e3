/*
 * Renders a list of goods entries as rows inflated from fr_goods_common_item and wires each row's
 * buttons to actions. onBindViewHolder fills the text fields from one entry, then setItemBottom
 * shows the buttons allowed for the entry's state and setItemBottomClick attaches their handlers.
 * Terminate, delete and send clicks go to an optional OnListClickListener with the row position,
 * while the row itself and the driver and edit buttons start activities directly. The list is held
 * by reference, so removeData changes the caller's list too.
 */
package com.melriza.logistics.ui.adapter.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.model.goods.GoodsListResult;
import com.melriza.logistics.ui.activity.goods.MyGoodsActivity;
import com.melriza.logistics.ui.activity.transport.SendGoodsInfoActivity;

import java.util.List;

/**
 * 货源列表adapter
 * fr_goods_common_item
 */
public class GoodsCommonListAdapter extends RecyclerView.Adapter {
    /**
     * Used both to start activities and, on each launching click, cast to Activity for the
     * transition animation.
     */
    private Context context;
    /**
     * Same list object the caller passed in, not a copy; may be null, which getItemCount reports
     * as an empty list.
     */
    private List<GoodsListResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until setOnListClickListener is called; until then, terminate, delete and send
     * clicks do nothing.
     */
    private OnListClickListener mOnListClickListener;

    /**
     * The context is cast to Activity on every click, so this adapter must be created with an
     * Activity, not an application context.
     */
    public GoodsCommonListAdapter(Context context, List<GoodsListResult.DataBean.ResultBean> mListData) {
        this.mListData = mListData;
        this.context = context;
        // Created once here so onCreateViewHolder need not look it up for each new row.
        mLayoutInflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's params are applied.
        final View view = mLayoutInflater.inflate(R.layout.fr_goods_common_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    /**
     * 删除item
     */
    public void removeData(int position) {
        // Expects a valid index; removing from the shared list also changes the caller's data.
        mListData.remove(position);
        notifyItemRemoved(position);
        // Click listeners capture the position they were bound with, so the full refresh rebinds
        // later rows and gives their buttons updated positions.
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        final ViewHolder holder = (ViewHolder) h;

        final GoodsListResult.DataBean.ResultBean entity = mListData.get(position);

        // TextUtils.isEmpty treats null and "" alike, so either one shows the placeholder dash
        // text.
        if (!TextUtils.isEmpty(entity.getUpTime())) {
            holder.mOrderNumberTextView.setText("发布日期：" + entity.getUpTime());
        } else {
            holder.mOrderNumberTextView.setText("发布日期：  - -  ");
        }

        // A null state, or any value other than 0, 1, 2 or -1, leaves the state label with
        // whatever text the row had before.
        if (entity.getState() != null) {
            switch (entity.getState()) {
                case 0:
                    holder.mOrderStateTextView.setText("待发布");
                    break;
                case 1:
                    holder.mOrderStateTextView.setText("已发布");
                    break;
                case 2:
                    holder.mOrderStateTextView.setText("已终止");
                    break;
                case -1:
                    holder.mOrderStateTextView.setText("下架");
                    break;
            }
        }


        // Empty values are written explicitly as "" so a recycled row does not keep the previous
        // entry's text.
        if (!TextUtils.isEmpty(entity.getT1())) {
            holder.mStartAddressTextView.setText(entity.getT1());
        } else {
            holder.mStartAddressTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getT2())) {
            holder.mEndAddressTextView.setText(entity.getT2());
        } else {
            holder.mEndAddressTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getSendCorpname())) {
            holder.mNameTextView.setText(entity.getSendCorpname());
        } else {
            holder.mNameTextView.setText("");
        }

        // Built from up to two parts, for example goods "Coal" and weight name "30t" give
        // "Coal：30t  ". With neither part present, the text is empty.
        String str = "";

        if (!TextUtils.isEmpty(entity.getGoods())) {
            str = str + entity.getGoods() + "：";
        }

        if (!TextUtils.isEmpty(entity.getGoodsWeightName())) {
            str = str + entity.getGoodsWeightName() + "  ";
        }

        holder.mGoodsInfoTextView.setText(str);

        // Visibility is set before listeners are attached, and the listeners are attached for all
        // buttons, including ones that are hidden.
        setItemBottom(holder, entity.getState());
        setItemBottomClick(holder, entity, position);

        // States 2 and -1 get a grey outline and grey text. Every other state, including null,
        // gets a green outline and green text.
        if (entity.getState() != null && (entity.getState() == 2 || entity.getState() == -1)) {
            holder.mOrderStateTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
            holder.mOrderStateTextView.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
            holder.mOrderStateTextView.setTextColor(Color.parseColor("#2ca751"));
        }

    }


    @Override
    public int getItemCount() {
        //根据数据长度显示
        if (mListData == null)
            return 0;
        // Equivalent to returning size(), since a list size is never negative.
        return mListData.size() > 0 ? mListData.size() : 0;
    }


    /**
     * Looks up each child view once per inflated row so that binding does not repeat the
     * findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;
        TextView mOrderNumberTextView;
        TextView mOrderStateTextView;
        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mNameTextView;
        TextView mGoodsInfoTextView;
        TextView mContextTextView;
        TextView mTerminateTextView;
        TextView mDriverTextView;
        TextView mDeleteTextView;
        TextView mEditTextView;
        TextView mSendTextView;

        private ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            mOrderNumberTextView = (TextView) itemView.findViewById(R.id.order_number);
            mOrderStateTextView = (TextView) itemView.findViewById(R.id.order_state);
            mStartAddressTextView = (TextView) itemView.findViewById(R.id.start_address);
            mEndAddressTextView = (TextView) itemView.findViewById(R.id.end_address);
            mNameTextView = (TextView) itemView.findViewById(R.id.name_tv);
            mGoodsInfoTextView = (TextView) itemView.findViewById(R.id.goods_info_tv);
            mContextTextView = (TextView) itemView.findViewById(R.id.context);
            mTerminateTextView = (TextView) itemView.findViewById(R.id.terminate_tv);
            mDriverTextView = (TextView) itemView.findViewById(R.id.driver_tv);
            mDeleteTextView = (TextView) itemView.findViewById(R.id.delete_tv);
            mEditTextView = (TextView) itemView.findViewById(R.id.edit_tv);
            mSendTextView = (TextView) itemView.findViewById(R.id.send_tv);
        }
    }

    /**
     * Chooses which action buttons appear for each state. 0 shows delete, edit and send. 1 shows
     * terminate and driver. -1 shows only driver. 2 hides all five.
     */
    private void setItemBottom(ViewHolder holder, Integer state) {
        // With no state, visibility is left as it was from the row's previous binding.
        if (state == null) {
            return;
        }
        switch (state) {
            case 0:
                holder.mTerminateTextView.setVisibility(View.GONE);
                holder.mDriverTextView.setVisibility(View.GONE);
                holder.mDeleteTextView.setVisibility(View.VISIBLE);
                holder.mEditTextView.setVisibility(View.VISIBLE);
                holder.mSendTextView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.mTerminateTextView.setVisibility(View.VISIBLE);
                holder.mDriverTextView.setVisibility(View.VISIBLE);
                holder.mDeleteTextView.setVisibility(View.GONE);
                holder.mEditTextView.setVisibility(View.GONE);
                holder.mSendTextView.setVisibility(View.GONE);
                break;
            case -1:
                holder.mTerminateTextView.setVisibility(View.GONE);
                holder.mDriverTextView.setVisibility(View.VISIBLE);
                holder.mDeleteTextView.setVisibility(View.GONE);
                holder.mEditTextView.setVisibility(View.GONE);
                holder.mSendTextView.setVisibility(View.GONE);
                break;
            case 2:
                holder.mTerminateTextView.setVisibility(View.GONE);
                holder.mDriverTextView.setVisibility(View.GONE);
                holder.mDeleteTextView.setVisibility(View.GONE);
                holder.mEditTextView.setVisibility(View.GONE);
                holder.mSendTextView.setVisibility(View.GONE);
                break;
        }
    }

    private void setItemBottomClick(ViewHolder holder, final GoodsListResult.DataBean.ResultBean entity, final int position) {
        // A single Intent is created per binding and shared by the three launching listeners
        // below, and each of them calls setClass before starting an activity.
        final Intent intent = new Intent();
        // The adapter does not terminate the entry itself; it passes the clicked view and the
        // bound position to the listener.
        holder.mTerminateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null)
                    mOnListClickListener.onButtonClick(v, position);
            }
        });

        holder.mDriverTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyGoodsActivity with intent_flag 3; the row click opens the same activity
                // with intent_flag 1.
                intent.setClass(context, MyGoodsActivity.class);
                intent.putExtra("intent_flag", 3);
                intent.putExtra("goods_id", entity.getId());
                context.startActivity(intent);
                // Throws ClassCastException if the adapter was built with a non-Activity context.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        // Delete is also left to the listener, which can call removeData with the position it
        // receives.
        holder.mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null)
                    mOnListClickListener.onButtonClick(v, position);
            }
        });

        holder.mEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SendGoodsInfoActivity for this entry, passing its goods id, plan id and a
                // from_my_goods flag.
                intent.setClass(context, SendGoodsInfoActivity.class);
                intent.putExtra("goods_id", entity.getId());
                intent.putExtra("plan_id", entity.getPlanId());
                intent.putExtra("from_my_goods", true);
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        // The view argument lets a single listener tell the send, delete and terminate clicks
        // apart.
        holder.mSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null)
                    mOnListClickListener.onButtonClick(v, position);
            }
        });

        // Clicking anywhere on the row's linear container opens the entry's details.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, MyGoodsActivity.class);
                intent.putExtra("intent_flag", 1);
                intent.putExtra("goods_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
    }

    /**
     * 设置监听
     */
    public void setOnListClickListener(OnListClickListener onListClickListener) {
        // Can be set or replaced at any time, because the button listeners read this field when
        // they are clicked, not when they are bound.
        this.mOnListClickListener = onListClickListener;
    }

    /**
     * The position passed is the one captured when the row was last bound.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
