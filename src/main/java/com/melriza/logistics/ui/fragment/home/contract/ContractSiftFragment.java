/*
 * Collects contract filter criteria and posts them as a ContractSiftMainEvent with flag 1 on the
 * shared event bus, then finishes the hosting activity. The criteria are the contract type, a
 * contract number or car number, a start and end year-month, and one free-text field. The radio
 * group sets contractType and switches which input rows are visible. The two month pickers fill
 * mStartTime and mEndTime, and each rejects a pick that breaks the start/end order checked by
 * DateUtil.compare1. ContractWartFragment subscribes to this event and reloads its list with these
 * values.
 */
package com.melriza.logistics.ui.fragment.home.contract;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ranger.timeselector.DateListener;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.DateUtil;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ContractSiftFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    //结束时间
    String mEndTime;
    //开始时间
    String mStartTime;
    /**
     * Free-text input whose text is the last event argument; ContractWartFragment stores it as
     * signatory.
     */
    EditText mEdit1;
    RadioButton mRadioButton1;
    RadioButton mRadioButton2;
    LinearLayout mContractNumLL;
    LinearLayout mContractCarNumLL;
    EditText mContractNumET;
    EditText mContractCarNumET;
    LinearLayout mStartTimeLL;
    TextView mStartTimeTV;
    LinearLayout mEndTimeLL;
    TextView mEndTimeTV;
    Button mQueryBT;
    RadioGroup mRadioGroup1;

    /**
     * Row shown only while the goods contract (type 1) is selected.
     */
    LinearLayout mGoodsLL;
    /**
     * Both pickers are built once in initView and reused on every tap, so a dialog keeps its last
     * scroll position between opens.
     */
    TimeSelectorDialog mStartTimeDialog;
    TimeSelectorDialog mEndTimeDialog;
    //合同种类（1表示货物合同，2表示车辆合同）
    private int contractType = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_contract_sift_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here leaves every view field null, attaches no listeners and skips event bus
        // registration.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        initView(view);
        setListener();
        // The simple-name check keeps subclasses from registering, and onDestroy uses the same
        // check to unregister. isRegistered prevents a second register if the view is created
        // again.
        if ("ContractSiftFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }

    }

    private void setListener() {
        mRadioGroup1.setOnCheckedChangeListener(this);
        mStartTimeLL.setOnClickListener(this);
        mEndTimeLL.setOnClickListener(this);
        mQueryBT.setOnClickListener(this);
    }

    private void initView(View view) {
        mRadioGroup1 = view.findViewById(R.id.radio_group1);
        mRadioButton1 = view.findViewById(R.id.radio1);
        mRadioButton2 = view.findViewById(R.id.radio2);
        // 编号使用隐藏/显示
        mContractNumLL = view.findViewById(R.id.contract_num_ll);
        mContractCarNumLL = view.findViewById(R.id.contract_car_no_ll);
        mContractNumET = view.findViewById(R.id.contract_num_et);
        mContractCarNumET = view.findViewById(R.id.car_no_et);
        mStartTimeLL = view.findViewById(R.id.start_time_ll);
        mStartTimeTV = view.findViewById(R.id.start_time);
        mEndTimeLL = view.findViewById(R.id.end_time_ll);
        mEndTimeTV = view.findViewById(R.id.end_time);
        mQueryBT = view.findViewById(R.id.query_bt);

        mGoodsLL = view.findViewById(R.id.goods_ll);
        mEdit1 = view.findViewById(R.id.edit_1);

        // Both pickers open at the current year-month until the user picks something else.
        mStartTimeDialog = new TimeSelectorDialog(getActivity());
        mStartTimeDialog.setIsShowtype(2);//显示年月
        mStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());

        mEndTimeDialog = new TimeSelectorDialog(getActivity());
        mEndTimeDialog.setIsShowtype(2);//显示年月
        mEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("ContractSiftFragment".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves contractType and the row visibility unchanged.
        if (R.id.radio1 == checkedId) {
            //货物合同
            contractType = 1;
            mContractNumLL.setVisibility(View.VISIBLE);
            mContractCarNumLL.setVisibility(View.GONE);
            mGoodsLL.setVisibility(View.VISIBLE);
        } else if (R.id.radio2 == checkedId) {
            //车辆合同
            contractType = 2;
            mContractNumLL.setVisibility(View.GONE);
            mContractCarNumLL.setVisibility(View.VISIBLE);
            mGoodsLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_ll:
                setStartTimeShow();
                break;
            case R.id.end_time_ll:
                setEndTimeShow();
                break;
            case R.id.query_bt:
                queryInfo();
                break;
        }
    }

    private void queryInfo() {
        // Both number fields are sent whatever the type, including text left in the hidden row.
        // Empty inputs arrive as empty strings, and times never picked arrive as null.
        RangerContext.getInstance().getEventBus().post(RangerEvent.ContractSiftMainEvent.obtain(
                1, contractType,
                mContractNumET.getEditableText().toString(),
                mContractCarNumET.getEditableText().toString(),
                mStartTime,
                mEndTime,
                mEdit1.getEditableText().toString())
        );

        getActivity().finish();
    }

    private void setEndTimeShow() {
        // The isShowing check stops a second tap from reopening an open dialog. The listener is
        // set again on each open and replaces the previous one.
        if (mEndTimeDialog != null && !mEndTimeDialog.isShowing()) {
            mEndTimeDialog.show();
            mEndTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String endTime, int indexYear, int indexMonth, int indexDay, int indexHour, int indexMinute, int indexSecond) {
                    // With no start chosen, any end is accepted.
                    if (TextUtils.isEmpty(mStartTime)) {
                        mEndTime = endTime;
                        mEndTimeTV.setText(endTime);
                        mEndTimeDialog.dismiss();
                        return;
                    }
                    // When compare1(mStartTime, endTime) is false, the dialog closes with a toast
                    // and the earlier mEndTime and its label stay as they were.
                    if (DateUtil.compare1(mStartTime, endTime)) {
                        mEndTime = endTime;
                        mEndTimeTV.setText(endTime);
                        mEndTimeDialog.dismiss();
                    } else {
                        mEndTimeDialog.dismiss();
                        toast("结束日期必须大于开始日期!");
                    }
                }

                @Override
                public void onReturnDate() {
                    mEndTimeDialog.dismiss();
                }
            });
        }
    }

    private void setStartTimeShow() {
        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing()) {
            mStartTimeDialog.show();
            mStartTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String startTime, int indexYear, int indexMonth, int indexDay, int indexHour, int indexMinute, int indexSecond) {
                    // Picking a start rechecks an end already chosen.
                    if (!TextUtils.isEmpty(mEndTime) && !DateUtil.compare1(startTime, mEndTime)) {
                        mStartTimeDialog.dismiss();
                        toast("结束日期必须大于开始日期!");
                        return;
                    }
                    // Reached only when no end is set yet or the pair passed compare1, so
                    // mStartTime never breaks the order with an already chosen end.
                    mStartTime = startTime;
                    mStartTimeTV.setText(startTime);
                    mStartTimeDialog.dismiss();
                }

                @Override
                public void onReturnDate() {
                    mStartTimeDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }


}
