/*
 * Checks the certify screen end to end. An ID number with a wrong check character is refused with
 * a toast, while a valid one is submitted, the screen closes and the deposit screen opens. The
 * backend then returns the stored name and number.
 */
package com.velletor.dc.activity;

import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.velletor.dc.AppTest;
import com.velletor.dc.R;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.RHasIDCheck;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CertifyActivityTest extends AppTest {

    private RHasIDCheck idCheck;

    /**
     * Receives replies only after the test registers itself on the bus; only an RHasIDCheck is
     * kept.
     */
    @Subscribe
    public void onReply(HttpEvent.HttpResponseEvent event) {
        if (event.response instanceof RHasIDCheck) {
            idCheck = (RHasIDCheck) event.response;
        }
    }

    @Test
    public void certifyRefusesAnInvalidIdNumberAndSubmitsAValidOneThenAsksForTheDeposit() throws Exception {
        LoginActivity login = register("13800138161");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.setupActivity(ProfileActivity.class).findViewById(R.id.layCertify).performClick();
        final CertifyActivity certify = next(CertifyActivity.class);
        ((EditText) certify.findViewById(R.id.etName)).setText("王五");
        EditText card = (EditText) certify.findViewById(R.id.etCard);

        // The weighted sum is 250, and 250 % 11 = 8, giving check character '4', so the final 5
        // fails.
        card.setText("110101199003077775"); // check digit wrong
        certify.findViewById(R.id.btnBind).performClick();
        assertEquals("身份证号输入无效", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the number can be corrected.
        assertFalse(certify.isFinishing());

        // The same first 17 digits, now with the check character '4' that the sum requires.
        card.setText("110101199003077774"); // corrected in one go (pasted)
        certify.findViewById(R.id.btnBind).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return certify.isFinishing();
            }
        });
        // no deposit paid yet, so the deposit screen comes next, for the caller's type
        ForegiftActivity foregift = next(ForegiftActivity.class);
        // 1 is the type passed on; 0 would mean the extra was absent.
        assertEquals(1, foregift.getIntent().getIntExtra("type", 0));

        login.activityRegistry.register(this);
        // Asks the backend whether the ID check is done, to compare what it stored.
        login.apiClient.hasIdCheck(0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return idCheck != null;
            }
        });
        assertEquals("王五", idCheck.getInfo().getRealname());
        assertEquals("110101199003077774", idCheck.getInfo().getIdnum());
    }
}
