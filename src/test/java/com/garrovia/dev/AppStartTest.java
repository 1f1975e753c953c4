/*
 * Checks that the activity answering the launcher intent is the passcode screen. With no passcode
 * saved yet in a fresh test environment, that screen shows the set-up prompt.
 */
package com.garrovia.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensPasscodeSetUp() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof PasscodeActivity);
        TextView display = activity.findViewById(R.id.passcodeDisplay);
        assertEquals("Set your passcode", display.getText().toString());
    }
}
