package com.melriza.logistics.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.my.CloudActivity;
import com.melriza.logistics.ui.activity.transport.AddTransportActivity;
import com.melriza.logistics.ui.activity.transport.SendCarListActivity;
import com.melriza.logistics.ui.activity.transport.SendGoodsInfoActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanCustomActivity;
import com.melriza.logistics.ui.fragment.cloud.CloudAlreadyFragment;
import com.melriza.logistics.ui.fragment.cloud.CloudWartFragment;
import com.melriza.logistics.ui.fragment.home.transport.SelectGoodsInfoListFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportAllFragment;
import com.ranger.widget.RangerListViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** I1–I3: cloud-merchant orders from My → 云商订单: the two tabs, a plan made from an order, the plan's controls. */
public class CloudOrderTest extends AppTest {

    @Before
    public void fresh() throws Exception {
        stopServer();
        startServer();
        login();
    }

    @Test
    public void browseCloudOrdersFromMyAccount() throws Exception {
        Intent intent = fromMy(R.id.add_relay);
        assertEquals(CloudActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity cloud = launch(CloudActivity.class, intent);
        RecyclerView wart = list(cloud, CloudWartFragment.class), sent = list(cloud, CloudAlreadyFragment.class);
        assertTrue(idleUntil(() -> count(wart) == 1 && count(sent) == 1));
        assertEquals("未派车（1）|已派车（1）", tabs(cloud));
        View order = row(wart, 0);
        assertEquals("云商订单号：ERP20240501001", text(order, R.id.order_number));
        assertEquals("动力煤:500.0吨", text(order, R.id.number_tv));
        assertEquals(View.VISIBLE, order.findViewById(R.id.new_tv).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.send_car_tv).getVisibility());
        View planned = row(sent, 0);
        assertEquals("计划号：JH20240502602", text(planned, R.id.order_number));
        assertEquals("已派车", text(planned, R.id.order_state));
        assertEquals("已派车2/5  ", text(planned, R.id.already_tv));
    }

