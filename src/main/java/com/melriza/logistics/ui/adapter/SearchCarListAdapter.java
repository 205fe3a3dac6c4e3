/*
 * Binds driver and vehicle search results into rows of a RecyclerView inflated from fr_car_item.
 * onBindViewHolder fills the certify icon and three text fields from a DataBean, then hands off to
 * setItemBottomClick for click wiring and setImageShow for the avatar. Every bind leaves only the
 * add and phone controls in play, since edit, delete and remove are hidden each time. Taps on add,
 * edit, delete and remove go to one OnListClickListener with the row position captured at bind
 * time, while the phone icon dials directly. The list is held by reference, so removeData changes
 * the caller's list.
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
import com.melriza.logistics.model.home.SearchCarResult;

import java.util.List;

public class SearchCarListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself, not a copy; removeData shrinks it in place and getItemCount reads
     * its size on each call.
     */
    private List<SearchCarResult.DataBean> mListData;
    private Context                        context;
    private int                            mType;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;


    /**
     * Keeps the list reference and builds the inflater once, so each onCreateViewHolder reuses it.
     */
    public SearchCarListAdapter(Context context, List<SearchCarResult.DataBean> mListData) {
        this.mListData = mListData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the parent while
        // RecyclerView does the attaching itself.
        View view = mLayoutInflater.inflate(R.layout.fr_car_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Removes the item, then asks for a full rebind; click listeners hold the position from their
     * last bind, so the rebind refreshes the positions of rows after the removed one. The position
     * must lie inside the list, or List.remove throws.
     */
    public void removeData(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        SearchCarResult.DataBean mSearchBean = mListData.get(position);
        //审核状态 true：通过 false:失败
        if (mSearchBean.getVerifyedFlag() != null) {
            if (mSearchBean.getVerifyedFlag()) {
                viewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
            } else {
                viewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_faiture));
            }
        } else {
            viewHolder.mIfCertifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
        }

        // Null and empty values both clear the field, which also wipes text left over from a
        // recycled row.
        if (!TextUtils.isEmpty(mSearchBean.getDriverName())) {
            viewHolder.mTextView1.setText(mSearchBean.getDriverName());
        } else {
            viewHolder.mTextView1.setText("");
        }
        if (!TextUtils.isEmpty(mSearchBean.getCarNo())) {
            viewHolder.mTextView2.setText(mSearchBean.getCarNo());
        } else {
            viewHolder.mTextView2.setText("");
        }
        if (!TextUtils.isEmpty(mSearchBean.getCarInfo())) {
            viewHolder.mTextView3.setText(mSearchBean.getCarInfo());
        } else {
            viewHolder.mTextView3.setText("");
        }
        // Reset on every bind, so a recycled row always ends with add visible and the other three
        // actions gone.
        viewHolder.mDeleteTextView.setVisibility(View.GONE);
        viewHolder.mRemoveTextView.setVisibility(View.GONE);
        viewHolder.mEditTextView.setVisibility(View.GONE);
        viewHolder.mAddTextView.setVisibility(View.VISIBLE);

        // Click wiring runs before the avatar load, and both receive the same bind-time position.
        setItemBottomClick(viewHolder, mSearchBean, position);
        setImageShow(viewHolder, mSearchBean, position);
    }

    /**
     * A per-view tag under R.id.image_key remembers the position the avatar was last loaded for,
     * so a holder rebound to the same position skips the reload.
     */
    private void setImageShow(final ViewHolder holder, SearchCarResult.DataBean mSearchBean, final int position) {
        // Placeholder and error share the default avatar, and ALL keeps both original and
        // transformed images in the disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // With no image URL the view drops any pending Glide request, shows the default avatar and
        // is tagged with this position, so the check below matches and no load starts.
        if (TextUtils.isEmpty(mSearchBean.getHeadImg())) {
            Glide.with(context)
                    .clear(holder.mCircleImageView);
            holder.mCircleImageView.setImageResource(R.mipmap.default_man);
            holder.mCircleImageView.setTag(R.id.image_key, position);
        }

        Object localTag = holder.mCircleImageView.getTag(R.id.image_key);
        // Example: a holder last tagged 3 and now bound to 7 loads the new URL, while one rebound
        // to 3 keeps its current image. The tag is an Integer boxed from position, so equals
        // compares values.
        if (localTag == null || !localTag.equals(position)) {
            holder.mCircleImageView.setTag(R.id.image_key, position);
            Glide.with(context)
                    .load(Uri.parse(mSearchBean.getHeadImg()))
                    .apply(options)
                    .into(holder.mCircleImageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; otherwise the size is returned, since a list size is never
        // negative.
        if (mListData == null)
            return 0;
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout    mLinearLayout;
        TextView        mTextView1;
        TextView        mTextView2;
        TextView        mTextView3;
        TextView        mEditTextView;
        TextView        mDeleteTextView;
        TextView        mRemoveTextView;
        TextView        mAddTextView;
        ImageView       mPhoneImageView;
        ImageView       mIfCertifyImageView;
        CircleImageView mCircleImageView;

        private ViewHolder(View view) {
            super(view);

            mLinearLayout = view.findViewById(R.id.linear);
            mTextView1 = view.findViewById(R.id.text1);
            mTextView2 = view.findViewById(R.id.text2);
            mTextView3 = view.findViewById(R.id.text3);
            mEditTextView = view.findViewById(R.id.edit_tv);
            mDeleteTextView = view.findViewById(R.id.delete_tv);
            mRemoveTextView = view.findViewById(R.id.remove_tv);
            mAddTextView = view.findViewById(R.id.add_tv);
            mPhoneImageView = view.findViewById(R.id.phone);
            mIfCertifyImageView = view.findViewById(R.id.if_certify_img);
            mCircleImageView = view.findViewById(R.id.image);
        }
    }

    /**
     * An existed value of 1 marks a driver already added: the button is labelled as added and no
     * new listener is set. Any other non-null value labels it add and forwards taps, and null
     * forwards taps without touching the label.
     */
    private void setItemBottomClick(final ViewHolder viewHolder, final SearchCarResult.DataBean entity, final int position) {
        //按钮按下是否监听响应事件
        if (entity.getExisted() != null) {
            if (entity.getExisted() == 1) {
                //已添加
                viewHolder.mAddTextView.setText("已添加");
            } else {
                //添加
                viewHolder.mAddTextView.setText("添加");
                viewHolder.mAddTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check means taps do nothing until setOnListClickListener has
                        // been called.
                        if (mOnListClickListener != null) {
                            mOnListClickListener.onButtonClick(v, position);
                        }
                    }
                });
            }
        } else {
            //添加
            viewHolder.mAddTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListClickListener != null) {
                        mOnListClickListener.onButtonClick(v, position);
                    }
                }
            });
        }

        //其他按钮
        //点击打电话
        viewHolder.mPhoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                String driverPhone = entity.getDriverPhone();
                RangerUtils.call(context, driverPhone);
            }
        });
        //点击编辑
        viewHolder.mEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        //点击删除
        viewHolder.mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        //移除车辆
        viewHolder.mRemoveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
    }

    /**
     * Every click reads the field when it fires, so a listener set after binding still reaches
     * rows already on screen.
     */
    public void setOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }

    /**
     * Receives the tapped view and the position captured when the row was bound.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
