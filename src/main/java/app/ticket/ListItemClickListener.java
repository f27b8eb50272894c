/*
 * Serves as the row click handler for three list adapters, chosen by type: 0 picks an order, 2 a
 * city and every other value a service. Each branch casts data to the matching adapter, reads the
 * clicked row by position and writes the choice into that adapter's activity.
 */
package app.ticket;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import com.torsarel.android.DisplayOrdersActivity;
import com.torsarel.android.SellTicketActivity;

public final class ListItemClickListener implements View.OnClickListener {
    /**
     * Index of the clicked row in the adapter's list, fixed when the listener is created.
     */
    public final int position;

    public final int type;

    public final Object data;

    /**
     * type must match the adapter passed as data (0 OrderAdapter, 2 CityAdapter, others
     * ServiceAdapter), or the cast in onClick fails.
     */
    public ListItemClickListener(RecyclerView.Adapter<?> data, int position, int type) {
        this.type = type;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            // orderRh is set first so it is in place when loadAndCall runs.
            case 0: {
                ((DisplayOrdersActivity.OrderAdapter) this.data).activity.orderRh = ((DisplayOrdersActivity.OrderAdapter) this.data).orders.get(this.position).getRh();
                ((DisplayOrdersActivity.OrderAdapter) this.data).activity.loadAndCall();
                return;
            }
            case 1:
                Objects.requireNonNull(this.data);
                throw null;
            // Stores the chosen city's uid as the governorate on one side, appends a newline and
            // the city name to that side's text, shows the result and closes the location dialog.
            case 2: {
                // locationSide 0 fills the "from" side; any other value fills the "to" side.
                if (((SellTicketActivity.CityAdapter) this.data).activity.locationSide == 0) {
                    ((SellTicketActivity.CityAdapter) this.data).activity.selectedFromGovernorate = ((SellTicketActivity.CityAdapter) this.data).cities.get(this.position).getCity_uid();
                } else {
                    ((SellTicketActivity.CityAdapter) this.data).activity.selectedToGovernorate = ((SellTicketActivity.CityAdapter) this.data).cities.get(this.position).getCity_uid();
                }
                ((SellTicketActivity.CityAdapter) this.data).activity.screenStep = 2;
                // The name is appended, not replaced: a selectedFromCity of "A" becomes "A" +
                // newline + the city name, so whatever text was there before stays above it.
                if (((SellTicketActivity.CityAdapter) this.data).activity.locationSide == 0) {
                    ((SellTicketActivity.CityAdapter) this.data).activity.selectedFromCity += "\n" + ((SellTicketActivity.CityAdapter) this.data).cities.get(this.position).getCity_name();
                    ((SellTicketActivity.CityAdapter) this.data).activity.fromLocationText.setText(((SellTicketActivity.CityAdapter) this.data).activity.selectedFromCity);
                } else {
                    ((SellTicketActivity.CityAdapter) this.data).activity.selectedToCity += "\n" + ((SellTicketActivity.CityAdapter) this.data).cities.get(this.position).getCity_name();
                    ((SellTicketActivity.CityAdapter) this.data).activity.toLocationText.setText(((SellTicketActivity.CityAdapter) this.data).activity.selectedToCity);
                }
                ((SellTicketActivity.CityAdapter) this.data).activity.screenStep = 0;
                ((SellTicketActivity.CityAdapter) this.data).activity.locationDialog.setVisibility(View.GONE);
                return;
            }
            // Covers type 3 and any other value not matched above.
            default: {
                // pickingFullService true stores the pick in the full-seat slot; false stores it in
                // the half-seat slot. The service list is hidden either way.
                if (((SellTicketActivity.ServiceAdapter) this.data).activity.pickingFullService) {
                    ((SellTicketActivity.ServiceAdapter) this.data).activity.fullServiceType = ((SellTicketActivity.ServiceAdapter) this.data).services.get(this.position).getService_uid();
                    ((SellTicketActivity.ServiceAdapter) this.data).activity.fullOptionTitle.setText(((SellTicketActivity.ServiceAdapter) this.data).services.get(this.position).getService_name());
                } else {
                    ((SellTicketActivity.ServiceAdapter) this.data).activity.halfServiceType = ((SellTicketActivity.ServiceAdapter) this.data).services.get(this.position).getService_uid();
                    ((SellTicketActivity.ServiceAdapter) this.data).activity.halfOptionTitle.setText(((SellTicketActivity.ServiceAdapter) this.data).services.get(this.position).getService_name());
                }
                ((SellTicketActivity.ServiceAdapter) this.data).activity.serviceLayout.setVisibility(View.GONE);
                return;
            }
        }
    }
}
