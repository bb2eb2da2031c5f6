/*
 * Checks several small screens in one pass. About shows version 1.0 and refuses a second update
 * check while one runs, and the Login clause link opens the agreement. Complete leads to Home.
 * Each Settings row either shows a toast, opens feedback or exits, and exiting finishes both
 * Settings and Profile.
 */
package com.velletor.dc.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileScreensTest extends AppTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started-activity entry and returns its class name; it throws a
     * NullPointerException if nothing was started.
     */
    private static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void aboutClauseCompleteAndSetOpenAndDoWhatTheyOffer() throws Exception {
        // isCheckingUpdate is static and outlives a single test, so it is reset before the About
        // checks and again after them.
        MyApplication.isCheckingUpdate = false;
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);

        profile.findViewById(R.id.layAbout).performClick();
        AboutActivity about = next(AboutActivity.class);
        assertEquals("1.0", text(about, R.id.tv_about_versioncode));
        // The first press starts a check and sets the flag; the second press, with the flag still
        // set, only shows the busy toast.
        about.findViewById(R.id.progressButton).performClick();
        assertTrue(MyApplication.isCheckingUpdate);
        about.findViewById(R.id.progressButton).performClick();
        assertEquals("检测更新中", ShadowToast.getTextOfLatestToast());
        MyApplication.isCheckingUpdate = false;

        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.tvClause).performClick();
        assertEquals("用户协议", text(next(ClauseActiity.class), R.id.tvTitle));

        // Complete is set up directly, without registering first.
        CompleteActivity complete = Robolectric.setupActivity(CompleteActivity.class);
        assertEquals("注册成功", text(complete, R.id.toolbar_title));
        complete.findViewById(R.id.btnComplete).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(complete.isFinishing());

        profile.findViewById(R.id.laySet).performClick();
        SetActivity set = next(SetActivity.class);
        set.findViewById(R.id.ll_set_msgremind).performClick();
        assertEquals("消息提醒", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.ll_set_version_information).performClick();
        assertEquals("版本信息", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.ll_set_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted());
        // The exit row's first child is its label.
        assertEquals("退出系统", ((TextView) ((ViewGroup) set.findViewById(R.id.ll_set_exitsystem)).getChildAt(0)).getText().toString());
        set.findViewById(R.id.ll_set_exitsystem).performClick();
        assertTrue(set.isFinishing() && profile.isFinishing());
    }
}
