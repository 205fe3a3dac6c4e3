/*
 * Tests publishing goods sources and managing them: the direct form and the plan-based form, the
 * my-goods tabs, filtering, stopping, publishing and deleting, the detail's QR code and its save
 * to the gallery, and drivers' quotes. Forms are filled by tapping a row, which opens a chooser,
 * and then picking an option. After a save, `mine` follows the started Intent to the my-goods
 * screen. Server checks read records from `server`'s JSON under its lock. `assertNothingSent`
 * idles briefly and then checks that no screen started and the goods count is unchanged. `rowText`
 * flattens a row's visible TextViews into one string so a row can be compared whole.
 */
package com.melriza.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.goods.MyGoodsActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.activity.transport.DirectSendGoodsInfoActivity;
import com.melriza.logistics.ui.activity.transport.SendGoodsInfoActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanCustomActivity;
import com.melriza.logistics.ui.fragment.goods.GoodsAllFragment;
import com.melriza.logistics.ui.fragment.goods.GoodsFinishFragment;
import com.melriza.logistics.ui.fragment.goods.GoodsWaitFragment;
import com.melriza.logistics.ui.fragment.goods.driver.OrderDriverAllFragment;
import com.melriza.logistics.ui.fragment.goods.driver.OrderDriverAlreadyFragment;
import com.melriza.logistics.ui.fragment.goods.driver.OrderDriverWaitFragment;
import com.melriza.logistics.ui.fragment.home.transport.TransportAllFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Publishing goods sources, my goods list, detail and QR, drivers' quotes. */
public class GoodsSourcesTest extends AppTest {

