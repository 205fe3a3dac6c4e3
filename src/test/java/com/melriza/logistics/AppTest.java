package com.melriza.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.logistics.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Base of the app's tests: the backend stand-in in-process, the app pointed at it, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        String host = "http://127.0.0.1:" + server.port();
        System.setProperty("logistics.host", host);
        System.setProperty("baidu.trace.host", host);
        System.setProperty("logistics.oss.endpoint", host);
        System.setProperty("logistics.oss.key", "test");
        System.setProperty("logistics.oss.secret", "test");
    }

    @AfterClass
    public static void stopServer() {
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
