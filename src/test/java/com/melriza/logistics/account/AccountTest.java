/*
 * Robolectric tests that drive the account screens through their activities and check the outcome
 * in three places: toasts, started intents and the shared server object. Each test launches an
 * activity or follows the one a click started, types into fields, clicks, and then polls the main
 * looper with idleUntil until a toast, a finishing screen or a server value appears. Session state
 * lives in the SharedPreferences from RangerContext, which tests both seed and inspect. Screens
 * that need a session call login() first. Reads of server.state() always hold the server's
 * monitor.
 */
package com.melriza.logistics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.ui.activity.LoginActivity;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.NavigationActivity;
import com.melriza.logistics.ui.activity.SplashActivity;
import com.melriza.logistics.ui.activity.my.AboutInfoActivity;
import com.melriza.logistics.ui.activity.my.ComplaintActivity;
import com.melriza.logistics.ui.activity.my.FeedBackActivity;
import com.melriza.logistics.ui.activity.my.PersonalInfoActivity;
import com.melriza.logistics.ui.activity.my.SettingActivity;
import com.melriza.logistics.ui.activity.my.SettingPasswordActivity;
import com.ranger.photo.RangerPictureSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Guide pages, log in, passwords, log out, forced re-login; my account, head image, settings, help. */
public class AccountTest extends AppTest {

    /**
     * Stores the session keys the tests seed and assert on, such as have_splash_show,
     * has_login_cache and elion_user_id.
     */
    private static SharedPreferences prefs() {
        return RangerContext.getInstance().getSharedPreferences();
    }

    /** The app from its launcher: the screen SplashActivity routes to, checked to be of that class. */
    private static <T extends Activity> T startApp(Class<T> type) {
        Activity splash = launch(SplashActivity.class, null);
        // Advances the main looper clock by one second, so that routing work the splash posted
        // with a delay runs before follow reads the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return follow(splash, type);
    }

