/*
 * Opens the help screen from Profile and checks its title, that some text view in the window shows
 * help_text, and that the left title button finishes it.
 */
package com.velletor.dc.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpActivityTest extends AppTest {

    @Test
    public void profileOpensHelpWithItsTextAndBackClosesIt() throws Exception {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        profile.findViewById(R.id.layHelp).performClick();
        HelpActivity help = next(HelpActivity.class);
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.tvTitle)).getText().toString());
        // Searches the whole decor view, so the check holds wherever the layout places the help
        // text.
        assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.help_text)));
        help.findViewById(R.id.btnLeft).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * Depth-first search of the view tree that returns true when this view or any descendant is a
     * TextView whose text equals the string exactly. A view that doesn't match and isn't a group
     * ends its branch with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
