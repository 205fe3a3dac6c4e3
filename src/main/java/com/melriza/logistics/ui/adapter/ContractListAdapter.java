/*
 * Shows contracts in a RecyclerView. Each entry's state and signing state become a status label,
 * an optional sign button, and a red or green outline. After filling the texts, onBindViewHolder
 * calls setItemBottomClick. That method wires the sign button, the row and two file links to open
 * ContractDetailActivity with the entry's id, phone, sign type and file paths, using flag 2 for
 * signing and 3 for viewing. The contractType passed at construction decides, for every row,
 * whether the extra info block and divider appear.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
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
import com.melriza.logistics.model.home.ContractListResult;
import com.melriza.logistics.ui.activity.home.ContractDetailActivity;

import java.util.List;

public class ContractListAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept by reference, so later changes to it show up only once the caller notifies
     * the adapter.
     */
    private List<ContractListResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    private Context context;

    /**
     * Only the value 2 shows the info block and grey line on each row; any other value hides them.
     */
    private int contractType;
    public ContractListAdapter(Context context, List<ContractListResult.DataBean.ResultBean> list,int contractType) {
        this.mListData = list;
        this.context = context;
        this.contractType = contractType;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        View view = mLayoutInflater.inflate(R.layout.fr_contract_item, parent, false);
        ContractListAdapter.ViewHolder viewHolder = new ContractListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ContractListAdapter.ViewHolder viewHolder = (ContractListAdapter.ViewHolder) holder;
        // The entry is fetched by position at bind time and is captured by the click listeners set
        // further down.
        final ContractListResult.DataBean.ResultBean entity = mListData.get(position);

        //合同编号
        if (!TextUtils.isEmpty(entity.getContractNo())) {
            viewHolder.mTextView1.setText("合同编号：" + entity.getContractNo());
        } else {
            viewHolder.mTextView1.setText("合同编号：");
        }
        // A state outside 0 to 4, or a null state, matches no case. The label and button then keep
        // whatever the recycled holder last showed.
        if (entity.getState() != null) {
            switch (entity.getState()) {
                case 0:
                    viewHolder.mOrderStateTextView.setText("未签章");
                    viewHolder.mAcceptTextView.setText("签订");
                    viewHolder.mAcceptTextView.setVisibility(View.VISIBLE);
                    break;
                // In state 1, the signing state refines the label. The value 6 shows "in progress"
                // and hides the button. Anything above 6 shows "failed" and offers re-signing.
                // Lower values or null fall back to "unsigned" with a sign button. For example,
                // asignState 7 gives the failed label with the re-sign text.
                case 1://AsignState签章状态
                    if(entity.getAsignState()!=null) {
                        if (entity.getAsignState() == 6) {
                            viewHolder.mOrderStateTextView.setText("正在签订中");
                            viewHolder.mAcceptTextView.setVisibility(View.GONE);
                        } else if (entity.getAsignState() > 6) {
                            viewHolder.mOrderStateTextView.setText("签订失败");
                            viewHolder.mAcceptTextView.setText("重新签订");
                            viewHolder.mAcceptTextView.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.mOrderStateTextView.setText("未签章");
                            viewHolder.mAcceptTextView.setVisibility(View.VISIBLE);
                            viewHolder.mAcceptTextView.setText("签订");
                        }
                    }else {
                        viewHolder.mOrderStateTextView.setText("未签章");
                        viewHolder.mAcceptTextView.setText("签订");
                        viewHolder.mAcceptTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                // State 2 follows the same asignState rules as state 1, except that the fallback
                // label says the other party has signed.
                case 2:
                    if(entity.getAsignState()!=null) {
                        if (entity.getAsignState() == 6) {
                            viewHolder.mOrderStateTextView.setText("正在签订中");
                            viewHolder.mAcceptTextView.setVisibility(View.GONE);
                        } else if (entity.getAsignState() > 6) {
                            viewHolder.mOrderStateTextView.setText("签订失败");
                            viewHolder.mAcceptTextView.setText("重新签订");
                            viewHolder.mAcceptTextView.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.mOrderStateTextView.setText("对方已签");
                            viewHolder.mAcceptTextView.setVisibility(View.VISIBLE);
                            viewHolder.mAcceptTextView.setText("签订");
                        }
                    }else {
                        viewHolder.mOrderStateTextView.setText("对方已签");
                        viewHolder.mAcceptTextView.setVisibility(View.VISIBLE);
                        viewHolder.mAcceptTextView.setText("签订");
                    }
                    break;
                // States 3 and 4 offer no action, so the sign button is hidden and only the label
                // changes.
                case 3:
                    viewHolder.mAcceptTextView.setVisibility(View.GONE);
                    viewHolder.mOrderStateTextView.setText("对方未签");
                    break;
                case 4:
                    viewHolder.mAcceptTextView.setVisibility(View.GONE);
                    viewHolder.mOrderStateTextView.setText("已签章");

                    break;
            }
        }
        //签约人
        if (!TextUtils.isEmpty(entity.getSignatory())) {
            viewHolder.mTextView2.setText(entity.getSignatory());
        } else {
            viewHolder.mTextView2.setText("");
        }
        //联系人
        if (!TextUtils.isEmpty(entity.getConnector())) {
            viewHolder.mTextView3.setText(entity.getConnector());
        } else {
            viewHolder.mTextView3.setText("");
        }
        //合同时间
        if (!TextUtils.isEmpty(entity.getUpTime())) {
            viewHolder.mTextView4.setText(entity.getUpTime());
        } else {
            viewHolder.mTextView4.setText("");
        }

        // Listeners are attached on every bind, replacing those left from the row's previous
        // entry.
        setItemBottomClick(viewHolder, entity, position);

        // States 0, 1 and 2 get a red outline and text colour. States 3 and 4, any other value and
        // null get green.
        if (entity.getState()!=null&&(entity.getState()==0||entity.getState()==1||entity.getState()==2)){
            viewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_red_stroke_shape);
            viewHolder.mOrderStateTextView.setTextColor(Color.parseColor("#ff5d6e"));
        }else{
            viewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
            viewHolder.mOrderStateTextView.setTextColor(Color.parseColor("#2ca751"));
        }

        // Both views are toggled together in both branches, so recycled rows always match the
        // current mode.
        if (contractType==2){
            viewHolder.mInfoLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.mGreyLineView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mGreyLineView.setVisibility(View.GONE);
            viewHolder.mInfoLinearLayout.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (null == mListData) {
            return 0;
        }
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    /**
     * Looks up every view of a row once, at creation. mTextView5, mTextView6 and mLinearLayout are
     * used here only as click targets.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView1, mOrderStateTextView, mTextView2, mTextView3, mTextView4, mTextView5, mTextView6, mAcceptTextView;
        LinearLayout mLinearLayout, mInfoLinearLayout;
        View mGreyLineView;
        private ViewHolder(View view) {
            super(view);
            mLinearLayout = view.findViewById(R.id.linear);
            mInfoLinearLayout= view.findViewById(R.id.info_ll);
            mOrderStateTextView = view.findViewById(R.id.order_state);
            mTextView1 = view.findViewById(R.id.text1);
            mTextView2 = view.findViewById(R.id.text2);
            mTextView3 = view.findViewById(R.id.text3);
            mTextView4 = view.findViewById(R.id.text4);
            mTextView5 = view.findViewById(R.id.text5);
            mTextView6 = view.findViewById(R.id.text6);
            mAcceptTextView = view.findViewById(R.id.accept_tv);
            mGreyLineView=view.findViewById(R.id.grey_line);
        }
    }


    /**
     * Builds one Intent per bind, shared by all four listeners. Each click writes every extra
     * again before starting the activity, so no value set by another listener survives. The sign
     * button sends flag 2 and the other three send flag 3. Only mTextView6 sends the second
     * contract file.
     */
    private void setItemBottomClick(ViewHolder viewHolder, final ContractListResult.DataBean.ResultBean entity, final int position) {
        final Intent intent = new Intent();
        intent.setClass(context, ContractDetailActivity.class);
        //签订
        viewHolder.mAcceptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("intent_flag", 2);
                intent.putExtra("intent_file",entity.getContractFileView());
                intent.putExtra("intent_phone",entity.getPhone());
                intent.putExtra("intent_id",entity.getId());
                intent.putExtra("signType",entity.getSignType());
                // This path is looked up in the list at click time by the bound position, while
                // the other extras come from the entity captured at bind.
                intent.putExtra("resultContractPath",mListData.get(position).getResultContractPathView());
                context.startActivity(intent);
            }
        });
        //合同详情
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("intent_flag", 3);
                intent.putExtra("intent_file",entity.getContractFileView());
                intent.putExtra("intent_phone",entity.getPhone());
                intent.putExtra("intent_id",entity.getId());
                intent.putExtra("signType",entity.getSignType());
                intent.putExtra("resultContractPath",mListData.get(position).getResultContractPathView());
                context.startActivity(intent);
            }
        });
        //合同详情
        viewHolder.mTextView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("intent_flag", 3);
                intent.putExtra("intent_file",entity.getContractFileView());
                intent.putExtra("intent_phone",entity.getPhone());
                intent.putExtra("intent_id",entity.getId());
                intent.putExtra("signType",entity.getSignType());
                intent.putExtra("resultContractPath",mListData.get(position).getResultContractPathView());
                context.startActivity(intent);
            }
        });
        //打开第二份合同文件
        viewHolder.mTextView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("intent_flag", 3);
                intent.putExtra("intent_file",entity.getContractFileView2());
                intent.putExtra("intent_phone",entity.getPhone());
                intent.putExtra("intent_id",entity.getId());
                intent.putExtra("signType",entity.getSignType());
                intent.putExtra("resultContractPath",mListData.get(position).getResultContractPathView());
                context.startActivity(intent);
            }
        });

    }




    /**
     * 列表的点击监听
     */
    public interface OnListClickListener {
        /**
         * Receives the clicked view and the position of its row.
         */
        void onButtonClick(View view, int position);
    }

    /**
     * Null until setOnListClickListener is called; a later call replaces it.
     */
    private OnListClickListener mOnListClickListener;

    public void setOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }

}