    /**
     * The toast count is taken before the click, so the wait ends on a new toast from this attempt
     * rather than one already shown. Success and failure both end the wait, so callers check
     * toast() themselves.
     */
    private static void logIn(LoginActivity login, String password) throws InterruptedException {
        type(login, R.id.edit1, "13800000000");
        type(login, R.id.edit2, password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.bt1).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static String smsCode(SettingPasswordActivity screen) throws InterruptedException {
        screen.findViewById(R.id.send).performClick();
        // The code is polled from the server for the number typed in, and it is read again after
        // the wait because the lambda cannot return it.
        assertTrue(idleUntil(() -> server.lastSmsCode("13800000000") != null));
        return server.lastSmsCode("13800000000");
    }

    /**
     * There are three guide pages. On the current page's index the dot comes from white_dot, and
     * every other dot comes from white_solid_dot. For example, on page 2 dots 0 and 1 are solid
     * and dot 2 is white_dot. text1 then starts LoginActivity and finishes the guide.
     */
    @Test
    public void guidePagesFollowTheSwipeAndLeadToLogin() {
        NavigationActivity guide = startApp(NavigationActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        ViewGroup dots = guide.findViewById(R.id.linear);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page : new int[]{1, 2}) {
            pager.setCurrentItem(page);
            for (int i = 0; i < 3; i++) {
                int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
                assertEquals(i == page ? R.drawable.white_dot : R.drawable.white_solid_dot, dot);
            }
        }
        guide.findViewById(R.id.text1).performClick();
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void seedAccountLogsInAndKeepsTheSession() throws Exception {
        // With this flag set the splash skips the guide. startApp's class check proves the route
        // goes to LoginActivity.
        prefs().edit().putBoolean("have_splash_show", true).commit();
        LoginActivity login = startApp(LoginActivity.class);
        logIn(login, "000000");
        assertEquals("账号或密码错误", toast());
        // A wrong password shows its toast and starts nothing, so the same LoginActivity can then
        // be reused for the correct password.
        assertNull(next(login));
        logIn(login, "123456");
        assertEquals("登录成功", toast());
        assertTrue(prefs().getBoolean("has_login_cache", false));
        assertEquals(1001, prefs().getInt("elion_user_id", 0));
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        View my = myTab(main);
        // The name is filled from a server answer after Main opens, so it is polled rather than
        // read once.
        assertTrue(idleUntil(() -> "张伟".equals(text(my, R.id.name))));
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        prefs().edit().putBoolean("have_splash_show", true).commit();
        LoginActivity login = startApp(LoginActivity.class);
        login.findViewById(R.id.forget_pwd).performClick();
        SettingPasswordActivity reset = follow(login, SettingPasswordActivity.class);
        type(reset, R.id.edit1, "13800000000");
        type(reset, R.id.edit2, smsCode(reset));
        type(reset, R.id.edit3, "654321");
        type(reset, R.id.edit4, "654321");
        reset.findViewById(R.id.bt1).performClick();
        // The reset screen finishes itself on success. The original LoginActivity is still live,
        // and it then logs in with the new password.
        assertTrue(idleUntil(reset::isFinishing));
        assertEquals("找回密码成功！", toast());
        logIn(login, "654321");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void loginPasswordIsChangedFromSettings() throws Exception {
        login();
        SettingActivity settings = launch(SettingActivity.class, null);
        // twice in one session: the second change sends the first one's new password as the old one
        for (String password : new String[]{"abc123", "xyz789"}) {
            settings.findViewById(R.id.relay1).performClick();
            SettingPasswordActivity change = follow(settings, SettingPasswordActivity.class);
            // In change mode the phone field is filled in from the logged-in account, so the test
            // only types the code and the passwords.
            assertEquals("13800000000", text(change.getWindow().getDecorView(), R.id.edit1));
            type(change, R.id.edit2, smsCode(change));
            type(change, R.id.edit3, password);
            type(change, R.id.edit4, password);
            change.findViewById(R.id.bt1).performClick();
            assertTrue(idleUntil(change::isFinishing));
            assertEquals("修改密码成功！", toast());
            // The server state is shared with the server object, so the tests read it only while
            // holding the server's lock.
            synchronized (server) {
                assertEquals(password, server.state().getAsJsonObject("account").get("password").getAsString());
            }
        }
    }

    /**
     * Each check runs in its own mode. Login has empty fields. Reset (set_tag 0) gets a 7-digit
     * phone number. Change (set_tag 1) gets mismatched passwords. Feedback is left empty. The
     * final asserts prove none of them reached the server.
     */
    @Test
    public void inputChecksShowTheirMessageAndSendNothing() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.bt1).performClick();
        assertEquals("请输入手机号码", toast());

        SettingPasswordActivity reset = launch(SettingPasswordActivity.class, new Intent().putExtra("set_tag", 0));
        type(reset, R.id.edit1, "1380000");
        reset.findViewById(R.id.send).performClick();
        assertEquals("请输入正确的手机号！", toast());

        login();
        SettingPasswordActivity change = launch(SettingPasswordActivity.class, new Intent().putExtra("set_tag", 1));
        type(change, R.id.edit2, "123456");
        type(change, R.id.edit3, "abc123");
        type(change, R.id.edit4, "abc124");
        change.findViewById(R.id.bt1).performClick();
        assertEquals("两次输入密码不一致！", toast());

        FeedBackActivity feedback = launch(FeedBackActivity.class, null);
        // A snapshot of the server's feedback before the empty submit, compared as JSON text at
        // the end.
        String kept = feedbackKept();
        feedback.findViewById(R.id.bt1).performClick();
        assertEquals("请输入您的意见", toast());

        // Drains anything still queued, so that a request started by mistake would have had time
        // to show its dialog before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
        assertNull(server.lastSmsCode("1380000"));
        assertEquals(kept, feedbackKept());
    }

    private static String feedbackKept() {
        synchronized (server) {
            return server.state().getAsJsonArray("feedback").toString();
        }
    }

    @Test
    public void logoutKeepsOnlyTheGuideFlag() throws Exception {
        login();
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.bt1).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        // Exactly one preference entry survives logout. startApp then has to land on
        // LoginActivity, because the guide flag is kept and no session is left.
        assertEquals(1, prefs().getAll().size());
        assertTrue(prefs().getBoolean("have_splash_show", false));
        startApp(LoginActivity.class);
    }

    @Test
    public void staleSessionSendsTheUserToLogin() throws Exception {
        login();
        // has_login_cache stays true, so the splash still routes to Main. The stale session id is
        // then refused, and the app sends the user to Login and clears the cache flag.
        prefs().edit().putString("elion_user_phoneVsid", "stale").commit();
        MainActivity main = startApp(MainActivity.class);
        assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertFalse(prefs().getBoolean("has_login_cache", true));
        startApp(LoginActivity.class);
    }

    @Test
    public void headerShowsTheAccount() throws Exception {
        login();
        View my = myTab(startApp(MainActivity.class));
        // Both fields come from server answers after Main opens. The test waits until neither is
        // empty before asserting their exact values.
        assertTrue(idleUntil(() -> text(my, R.id.account_info).length() > 0 && text(my, R.id.name).length() > 0));
        assertEquals("张伟", text(my, R.id.name));
        assertEquals("北京示例物流有限公司", text(my, R.id.title));
        assertEquals("13800000000", text(my, R.id.phone));
        assertEquals("已注册18个月", text(my, R.id.time));
        assertEquals("50000.0元", text(my, R.id.account_info));
    }

