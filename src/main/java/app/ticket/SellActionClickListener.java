/*
 * Acts on taps in SellTicketActivity's sell form, working only through the activity's public
 * fields and methods. The submit branch checks every form value and shows one toast per problem.
 * Only when no check fails does it encode the image and enqueue sellTicket, with
 * SellTicketCallback taking the reply. The counter and location ids are split with
 * SellCounterClickListener, and both classes apply the same sellIndividual rule after a count
 * changes.
 */
package app.ticket;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.torsarel.android.R;
import com.torsarel.android.SellTicketActivity;

import androidx.core.app.ActivityCompat;

import api.ApiClient;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * The id picks the action. 0 reloads governorates with locationSide 0, 1 closes the location dialog, 2
 * validates and submits, 3 decrements full tickets and 4 opens the image source chooser. 5 loads
 * the full ticket's services, 6 opens the camera, and 7 or any other id closes the chooser.
 */
public final class SellActionClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so every click on this instance runs the same branch of onClick.
     */
    public final int id;
    public final SellTicketActivity activity;

    public SellActionClickListener(SellTicketActivity activity, int i) {
        this.id = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        // individual defaults to "1" and drops to "0" when at most one ticket remains. complete
        // starts at 1, and any failed check sets it to 0.
        String individual = "1";
        int complete = 1;
        switch (i) {
            // locationSide is written before loadGovernorates runs, so the load sees side 0;
            // SellCounterClickListener id 1 does the same for side 1.
            case 0:
                activity.locationSide = 0;
                activity.loadGovernorates();
                return;
            case 1:
                this.activity.screenStep = 0;
                this.activity.locationDialog.setVisibility(View.GONE);
                return;
            case 2:
                Objects.requireNonNull(activity);
                // Every check runs even after one fails, so the user gets one toast per missing
                // field. complete only records whether any check failed.
                if (activity.ticketBitmap == null) {
                    Toast.makeText(activity, R.string.add_image, 0).show();
                    complete = 0;
                }
                if (activity.selectedDate == null) {
                    Toast.makeText(activity, R.string.add_date, 0).show();
                    complete = 0;
                }
                if (activity.selectedHour == null) {
                    Toast.makeText(activity, R.string.add_hour, 0).show();
                    complete = 0;
                }
                // With fullCount 0, the full price and service type are not checked.
                if (activity.fullCount != 0) {
                    if (!TextUtils.isEmpty(activity.fullPriceInput.getText().toString())) {
                        // parseInt throws NumberFormatException for text that is not a whole int,
                        // such as "12.5". Whole values below 15 fail: "14" gives add_f_price,
                        // while "15" moves on to the service type check.
                        if (Integer.parseInt(activity.fullPriceInput.getText().toString()) < 15) {
                            Toast.makeText(activity, R.string.add_f_price, 0).show();
                            complete = 0;
                        } else {
                            String fullService = activity.fullServiceType;
                            // A null type and the value "0" both count as no service chosen.
                            if (fullService != null && !fullService.equals("0")) {
                                // fullPrice is updated only when the price and type are valid.
                                // Otherwise it keeps its earlier value.
                                activity.fullPrice = activity.fullPriceInput.getText().toString();
                            } else {
                                Toast.makeText(activity, R.string.add_f_service_type, 0).show();
                                complete = 0;
                            }
                        }
                    } else {
                        Toast.makeText(activity, R.string.add_f_price, 0).show();
                        complete = 0;
                    }
                }
                // These are the same rules as the full block, applied to the half count, price
                // and type.
                if (activity.halfCount != 0) {
                    if (!TextUtils.isEmpty(activity.halfPriceInput.getText().toString())) {
                        if (Integer.parseInt(activity.halfPriceInput.getText().toString()) < 15) {
                            Toast.makeText(activity, R.string.add_h_price, 0).show();
                            complete = 0;
                        } else {
                            String halfService = activity.halfServiceType;
                            if (halfService != null && !halfService.equals("0")) {
                                activity.halfPrice = activity.halfPriceInput.getText().toString();
                            } else {
                                Toast.makeText(activity, R.string.add_h_service_type, 0).show();
                                complete = 0;
                            }
                        }
                    } else {
                        Toast.makeText(activity, R.string.add_h_price, 0).show();
                        complete = 0;
                    }
                }
                if (activity.selectedFromGovernorate == null) {
                    Toast.makeText(activity, R.string.add_departure_location, 0).show();
                    complete = 0;
                }
                if (activity.selectedToGovernorate == null) {
                    Toast.makeText(activity, R.string.add_arrival_location, 0).show();
                    complete = 0;
                }
                if (TextUtils.isEmpty(activity.descriptionInput.getText())) {
                    Toast.makeText(activity, R.string.add_description, 0).show();
                    complete = 0;
                }
                // Example: no image plus an empty description gives the add_image and
                // add_description toasts and leaves complete at 0. The check_ticket_data toast
                // then follows, and no request is sent.
                if (complete != 0) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // ticketBitmap is non-null here, because a null bitmap would have cleared
                    // complete. Base64 flag 0 is Base64.DEFAULT, which wraps the output into
                    // lines.
                    activity.ticketBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    String image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
                    String fullCountValue = Integer.toString(activity.fullCount);
                    String halfCountValue = Integer.toString(activity.halfCount);
                    String description = !TextUtils.isEmpty(activity.descriptionInput.getText()) ? activity.descriptionInput.getText().toString() : "na";
                    // Arguments are positional. The order is image, date, hour, then count, price,
                    // service type and one-way flag for full tickets, then the same four for half
                    // tickets. Both extras, both governorates, description, sellIndividual, the
                    // user token and ApiClient.mode come last.
                    activity.apiService.sellTicket(image, activity.selectedDate, activity.selectedHour, fullCountValue, activity.fullPrice, activity.fullServiceType, activity.fullOneway, halfCountValue, activity.halfPrice, activity.halfServiceType, activity.halfOneway, activity.fullExtra, activity.halfExtra, activity.selectedFromGovernorate, activity.selectedToGovernorate, description, activity.sellIndividual, activity.userToken, ApiClient.mode).enqueue(new SellTicketCallback(activity));
                } else {
                    Toast.makeText(activity, R.string.check_ticket_data, 0).show();
                }
                return;
            case 3:
                // The count never goes below 0; at 0 the click changes nothing. Going from a total
                // of 2 to 1 disables sellIndividualSwitch and forces "0", while going from 3 to 2
                // keeps it enabled with "1".
                if (activity.fullCount != 0) {
                    int i4 = activity.fullCount - 1;
                    activity.fullCount = i4;
                    activity.fullCountText.setText(Integer.toString(i4));
                    if (this.activity.fullCount + this.activity.halfCount > 1) {
                        this.activity.sellIndividualSwitch.setEnabled(true);
                    } else {
                        this.activity.sellIndividualSwitch.setEnabled(false);
                        individual = "0";
                    }
                    this.activity.sellIndividual = individual;
                    return;
                }
                return;
            case 4:
                // Each opening rebuilds the three listeners. The gallery option uses
                // SellCounterClickListener id 6, which falls to that class's default branch and
                // opens the gallery. A tap on the chooser background uses id 7 here and closes it.
                activity.imagePickerLayout.setVisibility(View.VISIBLE);
                activity.cameraOptionLayout.setOnClickListener(new SellActionClickListener(activity, 6));
                activity.galleryOptionLayout.setOnClickListener(new SellCounterClickListener(activity, 6));
                activity.imagePickerLayout.setOnClickListener(new SellActionClickListener(activity, 7));
                return;
            case 5:
                // true marks the services being loaded as the full ticket's;
                // SellCounterClickListener id 5 sets false for the half ticket before the same
                // call.
                this.activity.pickingFullService = true;
                this.activity.loadServices();
                return;
            case 6:
                Objects.requireNonNull(activity);
                // checkPermission with this process's own pid and uid asks whether the app holds
                // CAMERA. If it does not, the request goes out with code 30001 for the activity's
                // permission result callback, and this click ends without opening the camera.
                if (activity.checkPermission("android.permission.CAMERA", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 30001);
                    return;
                } else {
                    // No EXTRA_OUTPUT is set, so the camera app returns a small bitmap in the
                    // result's "data" extra; 40001 is the request code onActivityResult receives.
                    activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 40001);
                    return;
                }
            default:
                // Reached by id 7 from the chooser background, and by any id outside 0 to 6.
                this.activity.imagePickerLayout.setVisibility(View.GONE);
                return;
        }
    }
}
