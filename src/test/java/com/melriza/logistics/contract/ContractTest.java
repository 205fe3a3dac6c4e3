/*
 * Covers the contract screens reached from the My tab: the tab lists with counts, the filter
 * screen, showing contract files in the detail's WebView, and signing with an SMS code. The class
 * runs with ShadowRecordingWebView, so the URLs handed to the detail's WebView can be read back
 * through `pages`. Signing tests ask `server` for the last code it issued for the phone, type it
 * in, and read the contract's state from the server's JSON. The helpers at the end open the
 * signing dialog, build the expected file URL from the logistics.host property plus the path
 * stored on the contract, and list the loaded pages.
 */
package com.melriza.logistics.contract;

import static com.melriza.logistics.ShadowRecordingWebView.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ShadowRecordingWebView;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.home.ContractActivity;
import com.melriza.logistics.ui.activity.home.ContractDetailActivity;
import com.melriza.logistics.ui.fragment.home.contract.ContractAllFragment;
import com.melriza.logistics.ui.fragment.home.contract.ContractAlreadyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** Contracts from My → 合同管理: the tabs, the filter, reading and signing with an SMS code. */
@Config(shadows = ShadowRecordingWebView.class)
public class ContractTest extends AppTest {

    /**
     * The phone the signing dialog shows and the number `server.lastSmsCode` is queried with.
     */
    private static final String PHONE = "13800000000";

    @Before
    public void loggedIn() throws Exception {
        login();
    }

    @Test
    public void browseContractsFromMyAccount() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // `relay4` on the My tab must start ContractActivity.
        myTab(main).findViewById(R.id.relay4).performClick();
        Intent intent = next(main);
        assertEquals(ContractActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity list = launch(ContractActivity.class, intent);
        RecyclerView all = list(list, ContractAllFragment.class), signed = list(list, ContractAlreadyFragment.class);
        // The wait needs the unsigned count in its tab title as well as both list counts, so the
        // title assertion below reads the final text.
        assertTrue(idleUntil(() -> count(all) == 3 && count(signed) == 1 && tabs(list).contains("未签（2）")));
        assertEquals("全部|未签（2）|已签", tabs(list));
        // Row 2 is contract 1101, the unsigned one that the signing test later moves to the signed
        // tab.
        assertEquals("合同编号：HT20240501001", text(row(all, 2), R.id.text1));
        assertEquals("未签章", text(row(all, 2), R.id.order_state));
        assertEquals("已签章", text(row(signed, 0), R.id.order_state));
        // Signed contracts hide the accept control.
        assertEquals(View.GONE, row(signed, 0).findViewById(R.id.accept_tv).getVisibility());
    }

