/*
 * Shows a list of transport plan records as RecyclerView rows and connects each row's buttons to
 * the transport screens. onCreateViewHolder inflates the item layout and caches its views in
 * ViewHolder. onBindViewHolder formats the plan number, state, addresses, name, goods quantity and
 * dispatch counts, then calls setItemBottomClick to attach the click listeners. A row's state
 * decides which action buttons are shown and how the state label is coloured, and the driver pay
 * basis decides whether the send-info button looks active. Every launch casts the context to
 * Activity for the transition, so the adapter must be built with an Activity context.
 */
package com.melriza.logistics.ui.adapter;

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
import android.widget.Toast;

import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.model.home.TransportResult;
import com.melriza.logistics.ui.activity.transport.AddTransportActivity;
import com.melriza.logistics.ui.activity.transport.SendCarListActivity;
import com.melriza.logistics.ui.activity.transport.SendGoodsInfoActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanActivity;

import java.util.List;

public class TransportCommonListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after the
     * adapter is notified.
     */
    private List<TransportResult.DataBean.ListBean> mListData;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;

    public TransportCommonListAdapter(Context context, List<TransportResult.DataBean.ListBean> list) {
        this.mListData = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // gives the row its layout params.
        View view = mLayoutInflater.inflate(R.layout.fr_transport_common_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // position indexes straight into mListData, so the list must still hold as many items as
        // getItemCount last reported.
        TransportResult.DataBean.ListBean entity = mListData.get(position);

        // A null or empty plan number shows a dash placeholder instead of a bare label.
        if (!TextUtils.isEmpty(entity.getPlanno())) {
            mHolder.mOrderNumberTextView.setText("计划号：" + entity.getPlanno());
        } else {
            mHolder.mOrderNumberTextView.setText("计划号：  -  ");
        }

        // getState returns a boxed Integer, and switching on null would throw a
        // NullPointerException. Values outside 0 to 4 set no text here.
        if (entity.getState() != null) {
            switch (entity.getState()) {
                case 0:
                    mHolder.mOrderStateTextView.setText("待发布");
                    break;
                case 1:
                    mHolder.mOrderStateTextView.setText("未派车");
                    break;
                case 2:
                    mHolder.mOrderStateTextView.setText("已派车");
                    break;
                case 3:
                    mHolder.mOrderStateTextView.setText("已终止");
                    break;
                case 4:
                    mHolder.mOrderStateTextView.setText("已失效");
                    break;
                default:
                    break;
            }

        }

        // Each text view is set in both branches so a recycled holder never keeps the previous
        // row's text.
        if (!TextUtils.isEmpty(entity.getT1())) {
            mHolder.mStartAddressTextView.setText(entity.getT1());
        } else {
            mHolder.mStartAddressTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getT2())) {
            mHolder.mEndAddressTextView.setText(entity.getT2());
        } else {
            mHolder.mEndAddressTextView.setText("");
        }
        if (!TextUtils.isEmpty(entity.getIname())) {
            mHolder.mNameTextView.setText(entity.getIname());
        } else {
            mHolder.mNameTextView.setText("");
        }

        // Built from up to three parts: the goods name plus a colon, the weight as a string run
        // through RangerUtils.subZeroAndDot, and a unit chosen by weight type. For example, with
        // no goods name, a null weight and type 1, only the unit text is shown.
        String goodsInfo = "";
        if (!TextUtils.isEmpty(entity.getGoods())) {
            goodsInfo = entity.getGoods() + "：";
        }
        if (entity.getGoodsweight() != null) {
            goodsInfo = goodsInfo + RangerUtils.subZeroAndDot(String.valueOf(entity.getGoodsweight()));
        }

        // Weight types other than 0 and 1 add no unit.
        if (entity.getGoodsweighttype() != null) {
            if (entity.getGoodsweighttype() == 0) {
                goodsInfo = goodsInfo + "吨";
            } else if (entity.getGoodsweighttype() == 1) {
                goodsInfo = goodsInfo + "立方";
            }
        }
        mHolder.mGoodsInfoTextView.setText(goodsInfo);

        // With 2 sent and 5 needed this gives the prefix followed by "2/5  ". With a null sent
        // count and 5 needed it gives the prefix followed by "/5  ".
        String alreadyInfo = "已派";
        if (entity.getSendcarnum() != null) {
            alreadyInfo = "已派" + entity.getSendcarnum();
        }
        if (entity.getNeedcarnum() != null) {
            alreadyInfo = alreadyInfo + "/" + entity.getNeedcarnum() + "  ";
        }
        mHolder.mAlreadyTextView.setText(alreadyInfo);

        // Listeners are attached again on every bind so that they capture the entity now shown in
        // this holder.
        setItemBottomClick(mHolder, entity, position);
        // The styling follows the click handler below: only a row with a pay basis opens the
        // send-info screen, so only such a row gets the filled green look.
        if (entity.getPaybasistodriver() != null) {
            mHolder.mSendInfoTextView.setBackgroundResource(R.drawable.back_green_shape);
            mHolder.mSendInfoTextView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mHolder.mSendInfoTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
            mHolder.mSendInfoTextView.setTextColor(Color.parseColor("#999999"));
        }
        // Calling Integer.valueOf(n).equals works even when the state is null, and a null state
        // counts as active. States 3 and 4 grey the label and hide the three action buttons. Other
        // states show the buttons, with state 1 in yellow and the rest in green.
        if (!Integer.valueOf(4).equals(entity.getState()) && !Integer.valueOf(3).equals(entity.getState())) {
            mHolder.mSendCarTextView.setVisibility(View.VISIBLE);
            mHolder.mSendInfoTextView.setVisibility(View.VISIBLE);
            mHolder.mAlreadyTextView.setVisibility(View.VISIBLE);
            if (Integer.valueOf(1).equals(entity.getState())) {
                mHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_yellow_stroke_shape);
                mHolder.mOrderStateTextView.setTextColor(Color.parseColor("#FFA800"));
            } else {
                mHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
                mHolder.mOrderStateTextView.setTextColor(Color.parseColor("#2ca751"));
            }
        } else {
            mHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
            mHolder.mOrderStateTextView.setTextColor(Color.parseColor("#666666"));

            mHolder.mSendCarTextView.setVisibility(View.GONE);
            mHolder.mSendInfoTextView.setVisibility(View.GONE);
            mHolder.mAlreadyTextView.setVisibility(View.GONE);
        }
        //来源为102且已终止的计划隐藏创建按钮
        if (Integer.valueOf(3).equals(entity.getState()) && Integer.valueOf(102).equals(entity.getPlanResource())) {
            mHolder.mCreateTextView.setVisibility(View.GONE);
            // This runs after the switch above, so this text replaces the state label that was set
            // there.
            mHolder.mOrderStateTextView.setText("云商合同已终止");
        } else {
            // Visibility is set again because a recycled holder may have had the button hidden by
            // an earlier row.
            mHolder.mCreateTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows. Otherwise the ternary returns the same value as size().
        if (mListData == null) {
            return 0;
        }
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    /**
     * Looks up each row's views once at inflation so that binding does not call findViewById
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mOrderNumberTextView;
        TextView mOrderStateTextView;
        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mSendCarTextView;
        TextView mSendInfoTextView;
        TextView mAlreadyTextView;
        TextView mNameTextView;
        TextView mGoodsInfoTextView;
        TextView mContextTextView;
        TextView mCreateTextView;
        LinearLayout mLinearLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.linear);
            mOrderNumberTextView = itemView.findViewById(R.id.order_number);
            mOrderStateTextView = itemView.findViewById(R.id.order_state);
            mStartAddressTextView = itemView.findViewById(R.id.start_address);
            mEndAddressTextView = itemView.findViewById(R.id.end_address);
            mNameTextView = itemView.findViewById(R.id.name_tv);
            mGoodsInfoTextView = itemView.findViewById(R.id.goods_info_tv);
            mContextTextView = itemView.findViewById(R.id.context);
            mSendCarTextView = itemView.findViewById(R.id.send_car_tv);
            mSendInfoTextView = itemView.findViewById(R.id.send_info_tv);
            mAlreadyTextView = itemView.findViewById(R.id.already_tv);
            mCreateTextView = itemView.findViewById(R.id.create_tv);
        }
    }

    /**
     * Creates one Intent per bind. Each listener below sets its target class and extras on that
     * Intent and starts it, reading from the entity captured at bind time.
     */
    private void setItemBottomClick(ViewHolder mHolder, TransportResult.DataBean.ListBean entity, int position) {
        final Intent intent = new Intent();
        mHolder.mSendCarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, SendCarListActivity.class);
                // ifQuery is true exactly when the row has a driver pay basis.
                if (entity.getPaybasistodriver() != null) {
                    intent.putExtra("ifQuery", true);
                } else {
                    intent.putExtra("ifQuery", false);
                }
                intent.putExtra("is_update",false);
                intent.putExtra("goods_id", entity.getId());
                context.startActivity(intent);
                // The animation is applied after startActivity, and the cast throws a
                // ClassCastException if the context is not an Activity.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        mHolder.mSendInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pay basis no screen is started and a short toast is shown instead.
                if (entity.getPaybasistodriver() != null) {
                    intent.setClass(context, SendGoodsInfoActivity.class);
                    intent.putExtra("plan_id", entity.getId());
                    intent.putExtra("logistics_type", entity.getLogisticsType());
                    context.startActivity(intent);
                    RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                } else {
                    Toast.makeText(context, "请先选择司机结算方式", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mHolder.mCreateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, AddTransportActivity.class);
                intent.putExtra("from_transport_list", true);
                intent.putExtra("goods_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        mHolder.mAlreadyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, TransportPlanActivity.class);
                // The intent_flag value tells apart two ways into TransportPlanActivity: 12 from
                // the dispatch count, and 3 from the row body below.
                intent.putExtra("intent_flag", 12);
                intent.putExtra("is_update", true);
                intent.putExtra("goods_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        // mLinearLayout is the row container, so a tap anywhere else on the row opens the plan
        // with flag 3.
        mHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, TransportPlanActivity.class);
                intent.putExtra("intent_flag", 3);
                intent.putExtra("goods_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
    }

    public void setOnListClickListener(OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }

    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }
}
