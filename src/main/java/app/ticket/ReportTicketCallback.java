/*
 * Shows the result of a ticket report on the ticket details screen. An error answer or a missing
 * body shows the server error toast, and a success shows a fixed confirmation text.
 */
package app.ticket;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;
import com.torsarel.android.TicketDetailsActivity;

/**
 * Handles the result of reporting a ticket. Both server answers and a transport failure hide the
 * loading layout.
 */
public class ReportTicketCallback implements retrofit2.Callback<APIResponds> {

    public final TicketDetailsActivity activity;

    public ReportTicketCallback(TicketDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> c, retrofit2.Response<APIResponds> r) {
        final APIResponds response = r.body();
        // A null body is treated the same as an error answer.
        if (response == null || response.isError()) {
            Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
            activity.loadingLayout.setVisibility(View.GONE);
        } else {
            activity.loadingLayout.setVisibility(View.GONE);
            // The success message is a literal string rather than a string resource.
            Toast.makeText(activity, "تم الابلاغ عن التذكره بنجاح", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> c, Throwable t) {
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
