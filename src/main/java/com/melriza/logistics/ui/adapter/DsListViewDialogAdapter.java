/*
 * Lists DSListResult entries in a dialog, showing the orderNo field of each as one text row, in
 * list order. Rows reuse a TextView through a holder stored in the view tag.
 */
package com.melriza.logistics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.model.DSListResult;

import java.util.List;

public class DsListViewDialogAdapter extends BaseAdapter {

    /**
     * The list is held by reference, and a null list reports zero rows.
     */
    private List<DSListResult.DataBean> mListData;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public DsListViewDialogAdapter(Context context, List<DSListResult.DataBean> list) {
        this.mListData = list;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (null == mListData) {
            return 0;
        }
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the DataBean itself, so a click handler can read any of its fields, not only the
        // order number shown.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views without a holder tag are inflated again before the holder is read.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The order number is set on every bind, so a reused row never shows a previous entry's
        // number.
        holder.textView1.setText(mListData.get(position).orderNo);

        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
    }
}
