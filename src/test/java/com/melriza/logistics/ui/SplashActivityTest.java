/*
 * Tests where SplashActivity sends the user, with Robolectric's main looper advanced by hand.
 * route() launches a fresh splash and returns the class name of the activity it starts next. Each
 * test writes its preference flags with commit() before calling route(), so the launch already
 * sees them.
 */
package com.melriza.logistics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melriza.logistics.AppTest;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.ui.activity.LoginActivity;
import com.melriza.logistics.ui.activity.MainActivity;
import com.melriza.logistics.ui.activity.NavigationActivity;
import com.melriza.logistics.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher routes after its one-second delay by what the preferences remember. */
public class SplashActivityTest extends AppTest {

    private String route() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // Idling 900 ms and then 200 ms more brackets the delay: nothing may be started at 900 ms,
        // and something must be started by 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return next(splash).getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuide() {
        // Guards that RangerContext is the application, because the other test writes flags
        // through its preferences.
        assertEquals(RangerContext.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(NavigationActivity.class.getName(), route());
    }

    @Test
    public void savedLoginGoesToMainAndGuideSeenGoesToLogin() {
        RangerContext.getInstance().getSharedPreferences().edit().putBoolean("have_splash_show", true).commit();
        assertEquals(LoginActivity.class.getName(), route());
        // have_splash_show is still true from the earlier write, so this route runs with both
        // flags set.
        RangerContext.getInstance().getSharedPreferences().edit().putBoolean("has_login_cache", true).commit();
        assertEquals(MainActivity.class.getName(), route());
    }
}
