/*
 * Lets the operator edit an application title and six button labels, saves them to a private
 * SharedPreferences file, then opens either the ticket-printing screen or the admin screen. Each
 * time the screen shows, onResume reloads the saved values into the fields, so earlier edits
 * reappear. Both buttons call setPreferences before starting the next activity and finishing this
 * one. The back key is ignored, so those two buttons are the only way off the screen.
 */
package com.ixveria.multiqueue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class SetButtonsAndTitleActivity extends AppCompatActivity {

    public static final String SERVER_ADDRESS = "https://www.multiqueue.com/login/";

    /**
     * Name of the SharedPreferences file. The key constants below name entries inside it and are
     * public, so other classes can use the same file and key names.
     */
    public static final String MY_PREFS = "start";
    public static final String APP_TITLE = "app_title";
    public static final String A = "button_a";
    public static final String B = "button_b";
    public static final String C = "button_c";
    public static final String D = "button_d";
    public static final String E = "button_e";
    public static final String F = "button_f";

    public static final String PRINT_TICKET = "print_ticket";
    public static final String PLAY_SOUNDS = "play_sounds";

    public static final String SYSTEM_ID = "system_id";
    public static final String SYSTEM_PASSWORD = "system_password";

    public static final String MESSAGE = "message";

    /**
     * One editor for the title and one for each label; editor A is stored under key A, B under key
     * B, and so on through F.
     */
    EditText mAppTitle, mButtonAEdit, mButtonBEdit, mButtonCEdit, mButtonDEdit, mButtonEEdit, mButtonFEdit;

    Button mRunButton, mAdminButton;

    /**
     * Kept so the anonymous click listeners can build Intents with this activity as their context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_buttons_and_title);
        mContext = this;

        mAdminButton = findViewById(R.id.admin_button);
        mRunButton = findViewById(R.id.run_button);

        mAppTitle = findViewById(R.id.app_title_et);
        mButtonAEdit = findViewById(R.id.a_et);
        mButtonBEdit = findViewById(R.id.b_et);
        mButtonCEdit = findViewById(R.id.c_et);
        mButtonDEdit = findViewById(R.id.d_et);
        mButtonEEdit = findViewById(R.id.e_et);
        mButtonFEdit = findViewById(R.id.f_et);

        mRunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes first because apply updates the in-memory preferences at once, so
                // the next screen reads the new values; finish then drops this screen from the
                // back stack.
                setPreferences();
                Intent intent = new Intent(mContext, PrintTicketActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mAdminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreferences();
                Intent intent = new Intent(mContext, AdminActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void setPreferences() {

        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS, MODE_PRIVATE).edit();
        // An empty title is replaced with the same placeholder that onResume uses as its default,
        // so the stored title is never empty. Button labels are stored exactly as typed, including
        // empty ones.
        if( mAppTitle.getText().toString().equals("")){
            editor.putString(APP_TITLE, "Set Application Title");
        } else {
            editor.putString(APP_TITLE, mAppTitle.getText().toString());
        }

        editor.putString(A, mButtonAEdit.getText().toString());
        editor.putString(B, mButtonBEdit.getText().toString());
        editor.putString(C, mButtonCEdit.getText().toString());
        editor.putString(D, mButtonDEdit.getText().toString());
        editor.putString(E, mButtonEEdit.getText().toString());
        editor.putString(F, mButtonFEdit.getText().toString());

        // apply queues the disk write in the background and returns nothing, so a failed write is
        // not reported here.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences(MY_PREFS, MODE_PRIVATE);

        // Defaults are used only for keys that were never saved. On first launch, the title shows
        // the placeholder and all six label fields are empty.
        mAppTitle.setText(prefs.getString(APP_TITLE, "Set Application Title"));
        mButtonAEdit.setText(prefs.getString(A, ""));
        mButtonBEdit.setText(prefs.getString(B, ""));
        mButtonCEdit.setText(prefs.getString(C, ""));
        mButtonDEdit.setText(prefs.getString(D, ""));
        mButtonEEdit.setText(prefs.getString(E, ""));
        mButtonFEdit.setText(prefs.getString(F, ""));

        // setText leaves the caret at the start of the text, so each field moves it to the end,
        // letting the operator add to the text.
        placeCursorAtEnd(mAppTitle);
        placeCursorAtEnd(mButtonAEdit);
        placeCursorAtEnd(mButtonBEdit);
        placeCursorAtEnd(mButtonCEdit);
        placeCursorAtEnd(mButtonDEdit);
        placeCursorAtEnd(mButtonEEdit);
        placeCursorAtEnd(mButtonFEdit);

        // Focus goes to the title field, but the hidden soft-input state keeps the keyboard closed
        // until the user taps a field.
        mAppTitle.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }


    private void placeCursorAtEnd(EditText editText) {
        // A selection at the text length puts the caret after the last character; for text
        // "Teller", the length is 6.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onBackPressed() {
        //disable the back button here
    }

}
