/*
 * Shows one transport order's weighing, toll and payment details and lets the user either approve
 * it with real payment amounts or reject it with a reason. On view creation it reads the order id
 * and a display flag from the host activity's intent, hides layout sections by that flag, and
 * posts the order id as JSON to fetch the details, whose reply fills the picture, weight and money
 * views. The approve button checks the entered tolls against the payment totals before posting a
 * confirmation. The reject button opens a prompt dialog whose dropdown popup sets the reason code
 * that the same confirmation request carries. Both requests are enqueued with this fragment as the
 * callback and told apart by comparing their requests, and a successful confirmation posts an
 * order list event and closes the activity.
 */
package com.melriza.logistics.ui.fragment.order.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.order.OrderListInfoResult;
import com.melriza.logistics.ui.activity.ShowPhotoActivity;
import com.melriza.logistics.ui.activity.transport.TransportSendCarActivity;
import com.melriza.logistics.ui.adapter.CommonStringPopupAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;
import com.melriza.logistics.ui.widget.PromptSelectViewDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class OrderQueryListFragment extends BaseFragment implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private static final String TAG = "OrderQueryListFragment";
    /**
     * Four picture slots: tapping slot 1 opens the send-car screen for this order, and tapping
     * slots 2 to 4 opens their stored picture URL in the photo viewer.
     */
    ImageView mImageView1;
    ImageView mImageView2;
    ImageView mImageView3;
    ImageView mImageView4;
    /**
     * Weight lines filled by setViewShowData: 1 and 3 hold load gross and tare, 2 and 4 hold
     * unload gross and tare, and 5 and 6 hold the two net weights.
     */
    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;
    TextView mTextView6;
    /**
     * Toll inputs (edit1 to edit3) and a remark (edit4); empty tolls count as zero in the 20%
     * check and are left unset in the confirmation.
     */
    EditText mEditText1;
    EditText mEditText2;
    EditText mEditText3;
    EditText mEditText4;
    /**
     * Read-only toll, remark, driver name and phone lines; info 6 holds the phone number and dials
     * it on tap.
     */
    TextView mInfoTextView1;
    TextView mInfoTextView2;
    TextView mInfoTextView3;
    TextView mInfoTextView4;
    TextView mInfoTextView5;
    TextView mInfoTextView6;
    /**
     * Payment inputs prefilled with the order's expected cash and oil; when approving, both must
     * be non-empty and are sent as the real amounts paid.
     */
    EditText mAddEditText1;
    EditText mAddEditText2;
    /**
     * Show the real cash and oil already recorded on the order, as read-only text.
     */
    TextView mAddTextView1;
    TextView mAddTextView2;
    LinearLayout mLinearLayout;

    /**
     * Each call is kept so onCallApiSuccess can tell which request a response belongs to; starting
     * a new request overwrites its field.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mConfirmCall;
    /**
     * Driver phone from the last loaded details, dialed when the phone line is tapped; null until
     * details arrive.
     */
    private String mPhone;
    /**
     * Full URLs for picture types 2 to 4, set only when a non-empty URL of that type arrives; a
     * tap before that passes null to the photo viewer.
     */
    String mImg2;
    String mImg3;
    String mImg4;
    /**
     * Reject confirmation dialog, built once and reused; its confirm, cancel and reason-select
     * views all route clicks into onClick.
     */
    private PromptSelectViewDialog mPromptSelectDialog;
    /**
     * Reason dropdown, kept so a tap while it shows is ignored and so a list pick can dismiss it.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Order id from the intent extra, 0 when the extra is absent; stays null if there is no
     * activity or intent at view creation. It is sent in both requests.
     */
    private Integer orderId;
    private Integer isReject;   // 1:驳回运单，0：通过并确定收款
    private Integer rejectType; // 1:装货磅单照片有误，2：装货磅单数量有误，3：卸货磅单照片有误，4：卸货磅单数量有误，5：卸货装货磅单照片有误，6：卸货装货磅单数量有误
    /**
     * Display mode from the intent: 2 hides the info section, 3 shows only the info section, and
     * any other value keeps the layout as inflated.
     */
    int mIntentFlag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_order_query_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Extras must be read before initView, which uses mIntentFlag to hide sections, and before
        // getRefreshData, which sends orderId.
        if (getActivity() != null && getActivity().getIntent() != null) {
            orderId = getActivity().getIntent().getIntExtra("order_id", 0);
            mIntentFlag = getActivity().getIntent().getIntExtra("intent_flag", 0);
        }
        initView(view);
        mPromptSelectDialog = new PromptSelectViewDialog(getActivity());
        mPromptSelectDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptCancelTextView().setOnClickListener(this);
        mPromptSelectDialog.getPromptSelectLL().setOnClickListener(this);
        // Details load at once; the views show only their layout defaults until the response fills
        // them.
        getRefreshData(getActivity());
    }

    private void initView(View view) {
        mImageView1 = (ImageView) view.findViewById(R.id.order_async_image1);
        mImageView2 = (ImageView) view.findViewById(R.id.order_async_image2);
        mImageView3 = (ImageView) view.findViewById(R.id.order_async_image3);
        mImageView4 = (ImageView) view.findViewById(R.id.order_async_image4);
        mTextView1 = (TextView) view.findViewById(R.id.text1);
        mTextView2 = (TextView) view.findViewById(R.id.text2);
        mTextView3 = (TextView) view.findViewById(R.id.text3);
        mTextView4 = (TextView) view.findViewById(R.id.text4);
        mTextView5 = (TextView) view.findViewById(R.id.text5);
        mTextView6 = (TextView) view.findViewById(R.id.text6);
        mEditText1 = (EditText) view.findViewById(R.id.edit1);
        mEditText2 = (EditText) view.findViewById(R.id.edit2);
        mEditText3 = (EditText) view.findViewById(R.id.edit3);
        mEditText4 = (EditText) view.findViewById(R.id.edit4);
        Button mButton1 = (Button) view.findViewById(R.id.bt1);
        Button mButton2 = (Button) view.findViewById(R.id.bt2);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.linear_ll);
        LinearLayout mLinear = (LinearLayout) view.findViewById(R.id.edit_ll);
        LinearLayout mLinear2 = (LinearLayout) view.findViewById(R.id.bt_ll);
        LinearLayout mLinear3 = (LinearLayout) view.findViewById(R.id.info_ll);
        mInfoTextView1 = (TextView) view.findViewById(R.id.info_text1);
        mInfoTextView2 = (TextView) view.findViewById(R.id.info_text2);
        mInfoTextView3 = (TextView) view.findViewById(R.id.info_text3);
        mInfoTextView4 = (TextView) view.findViewById(R.id.info_text4);
        mInfoTextView5 = (TextView) view.findViewById(R.id.info_text5);
        mInfoTextView6 = (TextView) view.findViewById(R.id.info_text6);
        mAddEditText1 = (EditText) view.findViewById(R.id.add_et1);
        mAddEditText2 = (EditText) view.findViewById(R.id.add_et2);
        mAddTextView1 = (TextView) view.findViewById(R.id.info_add_text1);
        mAddTextView2 = (TextView) view.findViewById(R.id.info_add_text2);

        // This fragment's onClick handles all of these, switching on the view id.
        mImageView1.setOnClickListener(this);
        mImageView2.setOnClickListener(this);
        mImageView3.setOnClickListener(this);
        mImageView4.setOnClickListener(this);
        mInfoTextView6.setOnClickListener(this);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);

        if (mIntentFlag == 2) {
            mLinear3.setVisibility(View.GONE);
        } else if (mIntentFlag == 3) {
            // Flag 3 is a view-only mode: hiding the edit and button rows removes the inputs along
            // with the approve and reject buttons.
            mLinear.setVisibility(View.GONE);
            mLinear2.setVisibility(View.GONE);
            mLinear3.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setViewShowData(OrderListInfoResult.DataBean data) {
        // Each call rewrites every line from scratch, so an absent value resets a line to its bare
        // label instead of leaving an older value on screen.
        mPhone = data.getDriverphone();
        // Grey placeholder while loading and on error; DiskCacheStrategy.ALL caches both the
        // source and the transformed image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.ranger_color_small_grey2)
                .error(R.color.ranger_color_small_grey2)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (data.getPics() != null && data.getPics().size() > 0) {
            for (int i = 0; i < data.getPics().size(); i++) {
                String mStringUrl = data.getPics().get(i).getImg();
                // Pictures are routed by type. Type 1 is shown but its URL is not kept, as slot 1
                // opens the send-car screen instead. A later picture of the same type replaces the
                // earlier one in view and URL, and types outside 1 to 4 are skipped.
                if (data.getPics().get(i).getImgtype() ==  1) {
                    if (!TextUtils.isEmpty(mStringUrl)) {
                        Glide.with(this).load(Uri.parse(mStringUrl)).apply(options).into(mImageView1);
                    }
                } else if(data.getPics().get(i).getImgtype() ==  2) {
                    if (!TextUtils.isEmpty(mStringUrl)) {
                        mImg2 = mStringUrl;
                        Glide.with(this).load(Uri.parse(mStringUrl)).apply(options).into(mImageView2);
                    }
                } else if(data.getPics().get(i).getImgtype() ==  3) {
                    if (!TextUtils.isEmpty(mStringUrl)) {
                        mImg3 = mStringUrl;
                        Glide.with(this).load(Uri.parse(mStringUrl)).apply(options).into(mImageView3);
                    }
                } else if(data.getPics().get(i).getImgtype() ==  4) {
                    if (!TextUtils.isEmpty(mStringUrl)) {
                        mImg4 = mStringUrl;
                        Glide.with(this).load(Uri.parse(mStringUrl)).apply(options).into(mImageView4);
                    }
                }
            }
        }

        // The expected amounts prefill the payment inputs, so approving without editing sends them
        // back as the real cash and oil.
        if (data.getShouldCash() != null) {
            mAddEditText1.setText("" + data.getShouldCash());
        } else {
            mAddEditText1.setText("");
        }
        if (data.getShouldOil() != null) {
            mAddEditText2.setText("" + data.getShouldOil());
        } else {
            mAddEditText2.setText("");
        }

        // Each weight goes through subZeroAndDot before the ton unit is appended; a null weight
        // leaves only the label.
        if (data.getLoadweight1() != null) {
            mTextView1.setText("装货毛重：" + RangerUtils.subZeroAndDot(String.valueOf(data.getLoadweight1())) + "吨");
        } else {
            mTextView1.setText("装货毛重：");
        }
        if (data.getLoadweight2() != null) {
            mTextView3.setText("装货皮重：" + RangerUtils.subZeroAndDot(String.valueOf(data.getLoadweight2())) + "吨");
        }else {
            mTextView3.setText("装货皮重：");
        }
        if (data.getUnloadweight1() != null) {
            mTextView2.setText("卸货毛重：" + RangerUtils.subZeroAndDot(String.valueOf(data.getUnloadweight1())) + "吨");
        } else {
            mTextView2.setText("卸货毛重：");
        }
        if (data.getUnloadweight2() != null) {
            mTextView4.setText("卸货皮重：" + RangerUtils.subZeroAndDot(String.valueOf(data.getUnloadweight2())) + "吨");
        }else {
            mTextView4.setText("卸货皮重：");
        }
        if (data.getLoadweight() != null) {
            mTextView5.setText("装货净重：" + RangerUtils.subZeroAndDot(String.valueOf(data.getLoadweight())) + "吨");
        }else {
            // Net weights show a dash placeholder when absent, unlike the other lines, which show
            // just the label.
            mTextView5.setText("装货净重：" + " -- ");
        }
        if (data.getUnloadweight() != null) {
            mTextView6.setText("卸货净重：" + RangerUtils.subZeroAndDot(String.valueOf(data.getUnloadweight())) + "吨");
        }else {
            mTextView6.setText("卸货净重：" + " -- ");
        }

        if (data.getHighSpeedMoney() != null) {
            mInfoTextView1.setText("高速过路费：" + RangerUtils.subZeroAndDot(String.valueOf(data.getHighSpeedMoney())) + "元");
        } else {
            mInfoTextView1.setText("高速过路费：");
        }
        if (data.getOneTwoMoney() != null) {
            mInfoTextView2.setText("一二级过路费：" + RangerUtils.subZeroAndDot(String.valueOf(data.getOneTwoMoney())) + "元");
        }else {
            mInfoTextView2.setText("一二级过路费：");
        }
        if (data.getSupervisedMoney() != null) {
            mInfoTextView3.setText("财政部过路费：" + RangerUtils.subZeroAndDot(String.valueOf(data.getSupervisedMoney())) + "元");
        } else {
            mInfoTextView3.setText("财政部过路费：");
        }
        if (data.getRealCash() != null) {
            mAddTextView1.setText("实付电汇：" + RangerUtils.subZeroAndDot(String.valueOf(data.getRealCash())) + "元");
        }else {
            mAddTextView1.setText("实付电汇：");
        }
        if (data.getRealOil() != null) {
            mAddTextView2.setText("实付油费：" + RangerUtils.subZeroAndDot(String.valueOf(data.getRealOil())) + "元");
        }else {
            mAddTextView2.setText("实付油费：");
        }
        if (data.getLoadmemo() != null) {
            mInfoTextView4.setText("备注：" + data.getLoadmemo());
        }else {
            mInfoTextView4.setText("备注：");
        }
        if (data.getDrivername() != null) {
            mInfoTextView5.setText("司机姓名：" + data.getDrivername());
        }else {
            mInfoTextView5.setText("司机姓名：");
        }
        if (data.getDriverphone() != null) {
            // The phone line carries no label; its text is the bare number that the click handler
            // dials.
            mInfoTextView6.setText(data.getDriverphone());
        }else {
            mInfoTextView6.setText("");
        }
    }

    /**
     * Fetches order details: shows a toast when offline, does nothing when the app context
     * instance is null, and otherwise serializes an OrderInfo holding orderId as UTF-8 JSON and
     * enqueues it.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OrderInfo orderInfo = new RequestBodyEntity.OrderInfo();
                orderInfo.id = orderId;
                String msg = new Gson().toJson(orderInfo);
                // The call is stored before enqueuing so onCallApiSuccess can match the response
                // to it.
                mDefaultCall = retrofitService.getTransportBillInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), msg));
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates and sends the decision held in isReject, which the button handlers set before
     * calling. Reject needs a chosen reason. Approve needs both payment inputs filled and the toll
     * total within 20% of cash plus oil. A malformed amount, whether in the checks or while
     * building the request, ends in one toast with nothing sent.
     */
    public void confirmData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                try {
                // isReject is set by bt1 or bt2 on every shown path before this runs; the dialog
                // that leads to the confirm tap is opened only by bt2.
                if (isReject == 1) {
                    // rejectType is only assigned by a pick from the reason popup.
                    if (rejectType == null) {
                        toast("选择拒绝原因");
                        return;
                    }
                } else if (isReject == 0) {
                    if (TextUtils.isEmpty(mAddEditText1.getEditableText().toString())) {
                        toast("输入实付电汇不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(mAddEditText2.getEditableText().toString())) {
                        toast("输入实付油费不能为空！");
                        return;
                    }
                    // Empty toll inputs count as zero in this check.
                    float value1 = 0.0f, value2 = 0.0f, value3 = 0.0f;
                    if (!TextUtils.isEmpty(mEditText1.getEditableText().toString())) {
                        value1 = Float.parseFloat(mEditText1.getEditableText().toString());
                    }
                    if (!TextUtils.isEmpty(mEditText2.getEditableText().toString())) {
                        value2 = Float.parseFloat(mEditText2.getEditableText().toString());
                    }
                    if (!TextUtils.isEmpty(mEditText3.getEditableText().toString())) {
                        value3 = Float.parseFloat(mEditText3.getEditableText().toString());
                    }
                    // Example: tolls 30, 20 and empty sum to 50; cash 200 plus oil 50 is 250,
                    // times 0.2 gives 50. Since 50 is not greater than 50 the check passes, while
                    // tolls of 51 are refused. The float sum is widened to double for the
                    // comparison.
                    float value4 = value1 + value2 + value3;
                    double value5 = (Float.parseFloat(mAddEditText1.getEditableText().toString()) + Float.parseFloat(mAddEditText2.getEditableText().toString())) * 0.2;
                    if (value4 > value5) {
                        toast("过路过桥费不能超过运费总额的20%，请修改！");
                        return;
                    }
                }

                // Reached on reject with a reason, or on approve after the checks. Each amount is
                // parsed again as double, and only non-empty inputs are set on the request object.
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // User id from shared preferences, 0 if none is stored.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                RequestBodyEntity.ConfirmInfo confirmInfo = new RequestBodyEntity.ConfirmInfo();
                confirmInfo.id = orderId;
                confirmInfo.userId = userId;
                confirmInfo.isReject = isReject;
                // The reason code is copied as held, null if none was picked.
                confirmInfo.rejectType = rejectType;
                if (!TextUtils.isEmpty(mEditText1.getEditableText().toString())) {
                    confirmInfo.highSpeedMoney = Double.parseDouble(mEditText1.getEditableText().toString());
                }
                if (!TextUtils.isEmpty(mEditText2.getEditableText().toString())) {
                    confirmInfo.oneTwoMoney = Double.parseDouble(mEditText2.getEditableText().toString());
                }
                if (!TextUtils.isEmpty(mEditText3.getEditableText().toString())) {
                    confirmInfo.supervisedMoney = Double.parseDouble(mEditText3.getEditableText().toString());
                }
                if (!TextUtils.isEmpty(mEditText4.getEditableText().toString())) {
                    confirmInfo.loadmemo = mEditText4.getEditableText().toString();
                }
                if (!TextUtils.isEmpty(mAddEditText1.getEditableText().toString())) {
                    confirmInfo.realCash = Double.parseDouble(mAddEditText1.getEditableText().toString());
                }
                if (!TextUtils.isEmpty(mAddEditText2.getEditableText().toString())) {
                    confirmInfo.realOil = Double.parseDouble(mAddEditText2.getEditableText().toString());
                }
                String msg = new Gson().toJson(confirmInfo);
                // Stored so the reply can be matched back to this confirmation.
                mConfirmCall = retrofitService.confirmBill(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), msg));
                mConfirmCall.enqueue(this);
                } catch (NumberFormatException e) {
                    toast("请输入正确的金额！");
                }
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        // A null body makes string() throw NullPointerException, which the catch blocks below log.
        ResponseBody responseBody = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {   // 查询详情
            try {
                String jsonStr = responseBody.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + jsonStr);
                OrderListInfoResult result = gson.fromJson(jsonStr, OrderListInfoResult.class);
                if (result != null) {
                    // Code "200" fills the views when data is present, "-99" sends the user to the
                    // login screen, and any other code shows the server message.
                    switch (result.getCode()) {
                        case "200":
                            if (result.getData() != null) {
                                setViewShowData(result.getData());
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(result.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }else if (mConfirmCall != null && mConfirmCall.request().equals(call.request())) {
            // The reject dialog closes as soon as the confirmation reply arrives, whatever its
            // code, so it also closes on error codes.
            if (mPromptSelectDialog != null) {
                mPromptSelectDialog.dismiss();
            }
            try {
                String jsonStr = responseBody.string();
                ELog.e(TAG, "-mConfirmCall-onCallApiSuccess:" + jsonStr);
                CommonResult result = gson.fromJson(jsonStr, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            // Event 1 goes to order list listeners before the host activity is
                            // finished.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderListMainEvent.obtain(1));
                            getActivity().finish();
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(result.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---CommonResult-onCallApiFailure---" + e);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable throwable) {
        // Failures are only logged and shown through DebugToast; nothing is retried and the views
        // keep their current state.
        ELog.e(TAG, "----onCallApiFailure---" + throwable);
        DebugToast.show(getActivity(), throwable + "");
    }

    @Override
    public void onClick(View v) {
        // One Intent per click; only the picture cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.order_async_image1:
                intent.setClass(getActivity(), TransportSendCarActivity.class);
                intent.putExtra("intent_order_id", orderId);
                startAnimActivity(intent);
                break;
            case R.id.order_async_image2:
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                intent.putExtra("photo_url", mImg2);
                startAnimActivity(intent);
                break;
            case R.id.order_async_image3:
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                intent.putExtra("photo_url", mImg3);
                startAnimActivity(intent);
                break;
            case R.id.order_async_image4:
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                intent.putExtra("photo_url", mImg4);
                startAnimActivity(intent);
                break;
            case R.id.info_text6:
                RangerUtils.call(getActivity(), mPhone);
                break;
            case R.id.bt1:
                // Approve goes straight to confirmData, which runs the payment checks.
                isReject = 0;
                confirmData(getActivity());
                break;
            case R.id.bt2:
                // Reject only records the decision and opens the dialog; the request goes out when
                // the dialog's confirm view is tapped. The dialog is not reopened while it is
                // showing.
                isReject = 1;
                if (mPromptSelectDialog != null && !mPromptSelectDialog.isShowing()) {
                    mPromptSelectDialog.getPromptTitleTextView().setText("提示");
                    mPromptSelectDialog.getPromptQueryTextView().setText("确定");
                    mPromptSelectDialog.getPromptContextTextView().setText("您是否确定驳回此司机运单？");
                    mPromptSelectDialog.show();
                }
                break;
            // Dialog confirm; isReject is already 1 from the reject button.
            case R.id.select_prompt_query:
                confirmData(getActivity());
                break;
            case R.id.select_prompt_cancel:
                if (mPromptSelectDialog != null) {
                    mPromptSelectDialog.dismiss();
                }
                break;
            case R.id.select_ll:
                // The dialog's reason selector opens the dropdown anchored below it.
                showDownPop(mPromptSelectDialog.getPromptSelectLL());
                break;
        }
    }

    /**
     * 选择原因
     */
    private void showDownPop(View view) {
        // A popup already on screen is left as is, so repeated taps don't stack popups; otherwise
        // a fresh popup is built each time.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.pay_popup_down1)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        final String[] data = {"装货磅单照片有误", "装货磅单数量有误", "卸货磅单照片有误", "卸货磅单数量有误", "卸货装货磅单照片有误", "卸货装货磅单数量有误"};
        CommonStringPopupAdapter adapter = new CommonStringPopupAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // Codes are position plus one, matching the order of the reason labels in data.
        final int[] number = {1, 2, 3, 4, 5, 6};
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // The pick is stored and echoed in the dialog, so the user sees the reason before
                // confirming.
                rejectType = number[which];
                mPromptSelectDialog.getPromptSelectTV().setText(data[which]);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
