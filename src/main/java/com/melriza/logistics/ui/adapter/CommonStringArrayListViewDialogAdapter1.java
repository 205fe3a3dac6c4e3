/*
 * Lists an array of doubles in a dialog, one per row. Each non-zero value is formatted with
 * RangerUtils helpers, and zero is shown as "0". Unlike the adapter that scales by 100, values
 * enter the helpers at their own magnitude. Rows reuse their TextView through a holder stored in
 * the view tag.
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

public class CommonStringArrayListViewDialogAdapter1 extends BaseAdapter {

    private double[] mListData;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private int mType = 0;

    public CommonStringArrayListViewDialogAdapter1(Context context, double[] list, int type) {
        this.mListData = list;
        this.mType = type;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (null == mListData) {
            return 0;
        }
        return mListData.length > 0 ? mListData.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Double at that index. A position outside the array throws.
        return mListData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view lacking a holder tag is inflated afresh rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Zero, including negative zero, skips the helpers and is shown as plain "0".
        if (mListData[position] == 0) {
            holder.textView1.setText("0");
        } else {
            // The raw value goes to RangerUtils.round and then to subZeroAndDot with no scaling,
            // so 0.5 enters those helpers as 0.5.
            String text = "" + RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round((mListData[position]))));
            holder.textView1.setText(text);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
    }
}
