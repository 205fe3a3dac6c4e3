/*
 * Renders a payable order list in a RecyclerView, one card per ListBean, and keeps each row's
 * checkbox state in mMaps keyed by adapter position. The constructor seeds mMaps from each item's
 * select flag through initMap, and addMap seeds entries for items appended later. onBindViewHolder
 * fills the text fields, then setItemBottomClick wires the pay button and the row click and sets
 * the checkbox from mMaps. Row clicks go to the registered OnListClickListener with their
 * position, and setSelectItem flips a position's flag and rebinds that row so its checkbox
 * follows. Callers read the selection through getMap.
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
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ranger.utils.ELog;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.model.order.OrderListResult;
import com.melriza.logistics.ui.activity.home.HomeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayOrderListAdapter extends RecyclerView.Adapter {
    private LayoutInflater mLayoutInflater;
    private List<OrderListResult.DataBean.ListBean> mListData;
    private Context context;

    /**
     * Selection flag per adapter position; every bound position needs an entry here, because the
     * binding code unboxes mMaps.get(position) straight into a boolean.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mMaps = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mAllMaps = new HashMap<>();
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    int number = 0;
    /**
     * Receives row clicks; while it is null, a row click only resyncs the checkbox.
     */
    private PayOrderListAdapter.OnListClickListener mOnListClickListener;
    /**
     * Holds only the holder from the most recent bind, since each onBindViewHolder call overwrites
     * it.
     */
    private ViewHolder viewHolder;
    private boolean isUpdate;

    /**
     * Looks up the card's child views once per inflated item, so binding does no view lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mOrderNumberTextView;
        TextView mOrderStateTextView;
        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mAddressTextView;
        TextView mStartTimeTextView;
        TextView mContextTextView;
        TextView mPeopleTextView;
        RelativeLayout mPayRelativeLayout;
        TextView mPayTextView;
        TextView mTotalAllTextView;
        CheckBox mCheckBox;
        LinearLayout mLinearLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.linear);
            mOrderNumberTextView = itemView.findViewById(R.id.order_number);
            mOrderStateTextView = itemView.findViewById(R.id.order_state);
            mStartAddressTextView = itemView.findViewById(R.id.start_address);
            mEndAddressTextView = itemView.findViewById(R.id.end_address);
            mAddressTextView = itemView.findViewById(R.id.address);
            mStartTimeTextView = itemView.findViewById(R.id.start_time);
            mContextTextView = itemView.findViewById(R.id.context);
            mPeopleTextView = itemView.findViewById(R.id.people_tv);
            mPayRelativeLayout = itemView.findViewById(R.id.pay_rl);
            mPayTextView = itemView.findViewById(R.id.pay_tv);
            mTotalAllTextView = itemView.findViewById(R.id.total_all_tv);
            mCheckBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Keeps the caller's list by reference, so later appends to that list show up here; entityList
     * must be non-null because initMap iterates it at once to seed one flag per item.
     */
    public PayOrderListAdapter(Context context, List<OrderListResult.DataBean.ListBean> entityList) {
        mListData = entityList;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        isUpdate = isUpdate;
        initMap();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_pay_order_item, parent, false);
        return new PayOrderListAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHol, final int position) {
        viewHolder = (PayOrderListAdapter.ViewHolder) viewHol;
        OrderListResult.DataBean.ListBean entity = mListData.get(position);
        if (!TextUtils.isEmpty(entity.getTranNo())) {
            viewHolder.mOrderNumberTextView.setText("运单号：" + entity.getTranNo());
        } else {
            viewHolder.mOrderNumberTextView.setText("运单号：");
        }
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
        if (!TextUtils.isEmpty(entity.getConfirmtime())) {
            viewHolder.mStartTimeTextView.setText(entity.getConfirmtime());
        } else {
            viewHolder.mStartTimeTextView.setText(" - ");
        }
        if (!TextUtils.isEmpty(entity.getPaymentUserName())) {
            viewHolder.mPeopleTextView.setText(entity.getPaymentUserName());
        } else {
            viewHolder.mPeopleTextView.setText(" - ");
        }
        if (entity.getPayfreight() != null) {
            viewHolder.mTotalAllTextView.setText(entity.getPayfreight() + "元");
        } else {
            viewHolder.mTotalAllTextView.setText(" - ");
        }
        // Builds the vehicle line from whichever parts are present, each followed by two spaces;
        // with only a driver name and a car length of 4.2 it reads the name, then 4.2 with the 米
        // suffix, then trailing spaces, and with no parts it stays empty.
        String contextStr = "";
        if (!TextUtils.isEmpty(entity.getDriverName())) {
            contextStr = contextStr + entity.getDriverName() + "  ";
        }
        if (!TextUtils.isEmpty(entity.getCarTypeName())) {
            contextStr = contextStr + entity.getCarTypeName() + "  ";
        }
        if (entity.getCarLength() != null) {
            contextStr = contextStr + entity.getCarLength() + "米  ";
        }
        if (!TextUtils.isEmpty(entity.getCarNo())) {
            contextStr = contextStr + entity.getCarNo() + "  ";
        }
        viewHolder.mContextTextView.setText(contextStr);
        // Wiring also restores the saved checked state before the styling and visibility below are
        // applied.
        setItemBottomClick(viewHolder, entity, position);
        // State 6 gets the grey-stroked background and text colour, every other state the
        // green-stroked one.
        if (entity.getState() == 6) {
            viewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
            viewHolder.mOrderStateTextView.setTextColor(Color.parseColor("#666666"));
        } else {
            viewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
            viewHolder.mOrderStateTextView.setTextColor(Color.parseColor("#2ca751"));
        }
        // Hides the checkbox for negative freight, show state 5 or a nine-flag of 101; freight of
        // -20 hides it whatever the state. Show state 5 also reveals the pay button below, so
        // those rows offer the pay action instead of selection.
        if ((entity.getPayfreight() != null && entity.getPayfreight() < 0) || entity.getShowState() == 5 || entity.getNineFlag() == 101) {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        }

        if (entity.getShowState() == 5) {
            viewHolder.mPayRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mPayRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mListData == null) {
            return 0;
        } else {
            return mListData.size() > 0 ? mListData.size() : 0;
        }
    }

    /**
     * Runs on every bind, so the listeners are replaced each time and capture this bind's entity
     * and position.
     */
    private void setItemBottomClick(final PayOrderListAdapter.ViewHolder viewHolder, final OrderListResult.DataBean.ListBean entity,
                               final int position) {
        // One Intent per bind, reused on every click of the pay button; each click overwrites the
        // same extras.
        final Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        viewHolder.mPayRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("intent_flag", 28);
                intent.putExtra("order_batch_no", entity.getBatchNo());
                context.startActivity(intent);
                // The cast requires the adapter to have been built with an Activity context; the
                // transition is applied after startActivity.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
        // Clears any checked-change listener, so the setChecked calls on this recycled checkbox
        // fire no stale callback.
        viewHolder.mCheckBox.setOnCheckedChangeListener(null);
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resyncs the box to the stored flag before notifying the listener; the click
                // itself does not flip the flag, setSelectItem does that.
                if (mMaps.get(position)){
                    viewHolder.mCheckBox.setChecked(true);
                } else {
                    viewHolder.mCheckBox.setChecked(false);
                }
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        // Restores the stored state for this position, replacing whatever the recycled view last
        // showed.
        viewHolder.mCheckBox.setChecked(mMaps.get(position));
    }

    /**
     * Toggles the stored flag and rebinds only that row; a false entry becomes true and the
     * checkbox shows checked after the rebind. The position must already have an entry.
     */
    public void setSelectItem(final int position) {
        if (mMaps.get(position)) {
            mMaps.put(position, false);
        } else {
            mMaps.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Seeds one flag per item from its select value, treating null as false; existing keys are
     * overwritten and any key past the list's size keeps its old value.
     */
    public void initMap() {
        ELog.e("initMap", "-initMap-initMap:");
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getSelect() == null) {
                mMaps.put(i, false);
            } else if (mListData.get(i).getSelect()) {
                mMaps.put(i, true);
            } else {
                mMaps.put(i, false);
            }
        }
    }

    /**
     * Expects the new items to be at the end of mListData already: with 20 items after appending
     * 10, it seeds positions 10 to 19. It does not notify the adapter.
     */
    public void addMap(List<OrderListResult.DataBean.ListBean> list) {
        ELog.e("addMap", "-initMap-initMap:" + mListData.size() + "," + list.size());
        for (int i = mListData.size() - list.size(); i < mListData.size(); i++) {
            if (mListData.get(i).getSelect() == null) {
                mMaps.put(i, false);
            } else if (mListData.get(i).getSelect()) {
                mMaps.put(i, true);
            } else {
                mMaps.put(i, false);
            }
        }
    }

    /**
     * Returns the live map, so changes made through it show on the next bind.
     */
    public Map<Integer, Boolean> getMap() {
        return mMaps;
    }

    public Map<Integer, Boolean> getAllMap() {
        return mAllMaps;
    }

    public void setOnListClickListener(PayOrderListAdapter.OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }

    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }

}
