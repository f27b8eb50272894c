/*
 * Dialog button handler that dismisses the dialog and then has the sell activity show its date
 * picker again.
 */
package app.ticket;

import android.content.DialogInterface;

import com.torsarel.android.SellTicketActivity;

public class SellTicketDismissListener implements DialogInterface.OnClickListener {

    public final SellTicketActivity activity;

    public SellTicketDismissListener(SellTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Dismissing first keeps the old dialog from remaining on screen under the new picker.
        activity.showDatePicker();
    }
}
