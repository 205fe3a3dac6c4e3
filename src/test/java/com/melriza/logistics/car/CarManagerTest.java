/*
 * Robolectric tests of the car and car-group screens, all hosted in HomeActivity and chosen by
 * intent_flag. Flag 3 is the two-page car manager, flag 2 with group_id is one group's cars, and
 * flag 4 is adding a car. Tests put groups straight into the server state, find list rows by the
 * text they show, act through dialog() and toasts, and check the server's groups and vehicles
 * afterwards. The tall h2000dp screen gives the RecyclerViews room to lay out more rows as
 * children, which row() depends on.
 */
package com.melriza.logistics.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.LoginActivity;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.home.HomeActivity;
import com.ranger.widget.RangerQueryListViewDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Cars and car groups (Home tile 6, 车辆管理) against the stand-in. */
@Config(qualifiers = "h2000dp")
public class CarManagerTest extends AppTest {

    /**
     * Each call to group takes the next id. For example, the first group gets 900 and the next
     * gets 901, so in groupCarsRemoveAndMove other is always one less than g.
     */
    private static int nextGroup = 900;

    /** A group held by the stand-in, as adding a group makes one. */
    private static int group(String name, int... drivers) {
        int id = nextGroup++;
        synchronized (server) {
            // Arrays.toString gives a JSON array such as [5001, 5002], or [] when no drivers are
            // passed.
            server.state().getAsJsonArray("groups").add(JsonParser.parseString(
                    "{\"id\":" + id + ",\"name\":\"" + name + "\",\"driverIds\":" + Arrays.toString(drivers) + "}"));
        }
        return id;
    }

    private static boolean inGroup(int group, int driver) {
        synchronized (server) {
            // Gson compares integral JsonPrimitives by value, so a parsed 5002 in driverIds
            // matches new JsonPrimitive(5002).
            return find("groups", group).getAsJsonArray("driverIds").contains(new JsonPrimitive(driver));
        }
    }

    /**
     * Logs in first, because the screens hosted for these flags need a session.
     * lostSessionGoesToLogin shows what happens without one.
     */
    private static HomeActivity open(int flag) throws Exception {
        login();
        return launch(HomeActivity.class, new Intent().putExtra("intent_flag", flag));
    }

    /** 分组详情 of a group, as a group row opens it. */
    private static View groupCars(int group) {
        return page(launch(HomeActivity.class, new Intent().putExtra("intent_flag", 2).putExtra("group_id", group)), -1);
    }

