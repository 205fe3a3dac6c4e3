/*
 * Drives the manual car-dispatch screen for one goods record whose id comes from the "goods_id"
 * extra. The flow runs in this order: a settlement-basis choice is confirmed and saved, cars are
 * picked in TransportSelectCarActivity and come back as an EventBus event, each car (or all at
 * once) gets freight, oil and time values through SendCarDialog, and the collected entries are
 * posted in one dispatch request. The three network calls share one success handler, which tells
 * them apart by comparing each completed request with the stored Call fields. The edit values live
 * in activity fields shared between the dialog, the three drop-down popups built by getChildView,
 * and saveDataToCache, which turns them into request entries. Leaving the screen after a
 * successful save posts a main-screen refresh event.
 */
package com.melriza.logistics.ui.activity.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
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
import com.melriza.logistics.model.home.CarListResult;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.ui.adapter.CommonArrayListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonPopup1Adapter;
import com.melriza.logistics.ui.adapter.CommonStringPopupAdapter;
import com.melriza.logistics.ui.adapter.SendCarListAdapter;
import com.melriza.logistics.ui.widget.PromptViewDialog;
import com.melriza.logistics.ui.widget.SendCarDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own listener for the buttons and dialog views, for row buttons in the car
 * list, for the settlement list dialog, and for filling the drop-down popups.
 */
public class SendCarListActivity extends BaseApiActivity implements View.OnClickListener, SendCarListAdapter.OnListClickListener, AdapterView.OnItemClickListener, CommonPopupWindow.ViewInterface {

