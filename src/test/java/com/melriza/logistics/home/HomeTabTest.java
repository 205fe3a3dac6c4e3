/*
 * Tests for the home tab of MainActivity: the banner pager and the page a banner opens, the
 * exception notice counted from waybill states, and the eight grid tiles. Each tile either starts
 * an activity with the expected extras or switches MainActivity's own pager. main() logs in and
 * launches a fresh MainActivity, so a second call loads server state changed after the first one.
 */
package com.melriza.logistics.home;

import static com.melriza.logistics.ShadowRecordingWebView.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ShadowRecordingWebView;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.ShareHtmlActivity;
import com.melriza.logistics.ui.activity.home.ContractActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.melriza.logistics.ui.activity.my.OilInfoActivity;
import com.melriza.logistics.ui.activity.transport.DirectSendGoodsInfoActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanCustomActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The home tab of MainActivity (banners, exception notice, tiles). */
public class HomeTabTest extends AppTest {

    /**
     * Called twice in exceptionNoticeShowsCountAndHidesWhenNone so that the new activity reloads
     * the waybills.
     */
    private MainActivity main() throws Exception {
        login();
        return launch(MainActivity.class, new Intent());
    }

    @Test
    @Config(shadows = ShadowRecordingWebView.class)
    public void bannersShowAndOpenTheirPage() throws Exception {
        MainActivity main = main();
        // The banner widget's first child is its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Banners load asynchronously, so this waits until the pager has an adapter and at least
        // one page.
        assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent page = next(main);
        assertEquals(ShareHtmlActivity.class.getName(), page.getComponent().getClassName());
        // The expected link is built from the test server's port, so the banner URL must point at
        // the local server.
        String html = "http://127.0.0.1:" + server.port() + "/melriza-prd/pages/info.html";
        assertEquals(html, page.getStringExtra("banner_html"));
        ShareHtmlActivity share = launch(ShareHtmlActivity.class, page);
        assertEquals("安全运输月", text(share.getWindow().getDecorView(), R.id.toolbar_title));
        // ShadowRecordingWebView records the URLs it loads; exactly the banner page must have been
        // loaded.
        assertEquals(List.of(html), pages(share.findViewById(R.id.web_view)));
    }

    @Test
    public void exceptionNoticeShowsCountAndHidesWhenNone() throws Exception {
        MainActivity main = main();
        View row = main.findViewById(R.id.exception_ll);
        assertTrue(idleUntil(() -> text(row, R.id.info_tv).startsWith("有1单异常需要处理！")));
        assertEquals(View.VISIBLE, row.getVisibility());
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray("waybills")) {
                // Moving every waybill out of showState 24 is enough to hide the notice, so only
                // waybills in that state are counted.
                if (e.getAsJsonObject().get("showState").getAsInt() == 24) e.getAsJsonObject().addProperty("showState", 5);
            }
        }
        View none = main().findViewById(R.id.exception_ll);
        assertTrue(idleUntil(() -> none.getVisibility() == View.GONE));
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity main = main();
        GridView grid = main.findViewById(R.id.frame_grid_view);
        ViewPager tabs = main.findViewById(R.id.main_viewpager);
        // A null entry marks a tile that starts nothing and only switches MainActivity's pager to
        // the page given in flags; for other tiles, flags holds the expected intent_flag.
        Class<?>[] screens = {DirectSendGoodsInfoActivity.class, TransportPlanCustomActivity.class, ContractActivity.class,
                null, HomeActivity.class, OilInfoActivity.class, HomeActivity.class, null};
        int[] flags = {0, 1, 1, 2, 27, 4, 3, 1};
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            tap(grid, i);
            if (screens[i] == null) {
                assertNull(next(main));
                assertEquals(flags[i], tabs.getCurrentItem());
                continue;
            }
            final int tile = i;
            // Only tile 4's activity may start late, so the wait applies to it alone; for any
            // other tile the condition is true at once.
            assertTrue(idleUntil(() -> tile != 4 || shadowOf(main).peekNextStartedActivity() != null));
            Intent intent = next(main);
            // Tile 4 is the only one that sends intent_role 1.
            assertEquals(i == 4 ? 1 : 0, intent.getIntExtra("intent_role", 0));
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // A missing intent_flag reads as 0 when from_home is true and as -1 otherwise, so tile
            // 0 passes with either intent_flag 0 or just from_home.
            assertEquals(flags[i], intent.getIntExtra("intent_flag", intent.getBooleanExtra("from_home", false) ? 0 : -1));
        }
    }
}
