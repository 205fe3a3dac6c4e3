/*
 * Binds a list of goods-party entries to fr_select_goods_item rows, where each row shows a company
 * name, contact name, phone, the getT() value and an address under header labels chosen by
 * mShowFlag. onBindViewHolder fills the text and then setItemBottomClick wires the row's controls.
 * Delete and whole-row taps are forwarded with the bound position to the listener given through
 * setOnListClickListener. The edit button opens TransportPlanActivity itself with the entity
 * attached. The context is used to start that activity and is cast to Activity for the transition,
 * so it must be an Activity.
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
import com.melriza.logistics.model.home.SelectGoodsResult;
import com.melriza.logistics.ui.activity.transport.TransportPlanActivity;

import java.util.List;

public class SelectGoodsListAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores the caller's list reference itself, so removeData also shrinks the
     * caller's list.
     */
    private List<SelectGoodsResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;

    private Context context;
    /**
     * Chooses the labels and the edit mode. 4 means loading labels and edit flag 9, and 5 means
     * unloading labels and flag 10. Any other value shows the unloading labels and sends no
     * intent_flag at all.
     */
    private int mShowFlag;

    public SelectGoodsListAdapter(Context context, int mShowFlag, List<SelectGoodsResult.DataBean.ResultBean> ListData) {
        super();
        this.mListData = ListData;
        this.context = context;
        this.mShowFlag = mShowFlag;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_select_goods_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Removes the entry and then asks for a full refresh. The full rebind gives each remaining
     * row's click listeners their shifted positions, because every listener holds the position it
     * was bound at. position must be inside the list, or remove throws.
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
        SelectGoodsResult.DataBean.ResultBean entity = mListData.get(position);
        // Only 4 gets the loading labels; 5 and every other value fall through to the unloading
        // labels.
        if (mShowFlag == 4) {
            mViewHolder.mInfoTextView.setText("装货单位信息");
            mViewHolder.mInfoTextView1.setText("装货单位：");
            mViewHolder.mInfoTextView2.setText("始  发  地：");
        } else {
            mViewHolder.mInfoTextView.setText("卸货单位信息");
            mViewHolder.mInfoTextView1.setText("卸货单位：");
            mViewHolder.mInfoTextView2.setText("目  的  地：");
        }
        // Each field is set on every bind, with empty text for a null or empty value, so a
        // recycled row never keeps the previous entry's text.
        if (!TextUtils.isEmpty(entity.getCorpName())) {
            mViewHolder.mTextView1.setText(entity.getCorpName());
        } else {
            mViewHolder.mTextView1.setText("");
        }
        if (!TextUtils.isEmpty(entity.getUname())) {
            mViewHolder.mTextView2.setText(entity.getUname());
        } else {
            mViewHolder.mTextView2.setText("");
        }
        if (!TextUtils.isEmpty(entity.getUphone())) {
            mViewHolder.mTextView3.setText(entity.getUphone());
        } else {
            mViewHolder.mTextView3.setText("");
        }
        if (!TextUtils.isEmpty(entity.getT())) {
            mViewHolder.mTextView4.setText(entity.getT());
        } else {
            mViewHolder.mTextView4.setText("");
        }
        if (!TextUtils.isEmpty(entity.getAddress())) {
            mViewHolder.mTextView5.setText(entity.getAddress());
        } else {
            mViewHolder.mTextView5.setText("");
        }
        setItemBottomClick(mViewHolder, entity, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; otherwise the result is simply the list size.
        if (null == mListData) return 0;
        return (mListData.size() > 0 ? mListData.size() : 0);
    }

    /**
     * Looks up every child view once, when the holder is created, so each bind only sets text and
     * listeners.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLinearLayout;
        TextView mInfoTextView, mInfoTextView1, mTextView1, mTextView2, mTextView3, mTextView4, mTextView5, mInfoTextView2, mEditTextView, mDeleteTextView;

        private ViewHolder(View view) {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.linear);
            mInfoTextView = (TextView) view.findViewById(R.id.info_tv);
            mInfoTextView1 = (TextView) view.findViewById(R.id.info_tv1);
            mTextView1 = (TextView) view.findViewById(R.id.text1);
            mTextView2 = (TextView) view.findViewById(R.id.text2);
            mTextView3 = (TextView) view.findViewById(R.id.text3);
            mTextView4 = (TextView) view.findViewById(R.id.text4);
            mTextView5 = (TextView) view.findViewById(R.id.text5);
            mInfoTextView2 = (TextView) view.findViewById(R.id.info2_tv);
            mEditTextView = (TextView) view.findViewById(R.id.edit_tv);
            mDeleteTextView = (TextView) view.findViewById(R.id.delete_tv);
        }
    }

    /**
     * Listeners are replaced on every bind, and each one captures this bind's position and entity.
     * A click that comes after the list changes, but before a rebind, reports the old position.
     */
    private void setItemBottomClick(ViewHolder mViewHolder, SelectGoodsResult.DataBean.ResultBean entity, int position) {
        // One Intent is made per bind and reused by every edit click on this row. Repeated clicks
        // simply put the same extras on it again.
        Intent intent = new Intent();
        mViewHolder.mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        mViewHolder.mEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target class and extras are set at click time, so the flag reflects
                // mShowFlag as it is when the user taps.
                intent.setClass(context, TransportPlanActivity.class);
                if (mShowFlag == 4) {  //装货
                    intent.putExtra("intent_flag", 9); //装货 编辑
                } else if (mShowFlag == 5) {   //卸货
                    intent.putExtra("intent_flag", 10); //卸货 编辑
                }
                intent.putExtra("goods_entity", entity);
                context.startActivity(intent);
                // The cast needs the context to be an Activity; any other Context throws
                // ClassCastException here, after the activity has already been started.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
        mViewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
    }


    /**
     * Only the delete button and the whole-row tap reach this listener; the edit button bypasses
     * it.
     */
    public void setOnListClickListener(OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }

    /**
     * view identifies which control was tapped (the delete button or the row layout), and position
     * is the position at bind time.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