    private final static String TAG = "SendCarListActivity";
    SendCarListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set once the settlement basis is saved; then the back arrow and the back key post
     * FlushMainEvent(3) before closing.
     */
    private boolean flush;
    /**
     * Cars chosen in the selection screen, replaced wholesale by each SelectCarsMainEvent;
     * saveDataToCache writes the entered freight, weight and oil values back onto these items so
     * the rows can show them.
     */
    public List<CarListResult.DataBean.ResultBean> mSelectListData = new ArrayList<>();
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;
    /**
     * Labels and codes from two resource arrays read in parallel: the list position picked in the
     * dialog indexes both, and the code stays null until a pick is made.
     */
    String[] mPayBasisType;
    int[] mPayBasisTypeCodes;
    Integer mPayBasisTypeCode = null;
    /**
     * Held so onCallApiSuccess can recognise the settlement-save response by its request.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Record id from the intent (0 if absent); sent as id in the save and dispatch bodies and as
     * tranId in the oil card query.
     */
    private Integer mId;
    private PromptViewDialog mPromptDialog;
    /**
     * Tells the shared confirm button what it confirms: 1 saves the settlement basis, 2 removes
     * the car row stored in mDeletePosition.
     */
    private int mClick;
    private SendCarDialog mSendCarDialog;
    /**
     * Chooses how saveDataToCache applies the dialog values: 1 updates only the driver in
     * mDriverId, 2 rebuilds entries for every selected car.
     */
    private int mEditTag;
    private Integer mDeletePosition;
    /**
     * Label of the chosen validity; saveDataToCache cuts the number before "小时" out of it, and
     * cancel or a fresh start resets it to "24小时".
     */
    private String mTimeValid = "24小时";
    /**
     * 0 means the oil share comes from the percentage list (mOilCarPercent), 1 means a fixed
     * amount is typed in (mOilMoneyFixed); the other value is cleared when switching.
     */
    private int mSelectType = 0;
    /**
     * True once a settlement basis exists, either from the intent or after a successful save; it
     * gates the menu action and the two bottom buttons.
     */
    boolean ifQuery;
    Button button1;
    Button button2;
    private Integer mDeleteId;
    private boolean isUpdate;
    private Call<ResponseBody> mOilCardCall;
    /**
     * Oil card fractions from the server, shown multiplied by 100; mServiceRatePercents is read at
     * the same list index.
     */
    double[] mOilCarPercents;
    private Integer mDriverId;
    private Double mOilCarPercent;
    private Integer mOilMoneyFixed;
    /**
     * Which list getChildView builds: 0 oil percentages, 1 unit choice, 2 validity times.
     */
    private int mCurrentSelect = 0;
    private CommonPopupWindow popupWindow;
    private Call<ResponseBody> mSendCarCall;
    private Double mServiceRatePercent;
    double[] mServiceRatePercents;
    /**
     * 101 or 102 from the oil card response: 101 hides the service-rate row and allows the unit
     * popup, 102 fills the service rate alongside the oil percentage.
     */
    int mLogisticType;
    /**
     * When true the unit selector in the dialog loses its click listener, so only percentage mode
     * is available.
     */
    boolean txCorpFlag;
    /**
     * Entries actually posted by sendCarData, at most one per driver; selectSendCarList holds
     * id-only entries rebuilt from each selection event and used to prune it.
     */
    List<RequestBodyEntity.SendCar.SendCarList> sendCarList = new ArrayList<>();
    List<RequestBodyEntity.SendCar.SendCarList> selectSendCarList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires all views and dialogs first, then reads the intent and picks the starting path.
        setContentView(R.layout.ac_send_car);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        textView.setText("派车");
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        // Back arrow posts the refresh event only if a settlement save succeeded here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flush) {
                    RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(3));
                }
                finishAnimActivity();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        button1 = (Button) findViewById(R.id.bt1);
        button2 = (Button) findViewById(R.id.bt2);
        // 生成一个LinearLayoutManager的布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        // One prompt dialog serves both confirmations; its confirm button is routed through
        // onClick and mClick.
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        mListDialog = new RangerListViewDialog(this);
        mListViewDialog = mListDialog.getListView();
        mListDialog.setTitleShow(true);
        // Every clickable part of the dispatch dialog reports to this activity's onClick, which
        // dispatches by view id.
        mSendCarDialog = new SendCarDialog(this);
        mSendCarDialog.getmCarCancelTextView().setOnClickListener(this);
        mSendCarDialog.getmCarQueryTextView().setOnClickListener(this);
        mSendCarDialog.getmPaySelectLL().setOnClickListener(this);
        mSendCarDialog.getPaySelectTypeLL().setOnClickListener(this);
        mSendCarDialog.getSendCarTimeLL().setOnClickListener(this);

        // With no intent the method returns before EventBus registration, so selection events
        // would never arrive.
        if (getIntent() == null) {
            return;
        }
        ifQuery = getIntent().getBooleanExtra("ifQuery", false);
        mId = getIntent().getIntExtra("goods_id", 0);
        isUpdate = getIntent().getBooleanExtra("is_update", false);
        ELog.e(TAG, "-----onCreate----" + ifQuery + ",id:" + mId);
        // Without a settlement basis the buttons stay grey and have no listeners until the save
        // succeeds; the settlement list is shown right away.
        if (!ifQuery) {
            button1.setBackgroundResource(R.drawable.back_grey_shape);
            button2.setBackgroundResource(R.drawable.back_grey_shape);
            showDialogInfo();
        } else {
            // With a basis already set, the selection screen opens at once; on first creation the
            // selection is empty, so intent_flag is 1.
            Intent intent = new Intent();
            intent.setClass(this, TransportSelectCarActivity.class);
            if (mSelectListData != null && mSelectListData.size() > 0) {
                intent.putExtra("intent_flag", 2);
                intent.putExtra("select_Date", (Serializable) mSelectListData);
            } else {
                intent.putExtra("intent_flag", 1);
            }
            intent.putExtra("is_update", isUpdate);
            intent.putExtra("ifQuery", ifQuery);
            intent.putExtra("goods_id", mId);
            startAnimActivity(intent);
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
        }

        //注册EventBus
        if (this.getClass().getSimpleName().equals("SendCarListActivity")) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }


    }


    /**
     * Receives the cars picked in the selection screen, on the main thread because it touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.SelectCarsMainEvent event) {
        ELog.e(TAG, "-----SelectCarsMainEvent----");
        // Clears the previous list object before the new list from the event is adopted as the
        // selection.
        mSelectListData.clear();
        selectSendCarList.clear();
        mSelectListData = event.selectListData;
        if (mSelectListData != null && mSelectListData.size() > 0) {
            // Builds an id-only entry per selected car, then retainAll keeps only the sendCarList
            // entries that equal one of them under SendCarList's own equals, dropping entries that
            // match no car in the new selection.
            for (int i = 0; i < mSelectListData.size(); i++) {
                RequestBodyEntity.SendCar.SendCarList list = new RequestBodyEntity.SendCar.SendCarList();
                list.driverid = mSelectListData.get(i).getDriverUserId();
                selectSendCarList.add(list);
            }
            sendCarList.retainAll(selectSendCarList);
        } else {
            sendCarList.clear();
        }

        notifyAdapter(mSelectListData);

        for (int j = 0; j < sendCarList.size(); j++) {
            ELog.e(TAG, "--1111--" + sendCarList.get(j).freight + "--id:" + sendCarList.get(j).driverid);
        }

    }


    /**
     * A new adapter is built for every selection, so the row listener has to be attached again
     * each time.
     */
    private void notifyAdapter(List<CarListResult.DataBean.ResultBean> mSelectListData) {
        mAdapter = new SendCarListAdapter(this, mSelectListData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnListClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.getClass().getSimpleName().equals("SendCarListActivity")) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu1, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any menu item lands here; with a basis set it reopens the selection screen, passing the
     * current cars with intent_flag 2, otherwise it asks for a settlement basis first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ifQuery) {
            Intent intent = new Intent();
            intent.setClass(this, TransportSelectCarActivity.class);
            if (mSelectListData != null && mSelectListData.size() > 0) {
                intent.putExtra("intent_flag", 2);
                intent.putExtra("select_Date", (Serializable) mSelectListData);
            } else {
                intent.putExtra("intent_flag", 1);
            }
            intent.putExtra("is_update", isUpdate);
            intent.putExtra("ifQuery", ifQuery);
            intent.putExtra("goods_id", mId);
            startAnimActivity(intent);
        } else {
            toast("请先选择结算方式");
            showDialogInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog is shown before its adapter is set; labels and codes are reloaded on every call
     * so both arrays stay the same length and order.
     */
    private void showDialogInfo() {
        if (mListDialog != null) {
            if (!mListDialog.isShowing())
                mListDialog.show();
        }
        mPayBasisType = getResources().getStringArray(R.array.paybasis_type);
        mPayBasisTypeCodes = getResources().getIntArray(R.array.paybasis_type_code);
        CommonArrayListViewDialogAdapter commonArrayListViewDialogAdapter = new CommonArrayListViewDialogAdapter(this, mPayBasisType);
        mListViewDialog.setAdapter(commonArrayListViewDialogAdapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        ResponseBody response1 = (ResponseBody) response.body();
        Gson gson = new Gson();
        String resultString;
        // Settlement-save response: both dialogs close whatever the code; only "200" turns the
        // buttons green, attaches their listeners and sets flush and ifQuery.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            if (mPromptDialog != null) {
                mPromptDialog.dismiss();
            }
            CommonResult regResult = null;
            try {
                resultString = response1.string();
                ELog.e(TAG, "-mSaveCall-onCallApiSuccess:" + resultString);
                regResult = gson.fromJson(resultString, CommonResult.class);
                if (regResult != null) {
                    switch (regResult.getCode()) {
                        case "200":
                            flush = true;
                            ifQuery = true;
                            button1.setBackgroundResource(R.drawable.back_green_shape);
                            button2.setBackgroundResource(R.drawable.back_green_shape);
                            button1.setOnClickListener(this);
                            button2.setOnClickListener(this);
                            break;
                        // "-99" sends the user to login in each branch.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(regResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSaveCall-onCallApiFailure---" + e);
            }
        } else if (mOilCardCall != null && mOilCardCall.request().equals(call.request())) {
            CommonOilCardResult commonOilCardResult;
            try {
                resultString = response1.string();
                ELog.e(TAG, "-mOilCardCall-onCallApiSuccess:" + resultString);
                commonOilCardResult = gson.fromJson(resultString, CommonOilCardResult.class);
                if (commonOilCardResult != null) {
                    switch (commonOilCardResult.getCode()) {
                        case "200":
                            mLogisticType = commonOilCardResult.getData().getLogisticType();
                            txCorpFlag = commonOilCardResult.getData().isTxCorpFlag();
                            if (txCorpFlag) {
                                mSendCarDialog.getPaySelectTypeLL().setOnClickListener(null);
                            } else {
                                mSendCarDialog.getPaySelectTypeLL().setOnClickListener(this);
                            }
                            // Type 101 hides the service row and shows the drop-down arrow; 102
                            // hides the arrow; any other type changes neither.
                            if (mLogisticType == 101) {
                                mSendCarDialog.getmServiceLL().setVisibility(View.GONE);
                                mSendCarDialog.getDownImageView().setVisibility(View.VISIBLE);
                            } else if (mLogisticType == 102) {
                                mSendCarDialog.getDownImageView().setVisibility(View.GONE);
                            }
                            mOilCarPercents = commonOilCardResult.getData().getGetOilCardPercent();
                            mServiceRatePercents = commonOilCardResult.getData().getGetServiceRatePercent();

                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(commonOilCardResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mOilCardCall-onCallApiFailure---" + e);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mOilCardCall-onCallApiFailure---" + e);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mOilCardCall-onCallApiFailure---" + e);
            }

        } else if (mSendCarCall != null && mSendCarCall.request().equals(call.request())) {
            if (mSendCarDialog != null) {
                mSendCarDialog.dismiss();
            }
            CommonResult regResult = null;
            try {
                resultString = response1.string();
                ELog.e(TAG, "-mSendCarCall-onCallApiSuccess:" + resultString);
                regResult = gson.fromJson(resultString, CommonResult.class);
                if (regResult != null) {
                    switch (regResult.getCode()) {
                        case "200":
                            RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(3));
                            finish();
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast(regResult.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSendCarCall-onCallApiFailure---" + e);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSendCarCall-onCallApiFailure---" + e);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "---mSendCarCall-onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Mode 2 is recorded before the early return; the activity is handed over as the popup's view
     * interface, so getChildView fills the list according to mCurrentSelect.
     */
    private void showSendTimeDownPop(View v) {
        mCurrentSelect = 2;
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.pay_popup_down100)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(v);
    }

    /**
     * Oil percentage popup (mode 0), using the same layout as the time popup.
     */
    private void showDownPop(View v) {
        mCurrentSelect = 0;
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.pay_popup_down100)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(v);
    }

    /**
     * Unit popup (mode 1) with its own layout; onClick opens it only for logistic type 101.
     */
    private void showDownTypePop(View v) {
        mCurrentSelect = 1;
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.pay_popup_down60)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(v);
    }

    /**
     * Only logs and shows a debug toast; no dialog is closed and no stored call is cleared.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Batch edit: the dialog values will be applied to every selected car, so at least one
            // car is required.
            case R.id.bt1:
                mEditTag = 2;
                if (mSelectListData != null && mSelectListData.size() > 0) {
                    setSendCarDialog();
                } else {
                    toast("请选择车辆");
                }


                break;
            case R.id.bt2:
                commitCheckDate();
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                // mClick chooses the action: 1 sends the save request, which closes both dialogs
                // when it answers; 2 removes the car and closes the prompt at once.
                if (mClick == 1) {
                    savePayBasis(this);
                } else if (mClick == 2) {
                    // Walks backwards so removing an entry does not shift the indices still to be
                    // checked, which drops every entry for the stored driver.
                    for (int i = sendCarList.size() - 1; i >= 0; i--) {
                        if (mDriverId.equals(sendCarList.get(i).driverid)) {
                            sendCarList.remove(i);
                        }
                    }
                    // The adapter removes the row at the position stored when the delete button
                    // was pressed.
                    mAdapter.removeData(mDeletePosition);
                    if (mPromptDialog != null) {
                        mPromptDialog.dismiss();
                    }
                }
                break;
            case R.id.pay_select_ll:
                if (mSendCarDialog != null) {
                    showDownPop(mSendCarDialog.getmPaySelectLL());
                }

                break;
            case R.id.pay_select_type_ll:
                if (mLogisticType == 101) {
                    if (mSendCarDialog != null) {
                        showDownTypePop(mSendCarDialog.getPaySelectTypeLL());
                    }
                }
                break;
            case R.id.car_query:
                saveDataToCache();
                break;
            // Cancel returns the dialog to its defaults: percentage mode, "请选择", times "1",
            // 24-hour validity, and no oil value.
            case R.id.car_cancel:
                if (mSendCarDialog != null) {
                    mSendCarDialog.getPayInputEditText().setText("");
                    mSelectType = 0;
                    mSendCarDialog.getmPaySelectLL().setVisibility(View.VISIBLE);
                    mSendCarDialog.getmPaySelectTV().setText("请选择");
                    mSendCarDialog.getPayInputEditText().setVisibility(View.GONE);
                    mSendCarDialog.getPaySelectTypeTV().setText("%");
                    mSendCarDialog.getSendCarNumET().setText("1");
                    mTimeValid = "24小时";
                    mSendCarDialog.getSendCarTimeTV().setText(mTimeValid);
                    mOilMoneyFixed = null;
                    mOilCarPercent = null;
                    mSendCarDialog.dismiss();
                }
                break;
            case R.id.send_car_time_ll:
                if (mSendCarDialog != null) {
                    showSendTimeDownPop(mSendCarDialog.getSendCarTimeLL());
                }
                break;
        }
    }

    /**
     * 缓存数据
     */
    private void saveDataToCache() {
        if (mSendCarDialog != null) {
            if (TextUtils.isEmpty(mTimeValid)) {
                toast("请选择派车时效");
                return;
            }
            if (TextUtils.isEmpty(mSendCarDialog.getmParNumEditText().getEditableText())) {
                toast("填入运输单价不能为空");
                return;
            }
            if (TextUtils.isEmpty(mSendCarDialog.getSendCarNumET().getEditableText())) {
                toast("填入派车次数不能为空");
                return;
            }
            if (mSelectType == 0) {
                if (mOilCarPercent == null) {
                    toast("选择油卡比例");
                    return;
                }
            } else if (mSelectType == 1) {
                // In fixed mode the typed text is parsed into mOilMoneyFixed; empty text leaves it
                // null, which gets the prompt to enter a positive integer.
                if (!TextUtils.isEmpty(mSendCarDialog.getPayInputEditText().getEditableText().toString())) {
                    mOilMoneyFixed = Integer.valueOf(mSendCarDialog.getPayInputEditText().getEditableText().toString());
                }
                if (mOilMoneyFixed == null) {
                    toast("请输入正整数油气费金额！");
                    return;
                }
                // The fixed amount must exceed 1: "1" is refused, "2" is accepted.
                if (mOilMoneyFixed <= 1) {
                    toast("输入的油气费金额需要大于1！");
                    return;
                }
            }
        }

        // Converts the label to hours, e.g. "24小时".split("小时")[0] is "24", giving 24; a label
        // without "小时" leaves timeValid null.
        Integer timeValid = null;
        if (mTimeValid.contains("小时")) {
            String split = mTimeValid.split("小时")[0];
            timeValid = Integer.parseInt(split);
        }
        switch (mEditTag) {
            // Single edit: one entry for mDriverId replaces any earlier one, and the same values
            // are copied onto the matching car so its row shows them.
            case 1:
                RequestBodyEntity.SendCar.SendCarList sendCarList2 = new RequestBodyEntity.SendCar.SendCarList();
                sendCarList2.freight = Double.parseDouble(mSendCarDialog.getmParNumEditText().getEditableText().toString());
                sendCarList2.loadWeight = Double.parseDouble(mSendCarDialog.getmWeightEditText().getEditableText().toString());
                sendCarList2.oilMoney = mOilCarPercent;
                sendCarList2.oilMoneyFixed = mOilMoneyFixed;
                sendCarList2.serviceRate = mServiceRatePercent;
                sendCarList2.driverid = mDriverId;
                sendCarList2.timeValid = timeValid;
                sendCarList2.times = Integer.parseInt(mSendCarDialog.getSendCarNumET().getEditableText().toString());
                setSendCarList(sendCarList2);
                for (int i = 0; i < mSelectListData.size(); i++) {
                    if (mSelectListData.get(i).getDriverUserId().equals(mDriverId)) {
                        mSelectListData.get(i).setLoadWeight(Double.parseDouble(mSendCarDialog.getmWeightEditText().getEditableText().toString()));
                        mSelectListData.get(i).setFreight(Double.parseDouble(mSendCarDialog.getmParNumEditText().getEditableText().toString()));
                        mSelectListData.get(i).setOilMoney(mOilCarPercent);
                        mSelectListData.get(i).setOilFixMoney(mOilMoneyFixed);
                        mSelectListData.get(i).setServiceRate(mServiceRatePercent);
                    }
                }
                break;
            case 2:
                // Batch edit: every previous entry is discarded and each selected car gets an
                // entry with identical values, so afterwards the entry count equals the selection
                // size.
                if (sendCarList != null && sendCarList.size() > 0) {
                    sendCarList.clear();
                }
                for (int i = 0; i < mSelectListData.size(); i++) {
                    RequestBodyEntity.SendCar.SendCarList sendCarList1 = new RequestBodyEntity.SendCar.SendCarList();
                    sendCarList1.freight = Double.parseDouble(mSendCarDialog.getmParNumEditText().getEditableText().toString());
                    sendCarList1.loadWeight = Double.parseDouble(mSendCarDialog.getmWeightEditText().getEditableText().toString());
                    sendCarList1.oilMoney = mOilCarPercent;
                    sendCarList1.oilMoneyFixed = mOilMoneyFixed;
                    sendCarList1.serviceRate = mServiceRatePercent;
                    sendCarList1.timeValid = timeValid;
                    sendCarList1.times = Integer.parseInt(mSendCarDialog.getSendCarNumET().getEditableText().toString());
                    sendCarList1.driverid = mSelectListData.get(i).getDriverUserId();
                    sendCarList.add(sendCarList1);
                    mSelectListData.get(i).setLoadWeight(Double.parseDouble(mSendCarDialog.getmWeightEditText().getEditableText().toString()));
                    mSelectListData.get(i).setFreight(Double.parseDouble(mSendCarDialog.getmParNumEditText().getEditableText().toString()));
                    mSelectListData.get(i).setServiceRate(mServiceRatePercent);
                    mSelectListData.get(i).setOilMoney(mOilCarPercent);
                    mSelectListData.get(i).setOilFixMoney(mOilMoneyFixed);
                }
                break;
        }
        // After saving only the oil fields and unit mode are reset; freight, times and validity
        // stay in the dialog for the next opening.
        if (mSendCarDialog != null) {
            mSendCarDialog.getPayInputEditText().setText("");
            mSelectType = 0;
            mSendCarDialog.getmPaySelectLL().setVisibility(View.VISIBLE);
            mSendCarDialog.getmPaySelectTV().setText("请选择");
            mSendCarDialog.getPayInputEditText().setVisibility(View.GONE);
            mSendCarDialog.getPaySelectTypeTV().setText("%");
            mOilMoneyFixed = null;
            mOilCarPercent = null;
            mSendCarDialog.dismiss();
        }
        // Rows read the values copied onto mSelectListData, so a plain refresh shows the edit.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty list first gets the new entry, the loop then removes it again because its driver id
     * matches, and it is added once more, e.g. [] gives [A]; with entries [A(5), B(7)] and driver
     * 7, B is removed and the new entry for 7 is appended.
     */
    private void setSendCarList(RequestBodyEntity.SendCar.SendCarList sendCarList2) {
        if (sendCarList.size() == 0) {
            sendCarList.add(sendCarList2);
        }
        for (int i = 0; i < sendCarList.size(); i++) {
            if (mDriverId.equals(sendCarList.get(i).driverid)) {
                sendCarList.remove(sendCarList.get(i));
            }
        }
        sendCarList.add(sendCarList2);
        if (sendCarList.size() > 0) {
            ELog.e(TAG, "-----sendCarList.size---" + sendCarList.size());
            for (int j = 0; j < sendCarList.size(); j++) {
                ELog.e(TAG, "-----33333---" + sendCarList.get(j).driverid);
            }
        }
    }

    /**
     * Sends only when every selected car has an entry: 3 cars with 2 entries gives "请填充所有内容", and
     * the request goes out only when both sizes are equal.
     */
    private void commitCheckDate() {
        if (mSelectListData == null || mSelectListData.size() == 0) {
            toast("请编辑提交信息");
            return;
        }
        if (sendCarList == null || sendCarList.size() == 0) {
            toast("请编辑提交信息");
            return;
        }
        if (sendCarList.size() < mSelectListData.size()) {
            toast("请填充所有内容");
        } else {
            for (int i = 0; i < sendCarList.size(); i++) {
                ELog.e(TAG, "----" + sendCarList.get(i).freight + "--id:" + sendCarList.get(i).driverid);
            }

            if (sendCarList.size() == mSelectListData.size()) {
                sendCarData(this);
            }
        }
    }


    @Override
    public void onButtonClick(View view, int position) {
        // Position and driver id are stored before dispatch. Delete uses both after confirmation,
        // and edit uses the driver id when saving.
        mDeletePosition = position;
        mDriverId = mSelectListData.get(position).getDriverUserId();
        // The edit button opens the dialog in single-driver mode; the delete button arms the
        // shared prompt with mClick 2 so its confirm removes this row.
        switch (view.getId()) {
            case R.id.send_car_tv:
                mEditTag = 1;
                setSendCarDialog();
                break;
            case R.id.delete_tv:
                mClick = 2;
                if (mPromptDialog != null) {
                    if (!mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("提示");
                        mPromptDialog.getPromptQueryTextView().setText("确定");
                        mPromptDialog.getPromptContextTextView().setText("是否确定移除此车辆信息？");
                        mPromptDialog.show();
                    }
                }
                break;
        }
    }


    /**
     * The oil card query is sent every time, and its arrays and dialog settings arrive
     * asynchronously after the dialog is already shown; the oil and fixed fields are cleared so no
     * value from a previous car is reused.
     */
    private void setSendCarDialog() {
        getOilCardDate(this);
        if (mSendCarDialog != null) {
            if (!mSendCarDialog.isShowing()) {
                mSendCarDialog.getmParNumEditText().setText("");
                mSendCarDialog.getmPaySelectTV().setText("请选择");
                mSendCarDialog.getmServiceTV().setText("");
                setListener(mSendCarDialog);
                mOilCarPercent = null;
                mOilMoneyFixed = null;
                mSendCarDialog.show();
            }
        }
    }

    /**
     * Adds a watcher on the freight field that limits it to two decimal places.
     */
    private void setListener(SendCarDialog mSendCarDialog) {
        mSendCarDialog.getmParNumEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                //获取"."的坐标
                int begin = value.indexOf(".");
                //begin<=0不改变
                if (begin <= 0) {
                    return;
                }
                //小数点后的值需要小于3个，保留两位小数
                if (value.length() - begin - 1 > 2) {
                    s.delete(begin + 3, begin + 4);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.equals(mListViewDialog)) {
            mPayBasisTypeCode = mPayBasisTypeCodes[position];
            mClick = 1;
            if (mPromptDialog != null) {
                if (!mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示");
                    mPromptDialog.getPromptQueryTextView().setText("确定");
                    mPromptDialog.getPromptContextTextView().setText("选择后此计划将不允许更改，您确定么？");
                    mPromptDialog.show();
                }
            }
        }
    }

    /**
     * 保存结算方式
     *
     * @param context
     */
    public void savePayBasis(Context context) {

        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService apiService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

            int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
            int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);

            RequestBodyEntity.SavePaybasis savePaybasis = new RequestBodyEntity.SavePaybasis();
            savePaybasis.id = mId;
            savePaybasis.userId = userId;
            savePaybasis.corpId = corpId;
            savePaybasis.paybasistodriver = mPayBasisTypeCode;
            Gson gson = new Gson();
            String gsonstr = gson.toJson(savePaybasis);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonstr);
            mDefaultCall = apiService.savePaybasis(body);
            mDefaultCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 油卡结算列表查询接口
     *
     * @param context
     */
    public void getOilCardDate(Context context) {

        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService apiService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

            RequestBodyEntity.OilCard oilCard = new RequestBodyEntity.OilCard();
            oilCard.tranId = mId;
            Gson gson = new Gson();
            String gsonstr = gson.toJson(oilCard);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonstr);
            mOilCardCall = apiService.getOilCardPerList(body);
            mOilCardCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 手动派车接口
     *
     * @param context
     */
    public void sendCarData(Context context) {

        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService apiService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

            int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);
            int corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);
            RequestBodyEntity.SendCar sendCar = new RequestBodyEntity.SendCar();

            sendCar.id = mId;
            sendCar.corpId = corpId;
            sendCar.userId = userId;
            sendCar.sendCarList = sendCarList;

            Gson gson = new Gson();
            String gsonstr = gson.toJson(sendCar);
            ELog.e(TAG, "--gsonStr--:" + gsonstr);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonstr);
            mSendCarCall = apiService.sendCar(body);

            mSendCarCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flush) {
                RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(3));
            }
            finishAnimActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载popupWindow数据
     *
     * @param view
     * @param layoutResId
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        if (mCurrentSelect == 0) {
            listView.setAdapter(new CommonPopup1Adapter(this, mOilCarPercents));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the raw fraction; an exact 0 is shown as "0", any other value is
                    // multiplied by 100 and passed through RangerUtils.round and subZeroAndDot for
                    // display.
                    mOilCarPercent = mOilCarPercents[position];
                    if (mOilCarPercents[position] == 0) {
                        mSendCarDialog.getmPaySelectTV().setText("0");
                    } else {
                        String oilCar = "" + RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mOilCarPercents[position] * 100)));
                        mSendCarDialog.getmPaySelectTV().setText(oilCar);
                    }

                    // For type 102 the service rate at the same index is shown and stored with the
                    // oil choice, so both arrays must line up.
                    if (mLogisticType == 102) {
                        if (mServiceRatePercents[position] == 0) {
                            mSendCarDialog.getmServiceTV().setText("0");
                        } else {
                            String oilCar = "" + RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(mServiceRatePercents[position] * 100)));
                            mSendCarDialog.getmServiceTV().setText(oilCar);
                        }
                        mServiceRatePercent = mServiceRatePercents[position];
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else if (mCurrentSelect == 1) {
            String[] unitItems = new String[]{"%", "元"};
            listView.setAdapter(new CommonStringPopupAdapter(this, unitItems));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mSendCarDialog != null) {
                        if (mSendCarDialog.isShowing()) {
                            // Position 0 ("%") returns to list mode and clears any fixed amount;
                            // position 1 ("元") switches to the typed amount and clears the chosen
                            // percentage, so only one oil value stays set.
                            if (position == 0) {
                                mSelectType = 0;
                                mSendCarDialog.getmPaySelectLL().setVisibility(View.VISIBLE);
                                mSendCarDialog.getmPaySelectTV().setText("请选择");
                                mSendCarDialog.getPayInputEditText().setVisibility(View.GONE);
                                mSendCarDialog.getPaySelectTypeTV().setText("%");
                                mOilMoneyFixed = null;
                            } else {
                                mSelectType = 1;
                                mSendCarDialog.getmPaySelectLL().setVisibility(View.GONE);
                                mSendCarDialog.getPayInputEditText().setVisibility(View.VISIBLE);
                                mSendCarDialog.getPayInputEditText().setHint("请输入");
                                mSendCarDialog.getPayInputEditText().setText("");
                                mSendCarDialog.getPaySelectTypeTV().setText("元");
                                mOilCarPercent = null;
                            }

                        }
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else if (mCurrentSelect == 2) {
            // The picked label is stored whole; saveDataToCache later cuts the number before "小时"
            // out of it.
            String[] timeItems = new String[]{"24小时", "2小时", "4小时", "8小时", "12小时", "48小时"};
            listView.setAdapter(new CommonStringPopupAdapter(this, timeItems));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mSendCarDialog != null) {
                        if (mSendCarDialog.isShowing()) {
                            mTimeValid = timeItems[position];
                            mSendCarDialog.getSendCarTimeTV()
                                    .setText(mTimeValid);

                        }
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }
}
