/*
 * Lists SelectGoddsTypeResult.DataBean entries as rows of common_list_dialog_item, each showing
 * only the entry's getName() text. Rows are reused through a ViewHolder stored as the view's tag,
 * getItem returns the entry itself and item ids are the positions.
 */
package com.melriza.logistics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.logistics.R;
import com.melriza.logistics.model.home.SelectGoddsTypeResult;

import java.util.List;

public class CommonGoodsTypeViewDialogAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * The caller's list object is stored as is, so a change to it needs notifyDataSetChanged
     * before the rows match.
     */
    private List<SelectGoddsTypeResult.DataBean> mListData;
    public CommonGoodsTypeViewDialogAdapter(Context context, List<SelectGoddsTypeResult.DataBean> data) {
        this.mListData = data;
        this.context=context;
        this.mLayoutInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list instead of failing.
        if (mListData == null) return 0;
        return mListData.size() > 0 ? mListData.size() : 0;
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
        // Reuse only a view that carries a ViewHolder tag; anything else is inflated fresh and
        // tagged.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView1 =(TextView) convertView. findViewById(R.id.text1);
            convertView.setTag(viewHolder);
        }
        SelectGoddsTypeResult.DataBean entity = mListData.get(position);
        viewHolder.textView1.setText(entity.getName());
        return convertView;
    }
    private class ViewHolder {
        TextView textView1;
    }
}
