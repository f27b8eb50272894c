/*
 * Handles two callbacks through one target. On time picked it writes the hour to the edit-ticket
 * activity, builds a day-period label in Arabic or English from ApiClient.language, and shows a
 * check dialog that either closes or restarts the date-then-time flow. On a number-button click it
 * copies the button's value into the ticket details' fullCount.
 */
package app.ticket;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.torsarel.android.EditTicketActivity;
import com.torsarel.android.TicketDetailsActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import api.ApiClient;

import java.util.Objects;

/**
 * One class serves two callbacks, and each casts target differently: EditTicketActivity for
 * onTimeSet, TicketDetailsActivity for onClick. target must match the callback in use.
 */
public final class PickerCallbacks implements TimePickerDialog.OnTimeSetListener,
        ElegantNumberButton.OnClickListener {

    public final Object target;

    public PickerCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public void onTimeSet(TimePickerDialog pickerDialog, int hour, int minute, int second) {
        EditTicketActivity activity = (EditTicketActivity) target;
        Objects.requireNonNull(activity);
        String period;
        // The hour stays in 24-hour form and only the label depends on it: hours 0 to 11 get the
        // morning label and 12 to 23 the evening one, each in Arabic when the language is "ar" and
        // as AM/PM otherwise.
        if (hour < 12) {
            if (ApiClient.language.equals("ar")) {
                period = "\u0635\u0628\u0627\u062d\u0627";
            } else {
                period = "AM";
            }
        } else if (ApiClient.language.equals("ar")) {
            period = "\u0645\u0633\u0627\u0621\u0627";
        } else {
            period = "PM";
        }
        String selectedMinuteStr;
        // Minutes 0 to 9 get a leading zero, so 5 becomes "05" while 10 stays "10".
        if (minute > 9) {
            selectedMinuteStr = Integer.toString(minute);
        } else {
            selectedMinuteStr = "0" + minute;
        }
        // selectedHour holds "hour:minute", e.g. 14 and 5 give "14:05"; the label reads "14:05
        // " followed by the period label.
        activity.selectedHour = hour + ":" + selectedMinuteStr;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(activity.selectedHour);
        String fullTime = stringBuilder.append("   ").append(period).toString();

        activity.hourText.setText(fullTime);

        // selectedDate was set by DatePickedListener before this picker opened, so the message
        // shows both parts.
        String title = "your selected date and time is is " + activity.selectedDate + " " + activity.selectedHour + "   " + period;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("check time");
        builder.setMessage(title);
        DismissListener dismissListener = new DismissListener(activity);
        builder.setPositiveButton("ok", dismissListener);
        // "re select" opens the date picker again, and picking a date leads back here through a
        // new time picker, so the user can repeat the flow until they press "ok".
        DateConfirmListener dateConfirmListener = new DateConfirmListener(activity);
        builder.setNegativeButton("re select", dateConfirmListener);
        builder.show();
    }

    @Override
    public void onClick(View view) {
        TicketDetailsActivity activity = (TicketDetailsActivity) target;
        // getNumber returns text, so a non-numeric value makes parseInt throw
        // NumberFormatException.
        activity.fullCount = Integer.parseInt(activity.fCountButton.getNumber());
    }
}
