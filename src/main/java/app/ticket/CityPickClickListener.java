/*
 * Applies a city chosen in LoadTicketsActivity's location dialog. Each row's listener is built
 * with its adapter, view holder and list position. On click it writes the city's uid into the
 * activity's from or to city code and adds the city name to the matching filter label. It then
 * hides locationDialogLayout and resets dialogStage to 0.
 */
package app.ticket;

import android.view.View;
import android.widget.TextView;

import com.torsarel.android.LoadTicketsActivity;

import java.util.Objects;

public final class CityPickClickListener implements View.OnClickListener {

    public final LoadTicketsActivity.CityAdapter adapter;
    public final LoadTicketsActivity.CityAdapter.CityViewHolder holder;
    /**
     * Index into adapter.cities for the tapped row.
     */
    public final int position;

    public CityPickClickListener(LoadTicketsActivity.CityAdapter cityAdapter, LoadTicketsActivity.CityAdapter.CityViewHolder cityViewHolder, int i) {
        this.adapter = cityAdapter;
        this.holder = cityViewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        LoadTicketsActivity.CityAdapter cityAdapter = this.adapter;
        LoadTicketsActivity.CityAdapter.CityViewHolder cityViewHolder = this.holder;
        int i = this.position;
        Objects.requireNonNull(cityAdapter);
        // A disabled layout no longer receives clicks, so this row cannot fire again.
        cityViewHolder.cityLayout.setEnabled(false);
        LoadTicketsActivity loadTicketsActivity = cityAdapter.activity;
        // Side 0 fills fromCityCode and the from-filter label. Any other side fills toCityCode and
        // the to-filter label.
        if (loadTicketsActivity.locationSide == 0) {
            loadTicketsActivity.fromCityCode = cityAdapter.cities.get(i).getCity_uid();
            TextView textView = cityAdapter.activity.locationFromFilterTv;
            StringBuilder builder = new StringBuilder();
            // The new text is the label's current text, then a newline, then the city name. A
            // label reading "A" becomes "A\nB" for city "B".
            builder.append(cityAdapter.activity.locationFromFilterTv.getText().toString());
            builder.append("\n");
            builder.append(cityAdapter.cities.get(i).getCity_name());
            textView.setText(builder.toString());
        } else {
            loadTicketsActivity.toCityCode = cityAdapter.cities.get(i).getCity_uid();
            TextView textView2 = cityAdapter.activity.locationToFilterTv;
            StringBuilder builder2 = new StringBuilder();
            builder2.append(cityAdapter.activity.locationToFilterTv.getText().toString());
            builder2.append("\n");
            builder2.append(cityAdapter.cities.get(i).getCity_name());
            textView2.setText(builder2.toString());
        }
        cityAdapter.activity.locationDialogLayout.setVisibility(View.GONE);
        cityAdapter.activity.dialogStage = 0;
    }
}
