/*
 * Tests of the orders screen that a ticket's seller opens. open puts the token and ticket uid into
 * ApiClient's statics and then builds DisplayOrdersActivity. loaded waits for LAL to hide and
 * idles the main looper so the rows exist. Data is set up through the same service: users sign in,
 * the seller sells, and a buyer requests seats. The tests cover row contents, the CALL_PHONE
 * request under code 5005, empty and error answers, an offline start, and denied or cancelled
 * permission results.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import api.ApiClient;

public class OrdersTest extends AppTest {

    /** As a ticket's owner settings open its orders. */
    private static DisplayOrdersActivity open(String token, String uid) {
        // The screen is built with no intent extras, so these statics must be set before
        // buildActivity.
        ApiClient.userToken = token;
        ApiClient.ticketUid = uid;
        return Robolectric.buildActivity(DisplayOrdersActivity.class).setup().get();
    }

    /** Waits for the load to end and lets the list lay out its rows and the screen refresh. */
    private static void loaded(DisplayOrdersActivity activity) {
        waitFor(() -> !shown(activity, R.id.LAL));
        // The extra 200 ms of main-looper time lets posted layout and UI updates run, so
        // getChildCount counts the real rows and not an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsOrdersAndCallDialsBuyerAfterPermission() throws Exception {
        String seller = signIn("01011111111", "Seller One");
        String buyer = signIn("01022222222", "Buyer Two");
        String uid = sell(seller, "bus", "3", "2", "1");
        // The buyer's request passes 1 and 2, and these show in the row as fCount 1 and hCount 2.
        ApiClient.getService().requestTickets(buyer, uid, 1, 2).execute();

        DisplayOrdersActivity activity = open(seller, uid);
        loaded(activity);
        assertEquals(1, activity.ordersList.getChildCount());
        View row = activity.ordersList.getChildAt(0);
        assertEquals("Buyer Two", text(row, R.id.fullName));
        assertEquals("1", text(row, R.id.fCount));
        assertEquals("2", text(row, R.id.hCount));
        assertEquals("1", text(row, R.id.OID));
        assertFalse(shown(activity, R.id.noItemsTV));

        row.findViewById(R.id.CNBTN).performClick();
        // Without the permission, tapping call only requests CALL_PHONE under code 5005; no
        // ACTION_CALL is started yet.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(5005, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(activity).getNextStartedActivity().getAction()));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not deliver the permission result by itself. The test therefore grants
        // the permission and calls onRequestPermissionsResult directly, after which the screen
        // dials the phone number of the buyer whose row was tapped.
        activity.onRequestPermissionsResult(5005, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01022222222", call.getDataString());
    }

    @Test
    public void ticketWithoutOrdersShowsNoTickets() throws Exception {
        String seller = signIn("01011111111", "Seller One");
        DisplayOrdersActivity activity = open(seller, sell(seller, "bus", "3", "0", "0"));
        loaded(activity);
        assertEquals(0, activity.ordersList.getAdapter().getItemCount());
        assertTrue(shown(activity, R.id.noItemsTV));
        assertEquals(activity.getString(R.string.no_tickets), activity.emptyText.getText().toString());
    }

    @Test
    public void errorAnswerShowsNoTicketsAndNetworkFailureGoesHome() throws Exception {
        String seller = signIn("01011111111", "Seller One");
        String other = signIn("01033333333", "Not The Seller");
        // A user who is not the ticket's seller gets an error answer. The screen toasts
        // server_error, shows noItemsTV, sets no adapter and stays open.
        DisplayOrdersActivity refused = open(other, sell(seller, "bus", "3", "0", "0"));
        loaded(refused);
        assertEquals(refused.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(refused, R.id.noItemsTV));
        assertNull(refused.ordersList.getAdapter());
        assertNull(started(refused));

        // A connection to port 1 on the loopback address is expected to fail, so this case covers
        // a network failure rather than an error answer. The service is set to null together with
        // the new baseUrl.
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        ApiClient.service = null;
        DisplayOrdersActivity failed = open(seller, "t1");
        waitFor(() -> shadowOf(failed).peekNextStartedActivity() != null);
        // Unlike the error answer above, a failed connection sends the user to HomeActivity, with
        // the same server_error toast.
        assertEquals(HomeActivity.class.getName(), started(failed));
        assertEquals(failed.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAtStartShowsBannerAndSendsNothing() throws Exception {
        String seller = signIn("01011111111", "Seller One");
        String uid = sell(seller, "bus", "3", "0", "0");
        // With no active network info, the screen sees no connection at start. It shows
        // noInternet, never shows LAL and sets no adapter.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DisplayOrdersActivity activity = open(seller, uid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(activity, R.id.noInternet));
        assertFalse(shown(activity, R.id.LAL));
        assertNull(activity.ordersList.getAdapter());
    }

    @Test
    public void deniedCallPermissionToastsErrorAndDialsNothing() throws Exception {
        String seller = signIn("01011111111", "Seller One");
        DisplayOrdersActivity activity = open(seller, sell(seller, "bus", "3", "0", "0"));
        loaded(activity);
        // A denied result and an empty one, which Android delivers when the request is cancelled,
        // both lead to the error toast and start no activity.
        activity.onRequestPermissionsResult(5005, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the second assertion proves a new toast, not the one left
        // over from the denial.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(5005, new String[0], new int[0]);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }
}
