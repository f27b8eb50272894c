package com.torsarel.android;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the towns fetch for the governorate tapped at position. position indexes
 * adapter.governorates.
 */
public class FilterCitiesCallback implements Callback<List<APIResponds>> {

    public final LoadTicketsActivity.GovernorateAdapter adapter;
    public final int position;

    public FilterCitiesCallback(LoadTicketsActivity.GovernorateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFailure(Call<List<APIResponds>> call, Throwable t) {
        adapter.activity.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(adapter.activity, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response) {

        // Shows the tapped governorate's city_uid on every response.
        Toast.makeText(adapter.context, adapter.governorates.get(position).getCity_uid(), Toast.LENGTH_SHORT).show();

        // Puts a CityAdapter over the returned list into townRecycler, the list that citiesScroll shows.
        // No body, as after an HTTP error status, toasts server_error instead.
        if (response.body() != null) {
            adapter.activity.townRecycler.setAdapter(adapter.activity.new CityAdapter(adapter.activity, response.body()));
        } else {
            Toast.makeText(adapter.context, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        adapter.activity.loadingLayout.setVisibility(View.GONE);

    }
}