    /**
     * Saving the QR asks for both storage permissions, and the tests grant or deny them as a pair.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void loggedIn() throws Exception {
        login();
    }

    @Test
    public void publishDirectlyShowsInMyGoods() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Home grid tile 0 opens the direct publishing form.
        tap(main.<GridView>findViewById(R.id.frame_grid_view), 0);
        Intent open = next(main);
        assertEquals(DirectSendGoodsInfoActivity.class.getName(), open.getComponent().getClassName());
        DirectSendGoodsInfoActivity a = launch(DirectSendGoodsInfoActivity.class, open);
        // Each tap below opens a chooser that the following pick, pickUnit or pickDate answers.
        tap(a, R.id.select_area_rl);
        pick(0);
        pickUnit(a, R.id.select1_tv);
        pickUnit(a, R.id.select2_tv);
        tap(a, R.id.goods_name_linear);
        pick(0);
        tap(a, R.id.linear1);
        pick(0);
        tap(a, R.id.user_ll1);
        pick(3);
        tap(a, R.id.user_ll2);
        pick(2);
        tap(a, R.id.user_ll3);
        pickDate();
        tap(a, R.id.use_ll4);
        // The end date comes from the next year, so it is after the start date.
        pickDate(YEAR + 1);
        tap(a, R.id.pay_select_ll);
        pick(1);
        type(a, R.id.use_et1, "2");
        type(a, R.id.use_et2, "张伟");
        type(a, R.id.use_et3, "13800000000");
        type(a, R.id.goods_et1, "60");
        type(a, R.id.goods_et2, "600");
        type(a, R.id.goods_et3, "115");
        type(a, R.id.goods_tv4, "0.3");
        type(a, R.id.add_goods_et1, "山东鲁能电力");
        // A first submit without a freight settlement basis is refused with a toast. Choosing one
        // at `linear5` lets the second submit go through.
        tap(a, R.id.bt2);
        assertEquals("请选择运费结算依据", toast());
        tap(a, R.id.linear5);
        pick(0);
        tap(a, R.id.bt2);
        // The save leads to my goods, where the list grows from three rows to four with the new
        // goods first.
        RecyclerView all = list(mine(a), GoodsAllFragment.class);
        assertTrue(idleUntil(() -> count(all) == 4));
        assertTrue(rowText(all, 0), rowText(all, 0).contains("已发布") && rowText(all, 0).contains("动力煤：60吨"));
        synchronized (server) {
            // The new record has id 10000. It stores the goods type name and an oil-card ratio of
            // 0.1, compared within 1e-9 because the value is a double.
            JsonObject g = find("goods", 10000);
            assertEquals("煤炭", g.get("goodstypename").getAsString());
            assertEquals(0.1, g.get("oilcardratio").getAsDouble(), 1e-9);
        }
    }

    @Test
    public void directFormNeedsTaxAreaFirst() throws Exception {
        // `from_home` opens an empty form, and submitting before choosing the tax area is refused
        // first.
        DirectSendGoodsInfoActivity a = launch(DirectSendGoodsInfoActivity.class, new Intent().putExtra("from_home", true));
        tap(a, R.id.bt2);
        assertEquals("请先选择发票税率", toast());
        // The server's goods array keeps all five of its records.
        assertNothingSent(a, 5);
    }

    @Test
    public void publishFromPlanShowsInMyGoods() throws Exception {
        // The form opens from the 发货信息 control of the second plan and is filled from that plan.
        SendGoodsInfoActivity a = launch(SendGoodsInfoActivity.class, planRow(1));
        View v = a.getWindow().getDecorView();
        // Waits for the plan's goods name and for `goods_tv5` to show "0", which signals the form
        // has loaded.
        assertTrue(idleUntil(() -> text(v, R.id.goods_tv1).equals("动力煤") && text(v, R.id.goods_tv5).equals("0")));
        assertEquals("北京朝阳煤场", text(v, R.id.send1_tv));
        tap(a, R.id.user_ll1);
        pick(3);
        tap(a, R.id.user_ll2);
        pick(2);
        tap(a, R.id.user_ll3);
        pickDate();
        tap(a, R.id.use_ll4);
        pickDate(YEAR + 1);
        tap(a, R.id.pay_select_ll);
        pick(1);
        type(a, R.id.use_et1, "2");
        type(a, R.id.use_et2, "张伟");
        type(a, R.id.use_et3, "13800000000");
        type(a, R.id.goods_et1, "50");
        type(a, R.id.goods_et2, "600");
        type(a, R.id.goods_et3, "110");
        type(a, R.id.add_goods_et1, "山东鲁能电力");
        tap(a, R.id.bt2);
        RecyclerView all = list(mine(a), GoodsAllFragment.class);
        assertTrue(idleUntil(() -> count(all) == 4));
        assertTrue(rowText(all, 0), rowText(all, 0).contains("已发布") && rowText(all, 0).contains("动力煤：50吨"));
        synchronized (server) {
            JsonObject g = find("goods", 10000);
            // The published goods is linked to plan 603, the plan behind row 1.
            assertEquals(603, g.get("planId").getAsInt());
            assertEquals(0.1, g.get("oilcardratio").getAsDouble(), 1e-9);
        }
    }

    @Test
    public void publishFromPlanChecks() throws Exception {
        TransportPlanCustomActivity plans = launch(TransportPlanCustomActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView r = list(plans, TransportAllFragment.class);
        assertTrue(idleUntil(() -> count(r) == 4));
        // The plan in row 3 has no driver settlement basis, so its 发货信息 control only shows a toast
        // and starts nothing.
        row(r, 3).findViewById(R.id.send_info_tv).performClick();
        assertEquals("请先选择司机结算方式", toast());
        assertNull(next(plans));
        SendGoodsInfoActivity a = launch(SendGoodsInfoActivity.class, planRow(1));
        idleUntil(() -> text(a.getWindow().getDecorView(), R.id.goods_tv5).equals("0"));
        // Submitting without a vehicle type is refused with a toast, and nothing reaches the
        // server.
        tap(a, R.id.bt2);
        assertEquals("请选择车辆类型", toast());
        assertNothingSent(a, 5);
    }

    @Test
    public void editUnpublishedGoods() throws Exception {
        // Flag 5 opens my goods directly.
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 5));
        RecyclerView wait = list(home, GoodsWaitFragment.class);
        assertTrue(idleUntil(() -> count(wait) == 1));
        // Edit on the unpublished row opens the same form, marked as coming from my goods.
        row(wait, 0).findViewById(R.id.edit_tv).performClick();
        Intent edit = next(home);
        assertTrue(edit.getBooleanExtra("from_my_goods", false));
        SendGoodsInfoActivity a = launch(SendGoodsInfoActivity.class, edit);
        View v = a.getWindow().getDecorView();
        // The saved values load back into the form, with the ratio shown as a percentage.
        assertTrue(idleUntil(() -> text(v, R.id.use_et2).equals("张伟") && text(v, R.id.goods_tv4).equals("0.3%")));
        assertEquals("10", text(v, R.id.goods_tv5));
        assertTrue(((RadioButton) a.findViewById(R.id.auto_radio1)).isChecked() && ((RadioButton) a.findViewById(R.id.mult_radio1)).isChecked());
        tap(a, R.id.user_ll3);
        pickDate();
        // Clearing the contact makes `bt1` refuse the save with a toast.
        type(a, R.id.use_et2, "");
        tap(a, R.id.bt1);
        assertEquals("请输入联系人", toast());
        assertNothingSent(a, 5);
        type(a, R.id.use_et2, "王经理");
        type(a, R.id.goods_et1, "80");
        type(a, R.id.add_goods_et1, "山东鲁能电力");
        // `bt1` saves without publishing. The goods stays in the 未发布 tab with the new amount, and
        // the server keeps the new contact.
        tap(a, R.id.bt1);
        RecyclerView mineWait = list(mine(a), GoodsWaitFragment.class);
        assertTrue(idleUntil(() -> count(mineWait) == 1 && rowText(mineWait, 0).contains("待发布") && rowText(mineWait, 0).contains("动力煤：80吨")));
        synchronized (server) {
            assertEquals("王经理", find("goods", 1201).get("contacts").getAsString());
            assertEquals(0.1, find("goods", 1201).get("oilcardratio").getAsDouble(), 1e-9);
        }
    }

    @Test
    public void browseMyGoodsByTab() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // `relay2` on the My tab opens my goods.
        myTab(main).findViewById(R.id.relay2).performClick();
        HomeActivity home = launch(HomeActivity.class, next(main));
        RecyclerView all = list(home, GoodsAllFragment.class), wait = list(home, GoodsWaitFragment.class), done = list(home, GoodsFinishFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3 && count(wait) == 1 && count(done) == 2));
        assertEquals("全部|未发布|已发布", tabs(home));
        // The whole visible row is compared, action labels included, in the order the views are
        // laid out.
        assertEquals("发布日期：2024-05-10 09:00:00 待发布 北京 北京市 朝阳区 山东 济南市 历下区 北京朝阳煤场 动力煤：60吨 删除 编辑 发布", rowText(wait, 0));
        assertTrue(rowText(done, 0), rowText(done, 0).contains("下架") && rowText(done, 0).endsWith("接单司机"));
        assertTrue(rowText(done, 1), rowText(done, 1).contains("已发布") && rowText(done, 1).contains("螺纹钢：60吨 终止 接单司机"));
        // The published row shows identically as row 1 of the all tab and of the published tab.
        assertEquals(rowText(done, 1), rowText(all, 1));
    }

    @Test
    public void filterMyGoodsByStartArea() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 5));
        RecyclerView all = list(home, GoodsAllFragment.class), wait = list(home, GoodsWaitFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3));
        // The toolbar action starts MyGoodsActivity in filter mode (flag 2).
        shadowOf(home).clickMenuItem(R.id.action);
        Intent i = next(home);
        assertEquals(2, i.getIntExtra("intent_flag", 0));
        MyGoodsActivity sift = launch(MyGoodsActivity.class, i);
        tap(sift, R.id.start_address_ll);
        // Picks the third province, then its first city and first district.
        pickArea(2, 0, 0);
        assertEquals("河北-石家庄市-长安区", text(sift.getWindow().getDecorView(), R.id.start_address));
        tap(sift, R.id.query_bt);
        assertTrue(sift.isFinishing());
        // After filtering, the all list holds the single matching goods and the unpublished tab's
        // list is hidden.
        assertTrue(idleUntil(() -> count(all) == 1 && wait.getVisibility() == View.GONE));
        assertTrue(rowText(all, 0).contains("河北 石家庄市 长安区") && rowText(all, 0).contains("螺纹钢"));
    }

    @Test
    public void stopAndPublishMoveBetweenTabs() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 5));
        RecyclerView wait = list(home, GoodsWaitFragment.class), done = list(home, GoodsFinishFragment.class);
        assertTrue(idleUntil(() -> count(wait) == 1 && count(done) == 2));
        // Stopping the published goods moves it to the unpublished tab. Publishing it from there
        // moves it back, and the server records state 1 for goods 1202.
        row(done, 1).findViewById(R.id.terminate_tv).performClick();
        confirm("您是否确认终止发布货源？");
        assertTrue(idleUntil(() -> count(wait) == 2 && count(done) == 1));
        assertTrue(rowText(wait, 0).contains("待发布") && rowText(wait, 0).contains("螺纹钢"));
        row(wait, 0).findViewById(R.id.send_tv).performClick();
        confirm("您是否确认发布此信息？");
        assertTrue(idleUntil(() -> count(wait) == 1 && count(done) == 2));
        assertTrue(rowText(done, 1).contains("已发布") && rowText(done, 1).contains("螺纹钢"));
        synchronized (server) {
            assertEquals(1, find("goods", 1202).get("state").getAsInt());
        }
    }

    @Test
    public void deleteUnpublishedGoods() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 5));
        RecyclerView all = list(home, GoodsAllFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3));
        // Row 2 is unpublished goods 1201. Deleting it removes the record from the server, so
        // `find` returns null.
        row(all, 2).findViewById(R.id.delete_tv).performClick();
        confirm("您是否确认删除此信息？");
        assertTrue(idleUntil(() -> count(all) == 2));
        assertTrue(rowText(all, 0).contains("下架") && rowText(all, 1).contains("已发布"));
        synchronized (server) {
            assertNull(find("goods", 1201));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailQrCodeSavedToGallery() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 5));
        RecyclerView all = list(home, GoodsAllFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3));
        row(all, 1).findViewById(R.id.linear).performClick();
        MyGoodsActivity a = launch(MyGoodsActivity.class, next(home));
        View v = a.getWindow().getDecorView();
        assertTrue(idleUntil(() -> text(v, R.id.text1).equals("发货人：刘洋")));
        assertEquals("始发地：河北 石家庄市 长安区", text(v, R.id.text2));
        tap(a, R.id.bt1);
        Dialog qr = dialog();
        // The code shown in the dialog must decode to the goods id payload.
        assertEquals("{\"goodsId\":\"1202\"}", decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.code_iv)).getDrawable()).getBitmap()));
        // the gallery row's image bytes land here (the fake media provider's own file needs --add-opens java.io)
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        qr.findViewById(R.id.save_bt).performClick();
        // Saving first goes through PermissionActivity. The test grants both permissions and
        // delivers the result by hand.
        PermissionActivity perm = launch(PermissionActivity.class, next(a));
        shadowOf(perm.getApplication()).grantPermissions(STORAGE);
        perm.onRequestPermissionsResult(shadowOf(perm).getLastRequestedPermission().requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("已保存到系统相册！", toast());
        // Exactly one image row is added to the gallery.
        try (Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // The bytes written for that row decode to the same payload.
        assertEquals("{\"goodsId\":\"1202\"}", decode(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())));
    }

    @Test
    public void savingQrCodeWithoutStoragePermission() throws Exception {
        MyGoodsActivity a = launch(MyGoodsActivity.class, new Intent().putExtra("intent_flag", 1).putExtra("goods_id", 1202));
        tap(a, R.id.bt1);
        dialog().findViewById(R.id.save_bt).performClick();
        PermissionActivity perm = launch(PermissionActivity.class, next(a));
        // Denied results bring up an AlertDialog. Its negative button ends with a toast after the
        // looper runs, and no image row is added.
        perm.onRequestPermissionsResult(shadowOf(perm).getLastRequestedPermission().requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请打开用户权限！", toast());
        try (Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void driverQuotesByTabWithCounts() throws Exception {
        MyGoodsActivity a = launch(MyGoodsActivity.class, driverRow());
        RecyclerView all = list(a, OrderDriverAllFragment.class), wait = list(a, OrderDriverWaitFragment.class), done = list(a, OrderDriverAlreadyFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3 && count(wait) == 2 && count(done) == 1));
        assertEquals("全部|待审核（2）|已审核（1）", tabs(a));
        // The whole pending row is compared, including the refuse and accept controls.
        assertEquals("时效：2024-05-12 18:00 待审核 司机：王师傅 京A12345 厢式车/9.6米/30吨 运费：112.0元/吨 拒绝 同意", rowText(wait, 0));
        assertEquals("时效：2024-05-12 18:00 审核通过 司机：吴师傅 冀B56789 罐车/13.0米/32吨 运费：108.0元/吨", rowText(done, 0));
    }

    @Test
    public void acceptedQuoteMovesToReviewed() throws Exception {
        MyGoodsActivity a = launch(MyGoodsActivity.class, driverRow());
        RecyclerView wait = list(a, OrderDriverWaitFragment.class), done = list(a, OrderDriverAlreadyFragment.class);
        assertTrue(idleUntil(() -> count(wait) == 2));
        // Accepting the second pending quote moves it to the reviewed tab, and both tab counts
        // change.
        row(wait, 1).findViewById(R.id.accept_tv).performClick();
        confirm("您是否确定接受此司机报价？确定后此车即可承运。");
        assertTrue(idleUntil(() -> count(wait) == 1 && count(done) == 2));
        assertEquals("全部|待审核（1）|已审核（2）", tabs(a));
        assertTrue(rowText(done, 1), rowText(done, 1).contains("审核通过 司机：周师傅"));
    }

    @Test
    public void refusingQuoteNeedsReason() throws Exception {
        MyGoodsActivity a = launch(MyGoodsActivity.class, new Intent().putExtra("intent_flag", 3).putExtra("goods_id", 1202));
        RecyclerView wait = list(a, OrderDriverWaitFragment.class), done = list(a, OrderDriverAlreadyFragment.class);
        assertTrue(idleUntil(() -> count(wait) == 2));
        row(wait, 0).findViewById(R.id.refuse_tv).performClick();
        Dialog d = dialog();
        // Confirming with no reason chosen only shows a toast. `idleFor` then gives any request
        // time to arrive, and quote 1303 stays at state 0.
        d.findViewById(R.id.select_prompt_query).performClick();
        assertEquals("请选择拒绝原因", toast());
        idleFor(200);
        synchronized (server) {
            assertEquals(0, find("quotes", 1303).get("state").getAsInt());
        }
        d.findViewById(R.id.select_ll).performClick();
        // Popup option 0 picks the reason, which the server stores as the quote's memo once the
        // refusal is sent.
        popup(0);
        d.findViewById(R.id.select_prompt_query).performClick();
        assertTrue(idleUntil(() -> count(done) == 2 && rowText(done, 0).contains("审核拒绝 司机：王师傅")));
        synchronized (server) {
            assertEquals("价格过高", find("quotes", 1303).get("memo").getAsString());
        }
        // The remaining pending quote, 1301, is now row 0. Accepting it leaves no memo on it.
        row(wait, 0).findViewById(R.id.accept_tv).performClick();
        confirm("您是否确定接受此司机报价？确定后此车即可承运。");
        assertTrue(idleUntil(() -> count(done) == 3));
        synchronized (server) {
            assertFalse(find("quotes", 1301).has("memo"));
        }
    }

    /** The intent 接单司机 of the published 螺纹钢 row in 我的货源 sends. */
    private static Intent driverRow() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 5));
        RecyclerView done = list(home, GoodsFinishFragment.class);
        assertTrue(idleUntil(() -> count(done) == 2));
        // 接单司机 on the published row opens that goods' quotes.
        row(done, 1).findViewById(R.id.driver_tv).performClick();
        return next(home);
    }

    /** Confirms the prompt showing the given question. */
    private static void confirm(String question) {
        Dialog d = dialog();
        // Asserts the prompt's question before confirming, so the wrong prompt is never accepted.
        assertEquals(question, text(d, R.id.context_tv));
        d.findViewById(R.id.prompt_query).performClick();
    }

    /** The intent 发货信息 of row i of all plans (Home tile 1) sends. */
    private static Intent planRow(int i) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Home grid tile 1 opens all plans, where four plans are seeded.
        tap(main.<GridView>findViewById(R.id.frame_grid_view), 1);
        TransportPlanCustomActivity plans = launch(TransportPlanCustomActivity.class, next(main));
        RecyclerView r = list(plans, TransportAllFragment.class);
        assertTrue(idleUntil(() -> count(r) == 4));
        row(r, i).findViewById(R.id.send_info_tv).performClick();
        return next(plans);
    }

    /** After a save: the 我的货源 screen it opens. */
    private static HomeActivity mine(Activity a) throws Exception {
        // The save starts the next screen only after the server replies, so this waits for a
        // started activity before taking it.
        assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent i = next(a);
        assertEquals(5, i.getIntExtra("intent_flag", 0));
        return launch(HomeActivity.class, i);
    }

    private static void assertNothingSent(Activity a, int goods) {
        // Runs the looper for 200 ms so any request sent by the last tap has time to reach the
        // server.
        idleFor(200);
        assertNull(next(a));
        synchronized (server) {
            assertEquals(goods, server.state().getAsJsonArray("goods").size());
        }
    }

    private static String decode(Bitmap b) throws Exception {
        // `getPixels` yields ARGB ints in the layout RGBLuminanceSource takes. QRCodeReader throws
        // if no code is found, which fails the test.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static void idleFor(long ms) {
        // Loops on wall-clock time, running the main looper again and again so callbacks posted
        // from server replies run within the window.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i as the list binds it, as the text of its shown views. */
    private static String rowText(RecyclerView r, int i) {
        // Joins the texts with spaces and collapses runs of whitespace, so line breaks and padding
        // inside views do not affect comparisons.
        return views(row(r, i)).stream().filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.joining(" ")).replaceAll("\\s+", " ").trim();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The view and its shown descendants. */
    private static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        // A hidden view is dropped together with its whole subtree, so controls that are not shown
        // never appear in row text.
        if (v.getVisibility() != View.VISIBLE) return out;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
