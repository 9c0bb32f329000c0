package com.telterel.tongdabusiness.login;

import android.content.Intent;

import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.login.activity.LoginActivity;
import com.telterel.tongdabusiness.login.activity.LoginFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginFirstActivityTest extends AppTest {

    @Test
    public void launcherTileOpensBusinessSignIn() {
        LoginFirstActivity first = start(LoginFirstActivity.class);
        for (int id : new int[]{R.id.ll_login_business_good, R.id.ll_login_business_service,
                R.id.ll_login_business_repair, R.id.ll_login_business_broadband}) {
            assertNotNull(first.findViewById(id));
        }
        click(first.findViewById(R.id.ll_login_business_good));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1120", next.getStringExtra("logintype"));
    }
}
