package app.ticket;

import android.view.View;
import android.widget.TextView;

import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.FilterCitiesCallback;

import java.util.Objects;

/**
 * Handles a tap on a governorate row. With locationTarget 0 it fills the main from/to labels. With
 * locationTarget 1 it fills a filter label and fetches that governorate's cities.
 */
public final class GovernorateClickListener implements View.OnClickListener {

    public final LoadTicketsActivity.GovernorateAdapter adapter;
    public final LoadTicketsActivity.GovernorateAdapter.GovernorateViewHolder holder;
    public final int position;

    public GovernorateClickListener(LoadTicketsActivity.GovernorateAdapter governorateAdapter, LoadTicketsActivity.GovernorateAdapter.GovernorateViewHolder governorateViewHolder, int i) {
        this.adapter = governorateAdapter;
        this.holder = governorateViewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        LoadTicketsActivity.GovernorateAdapter governorateAdapter = this.adapter;
        LoadTicketsActivity.GovernorateAdapter.GovernorateViewHolder governorateViewHolder = this.holder;
        int i = this.position;
        Objects.requireNonNull(governorateAdapter);
        // The row is disabled so further taps on it are ignored.
        governorateViewHolder.governorateLayout.setEnabled(false);
        governorateAdapter.activity.locationDialogLayout.setVisibility(View.GONE);
        LoadTicketsActivity loadTicketsActivity = governorateAdapter.activity;
        loadTicketsActivity.dialogStage = 0;
        int side = loadTicketsActivity.locationSide;
        // Only locationSide 0 or 1 changes anything here. Any other side just closes the dialog.
        if (side == 0 && loadTicketsActivity.locationTarget == 0) {
            loadTicketsActivity.fromGovCode = governorateAdapter.governorates.get(i).getCity_uid();
            TextView textView = governorateAdapter.activity.fromLocationTv;
            textView.setText(governorateAdapter.governorates.get(i).getCity_name());
        } else if (side == 1 && loadTicketsActivity.locationTarget == 0) {
            loadTicketsActivity.toGovCode = governorateAdapter.governorates.get(i).getCity_uid();
            TextView textView2 = governorateAdapter.activity.toLocationTv;
            textView2.setText(governorateAdapter.governorates.get(i).getCity_name());
        }
        LoadTicketsActivity loadTicketsActivity2 = governorateAdapter.activity;
        // Unlike the branch above, this sets the filter label text rather than appending to it.
        // The lists stay visible while the "city" request runs. FilterCitiesCallback receives the
        // adapter and position so it can use this row.
        if (loadTicketsActivity2.locationTarget == 1) {
            TextView filterLabel;
            if (loadTicketsActivity2.locationSide == 0) {
                loadTicketsActivity2.fromGovCode = governorateAdapter.governorates.get(i).getCity_uid();
                filterLabel = governorateAdapter.activity.locationFromFilterTv;
            } else {
                loadTicketsActivity2.toGovCode = governorateAdapter.governorates.get(i).getCity_uid();
                filterLabel = governorateAdapter.activity.locationToFilterTv;
            }
            filterLabel.setText(governorateAdapter.governorates.get(i).getCity_name());
            governorateAdapter.activity.locationDialogLayout.setVisibility(View.VISIBLE);
            governorateAdapter.activity.citiesScroll.setVisibility(View.VISIBLE);
            governorateAdapter.activity.loadingLayout.setVisibility(View.VISIBLE);
            governorateAdapter.activity.apiService.getLocations(0, "city", governorateAdapter.governorates.get(i).getCity_uid(), governorateAdapter.activity.language).enqueue(new FilterCitiesCallback(governorateAdapter, i));
        }
    }
}
