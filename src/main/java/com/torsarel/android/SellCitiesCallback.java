/*
 * Handles the towns request made from SellTicketActivity's TownAdapter, reaching the activity
 * through that adapter. A body becomes a CityAdapter set on cityList. A missing body or a failed
 * call only toasts server_error, leaving cityList's current adapter in place. Every outcome hides
 * loadingLayout, so the loading view ends with the request.
 */
package com.torsarel.android;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SellCitiesCallback implements Callback<List<APIResponds>> {

    public final SellTicketActivity.TownAdapter adapter;

    public SellCitiesCallback(SellTicketActivity.TownAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response) {
        // No body, as after an HTTP error status, toasts as a failure does.
        if (response.body() != null) {
            // Each response replaces the adapter rather than adding to it, so the list shows only
            // the latest towns.
            adapter.activity.cityList.setAdapter(adapter.activity.new CityAdapter(adapter.activity, response.body()));
        } else {
            Toast.makeText(adapter.activity, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        adapter.activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<List<APIResponds>> call, Throwable t) {
        Toast.makeText(adapter.activity, R.string.server_error, Toast.LENGTH_SHORT).show();
        adapter.activity.loadingLayout.setVisibility(View.GONE);
    }
}
