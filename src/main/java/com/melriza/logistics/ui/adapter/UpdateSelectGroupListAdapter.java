/*
 * Shows groups as tappable rows. Tapping a row opens TransportPlanActivity with that group's id
 * together with the update flag and two ids fixed at construction. removeData and updateData
 * change the backing list in place and then notify the RecyclerView so that rows rebind.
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

import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.model.home.CarListResult;
import com.melriza.logistics.model.home.ManageGroupResult;
import com.melriza.logistics.ui.activity.transport.TransportPlanActivity;

import java.util.List;

public class UpdateSelectGroupListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ManageGroupResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;
    private boolean isUpdate;
    private int mTranId;
    private int mChangeId;
    private List<CarListResult.DataBean.ResultBean> mSelectListData;

    /**
     * tran_id and id are boxed Integers unboxed into int fields, so passing null for either throws
     * a NullPointerException here.
     */
    public UpdateSelectGroupListAdapter(Context context, List<ManageGroupResult.DataBean.ResultBean> list, boolean isUpdate, Integer tran_id, Integer id, List<CarListResult.DataBean.ResultBean> selectListData) {
        this.mListData = list;
        this.context = context;
        this.isUpdate = isUpdate;
        this.mTranId = tran_id;
        this.mChangeId = id;
        this.mSelectListData = selectListData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_select_group_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * position must be a valid index. The list is held by reference, so the removal also changes
     * the caller's list.
     */
    public void removeData(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Renames the group in place; position must be a valid index into the current list.
     */
    public void updateData(int position, String name) {
        mListData.get(position).setName(name);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        ManageGroupResult.DataBean.ResultBean entity = mListData.get(position);
        // A null or empty name clears the text so a recycled holder does not show the previous
        // row's name.
        if (!TextUtils.isEmpty(entity.getName())) {
            mHolder.mTextView1.setText(entity.getName());
        } else {
            mHolder.mTextView1.setText("");
        }

        // The listener is attached again on each bind so that it captures the entity now shown in
        // this holder.
        setItemBottomClick(mHolder, entity, position);
    }

    @Override
    public int getItemCount() {
        if (mListData == null) {
            return 0;
        }
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView1;
        LinearLayout mLinearLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.linear);
            mTextView1 = itemView.findViewById(R.id.text1);
        }
    }

    private void setItemBottomClick(ViewHolder mHolder, ManageGroupResult.DataBean.ResultBean entity, int position) {
        mHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh Intent is built on each click, so extras from earlier taps never carry
                // over.
                Intent intent = new Intent();
                intent.putExtra("intent_flag", 16);
                intent.putExtra("is_update", isUpdate);
                intent.putExtra("update_id", mChangeId);
                intent.putExtra("update_tran_id", mTranId);
                // Only the group id comes from the tapped row; the other extras are the same for
                // every row, fixed when the adapter was constructed.
                intent.putExtra("group_id", entity.getId());
                // The cast requires an Activity context. The transition is applied after the
                // activity is started.
                intent.setClass(context, TransportPlanActivity.class);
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
