/*
 * Tests the update check that runs when LoginActivity starts. A newer version on the server brings
 * up a 更新提示 dialog with UPDATE_DESCRIPTION. Pressing yes starts UpdateService, which downloads the
 * package to DOWNLOADPATH, asks the system to install it, and stops itself. Pressing no closes the
 * dialog with a 取消更新 toast and starts no service, and a version that is not older shows no dialog.
 */
package com.telterel.tongdabusiness.service;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateServiceTest extends AppTest {

    private static Dialog updateDialog() {
        Dialog d = dialogSaying(UPDATE_DESCRIPTION);
        assertEquals("更新提示", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        return d;
    }

    @Test
    public void updateDownloadsThePackageAndAsksToInstall() throws Exception {
        start(LoginActivity.class);
        click(updateDialog().findViewById(R.id.btn_yes));
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), request.getComponent().getClassName());
        // Robolectric only records the started service, so the test builds the service from the
        // recorded intent and calls onStartCommand itself, with startId 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, request).create().get();
        service.onStartCommand(request, 0, 1);

        // The download runs off the main thread; the install intent appearing is the signal that
        // it has finished.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File apk = new File(Constants.DOWNLOADPATH + "商家管理.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match, byte for byte, the package the test server serves from
        // stubs/server, a path relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app-update.apk")), Files.readAllBytes(apk.toPath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sameVersionShowsNothingAndCancelCloses() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // With versionCode 2 there is no dialog, and with 1 there is one. The server's version is
        // therefore above 1 and not above 2.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).versionCode = 2;
        start(LoginActivity.class);
        // With no dialog to wait for, the log under tag 更新 marks that the check has completed.
        waitFor(() -> !ShadowLog.getLogsForTag("更新").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).versionCode = 1;
        start(LoginActivity.class);
        Dialog d = updateDialog();
        click(d.findViewById(R.id.btn_no));
        assertFalse(d.isShowing());
        assertEquals("取消更新", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
