/*
 * Receives the picked date in the ticket-edit flow, stores it on the activity both as a string and
 * as label text, then opens a 12-hour time picker whose callback is PickerCallbacks.
 */
package app.ticket;

import androidx.fragment.app.FragmentActivity;

import com.torsarel.android.EditTicketActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Objects;

public class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    public final EditTicketActivity activity;

    public DatePickedListener(EditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1: day 5 with month index 2 gives "5-3-"
        // followed by the year, with no zero padding.
        String date = dayOfMonth + "-" + (month + 1) + "-" + year;
        activity.selectedDate = date;
        activity.dateText.setText(date);
        FragmentActivity pointActivity = this.activity;
        Objects.requireNonNull(pointActivity);
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new PickerCallbacks(pointActivity),
                false);
        timePickerDialog.show(pointActivity.getSupportFragmentManager(), "Timepickerdialog");
    }
}
