/*
 * Exercises EditTicketActivity's pickers: the from-location list filled with the server's
 * governorates, and the date then time pickers, which end in an AlertDialog asking the user to
 * check the choice. idle() runs the main looper for 200 ms to settle dialog fragments and clicks.
 * pickDate and pickTime play a user's taps on the picker library's views.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

public class EditTicketTest extends AppTest {
    /**
     * Id of the OK button in the picker library's layouts, used here on the time picker's view.
     */
    private static final int OK = com.wdullaer.materialdatetimepicker.R.id.mdtp_ok;

    private static EditTicketActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTicketActivity.class);
        return Robolectric.buildActivity(EditTicketActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Sets the clock face of the open time picker, then taps its OK button. */
    private static AlertDialog pickTime(EditTicketActivity activity, int hour, int minute) {
        View picker = ((TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Timepickerdialog")).getView();
        ((RadialPickerLayout) picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        picker.findViewById(OK).performClick();
        idle();
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        return check;
    }

    @Test
    public void fromOpensGovernoratesFromServerAndPicksOne() {
        EditTicketActivity activity = open();
        // Nothing is loading when the activity opens; the governorates are fetched only once fromL
        // is tapped.
        assertFalse(shown(activity, R.id.LAL));
        String label = activity.fromLocationText.getText().toString();

        activity.findViewById(R.id.fromL).performClick();
        assertTrue(shown(activity, R.id.locationDialog));
        RecyclerView list = activity.governoratesList;
        // The adapter is set once the server's list arrives. idle() then lays out its rows so the
        // four of them can be counted.
        waitFor(() -> list.getAdapter() != null);
        idle();
        assertEquals(4, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("الإسكندرية", ((TextView) row.findViewById(R.id.data_call)).getText().toString());

        row.performClick();
        // The row at index 2 selects id g3 and adds its name to the original label on a new line.
        assertEquals("g3", activity.selectedFrom);
        assertEquals(label + "\nالإسكندرية", activity.fromLocationText.getText().toString());
        assertFalse(shown(activity, R.id.locationDialog));
    }

    @Test
    public void dateThenTimeAsksToCheckAndReselectOpensTheDatePickerAgain() {
        EditTicketActivity activity = open();
        activity.findViewById(R.id.dateL).performClick();
        DatePickerDialog first = pickDate(activity, 2027, 0, 20);
        // The picker's month 0 shows as 1, so the values 2027, 0, 20 read as 20-1-2027.
        assertEquals("20-1-2027", activity.dateText.getText().toString());
        AlertDialog check = pickTime(activity, 14, 5);
        // 14:05 shows with its minutes padded to two digits, while 9:30 later keeps its one-digit
        // hour.
        assertEquals("14:05   مساءا", activity.hourText.getText().toString());
        assertEquals("your selected date and time is is 20-1-2027 14:05   مساءا",
                ((TextView) check.findViewById(android.R.id.message)).getText().toString());

        // The negative button closes the check and opens a new date picker. The second idle() lets
        // that new fragment be added, and its selected day is back in the current year rather than
        // 2027.
        check.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(check.isShowing());
        idle();
        DatePickerDialog again = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotSame(first, again);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), again.getSelectedDay().getYear());
        pickDate(activity, 2027, 1, 3);
        assertEquals("3-2-2027", activity.selectedDate);
        check = pickTime(activity, 9, 30);
        assertEquals("9:30", activity.selectedHour);

        // The positive button closes the check and leaves no date picker behind.
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(check.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"));
    }

    @Test
    public void governoratesAnsweredWithAnHttpErrorToastServerError() {
        EditTicketActivity activity = open();
        // failingService() is called after the activity has opened, so the request sent when fromL
        // is tapped goes to the unknown path. The adapter stays unset after the server_error
        // toast.
        failingService();
        activity.findViewById(R.id.fromL).performClick();
        waitFor(() -> activity.getString(R.string.server_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(activity.governoratesList.getAdapter());
    }
}
