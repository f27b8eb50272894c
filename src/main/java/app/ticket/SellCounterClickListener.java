/*
 * Handles the remaining taps in SellTicketActivity's sell form, writing the activity's public
 * fields and calling its loaders, date picker and gallery method. Together with
 * SellActionClickListener's full-ticket decrement, the checks here keep fullCount and halfCount
 * within 0 to 5 whenever they start in that range. Every count change updates the count text and
 * reapplies the sellIndividual rule.
 */
package app.ticket;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.torsarel.android.SellTicketActivity;

/**
 * The id picks the action. 0 increments full tickets, 1 sets locationSide to 1 and reloads
 * governorates, 2 and 3 step half tickets, 4 opens the date picker and 5 loads the half
 * ticket's services. Any other id opens the gallery.
 */
public final class SellCounterClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so each instance always runs one branch.
     */
    public final int id;
    public final SellTicketActivity activity;

    public SellCounterClickListener(SellTicketActivity activity, int i) {
        this.id = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        String individual = "1";
        switch (i) {
            case 0:
                // At the cap of 5 the click returns at once, leaving the count text and the switch
                // untouched.
                if (activity.fullCount != 5) {
                    int i2 = activity.fullCount + 1;
                    activity.fullCount = i2;
                    activity.fullCountText.setText(Integer.toString(i2));
                    // The sellIndividual switch is enabled only when the total exceeds one;
                    // otherwise it is disabled and the value forced to "0". Full 1 plus half 0
                    // gives "0"; 1 plus 1 gives "1".
                    if (this.activity.fullCount + this.activity.halfCount > 1) {
                        this.activity.sellIndividualSwitch.setEnabled(true);
                    } else {
                        this.activity.sellIndividualSwitch.setEnabled(false);
                        individual = "0";
                    }
                    this.activity.sellIndividual = individual;
                    return;
                }
                return;
            case 1:
                // Written before loadGovernorates so the load sees side 1; SellActionClickListener
                // id 0 sets side 0.
                activity.locationSide = 1;
                activity.loadGovernorates();
                return;
            case 2:
                // Same cap of 5 and switch rule as case 0, applied to half tickets.
                if (activity.halfCount != 5) {
                    int i3 = activity.halfCount + 1;
                    activity.halfCount = i3;
                    activity.halfCountText.setText(Integer.toString(i3));
                    if (this.activity.fullCount + this.activity.halfCount > 1) {
                        this.activity.sellIndividualSwitch.setEnabled(true);
                    } else {
                        this.activity.sellIndividualSwitch.setEnabled(false);
                        individual = "0";
                    }
                    this.activity.sellIndividual = individual;
                    return;
                }
                return;
            case 3:
                // halfCount never goes below 0. Example: with full 1 and half 1, a decrement here
                // leaves a total of 1, so the switch is disabled and sellIndividual becomes "0".
                if (activity.halfCount != 0) {
                    int i4 = activity.halfCount - 1;
                    activity.halfCount = i4;
                    activity.halfCountText.setText(Integer.toString(i4));
                    if (this.activity.fullCount + this.activity.halfCount > 1) {
                        this.activity.sellIndividualSwitch.setEnabled(true);
                    } else {
                        this.activity.sellIndividualSwitch.setEnabled(false);
                        individual = "0";
                    }
                    this.activity.sellIndividual = individual;
                    return;
                }
                return;
            case 4:
                activity.showDatePicker();
                return;
            case 5:
                // false marks the loaded services as the half ticket's.
                this.activity.pickingFullService = false;
                this.activity.loadServices();
                return;
            default:
                // Before API 23, permissions are granted at install, so the gallery opens
                // directly. From API 23 on, any result other than PERMISSION_DENIED opens it. A
                // denied check requests READ_EXTERNAL_STORAGE with code 20001, and this click
                // opens nothing. SellActionClickListener wires id 6 to this branch.
                if (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED) {
                    activity.pickImageFromGallery();
                    return;
                } else {
                    activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 20001);
                    return;
                }
        }
    }
}
