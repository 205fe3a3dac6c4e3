/*
 * Lists a String array as rows of common_list_dialog_item, one row per element in array order,
 * showing each string unchanged. getView reuses a row the list hands back when it carries a
 * ViewHolder tag and inflates only otherwise, and item ids are the positions.
 */
package com.melriza.logistics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.logistics.R;

public class CommonArrayListViewDialogAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private String[] mListData;
    public CommonArrayListViewDialogAdapter(Context context, String[] data) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A convertView with no tag is treated like a missing one and replaced by a fresh inflate.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView1 =(TextView) convertView. findViewById(R.id.text1);
            convertView.setTag(viewHolder);
        }
        // Index into the array directly; the position comes from the list and stays below
        // getCount.
        String str=mListData[position];
        viewHolder.textView1.setText(str);
        return convertView;
    }
    private class ViewHolder {
        TextView textView1;
    }
}
