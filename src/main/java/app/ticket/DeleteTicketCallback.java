/*
 * Handles the server's reply to a ticket delete request. A success reply closes the panel, shows a
 * success toast and reloads the ticket details so the screen reflects the deletion.
 */
package app.ticket;

import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;
import com.torsarel.android.TicketDetailsActivity;

public class DeleteTicketCallback implements retrofit2.Callback<APIResponds> {

    public final TicketDetailsActivity activity;

    public DeleteTicketCallback(TicketDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> call, retrofit2.Response<APIResponds> response) {
        // body() is null when the HTTP call did not succeed, so a non-2xx status takes the same
        // path as a reply flagged as an error.
        APIResponds apiResponds = response.body();
        if (apiResponds != null && !apiResponds.isError()) {
            activity.hidePanel();
            Toast.makeText(activity, R.string.suc_opp, Toast.LENGTH_SHORT).show();
            activity.loadTicketDetails();
        } else {
            // An error reply or no body leaves the panel open; a network failure also closes it.
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> call, Throwable t) {
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        activity.hidePanel();
    }
}
