package app.ticket;

import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.torsarel.android.EditTicketActivity;
import com.torsarel.android.TicketDetailsActivity;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.RadialTextsView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import config.ApiClient;

import java.util.Objects;

/**
 * One class serves three callbacks, and each casts target differently: EditTicketActivity for
 * onTimeSet, RadialPickerLayout for isValidSelection, TicketDetailsActivity for onClick. target
 * must match the callback in use.
 */
public final class PickerCallbacks implements TimePickerDialog.OnTimeSetListener,
        ElegantNumberButton.OnClickListener, RadialTextsView.SelectionValidator {

    public final Object target;

    public PickerCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public void onTimeSet(TimePickerDialog pickerDialog, int hour, int minute, int second) {
        EditTicketActivity t = (EditTicketActivity) target;
        int defaultValue = EditTicketActivity.DEFAULT_VALUE;
        Objects.requireNonNull(t);
        String string;
        // Hours below 12 get the morning label; the hour is never converted, so 14 stays 14 with
        // the evening label. The label language depends on ApiClient.language being "ar".
        if (hour < 12) {
            if (ApiClient.language.equals("ar")) {
                string = "\u0635\u0628\u0627\u062d\u0627";
            } else {
                string = "AM";
            }
        } else if (ApiClient.language.equals("ar")) {
            string = "\u0645\u0633\u0627\u0621\u0627";
        } else {
            string = "PM";
        }
        String selectedMinuteStr;
        // Minutes above 9 are used as they are; smaller ones are joined after "0".
        if (minute > 9) {
            selectedMinuteStr = Integer.toString(minute);
        } else {
            String string2 = "0";
            selectedMinuteStr = ViewInflater.concat(string2, minute);
        }
        // selectedSecond holds "hour:minute", e.g. 14 and 5 give "14:05"; the label reads "14:05
        // " followed by the period label.
        t.selectedSecond = hour + ":" + selectedMinuteStr;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(t.selectedSecond);
        String fullTime = stringBuilder.append("   ").append(string).toString();

        t.hourText.setText(fullTime);

        StringBuilder ticketBuilder = CodeUtils.newBuilder("your selected date and time is is ");

        String title = text.MessageFormatter.format(ticketBuilder.append(t.selectedDate).append(" "), t.selectedSecond, string);

        AlertDialog.Builder builder = new AlertDialog.Builder(t);
        AlertController.AlertParams alertController = builder.a;
        alertController.d = "check time";
        alertController.f = title;
        DismissListener dismissListener = new DismissListener(t);
        alertController.g = "ok";
        alertController.h = dismissListener;
        // "re select" goes through DateConfirmListener, which reopens the date picker and so
        // restarts the date, time and check cycle.
        DateConfirmListener dateConfirmListener = new DateConfirmListener(t);
        alertController.i = "re select";
        alertController.j = dateConfirmListener;
        builder.b();
    }

    @Override
    public boolean isValidSelection(int paramInt) {
        RadialPickerLayout radialPickerLayout = (RadialPickerLayout) target;
        Timepoint timepoint = radialPickerLayout.h;
        // Keeps the current timepoint's outer two values and puts the candidate in the middle; the
        // choice is valid unless the dialog reports it out of range for index 1.
        Timepoint newTimepoint = new Timepoint(timepoint.b, paramInt, timepoint.d);

        TimePickerDialog dialog = (TimePickerDialog) radialPickerLayout.e;

        return !dialog.isOutOfRange(newTimepoint, 1);
    }

    @Override
    public void onClick(View view) {
        TicketDetailsActivity activity = (TicketDetailsActivity) target;
        // Integer.parseInt throws NumberFormatException if the button text is not an integer.
        activity.counterY = Integer.parseInt(activity.fCountButton.getNumber());
    }
}
