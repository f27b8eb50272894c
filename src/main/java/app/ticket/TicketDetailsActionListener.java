/*
 * Runs ticket detail actions selected by type: 0 opens the orders list, 1 shows the delete
 * confirmation, 2 requests tickets, and any other value deletes the ticket. Results of the network
 * calls go to DeleteTicketCallback and RequestTicketsCallback. Type 1 wires the confirm button to
 * a type 3 instance of this class, so the delete runs only after confirmation.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torsarel.android.DisplayOrdersActivity;
import com.torsarel.android.R;
import com.torsarel.android.TicketDetailsActivity;

import api.ApiClient;

public final class TicketDetailsActionListener implements View.OnClickListener {

    public final int type;

    public final TicketDetailsActivity ticketDetails;

    public TicketDetailsActionListener(TicketDetailsActivity ticketDetails, int type) {
        this.type = type;
        this.ticketDetails = ticketDetails;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            // Reached by type 3 from the confirm button. Only an owner of an available ticket can
            // delete; anyone else gets cannot_delete and the panel closes without a request.
            default: {
                if (ticketDetails.ticketOwner && ticketDetails.available) {
                    ticketDetails.apiService.deleteTicket(ApiClient.userToken, ApiClient.ticketUid).enqueue(new DeleteTicketCallback(ticketDetails));
                } else {
                    Toast.makeText(ticketDetails, R.string.cannot_delete, Toast.LENGTH_SHORT).show();
                    ticketDetails.hidePanel();
                }
                break;
            }
            // No check on the counts is made here; TicketQuantityListener handles a total count of
            // zero before this point.
            case 2: {
                ticketDetails.loadingLayout.setVisibility(View.VISIBLE);
                // fullCount and halfCount are sent as the requested quantities.
                ticketDetails.apiService.requestTickets(ApiClient.userToken, ApiClient.ticketUid, ticketDetails.fullCount, ticketDetails.halfCount).enqueue(new RequestTicketsCallback(ticketDetails));
                break;
            }
            // The orders list opens only for an owner of an available ticket; otherwise the click
            // does nothing.
            case 0: {
                if (ticketDetails.ticketOwner && ticketDetails.available) {
                    ticketDetails.startActivity(new Intent(ticketDetails, DisplayOrdersActivity.class));
                }
                break;
            }
            // Swaps the settings panel for the confirmation layout and sets state to 4. Confirm
            // leads to the delete branch above and cancel to TicketDetailsClickListener type 3,
            // which closes the panel.
            case 1: {
                ticketDetails.settingsPanel.setVisibility(View.GONE);
                ticketDetails.confirmDeleteLayout.setVisibility(View.VISIBLE);
                ticketDetails.state = 4;
                ticketDetails.confirmDeleteBtn.setOnClickListener(new TicketDetailsActionListener(ticketDetails, 3));
                ticketDetails.cancelDeleteBtn.setOnClickListener(new TicketDetailsClickListener(ticketDetails, 3));
                break;
            }
        }
    }
}
