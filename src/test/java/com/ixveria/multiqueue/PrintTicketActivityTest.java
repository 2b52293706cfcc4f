/*
 * Tests the ticket screen end to end under Robolectric against a MockWebServer. runKiosk sets the
 * app up through the admin and setup screens, so the server address and switches reach the ticket
 * screen only through the stored preferences. It then starts the ticket screen from the intent the
 * setup screen fired. tapA clicks button A and runs the main looper until the ticket text or the
 * toast count changes, because the request finishes asynchronously and its callback is posted to
 * the main looper. Each test queues its replies before tapping, and the server hands them out in
 * order.
 */
package com.ixveria.multiqueue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import kiosk.TicketPrinter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class PrintTicketActivityTest {

    /**
     * Each test gets a new server, and stopServer shuts it down even when the test fails.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Sets the kiosk up through its admin and setup screens, as a user would, and runs it. */
    private PrintTicketActivity runKiosk(boolean bellAndPrinter) {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // The "/login/" base makes requests arrive at /login/webhook2.php, the path the first test
        // checks.
        admin.mServerAddress.setText(server.url("/login/").toString());
        admin.mSounds.setChecked(bellAndPrinter);
        admin.mTickets.setChecked(bellAndPrinter);
        // Save stores the address and both switches. The setup screen below then labels only
        // button A, so button B stays empty and is hidden.
        admin.mSaveButton.performClick();

        SetButtonsAndTitleActivity setup = Robolectric.buildActivity(SetButtonsAndTitleActivity.class).setup().get();
        setup.mAppTitle.setText("Town Hall");
        setup.mButtonAEdit.setText("Taxes");
        setup.mRunButton.performClick();
        // The intent that Run fired starts the ticket screen, just as it would in the app.
        return Robolectric.buildActivity(PrintTicketActivity.class, shadowOf(setup).getNextStartedActivity())
                .setup().get();
    }

    /** Taps button A and waits until a ticket or an error is shown. */
    private static void tapA(PrintTicketActivity kiosk) throws InterruptedException {
        String ticket = kiosk.mTicket.getText().toString();
        int toasts = ShadowToast.shownToastCount();
        kiosk.mButtons[0].performClick();
        // Waits up to 250 rounds of 20 ms, about five seconds, and stops as soon as the ticket
        // text changes or a toast is added. A tap that produced the same ticket text as before
        // would wait the full time.
        for (int i = 0; i < 250 && ticket.equals(kiosk.mTicket.getText().toString())
                && toasts == ShadowToast.shownToastCount(); i++) {
            Thread.sleep(20);
            // Runs pending main-looper tasks, including the posted response callback.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tapsGiveNumberedTicketsThatRingAndPrint() throws Exception {
        // One reply per tap; "2\n" checks that the trailing newline is trimmed.
        server.enqueue(new MockResponse().setBody("1"));
        server.enqueue(new MockResponse().setBody("2\n"));
        PrintTicketActivity kiosk = runKiosk(true);
        assertEquals("Town Hall", kiosk.getTitle().toString());
        assertEquals(View.GONE, kiosk.mButtons[1].getVisibility());

        tapA(kiosk);
        assertEquals("A1\nTaxes\nhave a nice day", kiosk.mTicket.getText().toString());
        RecordedRequest request = server.takeRequest();
        // The path is the base path plus webhook2.php. The body carries the default demo account
        // and the button's label as the reason.
        assertEquals("/login/webhook2.php", request.getPath());
        assertEquals("{\"q\":\"A\",\"systemid\":\"demo\",\"password\":\"demo\",\"reason\":\"Taxes\"}",
                request.getBody().readUtf8());

        tapA(kiosk);
        assertEquals("A2\nTaxes\nhave a nice day", kiosk.mTicket.getText().toString());
        // One tone is played per ticket; entry 1 of the printer log is the second ticket.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertEquals("A2\nTaxes\nhave a nice day", ShadowLog.getLogsForTag(TicketPrinter.TAG).get(1).msg);
    }

    @Test
    public void withBellAndPrinterOffTheTicketIsOnlyShown() throws Exception {
        server.enqueue(new MockResponse().setBody("7"));
        PrintTicketActivity kiosk = runKiosk(false);
        tapA(kiosk);
        assertEquals("A7\nTaxes\nhave a nice day", kiosk.mTicket.getText().toString());
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(0, ShadowLog.getLogsForTag(TicketPrinter.TAG).size());
    }

    @Test
    public void refusedUnreadableOrFailedRequestsShowAnErrorAndGiveNoTicket() throws Exception {
        // Three failures in turn: a 403 with no body, a 200 whose body is not a number, and, after
        // shutdown, a failed connection. Each one must add exactly one toast.
        server.enqueue(new MockResponse().setResponseCode(403));
        server.enqueue(new MockResponse().setBody("closed"));
        PrintTicketActivity kiosk = runKiosk(true);
        tapA(kiosk);
        assertEquals(1, ShadowToast.shownToastCount());
        tapA(kiosk);
        assertEquals(2, ShadowToast.shownToastCount());
        server.shutdown();
        tapA(kiosk);
        assertEquals(3, ShadowToast.shownToastCount());

        // After all three failures, the ticket view is still empty, and nothing was rung or
        // printed.
        assertEquals("", kiosk.mTicket.getText().toString());
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(0, ShadowLog.getLogsForTag(TicketPrinter.TAG).size());
    }
}
