/*
 * Each branch writes "1" or "0" into its flag and recolors a label to match: accent when checked,
 * red when not. After each change the label's color shows the stored value. The id alone picks the
 * screen, and the branches share no state.
 */
package app.ticket;

import android.widget.CompoundButton;

import base.BaseActivity;

import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.R;
import com.torsarel.android.SellTicketActivity;

/**
 * Mirrors a switch into a string flag on its screen. Id 0 drives LoadTicketsActivity.switchState
 * and any other id drives SellTicketActivity.halfOneway. The activity must be of the matching
 * type, or the cast throws ClassCastException.
 */
public final class ToggleColorListener implements CompoundButton.OnCheckedChangeListener {

    public final int id;
    /**
     * Kept as Object and cast to whichever screen type the id selects.
     */
    public final Object target;

    public ToggleColorListener(BaseActivity activity, int i) {
        this.id = i;
        this.target = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Only id 0 is distinct; every other id, not just 1, takes the SellTicketActivity branch.
        switch (this.id) {
            case 0:
                LoadTicketsActivity loadTicketsActivity = (LoadTicketsActivity) this.target;
                if (isChecked) {
                    loadTicketsActivity.switchState = "1";
                    loadTicketsActivity.switchLabelTv.setTextColor(loadTicketsActivity.getResources().getColor(R.color.colorAccent));
                    return;
                }
                loadTicketsActivity.switchState = "0";
                loadTicketsActivity.switchLabelTv.setTextColor(loadTicketsActivity.getResources().getColor(R.color.red));
                return;
            default:
                // halfOneway pairs with halfOptionInfo the way fullOneway pairs with
                // fullOptionInfo in ServiceCheckedListener.
                SellTicketActivity sellTicketActivity = (SellTicketActivity) this.target;
                if (isChecked) {
                    sellTicketActivity.halfOneway = "1";
                    sellTicketActivity.halfOptionInfo.setTextColor(sellTicketActivity.getResources().getColor(R.color.colorAccent));
                    return;
                }
                sellTicketActivity.halfOneway = "0";
                sellTicketActivity.halfOptionInfo.setTextColor(sellTicketActivity.getResources().getColor(R.color.red));
                return;
        }
    }
}
