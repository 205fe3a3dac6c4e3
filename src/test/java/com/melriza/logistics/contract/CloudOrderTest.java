/*
 * Drives the cloud-merchant order screens against the in-process `server`, with every test
 * starting logged in. Each test launches an activity, waits until its lists have rows, and then
 * checks row texts, tab titles and the Intent that the next tap starts. Started Intents are only
 * captured, so the test launches the target screen itself to follow the path. The creation test
 * reads the server's JSON state afterwards to check that the saved plan points back at its order.
 * The last test edits that state under the server's lock and relaunches the screen so it reloads
 * the changed order.
 */
package com.melriza.logistics.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.melriza.logistics.ui.fragment.home.transport.TransportAllFragment;

import org.junit.Before;
import org.junit.Test;

/** Cloud-merchant orders from My → 云商订单: the two tabs, a plan made from an order, the plan's controls. */
public class CloudOrderTest extends AppTest {

    /**
     * Runs before every test, so each screen below loads with a session and shows the seeded
     * orders.
     */
    @Before
    public void loggedIn() throws Exception {
        login();
    }

    @Test
    public void browseCloudOrdersFromMyAccount() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // The My tab's `add_relay` row must start CloudActivity. The captured Intent is asserted
        // and then launched by hand on the next lines.
        myTab(main).findViewById(R.id.add_relay).performClick();
        Intent intent = next(main);
        assertEquals(CloudActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity cloud = launch(CloudActivity.class, intent);
        // The two tab fragments load on their own, so the wait below needs both counts; the seeded
        // data gives each tab exactly one order.
        RecyclerView wart = list(cloud, CloudWartFragment.class), sent = list(cloud, CloudAlreadyFragment.class);
        assertTrue(idleUntil(() -> count(wart) == 1 && count(sent) == 1));
        // Tab titles are joined with "|". Each title carries its list's count in full-width
        // brackets, so this shows the counts came from the loaded rows.
        assertEquals("未派车（1）|已派车（1）", tabs(cloud));
        View order = row(wart, 0);
        assertEquals("云商订单号：ERP20240501001", text(order, R.id.order_number));
        assertEquals("动力煤:500.0吨", text(order, R.id.number_tv));
        // An order with no plan yet offers the new-plan control and hides the dispatch control.
        assertEquals(View.VISIBLE, order.findViewById(R.id.new_tv).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.send_car_tv).getVisibility());
        View planned = row(sent, 0);
        assertEquals("计划号：JH20240502602", text(planned, R.id.order_number));
        assertEquals("已派车", text(planned, R.id.order_state));
        // The two trailing spaces are part of the bound text, so the comparison is exact.
        assertEquals("已派车2/5  ", text(planned, R.id.already_tv));
    }

    @Test
    public void createPlanFromCloudOrderShowsItInCloudAndPlanLists() throws Exception {
        // Opens the cloud screen directly with intent_flag 1, skipping the My-tab route that the
        // first test already covers.
        FragmentActivity cloud = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView wart = list(cloud, CloudWartFragment.class);
        assertTrue(idleUntil(() -> count(wart) == 1));
        // `new_tv` on the planless order opens the plan form, which is filled from that order as
        // the next asserts show.
        row(wart, 0).findViewById(R.id.new_tv).performClick();
        Intent intent = next(cloud);
        assertEquals(AddTransportActivity.class.getName(), intent.getComponent().getClassName());
        Activity add = launch(AddTransportActivity.class, intent);
        assertEquals("订单号：ERP20240501001", text(add.getWindow().getDecorView(), R.id.cloud_tv1));
        assertEquals("动力煤", text(add.getWindow().getDecorView(), R.id.goods_name_tv));
        pick(0);
        pickUnit(add, R.id.select1_tv);
        pickUnit(add, R.id.select2_tv);
        // Each tap here opens a chooser that the following pick answers. The DS order choice is
        // checked to show its number before moving on.
        add.findViewById(R.id.ds_order_rl).performClick();
        pick(0);
        assertEquals("DS20240501001", text(add.getWindow().getDecorView(), R.id.ds_order_tv));
        add.findViewById(R.id.linear1).performClick();
        pick(0);
        type(add, R.id.edit2, "100");
        type(add, R.id.edit3, "600");
        type(add, R.id.edit4, "120");
        type(add, R.id.edit5, "4");
        add.findViewById(R.id.linear3).performClick();
        // Start date first. The end date comes from the next year, so the end is after the start.
        pickDate();
        add.findViewById(R.id.linear4).performClick();
        pickDate(YEAR + 1);
        add.findViewById(R.id.linear5).performClick();
        pick(3);
        type(add, R.id.add_goods_et1, "山东鲁能电力");
        // `bt1` submits the form. The form finishes only after a successful save, so `isFinishing`
        // is the signal that the plan was stored.
        add.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(add::isFinishing));

        // Order 801 carries the new plan's id once the save succeeds. That id locates the plan
        // record, and the asserts below prove it points back at order 801 with the chosen DS order
        // and goods.
        JsonObject order = find("cloudOrders", 801), plan = find("plans", order.get("planId").getAsInt());
        assertEquals(801, plan.get("ysOrderInfoId").getAsInt());
        assertEquals("DS20240501001", plan.get("dsOrderNo").getAsString());
        assertEquals("动力煤", plan.get("goods").getAsString());
        // Builds the label as the lists show it, so one string can be compared against both
        // screens.
        String planNo = "计划号：" + plan.get("planno").getAsString();
        // A fresh launch reloads from server state. The order stays in the undispatched tab but
        // now shows its plan number, the 未派车 state and the dispatch control.
        FragmentActivity again = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView wart2 = list(again, CloudWartFragment.class);
        assertTrue(idleUntil(() -> count(wart2) == 1));
        assertEquals(planNo, text(row(wart2, 0), R.id.planno_tv));
        assertEquals("未派车", text(row(wart2, 0), R.id.order_state));
        assertEquals(View.VISIBLE, row(wart2, 0).findViewById(R.id.send_car_tv).getVisibility());
        // The same plan must also appear as the first row of the all-plans list.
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
        // The dispatch control opens the car list in query mode for plan 602. Each getBooleanExtra
        // default is the opposite of the expected value, so a missing extra fails the assert.
        planned.findViewById(R.id.send_car_tv).performClick();
        Intent i = next(cloud);
        assertEquals(SendCarListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(602, i.getIntExtra("goods_id", 0));
        assertTrue(i.getBooleanExtra("ifQuery", false));
        assertFalse(i.getBooleanExtra("is_update", true));
        // The info control passes the plan id and logistics type 102 to SendGoodsInfoActivity.
        planned.findViewById(R.id.send_info_tv).performClick();
        i = next(cloud);
        assertEquals(SendGoodsInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(602, i.getIntExtra("plan_id", 0));
        assertEquals(102, i.getIntExtra("logistics_type", 0));
        // The dispatched-count control opens the plan screen in update mode with flag 12.
        planned.findViewById(R.id.already_tv).performClick();
        i = next(cloud);
        assertEquals(TransportPlanActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getIntExtra("intent_flag", 0));
        assertEquals(602, i.getIntExtra("goods_id", 0));
        assertTrue(i.getBooleanExtra("is_update", false));
        // Tapping the row itself sends flag 3 with both the plan id and the cloud order id 802
        // behind this row.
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
        // A planless order's row starts nothing when tapped, so `next` returns null.
        row(wart, 0).performClick();
        assertNull(next(cloud));
        // Links order 801 to plan 601 in the server's shared state while holding the lock, as the
        // other state reads in these tests do. The relaunch below then sees the order as planned.
        synchronized (server) {
            find("cloudOrders", 801).addProperty("planId", 601);
        }
        FragmentActivity again = launch(CloudActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView planned = list(again, CloudWartFragment.class);
        assertTrue(idleUntil(() -> count(planned) == 1));
        assertEquals("计划号：JH20240501601", text(row(planned, 0), R.id.planno_tv));
        // Plan 601 has no driver settlement basis, so the info control only shows a toast and
        // starts nothing.
        row(planned, 0).findViewById(R.id.send_info_tv).performClick();
        assertEquals("请先选择司机结算方式", toast());
        assertNull(next(again));
        row(planned, 0).findViewById(R.id.send_car_tv).performClick();
        // The dispatch control still opens here, but `ifQuery` is false. The default of true makes
        // a missing extra fail.
        assertFalse(next(again).getBooleanExtra("ifQuery", true));
    }
}
