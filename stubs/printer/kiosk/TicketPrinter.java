// Stand-in for the kiosk's ticket printer, a device this machine lacks: it writes each ticket's
// text to the Android log under its own tag instead of printing it.
package kiosk;

import android.util.Log;

public final class TicketPrinter {
    public static final String TAG = "TicketPrinter";

    public static void print(String ticket) {
        Log.i(TAG, ticket);
    }
}
