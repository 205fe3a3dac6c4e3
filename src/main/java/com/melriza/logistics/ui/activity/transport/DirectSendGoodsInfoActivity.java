/*
 * Collects a freight posting (loading and unloading parties, vehicle needs, loading and unloading
 * times, cargo, prices, oil-card share and payment options) and sends it to the server as a new
 * record through savePlan() or as an update through sendPlan(). Loading and unloading parties are
 * picked on TransportPlanActivity and come back through a SelectGoodsMainEvent on the EventBus.
 * Invoice areas, goods names and oil-card ratios come from network calls, and every reply goes
 * through onCallApiSuccess, which tells the calls apart by matching them against the stored Call
 * fields. Most single choices share one list dialog, and mClickTag tells onItemClick which field
 * the tapped row fills. Popups are steered the same way by mCurrentSelect. The order of input
 * matters: an invoice area (mId) must be chosen before the oil-card controls or a submit will
 * work, the loading start time must be set before the other three times, and multi-truck orders
 * need automatic acceptance to be on first.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.melriza.logistics.model.AreaListResult;
import com.melriza.logistics.model.CommonOilCardResult;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.goods.GoodsDetailResult;
import com.melriza.logistics.model.home.SelectGoddsTypeResult;
import com.melriza.logistics.model.home.SelectGoodsResult;
import com.melriza.logistics.model.home.TransportDetailResult;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.adapter.AreaListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonArrayListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonGoodsTypeViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonStringArrayListViewDialogAdapter1;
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
 * 类词描述：发布货源
 */
public class DirectSendGoodsInfoActivity extends BaseApiActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CommonPopupWindow.ViewInterface, RadioGroup.OnCheckedChangeListener {
    /**
     * Log tag used by every ELog call in this class.
     */
    private static final String TAG = "DirectSendGoodsInfoActivity";
    TextView mTextView6;
    Button button;
    Button button2;
    /**
     * Read from the "from_home" intent extra in onCreate. It stays false when the extra is absent,
     * and nothing else in this class reads it.
     */
    boolean fromHome;

    //开启时间选择器专用
    TimeSelectorDialog mStartTimeDialog;
    TimeSelectorDialog mAddStartTimeDialog;  //装货信息里的结束时间
    TimeSelectorDialog mEndTimeDialog;
    TimeSelectorDialog mAddEndTimeDialog;
    /**
     * The four chosen times as returned by the time dialogs, or as loaded by the two detail
     * fillers. savePlan and sendPlan require mStartTime and mEndTime to be non-empty. The two
     * "Add" end times are optional and are sent as they are, null included.
     */
    String mStartTime = null;
    String mAddStartTime = null;
    String mEndTime = null;
    String mAddEndTime = null;

    private ImageView downImageView;
    /**
     * Decides which submit path both buttons take: true sends an update with sendPlan(), false
     * sends a new record with savePlan(). It also stops the oil-card reply from resetting the
     * displayed ratio to 0.
     */
    boolean hasFrom = false;  //为true时更新，否则保存
    //判断是进行了哪一个点击事件
    private int mClickTag = 0;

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
     * Set to the same area id as mId whenever an invoice area is chosen, either by a tap in the
     * list or by the single-entry shortcut in the area reply. It is sent as openBillId in both
     * request bodies.
     */
    public Integer openBillId;  //发票区域id
    public Integer regionCorpId;
    public String regionCorpname;
    /**
     * Copied from the chosen area row in onItemClick. While it is true, the pay-type row has its
     * click listener removed and onClick skips showDownTypePop, so the percent/amount mode cannot
     * change.
     */
    boolean txCorpFlag;  //为true时油气费单位不可选
    TextView mAreaTextView;
    /**
     * Last non-empty area list from the server. onItemClick indexes it by list position for tag
     * 10, so it must be the same list the dialog's adapter was built from.
     */
    List<AreaListResult.DataBean> areaListResult;   //区域数据

    //------------装货信息--------------------------
    LinearLayout mGoodsLL1, mGoodsLL2, mGoodsLL3, mGoodsLL4;
    TextView mSelectTV1, mSelectTV2;  // 发货人 , 收货人
    /**
     * Required by savePlan but not checked by sendPlan. Its text is sent as ownerCorpName by both
     * request builders.
     */
    EditText mAddGoodsET;  //货主单位，赋值给ownerCorpName
    LinearLayout mLinearLayout5; //支付依据点击事件
    TextView mGoodsTV1, mGoodsTV2, mGoodsTV3, mGoodsTV5, mGoodsTV6, mGoodsTV7;  //货物名称、货物类型、支付依据、油气费、-、支付方式
    /**
     * Visible only while noJudge is 2. Its number is parsed into lostminrate by setDataForNet and
     * is required before either submit goes out.
     */
    EditText mGoodsTV4;  //合理货损率
    EditText mGoodsET1, mGoodsET2, mGoodsET3;  //货物重量、货物单价、运费单价
    EditText mGoodsET4, mGoodsET5;  //运费结算时间、备注
    /**
     * Clicking it opens the goods-type list under tag 31, which fills mGoodsTypeCode and
     * goodstype.
     */
    LinearLayout mLinearLayout1; //选择货物类型的外部LL
    /**
     * Clicking it loads the goods-name list from the server under tag 30. The chosen name goes
     * into goods.
     */
    LinearLayout mGoodsNameLinearLayout; //货物具体名称的外部LL
    /**
     * Clicking it loads the invoice-area list under tag 10. Picking an area sets mId, and that
     * unlocks the oil-card controls and submitting.
     */
    RelativeLayout mSelectAreaRelativeLayout; //选择区域
    //油气费
    LinearLayout mPaySelectLinearLayout;
    /**
     * Opens the percent/amount popup through showDownTypePop. It only works after an area is
     * chosen and while txCorpFlag is false.
     */
    LinearLayout mPaySelectTypeLinearLayout;
    TextView mPaySelectTypeTextView;
    /**
     * Shown instead of the percent list when the amount mode (mSelectType 1) is active. savePlan
     * and sendPlan parse it into mOilCarPercent only when it is non-empty.
     */
    EditText mPayInputEditText;

    //--------------需求计划------------------------

    LinearLayout mMultLL; //是否允许多车接单
    TextView mUseTV1, mUseTV2, mUseTV3, mUseTV4, mAddUseTV3, mAddUseTV4;
    EditText mUseET1, mUseET2, mUseET3;  //所需车辆、联系人、联系电话
    LinearLayout mUseLinearLayout1, mUseLinearLayout2, mUseLinearLayout3, mAddUseLinearLayout3,
            mAddUseLinearLayout4, mUseLinearLayout4;  //车辆类型、车长、装货开始时间、装货结束时间、卸货结束时间、卸货开始时间

    //收发货人信息
    TextView mSendTV1, mSendTV2, mSendTV3, mSendTV4;
    TextView mReceiveTV1, mReceiveTV2, mReceiveTV3, mReceiveTV4;
    //所有需要判断的值
    private Short mState;  //0草稿1正常状态
    private String sendcorpname; //装货单位
    private String consigneenucorpname;  //卸货单位
    private String fromaddress;  //装货地址
    private String toaddress;  //卸货地址
    /**
     * Goods name chosen from the server list under tag 30, or loaded by setViewShowTransportData.
     * sendPlan requires it to be non-empty and savePlan does not check it. It starts as the empty
     * string rather than null.
     */
    private String goods = "";
    private String senduname;
    private String senduphone;
    private String t1;
    /**
     * Area ids of the loading side, with todqid1..3 for the unloading side. setData() always
     * overwrites them from the picked entity, even when the entity's values are null, and they are
     * sent unchanged in the save body.
     */
    private Integer fromdqid1;
    private Integer fromdqid2;
    private Integer fromdqid3;
    private String consigneenuname;
    private String consigneeuphone;
    private String t2;
    private Integer todqid1;
    private Integer todqid2;
    private Integer todqid3;
    private Double lostminrate;
    private Integer frightpayperiod;
    private String memo;
    //搜索选择计划并携带返回值集合里的每一条出发地目的地参数
    SelectGoodsResult.DataBean.ResultBean mEntity;
    /**
     * The flag that selects the loading branch (4) or the unloading branch (5) in setData(). Any
     * other value leaves every field untouched.
     */
    Integer mShowFlag;   //来自于选择收发货人 ， 类型为 Integer
    //是否清除点了取消时的页面数据
    private boolean ifDelete = false;
    /**
     * Set together with goodstype when a goods type is picked. sendPlan uses its null state to
     * tell whether a type was chosen, because the int goodstype cannot be null.
     */
    Integer mGoodsTypeCode = null;   //货物类型对应code
    /**
     * Sent as a short in the save body. It stays 0 until a type is picked or a loaded record
     * supplies one.
     */
    private int goodstype;  //货物类型
    Integer mPayBasisTypeCode = null;  //支付依据code
    private int paybasis;
    private Boolean lostminratetype;
    /**
     * Grouping produced by setViewShow: 2 means a loss rate must be entered, and 1 and 3 mean the
     * loss field is hidden and setDataForNet sends 100.0. Null means no pay basis has been chosen
     * yet, and savePlan refuses to save in that state.
     */
    private Integer noJudge;    //根据paybasis设置装货信息下相关数据的显示隐藏
    /**
     * Changed only by the payment popup (1 or 2) and by the loaded record. It is sent as paytype
     * in both bodies.
     */
    private Short paytype = 1;  //在线支付1或者现金支付2，默认在线支付
    /**
     * Meaning depends on mSelectType. In percent mode it holds a whole percent taken from the
     * server list (for example 5 for 5%), and the request builders divide it by 100. In amount
     * mode it holds a money amount that is sent unchanged. It starts at 0.0, so the "choose a
     * ratio" check in percent mode does not trigger before any pick.
     */
    private Double mOilCarPercent = 0.0;
    private Double mServiceRatePercent;
    /**
     * Options for the oil-card list. They are filled from either the oil-card reply or the
     * oilCardPercent of the chosen area, and tag 3 in onItemClick indexes them by position.
     */
    double[] mOilCarPercents;
    double[] mServiceRatePercents;

