/*
 * Drives the feedback screen from two entry points and checks what reaches the test backend. A
 * ticked problem, a bike number and text are sent together with the account's phone, and the
 * screen then closes with the success toast. Submitting with nothing ticked and no text shows the
 * refusal toast, keeps the screen open and sends nothing.
 */
package com.velletor.dc.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTest {

    @Test
    public void tickedProblemAndTextAreSentAndTheScreenCloses() throws Exception {
        HomeActivity home = home("13800138021");
        home.findViewById(R.id.btnRight).performClick();
        final FeedbackActivity feedback = next(FeedbackActivity.class);
        ListView list = (ListView) feedback.findViewById(R.id.lvFeedback);
        // Ticks the second problem, so index 1 of feedback_problems is what the sent "type" is
        // compared against below.
        shadowOf(list).performItemClick(1);
        // the ticked row, reused for the first problem, shows that problem's own box
        View reused = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertFalse(((CheckBox) reused.findViewById(R.id.cbFeedback)).isChecked());
        ((EditText) feedback.findViewById(R.id.etBikeNo)).setText("B1CE00000001");
        ((EditText) feedback.findViewById(R.id.etContent)).setText("车座松动");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // Submission is asynchronous, so the test polls until the screen finishes before reading
        // what the backend received.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        List<JsonObject> sent = backend.feedbacks();
        // Takes the newest feedback, so any earlier entries in the backend's list don't affect the
        // assertions.
        JsonObject f = sent.get(sent.size() - 1);
        assertEquals(feedback.getResources().getStringArray(R.array.feedback_problems)[1], f.get("type").getAsString());
        assertEquals("B1CE00000001", f.get("bikeno").getAsString());
        assertEquals("车座松动", f.get("content").getAsString());
        assertEquals("13800138021", f.get("phone").getAsString());
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingTickedAndNoTextIsRefused() throws Exception {
        // Reaches the screen through Settings instead of Home, so the second entry point is
        // covered too.
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.ll_set_feedback).performClick();
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // Counted before submitting, so the last assertion proves the refused submit added no
        // record.
        int before = backend.feedbacks().size();
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, backend.feedbacks().size());
    }
}
