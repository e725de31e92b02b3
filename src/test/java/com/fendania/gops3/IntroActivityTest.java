/*
 * Drives IntroActivity under Robolectric. It checks the five model buttons, the hand-off to
 * MainActivity with the chosen caption in the param_model extra, and the close button in the
 * custom action bar.
 */
package com.fendania.gops3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void modelButtonOpensMainScreenAndCloseFinishes() {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        LinearLayout buttons = intro.findViewById(R.id.buttons_container);
        assertEquals(5, buttons.getChildCount());
        Button second = (Button) buttons.getChildAt(1);
        assertEquals(intro.getString(R.string.pattern1), second.getText().toString());

        second.performClick();
        // Straight after the click the button must be disabled and the wait toast shown.
        assertFalse(second.isEnabled());
        assertEquals(intro.getString(R.string.caption_WAIT_PLEASE), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(intro.getString(R.string.pattern1), started.getStringExtra("param_model"));
        // Starting MainActivity also finishes the intro screen.
        assertTrue(intro.isFinishing());

        // A new instance is needed here because the first one is already finishing.
        IntroActivity again = Robolectric.setupActivity(IntroActivity.class);
        again.getSupportActionBar().getCustomView().findViewById(R.id.closeButtonCaption).performClick();
        assertTrue(again.isFinishing());
    }
}