    /**
     * Chooses the popup content in getChildView: 1 is the percent/amount choice and 2 is the
     * payment-method choice. It must be set before the popup is built, because getChildView reads
     * it while the popup is being created.
     */
    private int mCurrentSelect;
    /**
     * Holds only the popup that was built last. Both popup builders refuse to open a new one while
     * this one is still showing.
     */
    private CommonPopupWindow popupWindow;
    //放货区域选中的id
    Integer mId;

    /*---------------------------------------------fun-（直接发货）start-----------------------------------------------*/
    //选择货物类型
    String[] mGoodsType;
    /**
     * Parallel to mGoodsType, so index i of each array describes the same option. onItemClick tag
     * 31 reads both at the tapped position.
     */
    int[] mGoodsTypeCodes;
    /*--------------------------fun-（直接发货）---车辆类型车长数值------------------*/
    Double mCarLengthCode;    //车长
    /**
     * Filled from mCarTypeCodes at the tapped position. It must be non-null before either submit,
     * and it is unboxed and narrowed to short in the request bodies.
     */
    Integer mCarTypeCode;     //车辆类型
    /**
     * Loaded from resources each time the car-type list opens. The array at the same index in
     * mCarTypeCodes holds the code for each label.
     */
    String[] mCarTypeCounts;  //车辆类型数值
    /**
     * Labels for car length. onItemClick drops the last character of a label and parses the rest
     * as the length in mCarLengthCode.
     */
    String[] mCarLengthCounts;
    int[] mCarTypeCodes;
    //选择支付依据
    String[] mPayBasisType;
    /**
     * Parallel to mPayBasisType. The tapped position picks both the code sent as paybasis and the
     * label that is shown.
     */
    int[] mPayBasisTypeCodes;
    /*-------选择支付依据------------end-------------------*/
    private RangerListViewDialog mListDialog;
    /**
     * List inside mListDialog. onItemClick only handles taps that come from this exact list.
     */
    private ListView mListViewDialog;
    /*---------------------------------------------fun-（直接发货）end------------------------------------------------*/
    private Call<ResponseBody> mDefaultCall;
    /**
     * Spinner shown while a save or update is in progress. It is dismissed by the save and update
     * reply branches, and also by onCallApiFailure when the failed call is a save.
     */
    private LoadingDialog mDialog;
    //保存装货计划
    Call<ResponseBody> mSaveCall;
    //更新装货计划
    Call<ResponseBody> mSendCall;
    Call<ResponseBody> mAreaListCall;
    private Call<ResponseBody> mOilCardCall;
    private Call<ResponseBody> mGoodsInfoDetailCall;
    /*---------------------------------------------fun-（选择物品名称）start--------------------------------------------*/
    List<SelectGoddsTypeResult.DataBean> mGoodsTypeList;
    /**
     * Goods-name query started by getGoodsInfo(). Its reply fills mGoodsTypeList and opens the
     * shared list.
     */
    Call<ResponseBody> mGoodsInfoCall;

    /**
     * 0 means the oil-card share is a percent picked from a list, and 1 means it is a money amount
     * typed in. It is set only by the popup in getChildView, and both request builders use it to
     * decide whether to divide by 100.
     */
    private int mSelectType = 0;
    //开关选项
    private Integer mCarrierShow = 101;
    /**
     * These three switch values, together with mCarrierShow, start at 101 and take only 101 or 102
     * from the radio groups or from a loaded record. onCheckedChanged also allows mMoreOrders to
     * become 102 only while mAutomaticAudit is 102.
     */
    private Integer mAutomaticAudit = 101;
    private Integer mMoreOrders = 101;

    /**
     * Sets up the toolbar, reads the "from_home" extra, looks up the views and then attaches the
     * listeners. initView() has to run before setListener(), because the listeners are attached to
     * the views that initView() finds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_direct_send_goods);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleTV = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        mTitleTV.setText("发布货源");
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        // Reads the extra only when it is present, so fromHome keeps its default of false
        // otherwise.
        if (getIntent() != null && getIntent().hasExtra("from_home")) {
            fromHome = getIntent().getBooleanExtra("from_home", false);
        }
        initView();
        setListener();

        // Comparing the simple class name limits the EventBus registration to this exact class, so
        // a subclass with another name does not register here. onDestroy applies the same test to
        // unregister.
        if ("DirectSendGoodsInfoActivity".equals(this.getClass().getSimpleName())) {
            // EventBus refuses to register the same subscriber twice, so the isRegistered check
            // keeps a repeated registration from failing.
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Runs on the main thread, so setData() can write to the views directly. The three values are
     * stored before setData() runs, because it reads them from the fields and not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.SelectGoodsMainEvent event) {
        mShowFlag = event.flag;
        mEntity = event.resultBean;
        ifDelete = event.ifDelete;
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class-name test as in onCreate, so only an instance that registered there is
        // unregistered here.
        if ("DirectSendGoodsInfoActivity".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Finds every view by id, prepares the four time dialogs with the current minute as their
     * starting value, loads the fixed goods-type and pay-basis arrays, and creates the shared list
     * dialog and the loading spinner. It must run before setListener() and before any click
     * arrives.
     */
    private void initView() {
        mTextView6 = (TextView) findViewById(R.id.info_text6);
        mSelectTV1 = findViewById(R.id.select1_tv);
        mSelectTV2 = findViewById(R.id.select2_tv);
        mAddGoodsET = findViewById(R.id.add_goods_et1);
        mLinearLayout5 = findViewById(R.id.linear5);

        mSendTV1 = findViewById(R.id.send1_tv);
        mSendTV2 = findViewById(R.id.send2_tv);
        mSendTV3 = findViewById(R.id.send3_tv);
        mSendTV4 = findViewById(R.id.send4_tv);
        mReceiveTV1 = findViewById(R.id.receive1_tv);
        mReceiveTV2 = findViewById(R.id.receive2_tv);
        mReceiveTV3 = findViewById(R.id.receive3_tv);
        mReceiveTV4 = findViewById(R.id.receive4_tv);

        mGoodsTV1 = findViewById(R.id.goods_tv1);
        mGoodsTV2 = findViewById(R.id.goods_tv2);
        mGoodsTV3 = findViewById(R.id.goods_tv3);
        mGoodsTV5 = findViewById(R.id.goods_tv5);
        mGoodsTV6 = findViewById(R.id.goods_tv6);
        mGoodsTV7 = findViewById(R.id.goods_tv7);
        mGoodsTV4 = findViewById(R.id.goods_tv4);
        mGoodsET1 = findViewById(R.id.goods_et1);
        mGoodsET2 = findViewById(R.id.goods_et2);
        mGoodsET3 = findViewById(R.id.goods_et3);
        mGoodsET4 = findViewById(R.id.goods_et4);
        mGoodsET5 = findViewById(R.id.goods_et5);
        mGoodsLL1 = findViewById(R.id.goods_ll1);
        mGoodsLL2 = findViewById(R.id.goods_ll2);
        mGoodsLL3 = findViewById(R.id.goods_ll3);
        mGoodsLL4 = findViewById(R.id.goods_ll4);
        button = findViewById(R.id.bt1);
        button2 = findViewById(R.id.bt2);
        mGoodsNameLinearLayout = findViewById(R.id.goods_name_linear);
        mLinearLayout1 = findViewById(R.id.linear1);

        mMultLL = findViewById(R.id.mult_ll);
        mUseLinearLayout1 = findViewById(R.id.user_ll1);
        mUseTV1 = findViewById(R.id.user_tv1);
        mUseLinearLayout2 = findViewById(R.id.user_ll2);
        mUseLinearLayout3 = findViewById(R.id.user_ll3);
        mUseLinearLayout4 = findViewById(R.id.use_ll4);

        mAddUseLinearLayout3 = findViewById(R.id.add_user_ll3);
        mAddUseLinearLayout4 = findViewById(R.id.add_use_ll4);
        mAddUseTV3 = findViewById(R.id.add_use_tv3);
        mAddUseTV4 = findViewById(R.id.add_use_tv4);
        mUseTV2 = findViewById(R.id.user_tv2);
        mUseTV3 = findViewById(R.id.use_tv3);
        mUseTV4 = findViewById(R.id.use_tv4);
        mUseET1 = findViewById(R.id.use_et1);
        mUseET2 = findViewById(R.id.use_et2);
        mUseET3 = findViewById(R.id.use_et3);
        mRadioGroup1 = findViewById(R.id.radio_group1);
        mRadioGroup2 = findViewById(R.id.radio_group2);
        mRadioGroup3 = findViewById(R.id.radio_group3);
        mRadioButton1 = findViewById(R.id.radio1);
        mRadioButton2 = findViewById(R.id.radio2);

        mAutoRadioButton1 = findViewById(R.id.auto_radio1);
        mAutoRadioButton2 = findViewById(R.id.auto_radio2);
        mMultRadioButton1 = findViewById(R.id.mult_radio1);
        mMultRadioButton2 = findViewById(R.id.mult_radio2);
        mAreaTextView = findViewById(R.id.area_tv);
        mSelectAreaRelativeLayout = findViewById(R.id.select_area_rl);

        mPaySelectLinearLayout = findViewById(R.id.pay_select_ll);
        mPaySelectTypeLinearLayout = findViewById(R.id.pay_select_type_ll);
        mPaySelectTypeTextView = findViewById(R.id.pay_select_type_tv);
        mPayInputEditText = findViewById(R.id.pay_input_et);
        downImageView = findViewById(R.id.down_image_iv);
        //日期选择器
        mStartTimeDialog = new TimeSelectorDialog(this);
        // All four time dialogs get the same display setting and start at the current minute, so
        // each one opens at "now" until the user picks a time.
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

        // Goods-type labels and codes come from two resource arrays that are matched by index. If
        // their lengths differ, a tap near the end would index past the shorter array.
        mGoodsType = getResources().getStringArray(R.array.goods_type);//货物类型
        mGoodsTypeCodes = getResources().getIntArray(R.array.goods_type_code);
        //----------支付依据---------------------------------------------
        mPayBasisType = getResources().getStringArray(R.array.paybasis_type);
        mPayBasisTypeCodes = getResources().getIntArray(R.array.paybasis_type_code);
        //------支付依据-------------结束---------
        mListDialog = new RangerListViewDialog(this);
        mListViewDialog = mListDialog.getListView();//弹出可选择的列表
        mListDialog.setTitleShow(true);
        mDialog = new LoadingDialog(this);
    }

