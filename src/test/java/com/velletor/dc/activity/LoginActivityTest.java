/*
 * Covers the login screen's three outcomes. Registering with the SMS code stores the account id
 * and lands on certification with type 0. Logging in to an existing account opens Home and fills
 * MyApplication.userInfo. Empty fields are refused with a toast before any request is sent.
 */
package com.velletor.dc.activity;

import android.widget.EditText;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.dialog.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AppTest {

    @Test
    public void registrationWithTheSmsCodeGoesToCertification() throws Exception {
        register("13800138001");
        assertEquals("13800138001", AccountUtils.getAccountId());
        CertifyActivity certify = next(CertifyActivity.class);
        assertEquals(0, certify.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void loggingInWithAnExistingAccountOpensHome() throws Exception {
        home("13800138002"); // fails unless the login screen opens Home
        assertEquals("13800138002", MyApplication.userInfo.getAccountid());
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty, the phone is checked first, so the phone toast is the one shown.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800138003");
        // With a phone but no code, registering stops at the code check.
        login.findViewById(R.id.btnRegister).performClick();
        assertEquals(login.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no progress: nothing was sent
    }
}
