/*
 * Robolectric tests of the update flow started by MainActivity. setAppVersion sets the version the
 * server offers, and the installed versionName and signatures come from the shadow package
 * manager. The app shows an update dialog, downloads into the apk file, and then either starts an
 * ACTION_VIEW install intent or, when installs cannot be requested, asks for permission and
 * rechecks the file once the settings screen returns. Before each test, setup logs in, grants
 * storage permissions and keeps the package manager shadow.
 */
package com.melriza.logistics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.melriza.logistics.AppTest;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

/** MainActivity offers a newer version of the stand-in, downloads it and hands a checked file to the installer. */
public class AppUpdateTest extends AppTest {

    /**
     * The file the download must write and the install intent must point at.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "logistics/logistics.apk");
    private ShadowPackageManager packages;

    @Before
    public void storageGranted() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private static AlertDialog updateDialog() throws InterruptedException {
        // The wait's result is not asserted, so a timeout shows up as a null dialog in the
        // caller's next use.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the download to end and the 2 s pause after it. */
    private static void downloaded(AlertDialog dialog) throws InterruptedException {
        assertTrue(idleUntil(() -> "100%".equals(text(dialog, R.id.text1))));
        // Each poll moves the looper clock two seconds forward, so a completion step delayed after
        // reaching 100% still runs before the toast is checked.
        assertTrue(idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return "下载完成！".equals(toast());
        }));
    }

    @Test
    public void optionalUpdateIsDownloadedAndInstalled() throws Exception {
        server.setAppVersion("1.0.1", 0);
        packages.setCanRequestPackageInstalls(true);
        // The same Signature array is set on the installed package and on the archive at the apk
        // path, so comparing the two finds a match and the install intent is started.
        Signature[] ours = {new Signature("30820122300d")};
        packages.getInternalMutablePackageInfo("com.melriza.logistics").signatures = ours;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.melriza.logistics";
        archive.signatures = ours;
        packages.setPackageArchiveInfo(apk.getPath(), archive);

        MainActivity main = launch(MainActivity.class, null);
        AlertDialog dialog = updateDialog();
        assertEquals("亿兆通 V1.0.1", text(dialog, R.id.version_tv));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_ll).getVisibility());
        dialog.findViewById(R.id.query_tv).performClick();
        downloaded(dialog);
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The downloaded file must have exactly this size.
        assertEquals(20480, apk.length());
    }

    /**
     * Compared as strings, "1.0.10" sorts before "1.0.9", so no dialog would appear. The dialog is
     * shown only when the last parts are compared as numbers (10 > 9).
     */
    @Test
    public void versionsCompareByTheirNumbers() throws Exception {
        packages.getInternalMutablePackageInfo("com.melriza.logistics").versionName = "1.0.9";
        server.setAppVersion("1.0.10", 0);
        launch(MainActivity.class, null);
        assertEquals("亿兆通 V1.0.10", text(updateDialog(), R.id.version_tv));
    }

    @Test
    public void sameVersionShowsNothingAndAForeignFileIsRefused() throws Exception {
        server.setAppVersion("1.0.0", 0);
        packages.setCanRequestPackageInstalls(false);
        launch(MainActivity.class, null);
        // About one second of polling with no dialog shows that an equal version offers nothing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With 1 as the second argument, update_ll is GONE and the download runs without the
        // confirm tap that the optional case needs.
        server.setAppVersion("1.0.1", 1);
        MainActivity main = launch(MainActivity.class, null);
        AlertDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_ll).getVisibility());
        downloaded(dialog);
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        // Cleared so that the next started intent is the one caused by the denied permission.
        shadowOf(main).clearNextStartedActivities();
        // Request code 100 comes from the request asserted above. Denying REQUEST_INSTALL_PACKAGES
        // sends the user to the unknown-sources settings screen.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = next(main);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        packages.setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        // No archive info with matching signatures was set in this test, so the downloaded file
        // fails the check, a toast appears and no install intent follows.
        assertEquals("安装包校验失败", toast());
        assertNull(next(main));
    }
}
