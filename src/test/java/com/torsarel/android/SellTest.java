/*
 * Tests of the sell-ticket form, SellTicketActivity, in train mode, driven against the service
 * behind ApiClient. sellScreen signs a seller in and builds the screen. route, dateAndTime,
 * cameraImage and service each fill one part of the form through its own views and dialogs, and
 * the full-sale test chains them before submitting. Other tests cover the seat counters, service
 * rows and switches, the toasts for missing or invalid fields, image permissions and HTTP error
 * answers. After a sale, the ticket is read back through getTicketDetails and getTickets to check
 * what reached the server.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.android.Jarvis.APIResponds;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import api.ApiClient;

public class SellTest extends AppTest {

    SellTicketActivity sellScreen() throws IOException {
        ApiClient.userToken = signIn("01044444444", "Seller");
        ApiClient.mode = "train";
        // The token and mode statics are set before the screen is built, and the same mode goes
        // into the intent.
        return Robolectric.buildActivity(SellTicketActivity.class, new Intent().putExtra("mode", "train")).setup().get();
    }

    /** Picks governorate g, then its first city, for the side whose label is tapped. */
    static void route(SellTicketActivity activity, int side, int governorate) {
        (side == 0 ? activity.fromLayout : activity.toLayout).performClick();
        waitFor(() -> activity.governorateList.getAdapter() != null);
        tap(activity.governorateList, governorate);
        waitFor(() -> activity.cityList.getAdapter() != null && !shown(activity, R.id.LAL));
        tap(activity.cityList, 0);
        activity.cityList.setAdapter(null);
        activity.governorateList.setAdapter(null);
    }

    static void dateAndTime(SellTicketActivity activity) {
        activity.dateLayout.performClick();
        // Month 2 counts from zero and shows as 3 in the date text. Setting the date brings up the
        // time picker under the tag Timepickerdialog, whose listener is then called directly with
        // 14:05.
        pickDate(activity, 2027, 2, 5);
        TimePickerDialog time = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        time.getOnTimeSetListener().onTimeSet(time, 14, 5, 0);
    }

    static void cameraImage(SellTicketActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.ticketImageView.performClick();
        activity.cameraOptionLayout.performClick();
        // With CAMERA granted in advance, the camera option starts ACTION_IMAGE_CAPTURE for a
        // result. The test answers with a 4 by 4 bitmap in the data extra, which the screen keeps
        // as ticketBitmap and shows.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Opens a seat kind's service row and picks the server's service at that position. */
    static void service(SellTicketActivity activity, int row, int position) {
        activity.findViewById(row).performClick();
        waitFor(() -> activity.serviceList.getAdapter() != null && !shown(activity, R.id.LAL));
        tap(activity.serviceList, position);
        // Clearing the adapter makes the next service call wait for a new list.
        activity.serviceList.setAdapter(null);
    }

    @Test
    public void routeShowsGovernorateAndCityAndSendsTheCity() throws Exception {
        SellTicketActivity activity = sellScreen();
        route(activity, 0, 0);
        assertEquals("القاهرة\nمدينة نصر", activity.fromLocationText.getText().toString());
        // Governorate 0's first city is stored as selectedFromGovernorate c11, while the text
        // shows governorate and city on two lines.
        assertEquals("c11", activity.selectedFromGovernorate);
        assertFalse(shown(activity, R.id.locationDialog));
        route(activity, 1, 2);
        assertEquals("الإسكندرية\nسيدي جابر", activity.toLocationText.getText().toString());
        assertEquals("c31", activity.selectedToGovernorate);

        // Back and a touch at 10,10 on the dialog both close it without a pick. Only a back with
        // no dialog open finishes the screen.
        activity.toLayout.performClick();
        activity.onBackPressed();
        assertFalse(shown(activity, R.id.locationDialog));
        activity.fromLayout.performClick();
        touch(activity.locationDialog, 10, 10);
        assertFalse(shown(activity, R.id.locationDialog));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dateThenTimeThenCheckDialog() throws Exception {
        SellTicketActivity activity = sellScreen();
        dateAndTime(activity);
        assertEquals("5-3-2027", activity.dateText.getText().toString());
        // The hour shows as 14:05, then three spaces and the PM marker. replace swaps the Arabic
        // marker for PM so the comparison is in Latin letters.
        assertEquals("14:05   PM", activity.hourText.getText().toString().replace("مساءا", "PM"));
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());

        // Declining the check dialog closes it and leaves a Datepickerdialog fragment in place, so
        // the date can be picked again.
        check.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check.isShowing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"));
    }

    @Test
    public void imageFromCameraShowsAndDenialsToast() throws Exception {
        SellTicketActivity activity = sellScreen();
        activity.ticketImageView.performClick();
        assertTrue(shown(activity, R.id.choseImageL));
        activity.galleryOptionLayout.performClick();
        // The gallery option asks for READ_EXTERNAL_STORAGE. The results are fed back under codes
        // 20001 and 30001, and denying either permission toasts its own message.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(20001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.storage_denied), ShadowToast.getTextOfLatestToast());
        activity.cameraOptionLayout.performClick();
        activity.onRequestPermissionsResult(30001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());

        cameraImage(activity);
        assertFalse(shown(activity, R.id.choseImageL));
        assertNotNull(activity.ticketBitmap);
        assertEquals(activity.ticketBitmap, ((BitmapDrawable) activity.ticketImageView.getDrawable()).getBitmap());
    }

    @Test
    public void seatCountsServicesAndSwitches() throws Exception {
        SellTicketActivity activity = sellScreen();
        activity.fullPlusText.performClick();
        // One full seat alone leaves the single-seat switch disabled and a half seat enables it.
        // Two minus taps show that the half count stops at 0, and at 0 the switch is disabled
        // again.
        assertFalse(activity.sellIndividualSwitch.isEnabled());
        activity.halfPlusText.performClick();
        assertTrue(activity.sellIndividualSwitch.isEnabled());
        activity.halfMinusText.performClick();
        activity.halfMinusText.performClick();
        assertEquals("0", activity.halfCountText.getText().toString());
        assertFalse(activity.sellIndividualSwitch.isEnabled());
        // From 1, six more taps stop at 5, and one minus tap gives fullCount 4.
        for (int i = 0; i < 6; i++) {
            activity.fullPlusText.performClick();
        }
        assertEquals("5", activity.fullCountText.getText().toString());
        activity.fullMinusText.performClick();
        assertEquals(4, activity.fullCount);

        // FST at position 1 sets the option title and fullServiceType s2, and picking closes STL.
        // HST at position 2 sets halfServiceType s3.
        service(activity, R.id.FST, 1);
        assertEquals("مكيف", activity.fullOptionTitle.getText().toString());
        assertEquals("s2", activity.fullServiceType);
        assertFalse(shown(activity, R.id.STL));
        service(activity, R.id.HST, 2);
        assertEquals("s3", activity.halfServiceType);

        ((Switch) activity.findViewById(R.id.FOS)).setChecked(true);
        assertEquals("1", activity.fullOneway);
        assertEquals(activity.getColor(R.color.colorAccent), activity.fullOptionInfo.getCurrentTextColor());
        ((Switch) activity.findViewById(R.id.HOS)).setChecked(true);
        ((Switch) activity.findViewById(R.id.HOS)).setChecked(false);
        assertEquals("0", activity.halfOneway);
        assertEquals(activity.getColor(R.color.red), activity.halfOptionInfo.getCurrentTextColor());
    }

    @Test
    public void emptySubmitToastsEachMissingField() throws Exception {
        SellTicketActivity activity = sellScreen();
        // With one full seat and nothing else filled, submit toasts each missing field in turn,
        // ends with check_ticket_data and never shows LAL.
        activity.fullPlusText.performClick();
        activity.submitButton.performClick();
        for (int message : new int[]{R.string.add_image, R.string.add_date, R.string.add_hour, R.string.add_f_price,
                R.string.add_departure_location, R.string.add_arrival_location, R.string.add_description}) {
            assertTrue(activity.getString(message), ShadowToast.showedToast(activity.getString(message)));
        }
        assertEquals(activity.getString(R.string.check_ticket_data), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(activity, R.id.LAL));
    }

    @Test
    public void priceUnderFifteenAndMissingServiceAreRefused() throws Exception {
        SellTicketActivity activity = sellScreen();
        activity.fullPlusText.performClick();
        // 15 is the lowest full price accepted. At 14 the form still asks for add_f_price, while
        // at 15 the next complaint is the missing full service.
        activity.fullPriceInput.setText("14");
        activity.submitButton.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.add_f_price)));
        activity.fullPriceInput.setText("15");
        activity.submitButton.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.add_f_service_type)));
    }

    @Test
    public void completeFormSellsTheTicketAndOpensItsDetails() throws Exception {
        SellTicketActivity activity = sellScreen();
        route(activity, 0, 0);
        route(activity, 1, 2);
        dateAndTime(activity);
        cameraImage(activity);
        activity.fullPlusText.performClick();
        activity.fullPlusText.performClick();
        activity.fullPriceInput.setText("60");
        service(activity, R.id.FST, 0);
        // This switch is what the server later reports as sis.
        activity.sellIndividualSwitch.setChecked(true);
        activity.descriptionInput.setText("near the window");

        activity.submitButton.performClick();
        // LAL shows while the sale is sent. On success the screen finishes and opens
        // TicketDetailsActivity with the new uid, which also lands in ApiClient.ticketUid.
        assertTrue(shown(activity, R.id.LAL));
        waitFor(activity::isFinishing);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), details.getComponent().getClassName());
        String uid = details.getStringExtra("uid");
        assertEquals(uid, ApiClient.ticketUid);

        // Read back with the seller's token, the ticket is marked as owned and its counts, price,
        // date and hour match the form. location_from joins governorate and city with a dash.
        APIResponds ticket = ApiClient.getService().getTicketDetails(ApiClient.userToken, "ar", uid).execute().body();
        assertTrue(ticket.isTicket_owner());
        assertTrue(ticket.isSis());
        assertEquals(2, ticket.getFull_count());
        assertEquals(60, ticket.getFull_price());
        assertEquals("5-3-2027", ticket.getTicket_date());
        assertEquals("14:05", ticket.getTicket_hour());
        assertEquals("القاهرة - مدينة نصر", ticket.getLocation_from());
        // A train search with the route's codes returns exactly one ticket, the one just sold.
        assertEquals(1, ApiClient.getService().getTickets(ApiClient.userToken, "g1", "g3", "c11", "c31", "na", "na", "0", "0",
                "na", "na", "na", "train", "na", "ar").execute().body().size());
    }

    @Test
    public void answersWithAnHttpErrorToastServerErrorAndFreeTheForm() throws Exception {
        SellTicketActivity activity = sellScreen();
        activity.fromLayout.performClick();
        waitFor(() -> activity.governorateList.getAdapter() != null);
        // apiService fails only after the governorates have loaded, so the city request after the
        // governorate tap gives the first toast. Reopening with the list cleared asks for the
        // governorates again and gives the second.
        activity.apiService = failingService();
        tap(activity.governorateList, 0);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        activity.governorateList.setAdapter(null);
        activity.fromLayout.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(activity.cityList.getAdapter());
        assertNull(activity.governorateList.getAdapter());

        // Opening a service row through the failing service gives the third toast and leaves LAL
        // hidden.
        activity.findViewById(R.id.FST).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(shown(activity, R.id.LAL));
        // LAL is shown first, and the callback is then given a null call and an HTTP error
        // directly. The error path must hide LAL, toast server_error and leave the screen open.
        activity.loadingLayout.setVisibility(View.VISIBLE);
        new app.ticket.SellTicketCallback(activity).onResponse(null, httpError());
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.server_error)));
        assertFalse(shown(activity, R.id.LAL));
        assertFalse(activity.isFinishing());
    }
}