    /** Page 0 (按车辆) or 1 (按分组) of CarManagerFragment; -1 the hosted fragment itself. */
    private static View page(HomeActivity home, int i) {
        android.support.v4.app.Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content);
        // The child list is indexed in the order the pages were added, and -1 skips it to return
        // the hosted fragment's own view.
        return (i < 0 ? f : f.getChildFragmentManager().getFragments().get(i)).getView();
    }

    /** The list row showing value in the view id, or null. */
    private static View row(View page, int id, String value) {
        // Only rows currently laid out as children are searched, so a row scrolled out of view
        // reads as missing. The method returns null when no row matches.
        RecyclerView list = page.findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (value.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        }
        return null;
    }

    private static View shown(View page, int id, String value) throws Exception {
        // The expected text is the failure message, so a missing row is named in the report.
        assertTrue(value, idleUntil(() -> row(page, id, value) != null));
        return row(page, id, value);
    }

    private static boolean groupDialog() {
        Dialog d = dialog();
        // instanceof is false for a null dialog, so this is false until the group dialog exists,
        // and also for any other dialog.
        return d instanceof RangerQueryListViewDialog && d.isShowing();
    }

    /** Picks a group in the shown group dialog and confirms. */
    private static void pick(String name) throws Exception {
        assertTrue(idleUntil(CarManagerTest::groupDialog));
        ListView list = ((RangerQueryListViewDialog) dialog()).getListView();
        // Every row whose text matches is clicked. If none matches, confirm is tapped with nothing
        // selected.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.text1))) list.performItemClick(list.getChildAt(i), i, i);
        }
        dialog().findViewById(R.id.ranger_prompt_query).performClick();
    }

    private static void search(View page, String text) {
        ((EditText) page.findViewById(R.id.common_search_edit)).setText(text);
        page.findViewById(R.id.common_search_text).performClick();
    }

    @Test
    public void browseSearchAndDial() throws Exception {
        login();
        MainActivity main = launch(MainActivity.class, new Intent());
        // Tile index 6 opens the car manager. The intent it started is then launched as a
        // HomeActivity.
        tap(main.<GridView>findViewById(R.id.frame_grid_view), 6);
        HomeActivity home = launch(HomeActivity.class, next(main));
        assertEquals("车辆管理", text(page(home, -1).getRootView(), R.id.toolbar_title));
        View cars = page(home, 0);
        shown(cars, R.id.text2, "冀A23456");
        search(cars, "京A");
        // Searching for the other plate prefix must drop this row, which shows the list was
        // filtered rather than only scrolled.
        assertTrue(idleUntil(() -> row(cars, R.id.text2, "冀A23456") == null));
        View row = row(cars, R.id.text2, "京A12345");
        assertEquals("王师傅", text(row, R.id.text1));
        row.findViewById(R.id.phone).performClick();
        assertDialled(home, "13700000001");
    }

    @Test
    public void deleteCar() throws Exception {
        View cars = page(open(3), 0);
        shown(cars, R.id.text2, "鲁A34567").findViewById(R.id.delete_tv).performClick();
        assertEquals("您是否确认删除此车信息？", text(dialog(), R.id.context_tv));
        dialog().findViewById(R.id.prompt_query).performClick();
        assertTrue(idleUntil(() -> row(cars, R.id.text2, "鲁A34567") == null));
        // The delete removes the vehicle with id 303 from the server and dismisses the confirm
        // dialog.
        assertNull(find("vehicles", 303));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void putCarIntoGroup() throws Exception {
        int g = group("K3车队");
        View cars = page(open(3), 0);
        shown(cars, R.id.text2, "冀A23456").findViewById(R.id.edit_tv).performClick();
        pick("K3车队");
        assertTrue(idleUntil(() -> "分组成功！".equals(toast())));
        assertFalse(groupDialog());
        // Driver 5002's car is the one edited. Joining the group also shows up in the group's own
        // car list.
        assertTrue(inGroup(g, 5002));
        shown(groupCars(g), R.id.text2, "冀A23456");
    }

    @Test
    public void addGroup() throws Exception {
        HomeActivity home = open(3);
        home.findViewById(R.id.add_iv).performClick();
        dialog().findViewById(R.id.car_query).performClick();
        assertEquals("分组名称不能为空", toast());
        // An empty name is refused with a toast and the dialog stays open for another try.
        assertTrue(dialog().isShowing());
        type(dialog(), R.id.car_et, "新建车队");
        dialog().findViewById(R.id.car_query).performClick();
        shown(page(home, 1), R.id.text1, "新建车队");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void browseGroupsAndOpenOne() throws Exception {
        int g = group("K5车队");
        HomeActivity home = open(3);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.st_title_layout)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        shown(page(home, 1), R.id.text1, "K5车队").performClick();
        Intent detail = next(home);
        // A group row opens the group detail with flag 2 and that group's id, which is how
        // groupCars builds its intent.
        assertEquals(2, detail.getIntExtra("intent_flag", 0));
        assertEquals(g, detail.getIntExtra("group_id", 0));
    }

    @Test
    public void renameGroup() throws Exception {
        int g = group("K6车队");
        View groups = page(open(3), 1);
        shown(groups, R.id.text1, "K6车队").findViewById(R.id.text2).performClick();
        assertEquals("编辑分组名称", text(dialog(), R.id.list_dialog_title));
        EditText name = dialog().findViewById(R.id.car_et);
        // The rename dialog starts out filled with the current name.
        assertEquals("K6车队", name.getText().toString());
        name.setText("");
        dialog().findViewById(R.id.car_query).performClick();
        assertEquals("分组名称不能为空", toast());
        name.setText("K6新名");
        dialog().findViewById(R.id.car_query).performClick();
        shown(groups, R.id.text1, "K6新名");
        // The new name is both shown in the list and stored in the server's group.
        assertEquals("K6新名", find("groups", g).get("name").getAsString());
    }

    @Test
    public void deleteGroup() throws Exception {
        int g = group("K7车队");
        View groups = page(open(3), 1);
        shown(groups, R.id.text1, "K7车队").findViewById(R.id.text3).performClick();
        assertEquals("您是否确认删除此分组信息？", text(dialog(), R.id.context_tv));
        dialog().findViewById(R.id.prompt_query).performClick();
        assertTrue(idleUntil(() -> row(groups, R.id.text1, "K7车队") == null));
        assertNull(find("groups", g));
    }

    @Test
    public void groupCarsRemoveAndMove() throws Exception {
        // other is created first, so it gets the lower id. g starts with drivers 5001 and 5002.
        int other = group("K8新队"), g = group("K8车队", 5001, 5002);
        login();
        View cars = groupCars(g);
        shown(cars, R.id.text2, "冀A23456").findViewById(R.id.remove_tv).performClick();
        assertEquals("您是否确认移除此车信息？", text(dialog(), R.id.context_tv));
        dialog().findViewById(R.id.prompt_query).performClick();
        assertTrue(idleUntil(() -> row(cars, R.id.text2, "冀A23456") == null));
        assertFalse(inGroup(g, 5002));
        // Removing a car from a group leaves the vehicle itself on the server.
        assertNotNull(find("vehicles", "driverUserId", 5002));
        row(cars, R.id.text2, "京A12345").findViewById(R.id.edit_tv).performClick();
        pick("K8新队");
        assertTrue(idleUntil(() -> "操作成功".equals(toast())));
        assertTrue(inGroup(other, 5001));
    }

    @Test
    public void addCarByDriver() throws Exception {
        int g = group("K9车队");
        HomeActivity home = open(3);
        View cars = page(home, 0);
        shown(cars, R.id.text2, "京A12345");
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action, 0);
        HomeActivity add = launch(HomeActivity.class, next(home));
        assertEquals("添加车辆信息", text(page(add, -1).getRootView(), R.id.toolbar_title));
        View found = page(add, -1);
        search(found, "");
        // An empty search is refused before anything is sent.
        assertEquals("不能输入为空", toast());
        search(found, "13700000004");
        shown(found, R.id.text1, "周师傅").findViewById(R.id.add_tv).performClick();
        pick("K9车队");
        assertTrue(idleUntil(add::isFinishing));
        assertTrue(inGroup(g, 5004));
        // After the add screen finishes, the new car also appears on the original car page.
        shown(cars, R.id.text2, "京B45678");
    }

    @Test
    public void noGroupsAddsTheCarAlone() throws Exception {
        synchronized (server) {
            // An empty groups array is put in its place, so every group-picking path finds nothing
            // to offer.
            server.state().add("groups", new JsonArray());
        }
        View cars = page(open(3), 0);
        shown(cars, R.id.text2, "京A12345").findViewById(R.id.edit_tv).performClick();
        assertTrue(idleUntil(() -> "当前没有分组信息".equals(toast())));
        // With no groups, the edit action shows a toast and opens no picker.
        assertNull(dialog());
        HomeActivity add = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 4));
        search(page(add, -1), "冀B56789");
        shown(page(add, -1), R.id.text1, "吴师傅").findViewById(R.id.add_tv).performClick();
        assertTrue(idleUntil(add::isFinishing));
        // Adding a car still stores the vehicle, and the add screen finishes without any group
        // dialog.
        assertNotNull(find("vehicles", "driverUserId", 5005));
        assertNull(dialog());
    }

    @Test
    public void refusalsAndEmptyResultsKeepTheScreen() throws Exception {
        group("已有车队");
        HomeActivity home = open(3);
        View cars = page(home, 0);
        shown(cars, R.id.text2, "京A12345").findViewById(R.id.edit_tv).performClick();
        assertTrue(idleUntil(CarManagerTest::groupDialog));
        // Confirming with no group selected is refused with a toast.
        dialog().findViewById(R.id.ranger_prompt_query).performClick();
        assertTrue(idleUntil(() -> "请选择分组信息".equals(toast())));
        home.findViewById(R.id.add_iv).performClick();
        type(dialog(), R.id.car_et, "已有车队");
        dialog().findViewById(R.id.car_query).performClick();
        // A name already used by a group is refused, and the dialog stays open.
        assertTrue(idleUntil(() -> "分组名称已存在".equals(toast())));
        assertTrue(dialog().isShowing());
        search(cars, "京Z");
        assertTrue(idleUntil(() -> cars.findViewById(R.id.no_search_result_rl).getVisibility() == View.VISIBLE));
        HomeActivity add = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 4));
        search(page(add, -1), "13700000001");
        View known = shown(page(add, -1), R.id.text1, "王师傅");
        // A driver who already has a car is labelled as added and has no click listener, so they
        // cannot be added twice.
        assertEquals("已添加", text(known, R.id.add_tv));
        assertFalse(known.findViewById(R.id.add_tv).hasOnClickListeners());
    }

    @Test
    public void lostSessionGoesToLogin() throws Exception {
        // No login() call here, so the screen starts without a session and must send the user to
        // LoginActivity.
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("intent_flag", 3));
        assertTrue(idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
