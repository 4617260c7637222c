/*
 * Launches LogoActivity twice within one test: the first launch must go to the guide and the
 * second to the main screen, so whatever the first launch leaves behind decides where the second
 * goes.
 */
package com.welrevik.simpleyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** Starts the app at its launcher, as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void firstLaunchOpensGuideAndLaterLaunchOpensMainScreen() {
        assertEquals(GuideActivity.class.getName(), launchAndWait());
        assertEquals(Main3Activity.class.getName(), launchAndWait());
    }

    private String launchAndWait() {
        Activity logo = Robolectric.setupActivity(LogoActivity.class);
        assertEquals("版本:1.0", ((TextView) logo.findViewById(R.id.textVersion)).getText().toString());
        // The splash waits about a second: nothing has started after 900 ms, and by 1000 ms the
        // logo has finished and started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(logo).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(logo.isFinishing());
        return shadowOf(logo).getNextStartedActivity().getComponent().getClassName();
    }
}
