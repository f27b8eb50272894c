/*
 * Computes the order total from the ticket prices and the activity's current full and half counts,
 * then either asks the user to choose a quantity or shows the confirmation.
 */
package app.ticket;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.TicketDetailsActivity;

public final class TicketQuantityListener implements View.OnClickListener {

    public final TicketDetailsActivity activity;

    public final int fullPrice;

    public final int halfPrice;

    /**
     * Prices are fixed when the listener is created, while the counts are read from the activity
     * at click time.
     */
    public TicketQuantityListener(TicketDetailsActivity activity, int fullPrice, int halfPrice) {
        this.activity = activity;
        this.fullPrice = fullPrice;
        this.halfPrice = halfPrice;
    }

    @Override
    public final void onClick(View view) {
        String text;
        int fullCount = activity.fullCount;
        int halfCount = activity.halfCount;
        // The total is written into totalPrice. E.g. fullPrice 50, halfPrice 30, fullCount 2 and
        // halfCount 1 give 2*50 + 1*30 = 130.
        int total = activity.totalPrice = halfPrice * halfCount + fullPrice * fullCount;
        // totalPrice is written even when the count is 0; in that case a fixed toast is shown and
        // showConfirmation is not called.
        int count = fullCount + halfCount;
        if (count == 0) {
            text = "\u0645\u0646 \u0641\u0636\u0644\u0643 \u062d\u062f\u062f \u0639\u062f\u062f \u0627\u0644\u062a\u0630\u0627\u0643\u0631";
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        } else {
            activity.showConfirmation(count, total);
        }
    }
}
