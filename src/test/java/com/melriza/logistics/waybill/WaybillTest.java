/*
 * Robolectric tests drive the waybill and freight-payment screens as a user would, against the
 * JSON state of the shared `server` backend. Each test logs in first, opens MainActivity, and
 * reaches a list either through the waybill tab (waybills(), which must run before tab() because
 * it sets `orders`) or through home tile 4 (payable()). The row helpers render each list row as
 * one compact string: the number, the state, then the visible button labels or check marks, so a
 * whole list is checked with one assertEquals. After an action a test waits with idleUntil, then
 * checks both the server record (read under the `server` lock as a deep copy) and the refreshed
 * list.
 */
package com.melriza.logistics.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.ShowPhotoActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.activity.order.OrderDetailActivity;
import com.melriza.logistics.ui.activity.order.TrackShowActivity;
import com.melriza.logistics.ui.fragment.OrderFragment;
import com.ranger.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The waybill tabs, filter, termination, detail, weigh bill, tracking, rating, and paying the freight. */
public class WaybillTest extends AppTest {

    /**
     * Set by waybills() and read by tab(), so tab() needs waybills() to have run first in the same
     * test.
     */
    private OrderFragment orders;

    @Before
    public void loggedIn() throws Exception {
        // Runs before every test, so each screen opens as a logged-in user.
        login();
    }

