/*
 * Turns a tap on a ticket's price into the next booking step, using the counts and prices in the
 * stored APIResponds. When isSis is true and the listing holds more than one ticket, the details
 * scroll gives way to a panel where the user picks full and half counts. The continue button there
 * passes the unit prices to TicketQuantityListener. Otherwise the whole listing is priced at once
 * and passed straight to showConfirmation.
 */
package app.ticket;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;
import com.torsarel.android.TicketDetailsActivity;

public final class TicketPriceClickListener implements View.OnClickListener {
    public final TicketDetailsActivity.TicketDetailsSection parent;
    public final APIResponds response;

    public TicketPriceClickListener(TicketDetailsActivity.TicketDetailsSection parent, APIResponds response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public final void onClick(final View view) {
        // Both conditions must hold. A listing with isSis false, or with one ticket in total,
        // takes the whole-listing path below.
        if (response.isSis() && response.getFull_count() + response.getHalf_count() > 1) {
            // More than one ticket: let the user choose how many full and half tickets to take
            TicketDetailsActivity activity = parent.activity;
            int fullCount = response.getFull_count();
            int halfCount = response.getHalf_count();
            int fullPrice = response.getFull_price();
            int halfPrice = response.getHalf_price();
            activity.state = 1;
            activity.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.ap);
            activity.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.dp);
            activity.parentScroll.setAnimation(activity.outAnimation);
            activity.parentScroll.setVisibility(View.GONE);
            activity.tcParentLayout.setVisibility(View.VISIBLE);
            activity.tcChildLayout.setAnimation(activity.inAnimation);
            // Each picker runs from 0 up to what the listing offers, so 3 full and 2 half tickets
            // give the ranges 0..3 and 0..2.
            activity.fCountButton.setRange(0, fullCount);
            activity.hCountButton.setRange(0, halfCount);
            activity.fCountLayout.setVisibility(View.VISIBLE);
            activity.hCountLayout.setVisibility(View.VISIBLE);
            activity.fCountButton.setOnClickListener(new PickerCallbacks(activity));
            activity.hCountButton.setOnClickListener(new TimeAndNumberListener(activity));
            activity.continueBtn.setOnClickListener(new TicketQuantityListener(activity, fullPrice, halfPrice));
            activity.rbBtn.setOnClickListener(new TicketDetailsClickListener(activity, 2));
            return;
        }
        TicketDetailsActivity activity = parent.activity;
        // For example, 2 full tickets at 50 and 1 half ticket at 25 give 2*50 + 1*25 = 125,
        // confirmed as 3 tickets.
        activity.totalPrice = response.getFull_count() * response.getFull_price()
                + response.getHalf_count() * response.getHalf_price();
        activity.showConfirmation(response.getFull_count() + response.getHalf_count(), activity.totalPrice);
    }
}
