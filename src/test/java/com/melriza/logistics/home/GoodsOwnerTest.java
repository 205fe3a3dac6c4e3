/*
 * Robolectric tests for the goods-owner listings tab. listTab logs in, opens MainActivity's tab
 * and waits for the first page from the test server. Each test then drives the filter screen
 * (HomeActivity with intent_flag 6) or the listing detail (flag 7) and checks the rows, toasts and
 * dialled number. Server listings are edited inside synchronized(server) before the screen asks
 * for them, so the app loads the edited data. listTab sets the main and owners fields that sift
 * and the refresh test read, so it must run before them.
 */
package com.melriza.logistics.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.fragment.home.GoodsOwnerListFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The goods-owner listings tab (货主货源), its filter and a listing's detail. */
public class GoodsOwnerTest extends AppTest {

    /**
     * Set by listTab; sift reads from it the filter intent this activity started.
     */
    private MainActivity main;
    /**
     * Stays null if no GoodsOwnerListFragment is attached, and listTab's getView call then throws.
     */
    private GoodsOwnerListFragment owners;

    /** The goods-owner tab of MainActivity (relay3) once its first page arrived. */
    private View listTab() throws Exception {
        login();
        main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.relay3).performClick();
        // Scans every attached fragment; if several match, the last one is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsOwnerListFragment) owners = (GoodsOwnerListFragment) f;
        }
        View tab = owners.getView();
        // names is empty while the recycler is hidden or has no rows, so this waits until the
        // first page is shown, not just requested.
        assertTrue(idleUntil(() -> !names(tab).isEmpty()));
        return tab;
    }

    /** The owner names of the rows the list shows. */
    private static List<String> names(View tab) {
        RecyclerView recycler = tab.findViewById(R.id.recycler);
        List<String> names = new ArrayList<>();
        // Only child views attached to the recycler are read, not the adapter's full count, and a
        // hidden recycler (the no-result state) gives an empty list.
        if (recycler.isShown()) for (int i = 0; i < recycler.getChildCount(); i++) names.add(text(recycler.getChildAt(i), R.id.text1));
        return names;
    }

    /** Opens the filter from the tab's 筛选 (HomeActivity flag 6) and picks the given address rows. */
    private HomeActivity sift(View tab, int addressRow, int province, int city, int county) {
        tab.findViewById(R.id.right_share).performClick();
        Intent intent = next(main);
        // The filter button must start HomeActivity in mode 6; any other flag fails here before an
        // address row is tapped.
        assertEquals(6, intent.getIntExtra("intent_flag", 0));
        HomeActivity home = launch(HomeActivity.class, intent);
        home.findViewById(addressRow).performClick();
        // Returns the filter screen with only the address chosen; the caller still presses
        // query_bt.
        pickArea(province, city, county);
        return home;
    }

    @Test
    public void listingsLoadPageByPage() throws Exception {
        synchronized (server) {
            // Ten copies of listing 1204 with ids 1190 to 1199, added under the server lock; with
            // the two default listings the server now holds 12.
            for (int i = 0; i < 10; i++) {
                JsonObject copy = find("goods", 1204).deepCopy();
                copy.addProperty("id", 1190 + i);
                server.state().getAsJsonArray("goods").add(copy);
            }
        }
        View tab = listTab();
        RecyclerView recycler = tab.findViewById(R.id.recycler);
        // The first page holds ten of the twelve listings.
        assertEquals(10, recycler.getAdapter().getItemCount());
        assertEquals(List.of("河北钢铁集团", "山东鲁能电力"), names(tab).subList(0, 2));
        recycler.smoothScrollToPosition(9);
        // Lets the smooth scroll run so that reaching the last row asks for the next page; the two
        // remaining listings bring the count to 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(idleUntil(() -> recycler.getAdapter().getItemCount() == 12));
    }

    @Test
    public void filterReloadsTheListWithMatchingListings() throws Exception {
        synchronized (server) {
            // Listing 1205 and its copy 1206 differ only in id and car type (3 and 1), so a single
            // row after filtering shows that the car-type choice reaches the query.
            find("goods", 1205).addProperty("cartype", 3);
            JsonObject flatbed = find("goods", 1205).deepCopy();
            flatbed.addProperty("id", 1206);
            flatbed.addProperty("cartype", 1);
            server.state().getAsJsonArray("goods").add(flatbed);
        }
        View tab = listTab();
        // Province, city and county indices 2, 0, 0 show as 河北-石家庄市-长安区.
        HomeActivity home = sift(tab, R.id.start_address_ll, 2, 0, 0);
        View sift = home.findViewById(R.id.content);
        assertEquals("河北-石家庄市-长安区", text(sift, R.id.start_address));
        sift.findViewById(R.id.car_type_ll).performClick();
        // Row 3 of the car-type picker is shown as 厢式车 and matches cartype 3.
        pick(3);
        assertEquals("厢式车", text(sift, R.id.car_type));
        sift.findViewById(R.id.start_time_ll).performClick();
        pickDate(2024, 5);
        sift.findViewById(R.id.end_time_ll).performClick();
        // A start and end in the same month are accepted; only an earlier end is refused, as
        // endDateBeforeStartIsRefused checks.
        pickDate(2024, 5);
        assertEquals("2024-05", text(sift, R.id.end_time));
        sift.findViewById(R.id.query_bt).performClick();
        // Querying closes the filter screen, and the tab reloads with the filter.
        assertTrue(home.isFinishing());
        assertTrue(idleUntil(() -> names(tab).size() == 1));
        assertEquals("河北钢铁集团", names(tab).get(0));
        // The list row shows the address with spaces where the filter showed dashes.
        assertEquals("河北 石家庄市 长安区", text(((RecyclerView) tab.findViewById(R.id.recycler)).getChildAt(0), R.id.start_address_tv));
    }

    @Test
    public void detailShowsTheListingAndDialsItsContact() throws Exception {
        View tab = listTab();
        ((RecyclerView) tab.findViewById(R.id.recycler)).getChildAt(names(tab).indexOf("山东鲁能电力")).performClick();
        Intent intent = next(main);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Flag 7 selects the listing detail mode of HomeActivity.
        assertEquals(7, intent.getIntExtra("intent_flag", 0));
        HomeActivity detail = launch(HomeActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        // The detail arrives asynchronously, so this waits until the company name is filled.
        assertTrue(idleUntil(() -> text(root, R.id.company_name_tv).equals("山东鲁能电力")));
        assertEquals("查看详情", text(root, R.id.toolbar_title));
        assertEquals("马主任", text(root, R.id.name_tv));
        assertEquals("北京 北京市 朝阳区-朝阳路88号", text(root, R.id.from_address_tv));
        assertEquals("煤炭  动力煤", text(root, R.id.goods_name_tv));
        assertEquals("115元/吨", text(root, R.id.money_tv));
        assertEquals("2车", text(root, R.id.need_car_tv));
        root.findViewById(R.id.phone_iv).performClick();
        assertDialled(detail, "13600000001");
    }

    @Test
    public void endDateBeforeStartIsRefused() throws Exception {
        login();
        // Opens the filter mode directly, without going through the list tab.
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 6));
        View sift = home.findViewById(R.id.content);
        sift.findViewById(R.id.start_time_ll).performClick();
        pickDate(2024, 5);
        sift.findViewById(R.id.end_time_ll).performClick();
        // An end month before the start month is refused: a toast appears, the end field stays
        // empty and the picker dialog closes.
        pickDate(2024, 4);
        assertEquals("结束日期必须大于开始日期!", toast());
        assertEquals("", text(sift, R.id.end_time));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void noMatchShowsNoResultAndPullToRefreshClearsTheFilter() throws Exception {
        View tab = listTab();
        // Province index 1 as end address matches no default listing.
        HomeActivity home = sift(tab, R.id.end_address_ll, 1, 0, 0);
        home.findViewById(R.id.query_bt).performClick();
        View empty = tab.findViewById(R.id.no_result_relly);
        assertTrue(idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        // The no-result view replaces the recycler, so names also reads empty here.
        assertEquals(View.GONE, tab.findViewById(R.id.recycler).getVisibility());
        // Calling onRefresh stands in for a pull; it drops the filter and brings back both default
        // listings.
        owners.onRefresh();
        assertTrue(idleUntil(() -> names(tab).size() == 2));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void detailShowsBiddingWithoutFreightAndRefusesAMissingListing() throws Exception {
        login();
        synchronized (server) {
            // Without freight the detail shows 竞价 in place of a price such as 115元/吨.
            find("goods", 1205).remove("freight");
        }
        View bid = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 7).putExtra("goods_id", 1205)).getWindow().getDecorView();
        assertTrue(idleUntil(() -> text(bid, R.id.money_tv).equals("竞价")));
        // An id the server holds no listing for; the screen answers with the 货源不存在 toast.
        launch(HomeActivity.class, new Intent().putExtra("intent_flag", 7).putExtra("goods_id", 4242));
        assertTrue(idleUntil(() -> "货源不存在".equals(toast())));
    }
}
