/*
 * Lists groups by name in a RecyclerView using fr_group_item rows, and lets the screen that owns
 * it remove or rename rows in place. Tapping a row's main area starts HomeActivity for that group.
 * The two side text views forward the click, with the tapped view and its position, to an
 * OnListClickListener set through setOnListClickListener.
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
import com.melriza.logistics.model.home.ManageGroupResult;
import com.melriza.logistics.ui.activity.home.HomeActivity;

import java.util.List;

/**
 * title: 分组列表适配器
 */

public class GroupListAdapter extends RecyclerView.Adapter {

  private LayoutInflater mLayoutInflater;
  private Context context;
  private List<ManageGroupResult.DataBean.ResultBean> mListData;
  private OnListClickListener mOnListClickListener;

  public GroupListAdapter(Context context, List<ManageGroupResult.DataBean.ResultBean> mListData) {
    this.mListData = mListData;
    this.context = context;
    mLayoutInflater = LayoutInflater.from(context);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = mLayoutInflater.inflate(R.layout.fr_group_item, parent, false);
    return new ViewHolder(view);
  }

  /**
   * The caller's list is changed directly. The full refresh after notifyItemRemoved rebinds every
   * row, so the positions captured by click listeners at bind time match the shortened list.
   * Without it, rows after the removed one would report their old positions.
   */
  public void removeData(int position){
    mListData.remove(position);
    notifyItemRemoved(position);
    notifyDataSetChanged();
  }

  /**
   * Renames the entry in the shared list and redraws it. Position must be a valid index, or get
   * throws.
   */
  public void updateData(int position, String name){
    mListData.get(position).setName(name);
    notifyItemChanged(position);
    notifyDataSetChanged();
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

    ViewHolder holder = (ViewHolder) viewHolder;

    ManageGroupResult.DataBean.ResultBean entity = mListData.get(position);

    if (!TextUtils.isEmpty(entity.getName())) {
      holder.mTextView1.setText(entity.getName());
    } else {
      holder.mTextView1.setText("");
    }

    setItemBottomClick(holder, entity, position);

  }

  @Override
  public int getItemCount() {
    if (mListData == null) {
      return 0;
    }
    return mListData.size() > 0 ? mListData.size() : 0;
  }

  /**
   * Item底部栏点击事件
   */
  private void setItemBottomClick(ViewHolder holder, final ManageGroupResult.DataBean.ResultBean entity, final int position) {
    // Opens HomeActivity with intent_flag 2 and this group's id. The context is cast to Activity
    // for the slide animation, so the adapter must be built with an Activity context.
    holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("intent_flag", 2);
        intent.putExtra("group_id", entity.getId());
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
        RangerContext.getInstance().animRightToLeftActivity((Activity) context);
      }
    });

    // Both side buttons send the same callback, and the listener tells them apart by the view
    // passed in. Nothing happens while no listener is set.
    holder.mTextView2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnListClickListener != null) {
          mOnListClickListener.onButtonClick(v, position);
        }
      }
    });

    holder.mTextView3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnListClickListener != null) {
          mOnListClickListener.onButtonClick(v, position);
        }
      }
    });
  }

  public void setOnListClickListener(OnListClickListener onListClickListener) {
    this.mOnListClickListener = onListClickListener;
  }

  public interface OnListClickListener {
    void onButtonClick(View view, int position);
  }

  private class ViewHolder extends RecyclerView.ViewHolder {

    TextView mTextView1, mTextView2, mTextView3;
    LinearLayout mLinearLayout;

    private ViewHolder(View itemView) {
      super(itemView);

      mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
      mTextView1 = (TextView) itemView.findViewById(R.id.text1);
      mTextView2 = (TextView) itemView.findViewById(R.id.text2);
      mTextView3 = (TextView) itemView.findViewById(R.id.text3);
    }
  }
}
