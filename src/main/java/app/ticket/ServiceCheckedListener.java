/*
 * Keeps two of SellTicketActivity's string flags in step with its switches. The constructor
 * accepts any BaseActivity, but both branches cast target to SellTicketActivity, so any other
 * activity makes the cast throw ClassCastException.
 */
package app.ticket;

import android.widget.CompoundButton;

import base.BaseActivity;

import com.torsarel.android.R;
import com.torsarel.android.SellTicketActivity;

/**
 * Id 0 copies sellIndividualSwitch's checked state into sellIndividual. Any other id sets
 * fullOneway and colors its label: accent when on, red when off.
 */
public final class ServiceCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int id;
    /**
     * Stored as Object and cast inside each branch.
     */
    public final Object target;

    public ServiceCheckedListener(BaseActivity activity, int i) {
        this.id = i;
        this.target = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        int i = this.id;
        String str = "1";
        switch (i) {
            default:
                // Listed first, but a switch picks by value, so this branch runs for every id
                // except 0.
                SellTicketActivity sellTicketActivity = (SellTicketActivity) this.target;
                if (isChecked) {
                    sellTicketActivity.fullOneway = str;
                    sellTicketActivity.fullOptionInfo.setTextColor(sellTicketActivity.getResources().getColor(R.color.colorAccent));
                    return;
                }
                sellTicketActivity.fullOneway = "0";
                sellTicketActivity.fullOptionInfo.setTextColor(sellTicketActivity.getResources().getColor(R.color.red));
                return;
            case 0:
                SellTicketActivity sellTicketActivity2 = (SellTicketActivity) this.target;
                // Reads sellIndividualSwitch itself rather than the v and isChecked arguments, so
                // the flag is "1" exactly when that switch is checked.
                if (!sellTicketActivity2.sellIndividualSwitch.isChecked()) {
                    str = "0";
                }
                sellTicketActivity2.sellIndividual = str;
                return;
        }
    }
}
