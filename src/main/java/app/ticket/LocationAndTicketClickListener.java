/*
 * Handles taps on rows of several lists; each row's listener carries its adapter and row position.
 * In the edit screen a tap adds a city to the from or to location. In the two ticket lists it
 * opens TicketDetailsActivity for that ticket, and in the sell screen's town list it fills the
 * chosen town and loads its locations. The position is fixed when the listener is built, so it
 * must still match the adapter's data when the tap arrives.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import com.torsarel.android.EditTicketActivity;
import com.torsarel.android.HomeActivity;
import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.SellTicketActivity;
import com.torsarel.android.SellCitiesCallback;
import com.torsarel.android.TicketDetailsActivity;

import java.util.Objects;

public final class LocationAndTicketClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int position;

    public LocationAndTicketClickListener(RecyclerView.Adapter target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                // The adapter carries its activity, so the listener needs no separate activity
                // reference.
                EditTicketActivity.LocationAdapter adapter = (EditTicketActivity.LocationAdapter) this.target;
                EditTicketActivity activity = adapter.activity;
                // step is 2 only while this handler runs. It is back to 0 before the handler
                // returns.
                activity.step = 2;
                // locationSide 0 writes the from uid, and any other value writes the to uid. The
                // uid comes from the row's getCity_uid.
                if (activity.locationSide == 0) {
                    activity.selectedFrom = adapter.items.get(this.position).getCity_uid();
                } else {
                    activity.selectedTo = adapter.items.get(this.position).getCity_uid();
                }
                TextView textView;
                String text;
                if (activity.locationSide == 0) {
                    textView = activity.fromLocationText;
                    // The city name is appended on a new line after the text the field already
                    // shows. A field reading A becomes A, a newline, then B after tapping B.
                    text = textView.getText() + "\n" + adapter.items.get(this.position).getCity_name();
                } else {
                    textView = activity.toLocationText;
                    text = textView.getText() + "\n" + adapter.items.get(this.position).getCity_name();
                }
                textView.setText(text);
                activity.step = 0;
                activity.locationDialog.setVisibility(View.GONE);
                return;
            }
            case 1: {
                Objects.requireNonNull(this.target);
                throw null;
            }
            case 2: {
                HomeActivity.TicketAdapter adapter = (HomeActivity.TicketAdapter) this.target;
                Intent intent = new Intent(adapter.context, TicketDetailsActivity.class);
                // The uid goes both into the intent extra and into the static ApiClient.ticketUid.
                // The call-now button that RequestTicketsCallback wires up reads
                // ApiClient.ticketUid.
                intent.putExtra("uid", adapter.tickets.get(this.position).getTicket_uid());
                ApiClient.ticketUid = adapter.tickets.get(this.position).getTicket_uid();
                adapter.context.startActivity(intent);
                return;
            }
            case 3: {
                // Same as mode 2, for the search results list.
                LoadTicketsActivity.TicketsAdapter adapter = (LoadTicketsActivity.TicketsAdapter) this.target;
                Intent intent = new Intent(adapter.context, TicketDetailsActivity.class);
                intent.putExtra("uid", adapter.tickets.get(this.position).getTicket_uid());
                ApiClient.ticketUid = adapter.tickets.get(this.position).getTicket_uid();
                adapter.context.startActivity(intent);
                return;
            }
            default: {
                SellTicketActivity.TownAdapter adapter = (SellTicketActivity.TownAdapter) this.target;
                SellTicketActivity activity = adapter.activity;
                // screenStep 1 goes with the town pick. It is set before the city loading
                // starts.
                activity.screenStep = 1;
                TextView textView;
                String text;
                if (activity.locationSide == 0) {
                    // Both the row's name and its uid are kept, into the selected city and
                    // governorate fields. The text field is replaced rather than appended to.
                    activity.selectedFromCity = adapter.towns.get(this.position).getCity_name();
                    activity.selectedFromGovernorate = adapter.towns.get(this.position).getCity_uid();
                    textView = activity.fromLocationText;
                    text = activity.selectedFromCity;
                } else {
                    activity.selectedToCity = adapter.towns.get(this.position).getCity_name();
                    activity.selectedToGovernorate = adapter.towns.get(this.position).getCity_uid();
                    textView = activity.toLocationText;
                    text = activity.selectedToCity;
                }
                textView.setText(text);
                activity.loadingLayout.setVisibility(View.VISIBLE);
                activity.citiesScroll.setVisibility(View.VISIBLE);
                // Picking a town shows the loading layout and requests locations for that city
                // uid. SellCitiesCallback gets the adapter so it can fill the list.
                activity.apiService.getLocations(0, "city", adapter.towns.get(this.position).getCity_uid(), ApiClient.language)
                        .enqueue(new SellCitiesCallback(adapter));
                return;
            }
        }
    }
}
