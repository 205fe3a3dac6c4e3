/*
 * Binds waybill list entries into rows of the fr_order_common_item layout and decides which action
 * buttons each row offers. onBindViewHolder fills the text fields, calls setItemBottom to show or
 * hide the buttons from the entry's display state and end-request status, then calls
 * setItemBottomClick to set the listeners, and finally colours the status badge. The row and most
 * buttons open OrderDetailActivity with an intent_flag and the order id. The terminate button only
 * reports to the OnListClickListener registered through setOnListClickListener. The caller owns
 * the list, which is read by position at bind time.
 */
package com.melriza.logistics.ui.adapter.order;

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
import com.melriza.logistics.model.order.OrderListResult;
import com.melriza.logistics.ui.activity.order.OrderDetailActivity;

import java.util.List;

/**
 * Description: 运单信息 - 列表
 */

public class OrderCommonListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position at bind time; a null list counts as zero rows.
     */
    private List<OrderListResult.DataBean.ListBean> mListData;
    /**
     * Must be an Activity, because setItemBottomClick's listeners cast it on every click.
     */
    private Context context;

    /**
     * Optional; it is checked for null on each terminate click, so clicks made before a listener
     * is registered do nothing.
     */
    private OnListClickListener mOnListClickListener;
    private LayoutInflater mLayoutInflater;

    public OrderCommonListAdapter(Context mContext, List<OrderListResult.DataBean.ListBean> list) {
        mListData = list;
        context = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so RecyclerView can attach and recycle the row itself.
        View view = mLayoutInflater.inflate(R.layout.fr_order_common_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder dataDriverHolder, final int i) {

        ViewHolder viewHolder = (ViewHolder) dataDriverHolder;
        final OrderListResult.DataBean.ListBean entity = mListData.get(i);

        //运单号
        if (!TextUtils.isEmpty(entity.getTranNo())) {
            // Every text field is rewritten on each bind, falling back to the bare label or " - ",
            // so a recycled row never keeps the previous entry's text.
            viewHolder.mOrderNumberTextView.setText("运单号：" + entity.getTranNo());
        } else {
            viewHolder.mOrderNumberTextView.setText("运单号：");
        }

        //运输状态
        if (!TextUtils.isEmpty(entity.getShowStateName())) {
            viewHolder.mOrderStateTextView.setText(entity.getShowStateName());
        } else {
            viewHolder.mOrderStateTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(entity.getOrigin())) {
            viewHolder.mStartAddressTextView.setText(entity.getOrigin());
        } else {
            viewHolder.mStartAddressTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(entity.getDestination())) {
            viewHolder.mEndAddressTextView.setText(entity.getDestination());
        } else {
            viewHolder.mEndAddressTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(entity.getFromAddress())) {
            viewHolder.mAddressTextView.setText(entity.getFromAddress());
        } else {
            viewHolder.mAddressTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(entity.getLoadDate())) {
            viewHolder.mStartTimeTextView.setText(entity.getLoadDate());
        } else {
            viewHolder.mStartTimeTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(entity.getPaymentUserName())) {
            viewHolder.mPeopleTextView.setText(entity.getPaymentUserName());
        } else {
            viewHolder.mPeopleTextView.setText(" - ");
        }

        //司机名字  车型  车身长度    车牌
        String carInfoText = "";

        // Each present part is followed by two spaces, and the length also gets the metre suffix.
        // For example, driver D, type T, length 9.6 and plate P give "D  T  9.6米  P  ". Missing
        // parts are skipped without leaving a gap, and the length is tested only for null rather
        // than emptiness.
        if (!TextUtils.isEmpty(entity.getDriverName())) {
            carInfoText = carInfoText + entity.getDriverName() + "  ";
        }

        if (!TextUtils.isEmpty(entity.getCarTypeName())) {
            carInfoText = carInfoText + entity.getCarTypeName() + "  ";
        }

        if (entity.getCarLength() != null) {
            carInfoText = carInfoText + entity.getCarLength() + "米  ";
        }

        if (!TextUtils.isEmpty(entity.getCarNo())) {
            carInfoText = carInfoText + entity.getCarNo() + "  ";
        }

        viewHolder.mContextTextView.setText(carInfoText);

        //底部样式
        setItemBottom(viewHolder, entity.getShowState(), entity.getApplyEndStatus());

        //点击事件
        setItemBottomClick(viewHolder, entity, i);

        // Uses getState, a separate value from the showState that drives the buttons. State 6 gets
        // the grey outlined badge and every other state gets the green one. Both branches set
        // background and text colour, so a recycled row is always reset.
        if (entity.getState() == 6) {
            viewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
            viewHolder.mOrderStateTextView.setTextColor(Color.parseColor("#666666"));
        } else {
            viewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
            viewHolder.mOrderStateTextView.setTextColor(Color.parseColor("#2ca751"));
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, otherwise the list's size.
        return (mListData == null) ? 0 : (mListData.size() > 0 ? mListData.size() : 0);
    }

    /**
     * Caches the row's child views once per inflated layout; the five buttons below are shown,
     * hidden and wired by setItemBottom and setItemBottomClick on every bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLinearLayout;

        TextView mOrderNumberTextView;
        TextView mOrderStateTextView;
        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mAddressTextView;
        TextView mStartTimeTextView;
        TextView mContextTextView;

        TextView mShadowTextView;
        TextView mQueryTextView;
        TextView mInfoTextView;
        TextView mPeopleTextView;
        TextView mTerminateTextView;
        TextView mEvaluationTextView;

        private ViewHolder(View view) {
            super(view);

            mLinearLayout = view.findViewById(R.id.linear);

            mOrderNumberTextView = view.findViewById(R.id.order_number);
            mOrderStateTextView = view.findViewById(R.id.order_state);
            mStartAddressTextView = view.findViewById(R.id.start_address);
            mEndAddressTextView = view.findViewById(R.id.end_address);
            mAddressTextView = view.findViewById(R.id.address);
            mStartTimeTextView = view.findViewById(R.id.start_time);
            mContextTextView = view.findViewById(R.id.context);

            mShadowTextView = view.findViewById(R.id.shadow_tv);
            mQueryTextView = view.findViewById(R.id.query_tv);
            mInfoTextView = view.findViewById(R.id.info_tv);
            mPeopleTextView = view.findViewById(R.id.people_tv);
            mTerminateTextView = view.findViewById(R.id.terminate_tv);
            mEvaluationTextView = view.findViewById(R.id.evaluation_tv);

        }
    }

    /**
     * 根据运输状态设置底部样式
     *
     * @param viewHolder
     * @param showState      页面显示状态
     * @param applyEndStatus 终止申请状态
     */
    private void setItemBottom(ViewHolder viewHolder, Integer showState, Integer applyEndStatus) {

        // A null showState returns before any visibility is set, so the buttons keep whatever the
        // recycled holder showed; the default case hides every button.
        if (showState == null) {
            return;
        }

        // Every case except 1 sets all five buttons. States 0 and 6 hide them all, as does any
        // unlisted state. State 3 shows shadow, info and evaluation, and states 2, 4, 5, 7 and 9
        // show shadow and info. States 21 to 23 show shadow and query, and states 20 and 24 show
        // only shadow.
        switch (showState) {
            case 0:
            case 6:
                viewHolder.mShadowTextView.setVisibility(View.GONE);
                viewHolder.mQueryTextView.setVisibility(View.GONE);
                viewHolder.mInfoTextView.setVisibility(View.GONE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.mShadowTextView.setVisibility(View.GONE);
                viewHolder.mQueryTextView.setVisibility(View.GONE);
                viewHolder.mInfoTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                // In state 1, an end-request status of 0, 2 or null shows the terminate button and
                // 1 hides it. Any other value leaves the visibility the recycled row already had.
                if (applyEndStatus != null) {
                    if (applyEndStatus == 0) {
                        viewHolder.mTerminateTextView.setVisibility(View.VISIBLE);
                    } else if (applyEndStatus == 1) {
                        viewHolder.mTerminateTextView.setVisibility(View.GONE);
                    } else if (applyEndStatus == 2) {
                        viewHolder.mTerminateTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.mTerminateTextView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                viewHolder.mShadowTextView.setVisibility(View.VISIBLE);
                viewHolder.mQueryTextView.setVisibility(View.GONE);
                viewHolder.mInfoTextView.setVisibility(View.VISIBLE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
            case 5:
            case 7:
            case 9:
                viewHolder.mShadowTextView.setVisibility(View.VISIBLE);
                viewHolder.mQueryTextView.setVisibility(View.GONE);
                viewHolder.mInfoTextView.setVisibility(View.VISIBLE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                break;
            case 20:
                viewHolder.mShadowTextView.setVisibility(View.VISIBLE);
                viewHolder.mQueryTextView.setVisibility(View.GONE);
                viewHolder.mInfoTextView.setVisibility(View.GONE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                break;
            case 21:
            case 22:
                viewHolder.mShadowTextView.setVisibility(View.VISIBLE);
                viewHolder.mQueryTextView.setVisibility(View.VISIBLE);
                viewHolder.mInfoTextView.setVisibility(View.GONE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                break;
            case 23:
                viewHolder.mShadowTextView.setVisibility(View.VISIBLE);
                viewHolder.mQueryTextView.setVisibility(View.VISIBLE);
                viewHolder.mInfoTextView.setVisibility(View.GONE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                break;
            case 24:
                viewHolder.mShadowTextView.setVisibility(View.VISIBLE);
                viewHolder.mQueryTextView.setVisibility(View.GONE);
                viewHolder.mInfoTextView.setVisibility(View.GONE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                break;
            default:
                viewHolder.mShadowTextView.setVisibility(View.GONE);
                viewHolder.mQueryTextView.setVisibility(View.GONE);
                viewHolder.mInfoTextView.setVisibility(View.GONE);
                viewHolder.mTerminateTextView.setVisibility(View.GONE);
                viewHolder.mEvaluationTextView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置底部点击事件传值
     */
    private void setItemBottomClick(ViewHolder viewHolder, final OrderListResult.DataBean.ListBean entity, final int i) {

        // One Intent is built per bind and shared by every listener below. Each click overwrites
        // intent_flag and order_id before starting the activity, so the flag delivered is always
        // that of the button pressed.
        final Intent intent = new Intent();
        intent.setClass(context, OrderDetailActivity.class);

        viewHolder.mShadowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shadow button sends flag 8, and the query, info, evaluation buttons and the
                // row send 2, 3, 5 and 1. Each then starts OrderDetailActivity and applies the
                // right-to-left transition on the hosting Activity.
                intent.putExtra("intent_flag", 8);
                intent.putExtra("order_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        viewHolder.mQueryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("intent_flag", 2);
                intent.putExtra("order_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        viewHolder.mInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("intent_flag", 3);
                intent.putExtra("order_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        // The terminate button starts no activity here. It passes the clicked view and the
        // position i captured at this bind to the registered listener, which decides what happens
        // next.
        viewHolder.mTerminateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(view, i);
                }
            }
        });


        viewHolder.mEvaluationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("intent_flag", 5);
                intent.putExtra("order_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });


        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("intent_flag", 1);
                intent.putExtra("order_id", entity.getId());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
    }

    /**
     * Receives terminate-button clicks together with the row position captured at bind time, which
     * the caller can use to index its own list.
     */
    public interface OnListClickListener {

        /**
         * 底部按钮点击事件
         */
        void onButtonClick(View view, int i);
    }

    /**
     * Replaces any earlier listener; passing null makes later terminate clicks do nothing.
     */
    public void setOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }
}
