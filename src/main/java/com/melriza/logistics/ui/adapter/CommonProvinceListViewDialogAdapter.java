/*
 * Backs a single-choice list of area entries held in a JSONArray, with one row per object showing
 * its "m" value. The caller marks the chosen row with setSelection and then has the list redraw.
 * getView compares each position with that stored index to choose the highlighted or plain
 * colours. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.logistics.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonProvinceListViewDialogAdapter extends BaseAdapter {

    private JSONArray mListData;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private int type;
    /**
     * Index of the highlighted row. The default -1 matches no position, so no row is highlighted
     * until setSelection is called.
     */
    private int mLastPosition = -1;

    /**
     * This only stores the index. Rows change colour the next time getView runs for them, so the
     * caller must trigger a redraw.
     */
    public void setSelection(int position) {
        mLastPosition = position;
    }

    public CommonProvinceListViewDialogAdapter(Context context, JSONArray array) {
        this.mListData = array;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public CommonProvinceListViewDialogAdapter(Context context, JSONArray array, int type) {
        this.mListData = array;
        this.context = context;
        this.type = type;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (null == mListData) {
            return 0;
        }
        return mListData.length() > 0 ? mListData.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        // JSONArray.get throws for an index outside the array, so an out-of-range position yields
        // null instead.
        try {
            return mListData.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like no view at all and is inflated
        // anew.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_area_list_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // getJSONObject throws if the element is not an object, and a missing "m" key also
            // throws. Either case jumps to the catch and leaves the row's earlier text and colours
            // as they were.
            JSONObject area = mListData.getJSONObject(position);
            holder.textView1.setText("" + area.get("m"));

            // Both branches set the background and the text colour, so a recycled row never keeps
            // the highlight of its previous position. Below JELLY_BEAN neither branch runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (mLastPosition == position) {
                    holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.ranger_color_small_grey2_transparent));
                    holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
                } else {
                    holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
        LinearLayout linearLayout;
    }
}
