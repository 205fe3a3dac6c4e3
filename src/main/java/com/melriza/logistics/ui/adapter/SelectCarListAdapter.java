/*
 * Binds vehicle list results into selectable rows inflated from fr_select_car_item, each with a
 * checkbox. Selection lives in mMaps, keyed by list position: initMap seeds it from each item's
 * select flag, and addMap extends it after the caller appends a page. onBindViewHolder fills text
 * and icons, sets the checkbox from the item flag and then lets mMaps override it, while
 * setItemBottomClick wires row and phone taps. A row tap forwards its position to
 * OnListClickListener, and setSelectItem flips the map entry and rebinds that row. When isUpdate
 * is set, each bind hides the checkbox.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.logistics.R;
import com.melriza.logistics.model.home.CarListResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCarListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, held by reference; addMap expects the caller to have appended new items
     * to this same list already.
     */
    private List<CarListResult.DataBean.ResultBean> mListData;
    private Context                                 context;
    private int                                     mType;
    private boolean                                 isUpdate;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mMaps    = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mAllMaps = new HashMap<>();
    private LayoutInflater       mLayoutInflater;
    private OnListClickListener  mOnListClickListener;
    private OnCheckListListener  mOnCheckListListener;
    private SparseBooleanArray   mCheckStates = new SparseBooleanArray();

    /**
     * initMap runs here, so the list must be non-null, and the select flags are read into mMaps at
     * construction.
     */
    public SelectCarListAdapter(Context context, List<CarListResult.DataBean.ResultBean> mListData, int mType, boolean isUpdate) {
        this.mListData = mListData;
        this.context = context;
        this.mType = mType;
        this.isUpdate = isUpdate;
        mLayoutInflater = LayoutInflater.from(context);
        initMap();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_select_car_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Removes the item and rebinds everything so that listeners pick up the shifted positions;
     * mMaps is not changed here.
     */
    public void removeData(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Holds the holder bound most recently, assigned at the start of each bind before use.
     */
    ViewHolder viewHolder;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        viewHolder = (ViewHolder) holder;
        CarListResult.DataBean.ResultBean mCarBean = mListData.get(position);
        //审核状态 true：通过 false:失败
        if (mCarBean.getVerifyedFlag() != null) {
            if (mCarBean.getVerifyedFlag()) {
                viewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
            } else {
                viewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_faiture));
            }
        } else {
            viewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
        }

        if (!TextUtils.isEmpty(mCarBean.getDriverName())) {
            viewHolder.mTextView1.setText(mCarBean.getDriverName());
        } else {
            viewHolder.mTextView1.setText("");
        }
        if (!TextUtils.isEmpty(mCarBean.getCarNo())) {
            viewHolder.mTextView2.setText(mCarBean.getCarNo());
        } else {
            viewHolder.mTextView2.setText("");
        }
        if (!TextUtils.isEmpty(mCarBean.getCarInfo())) {
            viewHolder.mTextView3.setText(mCarBean.getCarInfo());
        } else {
            viewHolder.mTextView3.setText("");
        }
        //设置选中状态
        viewHolder.mCheckBox.setTag(position);

        // The item's own flag sets a first state, with null meaning unchecked; the mMaps lookup
        // below then replaces it.
        if (mCarBean.getSelect() == null) {
            viewHolder.mCheckBox.setChecked(false);
        } else {
            if (mCarBean.getSelect()) {
                viewHolder.mCheckBox.setChecked(true);
            } else {
                viewHolder.mCheckBox.setChecked(false);
            }

        }

        // Update mode hides only the checkbox; the row tap still forwards its position.
        if (isUpdate) {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }

        // mMaps decides the final state, so a toggle made through setSelectItem wins over the
        // item's original flag. Example: item 4 arrived unchecked, setSelectItem(4) stored true,
        // and the rebind shows it checked.
        if (mMaps.get(position)) {
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }
        setItemBottomClick(viewHolder, mCarBean, position);
        setImageShow(viewHolder, mCarBean, position);
    }

    /**
     * Phone taps read the driver number at tap time and pass it to RangerUtils.call.
     */
    private void setItemBottomClick(final ViewHolder viewHolder, final CarListResult.DataBean.ResultBean entity, final int position) {
        //点击打电话
        viewHolder.mPhoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                String driverPhone = entity.getDriverPhone();
                RangerUtils.call(context, driverPhone);
            }
        });

        //选中状态
        //清除之前的事件解绑,防止checkbox发生混乱
        viewHolder.mCheckBox.setOnCheckedChangeListener(null);

        //行选
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaps.get(position)) {
                    viewHolder.mCheckBox.setChecked(true);
                } else {
                    viewHolder.mCheckBox.setChecked(false);
                }

                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });

        // Syncs the checkbox with mMaps once more, matching the state set in onBindViewHolder.
        viewHolder.mCheckBox.setChecked(mMaps.get(position));
    }

    /**
     * Writes entries for positions 0 to size minus one from each item's select flag, storing both
     * null and false as false. Existing keys are overwritten, and keys beyond the list stay as
     * they are.
     */
    public void initMap() {
        ELog.e("initMap", "-initMap-initMap:");
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getSelect() == null) {
                mMaps.put(i, false);
            } else {
                if (mListData.get(i).getSelect()) {
                    mMaps.put(i, true);
                } else {
                    mMaps.put(i, false);
                }
            }

        }
    }

    /**
     * Call only after the new page is in the shared list. Example: 20 items loaded plus a page of
     * 10 gives size 30, so positions 20 to 29 get entries.
     */
    public void addMap(List<CarListResult.DataBean.ResultBean> list) {
        ELog.e("addMap", "-initMap-initMap:" + mListData.size() + "," + list.size());
        // the appended items occupy the last list.size() positions
        for (int i = mListData.size() - list.size(); i < mListData.size(); i++) {
            if (mListData.get(i).getSelect() == null) {
                mMaps.put(i, false);
            } else {
                if (mListData.get(i).getSelect()) {
                    mMaps.put(i, true);
                } else {
                    mMaps.put(i, false);
                }
            }

        }
    }

    /**
     * Returns the live map, so callers see later toggles and their own changes show up on the next
     * bind.
     */
    public Map<Integer, Boolean> getMap() {
        return mMaps;
    }

    public Map<Integer, Boolean> getAllMap() {
        return mAllMaps;
    }

    /**
     * Flips the stored flag and rebinds just that row. For example, position 2 going from false to
     * true is shown checked after the rebind. The position must already have an entry.
     */
    public void setSelectItem(int position) {
        if (mMaps.get(position)) {
            mMaps.put(position, false);
        } else {
            mMaps.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Each row tap reads this field when it fires, so the listener may be set before or after
     * binding.
     */
    public void setOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }

    public void setOnCheckListListener(OnCheckListListener onCheckListListener) {
        mOnCheckListListener = onCheckListListener;
    }

    /**
     * Uses the same tag logic as a guard: image_key records the position the avatar was last
     * loaded for, and an empty URL sets the default avatar and tags the view so the Glide load is
     * skipped. Example: a holder tagged 5 and rebound to 9 loads the new URL, while one rebound to
     * 5 keeps its image.
     */
    private void setImageShow(final ViewHolder holder, CarListResult.DataBean.ResultBean mCarBean, final int position) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (TextUtils.isEmpty(mCarBean.getHeadImg())) {
            Glide.with(context)
                    .clear(holder.mCircleImageView);
            holder.mCircleImageView.setImageResource(R.mipmap.default_man);
            holder.mCircleImageView.setTag(R.id.image_key, position);
        }

        Object localTag = holder.mCircleImageView.getTag(R.id.image_key);
        if (localTag == null || !localTag.equals(position)) {
            holder.mCircleImageView.setTag(R.id.image_key, position);
            Glide.with(context)
                    .load(Uri.parse(mCarBean.getHeadImg()))
                    .apply(options)
                    .into(holder.mCircleImageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; otherwise the list size is returned.
        if (mListData == null)
            return 0;
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    /**
     * Looks up row views once per inflated row; mCheckBox is the selection control that binding
     * and row taps keep in step with mMaps.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout    mLinearLayout;
        TextView        mTextView1;
        TextView        mTextView2;
        TextView        mTextView3;
        CheckBox        mCheckBox;
        ImageView       mPhoneImageView;
        ImageView       mIfCertifyImageView;
        CircleImageView mCircleImageView;

        private ViewHolder(View view) {
            super(view);

            mLinearLayout = view.findViewById(R.id.linear);
            mTextView1 = view.findViewById(R.id.text1);
            mTextView2 = view.findViewById(R.id.text2);
            mTextView3 = view.findViewById(R.id.text3);
            mCheckBox = view.findViewById(R.id.checkbox);
            mPhoneImageView = view.findViewById(R.id.phone);
            mIfCertifyImageView = view.findViewById(R.id.if_certify_img);
            mCircleImageView = view.findViewById(R.id.image);
        }
    }

    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }

    /**
     * Carries a checked flag along with the view and position.
     */
    public interface OnCheckListListener {
        void onCheckClick(View view, int position, boolean flag);
    }

}
