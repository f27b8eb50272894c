/*
 * Exercises TicketDetailsActivity against the test ticket server. open() signs in a seller and a
 * buyer, has the seller sell a ticket, sets ApiClient.userToken and ticketUid, and waits until the
 * loading layout is hidden. The tests then press the activity's buttons and check the panels
 * shown, the toasts, the activities started and, through the app's own ApiService, what the server
 * now holds. Server answers arrive on the main looper, so every step that calls the server is
 * followed by waitFor.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.torsarel.android.Jarvis.APIResponds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import api.ApiClient;
import app.ticket.CallPhoneCallback;
import app.ticket.ReportTicketCallback;
import app.ticket.DeleteTicketCallback;
import retrofit2.Callback;

public class DetailsTest extends AppTest {
    static final String SELLER_PHONE = "01055555555";
    /**
     * Tokens of the two users made by the last open(), used later to query or act on the ticket as
     * either side.
     */
    String seller, buyer;

    /** A ticket sold by one user, opened by the user whose token is given (null: a buyer). */
    TicketDetailsActivity open(String fullCount, String halfCount, String sis, boolean asSeller) throws IOException {
        seller = signIn(SELLER_PHONE, "Seller");
        buyer = signIn("01066666666", "Buyer");
        ApiClient.ticketUid = sell(seller, "bus", fullCount, halfCount, sis);
        // asSeller picks which of the two tokens the activity acts with. The ticket uid is set
        // both here and as the intent extra.
        ApiClient.userToken = asSeller ? seller : buyer;
        TicketDetailsActivity activity = Robolectric.buildActivity(TicketDetailsActivity.class,
                new Intent().putExtra("uid", ApiClient.ticketUid)).setup().get();
        waitFor(() -> !shown(activity, R.id.LAL));
        return activity;
    }

    /**
     * Taps the third child of the number button once per count. It uses touch(), so each tap goes
     * through the window as a finger's would.
     */
    static void plus(ElegantNumberButton button, int times) {
        for (int i = 0; i < times; i++) {
            touch(((ViewGroup) button).getChildAt(2));
        }
    }

    static String text(TicketDetailsActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTicketAsSent() throws Exception {
        // With fullCount 2, sis "0" and 50 per full seat, the full price shows 100, the total for
        // both seats. With no half seats, the half icon is the wrong mark and its content holder
        // stays hidden.
        TicketDetailsActivity activity = open("2", "0", "0", false);
        assertEquals("20-1-2027", activity.dateTv.getText().toString());
        assertEquals("9:30", activity.hourTv.getText().toString());
        assertEquals(activity.getString(R.string.AM), activity.amPmTv.getText().toString());
        assertEquals("القاهرة - مدينة نصر", activity.locationFromTv.getText().toString());
        assertEquals("الإسكندرية - سيدي جابر", activity.locationToTv.getText().toString());
        assertEquals("window seats", activity.descriptionTv.getText().toString());
        assertEquals("عادي", activity.fServiceTypeTv.getText().toString());
        assertEquals("100", activity.fPriceTv.getText().toString());
        assertEquals(activity.getString(R.string.sis_f), activity.fIsSisTv.getText().toString());
        assertEquals(R.drawable.ic_correct, shadowOf(activity.fImage.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_wrong, shadowOf(activity.hImage.getDrawable()).getCreatedFromResId());
        assertFalse(shown(activity, R.id.hContentHolder));
        // The viewer is the buyer, not the seller, so the settings entry is hidden.
        assertFalse(shown(activity, R.id.settingsL));
    }

    @Test
    public void unknownTicketToastsTheServersMessage() throws Exception {
        ApiClient.userToken = signIn("01066666666", "Buyer");
        ApiClient.ticketUid = "no-such-ticket";
        // No uid extra is passed, so the unknown uid reaches the activity only through
        // ApiClient.ticketUid. The toast carries the server's own message.
        TicketDetailsActivity activity = Robolectric.buildActivity(TicketDetailsActivity.class).setup().get();
        waitFor(() -> !shown(activity, R.id.LAL));
        assertEquals("ticket not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingSomeSeatsOfASisTicketThroughTheCountPicker() throws Exception {
        TicketDetailsActivity activity = open("2", "1", "1", false);
        // With sis "1" the full price shows 50, one seat's price, where the whole ticket in
        // showsTheTicketAsSent shows the 100 for both seats.
        assertEquals("50", activity.fPriceTv.getText().toString());
        activity.performBtn.performClick();
        assertTrue(shown(activity, R.id.tcParent));
        // Three taps on a ticket with two full seats leave the count at 2, so the picker stops at
        // the seats on offer.
        plus(activity.fCountButton, 3);
        plus(activity.hCountButton, 1);
        assertEquals("2", activity.fCountButton.getNumber());

        activity.continueBtn.performClick();
        assertTrue(shown(activity, R.id.rbd));
        // Three seats cost 2 × 50 + 1 × 25 = 125.
        assertEquals("3", activity.tccTv.getText().toString());
        assertEquals("125", activity.ptcTv.getText().toString());
        activity.confirmBtn.performClick();
        waitFor(() -> shown(activity, R.id.alert));
        assertEquals("1", activity.clientNumTv.getText().toString());
        // The single half seat was taken, so the server now reports a half count of 0.
        assertEquals(0, ApiClient.getService().getTicketDetails(seller, "ar", ApiClient.ticketUid).execute().body().getHalf_count());

        // okBtn and callLaterBtn are touched rather than clicked, so the alert must be the view on
        // top at their place for the tap to land.
        touch(activity.okBtn);
        assertEquals("سيتم الاتصال بك من قبل العميل في حالة قبول طلبك", ShadowToast.getTextOfLatestToast());
        touch(activity.callLaterBtn);
        assertEquals(HomeActivity.class.getName(), started(activity));
    }

    @Test
    public void wholeTicketGoesStraightToConfirmationOfAllSeats() throws Exception {
        // sis "0" sells the whole ticket, so performBtn skips the count picker and confirms all 3
        // seats for the same 125.
        TicketDetailsActivity activity = open("2", "1", "0", false);
        activity.performBtn.performClick();
        assertFalse(shown(activity, R.id.tcParent));
        assertEquals("3", activity.tccTv.getText().toString());
        assertEquals("125", activity.ptcTv.getText().toString());
        activity.confirmBtn.performClick();
        waitFor(() -> shown(activity, R.id.alert));
        // Once every seat is taken, the server reports the ticket as no longer available.
        assertFalse(ApiClient.getService().getTicketDetails(seller, "ar", ApiClient.ticketUid).execute().body().isAvil());
    }

    @Test
    public void noSeatChosenOnlyToasts() throws Exception {
        TicketDetailsActivity activity = open("2", "1", "1", false);
        activity.performBtn.performClick();
        activity.continueBtn.performClick();
        // Continuing with both counts at 0 only shows a toast and leaves the confirmation panel
        // closed.
        assertEquals("من فضلك حدد عدد التذاكر", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(activity, R.id.rbd));
    }

    @Test
    public void secondRequestIsAppAndSoldOutSendsHome() throws Exception {
        TicketDetailsActivity activity = open("1", "0", "1", false);
        activity.performBtn.performClick();
        activity.confirmBtn.performClick();
        waitFor(() -> shown(activity, R.id.alert));
        // Back closes the alert. The same buyer then asks again, gets a toast instead of a second
        // request, and no confirmation panel is shown.
        activity.onBackPressed();
        activity.performBtn.performClick();
        activity.confirmBtn.performClick();
        waitFor(() -> "الطلب مقدم بالفعل لهذه التذكره".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(activity, R.id.rbd));

        // A third user asks for the single seat after it has been taken. The activity finishes and
        // starts HomeActivity.
        ApiClient.userToken = signIn("01077777777", "Late");
        activity.performBtn.performClick();
        activity.confirmBtn.performClick();
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(activity));
    }

    @Test
    public void callNowAsksForThePermissionThenDialsTheSeller() throws Exception {
        TicketDetailsActivity activity = open("1", "0", "0", false);
        activity.performBtn.performClick();
        activity.confirmBtn.performClick();
        waitFor(() -> shown(activity, R.id.alert));

        touch(activity.callNowBtn);
        // Touching call now asks for CALL_PHONE. Each answer is then given by calling
        // onRequestPermissionsResult directly.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drains any activity started so far, so the assertNull below sees only what the denial
        // started.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The permission is granted in the shadow application as well as in the result passed in,
        // so a permission check gives the same answer as that result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + SELLER_PHONE, call.getDataString());
    }

    @Test
    public void reportIsRecorded() throws Exception {
        TicketDetailsActivity activity = open("1", "0", "0", false);
        activity.reportTicketBtn.performClick();
        waitFor(() -> "تم الابلاغ عن التذكره بنجاح".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerSettingsOpenOrdersAndDeleteAfterConfirming() throws Exception {
        // Opened as the seller, so the settings entry is shown.
        TicketDetailsActivity activity = open("1", "0", "0", true);
        assertTrue(shown(activity, R.id.settingsL));
        activity.settingsLayout.performClick();
        assertTrue(shown(activity, R.id.settings_layout));
        activity.DTOLlayout.performClick();
        assertEquals(DisplayOrdersActivity.class.getName(), started(activity));

        // Delete first shows a confirmation, and back closes it without deleting. Settings are
        // then reopened before deleting for real.
        activity.DTLlayout.performClick();
        assertTrue(shown(activity, R.id.cnfrm_deleteL));
        activity.onBackPressed();
        assertFalse(shown(activity, R.id.cnfrm_deleteL));
        activity.settingsLayout.performClick();
        activity.DTLlayout.performClick();
        activity.confirmDeleteBtn.performClick();
        // The delete ends with the server's not-found message as a toast and the confirmation
        // closed. The details call below then gets an error for the deleted uid.
        waitFor(() -> "ticket not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(activity, R.id.cnfrm_deleteL));
        assertTrue(ApiClient.getService().getTicketDetails(seller, "ar", ApiClient.ticketUid).execute().body().isError());
    }

    @Test
    public void othersSeeNoSettingsAndCannotDelete() throws Exception {
        TicketDetailsActivity activity = open("1", "0", "0", false);
        assertFalse(shown(activity, R.id.settingsL));
        // The server itself refuses a delete by the buyer; hiding the settings entry is not the
        // only guard.
        assertTrue(ApiClient.getService().deleteTicket(buyer, ApiClient.ticketUid).execute().body().isError());
    }

    @Test
    public void backClosesEachPanelThenLeaves() throws Exception {
        // Opens rbd through the count picker. Each back then closes one panel, rbd first and then
        // tcParent, and only with the main parent showing does back finish the activity.
        TicketDetailsActivity activity = open("2", "1", "1", false);
        activity.performBtn.performClick();
        plus(activity.fCountButton, 1);
        activity.continueBtn.performClick();
        activity.onBackPressed();
        assertFalse(shown(activity, R.id.rbd));
        activity.performBtn.performClick();
        activity.onBackPressed();
        assertFalse(shown(activity, R.id.tcParent));
        assertTrue(shown(activity, R.id.parent));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersWithAnHttpErrorAndLostRequestsToastAndDropTheLoading() throws Exception {
        TicketDetailsActivity activity = open("2", "0", "0", false);
        // The activity's service is replaced by one aimed at a path the server does not know. The
        // report, the request and the reload below each get an HTTP error with no body.
        activity.apiService = failingService();
        activity.reportTicketBtn.performClick();
        waitFor(() -> !shown(activity, R.id.LAL));
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        activity.performBtn.performClick();
        activity.confirmBtn.performClick();
        waitFor(() -> !shown(activity, R.id.LAL));
        // The request's error toast ends with the 404 status of that unknown path, while the
        // report and the reload show server_error.
        assertEquals("خطا غير معروف404", ShadowToast.getTextOfLatestToast());
        activity.loadTicketDetails();
        waitFor(() -> !shown(activity, R.id.LAL));
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        // The callbacks are also driven directly, with a 500 answer and with a network failure,
        // passing null for the Call.
        new DeleteTicketCallback(activity).onResponse(null, httpError());
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        for (Callback<APIResponds> callback : List.of(new CallPhoneCallback(activity), new ReportTicketCallback(activity))) {
            // The loading layout is shown before each answer, so the check after it proves the
            // callback itself hid it.
            activity.loadingLayout.setVisibility(View.VISIBLE);
            callback.onResponse(null, httpError());
            assertFalse(shown(activity, R.id.LAL));
            activity.loadingLayout.setVisibility(View.VISIBLE);
            callback.onFailure(null, new IOException("no network"));
            assertFalse(shown(activity, R.id.LAL));
        }
    }
}
