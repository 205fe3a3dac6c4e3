/*
 * Robolectric tests for transport plans, shipping units, dispatching cars to plans and changing
 * dispatched cars. Each test logs in through loggedIn and drives the screens against the shared
 * test server. It checks both the UI and the server's stored plans, units and dispatches, read by
 * db, last and plan as deep copies taken under the server lock. A list reload shows up as a new
 * adapter instance, so tests keep the old adapter and wait until it is replaced before reading
 * rows. plans, dispatched and chooseCars are where most tests start; open and menu follow a tap to
 * the activity it started.
 */
package com.melriza.logistics.transport;

import static com.melriza.logistics.ShadowRecordingWebView.pages;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.ShadowRecordingWebView;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.transport.*;
import com.melriza.logistics.ui.fragment.home.transport.TransportAllFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportAlreadyFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportSelectCarListFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportSelectGroupListFragment;
import com.melriza.logistics.ui.fragment.home.transport.update.UpdateTransportSelectCarListFragment;
import com.ranger.widget.RangerListViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Transport plans, their units, dispatching and changing cars. */
public class TransportPlanTest extends AppTest {

    @Before
    public void loggedIn() throws Exception {
        login();
    }

    @Test
    public void browsePlansByState() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Tile 1 of the home grid starts the plan list.
        tap(main.<GridView>findViewById(R.id.frame_grid_view), 1);
        TransportPlanCustomActivity a = launch(TransportPlanCustomActivity.class, next(main));
        RecyclerView all = list(a, TransportAllFragment.class);
        // Tab 1's title carries the count of undispatched plans: here 2 of the 4 listed under all.
        assertTrue(idleUntil(() -> all.getAdapter() != null && "未派车（2）".contentEquals(tab(a, 1).getText())));
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("计划号：JH20240503603", text(shownRow(all, 1), R.id.order_number));
        assertEquals("未派车", text(shownRow(all, 1), R.id.order_state));
        // The dispatched tab's fragment may not exist until the tab is selected, so the wait
        // checks list for null before asking for its adapter.
        tab(a, 2).performClick();
        assertTrue(idleUntil(() -> list(a, TransportAlreadyFragment.class) != null && list(a, TransportAlreadyFragment.class).getAdapter() != null));
        RecyclerView sent = list(a, TransportAlreadyFragment.class);
        assertEquals(1, sent.getAdapter().getItemCount());
        // 已派2/5 means two cars sent of five needed; the two trailing spaces are part of the shown
        // text.
        assertEquals("已派2/5  ", text(shownRow(sent, 0), R.id.already_tv));
    }

    @Test
    public void filterPlansByOwner() throws Exception {
        TransportPlanCustomActivity a = plans();
        // Menu item 1 is the owner filter, started as TransportPlanActivity in mode 61.
        Intent i = menu(a, 1);
        assertEquals(61, i.getIntExtra("intent_flag", 0));
        TransportPlanActivity sift = launch(TransportPlanActivity.class, i);
        type(sift, R.id.goods_owner, "河北");
        RecyclerView all = list(a, TransportAllFragment.class);
        // Kept so the wait below can tell the reloaded list from the old one.
        RecyclerView.Adapter before = all.getAdapter();
        sift.findViewById(R.id.query_bt).performClick();
        assertTrue(sift.isFinishing());
        // With the owner filter, the all list keeps 2 plans and the undispatched count drops to 0.
        assertTrue(idleUntil(() -> all.getAdapter() != before && "未派车（0）".contentEquals(tab(a, 1).getText())));
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals("河北钢铁集团", text(shownRow(all, 1), R.id.name_tv));
    }

    @Test
    public void planDetailAndDials() throws Exception {
        TransportPlanActivity d = open(TransportPlanActivity.class, shownRow(list(plans(), TransportAllFragment.class), 1), R.id.linear);
        // text1 starts with the four-character label 发货人：, so a length above 4 means the consignor
        // name has arrived.
        assertTrue(idleUntil(() -> text(d.findViewById(R.id.content), R.id.text1).length() > 4));
        assertEquals("发货人：北京朝阳煤场", text(d.findViewById(R.id.content), R.id.text1));
        assertEquals("收货人：济南电厂", text(d.findViewById(R.id.content), R.id.text4));
        // This plan has no car sent and needs two; dispatchCarsByCarAndGroup later sends both.
        assertEquals("已派0车/需2车", text(d.findViewById(R.id.content), R.id.text10));
        d.findViewById(R.id.phone1_iv).performClick();
        assertDialled(d, "13911110001");
        // Each phone icon dials its own number.
        d.findViewById(R.id.phone2_iv).performClick();
        assertDialled(d, "13911110003");
    }

    @Test
    public void createPlan() throws Exception {
        TransportPlanCustomActivity plans = plans();
        // Menu item 0 opens the new-plan form.
        AddTransportActivity add = launch(AddTransportActivity.class, menu(plans, 0));
        // The form opens with a list dialog for the invoice tax rate; saving before a rate is
        // chosen is refused with 请选择发票税率, and the store still holds four plans.
        assertTrue(idleUntil(() -> dialog() instanceof RangerListViewDialog && dialog().isShowing()));
        add.findViewById(R.id.bt1).performClick();
        assertEquals("请选择发票税率", toast());
        assertEquals(4, db("plans").size());
        // Picks the first tax rate in that dialog.
        pick(0);
        pickUnit(add, R.id.select1_tv);
        pickUnit(add, R.id.select2_tv);
        pickUnit(add, R.id.select2_tv);
        add.findViewById(R.id.goods_name_linear).performClick();
        // The goods dialog fills from the server, so this waits for its three entries before
        // picking the first.
        assertTrue(idleUntil(() -> ((RangerListViewDialog) dialog()).getListView().getCount() == 3));
        pick(0);
        add.findViewById(R.id.linear1).performClick();
        pick(0);
        type(add, R.id.edit2, "60");
        type(add, R.id.edit3, "500");
        type(add, R.id.edit4, "100");
        type(add, R.id.edit5, "2");
        add.findViewById(R.id.linear3).performClick();
        // pickDate with no year takes the default date; an end date one year later keeps unloading
        // after loading.
        pickDate();
        add.findViewById(R.id.linear4).performClick();
        pickDate(YEAR + 1);
        add.findViewById(R.id.linear5).performClick();
        // Index 3 of this picker hides the loss-rate row (see planFormTimeAndLossRules), so no
        // rate is typed; the plan is stored with paybasis 3.
        pick(3);
        type(add, R.id.add_goods_et1, "山东鲁能电力");
        RecyclerView all = list(plans, TransportAllFragment.class);
        RecyclerView.Adapter before = all.getAdapter();
        add.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(add::isFinishing));
        JsonObject p = last("plans");
        // The picked unit and goods names joined with |, followed by skuId 101 of the picked goods
        // and state 1 for a new plan.
        assertEquals("石家庄钢厂|东城建材市场|动力煤|101|1|3|1", p.get("sendcorpname").getAsString() + "|" + p.get("consigneenucorpname").getAsString()
                + "|" + p.get("goods").getAsString() + "|" + p.get("skuId") + "|" + p.get("openBillId") + "|" + p.get("paybasis") + "|" + p.get("state"));
        // The new plan raises the undispatched count to 3 and appears as the first row.
        assertTrue(idleUntil(() -> all.getAdapter() != before && "未派车（3）".contentEquals(tab(plans, 1).getText())));
        assertEquals("计划号：" + p.get("planno").getAsString(), text(shownRow(all, 0), R.id.order_number));
        // The 60 typed in edit2 shows as the tonnage of the goods.
        assertEquals("动力煤：60吨", text(shownRow(all, 0), R.id.goods_info_tv));
    }

    @Test
    public void recreatePlanFromExisting() throws Exception {
        TransportPlanCustomActivity plans = plans();
        View row = shownRow(list(plans, TransportAllFragment.class), 1);
        AddTransportActivity add;
        synchronized (server) { // no answer reaches the screen while it opens
            add = open(AddTransportActivity.class, row, R.id.create_tv);
        }
        // What the screen has asked for is answered now, before it reads the plan detail. The goods
        // list that skuId is matched in must be asked for once the detail is in: a catalog change
        // made in between is what the new plan gets.
        Thread.sleep(500);
        synchronized (server) {
            find("goodsNames", "skuId", 101).addProperty("skuId", 111);
        }
        // The form is filled from plan 603's detail, including sender and loss rate 0.3, with no
        // field typed by the test.
        assertTrue(idleUntil(() -> text(add.getWindow().getDecorView(), R.id.send1_tv).equals("北京朝阳煤场")));
        assertEquals("0.3", text(add.getWindow().getDecorView(), R.id.edit6));
        long read = System.currentTimeMillis() + 500; // the user reads the form while the goods list comes in
        idleUntil(() -> System.currentTimeMillis() > read);
        // Saving without changes stores a copy of the source plan.
        add.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(add::isFinishing));
        // The third stored plan is the source, checked to be plan 603 just below.
        JsonObject p = last("plans"), src = db("plans").get(2).getAsJsonObject();
        assertEquals(603, src.get("id").getAsInt());
        assertNotEquals(603, p.get("id").getAsInt());
        // Each copied field must equal the source's; skuId is checked separately because the
        // catalog changed it.
        for (String k : new String[]{"sendcorpname", "consigneenucorpname", "goods", "goodsweight", "freight", "needcarnum", "paybasis", "lostminrate", "openBillId", "senddate", "ownerCorpName"}) {
            assertEquals(k, src.get(k).getAsString(), p.get(k).getAsString());
        }
        assertEquals(111, p.get("skuId").getAsInt());
        // Exactly one plan was added to the four.
        assertEquals(5, db("plans").size());
    }

    @Test
    public void manageUnits() throws Exception {
        // Mode 4 of TransportPlanActivity lists the shipping units.
        TransportPlanActivity units = launch(TransportPlanActivity.class, new Intent().putExtra("intent_flag", 4));
        RecyclerView rv = units.<ViewGroup>findViewById(R.id.content).findViewById(R.id.recycler);
        assertTrue(idleUntil(() -> rv.getAdapter() != null));
        // Two rows are shown while the server holds four units, so the list shows only part of the
        // stored units.
        assertEquals(2, rv.getAdapter().getItemCount());
        // The menu action starts the add-unit form in a new TransportPlanActivity.
        shadowOf(units).clickMenuItem(R.id.action);
        TransportPlanActivity add = launch(TransportPlanActivity.class, next(units));
        type(add, R.id.edit1, "保定仓库");
        type(add, R.id.edit2, "马经理");
        type(add, R.id.edit3, "1391111");
        type(add, R.id.edit4, "建设路1号");
        add.findViewById(R.id.bt1).performClick();
        // A seven-digit phone is refused before anything is stored; the store still has four
        // units.
        assertEquals("输入正确的联系电话", toast());
        assertEquals(4, db("units").size());
        type(add, R.id.edit3, "13911110009");
        add.findViewById(R.id.linear1).performClick();
        // Area indices 2, 0, 0, stored below as the text t and the code dqid3.
        pickArea(2, 0, 0);
        add.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(add::isFinishing));
        assertEquals("保定仓库|河北-石家庄市-长安区|130102|1", last("units").get("corpName").getAsString() + "|" + last("units").get("t").getAsString()
                + "|" + last("units").get("dqid3") + "|" + last("units").get("corpType"));
        // The new unit is listed first.
        assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 3));
        RecyclerView.Adapter before = rv.getAdapter();
        // Its edit button opens a form prefilled with that unit.
        TransportPlanActivity edit = open(TransportPlanActivity.class, shownRow(rv, 0), R.id.edit_tv);
        assertEquals("保定仓库", text(edit.getWindow().getDecorView(), R.id.edit1));
        type(edit, R.id.edit2, "马主任");
        edit.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        // The edit changes the stored entry in place rather than adding one.
        assertEquals("马主任", last("units").get("uname").getAsString());
        assertTrue(idleUntil(() -> rv.getAdapter() != before));
        assertEquals("马主任", text(shownRow(rv, 0), R.id.text2));
        shownRow(rv, 0).findViewById(R.id.delete_tv).performClick();
        dialog().findViewById(R.id.prompt_query).performClick();
        assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 2));
        // Back to four: the add made five, the edit kept five and the delete removed one.
        assertEquals(4, db("units").size());
    }

    @Test
    public void chooseDriverSettlement() throws Exception {
        TransportPlanCustomActivity plans = plans();
        RecyclerView all = list(plans, TransportAllFragment.class);
        // Row 3 is plan 601, which has no driver settlement yet.
        SendCarListActivity send = open(SendCarListActivity.class, shownRow(all, 3), R.id.send_car_tv);
        // With no settlement chosen, the menu action is refused and no screen starts.
        shadowOf(send).clickMenuItem(R.id.action);
        assertEquals("请先选择结算方式", toast());
        assertNull(next(send));
        // The settlement dialog is already showing; choosing item 2 and confirming stores
        // paybasistodriver 2 on plan 601.
        Dialog basis = dialog();
        pick(2);
        dialog().findViewById(R.id.prompt_query).performClick();
        assertTrue(idleUntil(() -> plan(601).has("paybasistodriver") && !basis.isShowing()));
        assertEquals(2, plan(601).get("paybasistodriver").getAsInt());
        RecyclerView.Adapter before = all.getAdapter();
        // Going back closes the screen and makes the plan list reload.
        send.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(idleUntil(() -> all.getAdapter() != before));
        shownRow(all, 3).findViewById(R.id.send_car_tv).performClick();
        // Once the plan has a settlement, the row's send button starts the dispatch screen with
        // ifQuery true, the same extra chooseCars uses.
        assertTrue(next(plans).getBooleanExtra("ifQuery", false));
    }

    @Test
    public void dispatchCarsByCarAndGroup() throws Exception {
        TransportPlanCustomActivity plans = plans();
        RecyclerView all = list(plans, TransportAllFragment.class);
        // Row 1 is plan 603, which needs two cars.
        SendCarListActivity send = open(SendCarListActivity.class, shownRow(all, 1), R.id.send_car_tv);
        // Opening the dispatch screen starts the car picker at once; its intent is taken now and
        // launched after the empty-send check.
        Intent pickCars = next(send);
        send.findViewById(R.id.bt1).performClick();
        // Sending with no car chosen is refused, and the store still holds two dispatches.
        assertEquals("请选择车辆", toast());
        assertEquals(2, db("dispatches").size());
        TransportSelectCarActivity select = launch(TransportSelectCarActivity.class, pickCars);
        RecyclerView cars = list(select, TransportSelectCarListFragment.class);
        assertTrue(idleUntil(() -> cars.getAdapter() != null));
        RecyclerView groups = list(select, TransportSelectGroupListFragment.class);
        assertTrue(idleUntil(() -> groups.getAdapter() != null));
        RecyclerView.Adapter unselected = groups.getAdapter();
        // Choosing a car replaces the group list's adapter.
        shownRow(cars, 0).findViewById(R.id.linear).performClick();
        assertTrue(idleUntil(() -> groups.getAdapter() != unselected));
        // A group row opens the cars of that group.
        TransportSelectCarBackActivity back = open(TransportSelectCarBackActivity.class, shownRow(groups, 0), R.id.linear);
        RecyclerView groupCars = back.findViewById(R.id.recycler);
        assertTrue(idleUntil(() -> groupCars.getAdapter() != null));
        assertEquals("王师傅", text(shownRow(groupCars, 0), R.id.text1));
        shownRow(groupCars, 0).findViewById(R.id.linear).performClick();
        // Confirming sends the picked car back to SendCarListActivity; with its single-task launch
        // mode the existing instance is reused, and it then lists both chosen cars.
        back.findViewById(R.id.bt1).performClick();
        Intent again = next(back);
        assertEquals(SendCarListActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, back.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        RecyclerView chosen = send.findViewById(R.id.recycler);
        assertEquals(2, chosen.getAdapter().getItemCount());
        send.findViewById(R.id.bt1).performClick();
        Dialog terms = dialog();
        assertTrue(idleUntil(() -> terms.findViewById(R.id.service_ll).getVisibility() == View.GONE));
        type(terms, R.id.pay_num_et, "100");
        terms.findViewById(R.id.pay_select_ll).performClick();
        // Item 1 of the ratio popup shows 10 and is stored as oilmoney 0.1, the percentage divided
        // by 100.
        popup(1);
        assertEquals("10", text(terms, R.id.pay_select_tv));
        terms.findViewById(R.id.car_query).performClick();
        RecyclerView.Adapter before = all.getAdapter();
        // bt2 sends all chosen cars with their terms and closes the screen.
        send.findViewById(R.id.bt2).performClick();
        assertTrue(idleUntil(send::isFinishing));
        assertEquals(2, plan(603).get("sendcarnum").getAsInt());
        // With both needed cars sent, plan 603 moves to state 2, and its row reads 已派车 and 2/2.
        assertEquals(2, plan(603).get("state").getAsInt());
        JsonObject d = last("dispatches");
        // tranid is the plan id, and freight is the typed 100 stored as a number.
        assertEquals("603|100.0|0.1", d.get("tranid") + "|" + d.get("freight") + "|" + d.get("oilmoney"));
        assertTrue(idleUntil(() -> all.getAdapter() != before));
        assertEquals("已派车", text(shownRow(all, 1), R.id.order_state));
        assertEquals("已派2/2  ", text(shownRow(all, 1), R.id.already_tv));
    }

    @Test
    public void dispatchedCarsOfPlan() throws Exception {
        RecyclerView rv = dispatched(plans(), 2).findViewById(R.id.recycler);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The first row can be changed but not deleted; the second can be deleted.
        View changeable = shownRow(rv, 0), removable = shownRow(rv, 1);
        assertEquals("冀A23456|赵师傅|运费95元/吨|油卡比例20%", text(changeable, R.id.text1) + "|" + text(changeable, R.id.text2) + "|"
                + text(changeable, R.id.text5) + "|" + text(changeable, R.id.text6));
        assertEquals(View.VISIBLE, changeable.findViewById(R.id.update_tv).getVisibility());
        assertEquals(View.GONE, changeable.findViewById(R.id.delete_tv).getVisibility());
        assertEquals("京A12345", text(removable, R.id.text1));
        assertEquals(View.VISIBLE, removable.findViewById(R.id.delete_tv).getVisibility());

        // Dispatches one more car to plan 603, this time with a fixed oil amount.
        SendCarListActivity send = chooseCars(1);
        send.findViewById(R.id.bt1).performClick();
        Dialog terms = dialog();
        assertTrue(idleUntil(() -> terms.findViewById(R.id.service_ll).getVisibility() == View.GONE));
        type(terms, R.id.pay_num_et, "100");
        // pay_select_type_ll switches the oil part from a ratio to a fixed amount typed in
        // pay_input_et.
        terms.findViewById(R.id.pay_select_type_ll).performClick();
        popup(1);
        type(terms, R.id.pay_input_et, "350");
        terms.findViewById(R.id.car_query).performClick();
        send.findViewById(R.id.bt2).performClick();
        assertTrue(idleUntil(send::isFinishing));
        // Plan 603 is in row 1 and now has one dispatched car.
        RecyclerView fixedRows = dispatched(plans(), 1).findViewById(R.id.recycler);
        assertEquals(1, count(fixedRows));
        // A fixed oil amount is shown in 元, here 350.0, where the ratio row above showed a
        // percentage.
        assertEquals("油卡比例350.0元", text(shownRow(fixedRows, 0), R.id.text6));
    }

    @Test
    public void removeDispatchedCar() throws Exception {
        TransportPlanCustomActivity plans = plans();
        TransportPlanActivity sent = dispatched(plans, 2);
        RecyclerView rv = sent.findViewById(R.id.recycler);
        // Only the second row has a delete button, and the confirm dialog must be accepted.
        shownRow(rv, 1).findViewById(R.id.delete_tv).performClick();
        dialog().findViewById(R.id.prompt_query).performClick();
        assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 1));
        // Removing a car lowers plan 602's sendcarnum from 2 to 1.
        assertEquals(1, plan(602).get("sendcarnum").getAsInt());
        RecyclerView all = list(plans, TransportAllFragment.class);
        RecyclerView.Adapter before = all.getAdapter();
        sent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(idleUntil(() -> all.getAdapter() != before));
        // Row 2 is plan 602, which shows 1/5 after the reload.
        assertEquals("已派1/5  ", text(shownRow(all, 2), R.id.already_tv));
    }

    @Test
    public void changeDispatchedCar() throws Exception {
        TransportPlanActivity sent = dispatched(plans(), 2);
        RecyclerView rv = sent.findViewById(R.id.recycler);
        // Only the first row has an update button.
        UpdateTransportSelectCarActivity change = open(UpdateTransportSelectCarActivity.class, shownRow(rv, 0), R.id.update_tv);
        RecyclerView cars = list(change, UpdateTransportSelectCarListFragment.class);
        assertTrue(idleUntil(() -> cars.getAdapter() != null));
        shownRow(cars, 0).findViewById(R.id.linear).performClick();
        Dialog terms = dialog();
        terms.findViewById(R.id.car_query).performClick();
        // Confirming with no freight is refused, and no dispatch is stored.
        assertEquals("填入运输单价不能为空", toast());
        assertEquals(2, db("dispatches").size());
        type(terms, R.id.pay_num_et, "90");
        terms.findViewById(R.id.car_query).performClick();
        assertTrue(idleUntil(change::isFinishing));
        JsonObject d = last("dispatches");
        // The change stores a new dispatch for plan 602 with the new driver and freight 90.
        assertEquals("602|5003|90.0", d.get("tranid") + "|" + d.get("driverid") + "|" + d.get("freight"));
        // The replaced row is kept and the new car is added, giving three rows: the new car first
        // and the replaced row marked by state_iv without an update button.
        assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 3));
        assertEquals("鲁A34567", text(shownRow(rv, 0), R.id.text1));
        assertEquals(View.VISIBLE, shownRow(rv, 1).findViewById(R.id.state_iv).getVisibility());
        assertEquals(View.GONE, shownRow(rv, 1).findViewById(R.id.update_tv).getVisibility());
    }

    @Test
    @Config(shadows = ShadowRecordingWebView.class)
    public void electronicDispatchNote() throws Exception {
        RecyclerView rv = dispatched(plans(), 2).findViewById(R.id.recycler);
        TransportSendCarActivity note = open(TransportSendCarActivity.class, shownRow(rv, 0), R.id.send_car_tv);
        // The note page URL carries plan id 602, the user id and the session value kept under
        // elion_user_phoneVsid in shared preferences.
        String vsid = RangerContext.getInstance().getSharedPreferences().getString("elion_user_phoneVsid", "");
        assertTrue(pages(note.findViewById(R.id.web_view)).contains("https://www.freight-portal.example/app/tbl_sendcarorder.html?id=602&uid=1001&usid=" + vsid));
    }

    @Test
    public void planFormTimeAndLossRules() throws Exception {
        // from_transport true opens the form on its own; the first pick answers the tax-rate
        // dialog.
        AddTransportActivity add = launch(AddTransportActivity.class, new Intent().putExtra("from_transport", true));
        pick(0);
        add.findViewById(R.id.linear4).performClick();
        // The end time can't be picked before a start time is chosen.
        assertEquals("请先选择装货开始时间!", toast());
        add.findViewById(R.id.linear3).performClick();
        pickDate();
        add.findViewById(R.id.linear4).performClick();
        pickDate(YEAR - 1);
        // An unloading date a year before loading is refused, and text4 stays at 请选择.
        assertEquals("卸货时间必须大于装货时间!", toast());
        assertEquals("请选择", text(add.getWindow().getDecorView(), R.id.text4));
        add.findViewById(R.id.linear5).performClick();
        pick(0);
        // Index 0 of linear5 shows the loss-rate row with a % unit; index 3 hides it again.
        assertEquals(View.VISIBLE, add.findViewById(R.id.linear6).getVisibility());
        assertEquals("%", text(add.getWindow().getDecorView(), R.id.info_text6));
        add.findViewById(R.id.linear5).performClick();
        pick(3);
        assertEquals(View.GONE, add.findViewById(R.id.linear6).getVisibility());
    }

    @Test
    public void dispatchTermsRulesAndRefusal() throws Exception {
        // Three cars for plan 603, which needs two, so the final send must be refused by the
        // server.
        SendCarListActivity send = chooseCars(3);
        RecyclerView chosen = send.findViewById(R.id.recycler);
        // A row's own send_car_tv sets the terms for that car alone.
        shownRow(chosen, 0).findViewById(R.id.send_car_tv).performClick();
        Dialog terms = dialog();
        assertTrue(idleUntil(() -> terms.findViewById(R.id.service_ll).getVisibility() == View.GONE));
        type(terms, R.id.pay_num_et, "100");
        terms.findViewById(R.id.car_query).performClick();
        // A freight with no oil ratio chosen is refused.
        assertEquals("选择油卡比例", toast());
        terms.findViewById(R.id.pay_select_type_ll).performClick();
        popup(1);
        type(terms, R.id.pay_input_et, "1");
        terms.findViewById(R.id.car_query).performClick();
        // A fixed oil amount of 1 is refused, since the amount must be above 1.
        assertEquals("输入的油气费金额需要大于1！", toast());
        type(terms, R.id.pay_input_et, "500");
        terms.findViewById(R.id.car_query).performClick();
        assertFalse(terms.isShowing());
        // The other two cars still lack terms, so sending is refused.
        send.findViewById(R.id.bt2).performClick();
        assertEquals("请填充所有内容", toast());
        // The test keeps typing into the earlier dialog reference, so bt1 shows that same dialog
        // again; afterwards every car has terms, as the send then reaches the server.
        send.findViewById(R.id.bt1).performClick();
        type(terms, R.id.pay_num_et, "100");
        terms.findViewById(R.id.pay_select_ll).performClick();
        popup(1);
        terms.findViewById(R.id.car_query).performClick();
        send.findViewById(R.id.bt2).performClick();
        // The refusal comes from the server, so the screen stays open and no dispatch is stored.
        assertTrue(idleUntil(() -> "派车数量超过计划所需车辆数".equals(toast())));
        assertFalse(send.isFinishing());
        assertEquals(2, db("dispatches").size());
    }

    @Test
    public void removingAnEditedCarKeepsTheRestSendable() throws Exception {
        SendCarListActivity send = chooseCars(2);
        RecyclerView chosen = send.findViewById(R.id.recycler);
        // Terms are set for row 1 first, then for row 0.
        for (int row = 1; row >= 0; row--) {
            shownRow(chosen, row).findViewById(R.id.send_car_tv).performClick();
            Dialog terms = dialog();
            assertTrue(idleUntil(() -> terms.findViewById(R.id.service_ll).getVisibility() == View.GONE));
            type(terms, R.id.pay_num_et, "100");
            terms.findViewById(R.id.pay_select_ll).performClick();
            popup(1);
            terms.findViewById(R.id.car_query).performClick();
        }
        // Deleting the second car, whose terms were already set, leaves one car to send.
        shownRow(chosen, 1).findViewById(R.id.delete_tv).performClick();
        dialog().findViewById(R.id.prompt_query).performClick();
        send.findViewById(R.id.bt2).performClick();
        assertTrue(idleUntil(send::isFinishing));
        // One dispatch was added to the two already stored.
        assertEquals(3, db("dispatches").size());
    }

    // ---- helpers

    private TransportPlanCustomActivity plans() throws Exception {
        // Mode 1 opens the plan list; this waits until the all tab has its adapter.
        TransportPlanCustomActivity a = launch(TransportPlanCustomActivity.class, new Intent().putExtra("intent_flag", 1));
        assertTrue(idleUntil(() -> list(a, TransportAllFragment.class).getAdapter() != null));
        return a;
    }

    /** The dispatched-cars screen for the plan in that row of the list (2: plan 602, 1: plan 603), reached by its row's 已派 button. */
    private TransportPlanActivity dispatched(TransportPlanCustomActivity plans, int row) throws Exception {
        TransportPlanActivity a = open(TransportPlanActivity.class, shownRow(list(plans, TransportAllFragment.class), row), R.id.already_tv);
        RecyclerView rv = a.findViewById(R.id.recycler);
        // The dispatched cars load asynchronously, so this waits for the adapter before the caller
        // reads rows.
        assertTrue(idleUntil(() -> rv.getAdapter() != null));
        return a;
    }

    /** The dispatch screen of plan 603 with the first cars of the company's car list chosen. */
    private SendCarListActivity chooseCars(int cars) throws Exception {
        // With ifQuery true and goods_id 603, the screen starts the car picker at once, as
        // next(send) below shows.
        SendCarListActivity send = launch(SendCarListActivity.class, new Intent().putExtra("ifQuery", true).putExtra("goods_id", 603));
        TransportSelectCarActivity select = launch(TransportSelectCarActivity.class, next(send));
        RecyclerView rows = list(select, TransportSelectCarListFragment.class);
        assertTrue(idleUntil(() -> rows.getAdapter() != null));
        // Taps the first rows in order, so cars must not exceed the rows shown.
        for (int i = 0; i < cars; i++) shownRow(rows, i).findViewById(R.id.linear).performClick();
        // Confirms the choice and hands the cars back to the dispatch screen.
        select.findViewById(R.id.bt1).performClick();
        return send;
    }

    /** Taps the control in a row and launches the screen it starts. */
    private static <T extends Activity> T open(Class<T> type, View row, int id) {
        row.findViewById(id).performClick();
        // The row's context is taken as the activity that started the new screen.
        return follow((Activity) row.getContext(), type);
    }

    private static Intent menu(TransportPlanCustomActivity a, int item) {
        // right_share opens a popup, and item indexes the children of its content view.
        a.findViewById(R.id.right_share).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
        return next(a);
    }

    private static TextView tab(Activity a, int i) {
        // The tab strip's first child holds one TextView per tab: 1 for undispatched plans, 2 for
        // dispatched ones.
        return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.st_title_layout)).getChildAt(0)).getChildAt(i);
    }

    private static JsonArray db(String k) {
        // Copies under the server lock so that assertions read a snapshot that server threads
        // can't change meanwhile.
        synchronized (server) {
            return server.state().getAsJsonArray(k).deepCopy();
        }
    }

    private static JsonObject last(String k) {
        JsonArray a = db(k);
        // Throws on an empty array, since get(-1) has no element.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    private static JsonObject plan(int id) {
        // Linear scan by id; returns null when no plan has it.
        for (JsonElement e : db("plans")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }
}
