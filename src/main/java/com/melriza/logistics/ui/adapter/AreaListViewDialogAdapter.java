/*
 * Feeds a list of area entries to a ListView in a dialog, showing each entry's openBillShow text
 * in one TextView. Rows are reused through a ViewHolder stored in the view's tag, and a null list
 * counts as empty.
 */
package com.melriza.logistics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.model.AreaListResult;

import java.util.List;

/**
 * desc   : 开票信息-弹出列表适配器
 */
public class AreaListViewDialogAdapter extends BaseAdapter {

    private Context context;
    private List<AreaListResult.DataBean> mListData;//列表数据源

    private LayoutInflater mLayoutInflater;

    public AreaListViewDialogAdapter(Context context, List<AreaListResult.DataBean> listData) {
        this.mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    private class ViewHolder {
        TextView textView1;
    }

    @Override
    public int getCount() {
        // A null list gives 0, so the ListView never calls getItem or getView on it.
        if (mListData == null) {
            return 0;
        } else {
            return mListData.size() > 0 ? mListData.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across changes to the list.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
        // inflated and its holder attached, which also covers a view passed in without a tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.textView1 = convertView.findViewById(R.id.text1);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The openBillShow field is read directly and set as the row's only text.
        mHolder.textView1.setText(mListData.get(position).openBillShow);
        return convertView;
    }
}
