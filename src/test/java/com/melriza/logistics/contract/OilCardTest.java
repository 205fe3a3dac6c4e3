/*
 * Exercises the oil-card screens, which are all OilInfoActivity in a mode picked by intent_flag: 2
 * shows balances, 3 the recharge history, 4 the plate search for recharging. A recharge opens
 * PayCapitalViewDialog after a plate search, and the test then reads the account's oil and total
 * amounts from the server's JSON under its lock. `fromMain` opens a main-screen tab, finds that
 * tab's fragment by simple class name, taps into it and returns the Intent this starts. `confirm`
 * sleeps past the screen's click guard, based on Constants.LASTCLICKTIME, before every confirm tap
 * so no tap is dropped.
 */
package com.melriza.logistics.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.melriza.logistics.AppTest;
import com.melriza.logistics.Constants;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.my.OilInfoActivity;
import com.melriza.logistics.ui.widget.PayCapitalViewDialog;

import org.junit.Before;
import org.junit.Test;

/** The account balances, recharging a driver's oil card, the recharge history. */
public class OilCardTest extends AppTest {

    @Before
    public void loggedIn() throws Exception {
        login();
    }

    @Test
    public void balancesFromMyAccountLinkToTheHistory() throws Exception {
        // Tab `relay4`, then `relay04` on the account page, opens the balance mode.
        Intent intent = fromMain(R.id.relay4, "MyAccountFragment", my -> my.findViewById(R.id.relay04).performClick());
        assertEquals(2, intent.getIntExtra("intent_flag", 0));
        Activity info = launch(OilInfoActivity.class, intent);
        // The balance text is the load signal. The available balance is read only after it
        // appears.
        assertTrue(idleUntil(() -> text(info.getWindow().getDecorView(), R.id.oil_balance).equals("油气余额：8000.0元")));
        assertEquals("可用余额：50000.0元", text(info.getWindow().getDecorView(), R.id.all_balance));
        // `text1` opens the same activity again in history mode.
        info.findViewById(R.id.text1).performClick();
        Intent history = next(info);
        assertEquals(OilInfoActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(3, history.getIntExtra("intent_flag", 0));
    }

    @Test
    public void rechargeFromHomeLowersTheOilBalanceAndIsListed() throws Exception {
        Intent intent = fromMain(R.id.relay1, "HomeFragment", home -> {
            // Home grid tile 5 opens the recharge search (flag 4).
            tap(home.<GridView>findViewById(R.id.frame_grid_view), 5);
        });
        assertEquals(4, intent.getIntExtra("intent_flag", 0));
        Activity recharge = launch(OilInfoActivity.class, intent);
        // Searching the plate prefix finds one car. The dialog shows its plate and the oil balance
        // as the paying source.
        PayCapitalViewDialog pay = payFor(recharge, "京A");
        assertEquals("京A12345", text(pay, R.id.carno_tv));
        assertEquals("8000.0元", text(pay, R.id.pay_extra_tv));
        type(pay, R.id.pay_num_et, "500");
        // The second field takes the pay password, as the wrong-password toast in the checks test
        // shows.
        type(pay, R.id.pay_money_et, "123456");
        confirm(pay);
        assertTrue(idleUntil(() -> "充值成功！".equals(toast())));
        assertFalse(pay.isShowing());

        Activity info = launch(OilInfoActivity.class, new Intent().putExtra("intent_flag", 2));
        // Oil balance 8000 − 500 = 7500 after the recharge, and the history gains a third entry
        // shown first.
        assertTrue(idleUntil(() -> text(info.getWindow().getDecorView(), R.id.oil_balance).equals("油气余额：7500.0元")));
        Activity history = launch(OilInfoActivity.class, new Intent().putExtra("intent_flag", 3));
        RecyclerView list = list(history);
        assertTrue(idleUntil(() -> count(list) == 3));
        assertEquals("京A12345", text(row(list, 0), R.id.text1));
        assertEquals("充值金额：500.0元", text(row(list, 0), R.id.text2));
    }

    @Test
    public void rechargeHistoryListsTheRecords() throws Exception {
        Activity history = launch(OilInfoActivity.class, new Intent().putExtra("intent_flag", 3));
        RecyclerView list = list(history);
        // The seeded history holds two records. The first row shows the 800 recharge with its
        // time.
        assertTrue(idleUntil(() -> count(list) == 2));
        assertEquals("冀A23456", text(row(list, 0), R.id.text1));
        assertEquals("充值金额：800.0元", text(row(list, 0), R.id.text2));
        assertEquals("2024-05-06 15:00:00", text(row(list, 0), R.id.order_number));
    }

    @Test
    public void rechargeChecksPlateBalanceAndPayPassword() throws Exception {
        Activity recharge = launch(OilInfoActivity.class, new Intent().putExtra("intent_flag", 4));
        // Searching with an empty plate field only shows a toast.
        recharge.findViewById(R.id.common_search_text).performClick();
        assertEquals("请输入车牌号码", toast());
        PayCapitalViewDialog pay = payFor(recharge, "京A");
        // 9000 is above the 8000 oil balance, so it is refused on the screen before any password
        // check.
        type(pay, R.id.pay_num_et, "9000");
        type(pay, R.id.pay_money_et, "654321");
        confirm(pay);
        assertEquals("充值金额不能高于油气余额", toast());
        // 100 is within the balance, so it reaches the server, which rejects the password. The
        // dialog stays open and the oil amount is unchanged.
        type(pay, R.id.pay_num_et, "100");
        confirm(pay);
        assertTrue(idleUntil(() -> "支付密码错误".equals(toast())));
        assertTrue(pay.isShowing());
        assertEquals(8000.0, amount("oilAmount"), 0);

        // Popup option 1 switches the source to the available balance of 50000. A 9000 recharge
        // then succeeds, giving 50000 − 9000 = 41000 while the oil amount stays 8000.
        pay.findViewById(R.id.pay_select_ll).performClick();
        popup(1);
        assertEquals("50000.0元", text(pay, R.id.pay_extra_tv));
        type(pay, R.id.pay_num_et, "9000");
        type(pay, R.id.pay_money_et, "123456");
        confirm(pay);
        assertTrue(idleUntil(() -> "充值成功！".equals(toast())));
        assertEquals(41000.0, amount("totalAmount"), 0);
        assertEquals(8000.0, amount("oilAmount"), 0);

        // Tapping the car again reopens the dialog with the source back on the oil balance. A 100
        // recharge then gives 8000 − 100 = 7900 and leaves the total at 41000.
        row(list(recharge), 0).performClick();
        assertTrue(idleUntil(pay::isShowing));
        // The three texts are joined with "|" to check them at once. The padding spaces belong to
        // `pay_show_tv`.
        assertEquals("油气余额|油气余额：    8000.0元", text(pay, R.id.pay_select_tv) + "|" + text(pay, R.id.pay_show_tv) + text(pay, R.id.pay_extra_tv));
        type(pay, R.id.pay_num_et, "100");
        type(pay, R.id.pay_money_et, "123456");
        confirm(pay);
        assertTrue(idleUntil(() -> !pay.isShowing()));
        assertEquals(41000.0, amount("totalAmount"), 0);
        assertEquals(7900.0, amount("oilAmount"), 0);
    }

    /** Searches the plate, taps the first car and returns the recharge dialog it opens. */
    private static PayCapitalViewDialog payFor(Activity recharge, String plate) throws InterruptedException {
        type(recharge, R.id.common_search_edit, plate);
        recharge.findViewById(R.id.common_search_text).performClick();
        RecyclerView cars = list(recharge);
        assertTrue(idleUntil(() -> count(cars) == 1));
        row(cars, 0).performClick();
        assertTrue(idleUntil(() -> dialog() instanceof PayCapitalViewDialog && dialog().isShowing()));
        return (PayCapitalViewDialog) dialog();
    }

    /** Taps 确定 as a user does, after the screen's one-second double-tap guard. */
    private static void confirm(Dialog pay) throws InterruptedException {
        // Sleeps until 1001 ms after LASTCLICKTIME. For example, a last click at 5000 with the
        // clock at 5400 sleeps 601 ms. Math.max keeps the argument at zero once that time has
        // passed, because Thread.sleep throws on a negative value.
        Thread.sleep(Math.max(0, Constants.LASTCLICKTIME + 1001 - System.currentTimeMillis()));
        pay.findViewById(R.id.car_query).performClick();
    }

    private static double amount(String field) {
        // Reads under the server's lock, like every other state access in these tests.
        synchronized (server) {
            return server.state().getAsJsonObject("account").get(field).getAsDouble();
        }
    }

    private static Intent fromMain(int tab, String page, java.util.function.Consumer<View> tap) {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(tab).performClick();
        // Idling the main looper lets the tab switch attach its fragment before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // `get()` throws if no attached fragment has that simple name, which fails the test.
        Fragment f = main.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x.getClass().getSimpleName().equals(page)).findFirst().get();
        tap.accept(f.getView());
        Intent intent = next(main);
        assertEquals(OilInfoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static RecyclerView list(Activity host) {
        // Every OilInfoActivity mode used here shows its rows in `R.id.recycler`.
        return host.findViewById(R.id.recycler);
    }
}
