/*
 * Shows a RecyclerView list of cloud order records, one fr_cloud_wart_item row per entry of the
 * list given to the constructor, and turns taps on a row into screen launches. onBindViewHolder
 * fills the texts from the record, picks which action views show from whether the record has a
 * planId, lets planState override that choice, and then calls setItemBottomClick. That method
 * makes one Intent per bind and hands it to all five click listeners of the row, so they all write
 * extras onto the same object. Every listener casts the constructor's Context to Activity, so that
 * Context must be an Activity.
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

public class CloudWartListAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * The constructor keeps the caller's list object itself, so later changes the caller makes to
     * it are what later binds read.
     */
    private List<CloudListResult.DataBean.ResultBean> mListData;

    public CloudWartListAdapter(Context context, final List<CloudListResult.DataBean.ResultBean> data) {
        this.mListData = data;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's params apply.
        View view = mLayoutInflater.inflate(R.layout.fr_cloud_wart_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The position indexes straight into mListData, so the list must not shrink without the
        // adapter being notified.
        final CloudListResult.DataBean.ResultBean entity = mListData.get(i);
        // The order number uses erpOrderCode first and orderCode second, and otherwise shows only
        // the label, so a reused holder never keeps an earlier record's number.
        if (!TextUtils.isEmpty(entity.erpOrderCode)) {
            viewHolder.mTextView1.setText("云商订单号：" + entity.erpOrderCode);
        } else if (!TextUtils.isEmpty(entity.orderCode)) {
            viewHolder.mTextView1.setText("云商订单号：" + entity.orderCode);
        } else {
            viewHolder.mTextView1.setText("云商订单号：");
        }
        if (!TextUtils.isEmpty(entity.planno)) {
            viewHolder.mPlanNoTextView.setText("计划号：" + entity.planno);
        } else {
            viewHolder.mPlanNoTextView.setText("计划号：");
        }

        // Each else branch clears the text for the same reason: holders are reused across records.
        if (!TextUtils.isEmpty(entity.sendCorpName)) {
            //供货方
            viewHolder.mTextView2.setText(entity.sendCorpName);
        } else {
            viewHolder.mTextView2.setText("");
        }
        if (!TextUtils.isEmpty(entity.goodsSkuName)) {
            viewHolder.mTextView3.setText("" + entity.goodsSkuName + "");

        } else {
            viewHolder.mTextView3.setText("");
        }
        // Builds name, colon, quantity and unit with no space before the unit; e.g. goodsName
        // "Steel", goodsNum 20, goodsUnitName "t" gives "Steel:20t", and only goodsNum 20 gives
        // ":20".
        String cloudInfo = "";
        if (!TextUtils.isEmpty(entity.goodsName)) {
            cloudInfo = entity.goodsName;

        }
        if (entity.goodsNum != null) {
            cloudInfo = cloudInfo + ":" + entity.goodsNum;
        }
        if (!TextUtils.isEmpty(entity.goodsUnitName)) {
            cloudInfo = cloudInfo + entity.goodsUnitName;
        }
        viewHolder.mTextView4.setText(cloudInfo);

        // Without a planId only the New view (which opens AddTransportActivity) shows; with one,
        // the plan number row and the dispatched, send car and send info views show instead.
        if (entity.planId == null) {
            //没有计划（没有派车信息）
            viewHolder.mNewTextView.setVisibility(View.VISIBLE);
            viewHolder.mPlanNoLinearLayout.setVisibility(View.GONE);
            viewHolder.mAlreadyTextView.setVisibility(View.GONE);
            viewHolder.mSendCarTextView.setVisibility(View.GONE);
            viewHolder.mSendInfoTextView.setVisibility(View.GONE);
        } else {
            // e.g. assignedCarNum 3 and needcarnum 5 give "已派车3/5  " with two trailing spaces; a
            // null assignedCarNum with needcarnum 5 gives "已派车/5  ".
            String carInfo = "已派车";
            if (entity.assignedCarNum != null) {
                carInfo = carInfo + entity.assignedCarNum;
            }
            if (entity.needcarnum != null) {
                carInfo = carInfo + "/" + entity.needcarnum + "  ";
            }
            viewHolder.mAlreadyTextView.setText(carInfo);
            viewHolder.mNewTextView.setVisibility(View.GONE);
            viewHolder.mPlanNoLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.mAlreadyTextView.setVisibility(View.VISIBLE);
            viewHolder.mSendCarTextView.setVisibility(View.VISIBLE);
            viewHolder.mSendInfoTextView.setVisibility(View.VISIBLE);
        }


            //状态 0待发布,1未派车,2已派车,3已终止,4已失效
            if (entity.planState != null) {
                // This runs after the planId branch, so it wins: states 0, 3 and 4 hide every
                // action view, New included, whatever planId is, while 1 and 2 only set the state
                // text and keep the planId-based visibility.
                switch (entity.planState) {
                    case 0:
                        viewHolder.mOrderStateTextView.setText("待发布");
                        viewHolder.mNewTextView.setVisibility(View.GONE);
                        viewHolder.mPlanNoLinearLayout.setVisibility(View.GONE);
                        viewHolder.mAlreadyTextView.setVisibility(View.GONE);
                        viewHolder.mSendCarTextView.setVisibility(View.GONE);
                        viewHolder.mSendInfoTextView.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHolder.mOrderStateTextView.setText("未派车");
                        break;
                    case 2:
                        //已派车
                        viewHolder.mOrderStateTextView.setText("已派车");
                        break;
                    case 3:
                        viewHolder.mOrderStateTextView.setText("已终止");
                        viewHolder.mNewTextView.setVisibility(View.GONE);
                        viewHolder.mPlanNoLinearLayout.setVisibility(View.GONE);
                        viewHolder.mAlreadyTextView.setVisibility(View.GONE);
                        viewHolder.mSendCarTextView.setVisibility(View.GONE);
                        viewHolder.mSendInfoTextView.setVisibility(View.GONE);
                        break;
                    case 4:
                        viewHolder.mOrderStateTextView.setText("已失效");
                        viewHolder.mNewTextView.setVisibility(View.GONE);
                        viewHolder.mPlanNoLinearLayout.setVisibility(View.GONE);
                        viewHolder.mAlreadyTextView.setVisibility(View.GONE);
                        viewHolder.mSendCarTextView.setVisibility(View.GONE);
                        viewHolder.mSendInfoTextView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        // Called on every bind so the listeners on a reused holder capture this record, not the
        // one it showed before.
        setItemBottomClick(viewHolder, entity, i);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of failing.
        if (mListData == null) return 0;
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    /**
     * Caches the row's views once per inflated row; mTextView1 to mTextView4 bind to order_number,
     * name_tv, goods_info_tv and number_tv.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView1, mTextView2, mTextView3, mTextView4,
                mOrderStateTextView, mSendCarTextView,mAlreadyTextView,mSendInfoTextView,mNewTextView,mPlanNoTextView,mAcceptTextView;
        LinearLayout mLinearLayout,mPlanNoLinearLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.linear);
            mOrderStateTextView = itemView.findViewById(R.id.order_state);
            mTextView1 = itemView.findViewById(R.id.order_number);
            mTextView2 = itemView.findViewById(R.id.name_tv);
            mTextView3 = itemView.findViewById(R.id.goods_info_tv);
            mTextView4 = itemView.findViewById(R.id.number_tv);
            mAcceptTextView = itemView.findViewById(R.id.accept_tv);
            mSendCarTextView = itemView.findViewById(R.id.send_car_tv);
            mSendInfoTextView = itemView.findViewById(R.id.send_info_tv);
            mAlreadyTextView = itemView.findViewById(R.id.already_tv);
            mNewTextView = itemView.findViewById(R.id.new_tv);
            mPlanNoTextView = itemView.findViewById(R.id.planno_tv);
            mPlanNoLinearLayout = itemView.findViewById(R.id.planno_ll);
        }
    }

    private void setItemBottomClick(final ViewHolder viewHolder, final CloudListResult.DataBean.ResultBean entity, final int i) {
        // Shared by the five listeners below. Each one sets its target class before starting, and
        // extras put by one tap stay on the object, so a later tap in the same row also carries
        // them.
        final Intent intent = new Intent();

        viewHolder.mSendCarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ifQuery is true exactly when paybasistodriver is set.
                if (entity.paybasistodriver != null) {
                    intent.putExtra("ifQuery", true);
                } else {
                    intent.putExtra("ifQuery", false);
                }
                intent.setClass(context, SendCarListActivity.class);
                // The goods_id extra carries the plan id.
                intent.putExtra("is_update", false);
                intent.putExtra("goods_id", entity.planId);
                context.startActivity(intent);
                // The cast needs an Activity as context; any other Context type throws
                // ClassCastException here, after startActivity has already run.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
        viewHolder.mSendInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send info opens only when paybasistodriver is set; otherwise a toast asks the
                // user to choose the driver settlement method first and nothing launches.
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
        viewHolder.mAlreadyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(context, TransportPlanActivity.class);
                // TransportPlanActivity is opened from here with intent_flag 12 and is_update
                // true, and from the row tap below with intent_flag 3 and cloud_id.
                intent.putExtra("intent_flag", 12);
                intent.putExtra("is_update", true);
                intent.putExtra("goods_id", entity.planId);
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps do nothing for records without a planId, so such rows act only through
                // the New view.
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
        viewHolder.mNewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same erpOrderCode-then-orderCode choice as the bound order number, sent as
                // cloud_code.
                String code = "";
                if (!TextUtils.isEmpty(entity.erpOrderCode)) {
                    code = entity.erpOrderCode;
                } else if (!TextUtils.isEmpty(entity.orderCode)) {
                    code = entity.orderCode;
                }
                // These writes change the row's own text before launching: the sender name is
                // replaced by cername until the next bind.
                if (!TextUtils.isEmpty(entity.cername)) {
                    viewHolder.mTextView2.setText(entity.cername);
                }
                if (!TextUtils.isEmpty(entity.goodsSkuName)) {
                    viewHolder.mTextView3.setText(entity.goodsSkuName);

                }
                // Unlike the bound text, a space separates the quantity: "Steel", 20, "t" gives
                // "Steel 20t".
                String goodsInfo = "";
                if (!TextUtils.isEmpty(entity.goodsName)) {
                    goodsInfo = entity.goodsName;
                }
                if (entity.goodsNum != null) {
                    goodsInfo = goodsInfo + " " + entity.goodsNum;
                }
                if (!TextUtils.isEmpty(entity.goodsUnitName)) {
                    goodsInfo = goodsInfo + entity.goodsUnitName;
                }

                intent.setClass(context, AddTransportActivity.class);
                intent.putExtra("cloud_id", entity.id);
                intent.putExtra("cloud_code", code);
                intent.putExtra("cloud_cername", entity.cername);
                intent.putExtra("cloud_skuId", entity.goodsSkuId);
                intent.putExtra("cloud_goodsname", entity.goodsName);
                intent.putExtra("cloud_info", goodsInfo);
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

    }


    /**
     * Stores the callback in mOnListClickListener, replacing any earlier one.
     */
    public void setOnListClickListener(OnListClickListener mListClickListener) {
        this.mOnListClickListener = mListClickListener;
    }

    private OnListClickListener mOnListClickListener;

    /**
     * Callback type taking the tapped view and its adapter position.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }

}
