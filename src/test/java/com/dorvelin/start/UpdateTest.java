/*
 * Tests the update check that runs after the splash and from the About screen, against the harness
 * server whose published version code can be raised. start() skips the guide, runs the splash and
 * launches the main screen it names. updateDialog() picks out the update offer among alert dialogs
 * so that waits can poll it. With a newer version, the positive button makes DownloadService fetch
 * the apk and start its install, or post a failure notification when the server is gone. The same
 * version stays silent, and a manual check reports by toast.
 */
package com.dorvelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.dorvelin.app.AppConfig;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.AboutActivity;
import com.dorvelin.chgstation.ui.activity.AppStartActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.testing.AppHarness;
import com.tool.update.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppHarness {
    /**
     * The version info file on the server; its hit count tells how many checks ran.
     */
    private static final String INFO = "AppDownload/ChgStation1.xml";

    /** Starts the app as the launcher does and opens the main screen the splash names. */
    private static MainActivity start() {
        AppConfig.getInstance().setFirstStart(false);
        Robolectric.buildActivity(AppStartActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor("the splash to finish", () -> (next[0] = nextStarted()) != null);
        return launch(next[0]);
    }

    private static AlertDialog updateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog, when it is hidden, or when its positive button has
        // another label, so other dialogs never count as the offer.
        return d != null && d.isShowing() && "立即更新".contentEquals(d.getButton(DialogInterface.BUTTON_POSITIVE).getText())
                ? d : null;
    }

    @Test
    public void aNewerVersionAfterTheSplashOffersTheUpdateAndDownloadsTheApk() throws Exception {
        server.setVersionCode(2);
        // Reports external storage as mounted for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        waitFor("the update dialog", () -> updateDialog() != null);
        // Set only around the click and cleared in finally, so later tests in the same JVM do not
        // see it.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File apk = new File(Environment.getExternalStorageDirectory(), "ChgReport/ChgStation.apk");
            Intent[] install = new Intent[1];
            // The download ends by starting an install intent, which is polled like the splash's
            // next screen.
            waitFor("the downloaded apk", () -> (install[0] = nextStarted()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals(apk.getPath(), install[0].getData().getPath());
            byte[] bytes = Files.readAllBytes(apk.toPath());
            // An apk is a ZIP archive, so its first two bytes are the ZIP signature.
            assertTrue(bytes.length > 0 && bytes[0] == 'P' && bytes[1] == 'K');
            // The apk was fetched exactly once.
            assertEquals(1, server.hits("AppDownload/ChgStation.apk"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void aFailedDownloadSaysSoAndItsNoticeAndARestartReachAFreshService() {
        server.setVersionCode(2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        waitFor("the update dialog", () -> updateDialog() != null);
        // The check has already succeeded; only the download now fails.
        server.stop();
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            Notification[] notice = new Notification[1];
            // Notification id 1 is polled until its text reports the failure.
            waitFor("the failure notice", () -> (notice[0] = shadowOf(nm).getNotification(1)) != null
                    && notice[0].extras.getString(Notification.EXTRA_TEXT).startsWith("文件下载失败"));
            // The service stopped itself; tapping the notice starts a fresh one with its command.
            Intent tap = shadowOf(notice[0].contentIntent).getSavedIntent();
            // The fresh service, started with the notice's intent, must stop itself as well.
            DownloadService fresh = Robolectric.buildService(DownloadService.class, tap).create().startCommand(0, 1).get();
            assertTrue(shadowOf(fresh).isStoppedBySelf());
            // The system restarts a killed sticky service with no intent.
            Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 1);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void theSameVersionIsSilentAfterTheSplashAndNewestInAbout() {
        start();
        // Waits for exactly one info request and for the latest alert dialog to be closed.
        waitFor("the update check", () -> server.hits(INFO) == 1 && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(updateDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The silent check leaves isCheckUpdate false.
        assertFalse(AppConfig.getInstance().isCheckUpdate());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.itemCheckUpdate).performClick();
        // The manual check is the second info request and answers with a toast, not the dialog.
        waitFor("the manual check", () -> server.hits(INFO) == 2 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());

        // A failed manual check says so (a new About screen: its item ignores a second tap within 1 s).
        server.stop();
        Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.itemCheckUpdate).performClick();
        waitFor("the failed check", () -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
