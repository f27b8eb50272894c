package app.ticket;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.TicketDetailsActivity;

public final class TicketQuantityListener implements View.OnClickListener {

    public final TicketDetailsActivity activity;

    public final int quantityA;

    public final int quantityB;

    public TicketQuantityListener(TicketDetailsActivity activity, int quantityA, int quantityB) {
        this.activity = activity;
        this.quantityA = quantityA;
        this.quantityB = quantityB;
    }

    @Override
    public final void onClick(View view) {
        String text;
        int counterY = activity.counterY;
        int counterZ = activity.counterZ;
        // The total is written into counterX. E.g. quantityA 50, quantityB 30, counterY 2 and
        // counterZ 1 give 2*50 + 1*30 = 130.
        int total = activity.counterX = quantityB * counterZ + quantityA * counterY;
        int count = counterY + counterZ;
        // With no tickets counted, only a toast is shown and no confirmation opens.
        if (count == 0) {
            text = "\u0645\u0646 \u0641\u0636\u0644\u0643 \u062d\u062f\u062f \u0639\u062f\u062f \u0627\u0644\u062a\u0630\u0627\u0643\u0631";
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        } else {
            activity.showConfirmation(count, total);
        }
    }
}
