/*
 * Lets an administrator edit the queue client's settings, kept in the "start" SharedPreferences
 * file, and then opens SetButtonsAndTitleActivity. onResume fills the fields from the stored
 * values, or from defaults when nothing is stored, each time the screen becomes visible. The save
 * button writes every field back in one apply call and closes this screen. Both methods store the
 * server address under a preference key that is itself a URL string, so the two must use the same
 * literal.
 */
package com.ixveria.multiqueue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class AdminActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous click listener can build its Intent.
     */
    Context mContext;
    EditText mSystemID, mSystemPassword, mMessage, mServerAddress;
    CheckBox mSounds, mTickets;
    Button mSaveButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin);

        mContext = this;

        mSystemID = findViewById(R.id.system_id_et);
        mSystemPassword = findViewById(R.id.system_password_et);
        mMessage = findViewById(R.id.message_et);
        mSounds = findViewById(R.id.cb_play_bell);
        mTickets = findViewById(R.id.cb_print_ticket);
        mSaveButton = findViewById(R.id.save_button);
        mServerAddress = findViewById(R.id.server_address_et);


        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("start", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("system_id", mSystemID.getText().toString());
                edit.putString("system_password", mSystemPassword.getText().toString());
                edit.putString("message", mMessage.getText().toString());

                edit.putBoolean("play_sounds", mSounds.isChecked());
                edit.putBoolean("print_ticket", mTickets.isChecked());


                // An empty address field stores the default address, so after any save the key
                // always holds a value.
                if(TextUtils.isEmpty(mServerAddress.getText()))
                    edit.putString("https://www.multiqueue.com/login/", "https://www.queue-server.example/login/");
                else
                    edit.putString("https://www.multiqueue.com/login/", mServerAddress.getText().toString());



                // apply writes asynchronously, and all the edits above land together.
                edit.apply();

                Intent intent = new Intent(mContext, SetButtonsAndTitleActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so the next screen does not
                // return here.
                finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back button is disabled on this screen
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so unsaved edits in the fields are replaced by the stored
        // values.
        SharedPreferences prefs = getSharedPreferences("start", MODE_PRIVATE);

        mSystemID.setText(prefs.getString("system_id", "demo"));
        mSystemPassword.setText(prefs.getString("system_password", "demo"));

        // The field is filled only when the stored address differs from the default. The default
        // therefore shows as an empty field, and saving that empty field stores the default again.
        if(!prefs.getString("https://www.multiqueue.com/login/", "https://www.queue-server.example/login/").equals("https://www.queue-server.example/login/")) {
            mServerAddress.setText(prefs.getString("https://www.multiqueue.com/login/",""));
        }

        // Place the cursor at the end of the loaded text
        mSystemID.setSelection(mSystemID.getText().length());
        mSystemPassword.setSelection(mSystemPassword.getText().length());

        mMessage.setText(prefs.getString("message", "have a nice day"));
        mMessage.setSelection(mMessage.getText().length());

        mSounds.setChecked(prefs.getBoolean("play_sounds", true));
        mTickets.setChecked(prefs.getBoolean("print_ticket", true));

        // Keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
