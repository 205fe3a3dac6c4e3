/*
 * Lists groups by name in fr_select_group_item rows, and tapping a row opens
 * TransportSelectCarBackActivity for that group. Every launch carries the update flag and the two
 * ids given to the constructor, plus the tapped group's id. It also passes along the
 * already-selected car list when that list has entries. The context starts the activity and is
 * cast to Activity for the transition animation, so it must be an Activity.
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
import com.melriza.logistics.ui.activity.transport.TransportSelectCarBackActivity;

import java.io.Serializable;
import java.util.List;

public class SelectGroupListAdapter extends RecyclerView.Adapter {
    private List<ManageGroupResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;

    private Context context;
    private boolean isUpdate;
    private int mTranId,mChangeId;
    private List<CarListResult.DataBean.ResultBean> mSelectListData;

    /**
     * tranId and changeId are unboxed into int fields, so passing null for either throws a
     * NullPointerException here.
     */
    public SelectGroupListAdapter(Context context, List<ManageGroupResult.DataBean.ResultBean> ListData, boolean isUpdate,
                                  Integer tranId,Integer changeId,List<CarListResult.DataBean.ResultBean> mSelectListData) {
        super();
        this.mListData = ListData;
        this.context = context;
        this.isUpdate = isUpdate;
        this.mTranId = tranId;
        this.mChangeId = changeId;
        this.mSelectListData = mSelectListData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_select_group_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Removes the entry and refreshes everything, so each row's listener is rebound with its new
     * position. position must be in range.
     */
    public void removeData(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Renames the entry in place, which also changes the caller's list object, then refreshes.
     * position must be in range or get throws.
     */
    public void updateData(int position,String newName) {
        mListData.get(position).setName(newName);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mViewHolder = (ViewHolder) holder;
        ManageGroupResult.DataBean.ResultBean entity = mListData.get(position);
        // An empty or null name writes empty text, so a recycled row never shows the previous
        // group's name.
        if (!TextUtils.isEmpty(entity.getName())) {
            mViewHolder.mTextView1.setText(entity.getName());
        } else {
            mViewHolder.mTextView1.setText("");
        }
        setItemBottomClick(mViewHolder, entity, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; otherwise the count is the list size.
        if (null == mListData) return 0;
        return (mListData.size() > 0 ? mListData.size() : 0);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLinearLayout;
        TextView mTextView1;

        private ViewHolder(View view) {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.linear);
            mTextView1 = (TextView) view.findViewById(R.id.text1);
        }
    }

    /**
     * Each bind installs a new listener that captures this row's entity, so the group id sent is
     * the one bound here, not one looked up again at click time.
     */
    private void setItemBottomClick(ViewHolder mViewHolder, ManageGroupResult.DataBean.ResultBean entity, int position) {
        mViewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Intent is built for each click. Because of this, the optional
                // select_Date extra from one launch never carries over into the next.
                Intent intent = new Intent();
                intent.putExtra("is_update",isUpdate);
                intent.putExtra("update_id",mChangeId);
                intent.putExtra("update_tran_id",mTranId);
                intent.putExtra("group_id",entity.getId());
                // The list is attached only when it is non-null and non-empty, so in both of those
                // cases the target gets no select_Date extra. The cast requires the list's runtime
                // class to implement Serializable.
                if(mSelectListData!=null && mSelectListData.size()>0){
                    intent.putExtra("select_Date", (Serializable) mSelectListData);
                }
                intent.setClass(context, TransportSelectCarBackActivity.class);
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity)context);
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
