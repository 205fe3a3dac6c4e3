/*
 * Binds cloud order records to rows of fr_cloud_already_item, filling plan number, order code,
 * company, route and goods text, and choosing which action buttons show. onBindViewHolder sets
 * visibility in two passes: first by whether the record has a planId, then planState may hide
 * every button again. setItemBottomClick wires each button to start a different transport
 * activity, with extras built from the record, and slides the new screen in through RangerContext.
 * The Context given to the constructor must be an Activity, because every navigation tap casts it
 * for the transition.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.model.CloudListResult;
import com.melriza.logistics.ui.activity.transport.AddTransportActivity;
import com.melriza.logistics.ui.activity.transport.SendCarListActivity;
import com.melriza.logistics.ui.activity.transport.SendGoodsInfoActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanActivity;

import java.util.List;

public class CloudAlreadyListAdapter extends RecyclerView.Adapter {

    /**
     * Starts activities and shows toasts, and is cast to Activity on each navigation tap.
     */
    private Context context;
    private List<CloudListResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;

    public CloudAlreadyListAdapter(Context mContext, List<CloudListResult.DataBean.ResultBean> listData) {
        mListData = listData;
        context = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View mView = mLayoutInflater.inflate(R.layout.fr_cloud_already_item, viewGroup, false);
        RecyclerView.ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder mViewHolder = (ViewHolder) viewHolder;
        final CloudListResult.DataBean.ResultBean mDataBean = mListData.get(position);

        // Each label keeps its prefix even when the value is empty, so a recycled row never shows
        // the previous record's value.
        if (!TextUtils.isEmpty(mDataBean.planno)) {
            mViewHolder.mTextView1.setText("计划号：" + mDataBean.planno);
        } else {
            mViewHolder.mTextView1.setText("计划号：");
        }


        // erpOrderCode takes priority over orderCode; the new button uses the same order when it
        // builds the code it passes on.
        if (!TextUtils.isEmpty(mDataBean.erpOrderCode)) {
            mViewHolder.mOrderCodeTextView.setText("云商订单号：" + mDataBean.erpOrderCode);
        } else if (!TextUtils.isEmpty(mDataBean.orderCode)) {
            mViewHolder.mOrderCodeTextView.setText("云商订单号：" + mDataBean.orderCode);
        } else {
            mViewHolder.mOrderCodeTextView.setText("云商订单号：");
        }

        if (!TextUtils.isEmpty(mDataBean.sendCorpName)) {
            mViewHolder.mTextView2.setText(mDataBean.sendCorpName);
        } else {
            mViewHolder.mTextView2.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.t1)) {
            mViewHolder.mFromTextView.setText("出发地：" + mDataBean.t1);
        } else {
            mViewHolder.mFromTextView.setText("出发地：");
        }
        if (!TextUtils.isEmpty(mDataBean.t2)) {
            mViewHolder.mToTextView.setText("目的地：" + mDataBean.t2);
        } else {
            mViewHolder.mToTextView.setText("目的地：");
        }


        // Builds the goods text as the name, then ':' and the quantity, then the unit, adding each
        // part only if it is present. For example, name Steel, a quantity that prints as 20 and
        // unit t give Steel:20t; with no name, the same values give :20t.
        String goodsInfo = "";
        if (!TextUtils.isEmpty(mDataBean.goodsName)) {
            goodsInfo = mDataBean.goodsName;
        }
        if (mDataBean.goodsNum != null) {
            goodsInfo = goodsInfo + ":" + mDataBean.goodsNum;
        }
        if (!TextUtils.isEmpty(mDataBean.goodsUnitName)) {
            goodsInfo = goodsInfo + mDataBean.goodsUnitName;
        }
        mViewHolder.mTextView4.setText(goodsInfo);

        // No planId means no transport plan exists yet, so only the new button shows. With a plan,
        // the assigned/needed count label and the send-car and send-info buttons show instead.
        if (mDataBean.planId == null) {
            mViewHolder.mNewTextView.setVisibility(View.VISIBLE);
            mViewHolder.mAlreadyTextView.setVisibility(View.GONE);
            mViewHolder.mSendCarTextView.setVisibility(View.GONE);
            mViewHolder.mSendInfoTextView.setVisibility(View.GONE);
        } else {
            // For example, assignedCarNum 2 and needcarnum 5 give the fixed prefix followed by 2/5
            // and two trailing spaces; a null count leaves its part out.
            String str = "已派车";
            if (mDataBean.assignedCarNum != null) {
                str = str + mDataBean.assignedCarNum;
            }
            if (mDataBean.needcarnum != null) {
                str = str + "/" + mDataBean.needcarnum + "  ";
            }
            mViewHolder.mAlreadyTextView.setText(str);
            mViewHolder.mNewTextView.setVisibility(View.GONE);
            mViewHolder.mAlreadyTextView.setVisibility(View.VISIBLE);
            mViewHolder.mSendCarTextView.setVisibility(View.VISIBLE);
            mViewHolder.mSendInfoTextView.setVisibility(View.VISIBLE);
        }

        // This pass runs after the planId pass and can override it: states 0, 3 and 4 hide all
        // four buttons, states 1 and 2 only set the state text, and null or other values leave the
        // state label unset by this bind.
        if (mDataBean.planState != null) {
            switch (mDataBean.planState) {
                case 0:
                    mViewHolder.mOrderStateTextView.setText("待发布");
                    mViewHolder.mNewTextView.setVisibility(View.GONE);
                    mViewHolder.mAlreadyTextView.setVisibility(View.GONE);
                    mViewHolder.mSendCarTextView.setVisibility(View.GONE);
                    mViewHolder.mSendInfoTextView.setVisibility(View.GONE);
                    break;
                case 1:
                    mViewHolder.mOrderStateTextView.setText("未派车");
                    break;
                case 2:
                    mViewHolder.mOrderStateTextView.setText("已派车");
                    break;
                case 3:
                    mViewHolder.mOrderStateTextView.setText("已终止");
                    mViewHolder.mNewTextView.setVisibility(View.GONE);
                    mViewHolder.mAlreadyTextView.setVisibility(View.GONE);
                    mViewHolder.mSendCarTextView.setVisibility(View.GONE);
                    mViewHolder.mSendInfoTextView.setVisibility(View.GONE);
                    break;
                case 4:
                    mViewHolder.mOrderStateTextView.setText("已失效");
                    mViewHolder.mNewTextView.setVisibility(View.GONE);
                    mViewHolder.mAlreadyTextView.setVisibility(View.GONE);
                    mViewHolder.mSendCarTextView.setVisibility(View.GONE);
                    mViewHolder.mSendInfoTextView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
        // Listeners are attached again on every bind so they capture this record.
        setItemBottomClick(mViewHolder, mDataBean, position);
    }


    @Override
    public int getItemCount() {
        // Returns the list size, or 0 when the list is null or empty.
        int number = 0;
        if (mListData == null) {
            return 0;
        }
        if (mListData.size() > 0) {
            number = mListData.size();
        }
        return number;
    }

    /**
     * Caches the row's child views by id once per inflated row, so each bind only sets values.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;
        TextView mOrderStateTextView;
        TextView mTextView1;
        TextView mTextView2;
        TextView mOrderCodeTextView;
        TextView mTextView3;
        TextView mTextView4;
        TextView mAcceptTextView;
        TextView mSendCarTextView;
        TextView mSendInfoTextView;
        TextView mAlreadyTextView;
        TextView mNewTextView;
        TextView mFromTextView;
        TextView mToTextView;


        private ViewHolder(View view) {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.linear);
            mOrderStateTextView = (TextView) view.findViewById(R.id.order_state);
            mTextView1 = (TextView) view.findViewById(R.id.order_number);
            mTextView2 = (TextView) view.findViewById(R.id.name_tv);
            mOrderCodeTextView = (TextView) view.findViewById(R.id.order_code_tv);
            mTextView3 = (TextView) view.findViewById(R.id.goods_info_tv);
            mTextView4 = (TextView) view.findViewById(R.id.number_tv);
            mAcceptTextView = (TextView) view.findViewById(R.id.accept_tv);
            mSendCarTextView = (TextView) view.findViewById(R.id.send_car_tv);
            mSendInfoTextView = (TextView) view.findViewById(R.id.send_info_tv);
            mAlreadyTextView = (TextView) view.findViewById(R.id.already_tv);
            mNewTextView = (TextView) view.findViewById(R.id.new_tv);
            mFromTextView = (TextView) view.findViewById(R.id.from_tv);
            mToTextView = (TextView) view.findViewById(R.id.to_tv);
        }
    }


    /**
     * One Intent is created per bind and shared by all five listeners below. Each tap sets its
     * target class and extras on that same object before starting it, so extras put by an earlier
     * tap on the same row stay on it.
     */
    private void setItemBottomClick(final ViewHolder holder, final CloudListResult.DataBean.ResultBean entity, int position) {
        final Intent intent = new Intent();
        holder.mSendCarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ifQuery tells the car list whether a driver payment basis is already set on this
                // record.
                if (entity.paybasistodriver != null) {
                    intent.putExtra("ifQuery", true);
                } else {
                    intent.putExtra("ifQuery", false);
                }
                intent.setClass(context, SendCarListActivity.class);
                intent.putExtra("is_update", false);
                intent.putExtra("goods_id", entity.planId);
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
        holder.mSendInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending goods info needs a driver payment basis; without one, a short toast is
                // shown and no screen starts.
                if (entity.paybasistodriver != null) {
                    intent.setClass(context, SendGoodsInfoActivity.class);
                    intent.putExtra("plan_id", entity.planId);
                    intent.putExtra("logistics_type", entity.logisticsType);
                    context.startActivity(intent);
                    RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                } else {
                    Toast.makeText(context, "请先选择司机结算方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.mAlreadyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TransportPlanActivity reads intent_flag 12, is_update true and the plan id from
                // this Intent.
                intent.setClass(context, TransportPlanActivity.class);
                intent.putExtra("intent_flag", 12);
                intent.putExtra("is_update", true);
                intent.putExtra("goods_id", entity.planId);
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);

            }
        });
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body only navigates when a plan exists; rows without a planId
                // ignore the tap and keep the new button as their only action.
                if (entity.planId != null) {
                    intent.setClass(context, TransportPlanActivity.class);
                    intent.putExtra("intent_flag", 3);
                    intent.putExtra("goods_id", entity.planId);
                    intent.putExtra("cloud_id", entity.id);
                    context.startActivity(intent);
                    RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                }
            }
        });
        holder.mNewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code follows the same erpOrderCode-then-orderCode priority as the bound
                // label and defaults to empty.
                String code = "";
                if (!TextUtils.isEmpty(entity.erpOrderCode)) {
                    code = entity.erpOrderCode;
                } else if (!TextUtils.isEmpty(entity.orderCode)) {
                    code = entity.orderCode;
                }
                // Before navigating, the company and goods-info views of this row are updated in
                // place from cername and goodsSkuName when present.
                if (!TextUtils.isEmpty(entity.cername)) {
                    holder.mTextView2.setText(entity.cername);
                }
                if (!TextUtils.isEmpty(entity.goodsSkuName)) {
                    holder.mTextView3.setText(entity.goodsSkuName);
                }
                // Unlike the bound label, this summary joins name and quantity with a space, for
                // example Steel 20t, and is passed on as cloud_info.
                String mString = "";
                if (!TextUtils.isEmpty(entity.goodsName)) {
                    mString = entity.goodsName;
                }
                if (entity.goodsNum != null) {
                    mString = mString + " " + entity.goodsNum;
                }
                if (!TextUtils.isEmpty(entity.goodsUnitName)) {
                    mString = mString + entity.goodsUnitName;
                }


                // The new plan screen gets the record id, the chosen order code, the company name
                // and the goods summary as extras.
                intent.setClass(context, AddTransportActivity.class);
                intent.putExtra("cloud_id", entity.id);
                intent.putExtra("cloud_code", code);
                intent.putExtra("cloud_cername", entity.cername);
                intent.putExtra("cloud_info", mString);
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
    }

    private OnListClickListener mOnListClickListener;

    public void setOnListClickListener(OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }

    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
