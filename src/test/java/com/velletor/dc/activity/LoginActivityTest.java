package com.velletor.dc.activity;

import com.velletor.dc.AppTest;
import com.velletor.dc.dialog.AccountUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppTest {

    @Test
    public void registrationWithTheSmsCodeGoesToCertification() throws Exception {
        register("13800138001");
        assertEquals("13800138001", AccountUtils.getAccountId());
        CertifyActivity certify = next(CertifyActivity.class);
        assertEquals(0, certify.getIntent().getIntExtra("type", -1));
    }
}
