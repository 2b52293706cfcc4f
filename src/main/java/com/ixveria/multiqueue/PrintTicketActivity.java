/*
 * Turns a tap on one of six buttons into a numbered queue ticket. onCreate ties each button to a
 * letter from its position, and onResume reloads the preferences and hides any button with no
 * label. requestTicket sends the letter, the account and the label as JSON to the stored server
 * address. A reply of one to nine digits becomes the ticket number, which showTicket displays and,
 * if the preferences allow, sounds and prints; any other reply or a network failure shows a toast
 * instead. mPrefs is set only in onResume, so a tap depends on onResume having run first.
 */
package com.ixveria.multiqueue;

import static com.ixveria.multiqueue.SetButtonsAndTitleActivity.*;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ixveria.multiqueue.model.CustomerQueue;

import java.io.IOException;

import kiosk.TicketPrinter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The customer's screen: a tap on a labelled button asks the queue server for the next number of
 * that letter, then shows, rings and prints the ticket as the "start" preferences say.
 */
public class PrintTicketActivity extends AppCompatActivity {

    /**
     * Keys for the button labels, in the same order as mButtons, so index i pairs a key with the
     * button for letter 'A' + i.
     */
    private static final String[] LABEL_KEYS = {A, B, C, D, E, F};

    Button[] mButtons;
    TextView mTicket;
    ToneGenerator mBell;
    SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_ticket);

        mTicket = findViewById(R.id.ticket_tv);
        mButtons = new Button[]{findViewById(R.id.a_button), findViewById(R.id.b_button),
                findViewById(R.id.c_button), findViewById(R.id.d_button),
                findViewById(R.id.e_button), findViewById(R.id.f_button)};
        // One tone generator serves the whole life of the activity and is released in onDestroy.
        mBell = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);

        for (int i = 0; i < mButtons.length; i++) {
            // The letter comes from the button's position: index 2 gives 'A' + 2, which is "C".
            // Reordering mButtons would change which letter each button asks for.
            final String letter = String.valueOf((char) ('A' + i));
            mButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read at tap time, so it is whatever onResume last set.
                    requestTicket(letter, ((Button) v).getText().toString());
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the preferences here picks up anything the setup screens saved before this
        // screen came back to the front.
        mPrefs = getSharedPreferences(MY_PREFS, MODE_PRIVATE);
        setTitle(mPrefs.getString(APP_TITLE, "Set Application Title"));

        // A button whose label is empty is not shown.
        for (int i = 0; i < mButtons.length; i++) {
            String label = mPrefs.getString(LABEL_KEYS[i], "");
            mButtons[i].setText(label);
            mButtons[i].setVisibility(label.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void requestTicket(String letter, String label) {
        // The account id and password fall back to "demo" when they have never been saved.
        final CustomerQueue customer = new CustomerQueue(letter, mPrefs.getString(SYSTEM_ID, "demo"),
                mPrefs.getString(SYSTEM_PASSWORD, "demo"), label);

        // Callbacks run on the main thread, which the views need.
        UserAccountClient client = new Retrofit.Builder()
                .baseUrl(mPrefs.getString(SERVER_ADDRESS, "https://www.queue-server.example/login/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build().create(UserAccountClient.class);

        // The client is built again on every tap from the address stored at that moment. The
        // customer is turned into JSON text before the call, and the reply is read as plain text.
        client.queueCustomer(new Gson().toJson(customer)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply is the ticket number as text; a refusal has no body.
                String number = response.body() == null ? "" : response.body().trim();
                // Only one to nine digits pass, so Integer.valueOf never sees a sign or a value
                // past the int range. For example, "2\n" trims to "2" and is accepted, while
                // "closed", an empty body or a 403 reply is rejected.
                if (response.isSuccessful() && number.matches("\\d{1,9}")) {
                    customer.setQNumber(Integer.valueOf(number));
                    showTicket(customer);
                } else {
                    // Bad replies go through onFailure, so the HTTP code reaches the same toast,
                    // for example "No ticket: HTTP 403".
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(PrintTicketActivity.this, "No ticket: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showTicket(CustomerQueue customer) {
        // The ticket has three lines: letter and number, then the label, then the stored message.
        // With letter A, number 1, label "Taxes" and the default message it reads "A1\nTaxes\nhave
        // a nice day".
        String ticket = customer.getQLetter() + customer.getQNumber() + "\n" + customer.getQReason()
                + "\n" + mPrefs.getString(MESSAGE, "have a nice day");
        mTicket.setText(ticket);

        // Both the sound and the print switch default to on when they have never been saved.
        if (mPrefs.getBoolean(PLAY_SOUNDS, true))
            mBell.startTone(ToneGenerator.TONE_PROP_BEEP2);
        if (mPrefs.getBoolean(PRINT_TICKET, true))
            TicketPrinter.print(ticket);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the tone generator's native resources; mBell must not be used after this.
        mBell.release();
    }
}
