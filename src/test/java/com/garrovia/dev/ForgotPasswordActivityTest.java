/*
 * Drives the forgot-password screen against the passcode state saved by PasscodeActivityTest's
 * helpers. The checks cover a right answer, a wrong one and the back button, each through the
 * stored flag, the toast, whether the screen finishes and the next intent.
 */
package com.garrovia.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private ForgotPasswordActivity activity;

    /**
     * Reaches the screen as a user does. A passcode is set, the app is relaunched locked and the
     * forgot link is clicked, and the activity is built from the intent that click started.
     */
    @Before
    public void openFromTheLockedStartScreen() {
        // The forgot link starts nothing until a passcode is set, so this step has to come first.
        PasscodeActivityTest.setPasscode("1234");
        PasscodeActivity locked = PasscodeActivityTest.start();
        locked.findViewById(R.id.forgotPassword).performClick();
        Intent intent = shadowOf(locked).getNextStartedActivity();
        activity = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
    }

    /**
     * Types into the answer field and submits, so each test goes through the screen's own click
     * handler.
     */
    private void answer(String text) {
        ((EditText) activity.findViewById(R.id.securityAnswer)).setText(text);
        activity.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void rightAnswerInAnyCaseResetsThePasscodeAndReopensSetUp() {
        TextView question = activity.findViewById(R.id.securityQuestion);
        assertEquals("What is your favorite color?", question.getText().toString());

        // Spaces around the answer and mixed case still count as right, so the answer is matched
        // trimmed and without regard to case.
        answer("  BlUe ");
        // A default of true makes this fail if the key was removed rather than set to false.
        assertFalse(PasscodeActivityTest.prefs().getBoolean("passcode_set", true));
        assertEquals("Passcode reset. Please set new passcode.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The reset's next intent, built into a passcode screen, must show the first-time prompt
        // again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        PasscodeActivity setUp = Robolectric.buildActivity(PasscodeActivity.class, next).setup().get();
        TextView display = setUp.findViewById(R.id.passcodeDisplay);
        assertEquals("Set your passcode", display.getText().toString());
    }

    @Test
    public void wrongAnswerKeepsThePasscodeAndTheScreen() {
        answer("red");
        assertEquals("Wrong answer. Try again.", ShadowToast.getTextOfLatestToast());
        // A default of false means the flag must still be stored as true.
        assertTrue(PasscodeActivityTest.prefs().getBoolean("passcode_set", false));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesTheScreen() {
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(PasscodeActivityTest.prefs().getBoolean("passcode_set", false));
    }
}
