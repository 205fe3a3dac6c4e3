/*
 * Runs a filter form for its host activity: the int extra "intent_flag" picks which rows show,
 * what their captions say, and which event the query posts. Row clicks open dialogs built once in
 * setListener: two time selectors, a car type list, and start and end province-city-county pickers
 * fed from address.json. Picker clicks store ids in mFromId1..3 or mToId1..3 and a joined label in
 * mT1 or mT2, reading JSON arrays and names that both pickers share. The query button posts one
 * EventBus event with the typed text, ids, car type and times, then finishes the activity.
 * initView must run before setListener.
 */
package com.melriza.logistics.ui.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ranger.timeselector.DateListener;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.DateUtil;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.ui.adapter.CommonArrayListViewDialogAdapter;
import com.melriza.logistics.ui.adapter.CommonProvinceListViewDialogAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 *    desc   : 筛选详情
 * </pre>
 */
public class SiftFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private static final String TAG = "SiftFragment";

    /**
     * Bound in initView. Rows given listeners in setListener route clicks to onClick, the plain
     * *TV views show chosen values, and the *InfoTV captions are what initView relabels for some
     * flags.
     */
    TextView mStartTimeTV;
    TextView mStartTimeInfoTV;
    LinearLayout mStartTimeLL;
    TextView mEndTimeTV;
    TextView mEndTimeInfoTV;
    LinearLayout mEndTimeLL;
    TextView mGoodsOwnerInfoTV;
    LinearLayout mGoodsOwnerLL;
    EditText mGoodsOwnerET;
    LinearLayout mGoodsLL;
    EditText mGoodsInfoET;
    LinearLayout mFindGoodsLL;
    LinearLayout mCarTypeLL;
    TextView mCarTypeTV;
    TextView mCarTypeInfoTV;
    TextView mStartAddressTV;
    TextView mStartAddressInfoTV;
    LinearLayout mStartAddressLL;
    TextView mEndAddressTV;
    TextView mEndAddressInfoTV;
    LinearLayout mEndAddressLL;
    Button mQueryBT;

    /**
     * Shared by the start and end address pickers. Each open of either picker reloads mJsonObject
     * and mProvinceJsonArray, and each province or city click overwrites the city or county array.
     * So a list click reads whatever the last click in either picker loaded, except a city click,
     * which reloads the city array and province name of its own picker first.
     */
    JSONArray mProvinceJsonArray;
    JSONArray mCityJsonArray;
    JSONArray mCountyJsonArray;
    JSONObject mJsonObject;

    /**
     * End picker and its three columns. onItemClick tells the two pickers apart only by which of
     * these ListView objects raised the click, so these fields must keep pointing at the lists
     * inside their own dialog.
     */
    private RangerAreaListViewDialog mEndAreaListViewDialog;
    private ListView mEndProvinceListView;
    private ListView mEndCityListView;
    private ListView mEndCountyListView;

    private RangerAreaListViewDialog mStartAreaListViewDialog;
    private ListView mStartProvinceListView;
    private ListView mStartCityListView;
    private ListView mStartCountyListView;

    /**
     * One list dialog for the car type choice; mListViewDialog is its list, also matched by
     * identity in onItemClick.
     */
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;

    /**
     * Adapters are rebuilt on each notify call rather than updated. Start adapters take mType as
     * an extra argument, end adapters use the two-argument constructor; setSelection plus
     * notifyDataSetChanged moves the highlight.
     */
    CommonProvinceListViewDialogAdapter mStartProvinceAdapter;
    CommonProvinceListViewDialogAdapter mStartCityAdapter;
    CommonProvinceListViewDialogAdapter mCountyAdapter;
    CommonProvinceListViewDialogAdapter mEndProvinceAdapter;
    CommonProvinceListViewDialogAdapter mEndCityAdapter;
    CommonProvinceListViewDialogAdapter mEndCountyAdapter;

    /**
     * Parallel arrays loaded from resources in getCarTypeList: one list position indexes both, so
     * the code array needs at least as many entries as the name array, in matching order.
     */
    int[] mCarTypeCode;
    String[] mCarTypeCount;

    /**
     * Set to 1 only by the car type row; a click in mListViewDialog updates mCarType only while it
     * is 1.
     */
    private int mCarTag = 0;

    /**
     * Names of the last chosen province, city and county. Both pickers write them, and the city
     * and county handlers join them into mT1 or mT2.
     */
    private String mProvinceName;
    private String mCityName;
    private String mCountyName;
    /**
     * Text shown for the start (mT1) and end (mT2) address, built as name, name-name or
     * name-name-name.
     */
    private String mT1;
    private String mT2;
    /**
     * Stays null until a car type is picked; queryInfo passes it for flags 1, 2, 6 and 61, null
     * included.
     */
    private Integer mCarType = null;

    /**
     * Area ids sent by queryInfo for start (From) and end (To) at three levels. null means the
     * level was not chosen, or was cleared because a higher level changed or the chosen entry had
     * id 0.
     */
    private Integer mFromId1;
    private Integer mFromId2;
    private Integer mFromId3;
    private Integer mToId1;
    private Integer mToId2;
    private Integer mToId3;
    /**
     * Set to 0, 1 or 2 just before the start province, city or county adapter is built, and passed
     * into that adapter.
     */
    private int mType = 0;
    /**
     * List positions of the selected start and end provinces, -1 for none. They restore the
     * highlight when a picker reopens and let the city handlers reread the province name; a
     * province with id 0 resets them to -1.
     */
    private int mProvincePosition = -1;
    private int mEndProvincePosition = -1;
    /**
     * Value of the "intent_flag" extra, 0 when absent. initView and queryInfo switch on it with
     * cases 1, 2, 4, 6, 61 and 14; other values keep the inflated layout and post no event.
     */
    int mShowFlag;
    /**
     * Date strings from the time dialogs, null until chosen; when the other one is set, each
     * dialog checks the new date against it before storing.
     */
    String mStartTime;
    String mEndTime;
    TimeSelectorDialog mStartTimeDialog;
    TimeSelectorDialog mEndTimeDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fr_sift_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity or intent the fragment binds no views and sets no listeners, so none
        // of the click paths below can run.
        if (getActivity() == null || getActivity().getIntent() == null) return;

        mShowFlag = getActivity().getIntent().getIntExtra("intent_flag", 0);

        // initView must come first: setListener attaches click listeners to the rows it looked up.
        initView(view);
        setListener();
        // Registers only when the runtime class is exactly SiftFragment, not a subclass, and skips
        // it if already registered because EventBus throws on a second register of the same
        // object.
        if ("SiftFragment".equals(this.getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this))
        {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Looks up every view, then for known flags hides rows with GONE and swaps captions and hints
     * for the time and owner rows. Hidden rows keep their views, so queryInfo still reads their
     * EditTexts.
     */
    private void initView(View view)
    {
        mGoodsOwnerInfoTV = ((TextView) view.findViewById(R.id.goods_owner_info_tv));
        mGoodsLL = ((LinearLayout) view.findViewById(R.id.goods_ll));
        mFindGoodsLL = ((LinearLayout) view.findViewById(R.id.find_goods_ll));
        mGoodsOwnerLL = ((LinearLayout) view.findViewById(R.id.goods_owner_ll));
        mGoodsOwnerET = ((EditText) view.findViewById(R.id.goods_owner));
        mGoodsInfoET = ((EditText) view.findViewById(R.id.goods_info));
        mCarTypeLL = ((LinearLayout) view.findViewById(R.id.car_type_ll));
        mCarTypeInfoTV = ((TextView) view.findViewById(R.id.car_type_info_tv));
        mCarTypeTV = ((TextView) view.findViewById(R.id.car_type));
        mStartTimeLL = ((LinearLayout) view.findViewById(R.id.start_time_ll));
        mStartTimeInfoTV = ((TextView) view.findViewById(R.id.start_time_info_tv));
        mStartTimeTV = ((TextView) view.findViewById(R.id.start_time));
        mEndTimeLL = ((LinearLayout) view.findViewById(R.id.end_time_ll));
        mEndTimeInfoTV = ((TextView) view.findViewById(R.id.end_time_info_tv));
        mEndTimeTV = ((TextView) view.findViewById(R.id.end_time));
        mStartAddressLL = ((LinearLayout) view.findViewById(R.id.start_address_ll));
        mStartAddressInfoTV = ((TextView) view.findViewById(R.id.start_address_info_tv));
        mStartAddressTV = ((TextView) view.findViewById(R.id.start_address));
        mEndAddressLL = ((LinearLayout) view.findViewById(R.id.end_address_ll));
        mEndAddressInfoTV = ((TextView) view.findViewById(R.id.end_address_info_tv));
        mEndAddressTV = ((TextView) view.findViewById(R.id.end_address));
        mQueryBT = ((Button) view.findViewById(R.id.query_bt));

        // Flags with no case here, including the default 0, leave every row visible with the
        // captions from the layout.
        switch (mShowFlag)
        {
            case 1:
                mGoodsLL.setVisibility(View.GONE);
                break;
            case 2:
                mGoodsOwnerLL.setVisibility(View.GONE);
                mFindGoodsLL.setVisibility(View.GONE);
                mStartTimeInfoTV.setText("发布时间起");
                mStartTimeTV.setHint("请选择起始发布时间");
                mEndTimeInfoTV.setText("发布时间止");
                mEndTimeTV.setHint("请选择终止发布时间");
                break;
            case 4:
                mCarTypeLL.setVisibility(View.GONE);
                mGoodsOwnerInfoTV.setText("车牌号码");
                mGoodsOwnerET.setHint("请输入车牌号码");
                mStartTimeInfoTV.setText("派车时间起");
                mStartTimeTV.setHint("请选择起始派车时间");
                mEndTimeInfoTV.setText("派车时间止");
                mEndTimeTV.setHint("请选择终止派车时间");
                break;
            case 6:
                mGoodsOwnerLL.setVisibility(View.GONE);
                mFindGoodsLL.setVisibility(View.GONE);
                mGoodsOwnerInfoTV.setText("货主名称");
                mGoodsOwnerET.setHint("请输入货主名称");
                mStartTimeInfoTV.setText("发布时间起");
                mStartTimeTV.setHint("请选择起始发布时间");
                mEndTimeInfoTV.setText("发布时间止");
                mEndTimeTV.setHint("请选择终止发布时间");
                break;
            case 61:
                mFindGoodsLL.setVisibility(View.GONE);
                mGoodsOwnerInfoTV.setText("货主名称");
                mGoodsOwnerET.setHint("请输入货主名称");
                mStartTimeInfoTV.setText("创建时间起");
                mStartTimeTV.setHint("请选择起始创建时间");
                mEndTimeInfoTV.setText("创建时间止");
                mEndTimeTV.setHint("请选择终止创建时间");
                break;
            case 14:
                mCarTypeLL.setVisibility(View.GONE);
                mGoodsOwnerInfoTV.setText("车牌号码");
                mGoodsOwnerET.setHint("请输入车牌号码");
                mStartTimeInfoTV.setText("磅单确认时间起");
                mStartTimeTV.setHint("请选择起始磅单确认时间");
                mEndTimeInfoTV.setText("磅单确认时间止");
                mEndTimeTV.setHint("请选择终止磅单确认时间");
                break;
            default:
                break;
        }
    }

    private void setListener()
    {
        mCarTypeLL.setOnClickListener(this);
        mStartTimeLL.setOnClickListener(this);
        mEndTimeLL.setOnClickListener(this);
        mStartAddressLL.setOnClickListener(this);
        mEndAddressLL.setOnClickListener(this);
        mQueryBT.setOnClickListener(this);

        // Dialogs are created once per view and reused; their list views are fetched here so
        // onItemClick can compare against the same objects.
        mListDialog = new RangerListViewDialog(getActivity());
        mListViewDialog = mListDialog.getListView();
        mListDialog.setTitleShow(true);

        mStartTimeDialog = new TimeSelectorDialog(getActivity());
        mStartTimeDialog.setIsShowtype(2);
        mStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());

        mEndTimeDialog = new TimeSelectorDialog(getActivity());
        mEndTimeDialog.setIsShowtype(2);
        mEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());

        // Both area pickers show the county column, giving three levels each.
        mStartAreaListViewDialog = new RangerAreaListViewDialog(getActivity());
        mStartAreaListViewDialog.setCountyVisibility(true);
        mStartProvinceListView = mStartAreaListViewDialog.getProvinceListView();
        mStartCityListView = mStartAreaListViewDialog.getCityListView();
        mStartCountyListView = mStartAreaListViewDialog.getCountyListView();

        mEndAreaListViewDialog = new RangerAreaListViewDialog(getActivity());
        mEndAreaListViewDialog.setCountyVisibility(true);
        mEndProvinceListView = mEndAreaListViewDialog.getProvinceListView();
        mEndCityListView = mEndAreaListViewDialog.getCityListView();
        mEndCountyListView = mEndAreaListViewDialog.getCountyListView();
    }

    /**
     * Dismisses any dialog still showing before the fragment goes, then unregisters under the same
     * class-name test used when registering.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mListDialog != null && mListDialog.isShowing())
        {
            mListDialog.dismiss();
        }
        if (mStartTimeDialog != null && mStartTimeDialog.isShowing())
        {
            mStartTimeDialog.dismiss();
        }
        if (mEndTimeDialog != null && mEndTimeDialog.isShowing())
        {
            mEndTimeDialog.dismiss();
        }
        if (mStartAreaListViewDialog != null && mStartAreaListViewDialog.isShowing())
        {
            mStartAreaListViewDialog.dismiss();
        }
        if (mEndAreaListViewDialog != null && mEndAreaListViewDialog.isShowing())
        {
            mEndAreaListViewDialog.dismiss();
        }
        if ("SiftFragment".equals(this.getClass().getSimpleName()))
        {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String resourceId)
    {

    }

    /**
     * Both BaseFragment API callbacks are empty; nothing in this class issues a call.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response)
    {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t)
    {

    }

    /**
     * Builds the filter event for the current flag from the two EditTexts and the stored ids, car
     * type and times, posts it on the app EventBus, then finishes the host activity. Empty fields
     * go out as empty strings, and unset ids, car type and times as null.
     */
    private void queryInfo()
    {
        String goodsOwner;
        String goodsInfo;
        switch (mShowFlag)
        {
            // Flag 4 posts an order event without car type; flag 14 below uses the obtain overload
            // without the leading int.
            case 4:
                goodsOwner = mGoodsOwnerET.getEditableText().toString();
                goodsInfo = mGoodsInfoET.getEditableText().toString();
                RangerContext.getInstance().getEventBus().post(RangerEvent.OrderSiftMainEvent.obtain(1,
                        goodsOwner, goodsInfo, mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3, mStartTime, mEndTime));
                break;
            case 1:
                RangerContext.getInstance().getEventBus().post(RangerEvent.FindGoodsSiftMainEvent.obtain(1,
                        mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3, mCarType, mStartTime, mEndTime));
                break;
            // Flag 2 sends null for the owner text and 2 as the leading argument; flags 6 and 61
            // send the owner text and 1.
            case 2:
                goodsInfo = mGoodsInfoET.getEditableText().toString();
                RangerContext.getInstance().getEventBus().post(RangerEvent.OwnerGoodsSiftMainEvent.obtain(2,
                        null, goodsInfo, mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3, mCarType, mStartTime, mEndTime));
                break;
            case 6:
            case 61:
                goodsOwner = mGoodsOwnerET.getEditableText().toString();
                goodsInfo = mGoodsInfoET.getEditableText().toString();
                RangerContext.getInstance().getEventBus().post(RangerEvent.OwnerGoodsSiftMainEvent.obtain(1,
                        goodsOwner, goodsInfo, mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3, mCarType, mStartTime, mEndTime));
                break;
            case 14:
                goodsOwner = mGoodsOwnerET.getEditableText().toString();
                goodsInfo = mGoodsInfoET.getEditableText().toString();
                RangerContext.getInstance().getEventBus().post(RangerEvent.OrderSiftMainEvent.obtain(
                        goodsOwner, goodsInfo, mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3, mStartTime, mEndTime));
                break;
            default:
                break;
        }
        // Runs after any flag, so an unlisted flag closes the screen without posting.
        getActivity().finish();
    }

    @Override
    public void onClick(View v)
    {
        // Routes row clicks to their dialog openers; views without a case are ignored.
        switch (v.getId())
        {
            case R.id.start_time_ll:
                setStartTimeShow();
                break;

            case R.id.end_time_ll:
                setEndTimeShow();
                break;

            case R.id.car_type_ll:
                mCarTag = 1;
                getCarTypeList();
                break;

            case R.id.start_address_ll:
                setStartAddress();
                break;
            case R.id.end_address_ll:
                setEndAddress();
                break;
            case R.id.query_bt:
                queryInfo();
                break;
        }
    }

    /**
     * Opens the list dialog if closed, then reloads both car type arrays and sets a fresh adapter,
     * so the names shown and the codes read in onItemClick come from the same load.
     */
    private void getCarTypeList()
    {
        if (mListDialog != null && !mListDialog.isShowing())
        {
            mListDialog.show();
        }
        mCarTypeCount = getResources().getStringArray(R.array.send_car_type);
        mCarTypeCode = getResources().getIntArray(R.array.send_car_type_code);
        CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(getActivity(), mCarTypeCount);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * Opens the end time dialog only when it is not already showing, and sets its listener after
     * show; the listener is replaced on each open.
     */
    private void setEndTimeShow()
    {
        if (mEndTimeDialog != null && !mEndTimeDialog.isShowing())
        {
            mEndTimeDialog.show();
            mEndTimeDialog.setDateListener(new DateListener()
            {
                @Override
                public void onReturnDate(String date, int year, int month, int day, int hour, int min, int second)
                {
                    // With no start time any date is accepted; otherwise compare1(start, date)
                    // must hold, and a rejected date closes the dialog with a toast and keeps the
                    // previous end time.
                    if (TextUtils.isEmpty(mStartTime))
                    {
                        mEndTime = date;
                        mEndTimeTV.setText(date);
                        mEndTimeDialog.dismiss();
                    } else
                    {
                        if (DateUtil.compare1(mStartTime, date))
                        {
                            mEndTime = date;
                            mEndTimeTV.setText(date);
                            mEndTimeDialog.dismiss();
                        } else
                        {
                            mEndTimeDialog.dismiss();
                            toast("结束日期必须大于开始日期!");
                        }
                    }

                }

                // The no-argument callback only closes the dialog; mEndTime and the shown text
                // stay as they were.
                @Override
                public void onReturnDate()
                {
                    mEndTimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Start time counterpart of setEndTimeShow, storing the accepted date in mStartTime and
     * mStartTimeTV.
     */
    private void setStartTimeShow()
    {
        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing())
        {
            mStartTimeDialog.show();
            mStartTimeDialog.setDateListener(new DateListener()
            {
                @Override
                public void onReturnDate(String date, int year, int month, int day, int hour, int min, int second)
                {
                    // Start dates are checked against mEndTime with the same compare1 rule, so a
                    // start that the end date check would reject is not kept.
                    if (!TextUtils.isEmpty(mEndTime) && !DateUtil.compare1(date, mEndTime))
                    {
                        mStartTimeDialog.dismiss();
                        toast("结束日期必须大于开始日期!");
                        return;
                    }
                    mStartTime = date;
                    mStartTimeTV.setText(date);
                    mStartTimeDialog.dismiss();
                }

                // As for the end dialog, this callback closes without changing mStartTime.
                @Override
                public void onReturnDate()
                {
                    mStartTimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reads and parses address.json on every open. Key "0" holds the top-level list, and each
     * entry's "d" id, as a string, is the key of its children. A JSONException is only printed,
     * and the picker then does not open.
     */
    private void setEndAddress()
    {
        if (getActivity() == null) return;
        String json = RangerUtils.getJson("address.json", getActivity());
        try
        {
            mJsonObject = new JSONObject(json);
            mProvinceJsonArray = mJsonObject.getJSONArray("0");
            notifyEndProvinceListViewAdapter(mProvinceJsonArray);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same load as setEndAddress, but it fills and opens the start picker.
     */
    private void setStartAddress()
    {
        if (getActivity() == null) return;
        String json = RangerUtils.getJson("address.json", getActivity());
        try
        {
            mJsonObject = new JSONObject(json);
            mProvinceJsonArray = mJsonObject.getJSONArray("0");
            notifyStartProvinceListViewAdapter(mProvinceJsonArray);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the start picker if closed, builds a new province adapter with mType 0 and restores
     * the highlight from mProvincePosition (-1 highlights nothing). The city and county columns
     * keep the adapters they had.
     */
    private void notifyStartProvinceListViewAdapter(JSONArray jsonArray)
    {
        if (mStartAreaListViewDialog != null && !mStartAreaListViewDialog.isShowing())
        {
            mStartAreaListViewDialog.show();
        }
        mType = 0;
        mStartProvinceAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mStartProvinceListView.setAdapter(mStartProvinceAdapter);
        mStartProvinceListView.setOnItemClickListener(this);
        mStartProvinceAdapter.setSelection(mProvincePosition);
        mStartProvinceAdapter.notifyDataSetChanged();
    }

    /**
     * End counterpart of notifyStartProvinceListViewAdapter, using mEndProvincePosition and the
     * two-argument adapter.
     */
    private void notifyEndProvinceListViewAdapter(JSONArray jsonArray)
    {
        if (mEndAreaListViewDialog != null && !mEndAreaListViewDialog.isShowing())
        {
            mEndAreaListViewDialog.show();
        }
        mEndProvinceAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray);
        mEndProvinceListView.setAdapter(mEndProvinceAdapter);
        mEndProvinceListView.setOnItemClickListener(this);
        mEndProvinceAdapter.setSelection(mEndProvincePosition);
        mEndProvinceAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the start city column from the given array; province clicks with id 0 pass null in
     * place of an array.
     */
    private void notifyCityListViewAdapter(JSONArray jsonArray)
    {
        mType = 1;
        mStartCityAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mStartCityListView.setAdapter(mStartCityAdapter);
        mStartCityListView.setOnItemClickListener(this);
    }

    /**
     * End city column, built with the two-argument adapter.
     */
    private void notifyEndCityListViewAdapter(JSONArray jsonArray)
    {
        mEndCityAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray);
        mEndCityListView.setAdapter(mEndCityAdapter);
        mEndCityListView.setOnItemClickListener(this);
    }

    /**
     * Rebuilds the start county column with mType 2. Callers pass null after a province change or
     * a failed city lookup.
     */
    private void notifyCountyListViewAdapter(JSONArray jsonArray)
    {
        mType = 2;
        mCountyAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mStartCountyListView.setAdapter(mCountyAdapter);
        mStartCountyListView.setOnItemClickListener(this);
    }

    /**
     * End county column, built with the two-argument adapter.
     */
    private void notifyEndCountyListViewAdapter(JSONArray jsonArray)
    {
        mEndCountyAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray);
        mEndCountyListView.setAdapter(mEndCountyAdapter);
        mEndCountyListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Dispatches by which ListView raised the click; the first six branches are the start and
        // end picker columns, the last is the car type list.
        if (parent.equals(mStartProvinceListView))
        {
            setStartProvinceList(position);
        } else if (parent.equals(mStartCityListView))
        {
            setStartCityList(position);
        } else if (parent.equals(mStartCountyListView))
        {
            setStartCountyList(position);
        } else if (parent.equals(mEndProvinceListView))
        {
            setEndProvinceList(position);
        } else if (parent.equals(mEndCityListView))
        {
            setEndCityList(position);
        } else if (parent.equals(mEndCountyListView))
        {
            setEndCountyList(position);
        } else if (parent.equals(mListViewDialog))
        {
            if (mListDialog != null)
            {
                mListDialog.dismiss();
            }
            // Only the car type row sets mCarTag, so this copies the code and name at the same
            // position; for position 2, mCarType becomes mCarTypeCode[2] and the row shows
            // mCarTypeCount[2].
            if (mCarTag == 1)
            {
                mCarType = mCarTypeCode[position];
                mCarTypeTV.setText(mCarTypeCount[position]);
            }
        }
    }

    /**
     * Reads the clicked entry's "m" name and "d" id from the shared province array, then loads the
     * children stored under the id, e.g. id 11 reads key "11". The casts expect "m" to be a string
     * and "d" a whole number parsed as Integer.
     */
    private void setStartProvinceList(final int position)
    {
        try
        {
            JSONObject jsonObject = mProvinceJsonArray.getJSONObject(position);
            mProvinceName = (String) jsonObject.get("m");
            mFromId1 = (Integer) jsonObject.get("d");
            // For id 0 this reads key "0", the province list itself, but that branch then hands
            // null to the city column instead. A missing key throws here; the catch only logs it,
            // after mProvinceName and mFromId1 already hold the new entry.
            mCityJsonArray = mJsonObject.getJSONArray(mFromId1 + "");
            mStartProvinceAdapter.setSelection(position);
            mStartProvinceAdapter.notifyDataSetChanged();
            // An id-0 entry ends the choice at this level: the picker closes, all three start ids
            // become null, the label shows just the name, and the saved position resets so a
            // reopened picker highlights nothing.
            if (mFromId1 == 0)
            {
                if (mStartAreaListViewDialog != null)
                {
                    mStartAreaListViewDialog.dismiss();
                }
                mFromId1 = null;
                mFromId2 = null;
                mFromId3 = null;
                mT1 = mProvinceName;
                mStartAddressTV.setText(mT1);

                mProvincePosition = -1;
                notifyCityListViewAdapter(null);
                notifyCountyListViewAdapter(null);
            } else
            {
                // A real province clears the city highlight and the lower ids, keeps the picker
                // open, and saves its position for the reopen highlight and for the name lookup in
                // setStartCityList. The county column is given null until a city is picked.
                if (mStartCityAdapter != null)
                {
                    mStartCityAdapter.setSelection(-1);
                    mStartCityAdapter.notifyDataSetChanged();
                }
                mFromId2 = null;
                mFromId3 = null;
                mT1 = mProvinceName;
                mStartAddressTV.setText(mT1);
                mProvincePosition = position;
                notifyCityListViewAdapter(mCityJsonArray);
                notifyCountyListViewAdapter(null);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * End counterpart of setStartProvinceList, writing mToId1..3, mT2, mEndAddressTV and
     * mEndProvincePosition; an id-0 entry closes the end picker with all three end ids null.
     */
    private void setEndProvinceList(final int position)
    {
        try
        {
            JSONObject jsonObject = mProvinceJsonArray.getJSONObject(position);
            mProvinceName = (String) jsonObject.get("m");
            mToId1 = (Integer) jsonObject.get("d");
            mCityJsonArray = mJsonObject.getJSONArray(mToId1 + "");
            mEndProvinceAdapter.setSelection(position);
            mEndProvinceAdapter.notifyDataSetChanged();
            if (mToId1 == 0)
            {
                if (mEndAreaListViewDialog != null)
                {
                    mEndAreaListViewDialog.dismiss();
                }
                mToId1 = null;
                mToId2 = null;
                mToId3 = null;
                mT2 = mProvinceName;
                mEndAddressTV.setText(mT2);

                mEndProvincePosition = -1;
                notifyEndCityListViewAdapter(null);
                notifyEndCountyListViewAdapter(null);
            } else
            {
                if (mEndCityAdapter != null)
                {
                    mEndCityAdapter.setSelection(-1);
                    mEndCityAdapter.notifyDataSetChanged();
                }
                mToId2 = null;
                mToId3 = null;
                mT2 = mProvinceName;
                mEndAddressTV.setText(mT2);
                mEndProvincePosition = position;
                notifyEndCityListViewAdapter(mCityJsonArray);
                notifyEndCountyListViewAdapter(null);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The end picker shares mCityJsonArray and mProvinceName, so both are read again from the
     * start province, which a real province click set first.
     */
    private void setStartCityList(int position)
    {
        try
        {
            // When mFromId1 is null this reads key "null"; a missing key throws and the catch
            // hands null to the county column.
            mCityJsonArray = mJsonObject.getJSONArray(mFromId1 + "");
            mProvinceName = (String) mProvinceJsonArray.getJSONObject(mProvincePosition).get("m");
            JSONObject jsonObject = mCityJsonArray.getJSONObject(position);
            mCityName = (String) jsonObject.get("m");
            mStartCityAdapter.setSelection(position);
            mStartCityAdapter.notifyDataSetChanged();
            mFromId2 = (Integer) jsonObject.get("d");
            // An id-0 city ends the choice here: the picker closes, city and county ids become
            // null, and the label is province-city, e.g. "P-C". A real city keeps the picker open
            // and loads its counties with the city id as key.
            if (mFromId2 == 0)
            {
                if (mStartAreaListViewDialog != null)
                {
                    mStartAreaListViewDialog.dismiss();
                }
                mFromId2 = null;
                mFromId3 = null;
                mT1 = mProvinceName + "-" + mCityName;
                mStartAddressTV.setText(mT1);
            } else
            {
                mFromId3 = null;
                mT1 = mProvinceName + "-" + mCityName;
                mStartAddressTV.setText(mT1);
                mCountyJsonArray = mJsonObject.getJSONArray(mFromId2 + "");
                notifyCountyListViewAdapter(mCountyJsonArray);
            }
        } catch (JSONException e)
        {
            // On a JSON failure anywhere in this method, the county column gets a new adapter
            // built from null in place of an earlier city's list.
            notifyCountyListViewAdapter(null);
            e.printStackTrace();
        }
    }

    /**
     * End counterpart of setStartCityList, rereading the province from mToId1 and
     * mEndProvincePosition and filling the end county column.
     */
    private void setEndCityList(int position)
    {
        try
        {
            mCityJsonArray = mJsonObject.getJSONArray(mToId1 + "");
            mProvinceName = (String) mProvinceJsonArray.getJSONObject(mEndProvincePosition).get("m");
            JSONObject jsonObject = mCityJsonArray.getJSONObject(position);
            mCityName = (String) jsonObject.get("m");
            mEndCityAdapter.setSelection(position);
            mEndCityAdapter.notifyDataSetChanged();
            mToId2 = (Integer) jsonObject.get("d");
            if (mToId2 == 0)
            {
                if (mEndAreaListViewDialog != null)
                {
                    mEndAreaListViewDialog.dismiss();
                }
                mToId2 = null;
                mToId3 = null;
                mT2 = mProvinceName + "-" + mCityName;
                mEndAddressTV.setText(mT2);
            } else
            {
                mToId3 = null;
                mT2 = mProvinceName + "-" + mCityName;
                mEndAddressTV.setText(mT2);
                mCountyJsonArray = mJsonObject.getJSONArray(mToId2 + "");
                notifyEndCountyListViewAdapter(mCountyJsonArray);
            }
        } catch (JSONException e)
        {
            notifyEndCountyListViewAdapter(null);
            e.printStackTrace();
        }
    }

    /**
     * Closes the start picker first, so it closes even when the lookup below fails. The entry is
     * read from mCountyJsonArray as last loaded by a city click.
     */
    private void setStartCountyList(int position)
    {
        try
        {
            if (mStartAreaListViewDialog != null)
            {
                mStartAreaListViewDialog.dismiss();
            }
            JSONObject jsonObject = mCountyJsonArray.getJSONObject(position);
            mCountyName = (String) jsonObject.get("m");
            mCountyAdapter.setSelection(position);
            mCountyAdapter.notifyDataSetChanged();
            mFromId3 = (Integer) jsonObject.get("d");
            // An id-0 county leaves mFromId3 null, but its name still goes into the label.
            if (mFromId3 == 0)
            {
                mFromId3 = null;
            }
            // Joins the names, e.g. "P-C-X"; mProvinceName and mCityName are whatever the last
            // province or city click in either picker set.
            mT1 = mProvinceName + "-" + mCityName + "-" + mCountyName;
            mStartAddressTV.setText(mT1);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * End counterpart of setStartCountyList, closing the end picker and writing mToId3 and mT2.
     */
    private void setEndCountyList(int position)
    {
        try
        {
            if (mEndAreaListViewDialog != null)
            {
                mEndAreaListViewDialog.dismiss();
            }
            JSONObject jsonObject = mCountyJsonArray.getJSONObject(position);
            mCountyName = (String) jsonObject.get("m");
            mEndCountyAdapter.setSelection(position);
            mEndCountyAdapter.notifyDataSetChanged();
            mToId3 = (Integer) jsonObject.get("d");
            if (mToId3 == 0)
            {
                mToId3 = null;
            }

            mT2 = mProvinceName + "-" + mCityName + "-" + mCountyName;
            mEndAddressTV.setText(mT2);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
