/*
 * Dialog button handler that only dismisses the dialog; the activity argument is accepted but not
 * stored.
 */
package app.ticket;

import android.content.DialogInterface;

import com.torsarel.android.EditTicketActivity;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(EditTicketActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
