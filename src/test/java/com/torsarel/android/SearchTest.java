/*
 * Tests of the ticket search screen, LoadTicketsActivity, driven against the service behind
 * ApiClient. search signs a seller and a buyer in, makes the buyer's token and the chosen mode
 * current, and builds the screen. ticket then has that seller sell tickets that differ from each
 * other in chosen fields. Locations are picked through govRecycler, and through townRecycler in
 * the filter. results collects the uids from the adapter's tickets once loading has ended. The
 * tests cover route search, every filter field, the count limits, back navigation in the location
 * dialog and HTTP error answers.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.ApiClient;

public class SearchTest extends AppTest {

    /**
     * search sets this field and ticket reads it, so each test calls search before any ticket.
     */
    String seller;

    LoadTicketsActivity search(String mode) throws IOException {
        seller = signIn("01022222222", "Seller");
        ApiClient.userToken = signIn("01033333333", "Buyer");
        // The mode is given both as the ApiClient.mode static and as the intent's mode extra.
        ApiClient.mode = mode;
        return Robolectric.buildActivity(LoadTicketsActivity.class, new Intent().putExtra("mode", mode)).setup().get();
    }

    String ticket(String mode, String date, String from, String to, String full, String price, String sis) throws IOException {
        // Only date, from, to, full, price, sis and mode vary between calls; the other arguments
        // are fixed. The new ticket's uid is read from error_msg.
        return ApiClient.getService().sellTicket("aW1n", date, "18:00", full, price, "s1", "0", "1", "20", "s2", "0",
                null, null, from, to, "", sis, seller, mode).execute().body().getError_msg();
    }

    /** Taps row i of the location dialog's list once the server's answer is in. */
    static void pick(LoadTicketsActivity activity, int i) {
        // Waiting for both the adapter and LAL to hide means the tap lands on the rows from the
        // server's answer.
        waitFor(() -> activity.govRecycler.getAdapter() != null && !shown(activity, R.id.LAL));
        tap(activity.govRecycler, i);
    }

    static List<String> results(LoadTicketsActivity activity) {
        waitFor(() -> activity.ticketsRecycler.getAdapter() != null && !shown(activity, R.id.LAL));
        List<String> uids = new ArrayList<>();
        // The uids come out in list order, so comparing with List.of(wanted) checks both that the
        // match is present and that nothing else is.
        for (com.torsarel.android.Jarvis.APIResponds t : ((LoadTicketsActivity.TicketsAdapter) activity.ticketsRecycler.getAdapter()).tickets) {
            uids.add(t.getTicket_uid());
        }
        return uids;
    }

    @Test
    public void routeListsTheTicketsOfThatRouteAndMode() throws Exception {
        LoadTicketsActivity activity = search("bus");
        // Of these three tickets only the first matches the search: the second has another mode
        // and the third another from city.
        String wanted = ticket("bus", "20-1-2027", "c11", "c31", "2", "50", "1");
        ticket("train", "20-1-2027", "c11", "c31", "2", "50", "1");
        ticket("bus", "20-1-2027", "c21", "c31", "2", "50", "1");

        activity.fromLayout.performClick();
        assertTrue(shown(activity, R.id.locationDialog));
        // Governorate position 0 fills the from label and position 2 the to label; each pick
        // closes the dialog.
        pick(activity, 0);
        assertEquals("القاهرة", activity.fromLocationTv.getText().toString());
        assertFalse(shown(activity, R.id.locationDialog));
        activity.toLayout.performClick();
        pick(activity, 2);
        assertEquals("الإسكندرية", activity.toLocationTv.getText().toString());

        activity.loadTicketsLayout.performClick();
        // With both ends set, the chose_locationP prompt hides and the results load.
        assertFalse(shown(activity, R.id.chose_locationP));
        assertEquals(List.of(wanted), results(activity));

        RecyclerView list = activity.ticketsRecycler;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.previewTicketLTA).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(wanted, details.getStringExtra("uid"));
    }

    @Test
    public void searchNeedsBothEnds() throws Exception {
        LoadTicketsActivity activity = search("bus");
        // Departure is checked first. With neither end set the screen asks for check_dep_location;
        // with only the departure set it asks for check_arr_location and keeps the prompt shown.
        activity.loadTicketsLayout.performClick();
        assertEquals(activity.getString(R.string.check_dep_location), ShadowToast.getTextOfLatestToast());
        activity.fromLayout.performClick();
        pick(activity, 0);
        activity.loadTicketsLayout.performClick();
        assertEquals(activity.getString(R.string.check_arr_location), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.chose_locationP));
    }

    @Test
    public void filterSendsEveryFieldAndTheServerAppliesEach() throws Exception {
        LoadTicketsActivity activity = search("bus");
        // Each of the next five tickets fails exactly one filter: from city, date, full count,
        // price or sis. A server that ignored any one field would therefore return more than one
        // uid.
        String wanted = ticket("bus", "20-1-2027", "c11", "c31", "2", "50", "1");
        ticket("bus", "20-1-2027", "c12", "c31", "2", "50", "1");
        ticket("bus", "25-1-2027", "c11", "c31", "2", "50", "1");
        ticket("bus", "20-1-2027", "c11", "c31", "1", "50", "1");
        ticket("bus", "20-1-2027", "c11", "c31", "2", "90", "1");
        ticket("bus", "20-1-2027", "c11", "c31", "2", "50", "0");

        activity.filterLayout.performClick();
        assertTrue(shown(activity, R.id.filter_parent));
        activity.dateStartLayout.performClick();
        // pickDate counts months from zero, so month 0 shows as 1 in the day-month-year text. Days
        // 19 to 21 keep the wanted ticket's day 20 and drop the one on day 25.
        pickDate(activity, 2027, 0, 19);
        assertEquals("19-1-2027", activity.dateStartTv.getText().toString());
        activity.dateEndLayout.performClick();
        pickDate(activity, 2027, 0, 21);
        activity.fromLocationFieldLayout.performClick();
        pick(activity, 0);
        waitFor(() -> activity.townRecycler.getAdapter() != null && !shown(activity, R.id.LAL));
        // Once the towns have loaded and the list has settled, touching town 0 closes the dialog.
        // It writes governorate and town, separated by a newline, into the from field.
        settle();
        touch(activity.townRecycler.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("القاهرة\nمدينة نصر", activity.locationFromFilterTv.getText().toString());
        assertFalse(shown(activity, R.id.locationDialog));
        // Two adult taps match the wanted full count of 2 and drop the ticket with 1. The prices
        // 40 and 60 keep 50 and drop 90. FOS on drops the ticket with sis 0 and turns the switch
        // label colorAccent.
        activity.adultPlusTv.performClick();
        activity.adultPlusTv.performClick();
        activity.childPlusTv.performClick();
        ((EditText) activity.findViewById(R.id.fPriceEDT)).setText("40");
        ((EditText) activity.findViewById(R.id.hPriceEDT)).setText("60");
        ((Switch) activity.findViewById(R.id.FOS)).setChecked(true);
        assertEquals(activity.getColor(R.color.colorAccent), activity.switchLabelTv.getCurrentTextColor());

        // performLayout closes the filter and runs the search with every field set above.
        activity.performLayout.performClick();
        assertFalse(shown(activity, R.id.filter_parent));
        assertEquals(List.of(wanted), results(activity));
    }

    @Test
    public void filterThatLeavesNoTicketShowsNoTickets() throws Exception {
        LoadTicketsActivity activity = search("train");
        ticket("train", "20-1-2027", "c11", "c31", "2", "50", "1");
        activity.filterLayout.performClick();
        ((EditText) activity.findViewById(R.id.fPriceEDT)).setText("100");
        activity.performLayout.performClick();
        assertTrue(results(activity).isEmpty());
        // Idling 100 ms lets the screen show noItemsTV after the empty adapter is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shown(activity, R.id.noItemsTV));
        assertEquals(activity.getString(R.string.no_tickets), activity.noItemsTv.getText().toString());
    }

    @Test
    public void countsStayWithinZeroAndFiveAndCancelDoesNotReload() throws Exception {
        LoadTicketsActivity activity = search("bus");
        activity.filterLayout.performClick();
        // Seven adult taps stop at 5, and a child minus tap at 0 stays at 0, so both counts stay
        // between 0 and 5.
        for (int i = 0; i < 7; i++) {
            activity.adultPlusTv.performClick();
        }
        activity.childMinusTv.performClick();
        assertEquals("5", activity.adultCountTv.getText().toString());
        assertEquals(0, activity.childCount);

        activity.cancelLayout.performClick();
        assertFalse(shown(activity, R.id.filter_parent));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel only hides the filter. No search runs, so the list still has no adapter.
        assertNull(activity.ticketsRecycler.getAdapter());
    }

    @Test
    public void backWalksUpTheLocationDialogThenLeaves() throws Exception {
        LoadTicketsActivity activity = search("bus");
        activity.filterLayout.performClick();
        activity.toLocationFieldLayout.performClick();
        pick(activity, 1);
        // From stage 2, back returns to stage 1 with the dialog still open and citiesN hidden. A
        // second back closes the dialog, and only a third finishes the screen.
        waitFor(() -> activity.dialogStage == 2);
        activity.onBackPressed();
        assertEquals(1, activity.dialogStage);
        assertTrue(shown(activity, R.id.locationDialog));
        assertFalse(shown(activity, R.id.citiesN));
        activity.onBackPressed();
        assertFalse(shown(activity, R.id.locationDialog));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addButtonOpensSellInTheSameMode() throws Exception {
        LoadTicketsActivity activity = search("train");
        // The add button passes the screen's mode on to SellTicketActivity as the mode extra.
        activity.addTicketLayout.performClick();
        Intent sell = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellTicketActivity.class.getName(), sell.getComponent().getClassName());
        assertEquals("train", sell.getStringExtra("mode"));
    }

    @Test
    public void locationsAnsweredWithAnHttpErrorToastServerError() throws Exception {
        LoadTicketsActivity activity = search("bus");
        activity.filterLayout.performClick();
        activity.fromLocationFieldLayout.performClick();
        waitFor(() -> activity.govRecycler.getAdapter() != null && !shown(activity, R.id.LAL));
        // The failing service is swapped in only after the governorates have loaded, so the
        // governorate tap is the call that gets the HTTP error and townRecycler gets no adapter.
        activity.apiService = failingService();
        int toasts = ShadowToast.shownToastCount();
        tap(activity.govRecycler, 1);
        waitFor(() -> !shown(activity, R.id.LAL));
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.townRecycler.getAdapter());

        // With govRecycler's adapter cleared, reopening requests the governorates again through
        // the failing service. Counted from before the governorate tap, three toasts appear, the
        // last being server_error, and neither list gets an adapter.
        activity.govRecycler.setAdapter(null);
        activity.fromLocationFieldLayout.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.govRecycler.getAdapter());
        assertFalse(shown(activity, R.id.LAL));
    }
}
