/*
 * Each click runs one branch and returns. The listener keeps no state beyond its two final fields,
 * so one instance serves any number of clicks. The branches work across several screens: one
 * starts a verification request whose answer goes to VerifyCodeCallback, and one returns home from
 * the ticket details flow.
 */
package app.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import api.ApiClient;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.LoginActivity;
import com.torsarel.android.MainActivity;
import com.torsarel.android.PhoneVerify;
import com.torsarel.android.R;
import com.torsarel.android.SellTicketActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

/**
 * Shared click listener; mode fixes the type of target. 0 is HomeActivity, 1 MainActivity, 2
 * PhoneVerify, 3 SellPanel, 4 RequestTicketsCallback, and anything else DatePickerDialog. A
 * mismatched pair throws ClassCastException on the click.
 */
public final class GenericClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public GenericClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                HomeActivity activity = (HomeActivity) this.target;
                Intent intent = new Intent(activity, LoadTicketsActivity.class);
                intent.putExtra("mode", "train");
                // The intent extra and the static ApiClient.mode both get "train", which keeps the
                // two in step. HomeButtonClickListener mode 0 does the same with "bus".
                ApiClient.mode = "train";
                activity.startActivity(intent);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            case 2: {
                PhoneVerify activity = (PhoneVerify) this.target;
                // Nothing is sent while offline. The loading layout is shown before
                // the request goes out.
                if (activity.networkAvailable) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    // Sends the stored token and phone with the fixed arguments "0" and 1.
                    // VerifyCodeCallback gets the activity so it can act on the answer.
                    activity.apiService.verifyCode(activity.userToken, "0", 1, activity.userPhone)
                            .enqueue(new VerifyCodeCallback(activity));
                } else {
                    // When offline, only a toast appears and the loading layout stays as it was.
                    Toast.makeText(activity, R.string.fill_fields, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The panel's owning activity holds the service layout. Hiding it is the whole action.
            case 3: {
                ((SellTicketActivity.SellPanel) this.target).activity.serviceLayout.setVisibility(View.GONE);
                return;
            }
            case 4: {
                RequestTicketsCallback callback = (RequestTicketsCallback) this.target;
                // This branch is reached from the call-later button that RequestTicketsCallback
                // wires up. HomeActivity opens on top of the ticket details screen, which is not
                // finished.
                Intent intent = new Intent(callback.activity, HomeActivity.class);
                callback.activity.startActivity(intent);
                return;
            }
            default: {
                DatePickerDialog fragment = (DatePickerDialog) this.target;
                // tryVibrate always runs, even when there is no dialog to cancel.
                fragment.tryVibrate();
                // getDialog can return null when the fragment shows no dialog, hence the check
                // before cancel.
                Dialog dialog = fragment.getDialog();
                if (dialog != null) {
                    dialog.cancel();
                }
                return;
            }
        }
    }
}
