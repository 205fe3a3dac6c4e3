/*
 * Lets the user add a new loading or unloading unit, or edit an existing one, and sends it to the
 * server as JSON. onViewCreated reads the intent flag and, for edits, the passed entity. initView
 * then sets the labels and the unit type from that flag. Tapping the area row loads address.json
 * into a bottom dialog with three lists, and each click loads the next level by id and rewrites
 * mT1 and the three area ids. The submit button reads those values, validates the form and sends
 * an add or edit call, and onCallApiSuccess tells the two replies apart by comparing requests.
 */
package com.melriza.logistics.ui.fragment.home.transport;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.RangerAreaListViewDialog;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.home.SelectGoodsResult;
import com.melriza.logistics.ui.adapter.CommonProvinceListViewDialogAdapter;
import com.melriza.logistics.ui.fragment.BaseFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新增/编辑装货单位、卸货单位信息：
 * 地址信息从本地 address.json 读取省市县级联数据
 */
public class AddSelectGoodsInfoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Also compared with the runtime simple class name in onViewCreated and onDestroy, so only
     * exact instances of this class touch the event bus.
     */
    private static final String TAG = "AddSelectGoodsInfoFragment";

    /**
     * Created once in initView and reused each time the area row is tapped; its three lists keep
     * whatever adapters were last set on them.
     */
    private RangerAreaListViewDialog mStartAreaListViewDialog;

    TextView mInfoTV;
    TextView mInfoTV2;
    TextView mInfoTV3;
    EditText mEditText1;
    EditText mEditText2;
    EditText mEditText3;
    EditText mEditText4;

    TextView mTextView; //显示所选省市县的控件

    //省市县三个ListView
    private ListView mStartProvinceListView;
    private ListView mStartCityListView;
    private ListView mStartCountyListView;
    //省市县三个适配器
    CommonProvinceListViewDialogAdapter mStartProvinceAdapter;
    CommonProvinceListViewDialogAdapter mStartCityAdapter;
    CommonProvinceListViewDialogAdapter mCountyAdapter;

    private String mProvinceName;
    private String mCityName;
    private String mCountyName;
    /**
     * Ids of the chosen province, city and county, sent as dqid1 to dqid3; 0 means that level is
     * unset or "unrestricted", and picking a higher level resets the lower ones to 0.
     */
    private int mFromId1;
    private int mFromId2;
    private int mFromId3;
    /**
     * Row re-highlighted when the province list is rebuilt on reopening the dialog; -1 highlights
     * nothing and is restored whenever an unrestricted province is picked.
     */
    private int mProvincePosition = -1;

    private Integer mCorpType;//收货单位(3)  发货单位(1)
    SelectGoodsResult.DataBean.ResultBean mEntity;//编辑类型需要的数据类
    private Integer mId;//编辑类型传入

    /**
     * Also acts as the "area chosen" marker: an empty value blocks submit for flags 7 and 8.
     */
    private String mT1;//省市区的连接字符串

    /**
     * 7 adds a shipper, 8 adds a consignee, 9 edits a shipper, 10 edits a consignee; any value
     * other than 7 or 8 takes the edit path on submit.
     */
    int showFlag;
    /**
     * Cached result of RangerUtils.isPhoneNum for the phone field, read at submit instead of
     * rechecking the text.
     */
    private boolean isPhoneNumber = false;

    /**
     * Both calls are kept so onCallApiSuccess can match an incoming response to the add or the
     * edit request.
     */
    private Call<ResponseBody> mAddDefaultCall;
    private Call<ResponseBody> mEditDefaultCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fr_new_goods, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here skips initView, so no views are bound and neither the button nor the area
        // row gets a click listener.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        showFlag = getActivity().getIntent().getIntExtra("intent_flag", 0);
        // Only setData reads this, and only for flags 9 and 10; for the add flags it is not used.
        mEntity = (SelectGoodsResult.DataBean.ResultBean) getActivity().getIntent().getSerializableExtra("goods_entity");

        initView(view);

        // Registration is skipped for subclasses because their simple name differs from TAG; the
        // isRegistered check avoids a second register if the view is recreated.
        if (this.getClass().getSimpleName().equals(TAG)) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    private void initView(View view) {
        mInfoTV = view.findViewById(R.id.info_tv);
        mInfoTV2 = view.findViewById(R.id.info2_tv);
        mInfoTV3 = view.findViewById(R.id.info3_tv);
        mEditText1 = view.findViewById(R.id.edit1);
        mEditText2 = view.findViewById(R.id.edit2);
        mEditText3 = view.findViewById(R.id.edit3);
        mEditText4 = view.findViewById(R.id.edit4);
        mTextView = view.findViewById(R.id.text1);
        // bt1 submits the form and linear1 opens the area dialog; both route through onClick.
        Button bt1 = view.findViewById(R.id.bt1);
        LinearLayout linear1 = view.findViewById(R.id.linear1);

        bt1.setOnClickListener(this);
        linear1.setOnClickListener(this);

        //底部省市县选择Dialog
        mStartAreaListViewDialog = new RangerAreaListViewDialog(getActivity());
        // The third list is shown so a county can be picked as well as province and city.
        mStartAreaListViewDialog.setCountyVisibility(true);
        mStartProvinceListView = mStartAreaListViewDialog.getProvinceListView();
        mStartCityListView = mStartAreaListViewDialog.getCityListView();
        mStartCountyListView = mStartAreaListViewDialog.getCountyListView();

        // The add flags set mCorpType directly (1 shipper, 3 consignee); the edit flags take it,
        // with id and area, from the entity in setData.
        if (showFlag == 7) {//发货方
            mInfoTV.setText("装货单位信息");
            mInfoTV2.setText("发货单位：");
            mEditText1.setHint("填写发货单位");
            mInfoTV3.setText("始  发  地：");
            mTextView.setHint("选择始发地");
            mCorpType = 1;

        } else if (showFlag == 8) {//收货方
            mInfoTV.setText("卸货单位信息");
            mInfoTV2.setText("收货单位：");
            mEditText1.setHint("填写收货单位");
            mInfoTV3.setText("目  的  地：");
            mCorpType = 3;
            mTextView.setHint("选择目的地");
        } else if (showFlag == 9) {//编辑发货方：：需要set数据
            mInfoTV.setText("装货单位信息");
            mInfoTV2.setText("发货单位：");
            mInfoTV3.setText("始  发  地：");
            setData();
        } else if (showFlag == 10) {//编辑收货方：：需要set数据
            mInfoTV.setText("卸货单位信息");
            mInfoTV2.setText("收货单位：");
            mInfoTV3.setText("目  的  地：");
            setData();
        }

        mEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field leaves the previous flag in place; the empty check in
                // getRefreshData runs before the flag is read, so that stale value is never used.
                if (s.length() > 0) {
                    isPhoneNumber = RangerUtils.isPhoneNum(s.toString());
                }
            }
        });
    }

    private void setData() {
        // mId stays null for adds, so the add request carries no id (Gson drops null fields by
        // default).
        mId = mEntity.getId();
        mEditText1.setText(mEntity.getCorpName());
        mEditText2.setText(mEntity.getUname());
        mEditText3.setText(mEntity.getUphone());
        mEditText4.setText(mEntity.getAddress());
        // Preloading mT1 and the three ids lets an edit be saved without picking the area again.
        mT1 = mEntity.getT();
        mTextView.setText(mT1);

        mCorpType = mEntity.getCorpType();
        mFromId1 = mEntity.getDqid1();
        mFromId2 = mEntity.getDqid2();
        mFromId3 = mEntity.getDqid3();
        // Needed because the text watcher is attached after setData runs inside initView, so the
        // setText above does not update the flag.
        isPhoneNumber = RangerUtils.isPhoneNum(mEntity.getUphone());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guard in onViewCreated so only a registered instance unregisters.
        if (this.getClass().getSimpleName().equals(TAG)) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Replies are routed by comparing the incoming request with the saved add and edit calls;
        // a reply matching neither is ignored.
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();

        if (mAddDefaultCall != null && mAddDefaultCall.request().equals(call.request())) {
            try {
                // The body can be read only once; a null body surfaces as the NullPointerException
                // caught below, which only logs.
                String jsonStr = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + jsonStr);
                CommonResult result = gson.fromJson(jsonStr, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        // "200" posts FlushMainEvent with 1 so listeners reload, then closes the
                        // host activity.
                        case "200":
                            //通知刷新数据
                            RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(1));
                            getActivity().finish();
                            break;
                        // "-99" sends the user to the login screen without finishing this
                        // activity.
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code shows the server's message and keeps the form open for
                        // another try.
                        default:
                            toast(result.getMsg());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

            //编辑发货、收货的结果
        } else if (mEditDefaultCall != null && mEditDefaultCall.request().equals(call.request())) {
            try {
                String jsonStr = responseBody.string();
                ELog.e(TAG, "-mEditDefaultCall-onCallApiSuccess:" + jsonStr);
                CommonResult result = gson.fromJson(jsonStr, CommonResult.class);
                if (result != null) {
                    switch (result.getCode()) {
                        case "200":
                            //通知刷新数据
                            RangerContext.getInstance().getEventBus().post(RangerEvent.FlushMainEvent.obtain(1));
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
                ELog.e(TAG, "-mEditDefaultCall---onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Nothing is reset, so the form keeps its values and the user can press submit again.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                getRefreshData(getActivity());
                break;
            case R.id.linear1:
                setStartAddress();
                break;
            default:
                break;
        }
    }

    public void getRefreshData(Context context) {
        // The network check comes first; offline input is not validated and a toast is shown
        // instead.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            // The unit-name check runs only for flags 7 and 8; the edit flags skip it.
            if (showFlag == 7) {

                if (TextUtils.isEmpty(mEditText1.getEditableText().toString())) {
                    toast("发货单位不能输入为空");
                    return;
                }
            } else if (showFlag == 8) {

                if (TextUtils.isEmpty(mEditText1.getEditableText().toString())) {
                    toast("收货单位不能输入为空");
                    return;
                }
            }

            if (TextUtils.isEmpty(mEditText2.getEditableText().toString())) {
                toast("联系人不能输入为空");
                return;
            }

            if (TextUtils.isEmpty(mEditText3.getEditableText().toString())) {
                toast("联系电话不能输入为空");
                return;
            }

            // Relies on the watcher or setData having set the flag; for example, typing "123"
            // leaves it false and stops submit here.
            if (!isPhoneNumber) {
                toast("输入正确的联系电话");
                return;
            }

            // The area check also runs only for the add flags.
            if (showFlag == 7) {

                if (TextUtils.isEmpty(mT1)) {
                    toast("请选择始发地");
                    return;
                }
            } else if (showFlag == 8) {

                if (TextUtils.isEmpty(mT1)) {
                    toast("请选择目的地");
                    return;
                }
            }

            if (TextUtils.isEmpty(mEditText4.getEditableText().toString())) {
                toast("具体地址不能输入为空");
                return;
            }
            RetrofitService retrofit = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            // The user id comes from shared preferences and is 0 if the key was never stored.
            int userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

            RequestBodyEntity.AddDeliverInfoWrapper addEntity = new RequestBodyEntity.AddDeliverInfoWrapper();
            addEntity.uid = userId;
            addEntity.id = mId;
            addEntity.corpName = mEditText1.getEditableText().toString().trim();
            addEntity.uname = mEditText2.getEditableText().toString().trim();
            addEntity.uphone = mEditText3.getEditableText().toString().trim();
            addEntity.address = mEditText4.getEditableText().toString().trim();
            // The area string and ids are sent exactly as the dialog last left them, for example
            // "A-B" with dqid3 equal to 0 if no county was picked.
            addEntity.t = mT1;

            addEntity.dqid1 = mFromId1;
            addEntity.dqid2 = mFromId2;
            addEntity.dqid3 = mFromId3;
            addEntity.corpType = mCorpType;

            Gson gson = new Gson();
            String addGoodsStr = gson.toJson(addEntity);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), addGoodsStr);
            // Flags 7 and 8 create a new unit; every other flag sends the edit call, and the saved
            // Call object is what onCallApiSuccess matches on.
            if (showFlag == 7 || showFlag == 8) {
                //创建新的装货单位和卸货单位使用
                mAddDefaultCall = retrofit.addReceiveAndDeliverInfo(requestBody);
                mAddDefaultCall.enqueue(this);
            } else {
                //卸货单位，装货单位编辑信息
                mEditDefaultCall = retrofit.editReceiveAndDeliverInfo(requestBody);
                mEditDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cache for the parsed address data, rebuilt each time the area row is tapped; the click
     * handlers read these arrays by position.
     */
    JSONObject mJsonObject;
    JSONArray mProvinceJsonArray;
    JSONArray mCityJsonArray;
    JSONArray mCountyJsonArray;

    private void setStartAddress() {
        if (getActivity() == null) {
            return;
        }
        // The root object maps id strings to lists: key "0" holds the provinces, each entry has a
        // name "m" and an id "d", and a node's children sit under the key equal to its id (a
        // province with d 5 has its cities under "5").
        String addressJson = RangerUtils.getJson("address.json", getActivity());
        try {
            mJsonObject = new JSONObject(addressJson);
            // If parsing fails the dialog is never shown and the current selection stays
            // unchanged.
            mProvinceJsonArray = mJsonObject.getJSONArray("0");
            notifyStartProvinceListViewAdapter(mProvinceJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Level code handed to each new adapter: 0 province, 1 city, 2 county; it is overwritten
     * before each adapter is built.
     */
    private int mType = 0;

    private void notifyStartProvinceListViewAdapter(JSONArray jsonArray) {

        // Shows the dialog only if it is hidden, then rebuilds the province list; the city and
        // county lists keep their previous adapters until a province is clicked.
        if (mStartAreaListViewDialog != null && !mStartAreaListViewDialog.isShowing()) {
            mStartAreaListViewDialog.show();
        }
        mType = 0;
        mStartProvinceAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mStartProvinceListView.setAdapter(mStartProvinceAdapter);
        mStartProvinceListView.setOnItemClickListener(this);
        // Restores the last real province pick as highlighted, or none after an unrestricted pick.
        mStartProvinceAdapter.setSelection(mProvincePosition);
        mStartProvinceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all three lists, so the click is dispatched by comparing the parent
        // view.
        if (parent.equals(mStartProvinceListView)) {
            setStartProvinceList(position);
        } else if (parent.equals(mStartCityListView)) {
            setStartCityList(position);
        } else if (parent.equals(mStartCountyListView)) {
            setStartCountyList(position);
        }
    }

    private void setStartProvinceList(int position) {
        try {
            JSONObject countyObj = mProvinceJsonArray.getJSONObject(position);
            mProvinceName = (String) countyObj.get("m");
            mFromId1 = ((Integer) countyObj.get("d"));
            // The child list is looked up before the id check; a missing key throws, and the catch
            // leaves the earlier ids, text and highlight in place.
            mCityJsonArray = mJsonObject.getJSONArray(mFromId1 + "");
            mStartProvinceAdapter.setSelection(position);
            mStartProvinceAdapter.notifyDataSetChanged();
            // Picking an entry with d 0 ends the selection: the dialog closes, all three ids are
            // 0, the text is the entry's name alone, and both lower lists are emptied.
            if (mFromId1 == 0) {//选中“不限”1
                if (mStartAreaListViewDialog != null) {
                    mStartAreaListViewDialog.dismiss();
                }
                //选中省中的“不限”，id 全部置为 0
                mFromId1 = 0;
                mFromId2 = 0;
                mFromId3 = 0;
                mT1 = mProvinceName;
                mTextView.setText(mT1);

                mProvincePosition = -1;
                //刷新市  2
                notifyCityListViewAdapter(null);
                //刷新县/区 3
                notifyCountyListViewAdapter(null);
            } else {
                // For a real province the dialog stays open for a city pick; the old city
                // highlight is cleared, and the text shows just the province until a lower level
                // is picked.
                if (mStartCityAdapter != null) {
                    mStartCityAdapter.setSelection(-1);
                    mStartCityAdapter.notifyDataSetChanged();
                }
                mProvincePosition = position;
                mFromId2 = 0;
                mFromId3 = 0;
                mT1 = mProvinceName;
                mTextView.setText(mT1);
                //刷新市  2
                notifyCityListViewAdapter(mCityJsonArray);
                //刷新县/区 3
                notifyCountyListViewAdapter(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //点击的市
    private void setStartCityList(int position) {

        JSONObject cityObj = null;
        try {
            // mCityJsonArray must come from the last province click; the city list is filled from
            // that same array, so positions line up.
            cityObj = mCityJsonArray.getJSONObject(position);
            mCityName = (String) cityObj.get("m");
            mStartCityAdapter.setSelection(position);
            mStartCityAdapter.notifyDataSetChanged();
            mFromId2 = ((Integer) cityObj.get("d"));
            // A city with d 0 closes the dialog with text "Province-City" and both lower ids reset
            // to 0.
            if (mFromId2 == 0) {
                //选中市中的“不限”，市、县 id 置为 0
                if (mStartAreaListViewDialog != null) {
                    mStartAreaListViewDialog.dismiss();
                }
                mFromId2 = 0;
                mFromId3 = 0;
                mT1 = mProvinceName + "-" + mCityName;
                mTextView.setText(mT1);
            } else {
                // For a real city the text already becomes "Province-City", so closing the dialog
                // now keeps a valid two-level pick, and the county list is loaded for the next
                // step.
                mFromId3 = 0;
                mT1 = mProvinceName + "-" + mCityName;
                mTextView.setText(mT1);
                // A city whose id has no key throws here. The catch clears the county list and
                // leaves the dialog open.
                mCountyJsonArray = mJsonObject.getJSONArray("" + mFromId2);
                //刷新县/区 3
                notifyCountyListViewAdapter(mCountyJsonArray);
            }
        } catch (JSONException e) {
            notifyCountyListViewAdapter(null);
            e.printStackTrace();
        }
    }

    private void setStartCountyList(int position) {
        JSONObject countyObj;
        try {
            // The dialog closes before the entry is read, so it closes even if reading the county
            // fails.
            if (mStartAreaListViewDialog != null) {
                mStartAreaListViewDialog.dismiss();
            }
            countyObj = mCountyJsonArray.getJSONObject(position);
            mCountyName = (String) countyObj.get("m");
            mCountyAdapter.setSelection(position);
            mCountyAdapter.notifyDataSetChanged();

            // Example: province "A", city "B", county "C" give mT1 "A-B-C", with all three ids
            // taken from the clicked rows.
            mFromId3 = ((Integer) countyObj.get("d"));
            mT1 = mProvinceName + "-" + mCityName + "-" + mCountyName;
            mTextView.setText(mT1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh city adapter on each call; setStartProvinceList passes null when the city
     * level should be emptied.
     */
    private void notifyCityListViewAdapter(JSONArray jsonArray) {
        mType = 1;
        mStartCityAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mStartCityListView.setAdapter(mStartCityAdapter);
        mStartCityListView.setOnItemClickListener(this);
    }

    /**
     * Same as the city level, for counties; it is called with null whenever a higher level
     * changes.
     */
    private void notifyCountyListViewAdapter(JSONArray jsonArray) {
        mType = 2;
        mCountyAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mStartCountyListView.setAdapter(mCountyAdapter);
        mStartCountyListView.setOnItemClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
    }
}