    /**
     * Sends clicks on every selectable row and on both buttons to onClick, and changes in the
     * three radio groups to onCheckedChanged. It also limits the weight, goods-price and freight
     * inputs to two decimal places.
     */
    private void setListener() {
        mLinearLayout5.setOnClickListener(this);
        mLinearLayout1.setOnClickListener(this);

        mUseLinearLayout1.setOnClickListener(this);
        mUseLinearLayout2.setOnClickListener(this);
        mUseLinearLayout3.setOnClickListener(this);
        mAddUseLinearLayout3.setOnClickListener(this);
        mAddUseLinearLayout4.setOnClickListener(this);
        mUseLinearLayout4.setOnClickListener(this);

        mGoodsLL1.setOnClickListener(this);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        mGoodsLL3.setOnClickListener(this);
        mGoodsLL4.setOnClickListener(this);
        mRadioGroup1.setOnCheckedChangeListener(this);
        mRadioGroup2.setOnCheckedChangeListener(this);
        mRadioGroup3.setOnCheckedChangeListener(this);
        mSelectAreaRelativeLayout.setOnClickListener(this);

        mGoodsNameLinearLayout.setOnClickListener(this);

        mSelectTV1.setOnClickListener(this);
        mSelectTV2.setOnClickListener(this);
        mPaySelectLinearLayout.setOnClickListener(this);
        mPaySelectTypeLinearLayout.setOnClickListener(this);

        // Limits the goods weight to two decimals by deleting any third decimal right after it is
        // typed.
        mGoodsET1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The worked numbers below trace the text "123.45".
                String temp = s.toString();   //123.45
                int posDot = temp.indexOf(".");  //3
                // A result of -1 (no dot) or 0 (the text starts with a dot) returns at once, so a
                // value like ".567" is left untouched.
                if (posDot <= 0) {  //不包含点
                    return;
                }
                // Counts the digits after the dot. For "12.345" the dot is at 2 and 6-2-1 is 3, so
                // the digit at index 5 is removed, which gives "12.34".
                if (temp.length() - posDot - 1 > 2) {  //长度大于二，保留两位
                    // Deleting from the Editable fires afterTextChanged again, so a pasted
                    // "1.23456" shrinks one digit per pass, through "1.2356" and "1.236" to
                    // "1.23".
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // Applies the same two-decimal limit to the goods unit price.
        mGoodsET2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();   //123.45
                int posDot = temp.indexOf(".");  //3
                if (posDot <= 0) {  //不包含点
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {  //长度大于二，保留两位
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // Applies the same two-decimal limit to the freight unit price.
        mGoodsET3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();   //123.45
                int posDot = temp.indexOf(".");  //3
                if (posDot <= 0) {  //不包含点
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {  //长度大于二，保留两位
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    /**
     * Requests goods detail with a freshly built OrderInfo, given no fields here. The reply goes
     * to the mGoodsInfoDetailCall branch of onCallApiSuccess, which passes it to
     * setData(GoodsDetailResult.DataBean).
     */
    public void getGoodsInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OrderInfo orderInfo = new RequestBodyEntity.OrderInfo();
                // The request body is the OrderInfo serialized to JSON by Gson and posted with a
                // UTF-8 JSON media type. Every request in this class builds its body the same way.
                String str = new Gson().toJson(orderInfo);
                mGoodsInfoDetailCall = service.getGoodsInfoById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str));
                mGoodsInfoDetailCall.enqueue(this);
            }
        } else {

            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /*---------直接发货-------------------*/
    public void getRefreshData(Context context) {
        // Requests the transport detail with a freshly built OrderInfo. The reply goes to the
        // mDefaultCall branch, which passes it to setViewShowTransportData.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OrderInfo orderInfo = new RequestBodyEntity.OrderInfo();
                String str = new Gson().toJson(orderInfo);
                mDefaultCall = service.getViewInfoById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str));
                mDefaultCall.enqueue(this);
            }
        } else {

            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends each reply to exactly one branch by comparing its request with the stored Call fields
     * in a fixed order. Every branch reads the body as a string, parses it with Gson and switches
     * on the code: "200" applies the data, "-99" opens the login screen, and any other code shows
     * the server message. Read and parse errors, including a null body or null data, are caught
     * and only logged.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        SelectGoddsTypeResult result = null;
        CommonResult resultCommon = null;
        TransportDetailResult resultTransport = null;
        CommonOilCardResult resultCommonOilCard = null;
        GoodsDetailResult resultGoodsDetailResult = null;
        AreaListResult areaListResult = null;
        // The body is read with string() inside each branch. An OkHttp body can be read only once,
        // so each branch reads it a single time.
        ResponseBody body = (ResponseBody) response.body();
        // A call field that is still null is skipped, so a reply for a request that was never
        // started cannot match its branch.
        if (mGoodsInfoCall != null && mGoodsInfoCall.request().equals(call.request())) {
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mGoodsInfoCall-onCallApiSuccess:" + responseStr);
                result = gson.fromJson(responseStr, SelectGoddsTypeResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            if (result.getData() != null) {
                                mGoodsTypeList = result.getData();
                                setViewShowData(mGoodsTypeList);
                            }
                            break;
                        // "-99" sends the user to the login screen with the same call in every
                        // branch of this method.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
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
        } else if (mSaveCall != null && mSaveCall.request().equals(call.request())) {
            //保存装货计划
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mSaveCall-onCallApiSuccess:" + responseStr);
                resultCommon = gson.fromJson(responseStr, CommonResult.class);
                if (resultCommon != null) {
                    switch (resultCommon.getCode()) {
                        case "200":
                            // A successful save posts GoodsCommonMainEvent(1) before opening
                            // HomeActivity with intent_flag 5 and finishing this screen. The
                            // update branch follows the same steps.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsCommonMainEvent.obtain(1));
                            Intent intent = new Intent();
                            intent.setClass(this, HomeActivity.class);
                            intent.putExtra("intent_flag", 5);
                            startAnimActivity(intent);
                            // finish() removes this screen, so going back from HomeActivity does
                            // not return to the form that was just submitted.
                            finish();
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultCommon.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            }
        } else if (mSendCall != null && mSendCall.request().equals(call.request())) {
            //更新装货计划
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mSendCall-onCallApiSuccess:" + responseStr);
                resultCommon = gson.fromJson(responseStr, CommonResult.class);
                if (resultCommon != null) {
                    switch (resultCommon.getCode()) {
                        case "200":
                            // Same as a successful save: an event is posted, HomeActivity opens
                            // with intent_flag 5, and this screen closes.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsCommonMainEvent.obtain(1));
                            Intent intent = new Intent();
                            intent.setClass(this, HomeActivity.class);
                            intent.putExtra("intent_flag", 5);
                            startAnimActivity(intent);
                            finish();
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultCommon.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            }
        } else if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            //获取详情数据
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + responseStr);
                // A record loaded this way fills the party, goods and date fields and then runs
                // setViewShow with the record's pay basis.
                resultTransport = gson.fromJson(responseStr, TransportDetailResult.class);
                if (resultTransport != null) {
                    switch (resultTransport.getCode()) {
                        case "200":
                            if (resultTransport.getData() != null) {
                                setViewShowTransportData(resultTransport.getData());
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultTransport.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mOilCardCall != null && mOilCardCall.request().equals(call.request())) {
            //获取油卡比例
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mOilCardCall-onCallApiSuccess:" + responseStr);
                resultCommonOilCard = gson.fromJson(responseStr, CommonOilCardResult.class);
                if (resultCommonOilCard != null) {
                    switch (resultCommonOilCard.getCode()) {
                        case "200":
                            // Both arrays are replaced with the server's values. If getData() is
                            // null, the NullPointerException is caught below and both arrays keep
                            // their old contents.
                            mOilCarPercents = resultCommonOilCard.getData().getGetOilCardPercent();
                            mServiceRatePercents = resultCommonOilCard.getData().getGetServiceRatePercent();
                            // Tag 3 means the user tapped the oil-card row, so the list opens.
                            // Otherwise the reply is only stored, and a new record (hasFrom false)
                            // has its ratio reset to 0.
                            if (mClickTag == 3) {
                                showDialogView();
                            } else {
                                if (!hasFrom) {
                                    mOilCarPercent = 0.0;
                                    mGoodsTV5.setText("0");
                                }
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultCommonOilCard.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mOilCardCall-onCallApiFailure---" + e);
            }
        } else if (mGoodsInfoDetailCall != null && mGoodsInfoDetailCall.request().equals(call.request())) {
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mGoodsInfoDetailCall-onCallApiSuccess:" + responseStr);
                resultGoodsDetailResult = gson.fromJson(responseStr, GoodsDetailResult.class);
                if (resultGoodsDetailResult != null) {
                    switch (resultGoodsDetailResult.getCode()) {
                        case "200":
                            if (resultGoodsDetailResult.getData() != null) {
                                // Calls the overload that takes a detail bean. The no-argument
                                // setData() handles EventBus picks instead.
                                setData(resultGoodsDetailResult.getData());
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(resultGoodsDetailResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mAreaListCall != null && mAreaListCall.request().equals(call.request())) {
            // The local areaListResult hides the field of the same name, so the field is written
            // only through this.areaListResult.
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mAreaListCall-onCallApiSuccess:" + responseStr);
                areaListResult = gson.fromJson(responseStr, AreaListResult.class);
                if (areaListResult != null) {
                    switch (areaListResult.code) {
                        case "200":
                            if (areaListResult.data != null && areaListResult.data.size() > 0) {
                                // The field is replaced only when the list is non-empty. An empty
                                // list shows "no data" and keeps the earlier list for onItemClick.
                                this.areaListResult = areaListResult.data;
                                // The same reply serves two clicks. Tag 10 chooses an area, and
                                // tag 3 looks up the oil-card ratios of the area already chosen.
                                if (mClickTag == 10) {
                                    // With exactly one area it is chosen directly without opening
                                    // the dialog. This shortcut leaves txCorpFlag and the pay-type
                                    // row listener as they were.
                                    if (areaListResult.data.size() == 1) {
                                        mId = this.areaListResult.get(0).id;
                                        regionCorpId = this.areaListResult.get(0).logisticsId;
                                        regionCorpname = this.areaListResult.get(0).corpname;
                                        openBillId = this.areaListResult.get(0).id;
                                        mAreaTextView.setText(areaListResult.data.get(0).openBillShow);
                                    } else {
                                        setAreaListClick(areaListResult.data);
                                    }
                                } else if (mClickTag == 3) {
                                    // Finds the row whose id equals mId and opens the oil-card
                                    // list with that row's ratios. If no row matches, nothing is
                                    // shown.
                                    for (int i = 0; i < areaListResult.data.size(); i++) {
                                        if (areaListResult.data.get(i).id == mId) {
                                            mOilCarPercents = areaListResult.data.get(i).oilCardPercent;
                                            showDialogView();
                                        }
                                    }

                                }
                            } else {
                                toast("无数据");
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(areaListResult.msg);
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Opens the shared dialog with the area rows. The taps are handled by onItemClick under tag
     * 10, which the caller set before the request went out.
     */
    private void setAreaListClick(List<AreaListResult.DataBean> data) {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        AreaListViewDialogAdapter adapter = new AreaListViewDialogAdapter(this, data);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);    //条目点击事件
    }

    //选择油卡百分占比值
    private void showDialogView() {
        // Opens the shared dialog with the oil-card ratio options. Taps are handled under tag 3.
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonStringArrayListViewDialogAdapter1 adapter = new CommonStringArrayListViewDialogAdapter1(this, mOilCarPercents, 1);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);    //条目点击事件
    }

    /**
     * Logs the error, shows it through DebugToast and closes the loading dialog of a failed save.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Only a failed save closes the spinner here. A failed update leaves it showing.
        if (mDialog != null && mSaveCall != null && mSaveCall.request().equals(call.request())) {
            mDialog.dismiss();
        }
        DebugToast.show(this, "" + t);
    }

    //选择发布货源的货物名称
    private void setViewShowData(
            List<SelectGoddsTypeResult.DataBean> result) {
        // Opens the shared dialog with the goods names returned by the server. Taps are handled
        // under tag 30.
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonGoodsTypeViewDialogAdapter adapter = new CommonGoodsTypeViewDialogAdapter(this, result);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);    //条目点击事件
    }

    //选择货物类型
    private void setGoodsClick() {
        // Opens the shared dialog with the goods-type labels from resources. Taps are handled
        // under tag 31.
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mGoodsType);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);    //条目点击事件
    }

    //选择支付依据
    private void setMoneyClick() {
        // Opens the shared dialog with the pay-basis labels. Taps are handled under tag 32, which
        // also runs setViewShow.
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mPayBasisType);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);    //条目点击事件
    }

    /**
     * Handles every row and button click. Rows that open the shared list set mClickTag, so that
     * onItemClick knows which field to fill. Network-backed rows set it next to the call that
     * starts the request.
     */
    @Override
    public void onClick(View v) {
        // The intent to TransportPlanActivity is built on every click but is used only by the two
        // party-selection rows.
        Intent intent = new Intent();
        intent.setClass(this, TransportPlanActivity.class);
        switch (v.getId()) {
            case R.id.goods_name_linear:
                getGoodsInfo();
                // The tag is set right after the request is queued. The list opens only when the
                // reply arrives, so the tag is in place before any row can be tapped.
                mClickTag = 30;
                break;
            case R.id.select1_tv:
                // Sends 4 for the loading side and 5 for the unloading side, the same numbers
                // setData() switches on. The id of the last picked entity is passed along when
                // there is one.
                intent.putExtra("intent_flag", 4);
                if (mEntity != null) {
                    intent.putExtra("intent_flag_id", mEntity.getId());
                }
                startAnimActivity(intent);
                break;   //装货选择
            case R.id.select2_tv:
                intent.putExtra("intent_flag", 5);
                if (mEntity != null) {
                    intent.putExtra("intent_flag_id", mEntity.getId());
                }
                startAnimActivity(intent);
                break;   //卸货选择
            case R.id.linear5:
                // The tag is set before the dialog opens, so a tap on a pay-basis row is handled
                // under 32.
                mClickTag = 32;
                setMoneyClick();
                break;
            case R.id.linear1:
                mClickTag = 31;
                setGoodsClick();
                break;
            case R.id.user_ll1://车辆类型
                notifyCarTypeListViewAdapter();
                // The car-type and car-length lists are rebuilt from resources each time they
                // open. Their tags are 1 and 2.
                mClickTag = 1;
                break;
            case R.id.user_ll2: //车长
                mClickTag = 2;
                notifyCarLengthListViewAdapter();
                break;
            case R.id.user_ll3:  //装货日期
                setStartTimeShow();
                break;
            case R.id.add_user_ll3:
                setAddStartTimeShow();
                break;
            case R.id.use_ll4: //卸货日期
                setEndTimeShow();
                break;
            case R.id.add_use_ll4:
                setAddEndTimeShow();
                break;
            case R.id.select_area_rl:
                // Tag 10 makes the area reply open the area list, or pick the only area when there
                // is just one.
                mClickTag = 10;
                getAreaList();
                break;
            case R.id.bt1: //存草稿
                // The draft and publish buttons differ only in mState (0 or 1). hasFrom then
                // chooses between an update and a new save.
                mState = 0;
                if (hasFrom) {
                    sendPlan();
                } else {
                    savePlan();
                }
                break;
            case R.id.bt2: //发布
                mState = 1;
                if (hasFrom) {
                    sendPlan();
                } else {
                    savePlan();
                }
                break;
            // mCurrentSelect must be 2 before the popup is built, because getChildView reads it to
            // show the payment-method choices.
            case R.id.goods_ll4:
                mCurrentSelect = 2;
                showDownPop(mGoodsTV7);
                break;
            case R.id.pay_select_ll:
                // Tag 3 is set before the area list is fetched, so the reply looks up the chosen
                // area's oil-card ratios and does not reopen the area picker.
                mClickTag = 3;
                // Without a chosen invoice area there are no ratios to look up, so a toast appears
                // and nothing is requested.
                if (mId == null) {
                    Toast.makeText(this, "请先选择发票税率", Toast.LENGTH_SHORT).show();
                } else {
                    getAreaList();    //油补类型
                }
                break;
            case R.id.pay_select_type_ll:
                if (mId == null) {
                    Toast.makeText(this, "请先选择发票税率", Toast.LENGTH_SHORT).show();
                } else {
                    // Areas whose txCorpFlag is true lock the percent/amount choice.
                    if (!txCorpFlag) {
                        showDownTypePop(mPaySelectTypeLinearLayout);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the picked entity into the loading (4) or unloading (5) fields; any other flag does
     * nothing. Text values are replaced only when non-empty, so an empty value keeps the earlier
     * one, while the three area ids are always overwritten. When ifDelete is set, only the request
     * fields are cleared afterwards, not the views; the picker sends it false for a tapped row, so
     * the pick is kept.
     */
    private void setData() {
        // Expects mShowFlag and mEntity to be non-null: switching on a null Integer throws a
        // NullPointerException, and both branches call getters on mEntity.
        switch (mShowFlag) {
            case 4:
                if (!TextUtils.isEmpty(mEntity.getCorpName())) {
                    sendcorpname = mEntity.getCorpName();
                    mSendTV1.setText(sendcorpname);
                }
                // Builds the contact line from whichever parts are present. A name alone gives
                // "Name", a phone alone gives four spaces and then the phone, and both give the
                // name, four spaces and the phone.
                String s = "";
                if (!TextUtils.isEmpty(mEntity.getUname())) {
                    senduname = mEntity.getUname();
                    s += mEntity.getUname();
                }
                if (!TextUtils.isEmpty(mEntity.getUphone())) {
                    senduphone = mEntity.getUphone();
                    s = s + "    " + mEntity.getUphone();
                }
                mSendTV2.setText(s);
                if (!TextUtils.isEmpty(mEntity.getT())) {
                    t1 = mEntity.getT();
                    mSendTV3.setText(mEntity.getT());
                }
                if (!TextUtils.isEmpty(mEntity.getAddress())) {
                    fromaddress = mEntity.getAddress();
                    mSendTV4.setText(mEntity.getAddress());
                }
                // The area ids are copied without a null check, so a pick without ids clears ids
                // that were set earlier.
                fromdqid1 = mEntity.getDqid1();
                fromdqid2 = mEntity.getDqid2();
                fromdqid3 = mEntity.getDqid3();

                if (ifDelete) {
                    sendcorpname = null;
                    senduname = null;
                    senduphone = null;
                    t1 = null;
                    fromaddress = null;
                    fromdqid1 = null;
                    fromdqid2 = null;
                    fromdqid3 = null;
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(mEntity.getCorpName())) {
                    consigneenucorpname = mEntity.getCorpName();
                    mReceiveTV1.setText(mEntity.getCorpName());
                }
                String s1 = "";
                if (!TextUtils.isEmpty(mEntity.getUname())) {
                    consigneenuname = mEntity.getUname();
                    s1 += mEntity.getUname();
                }
                if (!TextUtils.isEmpty(mEntity.getUphone())) {
                    consigneeuphone = mEntity.getUphone();
                    s1 = s1 + "    " + mEntity.getUphone();
                }
                mReceiveTV2.setText(s1);
                if (!TextUtils.isEmpty(mEntity.getT())) {
                    t2 = mEntity.getT();
                    mReceiveTV3.setText(mEntity.getT());
                }
                if (!TextUtils.isEmpty(mEntity.getAddress())) {
                    mReceiveTV4.setText(mEntity.getAddress());
                    toaddress = mEntity.getAddress();
                }
                // Same steps as the loading branch, applied to the unloading fields and views.
                todqid1 = mEntity.getDqid1();
                todqid2 = mEntity.getDqid2();
                todqid3 = mEntity.getDqid3();
                if (ifDelete) {
                    consigneenucorpname = null;
                    consigneenuname = null;
                    consigneeuphone = null;
                    t2 = null;
                    toaddress = null;
                    todqid1 = null;
                    todqid2 = null;
                    todqid3 = null;
                }
                break;
        }
    }


    /*--------弹窗--------------*/
    private void showDownTypePop(View view) {
        // Setting mCurrentSelect to 1 comes before the early return, so the value changes even
        // when a popup is already open and no new one is built.
        mCurrentSelect = 1;
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.pay_popup_down60)
                .setWidthAndHeight(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The popup opens right below the anchor view. Clicks inside it are wired up by
        // getChildView, which the builder calls back through setViewOnclickListener(this).
        popupWindow.showAsDropDown(view);
    }

    /**
     * Builds the payment-method popup. The caller must have set mCurrentSelect to 2 first, because
     * this method does not set it.
     */
    public void showDownPop(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.pay_popup_down)
                .setWidthAndHeight(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }

    /**
     * Reloads the car-type labels and codes and shows them in the shared list. onClick sets tag 1
     * right after this returns, which still happens before any tap.
     */
    private void notifyCarTypeListViewAdapter() {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        // Labels and codes are read from resources as a pair, so that onItemClick can index both
        // at the same position.
        mCarTypeCounts = getResources().getStringArray(R.array.send_car_type);   //车辆类型
        mCarTypeCodes = getResources().getIntArray(R.array.send_car_type_code);
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mCarTypeCounts);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);    //条目点击事件
    }

    /**
     * Shows the car-length labels in the shared list. onClick sets tag 2 before calling this.
     */
    private void notifyCarLengthListViewAdapter() {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        // Each label must end in exactly one unit character, because onItemClick drops the last
        // character before parsing. "13米" would become 13.0, for example.
        mCarLengthCounts = getResources().getStringArray(R.array.send_car_length);
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mCarLengthCounts);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);    //条目点击事件
    }

    //选择物品名称所调用接口
    private void getGoodsInfo() {
        // Asks the server for the goods names available to the current user and company. The reply
        // fills mGoodsTypeList and opens the list under tag 30.
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                // Both ids come from shared preferences and fall back to 0 when they were never
                // stored.
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.GoodsLists goodsLists = new RequestBodyEntity.GoodsLists();
                goodsLists.corpId = (corpId);
                goodsLists.userId = (userId);
                String str = new Gson().toJson(goodsLists);
                mGoodsInfoCall = service.queryGoodsList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str));
                mGoodsInfoCall.enqueue(this);
            }

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    //根据选择的发票税率获取油补比列数据
    public void getOilCardDate(Context context) {
        // Requests oil-card ratios for the chosen area, with mId sent as tranId. The reply
        // replaces mOilCarPercents and mServiceRatePercents and opens the list only when mClickTag
        // is 3.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OilCard oilCard = new RequestBodyEntity.OilCard();
                oilCard.tranId = mId;
                String str = new Gson().toJson(oilCard);
                mOilCardCall = service.getOilCardPerList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str));
                mOilCardCall.enqueue(this);
            }
        } else {

            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    //    保存数据
    private void savePlan() {
        // Checks the form in a fixed order and stops at the first gap with a toast, so only one
        // problem is reported per tap. When every check passes it shows the spinner and posts the
        // body built by setDataForNet() to saveGoodsSource.
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                // An area must be chosen first, because regionCorpId, openBillId and the oil-card
                // choices all depend on it.
                if (mId == null) {
                    Toast.makeText(this, "请先选择发票税率", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(sendcorpname)) {
                    Toast.makeText(this, "请选择装货单位信息", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(consigneenucorpname)) {
                    Toast.makeText(this, "请选择卸货单位信息", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mCarTypeCode == null) {
                    Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mCarLengthCode == null) {
                    Toast.makeText(this, "请选择所需车长", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty((mUseET1.getEditableText()).toString())) {
                    //所需车辆数量
                    Toast.makeText(this, "请输入所需车辆数量", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mStartTime)) {
                    Toast.makeText(this, "请选择装货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mEndTime)) {
                    Toast.makeText(this, "请选择卸货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mUseET2.getEditableText().toString())) {
                    //联系人
                    Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mUseET3.getEditableText().toString())) {
                    //联系电话
                    Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mGoodsET1.getEditableText().toString())) {
                    Toast.makeText(this, "请输入货物重量", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mGoodsET2.getEditableText().toString())) {
                    Toast.makeText(this, "请输入货物单价", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mGoodsET3.getEditableText().toString())) {
                    Toast.makeText(this, "请输入运费单价", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty((mAddGoodsET.getEditableText()).toString())) {
                    Toast.makeText(this, "请输入货主单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In amount mode an empty input keeps the previous mOilCarPercent. A typed amount
                // must be greater than 1, so 1 is rejected and 1.5 is accepted.
                if (mSelectType == 1) {
                    if (!TextUtils.isEmpty((mPayInputEditText.getEditableText()).toString())) {
                        mOilCarPercent = Double.valueOf((mPayInputEditText.getEditableText()).toString());
                        if (mOilCarPercent == null) {
                            toast("请输入正整数油气费金额！");
                            return;
                        } else if (mOilCarPercent <= 1) {
                            toast("输入的油气费金额需要大于1！");
                            return;
                        }
                    }
                } else {
                    // In percent mode only a null ratio is rejected. The field starts at 0.0, so a
                    // form that never picked a ratio still passes with 0.
                    if (mOilCarPercent == null) {
                        toast("请选择油气费比例！");
                        return;
                    }
                }
                // Pay basis has to be chosen, because setViewShow sets noJudge only on that
                // choice, and setDataForNet reads noJudge to fill lostminrate.
                if (noJudge == null) {
                    Toast.makeText(this, "请选择运费结算依据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only bases that require a loss rate (noJudge 2) need the loss field to be filled
                // in.
                if (noJudge == 2 && TextUtils.isEmpty(mGoodsTV4.getEditableText().toString())) {
                    Toast.makeText(this, "请输入合理货损", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner stays up until a save reply or a save failure dismisses it.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RequestBodyEntity.SaveGoodsPlan saveGoodsPlan = setDataForNet();
                String responseInfo = new Gson().toJson(saveGoodsPlan);
                // The new call is stored in mSaveCall before it is queued, so its reply is sent to
                // the save branch of onCallApiSuccess.
                mSaveCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().saveGoodsSource(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), responseInfo));
                mSaveCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    //    更新数据
    private void sendPlan() {
        // Runs the same kind of checks as savePlan, but this one also requires a goods name and a
        // goods type, does not check the owner unit, and has no separate null check on noJudge. It
        // then posts setSendDataForNet() to updateById.
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                if (mId == null) {
                    Toast.makeText(this, "请先选择发票税率", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(sendcorpname)) {
                    Toast.makeText(this, "请选择装货单位信息", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(consigneenucorpname)) {
                    Toast.makeText(this, "请选择卸货单位信息", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mCarTypeCode == null) {
                    Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mCarLengthCode == null) {
                    Toast.makeText(this, "请选择所需车长", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty((mUseET1.getEditableText()).toString())) {
                    //所需车辆数量
                    Toast.makeText(this, "请输入所需车辆数量", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mStartTime)) {
                    Toast.makeText(this, "请选择装货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mEndTime)) {
                    Toast.makeText(this, "请选择卸货开始时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mUseET2.getEditableText().toString())) {
                    //联系人
                    Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mUseET3.getEditableText().toString())) {
                    //联系电话
                    Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(goods)) {
                    Toast.makeText(this, "请选择货物名称", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mGoodsTypeCode == null) {
                    Toast.makeText(this, "请选择货物类型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mGoodsET1.getEditableText().toString())) {
                    Toast.makeText(this, "请输入货物重量", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mGoodsET2.getEditableText().toString())) {
                    Toast.makeText(this, "请输入货物单价", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mGoodsET3.getEditableText().toString())) {
                    Toast.makeText(this, "请输入运费单价", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Applies the same oil-card checks as savePlan: an amount must be greater than 1,
                // and a percent must not be null.
                if (mSelectType == 1) {
                    if (!TextUtils.isEmpty((mPayInputEditText.getEditableText()).toString())) {
                        mOilCarPercent = Double.valueOf((mPayInputEditText.getEditableText()).toString());
                        if (mOilCarPercent == null) {
                            toast("请输入正整数油气费金额！");
                            return;
                        } else if (mOilCarPercent <= 1) {
                            toast("输入的油气费金额需要大于1！");
                            return;
                        }
                    }
                } else {
                    if (mOilCarPercent == null) {
                        toast("请选择油气费比例！");
                        return;
                    }
                }
                // noJudge is unboxed in this comparison, so it has to have been set by a pay-basis
                // pick or by setViewShowTransportData before this point.
                if (noJudge == 2 && TextUtils.isEmpty(mGoodsTV4.getEditableText().toString())) {
                    Toast.makeText(this, "请输入合理货损", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                // The reply is matched by mSendCall and closes the screen on code "200".
                RequestBodyEntity.SendGoodsPlan sendGoodsPlan = setSendDataForNet();
                String responseInfo = new Gson().toJson(sendGoodsPlan);
                mSendCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().updateById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), responseInfo));
                mSendCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the party, goods and date views from a transport detail. Unlike setData(), an empty
     * value clears the view, while the matching field is set only when the value is non-empty.
     */
    private void setViewShowTransportData(TransportDetailResult.DataBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getSendcorpname())) {
            sendcorpname = dataBean.getSendcorpname();
            mSendTV1.setText(dataBean.getSendcorpname());
        } else {
            mSendTV1.setText("");
        }
        // Contact lines are built as in setData(): name, four spaces, then phone, with a missing
        // part left out.
        String s1 = "";
        if (!TextUtils.isEmpty(dataBean.getSenduname())) {
            s1 = dataBean.getSenduname();
            senduname = dataBean.getSenduname();
        }
        if (!TextUtils.isEmpty(dataBean.getSenduphone())) {
            senduphone = dataBean.getSenduphone();
            s1 = s1 + "    " + dataBean.getSenduphone();
        }
        mSendTV2.setText(s1);
        if (!TextUtils.isEmpty(dataBean.getT1())) {
            t1 = dataBean.getT1();
            mSendTV3.setText(dataBean.getT1());
        } else {
            mSendTV3.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getFromaddress())) {
            mSendTV4.setText(dataBean.getFromaddress());
        } else {
            mSendTV4.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getConsigneenucorpname())) {
            consigneenucorpname = dataBean.getConsigneenucorpname();
            mReceiveTV1.setText(dataBean.getConsigneenucorpname());
        } else {
            mReceiveTV1.setText("");
        }
        String s2 = "";
        if (!TextUtils.isEmpty(dataBean.getConsigneenuname())) {
            consigneenuname = dataBean.getConsigneenuname();
            s2 = dataBean.getConsigneenuname();
        }
        if (!TextUtils.isEmpty(dataBean.getConsigneeuphone())) {
            consigneeuphone = dataBean.getConsigneeuphone();
            s2 = s2 + "    " + dataBean.getConsigneeuphone();
        }
        mReceiveTV2.setText(s2);
        if (!TextUtils.isEmpty(dataBean.getT2())) {
            t2 = dataBean.getT2();
            mReceiveTV3.setText(dataBean.getT2());
        } else {
            mReceiveTV3.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getToaddress())) {
            mReceiveTV4.setText(dataBean.getToaddress());
        } else {
            mReceiveTV4.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getGoods())) {
            goods = dataBean.getGoods();
            mGoodsTV1.setText(dataBean.getGoods());
        } else {
            mGoodsTV1.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getGoodstypeForView())) {
            mGoodsTV2.setText(dataBean.getGoodstypeForView());
        } else {
            mGoodsTV2.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getPaybasisForView())) {
            mGoodsTV3.setText(dataBean.getPaybasisForView());
        } else {
            mGoodsTV3.setText("");
        }
        // lostminrate is stored whatever its value, while the view shows the separate display
        // string.
        lostminrate = dataBean.getLostminrate();
        if (!TextUtils.isEmpty(dataBean.getLostminrateForView())) {
            mGoodsTV4.setText(dataBean.getLostminrateForView());
        } else {
            mGoodsTV4.setText("");
        }
        // All four time fields are overwritten, null included, so a record without an end time
        // clears any end time that was chosen earlier.
        mStartTime = dataBean.getLoaddateForView();
        mAddStartTime = dataBean.getSenddateEnd();
        mEndTime = dataBean.getArrivaldateForView();
        mAddEndTime = dataBean.getArrivaldateEnd();
        if (!TextUtils.isEmpty(mStartTime)) {
            mUseTV3.setText(mStartTime);
        } else {
            mUseTV3.setText("");
        }
        if (!TextUtils.isEmpty(mAddStartTime)) {
            mAddUseTV3.setText(mAddStartTime);
        } else {
            mAddUseTV3.setText("");
        }

        if (!TextUtils.isEmpty(mEndTime)) {
            mUseTV4.setText(mEndTime);
        } else {
            mUseTV4.setText("");
        }
        if (!TextUtils.isEmpty(mAddEndTime)) {
            mAddUseTV4.setText(mAddEndTime);
        } else {
            mAddUseTV4.setText("");
        }
        // The area ids and addresses are always overwritten here, unlike the names, which are set
        // only when non-empty.
        paybasis = dataBean.getPaybasis();
        goodstype = dataBean.getGoodstype();
        fromdqid1 = dataBean.getFromdqid1();
        fromdqid2 = dataBean.getFromdqid2();
        fromdqid3 = dataBean.getFromdqid3();
        todqid1 = dataBean.getTodqid1();
        todqid2 = dataBean.getTodqid2();
        todqid3 = dataBean.getTodqid3();
        fromaddress = dataBean.getFromaddress();
        toaddress = dataBean.getToaddress();
        // The stored pay-basis value goes through setViewShow. Elsewhere setViewShow receives a
        // list position, so the loss-field layout follows that same numbering.
        setViewShow(paybasis);
    }

    /**
     * Fills the vehicle, date, price, oil-card, payment and switch fields from a goods detail
     * bean. Each optional time falls back to its "choose ..." prompt text, and the oil-card ratio
     * picks one of three display modes by its size.
     */
    @SuppressLint("SetTextI18n")
    private void setData(GoodsDetailResult.DataBean data) {
        // The car type code is taken whatever its value, but the label falls back to "please
        // choose" when the name is empty.
        mCarTypeCode = data.getCartype();   //车辆类型
        if (!TextUtils.isEmpty(data.getCarInfoName())) {
            mUseTV1.setText(data.getCarInfoName());
        } else {
            mUseTV1.setText("请选择");
        }

        mCarLengthCode = data.getCarlength();     //车长
        if (mCarLengthCode != null) {
            // The length is shown with the metre unit added, which mirrors the one character that
            // onItemClick removes from the list labels.
            mUseTV2.setText(mCarLengthCode + "米");
        } else mUseTV2.setText("请选择");

        // Numbers are turned into text by concatenation, and goods weight, contacts and phone are
        // written without a null check.
        mUseET1.setText(data.getCarnum() + "");
        mStartTime = data.getLoaddate();
        if (!TextUtils.isEmpty(mStartTime)) {
            mUseTV3.setText(mStartTime);
        } else {
            mUseTV3.setText("选择装货开始时间");
        }

        mAddStartTime = data.getSenddateEnd();
        if (!TextUtils.isEmpty(mAddStartTime)) {
            mAddUseTV3.setText(mAddStartTime);
        } else {
            mAddUseTV3.setText("选择装货结束时间");
        }


        mEndTime = data.getArrivaldate();
        if (!TextUtils.isEmpty(mEndTime)) {
            mUseTV4.setText(mEndTime);
        } else {
            mUseTV4.setText("选择卸货开始时间");
        }
        mAddEndTime = data.getArrivaldateEnd();
        if (!TextUtils.isEmpty(mAddEndTime)) {
            mAddUseTV4.setText(mAddEndTime);
        } else {
            mAddUseTV4.setText("选择卸货结束时间");
        }
        mUseET2.setText(data.getContacts() + "");
        mUseET3.setText(data.getContactPhone() + "");
        mGoodsET1.setText(data.getGoodsweight() + "");
        if (data.getLostprice() != null) {
            mGoodsET2.setText(data.getLostprice() + "");
        }
        if (data.getFreight() != null) {
            mGoodsET3.setText(data.getFreight() + "");
        }
        if (data.getFrightpayperiod() != null) {
            mGoodsET4.setText(data.getFrightpayperiod() + "");
        }
        if (!TextUtils.isEmpty(data.getMemo())) {
            mGoodsET5.setText(data.getMemo() + "");
        }
        // Service rate and oil-card ratio are copied as the server sends them, and only the ratio
        // changes the display below.
        mServiceRatePercent = data.getServiceRate();
        mOilCarPercent = data.getOilcardratio();
        // A ratio of 0 shows the percent list with "0".
        if (mOilCarPercent == 0) {
            mPaySelectLinearLayout.setVisibility(View.VISIBLE);
            mPayInputEditText.setVisibility(View.GONE);
            mPaySelectTypeTextView.setText("%");
            mGoodsTV5.setText("0");
        } else if (mOilCarPercent <= 1) {
            //表示百分比
            mPaySelectLinearLayout.setVisibility(View.VISIBLE);
            mPayInputEditText.setVisibility(View.GONE);
            mPaySelectTypeTextView.setText("%");
            // A ratio of at most 1 is treated as a fraction: 0.05 is multiplied by 100, rounded
            // with RangerUtils.round and passed through subZeroAndDot before it is shown.
            String temp = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mOilCarPercent * 100)));
            String s = "" + temp;
            mGoodsTV5.setText(s);
        } else {
            //表示其它数字
            String s = "" + mOilCarPercent;
            // A ratio above 1 is treated as an amount. The input box with the value and the unit
            // "元" replaces the percent list. mSelectType is not changed here.
            downImageView.setVisibility(View.VISIBLE);
            mPaySelectLinearLayout.setVisibility(View.GONE);
            mPayInputEditText.setVisibility(View.VISIBLE);
            mPayInputEditText.setText(s);
            mPaySelectTypeTextView.setText("元");
        }
        // A paytype of 1 shows online payment, and any other value shows cash.
        paytype = data.getPaytype().shortValue();  //支付类型
        if (paytype == 1) {
            mGoodsTV7.setText("在线支付");
        } else {
            mGoodsTV7.setText("现金支付");
        }
        //开关 不传的话默认为 101
        if (data.getCarrierShow() == null) {
            mCarrierShow = 101;
            // Checking a radio button fires onCheckedChanged, which sets mCarrierShow to the same
            // value again (radio2 to 101, radio1 to 102).
            mRadioButton2.setChecked(true);
        } else {
            mCarrierShow = data.getCarrierShow();
            if (mCarrierShow == 101) {
                mRadioButton2.setChecked(true);
            } else {
                mRadioButton1.setChecked(true);
            }
        }
        // The audit and multi-order values are stored without touching their radio buttons, so
        // those groups keep whatever they showed before.
        if (data.getAutomaticAudit() == null) {
            mAutomaticAudit = 101;
        } else {
            mAutomaticAudit = data.getAutomaticAudit();
        }
        if (data.getMoreOrders() == null) {
            mMoreOrders = 101;
        } else {
            mMoreOrders = data.getMoreOrders();
        }
    }


    /**
     * 保存数据
     */
    private RequestBodyEntity.SaveGoodsPlan setDataForNet() {
        // Builds the body for a new record from the fields and inputs that savePlan has checked.
        // The user id comes from shared preferences and falls back to 0.
        int tuid2 = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
        RequestBodyEntity.SaveGoodsPlan saveGoodsPlan = new RequestBodyEntity.SaveGoodsPlan();
        saveGoodsPlan.uid2 = tuid2;
        saveGoodsPlan.goods = goods;
        saveGoodsPlan.state = mState;
        // goodstype is narrowed to short and stays 0 when no type was chosen, since savePlan does
        // not check it.
        saveGoodsPlan.goodstype = (short) goodstype;
        saveGoodsPlan.fromaddress = fromaddress;
        saveGoodsPlan.toaddress = toaddress;
        // The boxed car-type code is unboxed to int and then narrowed to short. The submit checks
        // make sure it is non-null.
        saveGoodsPlan.cartype = (short) (int) mCarTypeCode;
        saveGoodsPlan.carlength = mCarLengthCode;
        saveGoodsPlan.carnum = Integer.parseInt(mUseET1.getEditableText().toString());
        saveGoodsPlan.lostprice = Double.parseDouble(mGoodsET2.getEditableText().toString());
        saveGoodsPlan.freight = Double.parseDouble(mGoodsET3.getEditableText().toString());
        saveGoodsPlan.senduname = senduname;
        saveGoodsPlan.sendcorpname = sendcorpname;
        saveGoodsPlan.senduphone = senduphone;
        saveGoodsPlan.consigneenuname = consigneenuname;
        saveGoodsPlan.consigneenucorpname = consigneenucorpname;
        saveGoodsPlan.consigneeuphone = consigneeuphone;
        saveGoodsPlan.t1 = t1;
        saveGoodsPlan.t2 = t2;
        saveGoodsPlan.fromdqid1 = fromdqid1;
        saveGoodsPlan.fromdqid2 = fromdqid2;
        saveGoodsPlan.fromdqid3 = fromdqid3;
        saveGoodsPlan.todqid1 = todqid1;
        saveGoodsPlan.todqid2 = todqid2;
        saveGoodsPlan.todqid3 = todqid3;
        // The chained assignment sends the loading start time as both senddate and loaddate.
        saveGoodsPlan.senddate = saveGoodsPlan.loaddate = mStartTime;
        saveGoodsPlan.senddateEnd = mAddStartTime;
        saveGoodsPlan.arrivaldateEnd = mAddEndTime;
        saveGoodsPlan.arrivaldate = mEndTime;
        saveGoodsPlan.contacts = mUseET2.getEditableText().toString();
        saveGoodsPlan.contactPhone = mUseET3.getEditableText().toString();
        saveGoodsPlan.goodsweight = Double.parseDouble(mGoodsET1.getEditableText().toString());
        saveGoodsPlan.paybasis = mPayBasisTypeCode;
        saveGoodsPlan.lostminratetype = lostminratetype;
        // The worked numbers below trace the pick 5 from the percent list.
        Double oilCarRatio = mOilCarPercent;
        // Percent mode sends a fraction, so 5 becomes 0.05. Amount mode sends the typed value
        // unchanged, for example 200.0.
        if (mSelectType == 0) {
            oilCarRatio = mOilCarPercent / 100;  //百分比转为小数
        }

        saveGoodsPlan.oilcardratio = oilCarRatio;
        saveGoodsPlan.serviceRate = mServiceRatePercent;
        saveGoodsPlan.paytype = paytype;

        saveGoodsPlan.carrierShow = mCarrierShow;
        saveGoodsPlan.automaticAudit = mAutomaticAudit;
        saveGoodsPlan.moreOrders = mMoreOrders;
        saveGoodsPlan.regionCorpId = regionCorpId;
        saveGoodsPlan.openBillId = openBillId;
        saveGoodsPlan.regionCorpname = regionCorpname;

        // Loss rate comes from noJudge: 2 sends the typed number, 1 and 3 send 100.0, and null or
        // any other value leaves the field at the entity's default.
        if (noJudge == 2) {
            saveGoodsPlan.lostminrate = Double.parseDouble(mGoodsTV4.getEditableText().toString());  //合理货损
        } else if (noJudge == 1) {
            saveGoodsPlan.lostminrate = 100.0;
        } else if (noJudge == 3) {
            saveGoodsPlan.lostminrate = 100.0;
        }
        // The payment period is parsed only when the field is non-empty, otherwise it keeps the
        // entity's default.
        if (!TextUtils.isEmpty(mGoodsET4.getEditableText().toString())) {
            saveGoodsPlan.frightpayperiod = Integer.parseInt(mGoodsET4.getEditableText().toString());
        }//运费支持支出时间
        saveGoodsPlan.memo = mGoodsET5.getEditableText().toString();//备注
        saveGoodsPlan.ownerCorpName = mAddGoodsET.getEditableText().toString();
        return saveGoodsPlan;
    }

    /**
     * 更新数据
     */
    private RequestBodyEntity.SendGoodsPlan setSendDataForNet() {
        // Builds the update body. Unlike setDataForNet(), it carries no loading or unloading party
        // fields, no area ids, no addresses, no goods name or type, and no pay basis or loss-rate
        // fields, so an update sends only times, contacts, vehicle, prices, oil card, payment,
        // switches, region and owner unit.
        int tuid2 = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
        RequestBodyEntity.SendGoodsPlan sendGoodsPlan = new RequestBodyEntity.SendGoodsPlan();
        sendGoodsPlan.uid2 = tuid2;
        sendGoodsPlan.state = mState;//状态(0:草稿,1:正常)
        sendGoodsPlan.senddate = sendGoodsPlan.loaddate = mStartTime;  //装货开始时间
        sendGoodsPlan.senddateEnd = mAddStartTime;  //装货结束时间
        sendGoodsPlan.arrivaldate = mEndTime;   //卸货开始时间
        sendGoodsPlan.arrivaldateEnd = mAddEndTime;   //卸货结束时间
        sendGoodsPlan.contacts = mUseET2.getEditableText().toString();
        sendGoodsPlan.contactPhone = mUseET3.getEditableText().toString();
        sendGoodsPlan.goodsweight = Double.parseDouble(mGoodsET1.getEditableText().toString());//货物重量
        sendGoodsPlan.cartype = (short) (int) mCarTypeCode;//车辆类型
        sendGoodsPlan.carlength = mCarLengthCode;  //车长
        sendGoodsPlan.carnum = Integer.parseInt(mUseET1.getEditableText().toString());// 车辆数量
        sendGoodsPlan.lostprice = Double.parseDouble(mGoodsET2.getEditableText().toString());//货物单价
        sendGoodsPlan.freight = Double.parseDouble(mGoodsET3.getEditableText().toString());//运费单价
        // Same conversion as in setDataForNet: percent mode divides by 100 (5 becomes 0.05), and
        // amount mode sends the typed value unchanged.
        Double oilCarRatio = mOilCarPercent;
        if (mSelectType == 0) {
            //百分比
            oilCarRatio = mOilCarPercent / 100; //油气费金额
        }
        sendGoodsPlan.oilcardratio = oilCarRatio;//油气费金额
        sendGoodsPlan.serviceRate = mServiceRatePercent; //服务费率
        sendGoodsPlan.paytype = paytype;//支付方式(1:在线支付,2:现金支付)
        // As in the save body, the period is sent only when something was entered.
        if (!TextUtils.isEmpty(mGoodsET4.getEditableText().toString())) {
            sendGoodsPlan.frightpayperiod = Integer.parseInt(mGoodsET4.getEditableText().toString());
        }//运费支持支出时间
        sendGoodsPlan.memo = mGoodsET5.getEditableText().toString();//备注
        sendGoodsPlan.carrierShow = mCarrierShow;
        sendGoodsPlan.automaticAudit = mAutomaticAudit;
        sendGoodsPlan.moreOrders = mMoreOrders;
        sendGoodsPlan.regionCorpId = regionCorpId;
        sendGoodsPlan.openBillId = openBillId;
        sendGoodsPlan.regionCorpname = regionCorpname;
        sendGoodsPlan.ownerCorpName = mAddGoodsET.getEditableText().toString();
        return sendGoodsPlan;
    }

    /*---fun(装货信息-设置卸货开始时间)-----------start */
    private void setEndTimeShow() {
        // The unloading start time can only be picked after the loading start time, because the
        // pick is checked against it.
        if (!TextUtils.isEmpty(mStartTime)) {
            if (mEndTimeDialog != null && !mEndTimeDialog.isShowing()) {
                mEndTimeDialog.show();
                // The listener is attached again each time the dialog opens, so it always reads
                // the current mStartTime.
                mEndTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String dateStr, int year, int month, int day, int hour, int minute, int seconds) {
                        if (!TextUtils.isEmpty(mStartTime)) {
                            // The pick is kept only when DateUtil.compare2(mStartTime, pick)
                            // returns true. Otherwise the dialog closes with a toast and mEndTime
                            // keeps its old value.
                            boolean isBigger = DateUtil.compare2(mStartTime, dateStr);
                            if (isBigger) {
                                mEndTime = dateStr;
                                mUseTV4.setText(dateStr);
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
        } else {
            toast("请先选择装货开始时间!");
        }

    }

    /*---fun(装货信息-设置卸货结束时间)-----------start */
    private void setAddEndTimeShow() {
        // The unloading end time is also checked against the loading start time, not against the
        // unloading start time.
        if (!TextUtils.isEmpty(mStartTime)) {
            if (mAddEndTimeDialog != null && !mAddEndTimeDialog.isShowing()) {
                mAddEndTimeDialog.show();
                mAddEndTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String dateStr, int year, int month, int day, int hour, int minute, int seconds) {
                        if (!TextUtils.isEmpty(mStartTime)) {
                            // Same rule as for the unloading start: a pick is kept only when
                            // compare2 against mStartTime returns true.
                            boolean isBigger = DateUtil.compare2(mStartTime, dateStr);
                            if (isBigger) {
                                mAddEndTime = dateStr;
                                mAddUseTV4.setText(dateStr);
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
        } else {
            toast("请先选择装货开始时间!");
        }

    }

    /*---fun(装货信息-设置装货开始时间)-----------start */
    private void setStartTimeShow() {
        // The loading start time has no lower bound and can be picked freely. Changing it later
        // does not recheck the three times already chosen against it.
        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing()) {
            mStartTimeDialog.show();
            // Stores the pick and shows it, which unlocks the other three time pickers.
            mStartTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String dateStr, int year, int month, int day, int hour, int minute, int seconds) {
                    mStartTime = dateStr;
                    mUseTV3.setText(dateStr);
                    mStartTimeDialog.dismiss();
                }

                @Override
                public void onReturnDate() {
                    mStartTimeDialog.dismiss();
                }
            });
        }
    }

    /*---fun(装货信息-设置装货结束时间)-----------start */
    private void setAddStartTimeShow() {
        // The loading end time needs a loading start time and, like the others, must pass compare2
        // against it.
        if (!TextUtils.isEmpty(mStartTime)) {
            if (mAddStartTimeDialog != null && !mAddStartTimeDialog.isShowing()) {
                mAddStartTimeDialog.show();
                mAddStartTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String dateStr, int year, int month, int day, int hour, int minute, int seconds) {
                        if (!TextUtils.isEmpty(mStartTime)) {
                            // A pick that fails the check is dropped, and the dialog closes with
                            // the loading-end toast.
                            boolean isBigger = DateUtil.compare2(mStartTime, dateStr);
                            if (isBigger) {
                                mAddStartTime = dateStr;
                                mAddUseTV3.setText(dateStr);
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

    /*-----fun-（选择车辆类型、车长、货物类型）---------start-----------------*/
    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps from the shared dialog's list are handled. The dialog closes first and
        // mClickTag picks the field to fill: 1 car type, 2 car length, 3 oil-card ratio, 10 area,
        // 30 goods name, 31 goods type, 32 pay basis.
        if (parent.equals(mListViewDialog)) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            // The tag must match the adapter that is currently shown, because each case indexes
            // its own array or list by the tapped position.
            switch (mClickTag) {
                case 1://车辆类型
                    mCarTypeCode = mCarTypeCodes[position];
                    mUseTV1.setText(mCarTypeCounts[position]);
                    break;
                case 2: //车长
                    // Drops the last character of the label and parses the rest, so "13米" gives
                    // 13.0. A label without such a suffix would lose a digit.
                    mCarLengthCode = Double.parseDouble(mCarLengthCounts[position].substring(0, mCarLengthCounts[position].length() - 1));
                    mUseTV2.setText(mCarLengthCounts[position]);
                    break;
                case 3:    //油气费比例
                    // The ratio is stored as shown in the list, and the request builders later
                    // divide it by 100 in percent mode.
                    mOilCarPercent = mOilCarPercents[position];
                    String temp = "";
                    // 0 is shown as "0" directly. Other values pass through subZeroAndDot before
                    // display.
                    if (mOilCarPercent == 0) {
                        temp = "0";
                    } else {
                        temp = "" + RangerUtils.subZeroAndDot(String.valueOf(mOilCarPercent));
                    }
                    mGoodsTV5.setText(temp);
                    break;
                case 10: //区域
                    // txCorpFlag decides whether the pay-type row stays clickable for this area.
                    // The listener is added back when the flag is false, so choosing a different
                    // area can unlock the row again.
                    txCorpFlag = areaListResult.get(position).txCorpFlag;
                    if (txCorpFlag) {
                        mPaySelectTypeLinearLayout.setOnClickListener(null);
                    } else {
                        mPaySelectTypeLinearLayout.setOnClickListener(this);
                    }
                    // mId and openBillId both receive the area id. mId unlocks the oil-card
                    // controls and submitting.
                    mId = areaListResult.get(position).id;
                    regionCorpId = areaListResult.get(position).logisticsId;
                    regionCorpname = areaListResult.get(position).corpname;
                    openBillId = areaListResult.get(position).id;
                    mAreaTextView.setText(areaListResult.get(position).openBillShow);
                    break;
                case 30://货物名称
                    // Reads the name from the list that the goods-name reply stored, at the tapped
                    // position.
                    goods = mGoodsTypeList.get(position).getName();
                    mGoodsTV1.setText(goods);
                    break;
                case 31://货物类型
                    // The chained assignment sets the boxed code that sendPlan checks and the int
                    // that goes into the save body.
                    mGoodsTypeCode = goodstype = mGoodsTypeCodes[position];
                    mGoodsTV2.setText(mGoodsType[position]);
                    break;
                case 32://支付依据
                    mPayBasisTypeCode = mPayBasisTypeCodes[position];
                    mGoodsTV3.setText(mPayBasisType[position]);
                    // The list position, not the code, goes to setViewShow to choose whether the
                    // loss field is shown and what unit it uses.
                    setViewShow(position);
                    break;
            }
        }
    }

    /**
     * Turns a pay-basis index into the loss-field layout and the values noJudge and
     * lostminratetype. A value outside 0 to 8 changes nothing, so the previous layout and noJudge
     * stay in place.
     */
    private void setViewShow(int position) {
        switch (position) {
            case 0:
            case 2:
            case 5:
                // Indices 0, 2 and 5 show the loss input with the unit "%" and set lostminratetype
                // to true.
                noJudge = 2;//有货损率
                lostminratetype = true;
                mGoodsLL1.setVisibility(View.VISIBLE);
                mTextView6.setText("%");
                break;
            case 1:
            case 4:
            case 6:
                noJudge = 2;//有货损率
                lostminratetype = false;
                mGoodsLL1.setVisibility(View.VISIBLE);
                mTextView6.setText("吨/车");
                break;
            // Index 3 hides the loss input and sets noJudge to 1, so the body carries a fixed loss
            // rate of 100.0.
            case 3:
                noJudge = 1;//无货损率
                lostminratetype = null;
                mGoodsLL1.setVisibility(View.GONE);
                break;
            // Indices 7 and 8 also hide the loss input. noJudge 3 gives the same 100.0 loss rate
            // in the save body.
            case 7:
            case 8:
                noJudge = 3;
                lostminratetype = null;
                mGoodsLL1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 对popupwindow加载子布局
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // Fills the popup's list according to mCurrentSelect, which must be set before the popup
        // is built. Each row tap updates the form and closes the popup.
        ListView mListView = view.findViewById(R.id.list_view);
        // Mode 1 switches the oil-card input between a percent picked from a list and an amount
        // typed in.
        if (mCurrentSelect == 1) {
            String[] codes = {"%", "元"};
            mListView.setAdapter(new CommonStringPopupAdapter(this, codes));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        // Switching to percent shows the "please choose" prompt but leaves
                        // mOilCarPercent as it was, so an earlier value is still submitted until a
                        // new pick replaces it.
                        mSelectType = 0;
                        mPaySelectLinearLayout.setVisibility(View.VISIBLE);
                        mGoodsTV5.setText("请选择");
                        mPayInputEditText.setVisibility(View.GONE);
                        mPaySelectTypeTextView.setText("%");
                    } else {
                        // Switching to amount clears the input box. An empty box then keeps the
                        // old mOilCarPercent when the form is submitted.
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
            String[] codes = {"在线支付", "现金支付"};
            mListView.setAdapter(new CommonStringPopupAdapter(this, codes));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup closes before the choice is applied. Row 0 sets paytype to 1 and
                    // row 1 sets it to 2.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (position == 0) {
                        mGoodsTV7.setText("在线支付");
                        paytype = 1;
                    } else {
                        mGoodsTV7.setText("现金支付");
                        paytype = 2;
                    }
                }
            });
        }
    }

    /**
     * Turns each radio choice into the value 101 or 102 for the matching switch, and enforces the
     * rule that multi-truck orders need automatic acceptance.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.radio_group1:
                // radio1 gives 102 and radio2 gives 101, which matches the way
                // setData(GoodsDetail) checks these buttons.
                if (R.id.radio1 == checkedId) {
                    mCarrierShow = 102;
                } else if (R.id.radio2 == checkedId) {
                    mCarrierShow = 101;
                }
                break;
            case R.id.radio_group2:
                // Turning automatic acceptance off (101) also forces multi-orders off. setChecked
                // on the third group fires this handler again, and that call sets mMoreOrders to
                // 101 as well.
                if (R.id.auto_radio1 == checkedId) {
                    mAutomaticAudit = 102;
                } else if (R.id.auto_radio2 == checkedId) {
                    mAutomaticAudit = 101;
                    mMultRadioButton2.setChecked(true);
                    mMoreOrders = 101;
                }
                break;
            case R.id.radio_group3:
                if (R.id.mult_radio1 == checkedId) {
                    // Choosing multi-orders while automatic acceptance is 101 flips the choice
                    // back with a toast. It is accepted only while mAutomaticAudit is 102.
                    if (mAutomaticAudit == 101) {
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

    /**
     * Requests the invoice areas for the current user and company, using the same body as
     * getGoodsInfo() sent to another endpoint. The reply acts on the mClickTag that was set before
     * the call: 10 picks an area and 3 opens the oil-card ratios of the chosen area.
     */
    private void getAreaList() {
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.GoodsLists goodsLists = new RequestBodyEntity.GoodsLists();
                goodsLists.corpId = (corpId);
                goodsLists.userId = (userId);
                String str = new Gson().toJson(goodsLists);
                // The call is stored so the reply is sent to the area branch of onCallApiSuccess.
                // Starting a new request replaces the stored call, and a reply is handled only if
                // its request equals that of the newest one.
                mAreaListCall = service.openBillAreaListByRelative(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str));
                mAreaListCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

}
