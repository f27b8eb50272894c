/*
 * Dismisses the dialog whose button was pressed; the SellTicketActivity passed in is neither
 * stored nor used.
 */
package app.ticket;

import android.content.DialogInterface;

import com.torsarel.android.SellTicketActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(SellTicketActivity sellTicketActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