    @Test
    public void filterContractsByTypeNumberSignatoryAndMonths() throws Exception {
        AppCompatActivity list = launch(ContractActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView all = list(list, ContractAllFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3));
        // The toolbar action starts ContractActivity again with a different intent, which opens it
        // as the filter form titled 合同筛选.
        shadowOf(list).clickMenuItem(R.id.action);
        AppCompatActivity sift = launch(ContractActivity.class, next(list));
        assertEquals("合同筛选", text(sift.getWindow().getDecorView(), R.id.toolbar_title));
        View form = sift.findViewById(R.id.content);
        form.findViewById(R.id.radio1).performClick();
        // Choosing `radio1` reveals the contract-number field.
        assertEquals(View.VISIBLE, form.findViewById(R.id.contract_num_ll).getVisibility());
        ((EditText) form.findViewById(R.id.contract_num_et)).setText("HT2024");
        ((EditText) form.findViewById(R.id.edit_1)).setText("鲁能");
        form.findViewById(R.id.start_time_ll).performClick();
        // An end month earlier than the start month is rejected with a toast, and the end field
        // stays empty.
        pickDate(2024, 5);
        form.findViewById(R.id.end_time_ll).performClick();
        pickDate(2024, 4);
        assertEquals("结束日期必须大于开始日期!", toast());
        assertEquals("", text(form, R.id.end_time));
        form.findViewById(R.id.end_time_ll).performClick();
        // Picking the same month as the start is accepted, so only earlier months are refused.
        pickDate(2024, 5);
        assertEquals("2024-05", text(form, R.id.end_time));
        // The query closes the filter at once, and the list then narrows to the single contract
        // matching number, signatory and months.
        form.findViewById(R.id.query_bt).performClick();
        assertTrue(sift.isFinishing());
        assertTrue(idleUntil(() -> count(all) == 1));
        assertEquals("合同编号：HT20240503004", text(row(all, 0), R.id.text1));
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.info_ll).getVisibility());
    }

    @Test
    public void readContractShowsItsFileInTheWebView() throws Exception {
        AppCompatActivity list = launch(ContractActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView all = list(list, ContractAllFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3));
        // Tapping a row opens the detail in read mode (flag 3). The signing bar `relay1` is hidden
        // there, and the WebView is given only the first file's URL for contract 1101.
        row(all, 2).performClick();
        Intent intent = next(list);
        assertEquals(3, intent.getIntExtra("intent_flag", 0));
        Activity detail = launch(ContractDetailActivity.class, intent);
        assertEquals(View.GONE, detail.findViewById(R.id.relay1).getVisibility());
        assertEquals(List.of(url(1101, "contractFileView")), loaded(detail));
    }

    @Test
    public void secondFileAndSignedResultAreShownByTheirOwnLinks() throws Exception {
        AppCompatActivity list = launch(ContractActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView all = list(list, ContractAllFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3));
        // `text6` opens the second file of contract 1101, and `text5` on row 0 opens the signed
        // result of contract 1103. Each detail loads only its own link.
        row(all, 2).findViewById(R.id.text6).performClick();
        assertEquals(List.of(url(1101, "contractFileView2")), loaded(launch(ContractDetailActivity.class, next(list))));
        row(all, 0).findViewById(R.id.text5).performClick();
        assertEquals(List.of(url(1103, "resultContractPathView")), loaded(launch(ContractDetailActivity.class, next(list))));
    }

    @Test
    public void signContractWithSmsCodeMovesItToSigned() throws Exception {
        AppCompatActivity list = launch(ContractActivity.class, new Intent().putExtra("intent_flag", 1));
        RecyclerView all = list(list, ContractAllFragment.class), signed = list(list, ContractAlreadyFragment.class);
        assertTrue(idleUntil(() -> count(all) == 3 && count(signed) == 1));
        // The accept control opens the detail in signing mode (flag 2).
        row(all, 2).findViewById(R.id.accept_tv).performClick();
        Intent intent = next(list);
        assertEquals(2, intent.getIntExtra("intent_flag", 0));
        Activity detail = launch(ContractDetailActivity.class, intent);
        Dialog sms = openSmsDialog(detail);
        // The dialog shows the account phone after two spaces.
        assertEquals("手机：  " + PHONE, text(sms, R.id.select_context_tv));
        sms.findViewById(R.id.send_tv).performClick();
        // Waits until the server has issued a code and the send button has switched to its
        // countdown ending in 秒. The code typed next is the one the server issued.
        assertTrue(idleUntil(() -> server.lastSmsCode(PHONE) != null && text(sms, R.id.send_tv).endsWith("秒")));
        type(sms, R.id.code_et, server.lastSmsCode(PHONE));
        sms.findViewById(R.id.select_prompt_query).performClick();
        // A correct code closes the detail and sets the contract's state to 3. The list then moves
        // it to the signed tab as its second row, and the unsigned count drops to 1.
        assertTrue(idleUntil(detail::isFinishing));
        assertEquals(3, find("contracts", 1101).get("state").getAsInt());
        assertTrue(idleUntil(() -> count(signed) == 2 && tabs(list).contains("未签（1）")));
        assertEquals("合同编号：HT20240501001", text(row(signed, 1), R.id.text1));
        // State 3 is shown as 对方未签.
        assertEquals("对方未签", text(row(signed, 1), R.id.order_state));
    }

    @Test
    public void emptyOrWrongCodeSignsNothing() throws Exception {
        // Opens the detail with the extras the list's accept control would send: signing mode,
        // phone and contract id.
        Activity detail = launch(ContractDetailActivity.class, new Intent().putExtra("intent_flag", 2)
                .putExtra("intent_phone", PHONE).putExtra("intent_id", 1101));
        Dialog sms = openSmsDialog(detail);
        // Confirming with an empty field is refused by a toast before any request.
        sms.findViewById(R.id.select_prompt_query).performClick();
        assertEquals("请输入验证码", toast());
        sms.findViewById(R.id.send_tv).performClick();
        assertTrue(idleUntil(() -> server.lastSmsCode(PHONE) != null));
        // A wrong code is refused by the server: the detail stays open and the contract's state
        // stays 0.
        type(sms, R.id.code_et, "0000000");
        sms.findViewById(R.id.select_prompt_query).performClick();
        assertTrue(idleUntil(() -> "验证码错误".equals(toast())));
        assertFalse(detail.isFinishing());
        assertEquals(0, find("contracts", 1101).get("state").getAsInt());
    }

    private static Dialog openSmsDialog(Activity detail) {
        // `bt1` on the detail opens the SMS dialog, which is returned only if it is showing.
        detail.findViewById(R.id.bt1).performClick();
        Dialog sms = dialog();
        assertTrue(sms.isShowing());
        return sms;
    }

    /** A contract file as the stand-in serves it: a URL on the stand-in. */
    private static String url(int id, String field) {
        // The WebView must receive exactly this string: the logistics.host property followed by
        // the path stored in the contract's given field.
        return System.getProperty("logistics.host") + find("contracts", id).get(field).getAsString();
    }

    /** The pages the detail's WebView was given. */
    private static List<String> loaded(Activity detail) {
        // `pages` returns what ShadowRecordingWebView recorded for that WebView.
        return pages(detail.findViewById(R.id.web_view));
    }
}
