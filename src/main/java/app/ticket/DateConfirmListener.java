package app.ticket;

import android.content.DialogInterface;

import com.torsarel.android.EditTicketActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Objects;

public class DateConfirmListener implements DialogInterface.OnClickListener {

    public final EditTicketActivity activity;

    public DateConfirmListener(EditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EditTicketActivity activity2 = this.activity;
        Objects.requireNonNull(activity2);
        DatePickedListener dataPickerListener = new DatePickedListener(activity2);
        // The picker opens on today, as the first one did. Picking a date leads on to the time
        // picker through DatePickedListener.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dataPickerListener);
        datePickerDialog.show(activity2.getSupportFragmentManager(), "Datepickerdialog");
    }
}