    @Test
    public void createPlanFromCloudOrderShowsItInCloudAndPlanLists() throws Exception {
        FragmentActivity cloud = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView wart = list(cloud, CloudWartFragment.class);
        assertTrue(idleUntil(() -> count(wart) == 1));
        row(wart, 0).findViewById(R.id.new_tv).performClick();
        Intent intent = next(cloud);
        assertEquals(AddTransportActivity.class.getName(), intent.getComponent().getClassName());
        Activity add = launch(AddTransportActivity.class, intent);
        assertEquals("订单号：ERP20240501001", text(add.getWindow().getDecorView(), R.id.cloud_tv1));
        assertEquals("动力煤", text(add.getWindow().getDecorView(), R.id.goods_name_tv));
        choose(0);
        unit(add, R.id.select1_tv);
        unit(add, R.id.select2_tv);
        add.findViewById(R.id.ds_order_rl).performClick();
        choose(0);
        assertEquals("DS20240501001", text(add.getWindow().getDecorView(), R.id.ds_order_tv));
        add.findViewById(R.id.linear1).performClick();
        choose(0);
        ((EditText) add.findViewById(R.id.edit2)).setText("100");
        ((EditText) add.findViewById(R.id.edit3)).setText("600");
        ((EditText) add.findViewById(R.id.edit4)).setText("120");
        ((EditText) add.findViewById(R.id.edit5)).setText("4");
        add.findViewById(R.id.linear3).performClick();
        pickDate();
        add.findViewById(R.id.linear4).performClick();
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1);
        add.findViewById(R.id.linear5).performClick();
        choose(3);
        ((EditText) add.findViewById(R.id.add_goods_et1)).setText("山东鲁能电力");
        add.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(add::isFinishing));

        JsonObject order = find("cloudOrders", 801), plan = find("plans", order.get("planId").getAsInt());
        assertEquals(801, plan.get("ysOrderInfoId").getAsInt());
        assertEquals("DS20240501001", plan.get("dsOrderNo").getAsString());
        assertEquals("动力煤", plan.get("goods").getAsString());
        String planNo = "计划号：" + plan.get("planno").getAsString();
        FragmentActivity again = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView wart2 = list(again, CloudWartFragment.class);
        assertTrue(idleUntil(() -> count(wart2) == 1));
        assertEquals(planNo, text(row(wart2, 0), R.id.planno_tv));
        assertEquals("未派车", text(row(wart2, 0), R.id.order_state));
        assertEquals(View.VISIBLE, row(wart2, 0).findViewById(R.id.send_car_tv).getVisibility());
        FragmentActivity plans = launch(TransportPlanCustomActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView all = list(plans, TransportAllFragment.class);
        assertTrue(idleUntil(() -> count(all) > 0));
        assertEquals(planNo, text(row(all, 0), R.id.order_number));
    }

    @Test
    public void dispatchedOrderControlsOpenThePlanScreens() throws Exception {
        FragmentActivity cloud = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView sent = list(cloud, CloudAlreadyFragment.class);
        assertTrue(idleUntil(() -> count(sent) == 1));
        View planned = row(sent, 0);
        planned.findViewById(R.id.send_car_tv).performClick();
        Intent i = next(cloud);
        assertEquals(SendCarListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(602, i.getIntExtra("goods_id", 0));
        assertTrue(i.getBooleanExtra("ifQuery", false));
        assertFalse(i.getBooleanExtra("is_update", true));
        planned.findViewById(R.id.send_info_tv).performClick();
        i = next(cloud);
        assertEquals(SendGoodsInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(602, i.getIntExtra("plan_id", 0));
        assertEquals(102, i.getIntExtra("logistics_type", 0));
        planned.findViewById(R.id.already_tv).performClick();
        i = next(cloud);
        assertEquals(TransportPlanActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getIntExtra("intent_flag", 0));
        assertEquals(602, i.getIntExtra("goods_id", 0));
        assertTrue(i.getBooleanExtra("is_update", false));
        planned.performClick();
        i = next(cloud);
        assertEquals(3, i.getIntExtra("intent_flag", 0));
        assertEquals(602, i.getIntExtra("goods_id", 0));
        assertEquals(802, i.getIntExtra("cloud_id", 0));
    }

    @Test
    public void orderWithoutPlanOrSettlementBasisOpensNothing() throws Exception {
        FragmentActivity cloud = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView wart = list(cloud, CloudWartFragment.class);
        assertTrue(idleUntil(() -> count(wart) == 1));
        row(wart, 0).performClick();
        assertNull(next(cloud));
        synchronized (server) {
            find("cloudOrders", 801).addProperty("planId", 601);
        }
        FragmentActivity again = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView planned = list(again, CloudWartFragment.class);
        assertTrue(idleUntil(() -> count(planned) == 1));
        assertEquals("计划号：JH20240501601", text(row(planned, 0), R.id.planno_tv));
        row(planned, 0).findViewById(R.id.send_info_tv).performClick();
        assertEquals("请先选择司机结算方式", toast());
        assertNull(next(again));
        row(planned, 0).findViewById(R.id.send_car_tv).performClick();
        assertFalse(next(again).getBooleanExtra("ifQuery", true));
    }

    private static JsonObject find(String table, int id) {
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray(table)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Picks the first unit on the unit screen the select control opens. */
    private static void unit(Activity add, int select) throws InterruptedException {
        add.findViewById(select).performClick();
        FragmentActivity units = launch(TransportPlanActivity.class, next(add));
        RecyclerView list = list(units, SelectGoodsInfoListFragment.class);
        assertTrue(idleUntil(() -> count(list) > 0));
        row(list, 0).performClick();
        assertTrue(units.isFinishing());
    }

    /** Taps row `pos` of the list dialog once it shows its rows. */
    private static void choose(int pos) throws InterruptedException {
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RangerListViewDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((RangerListViewDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter() != null));
        ListView rows = ((RangerListViewDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
    }

    private static Intent fromMy(int control) {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.relay4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View my = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("MyAccountFragment")).findFirst().get().getView();
        my.findViewById(control).performClick();
        return next(main);
    }

    private static Fragment fragment(FragmentActivity host, Class<?> type) {
        return fragment(host.getSupportFragmentManager(), type);
    }

    private static Fragment fragment(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : fragment(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView list(FragmentActivity host, Class<?> page) {
        return fragment(host, page).getView().findViewById(R.id.recycler);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    private static String tabs(Activity host) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.st_title_layout)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) s.append(i > 0 ? "|" : "").append(((TextView) tabs.getChildAt(i)).getText());
        return s.toString();
    }

    /** Sets the latest time selector's first pickers (year, month, ...) and confirms. */
    private static void pickDate(int... values) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int i = 0;
        for (View v : views) if (v instanceof NumberPicker && i < values.length) ((NumberPicker) v).setValue(values[i++]);
        for (View v : views) if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
