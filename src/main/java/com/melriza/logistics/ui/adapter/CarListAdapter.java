/*
 * Binds a list of driver and vehicle records to rows of the fr_car_item layout, showing name, car
 * number, car info, a certification badge and a round head image. The type value given to the
 * constructor is fixed for the adapter's life and decides which action button every row shows.
 * Taps on the edit, delete, remove and add buttons go, with the row position, to the one
 * OnListClickListener set through setOnListClickListener. The phone icon dials the driver directly
 * through RangerUtils.call. The list passed in is held as given, so removeData also shrinks the
 * caller's list.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.logistics.R;
import com.melriza.logistics.model.home.CarListResult;

import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Chooses the buttons in onBindViewHolder: 1 shows delete, 2 shows remove, and 3 shows only
     * add; any other value leaves the layout's own visibility as it is.
     */
    private int mType;
    /**
     * Rows by adapter position; may be null, which getItemCount treats as an empty list.
     */
    private List<CarListResult.DataBean.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;

    public CarListAdapter(Context mContext, List<CarListResult.DataBean.ResultBean> listData, int type) {
        mListData = listData;
        context = mContext;
        mType = type;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params of fr_car_item apply.
        View mView = mLayoutInflater.inflate(R.layout.fr_car_item, viewGroup, false);
        RecyclerView.ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    /**
     * pos must be in 0..size-1, or List.remove throws. The full refresh after notifyItemRemoved
     * rebinds the remaining rows, so the positions their click listeners captured match their new
     * indexes; for example, after removing 2, the former row 3 is rebound with position 2.
     */
    public void removeData(int pos) {
        mListData.remove(pos);
        notifyItemRemoved(pos);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's own
        // ViewHolder.
        ViewHolder mViewHolder = (ViewHolder) viewHolder;
        final CarListResult.DataBean.ResultBean mDataBean = mListData.get(position);
        // The flag is a Boolean that may be null: true picks the success badge, false the failure
        // badge, and null also falls back to the success badge.
        if (mDataBean.getVerifyedFlag() != null) {
            if (mDataBean.getVerifyedFlag()) {
                mViewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
            } else {
                mViewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_faiture));

            }
        } else {
            mViewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
        }

        // Each text is reset to empty rather than skipped, because a recycled holder would
        // otherwise keep the previous row's text.
        if (!TextUtils.isEmpty(mDataBean.getDriverName())) {
            mViewHolder.mTextView1.setText(mDataBean.getDriverName());
        } else {
            mViewHolder.mTextView1.setText("");
        }
        if (!TextUtils.isEmpty(mDataBean.getCarNo())) {
            mViewHolder.mTextView2.setText(mDataBean.getCarNo());
        } else {
            mViewHolder.mTextView2.setText("");
        }
        if (!TextUtils.isEmpty(mDataBean.getCarInfo())) {
            mViewHolder.mTextView3.setText(mDataBean.getCarInfo());
        } else {
            mViewHolder.mTextView3.setText("");
        }

        // Types 1 and 2 leave the edit and add buttons at whatever visibility the layout gives
        // them; type 3 hides edit, delete and remove.
        if (mType == 1) {
            mViewHolder.mDeleteTextView.setVisibility(View.VISIBLE);
            mViewHolder.mRemoveTextView.setVisibility(View.GONE);
        } else if (mType == 2) {
            mViewHolder.mDeleteTextView.setVisibility(View.GONE);
            mViewHolder.mRemoveTextView.setVisibility(View.VISIBLE);
        } else if (mType == 3) {
            mViewHolder.mDeleteTextView.setVisibility(View.GONE);
            mViewHolder.mRemoveTextView.setVisibility(View.GONE);
            mViewHolder.mEditTextView.setVisibility(View.GONE);
            mViewHolder.mAddTextView.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so they capture this row's bean and position, not
        // those of the row the holder showed before.
        setItemBottomClick(mViewHolder, mDataBean, position);
        setImageShow(mViewHolder, mDataBean, position);

    }

    private void setImageShow(ViewHolder mHolder, CarListResult.DataBean.ResultBean mDataBean, int position) {
        // Placeholder and error both use the default head image; DiskCacheStrategy.ALL keeps both
        // the source and the transformed image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (!TextUtils.isEmpty(mDataBean.getHeadImg())) {
        } else {
            // With no head image, any pending Glide request on this view is cancelled first, so a
            // late load for an earlier row cannot replace the default picture.
            Glide.with(context).clear(mHolder.mCircleImageView);
            mHolder.mCircleImageView.setImageResource(R.mipmap.default_man);
            // The tag is cleared, so the next row with a head image loads it.
            mHolder.mCircleImageView.setTag(R.id.image_key, null);
        }
        // The tag holds the head image last loaded into this view, so the image is only reloaded when it changes
        Object mObject = mHolder.mCircleImageView.getTag(R.id.image_key);
        // equals compares the image strings by value, not identity.
        if (!TextUtils.isEmpty(mDataBean.getHeadImg()) && (mObject == null || !mObject.equals(mDataBean.getHeadImg()))) {
            // For example, if the view last loaded URL A and this row also has A, the tag equals A
            // and no request is made; a row with B stores B here and then loads it.
            mHolder.mCircleImageView.setTag(R.id.image_key, mDataBean.getHeadImg());
            Glide.with(context).load(Uri.parse(mDataBean.getHeadImg())).apply(options).into(mHolder.mCircleImageView);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, or 0 when the list is null or empty.
        int number = 0;
        if (mListData == null) {
            return 0;
        }
        if (mListData.size() > 0) {
            number = mListData.size();
        }
        return number;
    }

    /**
     * Looks up every child view once per inflated row, so later binds only set values and do not
     * search the view tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mEditTextView;
        TextView mDeleteTextView;
        TextView mRemoveTextView;
        TextView mAddTextView;
        ImageView mPhoneImageView;
        ImageView mIfCertifyImageView;
        CircleImageView mCircleImageView;

        private ViewHolder(View view) {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.linear);
            mTextView1 = (TextView) view.findViewById(R.id.text1);
            mTextView2 = (TextView) view.findViewById(R.id.text2);
            mTextView3 = (TextView) view.findViewById(R.id.text3);
            mEditTextView = (TextView) view.findViewById(R.id.edit_tv);
            mDeleteTextView = (TextView) view.findViewById(R.id.delete_tv);
            mRemoveTextView = (TextView) view.findViewById(R.id.remove_tv);
            mAddTextView = (TextView) view.findViewById(R.id.add_tv);
            mPhoneImageView = (ImageView) view.findViewById(R.id.phone);
            mIfCertifyImageView = (ImageView) view.findViewById(R.id.if_certify_img);
            mCircleImageView = (CircleImageView) view.findViewById(R.id.image);
        }
    }

    private void setItemBottomClick(ViewHolder mViewHolder, final CarListResult.DataBean.ResultBean mResultBean, final int mPosition) {
        mViewHolder.mPhoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at tap time from the bean captured at the last bind.
                String phone = mResultBean.getDriverPhone();
                RangerUtils.call(context, phone);
            }
        });

        mViewHolder.mEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit, delete, remove and add all report through this same callback with the
                // bound position; the receiver tells them apart by the clicked view, for example
                // by its id.
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, mPosition);
                }
            }
        });
        mViewHolder.mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, mPosition);
                }
            }
        });
        mViewHolder.mRemoveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, mPosition);
                }
            }
        });
        mViewHolder.mAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, mPosition);
                }
            }
        });
    }

    /**
     * Null until setOnListClickListener is called; each button handler checks for null, so taps
     * before then do nothing.
     */
    private OnListClickListener mOnListClickListener;

    public void setOnListClickListener(OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }

    /**
     * Receives the tapped action view and the adapter position that was bound when the listener
     * was set.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
