/*
 * Screen that shows a stored security question and checks the typed answer against the stored one.
 * A correct answer clears the passcode_set flag in the AppPrefs preferences and opens
 * PasscodeActivity, which then takes its setup path. When either preference is missing, the
 * question and answer fall back to built-in defaults.
 */
package com.garrovia.dev;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ForgotPasswordActivity extends AppCompatActivity {

    private TextView securityQuestion;
    private EditText securityAnswer;
    private Button submitButton;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Same preference file name as PasscodeActivity, so both screens read and write the same
        // keys.
        sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        
        initializeViews();
        // Must run after initializeViews, because that method assigns securityQuestion; called
        // earlier, setText would hit a null field.
        setupSecurityQuestion();
    }

    private void initializeViews() {
        securityQuestion = findViewById(R.id.securityQuestion);
        securityAnswer = findViewById(R.id.securityAnswer);
        submitButton = findViewById(R.id.submitButton);
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySecurityAnswer();
            }
        });

        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and leaves the preferences untouched.
                finish();
            }
        });
    }

    private void setupSecurityQuestion() {
        String question = sharedPreferences.getString("security_question", "What is your favorite color?");
        securityQuestion.setText(question);
    }

    private void verifySecurityAnswer() {
        // Both sides are lower-cased but only the input is trimmed: a stored "Blue" and a typed "
        // BLUE " both become "blue" and match.
        String userAnswer = securityAnswer.getText().toString().trim().toLowerCase();
        String correctAnswer = sharedPreferences.getString("security_answer", "blue").toLowerCase();

        if (userAnswer.equals(correctAnswer)) {
            // Reset passcode and redirect to setup
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only the flag is cleared; the old passcode string stays in preferences, but
            // PasscodeActivity reads the flag to choose between setup and login.
            editor.putBoolean("passcode_set", false);
            editor.apply();
            
            Toast.makeText(this, "Passcode reset. Please set new passcode.", Toast.LENGTH_SHORT).show();
            
            Intent intent = new Intent(ForgotPasswordActivity.this, PasscodeActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so pressing back from the new passcode screen does
            // not return to the question.
            finish();
        } else {
            Toast.makeText(this, "Wrong answer. Try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
