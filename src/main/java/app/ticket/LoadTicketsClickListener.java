package app.ticket;

import android.content.Intent;
import android.view.View;

import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.SellTicketActivity;

/**
 * Ticket search and filter actions, chosen by mode. Modes 3 to 7 are bound when the filter panel
 * opens.
 */
public final class LoadTicketsClickListener implements View.OnClickListener {
    public final int mode;
    public final LoadTicketsActivity activity;

    public LoadTicketsClickListener(LoadTicketsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent(this.activity, SellTicketActivity.class);
                intent.putExtra("mode", this.activity.mode);
                this.activity.startActivity(intent);
                return;
            }
            case 1:
                this.activity.locationsOpen = 0;
                this.activity.locationsLayout.setVisibility(View.GONE);
                return;
            case 2:
                // filterMode 1 picks a location for the filter and 0 picks one for the search.
                // locationSide 1 is the arrival side.
                this.activity.filterMode = 0;
                this.activity.locationSide = 1;
                this.activity.showLocations();
                return;
            case 3:
                // dateSide 0 sets the start date and 1 sets the end date.
                this.activity.dateSide = 0;
                this.activity.showDatePicker();
                return;
            case 4:
                this.activity.dateSide = 1;
                this.activity.showDatePicker();
                return;
            case 5:
                this.activity.filterMode = 1;
                this.activity.locationSide = 1;
                this.activity.showLocations();
                return;
            case 6:
                // At most 5 tickets
                if (this.activity.halfCount != 5) {
                    this.activity.halfCount = this.activity.halfCount + 1;
                    this.activity.halfCountTv.setText(Integer.toString(this.activity.halfCount));
                }
                return;
            case 7:
                // The floor is 0. Because the checks use !=, halfCount stays within 0..5 only if
                // it starts inside that range.
                if (this.activity.halfCount != 0) {
                    this.activity.halfCount = this.activity.halfCount - 1;
                    this.activity.halfCountTv.setText(Integer.toString(this.activity.halfCount));
                }
                return;
            default:
                // Cancelling closes the filter without reloading any tickets.
                this.activity.filterLayout.setVisibility(View.GONE);
                this.activity.filterMode = 0;
        }
    }
}
