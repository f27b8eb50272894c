/*
 * Handles clicks in a ticket details section: type 0 opens the settings panel and wires its
 * options, and any other type reports the ticket to the server, with the reply going to
 * ReportTicketCallback.
 */
package app.ticket;

import android.view.View;

import com.torsarel.android.TicketDetailsActivity;

import api.ApiClient;

public final class TicketDetailsSectionListener implements View.OnClickListener {

    public final int type;

    public final TicketDetailsActivity.TicketDetailsSection sectionRef;

    public TicketDetailsSectionListener(TicketDetailsActivity.TicketDetailsSection sectionRef, int type) {
        this.type = type;
        this.sectionRef = sectionRef;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            // Sets state to 5 and rebinds the panel's listeners on every open: DTOLlayout opens
            // the orders list, DTLlayout opens the delete confirmation, ETLlayout does nothing,
            // and cancel hides only the settings panel.
            case 0: {
                sectionRef.activity.state = 5;
                sectionRef.activity.settingsPanel.setVisibility(View.VISIBLE);
                sectionRef.activity.DTOLlayout.setOnClickListener(new TicketDetailsActionListener(sectionRef.activity, 0));
                sectionRef.activity.ETLlayout.setOnClickListener(NoOpClickListener.INSTANCE);
                sectionRef.activity.DTLlayout.setOnClickListener(new TicketDetailsActionListener(sectionRef.activity, 1));
                sectionRef.activity.cancelSettingsBtn.setOnClickListener(new TicketDetailsClickListener(sectionRef.activity, 0));
                break;
            }
            default: {
                // The loading layer is shown before the request; ReportTicketCallback receives the
                // reply. The token and ticket uid come from static ApiClient fields.
                sectionRef.activity.loadingLayout.setVisibility(View.VISIBLE);
                sectionRef.activity.apiService.reportTicket(ApiClient.userToken, ApiClient.ticketUid).enqueue(new ReportTicketCallback(sectionRef.activity));
                break;
            }
        }
    }
}
