/*
 * Keypad lock screen that either creates a four-digit passcode by entry and confirmation, or
 * checks an entered passcode against the one stored in AppPrefs. On a match or a finished setup it
 * opens MainActivity and finishes itself. onCreate loads feedback resources, wires the keypad,
 * then picks the mode from the passcode_set flag. Each digit press appends to a shared buffer, and
 * the fourth digit triggers processPasscode. Sound, vibration and animation accompany key presses
 * and results, and the SoundPool is released in onDestroy.
 */
package com.garrovia.dev;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class PasscodeActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "AppPrefs";
    private static final String PASSCODE_KEY = "passcode";
    private static final String PASSCODE_SET_KEY = "passcode_set";

    private TextView passcodeDisplay;
    /**
     * Digits typed so far; its length drives the dots shown and reaching 4 triggers processing,
     * after which each branch clears it or leaves the activity.
     */
    private final StringBuilder enteredPasscode = new StringBuilder();
    /**
     * In login mode this holds the stored passcode; in setup mode it is null until the first four
     * digits arrive, then holds them for the confirmation check.
     */
    private String savedPasscode;
    /**
     * Set to true only by checkPasscodeStatus when no passcode is stored; nothing in this activity
     * sets it back to false.
     */
    private boolean isSettingPasscode = false;
    
    private SharedPreferences sharedPreferences;
    
    // Haptic feedback and media
    private Vibrator vibrator;
    private SoundPool soundPool;
    /**
     * Sound IDs returned by SoundPool.load; -1 marks a failed load, and each play method skips a
     * sound with that value.
     */
    private int keyPressSound;
    private int successSound;
    private int errorSound;
    /**
     * One Animation instance shared by every keypad button.
     */
    private Animation buttonPressAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        initializeHapticFeedback();
        initializeViews();
        // Runs after initializeViews because it writes to passcodeDisplay, which that method
        // assigns.
        checkPasscodeStatus();
    }

    private void initializeHapticFeedback() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        // Initialize sound effects
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        
        // Allows at most three sounds to play at once.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(audioAttributes)
                .build();
        
        // Load sounds
        try {
            // SoundPool loads asynchronously, so a key pressed before loading finishes may play no
            // sound.
            keyPressSound = soundPool.load(this, R.raw.key_press, 1);
            successSound = soundPool.load(this, R.raw.success, 1);
            errorSound = soundPool.load(this, R.raw.error, 1);
        } catch (Exception e) {
            // Fallback if sounds can't be loaded
            e.printStackTrace();
            // Sentinel values that make the play methods skip every sound.
            keyPressSound = -1;
            successSound = -1;
            errorSound = -1;
        }
        
        // Load button press animation
        buttonPressAnimation = AnimationUtils.loadAnimation(this, R.anim.button_press);
    }

    private void initializeViews() {
        passcodeDisplay = findViewById(R.id.passcodeDisplay);
        
        // Number buttons with enhanced feedback
        int[] buttonIds = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, 
                          R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        
        for (int id : buttonIds) {
            Button button = findViewById(id);
            setupButtonEffects(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playHapticFeedback();
                    playKeyPressSound();
                    Button btn = (Button) v;
                    // The button label itself is appended, so each label must be one character; a
                    // longer label could push the length past 4 and skip the check below.
                    enteredPasscode.append(btn.getText().toString());
                    updatePasscodeDisplay();
                    
                    // Exactly four characters triggers processing; for example, after the taps 1,
                    // 2, 3, 4 the buffer holds "1234" and is checked.
                    if (enteredPasscode.length() == 4) {
                        processPasscode();
                    }
                }
            });
        }

        // Delete button
        Button deleteBtn = findViewById(R.id.btnDelete);
        setupButtonEffects(deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHapticFeedback();
                playKeyPressSound();
                // Guards against deleteCharAt(-1) on an empty buffer, which would throw.
                if (enteredPasscode.length() > 0) {
                    enteredPasscode.deleteCharAt(enteredPasscode.length() - 1);
                    updatePasscodeDisplay();
                }
            }
        });

        // Clear button
        Button clearBtn = findViewById(R.id.btnClear);
        setupButtonEffects(clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHapticFeedback();
                playKeyPressSound();
                // Empties the buffer; updatePasscodeDisplay then shows an empty string in place of
                // the prompt text.
                enteredPasscode.setLength(0);
                updatePasscodeDisplay();
            }
        });

        // Forgot password
        TextView forgotPassword = findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHapticFeedback();
                // The reset screen is reachable only once a passcode exists, because that screen
                // works by clearing this same flag.
                if (isPasscodeSet()) {
                    Intent intent = new Intent(PasscodeActivity.this, ForgotPasswordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    showToast("Please set your passcode first");
                }
            }
        });
    }

    private void setupButtonEffects(Button button) {
        // Set ripple background
        button.setBackground(ContextCompat.getDrawable(this, R.drawable.button_ripple_effect));
        
        // Returns false so the click listener still runs; only ACTION_DOWN starts the press
        // animation.
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(buttonPressAnimation);
                    break;
            }
            return false;
        });
    }

    private void playHapticFeedback() {
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A 20 ms pulse; API 26 and later use VibrationEffect, and older versions use
                    // the plain duration overload.
                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playKeyPressSound() {
        try {
            if (keyPressSound != -1) {
                // Plays at half volume on both channels, priority 1, no loop, normal rate; success
                // and error sounds use 0.7 instead.
                soundPool.play(keyPressSound, 0.5f, 0.5f, 1, 0, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSuccessSound() {
        try {
            if (successSound != -1) {
                soundPool.play(successSound, 0.7f, 0.7f, 1, 0, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playErrorSound() {
        try {
            if (errorSound != -1) {
                soundPool.play(errorSound, 0.7f, 0.7f, 1, 0, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPasscodeStatus() {
        // With the flag unset, setup mode starts and savedPasscode stays null, so the next four
        // digits become the first entry.
        if (!isPasscodeSet()) {
            isSettingPasscode = true;
            passcodeDisplay.setText("Set your passcode");
            passcodeDisplay.setTextColor(Color.parseColor("#2196F3"));
        } else {
            // Loads the stored passcode once; if the string is missing, the empty default can
            // never equal a four-digit entry.
            savedPasscode = sharedPreferences.getString(PASSCODE_KEY, "");
            passcodeDisplay.setText("Enter passcode");
            passcodeDisplay.setTextColor(Color.parseColor("#333333"));
        }
    }

    private boolean isPasscodeSet() {
        return sharedPreferences.getBoolean(PASSCODE_SET_KEY, false);
    }

    private void updatePasscodeDisplay() {
        StringBuilder display = new StringBuilder();
        // One dot per digit; for example, two digits typed give "●●" and replace any prompt text.
        for (int i = 0; i < enteredPasscode.length(); i++) {
            display.append("●");
        }
        passcodeDisplay.setText(display.toString());
        
        // Add animation effect
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        passcodeDisplay.startAnimation(shake);
    }

    private void processPasscode() {
        if (isSettingPasscode) {
            // Null marks the first entry; otherwise this is the confirmation of the value saved
            // earlier.
            if (savedPasscode == null) {
                // First entry - save the passcode
                savedPasscode = enteredPasscode.toString();
                passcodeDisplay.setText("Confirm passcode");
                passcodeDisplay.setTextColor(Color.parseColor("#FF9800"));
                // Clears the buffer for the confirmation round; the "Confirm passcode" prompt
                // stays visible because the display is not redrawn here.
                enteredPasscode.setLength(0);
                playSuccessSound();
                playHapticFeedback();
            } else {
                // Confirmation entry
                if (enteredPasscode.toString().equals(savedPasscode)) {
                    // Passcode confirmed - save and redirect
                    savePasscodeAndRedirect();
                } else {
                    showErrorAnimation();
                    showToast("Passcodes don't match. Try again.");
                    // A mismatch drops the first entry too, so the user restarts from "Set your
                    // passcode"; for example, 1234 followed by 1243 starts over.
                    resetPasscodeProcess();
                }
            }
        } else {
            // Normal login
            if (enteredPasscode.toString().equals(savedPasscode)) {
                playSuccessSound();
                playStrongHapticFeedback();
                redirectToMainActivity();
            } else {
                showErrorAnimation();
                showToast("Wrong passcode. Try again.");
                enteredPasscode.setLength(0);
                // The redraw leaves the display empty rather than restoring the "Enter passcode"
                // prompt.
                updatePasscodeDisplay();
            }
        }
    }

    private void playStrongHapticFeedback() {
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A 50 ms pulse, longer than the 20 ms key pulse, marks a successful unlock.
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showErrorAnimation() {
        playErrorSound();
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Timings alternate between off and on: no delay, buzz 100 ms, pause 100 ms,
                    // buzz 100 ms; -1 means the pattern does not repeat.
                    vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 100, 100, 100}, -1));
                } else {
                    vibrator.vibrate(new long[]{0, 100, 100, 100}, -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_error);
        passcodeDisplay.startAnimation(shake);
        passcodeDisplay.setTextColor(Color.RED);
        
        // Reset color after animation
        passcodeDisplay.postDelayed(new Runnable() {
            @Override
            public void run() {
                passcodeDisplay.setTextColor(Color.parseColor("#333333"));
            }
        }, 500);
    }

    private void savePasscodeAndRedirect() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PASSCODE_KEY, savedPasscode);
        editor.putBoolean(PASSCODE_SET_KEY, true);
        
        // Set default security question and answer
        editor.putString("security_question", "What is your favorite color?");
        // Each completed setup overwrites the security question and answer with these fixed
        // defaults, which ForgotPasswordActivity later compares against.
        editor.putString("security_answer", "blue");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // screens opened right after see the new values.
        editor.apply();
        
        showToast("Passcode set successfully!");
        redirectToMainActivity();
    }

    private void resetPasscodeProcess() {
        // Resetting to null sends the next four digits down the first-entry branch again.
        savedPasscode = null;
        enteredPasscode.setLength(0);
        passcodeDisplay.setText("Set your passcode");
        passcodeDisplay.setTextColor(Color.parseColor("#2196F3"));
    }

    private void redirectToMainActivity() {
        Intent intent = new Intent(PasscodeActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing means pressing back from MainActivity does not return to the keypad.
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            // Set to null after release so a second onDestroy call does not release it again.
            soundPool = null;
        }
    }
}
