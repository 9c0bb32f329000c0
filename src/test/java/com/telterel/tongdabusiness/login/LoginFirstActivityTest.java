/*
 * Checks the app's entry screen, which is reached from the launcher. The launcher intent must
 * resolve to LoginFirstActivity. Its business tiles are sized from the screen width, and tapping
 * the goods tile starts LoginActivity with logintype "1120". A second test signs in before the
 * screen starts and expects it to pass on to HomePageActivity and finish itself.
 */
package com.telterel.tongdabusiness.login;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.login.activity.LoginActivity;
import com.telterel.tongdabusiness.login.activity.LoginFirstActivity;
import com.bridatix.commonlibrary.utils.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginFirstActivityTest extends AppTest {

    @Test
    public void launcherTileOpensBusinessSignIn() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the package is set on the intent, so the match must come from the MAIN/LAUNCHER
        // filter declared in the app's manifest.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginFirstActivity.class.getName(), launcher.activityInfo.name);
        LoginFirstActivity first = start(LoginFirstActivity.class);
        // The tile unit is the screen width less a 15 dp margin, split into three, with integer
        // division. For example, a 1080 px screen where dp2px returns 45 gives (1080 - 45) / 3 =
        // 345, so each checked side must be 690.
        int w = (Common.getWidth(first) - Common.dp2px(first, 15)) / 3;
        // each tile, bound by @ViewInject, is sized in initUI
        assertEquals(w * 2, first.findViewById(R.id.ll_login_business_good).getLayoutParams().width);
        assertEquals(w * 2, first.findViewById(R.id.ll_login_business_service).getLayoutParams().width);
        assertEquals(w * 2, first.findViewById(R.id.ll_login_business_repair).getLayoutParams().height);
        assertEquals(w * 2, first.findViewById(R.id.ll_login_business_broadband).getLayoutParams().height);
        click(first.findViewById(R.id.ll_login_business_good));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1120", next.getStringExtra("logintype"));
    }

    @Test
    public void storedSignInGoesStraightHome() {
        signIn();
        LoginFirstActivity first = start(LoginFirstActivity.class);
        next(first, HomePageActivity.class);
        // Finishing is the other half of the hand-over: the entry screen must not stay behind
        // HomePageActivity.
        assertTrue(first.isFinishing());
    }
}
