/*
 * Runs the form for publishing a goods source, prefilled either from a transport plan (plan_id) or
 * from an existing goods record (from_my_goods with goods_id). onCreate enqueues the detail
 * requests with this activity as callback, and onCallApiSuccess routes each reply by comparing its
 * request with the stored Call fields. List dialogs, popups, radio groups and time pickers write
 * the user's choices into fields, while mClickTag and mCurrentSelect record which picker is open,
 * so one dialog and one popup serve several purposes. On submit, savePlan or sendPlan checks the
 * fields, builds a JSON body and posts it; a 200 reply opens HomeActivity.
 */
package com.melriza.logistics.ui.activity.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.timeselector.DateListener;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.DateUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerListViewDialog;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonOilCardResult;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.goods.GoodsDetailResult;
import com.melriza.logistics.model.home.SelectGoddsTypeResult;
import com.melriza.logistics.model.home.SelectGoodsResult;
import com.melriza.logistics.model.home.TransportDetailResult;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.adapter.CommonArrayListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonGoodsTypeViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonStringArrayListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonStringPopupAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click, list-item, popup-content and radio-group callbacks itself, so each handler
 * first tells its source apart by view id, list identity, mClickTag or mCurrentSelect before
 * acting.
 */
public class SendGoodsInfoActivity extends BaseApiActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonPopupWindow.ViewInterface, RadioGroup.OnCheckedChangeListener {
    /**
     * Besides logging, this value is compared with getClass().getSimpleName() to decide whether
     * this instance registers with the EventBus.
     */
    private static final String TAG = "SendGoodsInfoActivity";
    TextView mAddUseTV3;
    TextView mAddUseTV4;
    LinearLayout mAddUseLinearLayout3;
    LinearLayout mAddUseLinearLayout4;
    /**
     * Owner company input; submit refuses to proceed while it is empty and sends its text as
     * ownerCorpName.
     */
    EditText mAddGoodsET;
    TimeSelectorDialog mAddStartTimeDialog;
    TimeSelectorDialog mAddEndTimeDialog;
    RadioGroup mRadioGroup1;
    RadioGroup mRadioGroup2;
    RadioGroup mRadioGroup3;
    RadioButton mRadioButton1;
    RadioButton mRadioButton2;
    RadioButton mAutoRadioButton1;
    RadioButton mAutoRadioButton2;
    RadioButton mMultRadioButton1;
    RadioButton mMultRadioButton2;
    /**
     * Pay type sent with both submit bodies: the popup sets 1 for the online entry and 2 for the
     * cash entry, and it starts at 1 until a choice or a goods record changes it.
     */
    private Short paytype = (short) 1;
    /**
     * Three-state flag derived from paybasis by setViewShow or setViewShow1: true for the
     * percentage bases, false for the fixed-value bases, null for the bases that do not count
     * loss. Only the save body carries it.
     */
    private Boolean lostminratetype;
    /**
     * Copied as is, including null, from the transport plan detail and passed through unchanged by
     * setDataForNet; no control on this screen edits it.
     */
    private Double lostminrate;
    private String memo;
    private Integer frightpayperiod;
    /**
     * Starts as an empty string and is replaced only by a non-empty goods name from a detail
     * reply, so the save body sends "" rather than null when none was loaded.
     */
    private String goods = "";
    private int goodstype;
    private int paybasis;
    /**
     * Region ids for the loading side (from) and the unloading side (to), copied unconditionally
     * from whichever detail reply arrives and passed through to the save body.
     */
    private Integer fromdqid1;
    private Integer fromdqid2;
    private Integer fromdqid3;
    private Integer todqid1;
    private Integer todqid2;
    private Integer todqid3;
    /**
     * Sender and receiver details, each copied from a detail reply only when non-empty, then sent
     * back by setDataForNet; an empty value in a later reply leaves the earlier one in place.
     */
    private String sendcorpname;
    private String senduname;
    private String senduphone;
    private String consigneenucorpname;
    private String consigneenuname;
    private String consigneeuphone;
    private String fromaddress;
    private String toaddress;
    /**
     * Copied from a detail reply when non-empty, shown in mSendTV3 and mReceiveTV3, and returned
     * as is in the save body.
     */
    private String t1;
    private String t2;
    Button button;
    Button button2;

    private ListView mListViewDialog;
    private RangerListViewDialog mListDialog;
    /**
     * Each request is kept so onCallApiSuccess can match a reply to the call that produced it by
     * comparing request objects.
     */
    Call<ResponseBody> mSaveCall;
    private Call<ResponseBody> mGoodsInfoDetailCall;
    Call<ResponseBody> mGoodsInfoCall;
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mOilCardCall;
    Call<ResponseBody> mSendCall;
    private LoadingDialog mDialog;

    TextView mSendTV1;
    TextView mSendTV2;
    TextView mSendTV3;
    TextView mSendTV4;

    TextView mReceiveTV1;
    TextView mReceiveTV2;
    TextView mReceiveTV3;
    TextView mReceiveTV4;

    LinearLayout mUseLinearLayout1;
    TextView mUseTV1;

    LinearLayout mUseLinearLayout2;
    LinearLayout mUseLinearLayout3;
    LinearLayout mUseLinearLayout4;
    TextView mUseTV2;
    TextView mUseTV3;
    TextView mUseTV4;
    /**
     * Vehicle count, contact name and contact phone inputs; all three must be non-empty to submit,
     * and the count must also parse as an int when the body is built.
     */
    EditText mUseET1;
    EditText mUseET2;
    EditText mUseET3;

    TextView mGoodsTV1;
    TextView mGoodsTV2;
    /**
     * Weight, goods unit price and freight unit price inputs; setListener limits each to two
     * decimals, and the body builders parse them as doubles.
     */
    EditText mGoodsET1;
    EditText mGoodsET2;
    EditText mGoodsET3;

    LinearLayout mMultLL;

    TextView mGoodsTV3;
    TextView mGoodsTV4;
    LinearLayout mGoodsLL1;

    /**
     * Shows the oil-card value as percentage digits only, or the prompt text; the unit is written
     * separately into mPaySelectTypeTextView.
     */
    TextView mGoodsTV5;
    LinearLayout mGoodsLL2;

    TextView mGoodsTV6;
    LinearLayout mGoodsLL3;

    TextView mGoodsTV7;
    LinearLayout mGoodsLL4;

    /**
     * Optional payment period and memo inputs: the period is sent only when something was typed,
     * the memo always, possibly as an empty string.
     */
    EditText mGoodsET4;
    EditText mGoodsET5;

    Integer mShowFlag;
    TimeSelectorDialog mStartTimeDialog;
    TimeSelectorDialog mEndTimeDialog;
    /**
     * Which list the shared dialog holds: 1 car types, 2 car lengths, 3 oil-card percentages.
     * onItemClick reads it to interpret the tapped position, and the oil-card reply opens the
     * dialog only while it is 3.
     */
    private int mClickTag = 0;

    Integer mCarTypeCode;
    /**
     * Parallel to mCarTypeCounts: the code at index i belongs to the label at index i, so the two
     * resource arrays must keep the same length and order.
     */
    int[] mCarTypeCodes;
    String[] mCarTypeCounts;

    /**
     * Length parsed from the chosen label or taken from the goods detail; while it is null, submit
     * stops with the car-length prompt.
     */
    Double mCarLengthCode;
    String[] mCarLengthCounts;

    /**
     * Loading start time as returned by its picker; the other three pickers require it first and
     * check against it. mAddStartTime is the loading end, mEndTime the unloading start and
     * mAddEndTime the unloading end, as the prompts set in setData show.
     */
    String mStartTime = null;
    String mAddStartTime = null;
    String mEndTime = null;
    String mAddEndTime = null;

    /**
     * The oil-card row: mPaySelectLinearLayout holds the percentage picker, mPayInputEditText the
     * typed amount and mPaySelectTypeTextView the unit; setData and getChildView always show one
     * of the first two and hide the other.
     */
    LinearLayout mPaySelectTypeLinearLayout;
    TextView mPaySelectTypeTextView;
    EditText mPayInputEditText;
    private ImageView downImageView;

    SelectGoodsResult.DataBean.ResultBean mEntity;
    List<SelectGoddsTypeResult.DataBean> mGoodsTypeList;

