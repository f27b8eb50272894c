/*
 * Applies the result of an orders request to DisplayOrdersActivity, writing directly into that
 * activity's public views. A usable list replaces ordersList's adapter and clears the empty and
 * loading views. A failed call toasts server_error and starts HomeActivity without touching those
 * views.
 */
package com.torsarel.android;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisplayOrdersCallback implements Callback<List<APIResponds>> {

    public final DisplayOrdersActivity activity;

    public DisplayOrdersCallback(DisplayOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response) {

        if (response.isSuccessful()) {
            List<APIResponds> body = response.body();

            if (body != null) {

                // activity.new is required because OrderAdapter is an inner class, so each adapter
                // is bound to this activity instance.
                activity.ordersList.setAdapter(activity.new OrderAdapter(activity, body));

                activity.emptyText.setVisibility(View.GONE);

                activity.loadingLayout.setVisibility(View.GONE);

                return;
            }
        }

        // Both an error status and a success with no body reach this point, and both end with
        // no_tickets shown and server_error toasted.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.emptyText.setText(R.string.no_tickets);
        activity.emptyText.setVisibility(View.VISIBLE);

        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<List<APIResponds>> call, Throwable t) {
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }
}
