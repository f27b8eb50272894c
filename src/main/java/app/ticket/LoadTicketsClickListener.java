/*
 * Second click router for the ticket search screen, used alongside LoadTicketsButtonListener. It
 * opens SellTicketActivity with the screen's mode, closes the location dialog, and starts side-1
 * location picks for the search or the filter. It also opens the date picker for either end of the
 * range, steps the child count, and closes the filter panel. Each branch only sets fields of
 * LoadTicketsActivity or calls its methods, so the activity holds all the state.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;

import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.SellTicketActivity;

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
                // The screen's own mode is passed on unchanged as the mode extra.
                intent.putExtra("mode", this.activity.mode);
                this.activity.startActivity(intent);
                return;
            }
            case 1:
                // dialogStage is reset to 0 together with hiding the dialog, so a later open
                // starts again from stage 0.
                this.activity.dialogStage = 0;
                this.activity.locationDialogLayout.setVisibility(View.GONE);
                return;
            case 2:
                // locationTarget 1 picks a location for the filter and 0 picks one for the search.
                // locationSide 1 is the arrival side.
                this.activity.locationTarget = 0;
                this.activity.locationSide = 1;
                this.activity.loadGovernorates();
                return;
            case 3:
                // pickerTarget 0 sets the start date and 1 sets the end date.
                this.activity.pickerTarget = 0;
                // pickerTarget must be set before showDatePicker, because it decides which end of
                // the range the chosen date fills.
                this.activity.showDatePicker();
                return;
            case 4:
                this.activity.pickerTarget = 1;
                this.activity.showDatePicker();
                return;
            case 5:
                // Side 1 for the filter, the mirror of mode 2.
                this.activity.locationTarget = 1;
                this.activity.locationSide = 1;
                this.activity.loadGovernorates();
                return;
            case 6:
                // At most 5 tickets
                if (this.activity.childCount != 5) {
                    this.activity.childCount = this.activity.childCount + 1;
                    this.activity.childCountTv.setText(Integer.toString(this.activity.childCount));
                }
                return;
            case 7:
                // The floor is 0. Because the checks use !=, childCount stays within 0..5 only if
                // it starts inside that range.
                if (this.activity.childCount != 0) {
                    this.activity.childCount = this.activity.childCount - 1;
                    this.activity.childCountTv.setText(Integer.toString(this.activity.childCount));
                }
                return;
            default:
                // Cancel closes the filter panel and resets locationTarget to the search. Unlike
                // the apply branch of LoadTicketsButtonListener, it leaves prices, results and
                // counts untouched.
                this.activity.filterParentLayout.setVisibility(View.GONE);
                this.activity.locationTarget = 0;
        }
    }
}
