/*
 * Builds and submits a new transport plan form, covering loading and unloading parties, goods,
 * weights and prices, times, the freight settlement basis, the invoice tax rate and optional order
 * links. onCreate binds the views, then reads the launching Intent to pick an entry mode: from a
 * cloud order, from the plan list with a detail to prefill, or blank. Only after that does it wire
 * the listeners. The remote lists and the detail and save requests all report to one callback,
 * which tells them apart by comparing each stored Call's request. List results open one shared
 * list dialog, and mClickTag decides how a tapped row is used. Loading and unloading parties come
 * back from a picker activity as an EventBus event. createPlan checks the fields in a fixed order
 * and posts what setDataForNet builds.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.AreaListResult;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.DSListResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.home.SelectGoddsTypeResult;
import com.melriza.logistics.model.home.SelectGoodsResult;
import com.melriza.logistics.model.home.TransportDetailResult;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.adapter.AreaListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonArrayListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonGoodsTypeViewDialogAdapter;
import com.melriza.logistics.ui.adapter.DsListViewDialogAdapter;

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
 * Every request below is enqueued with this activity as its callback, so BaseApiActivity must be
 * the retrofit Callback that forwards results to onCallApiSuccess and onCallApiFailure. The two
 * listener interfaces cover the form rows and the rows of the shared list dialog.
 */
