/*
 * Closing actions for the ticket details panels, chosen by type.
 */
package app.ticket;

import android.view.View;

import com.torsarel.android.TicketDetailsActivity;

public final class TicketDetailsClickListener implements View.OnClickListener {

    public final int type;

    public final TicketDetailsActivity ticketDetails;

    public TicketDetailsClickListener(TicketDetailsActivity ticketDetails, int type) {
        this.type = type;
        this.ticketDetails = ticketDetails;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            // Type 0 hides only the settings panel without calling hidePanel; types 2, 3 and any
            // other value all call hidePanel.
            case 0: {
                ticketDetails.settingsPanel.setVisibility(View.GONE);
                break;
            }
            case 3: {
                ticketDetails.hidePanel();
                break;
            }
            case 2: {
                ticketDetails.hidePanel();
                break;
            }
            default: {
                ticketDetails.hidePanel();
            }
        }
    }
}
