package app.ticket;

import android.view.View;

import com.torsarel.android.TicketDetailsActivity;

/**
 * Shared, stateless listener whose click has no effect.
 */
public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
        int defaultValue = TicketDetailsActivity.INITIAL_STATE;
    }
}
