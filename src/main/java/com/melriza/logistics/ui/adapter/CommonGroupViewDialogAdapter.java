/*
 * Lists ManageGroupResult entries by name and highlights one chosen position. setSelection records
 * that position, and getView paints the matching row with a grey transparent background and green
 * text while every other row gets a transparent background and black text. setSelection does not
 * redraw anything itself, so the caller has to refresh the list afterwards for the highlight to
 * move.
 */
package com.melriza.logistics.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.model.home.ManageGroupResult;

import java.util.List;

public class CommonGroupViewDialogAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<ManageGroupResult.DataBean.ResultBean> mListData;
    /**
     * -1 matches no position, so no row is highlighted until setSelection is called.
     */
    private int mLastPosition = -1;
    public CommonGroupViewDialogAdapter(Context context, List<ManageGroupResult.DataBean.ResultBean> data) {
        this.mListData = data;
        this.context=context;
        this.mLayoutInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mListData == null) return 0;
        return mListData.size() > 0 ? mListData.size() : 0;
    }
    /**
     * Any int is accepted; a value outside zero to count minus one highlights no row.
     */
    public  void setSelection(int position) {
        mLastPosition = position;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuse only a view that carries a ViewHolder tag; otherwise inflate and look up both
        // views once.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView1 =(TextView) convertView. findViewById(R.id.text1);
            viewHolder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linear);
            convertView.setTag(viewHolder);
        }
        ManageGroupResult.DataBean.ResultBean entity = mListData.get(position);
        viewHolder.textView1.setText(entity.getName());

        // Colours are set only on API 16 and later; on older versions rows keep the layout's own
        // colours and show no highlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if(mLastPosition==position){
                // Both branches set both colours because a reused row may still carry the
                // highlight from an earlier position.
                viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.ranger_color_small_grey2_transparent));
                viewHolder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_green));

            }else {
                viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
            }
        }
        return convertView;
    }
    private class ViewHolder {
        TextView textView1;
        LinearLayout linearLayout;
    }
}
