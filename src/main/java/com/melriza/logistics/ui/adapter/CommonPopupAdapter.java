/*
 * Lists an array of doubles as percentage rows: each value is multiplied by 100, passed through
 * RangerUtils.round, String.valueOf and RangerUtils.subZeroAndDot, and then "%" is appended. A
 * value of exactly 0 skips all of that and shows "0". Rows are reused through a ViewHolder tag and
 * item ids are the positions.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;

public class CommonPopupAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private double[] mListData;
    public CommonPopupAdapter(Context context, double[] data) {
        this.mListData = data;
        this.context=context;
        this.mLayoutInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives an empty list instead of failing.
        if (mListData == null) return 0;
        return mListData.length > 0 ? mListData.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView1 =(TextView) convertView. findViewById(R.id.text1);
            convertView.setTag(viewHolder);
        }
        // Zero shows "0" with no percent sign, unlike every other value.
        if(mListData[position]==0){
            viewHolder.textView1.setText("0");
        }else {
            String percentText="";
            // e.g. 0.05 becomes 5.0 before the helpers, and the text they return gets "%"
            // appended.
            percentText = percentText + RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mListData[position]*100)))+"%";
            viewHolder.textView1.setText(""+percentText);
        }

        return convertView;
    }
    private class ViewHolder {
        TextView textView1;
    }
}
