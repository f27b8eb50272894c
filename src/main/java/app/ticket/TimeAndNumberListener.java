/*
 * Serves two screens through one target object. As a time-set listener it stores the picked time
 * on SellTicketActivity and asks for confirmation. As a number-button listener it copies
 * TicketDetailsActivity's half count. Each callback casts target to its own activity type, so an
 * instance must be built with the activity whose callback it will receive.
 */
package app.ticket;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.torsarel.android.SellTicketActivity;
import com.torsarel.android.TicketDetailsActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import api.ApiClient;
import app.snap.GravitySnapHelper;
import picker.PickerFragment;
import widget.ClickableView;

import java.util.Objects;

public final class TimeAndNumberListener implements TimePickerDialog.OnTimeSetListener, ElegantNumberButton.OnClickListener, GravitySnapHelper.GravityCallback, ClickableView.ClickTarget {
    public final Object target;
    /** The picker whose position a GravitySnapHelper reports. */
    public PickerFragment fragment;

    public TimeAndNumberListener(Object obj) {
        this.target = obj;
    }

    @Override // com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener
    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
        SellTicketActivity sellTicketActivity = (SellTicketActivity) this.target;
        Objects.requireNonNull(sellTicketActivity);
        String period = "PM";
        // hourOfDay runs from 0 to 23 and is not converted to a 12-hour clock. Below 12 the period
        // is "AM", otherwise "PM", with Arabic labels used instead when ApiClient.language is
        // "ar".
        if (hourOfDay < 12) {
            period = ApiClient.language.equals("ar") ? "صباحا" : "AM";
        } else if (ApiClient.language.equals("ar")) {
            period = "مساءا";
        }
        // Minutes up to 9 get a leading zero and the hour does not: hour 14 and minute 5 give
        // "14:05", shown as "14:05   PM", while 9 and 30 give "9:30". Seconds are ignored.
        sellTicketActivity.selectedHour = hourOfDay + ":" + (minute <= 9 ? "0" + minute : Integer.toString(minute));
        sellTicketActivity.hourText.setText(sellTicketActivity.selectedHour + "   " + period);
        // The dialog asks the user to confirm. "ok" dismisses it and "re select" goes to
        // SellTicketDismissListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(sellTicketActivity);
        builder.setTitle("check time");
        builder.setMessage("your selected date and time is is " + sellTicketActivity.selectedDate + " " + sellTicketActivity.selectedHour + "   " + period);
        // DismissDialogListener keeps nothing from its constructor, so "ok" only closes the dialog
        // and leaves the chosen time in place.
        DismissDialogListener dismissListener = new DismissDialogListener(sellTicketActivity);
        builder.setPositiveButton("ok", dismissListener);
        SellTicketDismissListener reselectListener = new SellTicketDismissListener(sellTicketActivity);
        builder.setNegativeButton("re select", reselectListener);
        builder.show();
    }

    @Override // com.cepheuen.elegantnumberbutton.view.ElegantNumberButton.OnClickListener
    public void onClick(View view) {
        TicketDetailsActivity ticketDetailsActivity = (TicketDetailsActivity) this.target;
        // halfCount is set from the button's number as shown. parseInt throws if that text is not
        // an integer.
        ticketDetailsActivity.halfCount = Integer.parseInt(ticketDetailsActivity.hCountButton.getNumber());
    }
}