    @Test
    public void headImageIsUploadedAndShownInTheHeader() throws Exception {
        login();
        MainActivity main = startApp(MainActivity.class);
        View my = myTab(main);
        ImageView head = my.findViewById(R.id.image);
        assertTrue(idleUntil(() -> head.getDrawable() != null));
        // The header's first image is square.
        assertEquals(head.getDrawable().getIntrinsicWidth(), head.getDrawable().getIntrinsicHeight());
        my.findViewById(R.id.relay1).performClick();
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);
        assertTrue(idleUntil(() -> "张伟".equals(text(info.getWindow().getDecorView(), R.id.text1))));
        synchronized (server) {
            // Changing the bucket in the server state makes the upload fail. The failure toast
            // appears and the progress dialog is dismissed, while the screen stays open for a
            // second try.
            server.state().addProperty("bucket", "other");
        }
        pick(info, 2, 2);
        assertTrue(idleUntil(() -> "上传头像失败，请重新上传！".equals(toast())));
        assertFalse(dialog().isShowing());

        synchronized (server) {
            server.state().addProperty("bucket", "melriza-prd");
        }
        // A 6×4 picture is used for the successful upload so the header can tell it from the
        // square default. In the final check, 6*2 == 4*3 (12 == 12) holds only for that picture.
        pick(info, 6, 4);
        assertTrue(idleUntil(() -> !dialog().isShowing()));
        synchronized (server) {
            assertTrue(server.state().getAsJsonObject("account").get("headImg").getAsString()
                    .endsWith("/melriza-prd/images/1001YZTCarrierHeaderImage.png"));
        }
        // Going back with a null KeyEvent returns to Main, whose header then reloads the image.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // the header now shows the uploaded 6×4 picture instead of the square default
        assertTrue(idleUntil(() -> head.getDrawable().getIntrinsicWidth() * 2 == head.getDrawable().getIntrinsicHeight() * 3));
    }

    /** Hands the screen a width×height picture the way the picture selector returns it. */
    private static void pick(Activity screen, int width, int height) throws Exception {
        // Opening the selector must start RangerPictureSelectorActivity. Its intent is then used
        // to address the result.
        screen.findViewById(R.id.relay1).performClick();
        Intent picker = next(screen);
        assertEquals(RangerPictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A real PNG of the requested size is written, so whoever decodes the picked file sees
        // those dimensions.
        File png = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RangerPictureSelectorActivity.PicItem item = new RangerPictureSelectorActivity.PicItem();
        item.uri = png.getAbsolutePath();
        // The result carries a one-item ArrayList under picList together with RESULT_OK, which is
        // the shape the screen reads back.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("picList", new ArrayList<>(List.of(item))));
    }

    @Test
    public void feedbackIsKeptByTheServer() throws Exception {
        login();
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.relay3).performClick();
        FeedBackActivity feedback = follow(settings, FeedBackActivity.class);
        type(feedback, R.id.edit1, "希望增加夜间客服");
        feedback.findViewById(R.id.bt1).performClick();
        assertTrue(idleUntil(feedback::isFinishing));
        assertEquals("感谢您提出的宝贵意见，示例物流将及时改进！", toast());
        // The server keeps feedback as JSON objects, and the typed text is looked for as an idea
        // field in that array's text.
        assertTrue(feedbackKept().contains("\"idea\":\"希望增加夜间客服\""));
    }

    @Test
    public void complaintHotlineIsDialled() throws Exception {
        login();
        MainActivity main = startApp(MainActivity.class);
        myTab(main).findViewById(R.id.customer_relay).performClick();
        ComplaintActivity complaint = follow(main, ComplaintActivity.class);
        complaint.findViewById(R.id.call_tv).performClick();
        assertDialled(complaint, "4000000000");
    }

    @Test
    public void aboutShowsTheServerText() throws Exception {
        login();
        MainActivity main = startApp(MainActivity.class);
        myTab(main).findViewById(R.id.relay5).performClick();
        AboutInfoActivity about = follow(main, AboutInfoActivity.class);
        String expected;
        synchronized (server) {
            // Copied out under the lock into a final local, so the polling lambda can compare
            // without touching server state.
            expected = server.state().get("aboutMe").getAsString();
        }
        assertTrue(idleUntil(() -> expected.equals(text(about.getWindow().getDecorView(), R.id.text1))));
    }

    @Test
    public void settingsShowTheVersionAndLinkOn() throws Exception {
        login();
        MainActivity main = startApp(MainActivity.class);
        myTab(main).findViewById(R.id.relay6).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        // getIntExtra defaults to 0 here, so the check below fails if settings starts the change
        // screen without set_tag 1.
        assertEquals("当前版本号:1.0.0", text(settings.getWindow().getDecorView(), R.id.version));
        settings.findViewById(R.id.relay1).performClick();
        Intent change = next(settings);
        assertEquals(SettingPasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(1, change.getIntExtra("set_tag", 0));
        settings.findViewById(R.id.relay3).performClick();
        assertEquals(FeedBackActivity.class.getName(), next(settings).getComponent().getClassName());
    }
}
