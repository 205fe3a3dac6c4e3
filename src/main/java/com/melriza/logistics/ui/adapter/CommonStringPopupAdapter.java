/*
 * Feeds a popup or dialog list from a plain String array. There is one row per string in array
 * order, and each row's TextView is reused through a holder stored in the view tag.
 */
package com.melriza.logistics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.logistics.R;

public class CommonStringPopupAdapter extends BaseAdapter {

    private String[] mListData;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public CommonStringPopupAdapter(Context context, String[] list) {
        this.mListData = list;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives an empty list rather than failing.
        if (null == mListData) {
            return 0;
        }
        return mListData.length > 0 ? mListData.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself. An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return mListData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views without a holder tag are inflated again, so the cast below only ever sees tagged
        // rows.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is overwritten on every bind, so a recycled row shows only its current string.
        holder.textView1.setText(mListData[position]);

        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
    }
}
