/*
 * Handles the server's reply to selling a ticket. A success reply hides the loading layer, opens
 * the ticket details screen and closes the sell screen.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;
import com.torsarel.android.SellTicketActivity;
import com.torsarel.android.TicketDetailsActivity;

import api.ApiClient;

public class SellTicketCallback implements retrofit2.Callback<APIResponds> {

    public final SellTicketActivity activity;

    public SellTicketCallback(SellTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> call, retrofit2.Response<APIResponds> response) {
        APIResponds apiResponds = response.body();
        if (apiResponds != null && !apiResponds.isError()) {
            // On success the reply's error_msg field carries the new ticket's uid; it is shown as
            // the toast text, sent as the "uid" extra and kept in the static ApiClient.ticketUid
            // for the details screen's later requests.
            String result = apiResponds.getError_msg();
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, TicketDetailsActivity.class);
            intent.putExtra("uid", result);
            ApiClient.ticketUid = result;
            activity.loadingLayout.setVisibility(View.GONE);
            activity.startActivity(intent);
            // Finishing removes the sell screen from the back stack, so Back from the details
            // screen does not return to the form.
            activity.finish();
        } else {
            // An error reply, a reply with no body and a network failure all show server_error and
            // hide the loading layer.
            Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
            activity.loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> call, Throwable t) {
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
