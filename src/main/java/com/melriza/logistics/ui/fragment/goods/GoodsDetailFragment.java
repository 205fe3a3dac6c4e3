/*
 * Shows the details of one goods listing, loaded from the server by the id that the hosting
 * activity passes as the "goods_id" intent extra. onViewCreated binds the views, reads mId and
 * starts getRefreshData, which posts the id as a JSON body. onCallApiSuccess parses the reply into
 * GoodsDetailResult, and setViewShowData copies each field into the detail rows and stores three
 * phone numbers for the dial icons. A button builds a QR code from the goods id and shows it in a
 * dialog. The dialog's save button checks storage permission and then renders a layout holding the
 * code into a gallery image.
 */
package com.melriza.logistics.ui.fragment.goods;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.ranger.zxing.activity.CodeUtils;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.QRInfo;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.goods.GoodsDetailResult;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.QRCodeDialog;
import com.melriza.logistics.util.SystemUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 货源明细
 */

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag passed to every ELog call in this class.
     */
    private static final String TAG = "GoodsDetailFragment";

    CircleImageView mCircleImageView;
    ImageView mCertifyImageView;
    /**
     * By setViewShowData, mDriverTextView shows the owner company name and mOrderNumberTextView
     * shows the user name; mCarNoTextView is hidden in initView and never filled.
     */
    TextView mDriverTextView, mCarNoTextView,mOrderNumberTextView, mOrderTimeTextView;
    /**
     * Numbered rows are filled by setViewShowData; mAddTextView3 is bound to add_text20 and shows
     * the owner corp name, while mAddTextView12 and mAddTextView13 hold the end dates for loading
     * and unloading.
     */
    TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView5,
            mTextView6, mTextView7, mTextView8, mTextView9, mTextView10,mAddTextView3,mAddTextView12,mAddTextView13;
    TextView mTextView11, mTextView12, mTextView13, mTextView14, mTextView15;
    TextView mTextView16, mTextView17, mTextView18, mTextView19, mTextView20;

    /**
     * The latest detail request; onCallApiSuccess handles a response only when its request matches
     * this call's request.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Stays null if the activity or its intent is missing; the request body and the QR text are
     * then built from null.
     */
    private Integer mId;
    private QRCodeDialog mQRCodeDialog;
    /**
     * Filled only after a successful load, so until then the dial icons pass null numbers to
     * RangerUtils.call.
     */
    private String mDriverPhone, mSendupPhone, mConsigneeuPhone;
    /**
     * Overwritten on every QR button tap; the dialog's image view shows the latest one.
     */
    Bitmap QRBitmap;
    Gson gson;
    QRInfo qrInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_goods_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        if (getActivity() != null && getActivity().getIntent() != null) {
            // A missing extra gives 0, not null, so the request still goes out with id 0.
            mId = getActivity().getIntent().getIntExtra("goods_id", 0);
        }
        //请求接口获取数据
        getRefreshData(getActivity());
    }

    /**
     * Binds every view once per view creation; bt1 gets its own listener, while the phone icons
     * share this fragment's onClick, which the dialog's save button also uses once setQRShow wires
     * it.
     */
    private void initView(View view) {
        mCircleImageView = (CircleImageView) view.findViewById(R.id.image);
        mCertifyImageView = (ImageView) view.findViewById(R.id.if_certify_img);
        mDriverTextView = (TextView) view.findViewById(R.id.driver_tv);
        mCarNoTextView = (TextView) view.findViewById(R.id.carno_tv);
        mOrderNumberTextView = (TextView) view.findViewById(R.id.order_number_tv);
        mOrderTimeTextView = (TextView) view.findViewById(R.id.order_time_tv);
        mTextView1 = (TextView) view.findViewById(R.id.text1);
        mTextView2 = (TextView) view.findViewById(R.id.text2);
        mTextView3 = (TextView) view.findViewById(R.id.text3);
        mAddTextView3 = (TextView) view.findViewById(R.id.add_text20);
        mTextView4 = (TextView) view.findViewById(R.id.text4);
        mTextView5 = (TextView) view.findViewById(R.id.text5);
        mTextView6 = (TextView) view.findViewById(R.id.text6);
        mTextView7 = (TextView) view.findViewById(R.id.text7);
        mTextView8 = (TextView) view.findViewById(R.id.text8);
        mTextView9 = (TextView) view.findViewById(R.id.text9);
        mTextView10 = (TextView) view.findViewById(R.id.text10);
        mTextView11 = (TextView) view.findViewById(R.id.text11);
        mTextView12 = (TextView) view.findViewById(R.id.text12);
        mAddTextView12 = (TextView) view.findViewById(R.id.add_text12);
        mTextView13 = (TextView) view.findViewById(R.id.text13);
        mAddTextView13 = (TextView) view.findViewById(R.id.add_text13);
        mTextView14 = (TextView) view.findViewById(R.id.text14);
        mTextView15 = (TextView) view.findViewById(R.id.text15);
        mTextView16 = (TextView) view.findViewById(R.id.text16);
        mTextView17 = (TextView) view.findViewById(R.id.text17);
        mTextView18 = (TextView) view.findViewById(R.id.text18);
        mTextView19 = (TextView) view.findViewById(R.id.text19);
        mTextView20 = (TextView) view.findViewById(R.id.text20);

        ImageView mPhone1ImageView = (ImageView) view.findViewById(R.id.phone1_iv);
        ImageView mPhone2ImageView = (ImageView) view.findViewById(R.id.phone2_iv);
        ImageView mPhone3ImageView = (ImageView) view.findViewById(R.id.phone3_iv);

        Button bt1 = (Button) view.findViewById(R.id.bt1);

        // Created once per view and dismissed in onDestroyView, so a showing dialog does not
        // outlive the view.
        mQRCodeDialog = new QRCodeDialog(getActivity());

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQRShow();
            }
        });
        // Hidden unconditionally; nothing later makes it visible again.
        mCarNoTextView.setVisibility(View.GONE);

        mPhone1ImageView.setOnClickListener(this);
        mPhone2ImageView.setOnClickListener(this);
        mPhone3ImageView.setOnClickListener(this);

    }
    @Override
    public void onDestroyView() {
        // Dismissing before the view is torn down keeps a showing dialog window from leaking past
        // the fragment's view.
        if (mQRCodeDialog != null && mQRCodeDialog.isShowing()) {
            mQRCodeDialog.dismiss();
        }
        super.onDestroyView();
    }

    //请求接口获取数据
    public void getRefreshData(Context context) {
        // Offline: only a toast is shown and no request is made, so the rows keep their layout
        // text.
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(getContext(),"当前网络不可用",Toast.LENGTH_SHORT).show();
            return;
        }
        // With no RangerContext instance the method returns silently without requesting anything.
        if (RangerContext.getInstance() != null) {
            // A new factory and service are built on every refresh rather than being kept between
            // calls.
            RetrofitAddCookieFactory retrofitFactory = new RetrofitAddCookieFactory();
            RetrofitService service = retrofitFactory.getRetrofit().createRetrofitService();
            // Only the id is set on the entity; with mId 5 the JSON carries id 5, and a null mId
            // leaves the field out because Gson skips null fields by default.
            RequestBodyEntity.OrderInfo requestBodyEntity = new RequestBodyEntity.OrderInfo();
            requestBodyEntity.id = mId;
            Gson gson = new Gson();
            String jsonInfo = gson.toJson(requestBodyEntity);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonInfo);
            mDefaultCall = service.getGoodsInfoById(body);
            // Asynchronous; the fragment itself is passed as the Retrofit callback.
            mDefaultCall.enqueue(this);
        }
    }
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody mResponseBody = (ResponseBody) response.body();
        // Responses for any other call routed to this fragment are ignored here.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())){
            try {
                // The body can be read only once; a null body throws NullPointerException here,
                // which the catch below logs.
                String data = mResponseBody.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + data);
                GoodsDetailResult mMainResult = gson.fromJson(data, GoodsDetailResult.class);
                if (mMainResult != null) {
                    String code = mMainResult.getCode();
                    // A null code throws NullPointerException at the String switch and ends up in
                    // the catch, not in the default branch.
                    switch (code) {
                        case "200":
                            // Code "200" with null data leaves every row as it was.
                            if (mMainResult.getData() !=null) {
                                setViewShowData(mMainResult.getData());
                            }
                            break;
                        case "-99":
                            // Code "-99" sends the user to the login screen through RangerContext;
                            // the log text says the account was signed in elsewhere.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other code shows the server's message as a toast.
                            toast(mMainResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Transport failures are logged, and the throwable's text goes to DebugToast.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * 设置view显示的数据（获取网络数据后）
     * @param mData
     */
    @SuppressLint("SetTextI18n")
    private void setViewShowData(GoodsDetailResult.DataBean mData) {
        // Kept for onClick, which dials these numbers from the three phone icons.
        mDriverPhone = mData.getPhone();//司机的手机号码
        mSendupPhone = mData.getSenduphone();//发货人的手机号码
        mConsigneeuPhone = mData.getConsigneeuphone();//收货人的手机号码

        String imgUrl = mData.getHeadimg();//图片
        // The default avatar covers both loading and failure, and Glide caches on disk.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // An empty URL skips Glide entirely, so the avatar keeps whatever image it already has.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(Uri.parse(imgUrl)).apply(requestOptions).into(mCircleImageView);
        }

        //验证标识
        if (mData.getVerifyedFlag() != null) {
            if (mData.getVerifyedFlag()) {
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
            } else {
                mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_faiture));
            }
        }else {
            mCertifyImageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_certify_success));
        }

        //公司名称
        if (!TextUtils.isEmpty(mData.getOwnercomp())) {
            mDriverTextView.setText(mData.getOwnercomp());
        } else {
            mDriverTextView.setText("");
        }
        //用户名
        if (!TextUtils.isEmpty(mData.getUserName())) {
            mOrderNumberTextView.setText(mData.getUserName());
        } else {
            mOrderNumberTextView.setText("");
        }
        //发布时间
        if (!TextUtils.isEmpty(mData.getUptime())) {
            mOrderTimeTextView.setText("发布时间：" + mData.getUptime());
        } else {
            mOrderTimeTextView.setText("发布时间：");
        }
        //发货人
        if (!TextUtils.isEmpty(mData.getSenduname())) {
            mTextView1.setText("发货人："+ mData.getSenduname());
        } else {
            mTextView1.setText("发货人：");
        }
        // 始发地
        if (!TextUtils.isEmpty(mData.getT1())) {
            mTextView2.setText("始发地："+ mData.getT1());
        } else {
            mTextView2.setText("始发地：");
        }
        //地址
        if (!TextUtils.isEmpty(mData.getFromaddress())) {
            mTextView3.setText("地址："+ mData.getFromaddress());
        } else {
            mTextView3.setText("地址：");
        }
        //收货人
        if (!TextUtils.isEmpty(mData.getConsigneenuname())) {
            mTextView4.setText("收货人："+ mData.getConsigneenuname());
        } else {
            mTextView4.setText("收货人：");
        }
        //目的地
        if (!TextUtils.isEmpty(mData.getT2())) {
            mTextView5.setText("目的地："+ mData.getT2());
        }else{
            mTextView5.setText("目的地：");
        }
        //地址
        if(!TextUtils.isEmpty(mData.getToaddress())){
            mTextView6.setText("地址：" + mData.getToaddress());
        } else {
            mTextView6.setText("地址：");
        }
        //货物名称
        String goodName = "";
        if (!TextUtils.isEmpty(mData.getGoodstypename())) {
            goodName = mData.getGoodstypename();
        }
        if (!TextUtils.isEmpty(mData.getGoods())) {
            goodName = goodName + "  " + mData.getGoods();
        }
        mTextView7.setText(goodName);
        //货物质量
        if (!TextUtils.isEmpty(mData.getGoodsWeightName())) {
            mTextView8.setText(mData.getGoodsWeightName());
        } else {
            mTextView8.setText("");
        }
        //运费
        if (mData.getFreight() != null) {
            String freight = RangerUtils.subZeroAndDot(String.valueOf(mData.getFreight()));
            mTextView9.setText(freight + "元");
        } else {
            mTextView9.setText("竞价");
        }

        //车长
        String strCarLength = "";
        if(!TextUtils.isEmpty(mData.getCarInfoName())){
            strCarLength = mData.getCarInfoName() + "/";
        }
        if (mData.getCarlength() != null) {
            strCarLength = strCarLength  + mData.getCarlength() + "米";
        }
        mTextView10.setText(strCarLength);
        //车辆数
        if(mData.getCarnum() != null){
            mTextView11.setText(mData.getCarnum() +"车");
        }else {
            mTextView11.setText("");
        }
        //装货时间
        if (!TextUtils.isEmpty(mData.getSenddate())) {
            mTextView12.setText(mData.getSenddate());
        } else {
            mTextView12.setText("");
        }
        //装货时间
        if(!TextUtils.isEmpty(mData.getSenddateEnd()) ){
            mAddTextView12.setText(mData.getSenddateEnd());
        } else {
            mAddTextView12.setText("");
        }
        //卸货时间
        if (!TextUtils.isEmpty(mData.getArrivaldate())) {
            mTextView13.setText(mData.getArrivaldate());
        } else {
            mTextView13.setText("");
        }
        //卸货时间
        if(!TextUtils.isEmpty(mData.getArrivaldateEnd())){
            mAddTextView13.setText(mData.getArrivaldateEnd());
        } else {
            mAddTextView13.setText("");
        }
        if (!TextUtils.isEmpty(mData.getOwnerCorpName())){
            mAddTextView3.setText(mData.getOwnerCorpName());
        } else {
            mAddTextView3.setText("");
        }
        //支付周期
        if (mData.getFrightpayperiod() != null) {
            if (mData.getFrightpayperiod() == 0) {
                mTextView14.setText("即时支付");
            } else {
                mTextView14.setText(mData.getFrightpayperiod() + "天");
            }
        }
        //最低磅单
        String strLostminrate = "";
        if (mData.getPaybasis() != null) {
            switch (mData.getPaybasis()) {
                case 0:
                    mTextView15.setText("入厂磅单数据（百分比）");
                    if (mData.getLostminrate() != null) {
                        strLostminrate = mData.getLostminrate() + "%";
                    }
                    break;
                case 1:
                    mTextView15.setText("入厂磅单数据（固定值）");
                    if (mData.getLostminrate() != null) {
                        strLostminrate = mData.getLostminrate() + "吨/车";
                    }
                    break;
                case 2:
                    mTextView15.setText("最小磅单数量（百分比）");
                    if (mData.getLostminrate() != null) {
                        strLostminrate = mData.getLostminrate() + "%";
                    }
                    break;
                case 3:
                    mTextView15.setText("出厂磅单数据（不计货损）");
                    strLostminrate = "100%";
                    break;
                case 4:
                    mTextView15.setText("出厂磅单数据(固定值)");
                    if (mData.getLostminrate() != null) {
                        strLostminrate = mData.getLostminrate() + "吨/车";
                    }
                    break;
                case 5:
                    mTextView15.setText("出厂磅单(百分比）");
                    if (mData.getLostminrate() != null) {
                        strLostminrate = mData.getLostminrate() + "%";
                    }
                    break;
                case 6:
                    mTextView15.setText("最小磅单（固定值）");
                    if (mData.getLostminrate() != null) {
                        strLostminrate = mData.getLostminrate() + "吨/车";
                    }
                    break;
                case 7:
                    mTextView15.setText("入场磅单数据（不计货损）");
                    strLostminrate = "100%";
                    break;
                case 8:
                    mTextView15.setText("最小磅单数量（不计货损）");
                    strLostminrate= "100%";
                    break;
                default:
                    mTextView15.setText("");
                    break;
            }
        }
        // Always set, so an empty string clears a rate left from an earlier load.
        mTextView16.setText(strLostminrate);

        //油卡配比
        if (mData.getOilcardratio() != null) {
            if (mData.getOilcardratio() == 0) {
                mTextView17.setText("0");
            } else if (mData.getOilcardratio() <= 1) {
                String str = String.valueOf(RangerUtils.round(mData.getOilcardratio() * 100));
                String oilcardratio = RangerUtils.subZeroAndDot(str);
                mTextView17.setText(oilcardratio + "%");
            } else {
                mTextView17.setText(mData.getOilcardratio() + "元");
            }
        } else {
            mTextView17.setText("");
        }
        //预付款
        if (mData.getPaymoney() != null) {
            // The advance payment is shown raw with no unit, and 无 when it is null.
            mTextView18.setText(mData.getPaymoney() + "");
        } else {
            mTextView18.setText("无");
        }
        //支付方式
        if (mData.getPaytype() != null) {
            if (mData.getPaytype() == 1) {
                mTextView19.setText("在线支付");
            } else {
                mTextView19.setText("现金支付");
            }
        } else {
            mTextView19.setText("");
        }
        //备注
        if (!TextUtils.isEmpty(mData.getMemo())) {
            mTextView20.setText(mData.getMemo());
        } else {
            mTextView20.setText("无");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone1_iv:
                RangerUtils.call(getActivity(), mDriverPhone);
                break;
            case R.id.phone2_iv:
                RangerUtils.call(getActivity(), mSendupPhone);
                break;
            case R.id.phone3_iv:
                RangerUtils.call(getActivity(), mConsigneeuPhone);
                break;
            case R.id.save_bt:
                checkPermission();
                break;
        }
    }

    /**
     * The QR payload is QRInfo as JSON with goodsId as a string, drawn at 360 by 360 pixels with a
     * null last argument. The bitmap is rebuilt on every tap, but it is only installed and the
     * dialog only shown when the dialog is not already visible.
     */
    private void setQRShow() {
        qrInfo = new QRInfo();
        // String concatenation turns 5 into "5" and a null id into "null".
        qrInfo.goodsId = mId + "";
        gson = new Gson();
        String info = gson.toJson(qrInfo);
        ELog.e(TAG, "----info:" + info);

        // Kept in a field as well as placed in the dialog, so it lasts beyond this method.
        QRBitmap = CodeUtils.createImage(info, 360, 360, null);

        if (mQRCodeDialog != null && !mQRCodeDialog.isShowing()) {
            mQRCodeDialog.getQRCodeImageView().setImageBitmap(QRBitmap);
            // From here on, the save button's clicks arrive in this fragment's onClick.
            mQRCodeDialog.getSaveButton().setOnClickListener(GoodsDetailFragment.this);
            mQRCodeDialog.show();
        }
    }

    /**
     * Both read and write storage permissions must be held. If they are, the image is saved at
     * once; otherwise they are requested, the save runs in the grant callback, and a denial only
     * shows a toast.
     */
    private void checkPermission() {
        // A detached fragment has no activity to check permissions or save against, so nothing
        // happens.
        if (getActivity() == null) {
            return;
        }

        boolean hasReadStoragePermission = PermissionsUtil.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasReadStoragePermission) {
            saveQrcodeToGallery();
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    saveQrcodeToGallery();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                }
            }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @SuppressLint("SetTextI18n")
    private void saveQrcodeToGallery() {
        View holderView = getLayoutInflater().inflate(R.layout.save_qr_info, null, false);
        if (mQRCodeDialog != null && mQRCodeDialog.isShowing()) {
            ImageView mQRCodeImageView = (ImageView) holderView.findViewById(R.id.code_iv);
            mQRCodeImageView.setImageDrawable(mQRCodeDialog.getQRCodeImageView().getDrawable());

        }

        DisplayMetrics displayMetrics = SystemUtils.getWindowDisplayMetrics(getActivity());
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Usable height is the screen height minus the status, action and bottom bars, e.g. 1920 −
        // 72 − 168 − 144 gives 1536 pixels.
        int statusBarHeight = SystemUtils.getStatusBarHeight(getActivity());
        int actionBarHeight = SystemUtils.getActionBarHeight(getActivity());
        int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.default_bottom_bar_height);
        screenHeight = screenHeight - statusBarHeight - actionBarHeight - bottomBarHeight;
        Bitmap saveImg = SystemUtils.generateImageFromView(holderView, screenWidth, screenHeight);
        boolean isSave = SystemUtils.saveImageToGallery(getActivity(), saveImg);
        // The rendered bitmap's memory is released right after saving, so it must not be used
        // again, and this line has to stay after saveImageToGallery.
        saveImg.recycle();
        // The toast reports whether saveImageToGallery returned success.
        if (isSave) {
            Toast.makeText(getActivity(), "已保存到系统相册！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "保存到系统相册失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
