/*
 * Robolectric tests of the home screen, driven against the service behind ApiClient. Each test
 * signs a user in through that service, stores the token with saveLogin, builds HomeActivity and
 * waits until the loading layout LAL is hidden before checking what the session check and ticket
 * load produced. Tests also read data back through the same service, such as checkSession's
 * error_msg, to confirm that what the screen sent actually reached it.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;

public class HomeTest extends AppTest {

    /**
     * The setup call runs the activity through create, start and resume. The helper then blocks
     * until LAL is no longer shown, which callers treat as the end of the first load, whatever
     * that load's result was.
     */
    static HomeActivity home(String token) {
        // The token is saved before the activity is built, so it is already in the LOGIN
        // preferences when the screen starts.
        saveLogin(token);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> !shown(activity, R.id.LAL));
        return activity;
    }

    /**
     * The list is measured and laid out in a fixed 1000 by 1000 box first, because
     * findViewHolderForAdapterPosition returns null for rows that were never laid out. A row
     * outside that box would make this line throw.
     */
    static String row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserGetsTheNameFormAndANameOfThreeIsKept() throws Exception {
        // A null name gives an account without a full name, and for such an account the home
        // screen shows the name form FNL.
        String token = signIn("01011111111", null);
        HomeActivity activity = home(token);
        waitFor(() -> shown(activity, R.id.FNL));

        ((EditText) activity.findViewById(R.id.full_name_input)).setText("Ali");
        activity.findViewById(R.id.name_submit).performClick();
        waitFor(() -> !shown(activity, R.id.FNL));
        assertEquals(activity.getString(R.string.suc_opp), ShadowToast.getTextOfLatestToast());
        // checkSession's error_msg reads y once the three-letter name has been accepted. In the
        // next test, where the name is refused, it stays n.
        assertEquals("y", ApiClient.getService().checkSession(token).execute().body().getError_msg());
    }

    @Test
    public void nameUnderThreeCharactersIsNotSent() throws Exception {
        String token = signIn("01011111112", null);
        HomeActivity activity = home(token);
        waitFor(() -> shown(activity, R.id.FNL));
        ((EditText) activity.findViewById(R.id.full_name_input)).setText("Al");
        activity.findViewById(R.id.name_submit).performClick();
        // The two-letter name is stopped on the screen with the enter_name_count toast, so the
        // server still reports n.
        assertEquals(activity.getString(R.string.enter_name_count), ShadowToast.getTextOfLatestToast());
        assertEquals("n", ApiClient.getService().checkSession(token).execute().body().getError_msg());
    }

    @Test
    public void knownUserSeesOwnTicketsAndNoNameForm() throws Exception {
        String token = signIn("01011111113", "Mona");
        String uid = sell(token, "bus", "2", "1", "1");
        // A second user's ticket exists on the server, so the count of 1 below shows the list
        // holds only the signed-in user's tickets.
        sell(signIn("01011111114", "Other"), "bus", "1", "0", "0");
        HomeActivity activity = home(token);
        waitFor(() -> activity.ticketsList.getAdapter() != null);
        assertEquals(1, activity.ticketsList.getAdapter().getItemCount());
        assertFalse(shown(activity, R.id.FNL));
        assertFalse(shown(activity, R.id.no_tickets));

        RecyclerView list = activity.ticketsList;
        assertEquals("صباحا", row(list, 0, R.id.TIDN));
        assertEquals("القاهرة", row(list, 0, R.id.ticketLocationFromLTA));
        assertEquals("الإسكندرية", row(list, 0, R.id.ticketLocationToLTA));
        assertEquals("20-1-2027", row(list, 0, R.id.ticketDateLTA));
        assertEquals("9:30", row(list, 0, R.id.ticketHourLTA));
        assertEquals("50", row(list, 0, R.id.ticketPriceLTA));

        // One tap on the preview starts TicketDetailsActivity with the uid extra and also sets
        // ApiClient.ticketUid, so both carry the same ticket.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.previewTicketLTA).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(uid, details.getStringExtra("uid"));
        assertEquals(uid, ApiClient.ticketUid);
    }

    @Test
    public void noTicketsShowsNoTicketsAndAReconnectReloads() throws Exception {
        String token = signIn("01011111115", "Sara");
        HomeActivity activity = home(token);
        waitFor(() -> shown(activity, R.id.no_tickets));

        // This ticket is sold after the first load showed no_tickets, so it can only appear
        // through the reload that follows.
        sell(token, "train", "1", "0", "0");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The CONNECTIVITY_ACTION broadcast is sent while Robolectric's default network counts as
        // connected, as the last assertion checks. The screen's receiver therefore loads the
        // tickets again and picks up the one just sold.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> activity.ticketsList.getAdapter().getItemCount() == 1);
        assertFalse(shown(activity, R.id.no_tickets));
        assertTrue(manager.getActiveNetworkInfo().isConnected());
    }

    @Test
    public void unknownTokenClearsTheLoginAndReturnsToStart() {
        // A token the server does not know logs the user out. The activity finishes, starts
        // MainActivity, toasts logged_out and removes USER_TOKEN from the LOGIN preferences.
        HomeActivity activity = home("not-a-token");
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals(activity.getString(R.string.logged_out), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("USER_TOKEN", null));
    }

    @Test
    public void busAndTrainOpenTheSearchInThatMode() throws Exception {
        HomeActivity activity = home(signIn("01011111116", "Omar"));
        // The train button is checked through its mode extra and the title of a search screen
        // built from that intent. The bus button is checked through the ApiClient.mode static.
        activity.findViewById(R.id.trainCat).performClick();
        Intent train = shadowOf(activity).getNextStartedActivity();
        assertEquals("train", train.getStringExtra("mode"));
        LoadTicketsActivity search = Robolectric.buildActivity(LoadTicketsActivity.class, train).setup().get();
        assertEquals(activity.getString(R.string.home_train), search.modeTv.getText().toString());

        activity.findViewById(R.id.busCat).performClick();
        Intent bus = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadTicketsActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals("bus", ApiClient.mode);
    }

    @Test
    public void sessionCheckAnsweredWithAnHttpErrorToastsServerErrorAndStays() throws Exception {
        String token = signIn("01011111117", "Hana");
        // failingService is called after signIn, so the sign-in still succeeds and the home
        // screen's session check is the call that gets the HTTP error.
        failingService();
        HomeActivity activity = home(token);
        waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        // Unlike an unknown token, an HTTP error does not log the user out: the screen stays open
        // and the saved token is kept.
        assertFalse(activity.isFinishing());
        assertEquals(token, activity.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("USER_TOKEN", null));
    }
}
