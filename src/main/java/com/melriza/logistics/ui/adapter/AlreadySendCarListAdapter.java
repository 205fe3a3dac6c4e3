/*
 * Binds dispatched-car rows to a RecyclerView. For each row it fills the car, driver, load,
 * freight, oil-card and date texts. It shows or hides the delete, change and dispatch buttons from
 * the row's state and change type, loads the driver's head image with Glide, and attaches click
 * handlers. Delete clicks go to an optional OnListClickListener. The dispatch, change-car and
 * phone buttons start the send-car screen, the change-car screen with extras, or a call. The
 * context must be an Activity, because the dispatch and change clicks cast it to one for the
 * transition.
 */
package com.melriza.logistics.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.model.home.SendCarListResult;
import com.melriza.logistics.ui.activity.transport.TransportSendCarActivity;
import com.melriza.logistics.ui.activity.transport.UpdateTransportSelectCarActivity;

import java.util.List;

/**
 * desc   : 已派车列表-适配器
 */
public class AlreadySendCarListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, so removeData removes entries from the caller's list as well.
     */
    private List<SendCarListResult.DataBean> mListData;//已派车-列表数据源

    private LayoutInflater mLayoutInflater;

    private OnListClickListener mOnListClickListener;

    /**
     * One waybill id for the whole list, passed on as the update_tran_id extra when a row's change
     * button is clicked.
     */
    private int mTranId;

    public AlreadySendCarListAdapter(Context context, List<SendCarListResult.DataBean> listData, int tranId) {
        this.mListData = listData;
        this.context = context;
        this.mTranId = tranId;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_already_send_car_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The removal happens first so the notify calls see the new size; notifyDataSetChanged also
     * rebinds the later rows, whose captured positions have shifted down by one.
     */
    public void removeData(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        SendCarListResult.DataBean entity = mListData.get(position);

        // Each text field is written in both branches, with an empty string as the fallback, so a
        // recycled holder never keeps the previous row's text.
        if (!TextUtils.isEmpty(entity.getCarno()))
            mHolder.mTextView1.setText(entity.getCarno());
        else
            mHolder.mTextView1.setText("");

        if (!TextUtils.isEmpty(entity.getDrivername()))
            mHolder.mTextView2.setText(entity.getDrivername());
        else
            mHolder.mTextView2.setText("");

        //    车辆类型
        if (!TextUtils.isEmpty(entity.getCarInfo()))
            mHolder.mTextView3.setText(entity.getCarInfo());
        else
            mHolder.mTextView3.setText("");

        //    车辆承重
        if (entity.getLoadweight() != null)
            mHolder.mTextView4.setText("承重" + RangerUtils.subZeroAndDot(String.valueOf(entity.getLoadweight())) + "吨");
        else
            mHolder.mTextView4.setText("");

        //    运费
        if (entity.getFreight() != null)
            mHolder.mTextView5.setText("运费" + RangerUtils.subZeroAndDot(String.valueOf(entity.getFreight())) + "元/吨");
        else
            mHolder.mTextView5.setText("");

        //    油卡比例
        if (entity.getOilmoney() != null) {
            String str;
            // Zero shows a bare 0. Any other value up to 1, negatives included, is a ratio: 0.35
            // becomes 35.0, goes through RangerUtils.round and subZeroAndDot, and gets a % sign.
            // Values above 1 are printed as they are with the yuan unit.
            if (entity.getOilmoney() == 0) {
                mHolder.mTextView6.setText("油卡比例0");
            } else if (entity.getOilmoney() <= 1) {
                str = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(entity.getOilmoney() * 100)));
                mHolder.mTextView6.setText("油卡比例" + str + "%");
            } else if (entity.getOilmoney() > 1) {
                str = entity.getOilmoney() + "";
                mHolder.mTextView6.setText("油卡比例" + str + "元");
            }
        } else {
            mHolder.mTextView6.setText("");
        }

        // Without a date string the label is shown alone, with no colon.
        if (!TextUtils.isEmpty(entity.getUptimeStr())) {
            mHolder.mTextView7.setText("派车日期：" + entity.getUptimeStr());
        } else {
            mHolder.mTextView7.setText("派车日期");
        }

        // All three buttons are set in every case so recycled rows never keep stale visibility.
        // State 0 shows delete and dispatch, state 1 shows change and dispatch, state 6 hides all
        // three, and every other state shows only dispatch.
        switch (entity.getState()) {
            case 0:
                mHolder.mDeleteTextView.setVisibility(View.VISIBLE);
                mHolder.mUpdateTextView.setVisibility(View.GONE);
                mHolder.mSendCarTextView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mHolder.mDeleteTextView.setVisibility(View.GONE);
                mHolder.mUpdateTextView.setVisibility(View.VISIBLE);
                mHolder.mSendCarTextView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mHolder.mDeleteTextView.setVisibility(View.GONE);
                mHolder.mUpdateTextView.setVisibility(View.GONE);
                mHolder.mSendCarTextView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mHolder.mDeleteTextView.setVisibility(View.GONE);
                mHolder.mUpdateTextView.setVisibility(View.GONE);
                mHolder.mSendCarTextView.setVisibility(View.VISIBLE);
                break;
            case 6:
                mHolder.mDeleteTextView.setVisibility(View.GONE);
                mHolder.mUpdateTextView.setVisibility(View.GONE);
                mHolder.mSendCarTextView.setVisibility(View.GONE);
                break;
            default:
                mHolder.mDeleteTextView.setVisibility(View.GONE);
                mHolder.mUpdateTextView.setVisibility(View.GONE);
                mHolder.mSendCarTextView.setVisibility(View.VISIBLE);
                break;
        }

        // Must run after the state switch: change types 1 and 2 show their badge and hide all
        // three buttons whatever the state chose. Other types only hide the badge and keep the
        // state's buttons.
        switch (entity.getChangeType()) {
            //修改车辆 1
            case 1:
                mHolder.stateImageView.setVisibility(View.VISIBLE);
                mHolder.stateImageView.setImageResource(R.mipmap.send_car_update);
                mHolder.mDeleteTextView.setVisibility(View.GONE);
                mHolder.mUpdateTextView.setVisibility(View.GONE);
                mHolder.mSendCarTextView.setVisibility(View.GONE);
                break;
            //取消车辆 2
            case 2:
                mHolder.stateImageView.setVisibility(View.VISIBLE);
                mHolder.stateImageView.setImageResource(R.mipmap.send_car_cancel);
                mHolder.mDeleteTextView.setVisibility(View.GONE);
                mHolder.mUpdateTextView.setVisibility(View.GONE);
                mHolder.mSendCarTextView.setVisibility(View.GONE);
                break;
            default:
                mHolder.stateImageView.setVisibility(View.GONE);
                break;
        }

        // Listeners are reattached on every bind, so the entity and position they capture always
        // belong to the row now shown.
        setItemBottomClick(mHolder, entity, position);
        setImageShow(mHolder, entity, position);
    }

    /**
     * The image view's tag holds the head image URL last loaded into it, so rebinding the same URL
     * skips a second Glide request.
     */
    private void setImageShow(ViewHolder mHolder, SendCarListResult.DataBean mBean, int localPosition) {
        // The default avatar appears while loading and after a failed load, and both the source
        // and the transformed image are cached on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        // For an empty head image the default is shown and the method returns, so an empty URI
        // is never loaded.
        if (TextUtils.isEmpty(mBean.getHeadimg())) {
            // Clearing cancels any load still pending for this view, so a late result cannot
            // replace the default image.
            Glide.with(context).clear(mHolder.photoImageView);
            mHolder.photoImageView.setImageResource(R.mipmap.default_man);
            // The tag becomes the Integer position, which never equals a URL string, so the next
            // non-empty URL bound to this view is always loaded.
            mHolder.photoImageView.setTag(R.id.image_key, localPosition);
            return;
        }

        // 以头像地址作 tag，已加载过同一地址时不再重复加载
        Object obj = mHolder.photoImageView.getTag(R.id.image_key);
        // A match means this view was already given this exact URL, so no new request is made.
        if (obj != null && obj.equals(mBean.getHeadimg())) {

        } else {
            mHolder.photoImageView.setTag(R.id.image_key, mBean.getHeadimg());
            Glide.with(context).
                    load(Uri.parse(mBean.getHeadimg())).
                    apply(options).
                    into(mHolder.photoImageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mListData == null) {
            return 0;
        } else {
            return mListData.size() > 0 ? mListData.size() : 0;
        }
    }

    /**
     * Looks up every child view once per inflated row, so binding never has to search the layout
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photoImageView;//司机头像
        ImageView phoneImageView;//司机电话
        LinearLayout mLinearLayout;//item-layout

        TextView mTextView1;//车牌号
        TextView mTextView2;//司机-名字
        TextView mTextView3;//车辆类型
        TextView mTextView4;//车辆承重
        TextView mTextView5;//运费xx元/吨
        TextView mTextView6;//、、、油卡比例xx
        TextView mTextView7;//派车日期：xx.xx
        //tab-------------------------------------------------------
        TextView mDeleteTextView;//删除
        TextView mUpdateTextView;//修改
        TextView mSendCarTextView;//发车车辆


        //已发车-->状态-变更车辆
        ImageView stateImageView;//"车辆变更"、、、"车辆取消"

        private ViewHolder(View view) {
            super(view);
            mLinearLayout = view.findViewById(R.id.linear);

            mTextView1 = view.findViewById(R.id.text1);
            mTextView2 = view.findViewById(R.id.text2);
            mTextView3 = view.findViewById(R.id.text3);
            mTextView4 = view.findViewById(R.id.text4);
            mTextView5 = view.findViewById(R.id.text5);
            mTextView6 = view.findViewById(R.id.text6);
            mTextView7 = view.findViewById(R.id.text7);

            mSendCarTextView = view.findViewById(R.id.send_car_tv);
            mDeleteTextView = view.findViewById(R.id.delete_tv);
            mUpdateTextView = view.findViewById(R.id.update_tv);

            phoneImageView = view.findViewById(R.id.phone);
            photoImageView = view.findViewById(R.id.image);

            stateImageView = view.findViewById(R.id.state_iv);
        }
    }


    /**
     * Every handler captures the entity and position of the current bind, and the delete, dispatch
     * and change buttons are reached only when the switches in onBindViewHolder left them visible.
     */
    private void setItemBottomClick(ViewHolder mHolder, final SendCarListResult.DataBean entity, final int position) {
        // The same Intent object is shared by the dispatch and change handlers of this row; each
        // click sets its own target class before starting it.
        final Intent intent = new Intent();

        //删除
        mHolder.mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after binding still
                // receives clicks; with none set the click does nothing.
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });


        //发车
        mHolder.mSendCarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, TransportSendCarActivity.class);
                intent.putExtra("intent_order_id", entity.getTranid());//运单id
                context.startActivity(intent);
                // The cast requires the adapter's context to be an Activity.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });


        //变更车辆
        mHolder.mUpdateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, UpdateTransportSelectCarActivity.class);
                intent.putExtra("is_update", true);//是否变更车辆
                intent.putExtra("update_id", entity.getId());//变更车辆-id
                // Unlike the dispatch button, which sends the row's own tranid, this sends the
                // adapter-wide mTranId together with the row's id.
                intent.putExtra("update_tran_id", mTranId);//变更车辆-tran_id
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        //司机--电话-事件
        mHolder.phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String localPhone = entity.getDriverphone();
                // The driver's phone string is passed to RangerUtils.call exactly as it is.
                RangerUtils.call(context, localPhone);
            }
        });
    }


    /**
     * Only the delete button reports through this callback, giving the clicked view and the
     * position captured at bind time.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }

    /**
     * May be called before or after binding, since the handlers read the field only when clicked.
     */
    public void setOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }
}
