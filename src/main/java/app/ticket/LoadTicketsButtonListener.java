/*
 * Drives the ticket search screen together with LoadTicketsClickListener. Mode 0 opens the filter
 * panel and wires its controls, splitting them between the two listener classes by mode number.
 * Modes 1 and 3 start a side-0 location pick for the search or for the filter, and mode 2 runs the
 * search once both governorates are chosen. Modes 4 and 5 step the adult count, and any other mode
 * applies the filter. All choices are written straight into fields of LoadTicketsActivity.
 */
package app.ticket;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.R;

public final class LoadTicketsButtonListener implements View.OnClickListener {
    public final int mode;
    public final LoadTicketsActivity activity;

    public LoadTicketsButtonListener(LoadTicketsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The listeners are attached each time the panel opens. setOnClickListener keeps
                // one listener per view, so a later open replaces the earlier listeners instead of
                // adding more.
                this.activity.filterParentLayout.setVisibility(View.VISIBLE);
                this.activity.dateStartLayout.setOnClickListener(new LoadTicketsClickListener(this.activity, 3));
                this.activity.dateEndLayout.setOnClickListener(new LoadTicketsClickListener(this.activity, 4));
                this.activity.fromLocationFieldLayout.setOnClickListener(new LoadTicketsButtonListener(this.activity, 3));
                this.activity.toLocationFieldLayout.setOnClickListener(new LoadTicketsClickListener(this.activity, 5));
                this.activity.adultPlusTv.setOnClickListener(new LoadTicketsButtonListener(this.activity, 4));
                this.activity.childPlusTv.setOnClickListener(new LoadTicketsClickListener(this.activity, 6));
                this.activity.adultMinusTv.setOnClickListener(new LoadTicketsButtonListener(this.activity, 5));
                this.activity.childMinusTv.setOnClickListener(new LoadTicketsClickListener(this.activity, 7));
                this.activity.performLayout.setOnClickListener(new LoadTicketsButtonListener(this.activity, 6));
                this.activity.cancelLayout.setOnClickListener(new LoadTicketsClickListener(this.activity, 8));
                this.activity.filterSwitch.setOnCheckedChangeListener(new ToggleColorListener(this.activity, 0));
                return;
            case 1:
                // locationTarget and locationSide are set before loadGovernorates is called.
                // Following the meanings noted in LoadTicketsClickListener, this pick is for the
                // search, side 0.
                this.activity.locationTarget = 0;
                this.activity.locationSide = 0;
                this.activity.loadGovernorates();
                return;
            case 2:
                // "na" means no governorate has been chosen yet. With both set, the location
                // chooser slides out with R.anim.dp and the tickets load. Otherwise the toast
                // names the first missing side, checking fromGovCode before toGovCode.
                if (!this.activity.fromGovCode.equals("na") && !this.activity.toGovCode.equals("na")) {
                    Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.dp);
                    this.activity.chooseLocationLayout.setAnimation(animation);
                    this.activity.chooseLocationLayout.setVisibility(View.GONE);
                    this.activity.loadTickets();
                } else {
                    Toast.makeText(this.activity,
                            this.activity.fromGovCode.equals("na") ? R.string.check_dep_location : R.string.check_arr_location,
                            Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                // Same as mode 1 but with locationTarget 1, so the pick goes to the filter.
                this.activity.locationTarget = 1;
                this.activity.locationSide = 0;
                this.activity.loadGovernorates();
                return;
            case 4:
                // At most 5 tickets
                if (this.activity.adultCount != 5) {
                    // Because the check uses !=, adultCount stays within 0..5 only if it starts
                    // inside that range.
                    this.activity.adultCount = this.activity.adultCount + 1;
                    this.activity.adultCountTv.setText(Integer.toString(this.activity.adultCount));
                }
                return;
            case 5:
                // The floor is 0. With the cap of 5 in mode 4, the count moves one step per click.
                if (this.activity.adultCount != 0) {
                    this.activity.adultCount = this.activity.adultCount - 1;
                    this.activity.adultCountTv.setText(Integer.toString(this.activity.adultCount));
                }
                return;
            default:
                // Applying the filter closes the panel and resets locationTarget to the search. It
                // also removes the list adapter so old results are not shown while loadTickets
                // runs.
                this.activity.filterParentLayout.setVisibility(View.GONE);
                this.activity.locationTarget = 0;
                this.activity.ticketsRecycler.setAdapter(null);
                // "na" marks an empty filter field
                if (TextUtils.isEmpty(this.activity.fromPriceEdit.getText())) {
                    this.activity.priceFrom = "na";
                } else {
                    this.activity.priceFrom = this.activity.fromPriceEdit.getText().toString();
                }
                if (TextUtils.isEmpty(this.activity.toPriceEdit.getText())) {
                    this.activity.priceTo = "na";
                } else {
                    this.activity.priceTo = this.activity.toPriceEdit.getText().toString();
                }
                // priceFrom and priceTo are written first so this load uses the new range.
                this.activity.loadTickets();
        }
    }
}
