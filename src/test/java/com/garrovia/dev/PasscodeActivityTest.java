/*
 * Tests the passcode screen's set-up, confirm, unlock, delete, clear and forgot-link behaviour by
 * pressing its keys through Robolectric. The static helpers are shared with
 * ForgotPasswordActivityTest and work against the app's "AppPrefs" preferences. Tests that need a
 * saved passcode call setPasscode first, and then start a fresh screen to see the locked state.
 */
package com.garrovia.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    static PasscodeActivity start() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready for clicks.
        return Robolectric.buildActivity(PasscodeActivity.class).setup().get();
    }

    static void enter(Activity activity, String digits) {
        // The array index is the digit, so '7' - '0' = 7 selects R.id.btn7. Any non-digit
        // character gives an index outside 0..9 and throws.
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
                R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) {
            activity.findViewById(keys[digit - '0']).performClick();
        }
    }

    /** Sets the passcode on the start screen, as a first-time user does, and takes the main screen's intent. */
    static void setPasscode(String passcode) {
        PasscodeActivity activity = start();
        // Set-up asks for the digits and then their confirmation, so "1234" is entered as
        // "12341234".
        enter(activity, passcode + passcode);
        // Taking the started intent here means that later getNextStartedActivity checks only see
        // intents started afterwards.
        assertStarted(activity, MainActivity.class);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    private static String display(Activity activity) {
        return ((TextView) activity.findViewById(R.id.passcodeDisplay)).getText().toString();
    }

    static void assertStarted(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If nothing was started, next is null and the test fails with a NullPointerException
        // instead of an assertion message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sameDigitsTwiceSetThePasscodeAndOpenTheMainScreen() {
        PasscodeActivity activity = start();
        enter(activity, "1234");
        assertEquals("Confirm passcode", display(activity));
        enter(activity, "1234");

        // The passcode is expected to be saved as plain text under "passcode".
        assertEquals("1234", prefs().getString("passcode", null));
        assertTrue(prefs().getBoolean("passcode_set", false));
        assertEquals("Passcode set successfully!", ShadowToast.getTextOfLatestToast());
        assertStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentConfirmationStartsSetUpOver() {
        PasscodeActivity activity = start();
        enter(activity, "1234");
        enter(activity, "4321");

        // A mismatched confirmation shows a toast, returns to the first prompt, leaves nothing
        // saved and starts nothing.
        assertEquals("Passcodes don't match. Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Set your passcode", display(activity));
        assertFalse(prefs().getBoolean("passcode_set", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the reset, four new digits count as a first entry again and lead to the confirm
        // prompt.
        enter(activity, "4321");
        assertEquals("Confirm passcode", display(activity));
    }

    @Test
    public void rightPasscodeUnlocksAndWrongOneIsCleared() {
        setPasscode("1234");
        PasscodeActivity activity = start();
        assertEquals("Enter passcode", display(activity));

        enter(activity, "9999");
        assertEquals("Wrong passcode. Try again.", ShadowToast.getTextOfLatestToast());
        // A wrong passcode empties the display, so the next four digits start a fresh attempt.
        assertEquals("", display(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        enter(activity, "1234");
        assertStarted(activity, MainActivity.class);
    }

    @Test
    public void deleteRemovesTheLastDigitAndClearRemovesAll() {
        setPasscode("1234");
        PasscodeActivity deleting = start();
        // "129" and then delete leaves "12", shown as two dots. Adding "34" then completes the
        // saved 1234.
        enter(deleting, "129");
        deleting.findViewById(R.id.btnDelete).performClick();
        assertEquals("●●", display(deleting));
        enter(deleting, "34");
        assertStarted(deleting, MainActivity.class);

        PasscodeActivity clearing = start();
        // Clear throws away "567", so "1234" that follows is checked on its own.
        enter(clearing, "567");
        clearing.findViewById(R.id.btnClear).performClick();
        assertEquals("", display(clearing));
        enter(clearing, "1234");
        assertStarted(clearing, MainActivity.class);
    }

    @Test
    public void forgotLinkOpensItsScreenOnlyOnceAPasscodeIsSet() {
        // Before any passcode exists, the link only shows a toast and starts no screen.
        PasscodeActivity first = start();
        first.findViewById(R.id.forgotPassword).performClick();
        assertEquals("Please set your passcode first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        setPasscode("1234");
        PasscodeActivity locked = start();
        locked.findViewById(R.id.forgotPassword).performClick();
        assertStarted(locked, ForgotPasswordActivity.class);
    }
}