    /**
     * True when the screen was opened with from_my_goods; submit then updates the existing goods
     * through sendPlan instead of saving a new one, and the oil-card reply leaves the values
     * loaded by setData untouched.
     */
    boolean hasFrom = false;

    LinearLayout mPaySelectLinearLayout;
    /**
     * Which list getChildView places in the popup: 1 for the %/元 unit choice, 2 for the payment
     * type. It must be set before the popup is built.
     */
    private int mCurrentSelect;
    private CommonPopupWindow popupWindow;
    /**
     * Holds either a value picked from the percentage list or an amount typed in 元. setData treats
     * anything above 1 as an amount and anything up to 1 as a fraction shown times 100, which is
     * why submit rejects typed amounts of 1 or less.
     */
    private Double mOilCarPercent = 0.0;
    /**
     * Filled by the oil-card reply; index i pairs with mServiceRatePercents[i], and onItemClick
     * relies on that pairing when the logistics type is 102.
     */
    double[] mOilCarPercents;
    /**
     * 0 while the oil-card value is picked as a percentage, 1 after 元 is chosen in the unit popup;
     * only 1 makes submit read and check mPayInputEditText.
     */
    private int mSelectType = 0;
    /**
     * 101 or 102 drives layout: 101 hides mGoodsLL3, shows the down arrow and lets the %/元 popup
     * open; 102 hides the arrow and shows the service rate. It is forced to 101 when no plan id is
     * given.
     */
    private Integer mLogisticsType;
    private Integer mGoodsId;
    /**
     * Plan id from the plan_id extra, 0 when absent; a nonzero value triggers the plan and
     * oil-card requests, and the id is sent as planid and tranId.
     */
    private Integer mId;
    /**
     * These three each use 101 and 102 as their two states, written by the radio groups and by
     * setData; 101 is the default and corresponds to the second button of each group.
     */
    private Integer mCarrierShow = 101;
    private Integer mAutomaticAudit = 101;
    private Integer mMoreOrders = 101;
    /**
     * Service rate fraction, sent with both submit bodies; on screen it is shown, times 100 with a
     * % sign, only for logistics type 102.
     */
    private Double mServiceRatePercent;
    double[] mServiceRatePercents;
    /**
     * Set to 0 by bt1 and to 1 by bt2 right before submitting and sent as the body's state; apart
     * from this value both buttons follow the same path.
     */
    private Short mState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_goods);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        // The toolbar's own title is blanked so that only the separate title TextView shows the
        // heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("发布货源");
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });

        // The three extras default to 0 when absent, so a new goods source has mId 0 and skips the
        // plan requests below.
        if(getIntent() != null){
            mGoodsId = getIntent().getIntExtra("goods_id", 0);
            mId = getIntent().getIntExtra("plan_id", 0);
            mLogisticsType = getIntent().getIntExtra("logistics_type", 0);

            // With a plan id, the plan detail and the oil-card lists are both fetched; their
            // replies fill the sender, receiver and goods views and, unless existing goods are
            // being edited, reset the oil-card value to 0.
            if(mId != 0){
                getRefreshData(this);
                getOilCardDate(this);
            } else {
                // Without a plan, the screen always behaves as logistics type 101.
                mLogisticsType = 101;
            }
            ELog.e(TAG, "----mId:" + mLogisticsType);


            // from_my_goods marks editing of an existing goods record, whose detail overwrites the
            // form. When a plan id is also present, the replies can arrive in either order and the
            // later one wins for the fields both set.
            if(getIntent().hasExtra("from_my_goods")){

                hasFrom = getIntent().getBooleanExtra("from_my_goods", false);
                getGoodsInfoData(this);
            }
        }

        // initView reads mLogisticsType, so the extras are read first; the requests above are only
        // enqueued here, and their replies later write into the views bound by initView.
        initView();

        setListener();

        // Registers only when the running class is exactly this one, not a subclass, and onDestroy
        // applies the same test so register and unregister stay paired. The isRegistered check
        // matters because EventBus throws when one subscriber is registered twice.
        if (TAG.equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }

        }
    }

    /**
     * Delivered on the main thread while this activity is registered; it only stores the event's
     * flag and result bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.SelectGoodsMainEvent event) {
        mShowFlag = event.flag;
        mEntity = event.resultBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    private void initView() {

        mSendTV1 = findViewById(R.id.send1_tv);
        mSendTV2 = findViewById(R.id.send2_tv);
        mAddGoodsET = findViewById(R.id.add_goods_et1);
        mSendTV3 = findViewById(R.id.send3_tv);
        mSendTV4 = findViewById(R.id.send4_tv);

        mReceiveTV1 = findViewById(R.id.receive1_tv);
        mReceiveTV2 = findViewById(R.id.receive2_tv);
        mReceiveTV3 = findViewById(R.id.receive3_tv);
        mReceiveTV4 = findViewById(R.id.receive4_tv);

        mUseLinearLayout1 = findViewById(R.id.user_ll1);
        mUseTV1 = findViewById(R.id.user_tv1);
        mUseLinearLayout2 = findViewById(R.id.user_ll2);
        mUseLinearLayout3 = findViewById(R.id.user_ll3);
        mAddUseLinearLayout3 = findViewById(R.id.add_user_ll3);
        mUseLinearLayout4 = findViewById(R.id.use_ll4);
        mAddUseLinearLayout4 = findViewById(R.id.add_use_ll4);

        mUseTV2 = findViewById(R.id.user_tv2);
        mUseTV3 = findViewById(R.id.use_tv3);
        mAddUseTV3 = findViewById(R.id.add_use_tv3);
        mUseTV4 = findViewById(R.id.use_tv4);
        mAddUseTV4 = findViewById(R.id.add_use_tv4);
        mUseET1 = findViewById(R.id.use_et1);
        mUseET2 = findViewById(R.id.use_et2);
        mUseET3 = findViewById(R.id.use_et3);

        mGoodsTV1 = findViewById(R.id.goods_tv1);
        mGoodsTV2 = findViewById(R.id.goods_tv2);
        mGoodsET1 = findViewById(R.id.goods_et1);
        mGoodsET2 = findViewById(R.id.goods_et2);
        mGoodsET3 = findViewById(R.id.goods_et3);

        mGoodsTV3 = findViewById(R.id.goods_tv3);
        mGoodsTV4 = findViewById(R.id.goods_tv4);
        mGoodsLL1 = findViewById(R.id.goods_ll1);

        mGoodsTV5 = findViewById(R.id.goods_tv5);
        mGoodsLL2 = findViewById(R.id.goods_ll2);

        mGoodsTV6 = findViewById(R.id.goods_tv6);
        mGoodsLL3 = findViewById(R.id.goods_ll3);

        mGoodsTV7 = findViewById(R.id.goods_tv7);
        mGoodsLL4 = findViewById(R.id.goods_ll4);

        mGoodsET4 = findViewById(R.id.goods_et4);
        mGoodsET5 = findViewById(R.id.goods_et5);

        button = findViewById(R.id.bt1);
        button2 = findViewById(R.id.bt2);

        mRadioGroup1 = findViewById(R.id.radio_group1);
        mRadioGroup2 = findViewById(R.id.radio_group2);
        mRadioGroup3 = findViewById(R.id.radio_group3);

        mRadioButton1 = findViewById(R.id.radio1);
        mRadioButton2 = findViewById(R.id.radio2);

        mAutoRadioButton1 = findViewById(R.id.auto_radio1);
        mAutoRadioButton2 = findViewById(R.id.auto_radio2);

        mMultRadioButton1 = findViewById(R.id.mult_radio1);
        mMultRadioButton2 = findViewById(R.id.mult_radio2);

        mMultLL = findViewById(R.id.mult_ll);


        mPaySelectLinearLayout = findViewById(R.id.pay_select_ll);
        mPaySelectTypeLinearLayout = findViewById(R.id.pay_select_type_ll);
        mPaySelectTypeTextView = findViewById(R.id.pay_select_type_tv);
        mPayInputEditText = findViewById(R.id.pay_input_et);
        downImageView = findViewById(R.id.down_image_iv);

        // Sets the layout for the logistics type read in onCreate; setData repeats this after the
        // goods detail may change the type.
        if (mLogisticsType != null) {
            if (mLogisticsType == 101) {
                mGoodsLL3.setVisibility(View.GONE);
                downImageView.setVisibility(View.VISIBLE);
            } else if (mLogisticsType == 102) {
                downImageView.setVisibility(View.GONE);
            }
        }

        // Four separate pickers, one per time field, each starting at the current
        // year-month-minute; their date listeners are attached each time the picker is opened.
        mStartTimeDialog = new TimeSelectorDialog(this);
        mStartTimeDialog.setIsShowtype(4);
        mStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonthMinute());

        mEndTimeDialog = new TimeSelectorDialog(this);
        mEndTimeDialog.setIsShowtype(4);
        mEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonthMinute());

        mAddStartTimeDialog = new TimeSelectorDialog(this);
        mAddStartTimeDialog.setIsShowtype(4);
        mAddStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonthMinute());

        mAddEndTimeDialog = new TimeSelectorDialog(this);
        mAddEndTimeDialog.setIsShowtype(4);
        mAddEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonthMinute());

        // One list dialog is shared by car type, car length and oil-card selection; each opener
        // installs its own adapter, and mClickTag tells onItemClick which list is active.
        mListDialog = new RangerListViewDialog(this);
        mListViewDialog = mListDialog.getListView();
        mListDialog.setTitleShow(true);

        // Shown by savePlan and sendPlan once validation passes, and dismissed by the submit reply
        // or by any failed call.
        mDialog = new LoadingDialog(this);
    }

    private void setListener() {
        mUseLinearLayout1.setOnClickListener(this);
        mUseLinearLayout2.setOnClickListener(this);
        mUseLinearLayout3.setOnClickListener(this);
        mAddUseLinearLayout3.setOnClickListener(this);
        mUseLinearLayout4.setOnClickListener(this);
        mAddUseLinearLayout4.setOnClickListener(this);
        mGoodsLL1.setOnClickListener(this);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        mGoodsLL3.setOnClickListener(this);
        mGoodsLL4.setOnClickListener(this);

        mRadioGroup1.setOnCheckedChangeListener(this);
        mRadioGroup2.setOnCheckedChangeListener(this);
        mRadioGroup3.setOnCheckedChangeListener(this);

        // The listener on pay_select_type_ll may later be removed by setViewShowTransportData when
        // the plan reports txCorpFlag.
        mPaySelectLinearLayout.setOnClickListener(this);
        mPaySelectTypeLinearLayout.setOnClickListener(this);

        // All three numeric inputs use the same rule: at most two digits after the first dot.
        // Typing "12.345" gives posDot 2 and three decimals, so the character at index 5 is
        // removed, leaving "12.34". Changing s here calls afterTextChanged again, so a pasted
        // "1.23456" loses one digit per pass until it reads "1.23".
        mGoodsET1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // With no dot, or with the dot in the first position, the text stays as typed;
                // ".123" is not trimmed.
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // Same two-decimal limit as the weight input.
        mGoodsET2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // Same two-decimal limit again, for the freight unit price.
        mGoodsET3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    /**
     * Requests the existing goods record by mGoodsId as a JSON OrderInfo holding only that id;
     * onCallApiSuccess hands the reply to setData. Without a network connection it only shows a
     * toast and sends nothing.
     */
    public void getGoodsInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            //拼装请求数据
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                // 发送json
                RequestBodyEntity.OrderInfo info = new RequestBodyEntity.OrderInfo();
                info.id = mGoodsId;
                Gson gson = new Gson();
                String planJson = gson.toJson(info);
                mGoodsInfoDetailCall = service.getGoodsInfoById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), planJson));
                mGoodsInfoDetailCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the transport plan by mId in the same way; the reply is shown through
     * setViewShowTransportData. Without a network connection it only shows a toast.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            //拼装请求数据
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                // 发送json
                RequestBodyEntity.OrderInfo info = new RequestBodyEntity.OrderInfo();
                info.id = mId;
                Gson gson = new Gson();
                String planJson = gson.toJson(info);
                mDefaultCall = service.getViewInfoById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), planJson));
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches a reply by comparing its request with each stored call in turn, and the first
     * match decides how the body is parsed. Every branch reads the body once and treats code "200"
     * as success, "-99" as a forced return to login and any other code as a message to toast. A
     * null body, a null code or malformed JSON raises an exception that the branch's catch only
     * logs.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();

        if (mGoodsInfoCall != null && mGoodsInfoCall.request().equals(call.request())) {
            String code;
            try {
                String responseMsg = body.string();
                ELog.e(TAG, "-mGoodsInfoCall-onCallApiSuccess:" + responseMsg);
                SelectGoddsTypeResult resultBean = gson.fromJson(responseMsg, SelectGoddsTypeResult.class);
                if (resultBean != null) {
                    code = resultBean.getCode();
                    switch (code) {
                        case "200":
                            if (resultBean.getData() != null) {
                                mGoodsTypeList = resultBean.getData();
                                setViewShowData(mGoodsTypeList);
                            }
                            break;
                        case "-99":
                            // 别的地方登录，直接进入登录页面
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultBean.getMsg());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSaveCall != null && mSaveCall.request().equals(call.request())) {
            String code;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String responseMsg = body.string();
                ELog.e(TAG, "-mSaveCall-onCallApiSuccess:" + responseMsg);
                CommonResult resultBean = gson.fromJson(responseMsg, CommonResult.class);
                if (resultBean != null) {
                    code = resultBean.getCode();
                    switch (code) {
                        case "200":
                            // Posts GoodsCommonMainEvent with 1 for subscribers elsewhere, then
                            // opens HomeActivity with intent_flag 5 and closes this screen.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsCommonMainEvent.obtain(1));
                            Intent intent = new Intent();
                            intent.setClass(this, HomeActivity.class);
                            intent.putExtra("intent_flag", 5);
                            startAnimActivity(intent);
                            finish();
                            break;
                        case "-99":
                            // 别的地方登录，直接进入登录页面
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultBean.getMsg());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            }

        } else if (mSendCall != null && mSendCall.request().equals(call.request())) {
            String code;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String responseMsg = body.string();
                ELog.e(TAG, "-mSendCall-onCallApiSuccess:" + responseMsg);
                CommonResult resultBean = gson.fromJson(responseMsg, CommonResult.class);
                if (resultBean != null) {
                    code = resultBean.getCode();
                    switch (code) {
                        case "200":
                            RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsCommonMainEvent.obtain(1));
                            Intent intent = new Intent();
                            intent.setClass(this, HomeActivity.class);
                            intent.putExtra("intent_flag", 5);
                            startAnimActivity(intent);
                            finish();
                            break;
                        case "-99":
                            // 别的地方登录，直接进入登录页面
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultBean.getMsg());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            }

        } else if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            String code;
            try {
                String responseMsg = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + responseMsg);
                TransportDetailResult resultBean = gson.fromJson(responseMsg, TransportDetailResult.class);
                if (resultBean != null) {
                    code = resultBean.getCode();
                    switch (code) {
                        case "200":
                            if (resultBean.getData() != null) {
                                setViewShowTransportData(resultBean.getData());
                            }
                            break;
                        case "-99":
                            // 别的地方登录，直接进入登录页面
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultBean.getMsg());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }else if(mOilCardCall != null && mOilCardCall.request().equals(call.request())) {
            try {
                String responseMsg = body.string();
                ELog.e(TAG, "-mOilCardCall-onCallApiSuccess:" + responseMsg);
                String code;
                CommonOilCardResult resultBean = gson.fromJson(responseMsg, CommonOilCardResult.class);
                if (resultBean != null) {
                    code = resultBean.getCode();
                    switch (code) {
                        case "200":
                            mOilCarPercents = resultBean.getData().getGetOilCardPercent();
                            mServiceRatePercents = resultBean.getData().getGetServiceRatePercent();
                            if(mClickTag == 3){
                                showDialogView();
                            } else {
                                if(!hasFrom){
                                    mOilCarPercent = 0d;
                                    mGoodsTV5.setText("0");
                                    if(mLogisticsType == 102){
                                        mServiceRatePercent = mServiceRatePercents[0];
                                        // Turns the fraction into percent text: it is multiplied
                                        // by 100, passed through RangerUtils.round and
                                        // subZeroAndDot, and then a % sign is added; a rate of
                                        // 0.06 comes to roughly 6 before that formatting.
                                        String val = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mServiceRatePercent * 100))) + "%";
                                        mGoodsTV6.setText(val);
                                    }
                                }
                            }
                            break;
                        case "-99":
                            // 别的地方登录，直接进入登录页面
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultBean.getMsg());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mOilCardCall-onCallApiFailure---" + e);
            }
        } else if(mGoodsInfoDetailCall != null && mGoodsInfoDetailCall.request().equals(call.request())) {
            String code;
            try {
                String responseMsg = body.string();
                ELog.e(TAG, "-mGoodsInfoDetailCall-onCallApiSuccess:" + responseMsg);
                GoodsDetailResult resultBean = gson.fromJson(responseMsg, GoodsDetailResult.class);
                if (resultBean != null) {
                    code = resultBean.getCode();
                    switch (code) {
                        case "200":
                            if (resultBean.getData() != null) {
                                setData(resultBean.getData());
                            }
                            break;
                        case "-99":
                            // 别的地方登录，直接进入登录页面
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultBean.getMsg());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Fills the shared list dialog with mOilCarPercents; it is called only from the oil-card
     * reply, after those values have arrived, and the tap is handled by onItemClick under
     * mClickTag 3.
     */
    private void showDialogView() {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonStringArrayListViewDialogAdapter adapter = new CommonStringArrayListViewDialogAdapter(this, mOilCarPercents, 1);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * Shared failure path for every request: it logs, shows the error through DebugToast and
     * closes the loading dialog if it is open, so a failed submit does not leave the screen
     * blocked.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void setViewShowData(List<SelectGoddsTypeResult.DataBean> mGoodsTypeList) {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonGoodsTypeViewDialogAdapter adapter = new CommonGoodsTypeViewDialogAdapter(this, mGoodsTypeList);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TransportPlanActivity.class);
        switch (view.getId()) {
            // The dialog opens before mClickTag is set; this works because the tag is read only
            // when an item is tapped.
            case R.id.user_ll1:
                notifyCarTypeListViewAdapter();
                mClickTag = 1;
                break;

            case R.id.user_ll2:
                mClickTag = 2;
                notifyCarLengthListViewAdapter();
                break;

            case R.id.user_ll3:
                setStartTimeShow();
                break;
            case R.id.add_user_ll3:
                setAddStartTimeShow();
                break;

            case R.id.use_ll4:
                setEndTimeShow();
                break;

            case R.id.add_use_ll4:
                setAddEndTimeShow();
                break;
            // mCurrentSelect must be 2 before the popup is built so getChildView fills it with the
            // payment types.
            case R.id.goods_ll4:
                mCurrentSelect = 2;
                showDownPop(mGoodsTV7);
                break;
            // bt1 and bt2 differ only in the state they send; hasFrom chooses between updating the
            // existing goods and saving a new one.
            case R.id.bt1:
                mState = 0;
                if(hasFrom){
                    sendPlan();
                } else {
                    savePlan();
                }

                break;
            case R.id.bt2:
                mState = 1;
                if(hasFrom){
                    sendPlan();
                } else {
                    savePlan();
                }

                break;
            // The oil-card lists are fetched again on every tap, and the reply opens the dialog
            // because mClickTag is now 3.
            case R.id.pay_select_ll:
                mClickTag = 3;
                getOilCardDate(this);
                break;
            // The %/元 choice is offered only for logistics type 101; for any other type the tap
            // does nothing.
            case R.id.pay_select_type_ll:
                if(mLogisticsType != null && mLogisticsType == 101){
                    showDownTypePop(mPaySelectTypeLinearLayout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets mCurrentSelect to 1 before anything else so getChildView fills the popup with the %/元
     * pair; while any popup from this screen is still showing, no second one is built.
     */
    private void showDownTypePop(View view) {
        mCurrentSelect = 1;
        if (popupWindow != null && popupWindow.isShowing()) return;

        popupWindow = new CommonPopupWindow.Builder(this).
                setView(R.layout.pay_popup_down60).setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).
                setAnimationStyle(R.style.AnimDown).
                setViewOnclickListener(this).
                setOutsideTouchable(true).
                create();

        popupWindow.showAsDropDown(view);
    }

    /**
     * Depends on the caller to set mCurrentSelect, and does nothing while any popup from this
     * screen is still showing, since both popups share one field.
     */
    public void showDownPop(View view) {
        if (popupWindow != null && popupWindow.isShowing()) return;

        popupWindow = new CommonPopupWindow.Builder(this).
                setView(R.layout.pay_popup_down).setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).
                setAnimationStyle(R.style.AnimDown).
                setViewOnclickListener(this).
                setOutsideTouchable(true).
                create();

        popupWindow.showAsDropDown(view);
    }

    /**
     * Reloads the labels and their codes from resources on every opening, keeping both arrays
     * index-aligned for onItemClick.
     */
    private void notifyCarTypeListViewAdapter() {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mCarTypeCounts = getResources().getStringArray(R.array.send_car_type);
        mCarTypeCodes = getResources().getIntArray(R.array.send_car_type_code);
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mCarTypeCounts);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * The labels are shown as they are and parsed back in onItemClick, which drops the last
     * character to read the number.
     */
    private void notifyCarLengthListViewAdapter() {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mCarLengthCounts = getResources().getStringArray(R.array.send_car_length);
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mCarLengthCounts);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    private void getGoodsInfo() {
        if (RangerUtils.isNetworkAvailable(this)) {
            //拼装请求数据
            if (RangerContext.getInstance() != null) {
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);

                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // 发送json
                RequestBodyEntity.GoodsLists goods = new RequestBodyEntity.GoodsLists();
                goods.corpId = corpId;
                goods.userId = userId;
                Gson gson = new Gson();
                String goodsJson = gson.toJson(goods);
                mGoodsInfoCall = service.queryGoodsList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), goodsJson));
                mGoodsInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the oil-card and service-rate lists for tranId mId, which is 0 without a plan. The
     * reply lands in onCallApiSuccess, where mClickTag decides whether the dialog opens.
     */
    public void getOilCardDate(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            //拼装请求数据
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OilCard oilCard = new RequestBodyEntity.OilCard();
                oilCard.tranId = mId;
                Gson gson = new Gson();
                String jsonStr = gson.toJson(oilCard);
                mOilCardCall = service.getOilCardPerList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
                mOilCardCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first one missing, with a toast and no
     * request. Only emptiness is checked here. The loading dialog opens only after every check
     * passes, and the save response or a failed call closes it.
     */
    private void savePlan() {
        if (RangerUtils.isNetworkAvailable(this)) {
            //拼装请求数据
            if (RangerContext.getInstance() != null) {
                if(mCarTypeCode == null){
                    Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mCarLengthCode == null){
                    Toast.makeText(this, "请选择所需车长", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mUseET1.getEditableText().toString())){
                    Toast.makeText(this, "请输入所需车辆数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mStartTime)){
                    Toast.makeText(this, "请选择装货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mEndTime)){
                    Toast.makeText(this, "请选择卸货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mUseET2.getEditableText().toString())){
                    Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mUseET3.getEditableText().toString())){
                    Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mGoodsET1.getEditableText().toString())){
                    Toast.makeText(this, "请输入货物重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mGoodsET2.getEditableText().toString())){
                    Toast.makeText(this, "请输入货物单价", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mGoodsET3.getEditableText().toString())){
                    Toast.makeText(this, "请输入运费单价", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mAddGoodsET.getEditableText().toString())){
                    Toast.makeText(this, "请输入货主单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In amount mode the typed value must be above 1, because setData would read a
                // stored value of 1 or less back as a percentage fraction: "1" is refused and
                // "1.5" accepted. An empty field skips the check and keeps the earlier
                // mOilCarPercent, and text that is not a number makes Double.valueOf throw
                // NumberFormatException.
                if(mSelectType == 1){
                    if(!TextUtils.isEmpty(mPayInputEditText.getEditableText().toString())){
                        mOilCarPercent = Double.valueOf(mPayInputEditText.getEditableText().toString());
                        if(mOilCarPercent == null){
                            toast("请输入正整数油气费金额！");
                            return;
                        } else if(mOilCarPercent <= 1){
                            toast("输入的油气费金额需要大于1！");
                            return;
                        }
                    }
                }
                if(mDialog != null && !mDialog.isShowing()){
                    mDialog.show();
                }

                // The body is built only after every check has passed, so the parse calls in
                // setDataForNet see non-empty text.
                RequestBodyEntity.SaveGoodsPlan planEntity = setDataForNet();
                Gson gson = new Gson();
                String planJson = gson.toJson(planEntity);

                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                mSaveCall = service.saveGoodsSource(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), planJson));
                mSaveCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the same checks, in the same order, as savePlan, then posts a SendGoodsPlan to
     * updateById for the goods opened with from_my_goods. The loading dialog opens only after the
     * checks and is closed by the reply or by onCallApiFailure; without a network connection only
     * a toast is shown.
     */
    private void sendPlan() {
        if (RangerUtils.isNetworkAvailable(this)) {
            //拼装请求数据
            if (RangerContext.getInstance() != null) {
                if(mCarTypeCode == null){
                    Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mCarLengthCode == null){
                    Toast.makeText(this, "请选择所需车长", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mUseET1.getEditableText().toString())){
                    Toast.makeText(this, "请输入所需车辆数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mStartTime)){
                    Toast.makeText(this, "请选择装货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mEndTime)){
                    Toast.makeText(this, "请选择卸货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mUseET2.getEditableText().toString())){
                    Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mUseET3.getEditableText().toString())){
                    Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mGoodsET1.getEditableText().toString())){
                    Toast.makeText(this, "请输入货物重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mGoodsET2.getEditableText().toString())){
                    Toast.makeText(this, "请输入货物单价", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mGoodsET3.getEditableText().toString())){
                    Toast.makeText(this, "请输入运费单价", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mAddGoodsET.getEditableText().toString())){
                    Toast.makeText(this, "请输入货主单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same amount rule as in savePlan: a typed amount has to be above 1.
                if(mSelectType == 1){
                    if(!TextUtils.isEmpty(mPayInputEditText.getEditableText().toString())){
                        mOilCarPercent = Double.valueOf(mPayInputEditText.getEditableText().toString());
                        if(mOilCarPercent == null){
                            toast("请输入正整数油气费金额！");
                            return;
                        } else if(mOilCarPercent <= 1){
                            toast("输入的油气费金额需要大于1！");
                            return;
                        }
                    }
                }
                if(mDialog != null && !mDialog.isShowing()){
                    mDialog.show();
                }

                // Unlike the save body, this one carries the goods id and only the editable
                // fields; sender, receiver, goods, regions and pay basis are not sent.
                RequestBodyEntity.SendGoodsPlan sendEntity = setSendDataForNet();
                Gson gson = new Gson();
                String planJson = gson.toJson(sendEntity);

                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                mSendCall = service.updateById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), planJson));
                mSendCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the plan's parties, addresses, goods and times into both the views and the fields the
     * save body reads. For the party names, phones, t1, t2 and goods, an empty value clears its
     * view but leaves the field as it was, which is null unless an earlier reply set it.
     */
    private void setViewShowTransportData(TransportDetailResult.DataBean bean){
        // 发货方信息
        if(!TextUtils.isEmpty(bean.getSendcorpname())){
            sendcorpname = bean.getSendcorpname();
            mSendTV1.setText(bean.getSendcorpname());
        } else {
            mSendTV1.setText("");
        }

        // Name and phone share one line separated by four spaces; with no name the line begins
        // with the spaces, and with neither it is empty.
        String sendNameText = "";
        if(!TextUtils.isEmpty(bean.getSenduname())){
            sendNameText = bean.getSenduname();
            senduname = bean.getSenduname();
        }

        if(!TextUtils.isEmpty(bean.getSenduphone())){
            senduphone = bean.getSenduphone();
            sendNameText = sendNameText + "    " + bean.getSenduphone();
        }

        mSendTV2.setText(sendNameText);

        if(!TextUtils.isEmpty(bean.getT1())){
            t1 = bean.getT1();
            mSendTV3.setText(bean.getT1());
        } else {
            mSendTV3.setText("");
        }

        if(!TextUtils.isEmpty(bean.getFromaddress())){
            mSendTV4.setText(bean.getFromaddress());
        } else {
            mSendTV4.setText("");
        }

        // 收货方信息
        if(!TextUtils.isEmpty(bean.getConsigneenucorpname())){

            consigneenucorpname = bean.getConsigneenucorpname();
            mReceiveTV1.setText(bean.getConsigneenucorpname());
        } else {
            mReceiveTV1.setText("");
        }

        String receiveNameText = "";
        if(!TextUtils.isEmpty(bean.getConsigneenuname())){

            consigneenuname = bean.getConsigneenuname();
            receiveNameText = bean.getConsigneenuname();
        }

        if(!TextUtils.isEmpty(bean.getConsigneeuphone())){

            consigneeuphone = bean.getConsigneeuphone();
            receiveNameText = receiveNameText + "    " + bean.getConsigneeuphone();
        }

        mReceiveTV2.setText(receiveNameText);

        if(!TextUtils.isEmpty(bean.getT2())){

            t2 = bean.getT2();
            mReceiveTV3.setText(bean.getT2());
        } else {
            mReceiveTV3.setText("");
        }

        if(!TextUtils.isEmpty(bean.getToaddress())){
            mReceiveTV4.setText(bean.getToaddress());
        } else {
            mReceiveTV4.setText("");
        }

        if(!TextUtils.isEmpty(bean.getGoods())){
            goods = bean.getGoods();
            mGoodsTV1.setText(bean.getGoods());
        } else {
            mGoodsTV1.setText("");
        }

        if(!TextUtils.isEmpty(bean.getGoodstypeForView())){

            mGoodsTV2.setText(bean.getGoodstypeForView());
        } else {
            mGoodsTV2.setText("");
        }

        if(!TextUtils.isEmpty(bean.getPaybasisForView())){

            mGoodsTV3.setText(bean.getPaybasisForView());
        } else {
            mGoodsTV3.setText("");
        }

        // The rate is stored as given, null included, while the view shows the separate ForView
        // text.
        lostminrate = bean.getLostminrate();

        if(!TextUtils.isEmpty(bean.getLostminrateForView())){

            mGoodsTV4.setText(bean.getLostminrateForView());
        } else {
            mGoodsTV4.setText("");
        }

        // 装货时间等
        mStartTime = bean.getLoaddateForView();
        mAddStartTime = bean.getSenddateEnd();

        mEndTime = bean.getArrivaldateForView();
        mAddEndTime = bean.getArrivaldateEnd();

        // The four times above come straight from the plan and are the same strings the pickers
        // later compare and submit sends; an empty one clears its view.
        if(!TextUtils.isEmpty(mStartTime)) {
            mUseTV3.setText(mStartTime);
        } else{
            mUseTV3.setText("");
        }

        if(!TextUtils.isEmpty(mAddStartTime)) {

            mAddUseTV3.setText(mAddStartTime);
        } else{
            mAddUseTV3.setText("");
        }
        if(!TextUtils.isEmpty(mEndTime)) {
            mUseTV4.setText(mEndTime);
        } else{
            mUseTV4.setText("");
        }
        if(!TextUtils.isEmpty(mAddEndTime)) {
            mAddUseTV4.setText(mAddEndTime);
        } else{
            mAddUseTV4.setText("");
        }

        // setViewShow turns paybasis into lostminratetype and the visibility of mGoodsLL1; the
        // label here already comes from the plan's display text.
        paybasis = bean.getPaybasis();
        goodstype = bean.getGoodstype();

        fromdqid1 = bean.getFromdqid1();
        fromdqid2 = bean.getFromdqid2();
        fromdqid3 = bean.getFromdqid3();

        todqid1 = bean.getTodqid1();
        todqid2 = bean.getTodqid2();
        todqid3 = bean.getTodqid3();

        fromaddress = bean.getFromaddress();
        toaddress = bean.getToaddress();

        setViewShow(paybasis);

        // When the plan reports txCorpFlag, the %/元 selector loses its click listener entirely;
        // otherwise the listener is set again.
        txCorpFlag = bean.isTxCorpFlag();

        if(txCorpFlag){
            mPaySelectTypeLinearLayout.setOnClickListener(null);
        } else {
            mPaySelectTypeLinearLayout.setOnClickListener(this);
        }
    }

    /**
     * Fills the whole form from an existing goods record, including what the plan detail does not
     * carry: vehicle, counts, contacts, prices, oil-card mode, pay type and the three radio
     * groups. Empty time values fall back to the picker prompts.
     */
    @SuppressLint("SetTextI18n")
    private void setData(GoodsDetailResult.DataBean bean){
        // 发货方信息
        if(!TextUtils.isEmpty(bean.getSendcorpname())){
            sendcorpname = bean.getSendcorpname();
            mSendTV1.setText(bean.getSendcorpname());
        } else {
            mSendTV1.setText("");
        }
        // As in setViewShowTransportData, name and phone share a line with four spaces between
        // them, and an empty value leaves its field untouched.
        String sendNameText = "";
        if(!TextUtils.isEmpty(bean.getSenduname())){
            sendNameText = bean.getSenduname();
            senduname = bean.getSenduname();
        }

        if(!TextUtils.isEmpty(bean.getSenduphone())){
            senduphone = bean.getSenduphone();
            sendNameText = sendNameText + "    " + bean.getSenduphone();
        }

        mSendTV2.setText(sendNameText);
        if(!TextUtils.isEmpty(bean.getT1())){
            t1 = bean.getT1();
            mSendTV3.setText(bean.getT1());
        } else {
            mSendTV3.setText("");
        }

        if(!TextUtils.isEmpty(bean.getFromaddress())){
            mSendTV4.setText(bean.getFromaddress());
        } else {
            mSendTV4.setText("");
        }

        // 收货方信息
        if(!TextUtils.isEmpty(bean.getConsigneenucorpname())){

            consigneenucorpname = bean.getConsigneenucorpname();
            mReceiveTV1.setText(bean.getConsigneenucorpname());
        } else {
            mReceiveTV1.setText("");
        }

        String receiveNameText = "";
        if(!TextUtils.isEmpty(bean.getConsigneenuname())){

            consigneenuname = bean.getConsigneenuname();
            receiveNameText = bean.getConsigneenuname();
        }

        if(!TextUtils.isEmpty(bean.getConsigneeuphone())){

            consigneeuphone = bean.getConsigneeuphone();
            receiveNameText = receiveNameText + "    " + bean.getConsigneeuphone();
        }

        mReceiveTV2.setText(receiveNameText);

        if(!TextUtils.isEmpty(bean.getT2())){

            t2 = bean.getT2();
            mReceiveTV3.setText(bean.getT2());
        } else {
            mReceiveTV3.setText("");
        }

        if(!TextUtils.isEmpty(bean.getToaddress())){
            mReceiveTV4.setText(bean.getToaddress());
        } else {
            mReceiveTV4.setText("");
        }

        if(!TextUtils.isEmpty(bean.getGoods())){
            goods = bean.getGoods();
            mGoodsTV1.setText(bean.getGoods());
        } else {
            mGoodsTV1.setText("");
        }

        if(!TextUtils.isEmpty(bean.getGoodstypename())){

            mGoodsTV2.setText(bean.getGoodstypename());
        } else {
            mGoodsTV2.setText("");
        }
        // setViewShow1 also writes the pay-basis label, unlike setViewShow used for the plan
        // detail.
        paybasis = bean.getPaybasis();
        goodstype = bean.getGoodstype();
        fromdqid1 = bean.getFromdqid1();
        fromdqid2 = bean.getFromdqid2();
        fromdqid3 = bean.getFromdqid3();
        todqid1 = bean.getTodqid1();
        todqid2 = bean.getTodqid2();
        todqid3 = bean.getTodqid3();
        fromaddress = bean.getFromaddress();
        toaddress = bean.getToaddress();

        setViewShow1(paybasis);

        // A null car type leaves mCarTypeCode null, which submit then reports as not selected.
        mCarTypeCode = bean.getCartype();
        if(!TextUtils.isEmpty(bean.getCarInfoName())){
            mUseTV1.setText(bean.getCarInfoName());
        } else{
            mUseTV1.setText("请选择");
        }

        mCarLengthCode = bean.getCarlength();
        if(mCarLengthCode != null){
            // Appends 米 to the stored number, so 9.6 shows as "9.6米", the same shape onItemClick
            // parses by dropping the last character.
            mUseTV2.setText(mCarLengthCode + "米");
        } else{
            mUseTV2.setText("请选择");
        }

        mUseET1.setText(bean.getCarnum() + "");

        mStartTime = bean.getLoaddate();
        if(!TextUtils.isEmpty(mStartTime)) {
            mUseTV3.setText(mStartTime);
        } else{
            mUseTV3.setText("选择装货开始时间");
        }

        mAddStartTime = bean.getSenddateEnd();
        if(!TextUtils.isEmpty(mAddStartTime)) {

            mAddUseTV3.setText(mAddStartTime);
        } else{
            mAddUseTV3.setText("选择装货结束时间");
        }

        mEndTime = bean.getArrivaldate();
        if(!TextUtils.isEmpty(mEndTime)) {
            mUseTV4.setText(mEndTime);
        } else{
            mUseTV4.setText("选择卸货开始时间");
        }
        mAddEndTime = bean.getArrivaldateEnd();
        if(!TextUtils.isEmpty(mAddEndTime)) {

            mAddUseTV4.setText(mAddEndTime);
        } else{
            mAddUseTV4.setText("选择卸货结束时间");
        }

        // 联系人等
        mUseET2.setText(bean.getContacts() + "");
        mUseET3.setText(bean.getContactPhone() + "");
        mGoodsET1.setText(bean.getGoodsweight() + "");

        // Prices, payment period and memo are written only when present, so a missing one keeps
        // whatever its input already held.
        if(bean.getLostprice() != null){
            mGoodsET2.setText(bean.getLostprice() + "");
        }

        if(bean.getFreight() != null){
            mGoodsET3.setText(bean.getFreight() + "");
        }

        if(bean.getFrightpayperiod() != null){
            mGoodsET4.setText(bean.getFrightpayperiod() + "");
        }

        if(!TextUtils.isEmpty(bean.getMemo())){

            mGoodsET5.setText(bean.getMemo() + "");
        }

        // The record's own logistics type is used only when the screen has a plan id; otherwise it
        // stays 101 as set in onCreate.
        if (mId != 0) {
            mLogisticsType = bean.getLogisticsType();
        } else {
            mLogisticsType = 101;
        }

        // Taken as stored, possibly null; it is displayed only for type 102.
        mServiceRatePercent = bean.getServiceRate();

        // The oil-card value decides the mode: 0 shows "0" in percent mode, a value up to 1 is a
        // fraction shown times 100 (0.1 gives about 10), and a value above 1 is an amount placed
        // in the input field with the 元 unit.
        if (mLogisticsType != null) {
            mOilCarPercent = bean.getOilcardratio();
            if(mOilCarPercent == 0){
                mPaySelectLinearLayout.setVisibility(View.VISIBLE);
                mPayInputEditText.setVisibility(View.GONE);
                mPaySelectTypeTextView.setText("%");
                mGoodsTV5.setText("0");
            } else if(mOilCarPercent <= 1){
                mPaySelectLinearLayout.setVisibility(View.VISIBLE);
                mPayInputEditText.setVisibility(View.GONE);
                mPaySelectTypeTextView.setText("%");
                String val = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mOilCarPercent * 100)));
                String oilVal = "" + val;
                mGoodsTV5.setText(oilVal);
            } else{
                String oilVal= "" + mOilCarPercent;
                downImageView.setVisibility(View.VISIBLE);
                mPaySelectLinearLayout.setVisibility(View.GONE);
                mPayInputEditText.setVisibility(View.VISIBLE);
                mPayInputEditText.setText(oilVal);
                mPaySelectTypeTextView.setText("元");
            }

            // Type 102 shows the stored service rate as a percentage and hides the arrow; 101
            // hides mGoodsLL3 exactly as initView does.
            if(mLogisticsType == 102){
                if(mServiceRatePercent != null){
                    String val = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mServiceRatePercent * 100))) + "%";
                    mGoodsTV6.setText(val);
                }
                downImageView.setVisibility(View.GONE);
            } else if(mLogisticsType == 101){
                mGoodsLL3.setVisibility(View.GONE);
                downImageView.setVisibility(View.VISIBLE);
            }
        }

        // Any pay type other than 1 is shown as cash.
        paytype = bean.getPaytype().shortValue();
        if(paytype == 1){
            mGoodsTV7.setText("在线支付");
        } else{
            mGoodsTV7.setText("现金支付");
        }

        // setChecked fires onCheckedChanged when it changes the checked button, and that listener
        // writes the same fields again with matching values.
        if(bean.getCarrierShow() != null){
            mCarrierShow = bean.getCarrierShow();
            if(mCarrierShow == 101){
                mRadioButton2.setChecked(true);
            } else{
                mRadioButton1.setChecked(true);
            }
        } else{
            mCarrierShow = 101;
            mRadioButton2.setChecked(true);
        }

        // Automatic audit is applied before multiple orders because onCheckedChanged refuses
        // mult_radio1 while mAutomaticAudit is 101.
        if(bean.getAutomaticAudit() != null){
            mAutomaticAudit = bean.getAutomaticAudit();
        } else{
            mAutomaticAudit = 101;
        }
        if(mAutomaticAudit == 101){
            mAutoRadioButton2.setChecked(true);
        } else{
            mAutoRadioButton1.setChecked(true);
        }

        // Example: a record with automaticAudit 101 and moreOrders 102 checks mult_radio1 below,
        // and the listener switches back to mult_radio2, sets mMoreOrders to 101 and shows its
        // toast.
        if(bean.getMoreOrders() != null){
            mMoreOrders = bean.getMoreOrders();
        } else{
            mMoreOrders = 101;
        }
        if(mMoreOrders == 101){
            mMultRadioButton2.setChecked(true);
        } else{
            mMultRadioButton1.setChecked(true);
        }
    }
    /**
     * Set from the plan detail; true removes the click listener from the %/元 selector.
     */
    private boolean txCorpFlag;

    /**
     * Builds the save body from the fields and the current input text. It runs only after
     * savePlan's checks, so car type and length are non-null and the numeric inputs are non-empty;
     * text that is not a number makes parseInt or parseDouble throw NumberFormatException.
     */
    private RequestBodyEntity.SaveGoodsPlan setDataForNet() {
        // uid2 is the user id stored in shared preferences under elion_user_id, or 0 when none is
        // stored.
        int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
        RequestBodyEntity.SaveGoodsPlan planEntity = new RequestBodyEntity.SaveGoodsPlan();

        planEntity.uid2 = userId;
        planEntity.goods = goods;
        planEntity.goodstype = (short) goodstype;
        planEntity.fromaddress = fromaddress;
        planEntity.toaddress = toaddress;
        planEntity.cartype = (short) mCarTypeCode.intValue();
        planEntity.carlength = mCarLengthCode;
        planEntity.carnum = Integer.parseInt(mUseET1.getEditableText().toString());
        planEntity.lostprice = Double.parseDouble(mGoodsET2.getEditableText().toString());
        planEntity.freight = Double.parseDouble(mGoodsET3.getEditableText().toString());
        planEntity.state = mState;

        planEntity.senduname = senduname;
        planEntity.sendcorpname = sendcorpname;
        planEntity.senduphone = senduphone;

        planEntity.consigneenuname = consigneenuname;
        planEntity.consigneenucorpname = consigneenucorpname;
        planEntity.consigneeuphone = consigneeuphone;

        planEntity.t1 = t1;
        planEntity.t2 = t2;

        planEntity.fromdqid1 = fromdqid1;
        planEntity.fromdqid2 = fromdqid2;
        planEntity.fromdqid3 = fromdqid3;

        planEntity.todqid1 = todqid1;
        planEntity.todqid2 = todqid2;
        planEntity.todqid3 = todqid3;

        // loaddate and senddate both carry the loading start time.
        planEntity.loaddate = planEntity.senddate = mStartTime;
        planEntity.senddateEnd = mAddStartTime;
        planEntity.arrivaldate = mEndTime;
        planEntity.arrivaldateEnd = mAddEndTime;

        planEntity.contacts = mUseET2.getEditableText().toString();
        planEntity.contactPhone = mUseET3.getEditableText().toString();
        planEntity.goodsweight = Double.parseDouble(mGoodsET1.getEditableText().toString());

        planEntity.paybasis = (short) paybasis;

        // planid links the new goods to the plan the screen was opened with, or 0 when there was
        // none.
        planEntity.planid = mId;
        planEntity.lostminrate = lostminrate;
        planEntity.lostminratetype = lostminratetype;

        planEntity.oilcardratio = mOilCarPercent;
        planEntity.serviceRate = mServiceRatePercent;
        planEntity.paytype = paytype;
        planEntity.carrierShow = mCarrierShow;
        planEntity.automaticAudit = mAutomaticAudit;
        planEntity.moreOrders = mMoreOrders;

        // The payment period is optional and is set only when something was typed.
        if(!TextUtils.isEmpty(mGoodsET4.getEditableText().toString())){
            planEntity.frightpayperiod = Integer.parseInt(mGoodsET4.getEditableText().toString());
        }
        planEntity.memo = mGoodsET5.getEditableText().toString();
        planEntity.ownerCorpName = mAddGoodsET.getEditableText().toString();
        return planEntity;
    }

    /**
     * Builds the update body for the existing goods record identified by mGoodsId. Parties,
     * addresses, regions, goods type and pay basis are left out, as this screen only displays
     * them; the same numeric parsing rules as in setDataForNet apply.
     */
    private RequestBodyEntity.SendGoodsPlan setSendDataForNet() {
        int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
        RequestBodyEntity.SendGoodsPlan sendEntity = new RequestBodyEntity.SendGoodsPlan();

        sendEntity.id = mGoodsId;
        sendEntity.uid2 = userId;
        sendEntity.state = mState;
        sendEntity.senddate = sendEntity.loaddate = mStartTime;
        sendEntity.senddateEnd = mAddStartTime;
        sendEntity.arrivaldate = mEndTime;
        sendEntity.arrivaldateEnd = mAddEndTime;
        sendEntity.contacts = mUseET2.getEditableText().toString();
        sendEntity.contactPhone = mUseET3.getEditableText().toString();
        sendEntity.goodsweight = Double.parseDouble(mGoodsET1.getEditableText().toString());
        sendEntity.cartype = (short) mCarTypeCode.intValue();
        sendEntity.carlength = mCarLengthCode;
        sendEntity.carnum = Integer.parseInt(mUseET1.getEditableText().toString());
        sendEntity.lostprice = Double.parseDouble(mGoodsET2.getEditableText().toString());
        sendEntity.freight = Double.parseDouble(mGoodsET3.getEditableText().toString());

        sendEntity.oilcardratio = mOilCarPercent;
        sendEntity.serviceRate = mServiceRatePercent;
        sendEntity.paytype = paytype;
        if(!TextUtils.isEmpty(mGoodsET4.getEditableText().toString())){
            sendEntity.frightpayperiod = Integer.parseInt(mGoodsET4.getEditableText().toString());
        }
        sendEntity.memo = mGoodsET5.getEditableText().toString();

        sendEntity.carrierShow = mCarrierShow;
        sendEntity.automaticAudit = mAutomaticAudit;
        sendEntity.moreOrders = mMoreOrders;
        sendEntity.ownerCorpName= mAddGoodsET.getEditableText().toString();
        return sendEntity;
    }


    /**
     * Opens the unloading-start picker only once a loading start exists. A date is accepted only
     * when DateUtil.compare2(mStartTime, date) holds; otherwise the picker closes with a toast and
     * mEndTime keeps its old value. The check runs only when a date is picked, so a later change
     * of the start time does not recheck it.
     */
    private void setEndTimeShow() {
        if(!TextUtils.isEmpty(mStartTime)){
            if (mEndTimeDialog != null && !mEndTimeDialog.isShowing()) {
                mEndTimeDialog.show();
                // The listener is set again on every opening of the same dialog instance; the
                // no-argument callback only closes the picker.
                mEndTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                        if(!TextUtils.isEmpty(mStartTime)){
                            if(DateUtil.compare2(mStartTime, date)){
                                mEndTime = date;
                                mUseTV4.setText(mEndTime);
                                mEndTimeDialog.dismiss();
                            } else {
                                mEndTimeDialog.dismiss();
                                toast("卸货时间必须大于装货时间!");
                            }
                        }
                    }

                    @Override
                    public void onReturnDate() {
                        mEndTimeDialog.dismiss();
                    }
                });
            }
        } else{
            toast("请先选择装货开始时间!");
        }
    }

    /**
     * Same rule for the unloading end time, which is also checked against the loading start rather
     * than the unloading start.
     */
    private void setAddEndTimeShow() {
        if(!TextUtils.isEmpty(mStartTime)){
            if (mAddEndTimeDialog != null && !mAddEndTimeDialog.isShowing()) {
                mAddEndTimeDialog.show();
                mAddEndTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                        if(!TextUtils.isEmpty(mStartTime)){
                            if(DateUtil.compare2(mStartTime, date)){
                                mAddEndTime = date;
                                mAddUseTV4.setText(mAddEndTime);
                                mAddEndTimeDialog.dismiss();
                            } else {
                                mAddEndTimeDialog.dismiss();
                                toast("卸货时间必须大于装货时间!");
                            }
                        }
                    }

                    @Override
                    public void onReturnDate() {
                        mAddEndTimeDialog.dismiss();
                    }
                });
            }
        } else{
            toast("请先选择装货开始时间!");
        }
    }

    /**
     * The loading start has no precondition and is stored exactly as the picker returns it.
     */
    private void setStartTimeShow() {

        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing()) {
            mStartTimeDialog.show();
            mStartTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                    mStartTime = date;
                    mUseTV3.setText(mStartTime);
                    mStartTimeDialog.dismiss();
                }

                @Override
                public void onReturnDate() {
                    mStartTimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Loading end time; it needs a loading start first and is accepted only when compare2 against
     * that start holds.
     */
    private void setAddStartTimeShow() {
        if(!TextUtils.isEmpty(mStartTime)) {
            if (mAddStartTimeDialog != null && !mAddStartTimeDialog.isShowing()) {
                mAddStartTimeDialog.show();
                mAddStartTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                        if(!TextUtils.isEmpty(mStartTime)) {
                            if (DateUtil.compare2(mStartTime, date)) {
                                mAddStartTime = date;
                                mAddUseTV3.setText(mAddStartTime);
                                mAddStartTimeDialog.dismiss();
                            } else {
                                mAddStartTimeDialog.dismiss();
                                toast("装货结束时间必须大于装货开始时间!");
                            }
                        }
                    }

                    @Override
                    public void onReturnDate() {
                        mAddStartTimeDialog.dismiss();
                    }
                });
            }
        } else {
            toast("请先选择装货开始时间!");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Ignores taps from any list other than the shared dialog's, and closes that dialog before
        // acting on the tap.
        if (adapterView.equals(mListViewDialog)) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            switch (mClickTag) {
                case 1:
                    mCarTypeCode = mCarTypeCodes[position];
                    mUseTV1.setText(mCarTypeCounts[position]);
                    break;
                case 2:
                    // Drops the final unit character and parses the rest, so the label "9.6米"
                    // stores 9.6.
                    mCarLengthCode = Double.parseDouble(mCarLengthCounts[position].substring(0, mCarLengthCounts[position].length() - 1));
                    mUseTV2.setText(mCarLengthCounts[position]);
                    break;
                // Both rate arrays share the tapped position, so for type 102 the service rate
                // follows the chosen oil-card percentage. 0 is shown as "0" and other values as a
                // percentage; 0.05 gives about 5 before rounding and trimming.
                case 3:
                    mOilCarPercent = mOilCarPercents[position];
                    String oilVal;
                    if(mOilCarPercent == 0){
                        oilVal = "0";
                    } else{
                        String val = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mOilCarPercent * 100)));
                        oilVal = ""+val;
                    }
                    mGoodsTV5.setText(oilVal);
                    if(mLogisticsType != null && mLogisticsType == 102){
                        mServiceRatePercent = mServiceRatePercents[position];
                        String valS = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mServiceRatePercents[position] * 100))) + "%";
                        mGoodsTV6.setText(valS);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the pay-basis label and lostminratetype together: the percentage bases (0, 2, 5) give
     * true, the fixed-value bases (1, 4, 6) give false, and the bases that do not count loss (3,
     * 7, 8) give null and hide mGoodsLL1. Any other value changes nothing.
     */
    private void setViewShow1(int paybasis) {
        switch (paybasis) {
            case 0:
                mGoodsTV3.setText("入厂磅单数据（百分比）");
                lostminratetype = true;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 1:
                mGoodsTV3.setText("入厂磅单数据（固定值）");
                lostminratetype = false;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 2:
                mGoodsTV3.setText("最小磅单数量（百分比）");
                lostminratetype = true;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 3:
                mGoodsTV3.setText("出厂磅单数据（不计货损）");
                lostminratetype = null;
                mGoodsLL1.setVisibility(View.GONE);
                break;
            case 4:
                mGoodsTV3.setText("出厂磅单数据(固定值)");
                lostminratetype = false;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 5:
                mGoodsTV3.setText("出厂磅单(百分比）");
                lostminratetype = true;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 6:
                mGoodsTV3.setText("最小磅单（固定值）");
                lostminratetype = false;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 7:
                mGoodsTV3.setText("入场磅单数据（不计货损）");
                lostminratetype = null;
                mGoodsLL1.setVisibility(View.GONE);
                break;
            case 8:
                mGoodsTV3.setText("最小磅单数量（不计货损）");
                lostminratetype = null;
                mGoodsLL1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same mapping as setViewShow1 but without touching the label, for the plan detail, whose
     * label text comes from its own display string.
     */
    private void setViewShow(int paybasis) {
        switch (paybasis) {
            case 0:
            case 2:
            case 5:
                lostminratetype = true;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 4:
            case 6:
                lostminratetype = false;
                mGoodsLL1.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 7:
            case 8:
                lostminratetype = null;
                mGoodsLL1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the popup's list according to mCurrentSelect; each item listener closes the popup
     * itself.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        ListView listView = view.findViewById(R.id.list_view);
        if (mCurrentSelect == 1) {
            String[] strings = {"%", "元"};
            CommonStringPopupAdapter adapter = new CommonStringPopupAdapter(this, strings);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing % returns to the percentage picker and resets the shown value to
                    // the prompt; choosing 元 switches to a typed amount with an empty field.
                    // mOilCarPercent is not changed here.
                    if (position == 0) {
                        mSelectType = 0;
                        mPaySelectLinearLayout.setVisibility(View.VISIBLE);
                        mGoodsTV5.setText("请选择");
                        mPayInputEditText.setVisibility(View.GONE);
                        mPaySelectTypeTextView.setText("%");
                    } else {
                        mSelectType = 1;
                        mPaySelectLinearLayout.setVisibility(View.GONE);
                        mPayInputEditText.setVisibility(View.VISIBLE);
                        mPayInputEditText.setHint("请输入");
                        mPayInputEditText.setText("");
                        mPaySelectTypeTextView.setText("元");
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else if (mCurrentSelect == 2) {
            // The first entry is online payment (paytype 1) and the second cash (paytype 2), the
            // same codes setData reads back.
            String[] strings = {"在线支付", "现金支付"};
            CommonStringPopupAdapter adapter = new CommonStringPopupAdapter(this, strings);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }

                    if(position == 0){
                        mGoodsTV7.setText("在线支付");
                        paytype = 1;
                    }else {
                        mGoodsTV7.setText("现金支付");
                        paytype = 2;
                    }

                }
            });
        }
    }

    /**
     * Maps each radio group to its field, with the first button as 102 and the second as 101.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.radio_group1:
                if (R.id.radio1 == checkedId) {
                    mCarrierShow = 102;
                } else if (R.id.radio2 == checkedId) {
                    mCarrierShow = 101;
                }
                break;
            case R.id.radio_group2:
                if (R.id.auto_radio1 == checkedId) {
                    mAutomaticAudit = 102;
                } else if (R.id.auto_radio2 == checkedId) {
                    // Setting mAutomaticAudit to 101 also checks mult_radio2 and sets mMoreOrders
                    // to 101, so multiple orders cannot stay on without it.
                    mAutomaticAudit = 101;
                    mMultRadioButton2.setChecked(true);
                    mMoreOrders = 101;
                }
                break;
            case R.id.radio_group3:
                if (R.id.mult_radio1 == checkedId) {
                    // mult_radio1 is refused while mAutomaticAudit is 101: the group is switched
                    // back to mult_radio2, and the toast asks the user to allow drivers to accept
                    // orders automatically first.
                    if(mAutomaticAudit == 101){
                        mMultRadioButton2.setChecked(true);
                        mMoreOrders = 101;
                        Toast.makeText(this, "请先允许司机自动接单", Toast.LENGTH_SHORT).show();
                    } else {
                        mMoreOrders = 102;
                    }
                } else if (R.id.mult_radio2 == checkedId) {
                    mMoreOrders = 101;
                }
                break;
        }
    }
}
