/*
 * Checks the two setup screens through their views and the preferences file they write, which the
 * test reads back under the same name. The admin screen shows defaults, saves the account,
 * message, address and two switches, then opens the setup screen and finishes. The setup screen is
 * the launcher screen: Run saves the title and six labels and opens the ticket screen, and its
 * admin button opens the admin screen. next reports which activity a screen started.
 */
package com.ixveria.multiqueue;

import static com.ixveria.multiqueue.SetButtonsAndTitleActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

    /**
     * Opened with the same name the screens use, so the test reads what they stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MY_PREFS, 0);

    private static String next(Activity activity) {
        // Throws if the screen started nothing, which fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void adminShowsDefaultsThenSaveStoresTypedValuesAndMovesOn() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // The address field starts empty while the other fields show defaults, so the expected
        // string ends in a space.
        assertEquals("demo demo have a nice day ", admin.mSystemID.getText() + " " + admin.mSystemPassword.getText()
                + " " + admin.mMessage.getText() + " " + admin.mServerAddress.getText());
        assertTrue(admin.mSounds.isChecked() && admin.mTickets.isChecked());

        admin.mSystemID.setText("hall7");
        admin.mSystemPassword.setText("secret");
        admin.mMessage.setText("thanks");
        admin.mServerAddress.setText("http://localhost:8080/");
        admin.mSounds.setChecked(false);
        admin.mSaveButton.performClick();

        // Sounds was unchecked and tickets was left on. Each getBoolean default is the opposite of
        // the expected value, so each check passes only if a value was actually stored.
        assertEquals("hall7 secret thanks http://localhost:8080/ false true", prefs.getString(SYSTEM_ID, "") + " "
                + prefs.getString(SYSTEM_PASSWORD, "") + " " + prefs.getString(MESSAGE, "") + " "
                + prefs.getString(SERVER_ADDRESS, "") + " " + prefs.getBoolean(PLAY_SOUNDS, true) + " "
                + prefs.getBoolean(PRINT_TICKET, false));
        assertEquals(SetButtonsAndTitleActivity.class.getName(), next(admin));
        assertTrue(admin.isFinishing());
    }

    @Test
    public void adminIgnoresBackAndStoresBuiltInAddressForAnEmptyFieldThatComesBackEmpty() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // Back must not close the admin screen.
        admin.onBackPressed();
        assertFalse(admin.isFinishing());

        // Saving with an empty address field stores the built-in address. A reopened admin screen
        // still shows the field empty instead of that address.
        admin.mSaveButton.performClick();
        assertEquals("https://www.queue-server.example/login/", prefs.getString(SERVER_ADDRESS, null));
        admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        assertEquals("", admin.mServerAddress.getText().toString());
    }

    @Test
    public void launcherOpensSetupWhoseRunStoresTitleAndLabels() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixveria.multiqueue");
        SetButtonsAndTitleActivity setup = Robolectric.buildActivity(SetButtonsAndTitleActivity.class, launch)
                .setup().get();
        // The package's launch intent points at the setup screen, so that screen is the app's
        // entry point.
        assertEquals(SetButtonsAndTitleActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Set Application Title", setup.mAppTitle.getText().toString());

        setup.mAppTitle.setText("Town Hall");
        EditText[] labels = {setup.mButtonAEdit, setup.mButtonBEdit, setup.mButtonCEdit,
                setup.mButtonDEdit, setup.mButtonEEdit, setup.mButtonFEdit};
        String[] keys = {A, B, C, D, E, F};
        // A different label for each button catches a label saved under the wrong key.
        for (int i = 0; i < 6; i++)
            labels[i].setText("label " + i);
        setup.mRunButton.performClick();

        assertEquals("Town Hall", prefs.getString(APP_TITLE, null));
        for (int i = 0; i < 6; i++)
            assertEquals("label " + i, prefs.getString(keys[i], null));
        assertEquals(PrintTicketActivity.class.getName(), next(setup));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void emptyTitleStoresPlaceholderAndAdminOpensAdmin() {
        SetButtonsAndTitleActivity setup = Robolectric.buildActivity(SetButtonsAndTitleActivity.class).setup().get();
        // An empty title is stored as the placeholder text, and the admin button stores the title
        // too before it opens the admin screen.
        setup.mAppTitle.setText("");
        setup.mAdminButton.performClick();

        assertEquals("Set Application Title", prefs.getString(APP_TITLE, null));
        assertEquals(AdminActivity.class.getName(), next(setup));
    }
}
