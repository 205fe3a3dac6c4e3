package com.melriza.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.logistics.server.StubServer;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.transport.TransportPlanActivity;
import com.melriza.logistics.ui.fragment.MyAccountFragment;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Base of the app's tests: a fresh backend stand-in in-process for each test, the app pointed at it, waiting and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    protected static StubServer server;
    private static int port;

    /** Points the app at a free port: the app reads the OSS endpoint as it starts, before @Before. */
    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String host = "http://127.0.0.1:" + port;
        System.setProperty("logistics.host", host);
        System.setProperty("baidu.trace.host", host);
        System.setProperty("logistics.oss.endpoint", host);
        System.setProperty("logistics.oss.key", "test");
        System.setProperty("logistics.oss.secret", "test");
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the seed account in at the stand-in and keeps the session as LoginActivity does. */
    protected static void login() throws Exception {
        String body = "{\"loginName\":\"13800000000\",\"loginPass\":\"123456\"}";
        Request request = new Request.Builder().url(System.getProperty("logistics.host") + "/yz-logistics-app/appLogin/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        JsonObject data = JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data");
        RangerContext.getInstance().getSharedPreferences().edit()
                .putString("username", "13800000000").putString("password", "123456")
                .putBoolean("has_login_cache", true).putBoolean("have_splash_show", true)
                .putInt("elion_user_id", data.get("userId").getAsInt())
                .putInt("elion_corp_id", data.get("corpId").getAsInt())
                .putString("elion_user_phoneVsid", data.get("phoneVsid").getAsString()).commit();
    }

    /** Idles the main looper until the condition holds (Retrofit answers arrive through it). */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the activity that `from` started last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the item at position of a list or grid. */
    protected static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps row position of the list dialog once it shows its rows. */
    protected static void pick(int position) throws InterruptedException {
        assertTrue(idleUntil(() -> dialog() instanceof RangerListViewDialog && dialog().isShowing()
                && ((RangerListViewDialog) dialog()).getListView().getAdapter() != null));
        tap(((RangerListViewDialog) dialog()).getListView(), position);
    }

    /** Taps row position of the list in the latest popup window. */
    protected static void popup(int position) {
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view), position);
    }

    /** Picks the province, city and county rows in the area dialog shown last. */
    protected static void pickArea(int province, int city, int county) {
        RangerAreaListViewDialog areas = (RangerAreaListViewDialog) dialog();
        tap(areas.getProvinceListView(), province);
        tap(areas.getCityListView(), city);
        tap(areas.getCountyListView(), county);
    }

    /** Picks the first unit in the list of units (TransportPlanActivity) that the form's control opens. */
    protected static void pickUnit(Activity form, int control) throws InterruptedException {
        form.findViewById(control).performClick();
        Activity units = launch(TransportPlanActivity.class, next(form));
        RecyclerView list = units.findViewById(R.id.recycler);
        assertTrue(idleUntil(() -> count(list) > 0));
        row(list, 0).findViewById(R.id.linear).performClick();
        assertTrue(units.isFinishing());
    }

    /** Sets the latest time selector's first pickers (year, month, ...) and confirms. */
    protected static void pickDate(int... values) {
        List<View> views = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), views);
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

    /** The My tab of the main screen, shown: its fragment's view. The tab is looked up in the bottom bar, as the My page has a relay4 of its own. */
    protected static View myTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_viewpager).getParent()).getChildAt(1).findViewById(R.id.relay4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyAccountFragment) return f.getView();
        }
        throw new AssertionError("no My tab");
    }

    /** The list of the page of that class among the screen's fragments and theirs; null while it has no view. */
    protected static RecyclerView list(FragmentActivity host, Class<? extends Fragment> page) {
        return list(host.getSupportFragmentManager(), page);
    }

    private static RecyclerView list(FragmentManager fragments, Class<? extends Fragment> page) {
        for (Fragment f : fragments.getFragments()) {
            RecyclerView found = page.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.recycler)
                    : list(f.getChildFragmentManager(), page);
            if (found != null) return found;
        }
        return null;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Row pos of a list as the adapter binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** Row pos of a list as the list shows it: scrolled into view and laid out. */
    protected static View shownRow(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The titles of the screen's tabs, joined by |. */
    protected static String tabs(Activity host) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.st_title_layout)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) s.append(i > 0 ? "|" : "").append(((TextView) tabs.getChildAt(i)).getText());
        return s.toString();
    }

    /** The stand-in's row of the table whose key holds value, or null; change it only inside synchronized (server). */
    protected static JsonObject find(String table, String key, int value) {
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray(table)) {
                if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected static JsonObject find(String table, int id) {
        return find(table, "id", id);
    }

    /** The screen opened the dialler with that number. */
    protected static void assertDialled(Activity screen, String number) {
        Intent dial = next(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }
}