public class AddTransportActivity extends BaseApiActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AddTransportActivity";

    /**
     * 归属公司、发票税率
     **/
    LinearLayout mAreaLinearLayout;
    /**
     * Shows openBillShow of the chosen area entry after a pick or an auto-assign. When the form is
     * filled from a plan detail, it shows regionCorpname instead.
     */
    TextView mAreaTextView;
    /**
     * Tapping this row resets mClickTag to 10 and fetches the area list again, so the next dialog
     * tap lands in the area branch of onItemClick.
     */
    RelativeLayout mSelectAreaRelativeLayout;
    /**
     * Holds the last area list the server returned. The mClickTag 10 branch of onItemClick indexes
     * it by the tapped position, so it must stay the list the dialog was built from.
     */
    List<AreaListResult.DataBean> areaListResult;
    public Integer openBillId;// 发票税率id
    public Integer regionCorpId;// 归属公司id
    public String regionCorpname;//归属公司名称

    /**
     * 云-货计划，订单信息
     **/
    LinearLayout mCloudLinearLayout;
    /**
     * These rows are filled only when the Intent carries cloud_id.
     */
    TextView mCloudTextView1, mCloudTextView2, mCloudTextView3;
    /**
     * Zero means no cloud order. It starts at 0, and getIntExtra also falls back to 0, and
     * setDataForNet sends null for 0 rather than the number.
     */
    private Integer mCloudId = 0;
    /**
     * Set from the cloud_skuId extra, by a tap in the goods-name dialog, or by getSkuId matching
     * goods by name. Whatever value it holds at save time is sent.
     */
    private Integer skuId;
    /**
     * The cloud company name is shown in the cloud row and sent as corpname when getDSList asks
     * for order numbers.
     */
    String cername;
    /**
     * For the cloud entry, setListener copies this into goods and locks the goods-name row.
     */
    String goodsname;
    private boolean fromCloud = false;//从云-货进行过来的

    /**
     * 东胜订单
     **/
    LinearLayout mDSOrderLinearLayout;
    /**
     * Shows the order number picked in the mClickTag 12 branch of onItemClick.
     */
    TextView mDSOrderTextView;
    RelativeLayout mDSOrderRelativeLayout;
    /**
     * Holds the last order-number list. It is indexed by position when a row of the DS dialog is
     * tapped.
     */
    List<DSListResult.DataBean> dsListResult;
    /**
     * Set only by a DS dialog tap. setDataForNet copies it into the request only when
     * fromTransport is false.
     */
    String dsOrderNo;
    Call<ResponseBody> mDSListCall;

    /**
     * 装货单位信息 2
     **/
    TextView mSelectTV1;
    /**
     * Loading-side display rows. The second one joins the contact name and phone with four spaces.
     */
    TextView mSendTV1, mSendTV2, mSendTV3, mSendTV4;
    LinearLayout mLinearLayout1;
    /**
     * Filled either by setData from a picker event or by setViewShowDataFromList from a plan
     * detail. setDataForNet sends them as they are, and createPlan requires only sendcorpname to
     * be non-empty.
     */
    private String sendcorpname, senduname, senduphone, t1, fromaddress;
    private Integer fromdqid1, fromdqid2, fromdqid3;//完整的地区编码

    /**
     * 卸货单位信息 3
     **/
    TextView mSelectTV2;
    /**
     * Unloading-side display rows, laid out the same way as the loading side.
     */
    TextView mReceiveTV1, mReceiveTV2, mReceiveTV3, mReceiveTV4;
    /**
     * Same sources and rules as the loading-side values above. createPlan requires only
     * consigneenucorpname.
     */
    private String consigneenucorpname, consigneenuname, consigneeuphone, t2, toaddress;
    private Integer todqid1, todqid2, todqid3;//完整的地区编码

    /**
     * 货物信息 4
     **/
    TextView mGoodsNameTV;//货物名称
    EditText mAddGoodsET;//货主单位
    LinearLayout mGoodsNameLinearLayout;//货物名称布局
    TextView mTV2;//货物种类
    EditText mEditText2;//货物重量
    EditText mEditText3;//货物单价
    EditText mEditText4;//运费单价
    /**
     * Unlike the decimal fields above, this one has no two-decimal watcher, and setDataForNet
     * parses it with Integer.parseInt.
     */
    EditText mEditText5;//所需车辆
    /**
     * 时间信息 5
     **/
    LinearLayout mLinearLayout3;
    /**
     * Shows mStartTime once a date has been accepted in the start dialog or loaded from a detail.
     */
    TextView mTV3;//装货时间
    LinearLayout mLinearLayout4;
    /**
     * Shows mEndTime, which the end dialog accepts only when DateUtil.compare2 passes against
     * mStartTime.
     */
    TextView mTV4;//到货时间
    //装货开始时间、到货时间
    String mStartTime = null;
    String mEndTime = null;
    //装货结束时间、卸货结束时间
    String mAddStartTime = null;
    /**
     * All four hold the date strings returned by the time dialogs and go into the request
     * unchanged. mStartTime must be set before any of the other three dialogs will open. End times
     * already chosen are kept as they are when the start time changes.
     */
    String mAddEndTime = null;
    //装货时间布局
    LinearLayout mAddUseLinearLayout3;
    //卸货时间布局
    LinearLayout mAddUseLinearLayout4;
    TextView mAddUseTV3, mAddUseTV4;
    /**
     * initView creates all four with the same show type and seeds each with the current time from
     * DateUtil.
     */
    TimeSelectorDialog mStartTimeDialog, mEndTimeDialog, mAddStartTimeDialog, mAddEndTimeDialog;
    /**
     * 运费结算方式 6
     **/
    LinearLayout mLinearLayout5;
    /**
     * mTextView6 labels the unit of the loss field, either "%" or the per-vehicle tonnage label,
     * depending on setViewShow.
     */
    TextView mTV5, mTextView6;
    /**
     * Holds the loss input mEditText6. setViewShow shows it only when noJudge becomes 2.
     */
    LinearLayout mLinearLayout6;

    /**
     * The last party picked, from either side. onClick passes its id to the picker for both sides,
     * so the id belongs to whichever side was picked most recently.
     */
    SelectGoodsResult.DataBean.ResultBean mEntity;
    /**
     * Copied from each picker event. When true, setData clears the stored values of that side
     * after updating the text views.
     */
    private boolean ifDelete = false;

    /**
     * Shown only by createPlan. It is dismissed when the save call succeeds or fails.
     */
    private LoadingDialog mDialog;

    /**
     * Chooses the branch of onItemClick for the shared dialog: 1 goods type, 2 pay basis, 3 goods
     * name, 10 area, 12 DS order. It starts at 10 because getIntentDate may open the area dialog
     * before any row is tapped.
     */
    private int mClickTag = 10;
    /**
     * 货物类型，运费结算方式对应的code
     **/
    Integer mPayBasisTypeCode = null;
    /**
     * Index-matched to mGoodsTypeCodes. onItemClick sets it from the tapped position, or
     * setViewShowDataFromList sets it from a detail. createPlan refuses to save while it is null.
     */
    Integer mGoodsTypeCode = null;
    /**
     * 货物类型，运费结算方式对应的名称
     **/
    String[] mGoodsType;
    /**
     * Starts as an empty string so createPlan's empty check fails until a name comes from the
     * cloud extra, a goods-name tap or a detail.
     */
    private String goods = "";
    String[] mPayBasisType;
    /**
     * Parallel to mGoodsType: position i in the dialog maps to mGoodsTypeCodes[i].
     */
    int[] mGoodsTypeCodes;
    /**
     * Parallel to mPayBasisType. The position found here is also the index that setViewShow
     * switches on.
     */
    int[] mPayBasisTypeCodes;

    /**
     * When true, the DS order row is hidden and dsOrderNo is left out of the save request.
     */
    boolean fromTransport;
    /**
     * When true, the goods-list response only resolves skuId and never opens the dialog.
     */
    boolean fromTransportList;

    /**
     * The latest goods list. It is indexed by position in the mClickTag 3 branch of onItemClick
     * and scanned by name in getSkuId.
     */
    List<SelectGoddsTypeResult.DataBean> mGoodsTypeList;

    /**
     * One dialog is shared by every list. Each set...Click method swaps in its own adapter before
     * the row tap is read.
     */
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;
    /**
     * The flag from the last picker event. setData acts on 4 and 5, the values onClick sends as
     * intent_flag.
     */
    Integer mShowFlag;

    /**
     * Kept so onCallApiSuccess can recognise the detail response by comparing requests.
     */
    private Call<ResponseBody> mDetailCall;
    /**
     * Filled only from a plan detail. The save request reads the owner company from mAddGoodsET
     * instead.
     */
    private String ownerCorpName = "";
    Button button;

    /**
     * The order matters: getIntentDate writes to views that initView looks up, and setListener
     * reads fromCloud and goodsname, which getIntentDate sets.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_transport);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarTitle.setText("新建计划");
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        initView();
        getIntentDate();
        setListener();
        // 订阅事件
        if ("AddTransportActivity".equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Loads the goods-type and pay-basis arrays in every case, then reads the Intent. If there is
     * no Intent it returns before any request is made. The cloud extras fill the cloud row. A
     * plan-list entry fetches the detail, and every other entry fetches the invoice area list.
     */
    private void getIntentDate() {
        mGoodsType = getResources().getStringArray(R.array.goods_type);
        mGoodsTypeCodes = getResources().getIntArray(R.array.goods_type_code);
        mPayBasisType = getResources().getStringArray(R.array.paybasis_type);
        mPayBasisTypeCodes = getResources().getIntArray(R.array.paybasis_type_code);
        //区分入口，获取请求数据
        if (getIntent() == null) {
            return;
        }
        //云货里面跳转过来的
        if (getIntent().hasExtra("cloud_id")) {
            fromCloud = true;
            mCloudLinearLayout.setVisibility(View.VISIBLE);
            mAreaLinearLayout.setVisibility(View.VISIBLE);
            mCloudId = getIntent().getIntExtra("cloud_id", 0);
            skuId = getIntent().getIntExtra("cloud_skuId", 0);
            String cloud_code = getIntent().getStringExtra("cloud_code");
            cername = getIntent().getStringExtra("cloud_cername");
            String cloud_info = getIntent().getStringExtra("cloud_info");
            goodsname = getIntent().getStringExtra("cloud_goodsname");
            mCloudTextView1.setText("订单号：" + cloud_code);
            mCloudTextView2.setText(cername);
            mCloudTextView3.setText(cloud_info);
        } else {
            mCloudLinearLayout.setVisibility(View.GONE);
        }

        //隐藏东胜订单选择
        if (getIntent().hasExtra("from_transport")) {
            fromTransport = getIntent().getBooleanExtra("from_transport", false);
            if (fromTransport) {
                mDSOrderLinearLayout.setVisibility(View.GONE);
            }
        }


        //从计划列表跳转过来的，隐藏东胜订单选择，获取详情
        if (getIntent().hasExtra("from_transport_list")) {
            fromTransportList = getIntent().getBooleanExtra("from_transport_list", false);
            int mGoodsId = getIntent().getIntExtra("goods_id", 0);
            mDSOrderLinearLayout.setVisibility(View.GONE);
            getDetailData(this, mGoodsId);
        } else {
            // With mClickTag still at its default of 10, the dialog this may open routes taps to
            // the area branch. A single-entry response is assigned without any dialog.
            getAreaList();
        }
    }

    /**
     * 单据详情
     */
    public void getDetailData(Context mContext, int mGoodsId) {
        if (RangerUtils.isNetworkAvailable(mContext)) {//判断是否有可用网络
            if (null != RangerContext.getInstance()) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBodyEntity.OrderInfo info = new RequestBodyEntity.OrderInfo();
                info.id = mGoodsId;

                String json = new Gson().toJson(info);
                mDetailCall = service.getViewInfoById(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mDetailCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 订阅者的方法在主线程中执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.SelectGoodsMainEvent event) {
        mShowFlag = event.flag;
        mEntity = event.resultBean;
        ifDelete = event.ifDelete;
        setData();
    }

    /**
     * Mirrors the registration check in onCreate, so only an instance whose simple name matches
     * unregisters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("AddTransportActivity".equals(this.getClass().getSimpleName())) {
            // 取消订阅
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Looks up every view, then creates the four time dialogs, the shared list dialog and the
     * loading dialog. The area and DS rows get their click listeners here, while the other
     * listeners are attached in setListener.
     */
    private void initView() {
        //装货单位
        mSelectTV1 = (TextView) findViewById(R.id.select1_tv);
        mSelectTV2 = (TextView) findViewById(R.id.select2_tv);
        mAddGoodsET = (EditText) findViewById(R.id.add_goods_et1);
        mSendTV1 = (TextView) findViewById(R.id.send1_tv);
        mSendTV2 = (TextView) findViewById(R.id.send2_tv);
        mSendTV3 = (TextView) findViewById(R.id.send3_tv);
        mSendTV4 = (TextView) findViewById(R.id.send4_tv);
        //卸货单位
        mReceiveTV1 = (TextView) findViewById(R.id.receive1_tv);
        mReceiveTV2 = (TextView) findViewById(R.id.receive2_tv);
        mReceiveTV3 = (TextView) findViewById(R.id.receive3_tv);
        mReceiveTV4 = (TextView) findViewById(R.id.receive4_tv);
        //货物名称
        mGoodsNameTV = (TextView) findViewById(R.id.goods_name_tv);
        //货物信息
        mLinearLayout1 = (LinearLayout) findViewById(R.id.linear1);
        mLinearLayout6 = (LinearLayout) findViewById(R.id.linear6);
        mGoodsNameLinearLayout = (LinearLayout) findViewById(R.id.goods_name_linear);
        mTV2 = (TextView) findViewById(R.id.text2);
        mEditText2 = (EditText) findViewById(R.id.edit2);
        mEditText3 = (EditText) findViewById(R.id.edit3);
        mEditText4 = (EditText) findViewById(R.id.edit4);
        mEditText5 = (EditText) findViewById(R.id.edit5);
        mEditText6 = (EditText) findViewById(R.id.edit6);
        //时间信息
        mLinearLayout3 = (LinearLayout) findViewById(R.id.linear3);
        mTV3 = (TextView) findViewById(R.id.text3);
        mLinearLayout4 = (LinearLayout) findViewById(R.id.linear4);
        mTV4 = (TextView) findViewById(R.id.text4);
        mLinearLayout5 = (LinearLayout) findViewById(R.id.linear5);
        mTV5 = (TextView) findViewById(R.id.text5);
        mTextView6 = (TextView) findViewById(R.id.info_text6);

        /**云调度**/
        mCloudLinearLayout = (LinearLayout) findViewById(R.id.cloud_ll);
        /**新增信息**/
        //装货结束时间
        mAddUseLinearLayout3 = (LinearLayout) findViewById(R.id.add_user_ll3);
        //卸货结束时间
        mAddUseLinearLayout4 = (LinearLayout) findViewById(R.id.add_use_ll4);
        //装车结束时间，卸货结束时间
        mAddUseTV3 = (TextView) findViewById(R.id.add_use_tv3);
        mAddUseTV4 = (TextView) findViewById(R.id.add_use_tv4);

        //计划信息
        mCloudTextView1 = (TextView) findViewById(R.id.cloud_tv1);
        mCloudTextView2 = (TextView) findViewById(R.id.cloud_tv2);
        mCloudTextView3 = (TextView) findViewById(R.id.cloud_tv3);

        /**归属公司**/
        mAreaTextView = (TextView) findViewById(R.id.area_tv);
        mSelectAreaRelativeLayout = (RelativeLayout) findViewById(R.id.select_area_rl);
        mAreaLinearLayout = (LinearLayout) findViewById(R.id.area_ll);

        /**东胜订单**/
        mDSOrderLinearLayout = (LinearLayout) findViewById(R.id.ds_order_ll);
        mDSOrderTextView = (TextView) findViewById(R.id.ds_order_tv);
        mDSOrderRelativeLayout = (RelativeLayout) findViewById(R.id.ds_order_rl);

        button = (Button) findViewById(R.id.bt1);

        mSelectAreaRelativeLayout.setOnClickListener(this);
        mDSOrderRelativeLayout.setOnClickListener(this);
        //年月日时分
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

        // Each list shown in this dialog reuses mListViewDialog. onItemClick checks that the
        // clicked parent is this ListView before acting.
        mListDialog = new RangerListViewDialog(this);//初始化弹窗
        mListViewDialog = mListDialog.getListView();//listviewDialog
        mListDialog.setTitleShow(true);//显示标题

        mDialog = new LoadingDialog(this);
    }

    /**
     * 给查询单位之后赋值
     */
    private void setData() {
        // Text and string fields change only when the entity's value is non-empty, so an empty
        // value keeps the previous pick. The region ids are always overwritten, including with
        // null. When ifDelete is set, the stored values are cleared after copying; the picker
        // sends it false for a tapped row, so the pick is kept and saved.
        switch (mShowFlag) {
            // Loading side. The text views are updated only for non-empty values, so an empty
            // value keeps both the old stored value and the old display.
            case 4:
                //装货单位
                if (!TextUtils.isEmpty(mEntity.getCorpName())) {
                    sendcorpname = mEntity.getCorpName();
                    mSendTV1.setText(sendcorpname);
                }
                String mSendTVName = "";
                if (!TextUtils.isEmpty(mEntity.getUname())) {
                    senduname = mEntity.getUname();
                    mSendTVName = mEntity.getUname();
                }
                if (!TextUtils.isEmpty(mEntity.getUphone())) {
                    senduphone = mEntity.getUphone();
                    mSendTVName += "    " + mEntity.getUphone();
                }
                // Example: name "A" and phone "123" give "A    123". With only a phone it gives "
                // 123", and with neither the row is set to an empty string.
                mSendTV2.setText(mSendTVName);
                if (!TextUtils.isEmpty(mEntity.getT())) {
                    t1 = mEntity.getT();
                    mSendTV3.setText(mEntity.getT());
                }
                if (!TextUtils.isEmpty(mEntity.getAddress())) {
                    fromaddress = mEntity.getAddress();
                    mSendTV4.setText(mEntity.getAddress());
                }
                // The three region ids are written even when null, so they always match the latest
                // event.
                fromdqid1 = mEntity.getDqid1();
                fromdqid2 = mEntity.getDqid2();
                fromdqid3 = mEntity.getDqid3();

                if (ifDelete) {
                    //清空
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
            // Unloading side, with the same rules as flag 4 but writing to the consignee fields
            // and the receive rows.
            case 5:
                //收货单位
                if (!TextUtils.isEmpty(mEntity.getCorpName())) {
                    consigneenucorpname = mEntity.getCorpName();
                    mReceiveTV1.setText(mEntity.getCorpName());
                }
                String mReceiveTVName = "";
                if (!TextUtils.isEmpty(mEntity.getUname())) {
                    consigneenuname = mEntity.getUname();
                    mReceiveTVName = mEntity.getUname();
                }
                if (!TextUtils.isEmpty(mEntity.getUphone())) {
                    consigneeuphone = mEntity.getUphone();
                    mReceiveTVName += "    " + mEntity.getUphone();
                }
                mReceiveTV2.setText(mReceiveTVName);
                if (!TextUtils.isEmpty(mEntity.getT())) {
                    t2 = mEntity.getT();
                    mReceiveTV3.setText(mEntity.getT());
                }
                if (!TextUtils.isEmpty(mEntity.getAddress())) {
                    mReceiveTV4.setText(mEntity.getAddress());
                    toaddress = mEntity.getAddress();
                }
                todqid1 = mEntity.getDqid1();
                todqid2 = mEntity.getDqid2();
                todqid3 = mEntity.getDqid3();
                if (ifDelete) {
                    //清空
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

    /**
     * Registers this activity as the click handler for the remaining rows and the save button. For
     * the cloud entry, the goods name comes from goodsname and the goods-name row gets a null
     * listener so it cannot be changed. It then attaches the two-decimal watchers to the weight,
     * goods price, freight price and loss fields.
     */
    private void setListener() {
        mLinearLayout1.setOnClickListener(this);
        mLinearLayout3.setOnClickListener(this);
        mLinearLayout4.setOnClickListener(this);
        mLinearLayout5.setOnClickListener(this);

        mAddUseLinearLayout3.setOnClickListener(this);
        mAddUseLinearLayout4.setOnClickListener(this);

        mSelectTV1.setOnClickListener(this);
        mSelectTV2.setOnClickListener(this);

        button.setOnClickListener(this);

        // Outside the cloud entry, tapping the goods-name row fetches the goods list and opens it
        // with mClickTag 3.
        if (!fromCloud) {
            mGoodsNameLinearLayout.setOnClickListener(this);
        } else {
            if (!TextUtils.isEmpty(goodsname)) {
                goods = goodsname;
                mGoodsNameTV.setText(goods);
            }
            mGoodsNameLinearLayout.setOnClickListener(null);
        }

        //最多保留两位小数
        mEditText2.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                temp = s.toString();
                int posDot = temp.toString().indexOf(".");
                // A result of -1 means there is no dot, and 0 means the text starts with a dot.
                // Neither case is trimmed.
                if (posDot <= 0) {
                    return;
                }
                // Example: "12.345" has its dot at 2 and a length of 6, so 6-2-1 = 3 > 2 and index
                // 5 is deleted, giving "12.34". Deleting fires the watcher again, so a pasted
                // "1.23456" loses one digit per pass until it reads "1.23".
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // Applies the same two-decimal trim to the goods unit price.
        mEditText3.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                temp = s.toString();
                int posDot = temp.toString().indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // Applies the same two-decimal trim to the freight unit price.
        mEditText4.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                temp = s.toString();
                int posDot = temp.toString().indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // Applies the same two-decimal trim to the loss value in mEditText6.
        mEditText6.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                temp = s.toString();
                int posDot = temp.toString().indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    /**
     * Works out which request answered by comparing the response's request with each stored Call
     * in turn: goods list, save, area list, DS list and detail. A response that matches none of
     * them is ignored. In every branch, code "-99" sends the user to login and any other unlisted
     * code shows the server message. Parse and read exceptions are only logged.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if (mGoodsInfoCall != null && mGoodsInfoCall.request().equals(call.request())) {
            try {
                // ResponseBody.string() consumes the body, so each branch reads it exactly once
                // before parsing.
                String json = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + json);
                SelectGoddsTypeResult result = gson.fromJson(json, SelectGoddsTypeResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            if (result.getData() != null) {
                                mGoodsTypeList = result.getData();
                                // When the plan was opened from the list, the goods response never
                                // opens a picker and only sets skuId. This includes the response
                                // to a tap on the goods name row. skuId is matched by name against
                                // goods as it stands when the response arrives; the detail
                                // response fills goods before it asks for this list.
                                if (!fromTransportList) {
                                    setViewShowData(mGoodsTypeList);
                                } else {
                                    getSkuId(mGoodsTypeList);
                                }
                            }
                            break;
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
                ELog.e(TAG, "----onCallApiFailure---" + e.toString());
            }
        } else if (mSaveCall != null && mSaveCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String json = body.string();
                ELog.e(TAG, "-mSaveCall-onCallApiSuccess:" + json);
                CommonResult result = gson.fromJson(json, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            // On success it posts OwnerGoodsSiftMainEvent with 2 to subscribers
                            // and closes the form.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OwnerGoodsSiftMainEvent.obtain(2));
                            finishAnimActivity();
                            break;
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
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e.toString());
            }
        } else if (mAreaListCall != null && mAreaListCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "-mAreaListCall-onCallApiSuccess:" + json);
                AreaListResult result = gson.fromJson(json, AreaListResult.class);
                if (result != null) {
                    switch (result.code) {
                        case "200":
                            if (result.data != null && result.data.size() > 0) {
                                areaListResult = result.data;
                                // Example: a one-item list sets regionCorpId, regionCorpname and
                                // openBillId from item 0, so createPlan's openBillId check passes
                                // without any tap.
                                if (result.data.size() == 1) {
                                    //只有一条数据，那么自动赋值
                                    regionCorpId = areaListResult.get(0).logisticsId;
                                    regionCorpname = areaListResult.get(0).corpname;
                                    openBillId = areaListResult.get(0).id;
                                    mAreaTextView.setText(result.data.get(0).openBillShow);
                                } else {
                                    setAreaListClick(result.data);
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
                            toast(result.msg);
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e.toString());
            }
        } else if (mDSListCall != null && mDSListCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "-mDSListCall-onCallApiSuccess:" + json);
                DSListResult result = gson.fromJson(json, DSListResult.class);
                if (result != null) {
                    switch (result.code) {
                        case "200":
                            if (result.data != null && result.data.size() > 0) {
                                dsListResult = result.data;
                                setDsListClick(dsListResult);
                            } else {
                                // An empty result hides the DS row, so it cannot be tapped again
                                // while this screen is open.
                                mDSOrderLinearLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(result.msg);
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e.toString());
            }
        } else if (mDetailCall != null && mDetailCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "-mDetailCall-onCallApiSuccess:" + json);
                TransportDetailResult result = gson.fromJson(json, TransportDetailResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            if (result.getData() != null) {
                                setViewShowDataFromList(result.getData());
                                //查询货物列表，用于匹配skuId（货物名称已填入）
                                getGoodsInfo();
                            }
                            break;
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
                ELog.e(TAG, "----onCallApiFailure---" + e.toString());
            }
        }
    }

    /**
     * Scans the whole list and sets skuId from each entry whose name equals goods, so the last
     * match wins. With no match, skuId keeps its earlier value.
     */
    private void getSkuId(List<SelectGoddsTypeResult.DataBean> mGoodsTypeList) {
        if (mGoodsTypeList != null && mGoodsTypeList.size() > 0) {
            for (int i = 0; i < mGoodsTypeList.size(); i++) {
                if (mGoodsTypeList.get(i).getName().equals(goods)) {
                    skuId = mGoodsTypeList.get(i).getSkuId();
                }
            }
        }
    }

    /**
     * Opens the shared dialog with the order numbers. Taps are handled by the mClickTag 12 branch,
     * which onClick set before the request.
     */
    private void setDsListClick(List<DSListResult.DataBean> dsListResult) {
        //东胜订单
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        DsListViewDialogAdapter adapter = new DsListViewDialogAdapter(this, dsListResult);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * Logs the failure and shows it through DebugToast. The loading dialog is dismissed only when
     * the failed call is the save request, since that is the only call that shows it.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        if (mDialog != null && mSaveCall != null && mSaveCall.request().equals(call.request())) {
            mDialog.dismiss();
        }
        DebugToast.show(AddTransportActivity.this, t + "");
    }

    /**
     * Opens the shared dialog with the goods names for the mClickTag 3 branch of onItemClick.
     */
    private void setViewShowData(List<SelectGoddsTypeResult.DataBean> mGoodsTypeList) {
        //货物名称
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonGoodsTypeViewDialogAdapter adapter = new CommonGoodsTypeViewDialogAdapter(this, mGoodsTypeList);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * Each of these holds the latest call of its kind. Starting a new request replaces the field,
     * so onCallApiSuccess will no longer match the earlier call's response.
     */
    Call<ResponseBody> mAreaListCall;
    Call<ResponseBody> mSaveCall;
    Call<ResponseBody> mGoodsInfoCall;

    /**
     * Every tap builds an Intent for TransportPlanActivity, but it is started only for the two
     * party rows. For list rows, mClickTag is set so the later dialog tap reaches the right branch
     * of onItemClick.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, TransportPlanActivity.class);
        switch (v.getId()) {
            case R.id.select1_tv:
                //装货单位
                intent.putExtra("intent_flag", 4);
                // Sends the id of the last picked party, whichever side it came from.
                if (mEntity != null) {
                    intent.putExtra("intent_flag_id", mEntity.getId());
                }
                startAnimActivity(intent);
                break;
            case R.id.select2_tv:
                //卸货单位
                intent.putExtra("intent_flag", 5);
                if (mEntity != null) {
                    intent.putExtra("intent_flag_id", mEntity.getId());
                }
                startAnimActivity(intent);
                break;
            // The goods-type and pay-basis lists are local string arrays, so their dialogs open at
            // once with no request.
            case R.id.linear1:
                //货物种类
                mClickTag = 1;
                setGoodsClick();
                break;
            case R.id.linear5:
                //运费计算方式
                mClickTag = 2;
                setMoneyClick();
                break;
            case R.id.linear3:
                //装货时间
                setStartTimeShow();
                break;
            case R.id.linear4:
                //卸货时间
                setEndTimeShow();
                break;
            case R.id.bt1:
                createPlan();
                break;
            case R.id.select_area_rl:
                mClickTag = 10;
                getAreaList();
                break;
            case R.id.add_user_ll3:
                setAddStartTimeShow();
                break;
            case R.id.add_use_ll4:
                setAddEndTimeShow();
                break;
            case R.id.ds_order_rl:
                mClickTag = 12;
                getDSList();
                break;
            case R.id.goods_name_linear:
                // The tag is set right after the request is queued; the response, and any tap in
                // the dialog it opens, comes later.
                getGoodsInfo();
                mClickTag = 3;
                //查询货物名称
                break;
        }
    }

    /**
     * 获取东胜订单编号
     */
    private void getDSList() {
        if (RangerUtils.isNetworkAvailable(this)) {//判断是否有可用网络
            if (null != RangerContext.getInstance()) {
                RequestBodyEntity.DSOrder order = new RequestBodyEntity.DSOrder();
                order.corpname = cername;//接收公司名称
                order.id = mCloudId;//计划订单id
                String json = new Gson().toJson(order);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mDSListCall = service.dsOneCardOrder(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mDSListCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化发票税率
     */
    private void getAreaList() {
        if (RangerUtils.isNetworkAvailable(this)) {//判断是否有可用网络
            if (null != RangerContext.getInstance()) {
                int mUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int mCorpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RequestBodyEntity.GoodsLists entity = new RequestBodyEntity.GoodsLists();
                entity.corpId = mCorpId;
                entity.userId = mUserId;
                String json = new Gson().toJson(entity);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mAreaListCall = service.openBillAreaListByRelative(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mAreaListCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 该企业常用货物数据
     */
    private void getGoodsInfo() {
        if (RangerUtils.isNetworkAvailable(this)) {//判断是否有可用网络
            if (null != RangerContext.getInstance()) {
                int mUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
                int mCorpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
                RequestBodyEntity.GoodsLists entity = new RequestBodyEntity.GoodsLists();
                entity.corpId = mCorpId;
                entity.userId = mUserId;
                String json = new Gson().toJson(entity);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mGoodsInfoCall = service.queryGoodsList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mGoodsInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 新建计划
     */
    private void createPlan() {
        if (RangerUtils.isNetworkAvailable(this)) {//判断是否有可用网络
            if (null != RangerContext.getInstance()) {

                // openBillId comes from an area pick, an auto-assigned single area, or the detail.
                if (openBillId == null) {
                    Toast.makeText(this, "请选择发票税率", Toast.LENGTH_SHORT).show();
                    return;
                }

                //装货单位
                if (TextUtils.isEmpty(sendcorpname)) {
                    Toast.makeText(this, "请选择装货单位信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                //卸货单位
                if (TextUtils.isEmpty(consigneenucorpname)) {
                    Toast.makeText(this, "请选择卸货单位信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                //货物信息
                if (TextUtils.isEmpty(goods)) {
                    Toast.makeText(this, "请选择货物名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mGoodsTypeCode == null) {
                    Toast.makeText(this, "请选择货物类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEditText2.getEditableText().toString())) {
                    Toast.makeText(this, "请输入货物重量", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEditText3.getEditableText().toString())) {
                    Toast.makeText(this, "请输入货物单价", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEditText4.getEditableText().toString())) {
                    Toast.makeText(this, "请输入运费单价", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEditText5.getEditableText().toString())) {
                    Toast.makeText(this, "请输入所需车辆", Toast.LENGTH_SHORT).show();
                    return;
                }

                //时间信息
                if (TextUtils.isEmpty(mStartTime)) {
                    Toast.makeText(this, "请选择发车时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEndTime)) {
                    Toast.makeText(this, "请选择到货时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                //运费结算依据
                if (mPayBasisTypeCode == null) {
                    Toast.makeText(this, "请选择运费结算依据", Toast.LENGTH_SHORT).show();
                    return;
                }


                // The loss is required only when the chosen pay basis set noJudge to 2.
                if (noJudge == 2) {
                    if (TextUtils.isEmpty(mEditText6.getEditableText().toString())) {
                        Toast.makeText(this, "请输入合理货损", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (TextUtils.isEmpty(mAddGoodsET.getEditableText().toString())) {
                    Toast.makeText(this, "请输入货主单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog is dismissed in the mSaveCall branch of onCallApiSuccess or in
                // onCallApiFailure.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }


                // setDataForNet parses the numeric fields, which the checks above have already
                // required to be non-empty.
                RequestBodyEntity.SavePlan entity = setDataForNet();
                String json = new Gson().toJson(entity);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mSaveCall = service.savePlan(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                mSaveCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies a saved plan into the fields and views. Unlike setData, it overwrites every stored
     * value, even with null or empty. Text views are still set only for non-empty values, except
     * the name-phone rows, the owner field, the two end-time rows and the pay basis row, which are
     * always written.
     */
    @SuppressLint("SetTextI18n")
    private void setViewShowDataFromList(TransportDetailResult.DataBean entity) {
        if (entity == null) {
            return;
        }

        // The area row shows regionCorpname here, while a pick shows openBillShow.
        regionCorpId = entity.getRegionCorpId();
        regionCorpname = entity.getRegionCorpname();
        openBillId = entity.getOpenBillId();
        mAreaTextView.setText(regionCorpname);

        sendcorpname = entity.getSendcorpname();
        senduname = entity.getSenduname();
        senduphone = entity.getSenduphone();
        t1 = entity.getT1();
        fromaddress = entity.getFromaddress();
        fromdqid1 = entity.getFromdqid1();
        fromdqid2 = entity.getFromdqid2();
        fromdqid3 = entity.getFromdqid3();

        if (!TextUtils.isEmpty(sendcorpname)) {
            mSendTV1.setText(sendcorpname);
        }

        // Builds the same four-space name-and-phone line as setData.
        String mSendTVName = "";
        if (!TextUtils.isEmpty(senduname)) {
            mSendTVName = senduname;
        }

        if (!TextUtils.isEmpty(senduphone)) {
            mSendTVName += "    " + senduphone;
        }

        mSendTV2.setText(mSendTVName);

        if (!TextUtils.isEmpty(t1)) {
            mSendTV3.setText(t1);
        }

        if (!TextUtils.isEmpty(fromaddress)) {
            mSendTV4.setText(fromaddress);
        }


        consigneenucorpname = entity.getConsigneenucorpname();
        consigneenuname = entity.getConsigneenuname();
        consigneeuphone = entity.getConsigneeuphone();
        t2 = entity.getT2();
        toaddress = entity.getToaddress();
        todqid1 = entity.getTodqid1();
        todqid2 = entity.getTodqid2();
        todqid3 = entity.getTodqid3();

        if (!TextUtils.isEmpty(consigneenucorpname)) {
            mReceiveTV1.setText(consigneenucorpname);
        }

        String mReceiveTVName = "";
        if (!TextUtils.isEmpty(consigneenuname)) {
            mReceiveTVName = consigneenuname;
        }

        if (!TextUtils.isEmpty(consigneeuphone)) {
            mReceiveTVName += "    " + consigneeuphone;
        }

        mReceiveTV2.setText(mReceiveTVName);

        if (!TextUtils.isEmpty(t2)) {
            mReceiveTV3.setText(t2);
        }

        if (!TextUtils.isEmpty(toaddress)) {
            mReceiveTV4.setText(toaddress);
        }

        // goods must be set here before getGoodsInfo runs, because getSkuId matches against it
        // when the list arrives.
        goods = entity.getGoods();
        if (!TextUtils.isEmpty(goods)) {
            mGoodsNameTV.setText(goods);
        }
        // Setting these texts fires the two-decimal watchers, so a loaded 12.345 is shown as
        // "12.34".
        mEditText2.setText(entity.getGoodsweight() + "");
        mEditText3.setText(entity.getLostprice() + "");
        mEditText4.setText(entity.getFreight() + "");
        mEditText5.setText(entity.getNeedcarnum() + "");

        // An empty owner clears the field, so a value typed earlier does not survive the load.
        ownerCorpName = entity.getOwnerCorpName();
        if (!TextUtils.isEmpty(ownerCorpName)) {
            mAddGoodsET.setText(ownerCorpName);
        } else {
            mAddGoodsET.setText("");
        }


        // The four ForView strings are stored as they are and are sent back unchanged on save
        // unless a dialog replaces them.
        mStartTime = entity.getSenddateForView();
        mEndTime = entity.getArrivaldateForView();
        mAddStartTime = entity.getSenddateEndForView();
        mAddEndTime = entity.getArrivaldateEndForView();
        if (!TextUtils.isEmpty(mAddStartTime)) {
            mAddUseTV3.setText(mAddStartTime);
        } else {
            mAddUseTV3.setText("");
        }

        if (!TextUtils.isEmpty(mAddEndTime)) {
            mAddUseTV4.setText(mAddEndTime);
        } else {
            mAddUseTV4.setText("");
        }
        if (!TextUtils.isEmpty(mStartTime)) {
            mTV3.setText(mStartTime);
        }

        if (!TextUtils.isEmpty(mEndTime)) {
            mTV4.setText(mEndTime);
        }

        // The pay basis label comes from the server text, while the goods-type label is looked up
        // locally by code. setMoneyInfo then sets noJudge and the loss row from the code.
        mPayBasisTypeCode = entity.getPaybasis();
        mTV5.setText(entity.getPaybasisForView());
        mGoodsTypeCode = entity.getGoodstype();
        getGoodsTypeName(mGoodsTypeCode);
        setMoneyInfo(entity);

    }

    /**
     * Scans the whole code array and shows the name at each matching index. When nothing matches,
     * mTV2 keeps its earlier text.
     */
    private void getGoodsTypeName(Integer type) {
        ELog.e(TAG, "-----type:" + type);
        for (int i = 0; i < mGoodsTypeCodes.length; i++) {
            if (mGoodsTypeCodes[i] == type) {
                mTV2.setText(mGoodsType[i]);
            }
        }
    }


    /**
     * Builds the save body from the stored fields and the current edit texts. corpId and userId
     * come from shared preferences and default to 0. The fixed values state, goodsweighttype,
     * freighttype and trantype are the same on every save.
     */
    private RequestBodyEntity.SavePlan setDataForNet() {
        int mUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
        int mCorpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
        RequestBodyEntity.SavePlan entity = new RequestBodyEntity.SavePlan();
        entity.corpId = mCorpId;
        entity.userId = mUserId;

        RequestBodyEntity.SavePlan.TransportPlan item = new RequestBodyEntity.SavePlan.TransportPlan();

        // Example: opened without cloud_id, mCloudId is 0 and ysOrderInfoId is sent as null.
        // Opened with cloud_id 57, 57 is sent.
        if (mCloudId == 0) {
            item.ysOrderInfoId = null;
        } else {
            item.ysOrderInfoId = mCloudId;
        }

        item.sendcorpname = sendcorpname;
        item.senduname = senduname;
        item.senduphone = senduphone;
        item.t1 = t1;
        item.fromaddress = fromaddress;
        item.fromdqid1 = fromdqid1;
        item.fromdqid2 = fromdqid2;
        item.fromdqid3 = fromdqid3;

        item.consigneenucorpname = consigneenucorpname;
        item.consigneenuname = consigneenuname;
        item.consigneeuphone = consigneeuphone;
        item.t2 = t2;
        item.toaddress = toaddress;
        item.todqid1 = todqid1;
        item.todqid2 = todqid2;
        item.todqid3 = todqid3;

        item.goods = goods;
        item.skuId = skuId;
        item.state = 1;
        item.goodstype = mGoodsTypeCode;
        // The text was checked non-empty in createPlan and is limited to two decimals by its
        // watcher.
        item.goodsweight = Double.parseDouble(mEditText2.getEditableText().toString());
        item.goodsweighttype = 0;
        item.lostprice = Double.parseDouble(mEditText3.getEditableText().toString());
        item.freight = Double.parseDouble(mEditText4.getEditableText().toString());
        item.freighttype = 0;
        item.needcarnum = Integer.parseInt(mEditText5.getEditableText().toString());

        item.senddate = mStartTime;
        item.senddateEnd = mAddStartTime;
        item.arrivaldate = mEndTime;
        item.arrivaldateEnd = mAddEndTime;

        //结算方式或者依据
        item.paybasis = mPayBasisTypeCode;
        // The loss rate follows noJudge: 2 sends the typed value, 1 sends null, and 3 sends 100.0.
        if (noJudge == 2) {
            item.lostminrate = Double.parseDouble(mEditText6.getEditableText().toString());
        } else if (noJudge == 1) {
            item.lostminrate = null;
        } else if (noJudge == 3) {
            item.lostminrate = 100.0;
        }
        item.trantype = 1;

        item.regionCorpId = regionCorpId;
        item.openBillId = openBillId;
        item.regionCorpname = regionCorpname;

        // This reads the edit text, not the ownerCorpName field, so any edit after a detail load
        // is what gets saved.
        item.ownerCorpName = mAddGoodsET.getEditableText().toString();


        // When fromTransport is true, dsOrderNo stays whatever the request class defaults it to.
        if (!fromTransport) {
            item.dsOrderNo = dsOrderNo;
        }

        entity.transportPlan = item;
        return entity;
    }


    //运费结算依据
    private void setMoneyClick() {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mPayBasisType);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * Opens the shared dialog with the area entries for the mClickTag 10 branch of onItemClick.
     */
    private void setAreaListClick(List<AreaListResult.DataBean> result) {
        //发票税率
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        AreaListViewDialogAdapter adapter = new AreaListViewDialogAdapter(this, result);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * Opens the shared dialog with the goods-type names for the mClickTag 1 branch.
     */
    private void setGoodsClick() {
        //货物种类
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mGoodsType);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * The arrival dialog opens only after a start time exists and is not already showing. The
     * listener is set each time the dialog opens.
     */
    private void setEndTimeShow() {
        if (!TextUtils.isEmpty(mStartTime)) {
            if (mEndTimeDialog != null && !mEndTimeDialog.isShowing()) {
                mEndTimeDialog.show();
                mEndTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int years, int months, int days, int hours, int minute, int seconds) {
                        if (!TextUtils.isEmpty(mStartTime)) {
                            // A date is accepted only when DateUtil.compare2 returns true for the
                            // start time and the chosen date. Otherwise the dialog closes with a
                            // toast and mEndTime keeps its old value.
                            if (DateUtil.compare2(mStartTime, date)) {
                                mEndTime = date;
                                mTV4.setText(date);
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

    /**
     * The unloading end time is checked against the loading start time, mStartTime, not against
     * mEndTime.
     */
    private void setAddEndTimeShow() {
        if (!TextUtils.isEmpty(mStartTime)) {
            if (mAddEndTimeDialog != null && !mAddEndTimeDialog.isShowing()) {
                mAddEndTimeDialog.show();
                mAddEndTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int years, int months, int days, int hours, int minute, int seconds) {
                        if (!TextUtils.isEmpty(mStartTime)) {
                            if (DateUtil.compare2(mStartTime, date)) {
                                mAddEndTime = date;
                                mAddUseTV4.setText(date);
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

    /**
     * The start time has no precondition and is stored without any comparison.
     */
    private void setStartTimeShow() {
        //开始时间
        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing()) {
            mStartTimeDialog.show();
            mStartTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String date, int years, int months, int days, int hours, int minute, int seconds) {
                    mStartTime = date;
                    mTV3.setText(date);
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
     * The loading end time also requires mStartTime, and compare2 decides whether it is accepted.
     */
    private void setAddStartTimeShow() {
        if (!TextUtils.isEmpty(mStartTime)) {
            //装货结束时间
            if (mAddStartTimeDialog != null && !mAddStartTimeDialog.isShowing()) {
                mAddStartTimeDialog.show();
                mAddStartTimeDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int years, int months, int days, int hours, int minute, int seconds) {
                        if (!TextUtils.isEmpty(mStartTime)) {
                            if (DateUtil.compare2(mStartTime, date)) {
                                mAddStartTime = date;
                                mAddUseTV3.setText(date);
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

    /**
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent check limits this to the shared dialog's list. The dialog is closed before
        // the tapped position is read against the list or array picked by mClickTag.
        if (parent.equals(mListViewDialog)) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }

            // Example: with mClickTag 2, tapping row 3 sets the pay-basis code to
            // mPayBasisTypeCodes[3], and setViewShow(3) sets noJudge to 1 and hides the loss row.
            if (mClickTag == 1) {
                mGoodsTypeCode = mGoodsTypeCodes[position];
                mTV2.setText(mGoodsType[position]);
            } else if (mClickTag == 2) {
                mPayBasisTypeCode = mPayBasisTypeCodes[position];
                mTV5.setText(mPayBasisType[position]);
                setViewShow(position);
            } else if (mClickTag == 3) {
                skuId = mGoodsTypeList.get(position).getSkuId();
                goods = mGoodsTypeList.get(position).getName();
                mGoodsNameTV.setText(goods);
            } else if (mClickTag == 10) {
                regionCorpId = areaListResult.get(position).logisticsId;
                regionCorpname = areaListResult.get(position).corpname;
                openBillId = areaListResult.get(position).id;
                mAreaTextView.setText(areaListResult.get(position).openBillShow);
            } else if (mClickTag == 12) {
                dsOrderNo = dsListResult.get(position).orderNo;
                mDSOrderTextView.setText(dsListResult.get(position).orderNo);
            }
        }
    }


    /**
     * Finds the index of the stored pay-basis code and passes it to setViewShow, so noJudge and
     * the loss row match the loaded plan. Only when that makes noJudge 2 does it copy a non-null
     * lostminrate into the loss field.
     */
    @SuppressLint("SetTextI18n")
    private void setMoneyInfo(TransportDetailResult.DataBean entity) {
        if (mPayBasisTypeCode != null) {
            for (int i = 0; i < mPayBasisTypeCodes.length; i++) {
                if (mPayBasisTypeCodes[i] == (mPayBasisTypeCode)) {
                    setViewShow(i);
                }
            }

            if (noJudge == 2) {
                if (entity.getLostminrate() != null) {
                    mEditText6.setText(entity.getLostminrate() + "");
                }
            }


        }
    }

    /**
     * The loss input, which is shown only when noJudge is 2. createPlan requires it in that case,
     * and setDataForNet parses it.
     */
    EditText mEditText6;

    /**
     * Set only by setViewShow, from the position of the pay basis in the arrays.
     */
    private Integer noJudge;//1:不填   2:填写    3:不填，按100计

    /**
     * Maps a pay-basis position to the loss rule. Positions 0, 2 and 5 show the loss row with "%".
     * Positions 1, 4 and 6 show it with the per-vehicle tonnage label. Position 3 hides it and
     * sets noJudge to 1, and 7 and 8 hide it and set noJudge to 3. Any other position leaves
     * noJudge and the row unchanged.
     */
    private void setViewShow(int position) {
        switch (position) {
            case 0:
            case 2:
            case 5:
                noJudge = 2;
                mLinearLayout6.setVisibility(View.VISIBLE);
                mTextView6.setText("%");
                break;
            case 1:
            case 4:
            case 6:
                noJudge = 2;
                mLinearLayout6.setVisibility(View.VISIBLE);
                mTextView6.setText("吨/车");
                break;
            case 3:
                noJudge = 1;
                mLinearLayout6.setVisibility(View.GONE);
                break;
            case 7:
            case 8:
                noJudge = 3;
                mLinearLayout6.setVisibility(View.GONE);
                break;
        }
    }


}