    /** MainActivity with the waybill tab chosen as the user does (bottom relay2), its four lists loaded. */
    private void waybills() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.relay2).performClick();
        // Scans all of main's fragments; if more than one is an OrderFragment, the last one found
        // is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof OrderFragment) orders = (OrderFragment) f;
        // count() is -1 until a tab's adapter is attached, so ">= 0" waits until each of the four
        // lists has either rows or its empty view.
        for (Fragment tab : orders.getChildFragmentManager().getFragments()) assertTrue(idleUntil(() -> count(tab.getView()) >= 0));
    }

    /** Taps the tab titled so and answers its page. */
    private View tab(String title) {
        // Fails the test when no TextView in the title strip carries exactly this title.
        assertTrue(click(orders.getView().findViewById(R.id.st_title_layout), title));
        // The pager's current item indexes the child fragment list, which relies on the child
        // fragments being held in page order.
        int page = ((ViewPager) orders.getView().findViewById(R.id.viewpager)).getCurrentItem();
        return orders.getChildFragmentManager().getFragments().get(page).getView();
    }

    /**
     * Depth-first search that clicks the first TextView whose whole text equals label and answers
     * performClick's result; it answers false when nothing matches.
     */
    private static boolean click(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), label)) return true;
        }
        return false;
    }

    /** The list's row at position i, scrolled into view and laid out. */
    private static View row(View page, int i) {
        return shownRow(page.findViewById(R.id.recycler), i);
    }

    /** The row showing waybill tranNo. */
    private static View row(View page, String tranNo) {
        for (int i = 0; i < count(page); i++) {
            View row = row(page, i);
            // "运单号：" is four characters, the same prefix that rows() and payRows() strip with
            // substring(4).
            if (text(row, R.id.order_number).equals("运单号：" + tranNo)) return row;
        }
        // The missing tranNo becomes the failure message.
        throw new AssertionError(tranNo);
    }

    /** The rows the page's list shows; -1 while it has not loaded. */
    private static int count(View page) {
        RecyclerView.Adapter<?> a = ((RecyclerView) page.findViewById(R.id.recycler)).getAdapter();
        // A visible empty view wins and gives 0 even when an adapter exists; only without both
        // does the result stay -1.
        return page.findViewById(R.id.no_result_relly).getVisibility() == View.VISIBLE ? 0 : a == null ? -1 : a.getItemCount();
    }

    /** Each row as "number state buttons…" (the visible buttons' labels). */
    private static List<String> rows(View page) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < count(page); i++) {
            View row = row(page, i);
            // For example "运单号：YD20240509902" and "运输中" become "YD20240509902 运输中".
            StringBuilder s = new StringBuilder(text(row, R.id.order_number).substring(4)).append(' ').append(text(row, R.id.order_state));
            // The labels are appended in this fixed order, which is why an expected row reads
            // "运单跟踪 磅单信息 评价".
            for (int id : new int[]{R.id.shadow_tv, R.id.query_tv, R.id.info_tv, R.id.terminate_tv, R.id.evaluation_tv}) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) s.append(' ').append(text(row, id));
            }
            r.add(s.toString());
        }
        return r;
    }

    private static JsonObject waybill(int id) {
        // Reads under the server lock; Java locks are reentrant, so callers that already hold it,
        // such as paySelectionChecks, can still call this.
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray("waybills")) {
                // A deep copy, so a test can edit the returned object without changing server
                // state until it adds it back itself.
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().deepCopy();
            }
        }
        throw new AssertionError(id);
    }

    /** Picks a reason in the drop-down that the select dialog's select_ll opens. */
    private static void pickReason(Dialog dialog, int position) {
        dialog.findViewById(R.id.select_ll).performClick();
        // Position 1 shows as "车辆故障" in the termination test; position 2 is sent as rejectType 3
        // when a weigh bill is rejected.
        popup(position);
    }

    @Test
    public void browseWaybillsByStatus() throws Exception {
        waybills();
        assertEquals("运单管理", text(orders.getView(), R.id.toolbar_title));
        // The eight waybills appear by descending trailing id, 908 down to 901, not by the date
        // inside the number; only the 待装货 row offers 终止.
        assertEquals(Arrays.asList("YD20240503908 已终止", "YD20240507907 磅单驳回 运单跟踪", "YD20240501906 已完成 运单跟踪 磅单信息 评价",
                "YD20240504905 支付失败 运单跟踪 磅单信息", "YD20240506904 待支付 运单跟踪 磅单信息", "YD20240508903 待确认 运单跟踪 磅单确认",
                "YD20240509902 运输中 运单跟踪", "YD20240511901 待装货 终止"), rows(tab("全部运单")));
        // The in-transit tab holds the rejected-bill, moving and waiting-to-load waybills.
        assertEquals(Arrays.asList("YD20240507907 磅单驳回 运单跟踪", "YD20240509902 运输中 运单跟踪", "YD20240511901 待装货 终止"), rows(tab("承运中")));
        assertEquals(Arrays.asList("YD20240508903 待确认 运单跟踪 磅单确认"), rows(tab("待确认")));
        assertEquals(Arrays.asList("YD20240501906 已完成 运单跟踪 磅单信息 评价", "YD20240504905 支付失败 运单跟踪 磅单信息",
                "YD20240506904 待支付 运单跟踪 磅单信息"), rows(tab("已完成")));
    }

    @Test
    public void filterWaybillsByCarNumber() throws Exception {
        waybills();
        // The toolbar's right_share button opens the sift screen.
        orders.getView().findViewById(R.id.right_share).performClick();
        OrderDetailActivity sift = follow(orders.getActivity(), OrderDetailActivity.class);
        assertEquals("筛选", text(sift.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertEquals("车牌号码", text(sift.findViewById(R.id.content), R.id.goods_owner_info_tv));
        type(sift, R.id.goods_owner, "京A12345");
        sift.findViewById(R.id.query_bt).performClick();
        // Submitting the sift screen finishes it at once; the refreshed list arrives later, hence
        // the wait below.
        assertTrue(sift.isFinishing());
        View all = tab("全部运单");
        // Three of the eight waybills carry car 京A12345.
        assertTrue(idleUntil(() -> count(all) == 3));
        assertEquals(Arrays.asList("YD20240503908 已终止", "YD20240504905 支付失败 运单跟踪 磅单信息", "YD20240509902 运输中 运单跟踪"), rows(all));
        assertEquals(Arrays.asList("YD20240509902 运输中 运单跟踪"), rows(tab("承运中")));
    }

    @Test
    public void terminateAWaybillWithAReason() throws Exception {
        waybills();
        View carrying = tab("承运中");
        row(carrying, "YD20240511901").findViewById(R.id.terminate_tv).performClick();
        Dialog dialog = dialog();
        assertEquals("您是否确定终止此运单，司机同意后此运单将失效", text(dialog, R.id.select_context_tv));
        // Choosing the reason fills select_tv before anything is sent.
        pickReason(dialog, 1);
        assertEquals("车辆故障", text(dialog, R.id.select_tv));
        dialog.findViewById(R.id.select_prompt_query).performClick();
        // The in-transit list shrinking from 3 to 2 rows marks the request as done; only then are
        // the dialog and server record checked.
        assertTrue(idleUntil(() -> count(carrying) == 2));
        assertFalse(dialog.isShowing());
        assertEquals("车辆故障", waybill(901).get("endReason").getAsString());
        assertEquals(Arrays.asList("YD20240507907 磅单驳回 运单跟踪", "YD20240509902 运输中 运单跟踪"), rows(carrying));
        // Row 7 is still the last row of all waybills and now reads 已终止 with no buttons.
        assertEquals("YD20240511901 已终止", rows(tab("全部运单")).get(7));
    }

    @Test
    public void waybillDetailAndDialsOfItsParties() throws Exception {
        waybills();
        row(tab("全部运单"), "YD20240509902").performClick();
        OrderDetailActivity detail = follow(orders.getActivity(), OrderDetailActivity.class);
        assertEquals("运单详情", text(detail.findViewById(R.id.toolbar), R.id.toolbar_title));
        View v = detail.findViewById(R.id.content);
        // The driver line appearing shows that the detail request has filled the screen.
        assertTrue(idleUntil(() -> text(v, R.id.driver_tv).equals("司机：王师傅")));
        assertEquals("京A12345", text(v, R.id.carno_tv));
        assertEquals("运单号：YD20240509902", text(v, R.id.order_number_tv));
        assertEquals("始发地：北京市朝阳区", text(v, R.id.text2));
        assertEquals("地址：济南电厂 经十路100号", text(v, R.id.text6));
        assertEquals("煤炭  动力煤", text(v, R.id.text7));
        int[] dials = {R.id.phone1_iv, R.id.phone2_iv, R.id.phone3_iv};
        String[] phones = {"13700000001", "13911110001", "13911110003"};
        // The three dial buttons map in order to the phone numbers listed above.
        for (int i = 0; i < 3; i++) {
            v.findViewById(dials[i]).performClick();
            assertDialled(detail, phones[i]);
        }
    }

    @Test
    public void confirmAWeighBill() throws Exception {
        waybills();
        View waiting = tab("待确认");
        row(waiting, "YD20240508903").findViewById(R.id.query_tv).performClick();
        OrderDetailActivity bill = follow(orders.getActivity(), OrderDetailActivity.class);
        assertEquals("磅单确认", text(bill.findViewById(R.id.toolbar), R.id.toolbar_title));
        // add_et1 showing "3100.0" marks the loaded bill.
        assertTrue(idleUntil(() -> text(bill.findViewById(R.id.content), R.id.add_et1).equals("3100.0")));
        assertEquals(View.GONE, bill.findViewById(R.id.info_ll).getVisibility());
        // edit1 comes back as highSpeedMoney and edit4 as loadmemo in the saved bill.
        type(bill, R.id.edit1, "300");
        type(bill, R.id.edit4, "过磅无误");
        bill.findViewById(R.id.bt1).performClick();
        // The screen finishes only after a successful save.
        assertTrue(idleUntil(bill::isFinishing));
        JsonObject w = waybill(903), b = w.getAsJsonObject("bill");
        // showState goes from 21 (still asserted for 903 when input fails) to 2, which the list
        // shows as 待支付.
        assertEquals(2, w.get("showState").getAsInt());
        assertEquals(300, b.get("highSpeedMoney").getAsDouble(), 0);
        assertEquals("过磅无误", b.get("loadmemo").getAsString());
        // The expected 3600 equals the loaded 3100.0 plus the 300 typed into edit1.
        assertEquals(3600, w.get("payfreight").getAsDouble(), 0);
        assertTrue(idleUntil(() -> count(waiting) == 0));
        // The row keeps its place at index 5 of all waybills and now offers 磅单信息 instead of 磅单确认.
        assertEquals("YD20240508903 待支付 运单跟踪 磅单信息", rows(tab("全部运单")).get(5));
    }

    @Test
    public void weighBillInfoIsReadOnlyAndOpensItsPhotos() throws Exception {
        waybills();
        row(tab("已完成"), "YD20240501906").findViewById(R.id.info_tv).performClick();
        OrderDetailActivity info = follow(orders.getActivity(), OrderDetailActivity.class);
        assertEquals("磅单信息", text(info.findViewById(R.id.toolbar), R.id.toolbar_title));
        View v = info.findViewById(R.id.content);
        assertTrue(idleUntil(() -> text(v, R.id.info_text5).equals("司机姓名：赵师傅")));
        // Both the edit area and the button bar are hidden, so this bill screen only shows data.
        assertEquals(View.GONE, v.findViewById(R.id.edit_ll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.bt_ll).getVisibility());
        assertEquals("装货净重：30吨", text(v, R.id.text5));
        assertEquals("卸货净重：29.8吨", text(v, R.id.text6));
        assertEquals("实付电汇：3100元", text(v, R.id.info_add_text1));
        assertEquals("备注：已过磅", text(v, R.id.info_text4));
        v.findViewById(R.id.order_async_image3).performClick();
        ShowPhotoActivity photo = follow(info, ShowPhotoActivity.class);
        // The photo URL is built from the logistics.host system property.
        assertEquals(System.getProperty("logistics.host") + "/melriza-prd/images/default.png", photo.getIntent().getStringExtra("photo_url"));
        assertEquals("查看照片", text(photo.findViewById(R.id.toolbar), R.id.toolbar_title));
    }

    @Test
    public void trackAWaybillAndItsMapTrace() throws Exception {
        waybills();
        row(tab("待确认"), "YD20240508903").findViewById(R.id.shadow_tv).performClick();
        OrderDetailActivity track = follow(orders.getActivity(), OrderDetailActivity.class);
        View v = track.findViewById(R.id.content);
        assertTrue(idleUntil(() -> text(v, R.id.driver_tv).equals("司机：赵师傅")));
        assertEquals("[出发地]北京朝阳煤场 朝阳路88号", text(v, R.id.start_tv));
        // Each time label holds the date and the time on two lines; time_tv1 stays empty for this
        // waybill.
        assertEquals("2024-05-08\n10:00", text(v, R.id.time_tv5));
        assertEquals("2024-05-09\n08:00", text(v, R.id.time_tv4));
        assertEquals("2024-05-09\n20:00", text(v, R.id.time_tv2));
        assertEquals("", text(v, R.id.time_tv1));

        // The menu action opens the map screen for the same waybill.
        shadowOf(track).clickMenuItem(R.id.action);
        TrackShowActivity map = follow(track, TrackShowActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.mapView)).getMap();
        // The two markers are the first and last points of the drawn trace.
        assertTrue(idleUntil(() -> overlays(baidu, Marker.class).size() == 2));
        // the window the app asks for: transport start to end, both shifted back 12 h
        long from = DateUtil.dateToStamp("2024-05-09 08:00:00") / 1000 - 43200, to = DateUtil.dateToStamp("2024-05-09 20:00:00") / 1000 - 43200;
        List<String> expected = new ArrayList<>();
        String last = null;
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonObject("trackPoints").getAsJsonArray("冀A23456")) {
                JsonObject p = e.getAsJsonObject();
                // last is kept for every point, inside the window or not, and the third marker is
                // later checked against it.
                last = p.get("latitude").getAsDouble() + "," + p.get("longitude").getAsDouble();
                // Both bounds are inclusive.
                if (p.get("locTime").getAsLong() >= from && p.get("locTime").getAsLong() <= to) expected.add(last);
            }
        }
        assertFalse(expected.isEmpty());
        List<Polyline> lines = overlays(baidu, Polyline.class);
        List<String> drawn = new ArrayList<>();
        // Only the most recently added polyline is compared.
        for (LatLng p : lines.get(lines.size() - 1).getPoints()) drawn.add(point(p));
        // The drawn line has one extra leading point, so the comparison starts at index 1.
        assertEquals(expected, drawn.subList(1, drawn.size()));
        List<Marker> markers = overlays(baidu, Marker.class);
        assertEquals(expected.get(0), point(markers.get(0).getPosition()));
        assertEquals(expected.get(expected.size() - 1), point(markers.get(1).getPosition()));

        shadowOf(map).clickMenuItem(R.id.action);
        assertTrue(idleUntil(() -> overlays(baidu, Marker.class).size() == 3));
        // The second menu action adds a third marker at the newest track point and sets zoom 21.
        assertEquals(last, point(overlays(baidu, Marker.class).get(2).getPosition()));
        assertEquals(21, baidu.getMapStatus().zoom, 0);
    }

    private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> r = new ArrayList<>();
        // Overlays keep the map's order, so marker index 0 is the start, 1 the end and 2 the
        // newest point.
        for (Overlay o : map.getOverlays()) if (type.isInstance(o)) r.add(type.cast(o));
        return r;
    }

    private static String point(LatLng p) {
        // Uses the same "lat,lng" double formatting as the expected strings built from the server
        // points, so the two compare equal.
        return p.latitude + "," + p.longitude;
    }

    @Test
    public void rateAWaybillAndItsDriver() throws Exception {
        waybills();
        View finished = tab("已完成");
        row(finished, "YD20240501906").findViewById(R.id.evaluation_tv).performClick();
        OrderDetailActivity rate = follow(orders.getActivity(), OrderDetailActivity.class);
        assertEquals("评价", text(rate.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertTrue(idleUntil(() -> text(rate.findViewById(R.id.content), R.id.driver_tv).equals("司机：赵师傅")));
        ((RatingBar) rate.findViewById(R.id.rating_bar1)).setRating(4);
        // The stars (4) come back as judgeDegree and radio2 comes back as judgeRank 2.
        rate.findViewById(R.id.radio2).performClick();
        rate.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(rate::isFinishing));
        JsonObject w = waybill(906);
        assertEquals(4, w.get("judgeDegree").getAsInt());
        assertEquals(2, w.get("judgeRank").getAsInt());
        // Once rated, the row reads 已评价 and loses its 评价 button.
        assertTrue(idleUntil(() -> rows(finished).get(0).equals("YD20240501906 已评价 运单跟踪 磅单信息")));
    }

    @Test
    public void rejectAWeighBillNeedsAReason() throws Exception {
        waybills();
        row(tab("待确认"), "YD20240508903").findViewById(R.id.query_tv).performClick();
        OrderDetailActivity bill = follow(orders.getActivity(), OrderDetailActivity.class);
        assertTrue(idleUntil(() -> text(bill.findViewById(R.id.content), R.id.add_et1).equals("3100.0")));
        bill.findViewById(R.id.bt2).performClick();
        Dialog dialog = dialog();
        assertEquals("您是否确定驳回此司机运单？", text(dialog, R.id.select_context_tv));
        // Confirming before a reason is picked only shows a toast; the dialog stays open for the
        // reason picked next.
        dialog.findViewById(R.id.select_prompt_query).performClick();
        assertEquals("选择拒绝原因", toast());
        pickReason(dialog, 2);
        dialog.findViewById(R.id.select_prompt_query).performClick();
        assertTrue(idleUntil(bill::isFinishing));
        JsonObject w = waybill(903);
        // showState 24 is shown as 磅单驳回, so the waybill moves to the in-transit tab, which grows
        // to 4 rows.
        assertEquals(24, w.get("showState").getAsInt());
        assertEquals(3, w.getAsJsonObject("bill").get("rejectType").getAsInt());
        View carrying = tab("承运中");
        assertTrue(idleUntil(() -> count(carrying) == 4));
        assertEquals("YD20240508903 磅单驳回 运单跟踪", rows(carrying).get(1));
    }

    @Test
    public void inputChecksShowTheirMessageAndSendNothing() throws Exception {
        waybills();
        row(tab("承运中"), "YD20240511901").findViewById(R.id.terminate_tv).performClick();
        Dialog dialog = dialog();
        // Confirming a termination with no reason shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.select_prompt_query).performClick();
        assertEquals("请选择拒绝原因", toast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.select_prompt_cancel).performClick();

        row(tab("待确认"), "YD20240508903").findViewById(R.id.query_tv).performClick();
        OrderDetailActivity bill = follow(orders.getActivity(), OrderDetailActivity.class);
        assertTrue(idleUntil(() -> text(bill.findViewById(R.id.content), R.id.add_et1).equals("3100.0")));
        // This combination of inputs trips the 20% toll check before anything is sent.
        type(bill, R.id.edit1, "700");
        type(bill, R.id.edit2, "21");
        bill.findViewById(R.id.bt1).performClick();
        assertEquals("过路过桥费不能超过运费总额的20%，请修改！", toast());
        // Clearing the transfer amount trips the empty-field check next.
        type(bill, R.id.add_et1, "");
        bill.findViewById(R.id.bt1).performClick();
        assertEquals("输入实付电汇不能为空！", toast());
        // The real sleep followed by a looper idle gives any stray request time to land, so the
        // unchanged states (1 and 21) show that nothing was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bill.isFinishing());
        assertEquals(1, waybill(901).get("showState").getAsInt());
        assertEquals(21, waybill(903).get("showState").getAsInt());
    }

    /** Home tile 4 (运费支付) as the user taps it: the role lookup, then the payable list of HomeActivity 27. */
    private HomeActivity payable() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Tile index 4 is the freight-payment entry.
        tap(main.<GridView>findViewById(R.id.frame_grid_view), 4);
        // The next activity starts only after the role lookup answers, so wait until a start is
        // queued.
        assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        HomeActivity pay = follow(main, HomeActivity.class);
        assertEquals("运费支付", text(pay.findViewById(R.id.toolbar), R.id.toolbar_title));
        return pay;
    }

    /** Each payable row as "number state amount", then ☐/☑ for its check box and 支付 for its batch button when shown. */
    private static List<String> payRows(View page) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < count(page); i++) {
            View row = row(page, i);
            CheckBox box = row.findViewById(R.id.checkbox);
            // A failed-payment row shows the 支付 button and no check box; a pending row shows a
            // check box, ☐ or ☑.
            r.add(text(row, R.id.order_number).substring(4) + " " + text(row, R.id.order_state) + " " + text(row, R.id.total_all_tv)
                    + (box.getVisibility() == View.VISIBLE ? box.isChecked() ? " ☑" : " ☐" : "")
                    + (row.findViewById(R.id.pay_rl).getVisibility() == View.VISIBLE ? " 支付" : ""));
        }
        return r;
    }

    /** The sift screen of the payable list's menu: the car number, and a start month taken as the picker offers it. */
    private void siftPayable(HomeActivity pay, String carNo, boolean startMonth) {
        shadowOf(pay).clickMenuItem(R.id.action);
        OrderDetailActivity sift = follow(pay, OrderDetailActivity.class);
        assertEquals("磅单确认时间起", text(sift.findViewById(R.id.content), R.id.start_time_info_tv));
        type(sift, R.id.goods_owner, carNo);
        if (startMonth) {
            sift.findViewById(R.id.start_time_ll).performClick();
            // Accepts the month the picker offers by clicking its "确定" button.
            assertTrue(click(dialog().findViewById(android.R.id.content), "确定"));
        }
        sift.findViewById(R.id.query_bt).performClick();
        assertTrue(sift.isFinishing());
    }

    private static double balance() {
        synchronized (server) {
            return server.state().getAsJsonObject("account").get("totalAmount").getAsDouble();
        }
    }

    @Test
    public void selectWaybillsToPayOrReject() throws Exception {
        View list = payable().findViewById(R.id.content);
        assertTrue(idleUntil(() -> count(list) == 2));
        // Both rows show 3500.0 and 3600.0 as payable amounts; only 904 can be selected.
        assertEquals(Arrays.asList("YD20240504905 支付失败 3500.0元 支付", "YD20240506904 待支付 3600.0元 ☐"), payRows(list));
        // Tapping a pending row toggles its check box and adds its 3600.0 to the total.
        row(list, "YD20240506904").performClick();
        assertEquals("合计：3600.0元", text(list, R.id.total_tv));
        assertEquals("去结算（1）", text(list, R.id.settlement_tv));
        assertEquals("YD20240506904 待支付 3600.0元 ☑", payRows(list).get(1));
        // Tapping the failed row leaves the selection count at 1.
        row(list, "YD20240504905").performClick();
        assertEquals("去结算（1）", text(list, R.id.settlement_tv));
        list.findViewById(R.id.reject_tv).performClick();
        Dialog dialog = dialog();
        assertEquals("是否要驳回选中的这1条信息", text(dialog, R.id.context_tv));
        // Confirming rejects only the selected 904, which gets showState 24 and leaves the list;
        // the counter drops to 0.
        dialog.findViewById(R.id.prompt_query).performClick();
        assertTrue(idleUntil(() -> count(list) == 1));
        assertEquals(24, waybill(904).get("showState").getAsInt());
        assertEquals(Arrays.asList("YD20240504905 支付失败 3500.0元 支付"), payRows(list));
        assertEquals("去结算（0）", text(list, R.id.settlement_tv));
    }

    @Test
    public void filterPayableWaybills() throws Exception {
        HomeActivity pay = payable();
        View list = pay.findViewById(R.id.content);
        assertTrue(idleUntil(() -> count(list) == 2));
        // Only 904 carries car 鲁A34567.
        siftPayable(pay, "鲁A34567", false);
        assertTrue(idleUntil(() -> count(list) == 1));
        assertEquals("YD20240506904 待支付 3600.0元 ☐", payRows(list).get(0));
        // An empty car number with the picker's start month leaves no payable rows.
        siftPayable(pay, "", true);
        assertTrue(idleUntil(() -> count(list) == 0));
    }

    @Test
    public void confirmPaymentOfTheSelectedWaybills() throws Exception {
        HomeActivity pay = payable();
        View list = pay.findViewById(R.id.content);
        assertTrue(idleUntil(() -> count(list) == 2));
        row(list, "YD20240506904").performClick();
        list.findViewById(R.id.settlement_tv).performClick();
        HomeActivity confirm = follow(pay, HomeActivity.class);
        assertEquals("确认支付", text(confirm.findViewById(R.id.toolbar), R.id.toolbar_title));
        View v = confirm.findViewById(R.id.content);
        // The available balance appearing marks the loaded confirm screen.
        assertTrue(idleUntil(() -> text(v, R.id.query_pay_available_tv).equals("50000.0元")));
        assertEquals("3600.0元", text(v, R.id.query_pay_total_tv));
        v.findViewById(R.id.query_pay_tv).performClick();
        Dialog d = dialog();
        assertEquals("支付金额：3600.0元", text(d, R.id.pay_info_tv));
        type(d, R.id.pay_password_et, "654321");
        d.findViewById(R.id.car_query).performClick();
        // A wrong password changes neither the waybill state (2) nor the balance (50000).
        assertTrue(idleUntil(() -> "支付密码错误".equals(toast())));
        assertEquals(2, waybill(904).get("showState").getAsInt());
        assertEquals(50000, balance(), 0);
        type(d, R.id.pay_password_et, "123456");
        d.findViewById(R.id.car_query).performClick();
        assertTrue(idleUntil(confirm::isFinishing));
        assertEquals(3, waybill(904).get("showState").getAsInt());
        // 46400 is 50000 less the 3600 paid; 904 moves to showState 3 and leaves the payable list.
        assertEquals(46400, balance(), 0);
        assertTrue(idleUntil(() -> count(list) == 1));
        assertEquals(Arrays.asList("YD20240504905 支付失败 3500.0元 支付"), payRows(list));
    }

    @Test
    public void payAFailedBatchAgainFromItsRow() throws Exception {
        HomeActivity pay = payable();
        View list = pay.findViewById(R.id.content);
        assertTrue(idleUntil(() -> count(list) == 2));
        row(list, "YD20240504905").findViewById(R.id.pay_rl).performClick();
        HomeActivity confirm = follow(pay, HomeActivity.class);
        // The row's 支付 button passes the failed batch's number to the confirm screen.
        assertEquals("PC20240507001", confirm.getIntent().getStringExtra("order_batch_no"));
        View v = confirm.findViewById(R.id.content);
        assertTrue(idleUntil(() -> text(v, R.id.query_pay_total_tv).equals("3500.0元")));
        v.findViewById(R.id.query_pay_tv).performClick();
        Dialog d = dialog();
        type(d, R.id.pay_password_et, "123456");
        d.findViewById(R.id.car_query).performClick();
        assertTrue(idleUntil(confirm::isFinishing));
        assertEquals(3, waybill(905).get("showState").getAsInt());
        // 46500 is 50000 less the 3500 of waybill 905.
        assertEquals(46500, balance(), 0);
    }

    @Test
    public void paySelectionChecks() throws Exception {
        synchronized (server) {
            // Adds ten copies of 904 with ids 1001 to 1010; i = 10 gives tranNo "YD202405060010",
            // one digit longer than the others.
            for (int i = 1; i <= 10; i++) {
                JsonObject w = waybill(904);
                w.addProperty("id", 1000 + i);
                w.addProperty("tranNo", "YD2024050600" + i);
                server.state().getAsJsonArray("waybills").add(w);
            }
        }
        HomeActivity pay = payable();
        View list = pay.findViewById(R.id.content);
        // The first load stops at 10 of the 12 payable rows.
        assertTrue(idleUntil(() -> count(list) == 10));
        list.findViewById(R.id.settlement_tv).performClick();
        // With nothing selected, both the pay and reject buttons only show a toast.
        assertEquals("请选择要支付的运单！", toast());
        list.findViewById(R.id.reject_tv).performClick();
        assertEquals("请选择要驳回的运单！", toast());
        RecyclerView rv = list.findViewById(R.id.recycler);
        rv.smoothScrollToPosition(9);
        // Scrolling to position 9 loads the remaining 2 rows.
        assertTrue(idleUntil(() -> count(list) == 12));
        // Tapping all 12 rows selects 11, because the failed row has no check box.
        for (int i = 0; i < 12; i++) row(list, i).performClick();
        assertEquals("去结算（11）", text(list, R.id.settlement_tv));
        list.findViewById(R.id.settlement_tv).performClick();
        // More than 10 selected is refused with a toast, and no activity is started.
        assertEquals("最多选择10条运单支付，请重新选择！", toast());
        assertEquals(null, shadowOf(pay).peekNextStartedActivity());
        siftPayable(pay, "鲁A34567", false);
        // After filtering by car, the list again stops at 10 rows.
        assertTrue(idleUntil(() -> count(list) == 10));
    }

    @Test
    public void otherRolesSeeNoPayableList() throws Exception {
        synchronized (server) {
            // With userRole set to 2, the payable list shows only its empty view and hides
            // order_rl.
            server.state().getAsJsonObject("account").addProperty("userRole", 2);
        }
        View list = payable().findViewById(R.id.content);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_result_relly).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.order_rl).getVisibility());
    }
}
