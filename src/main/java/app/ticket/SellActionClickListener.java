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

    public final int id;
    public final SellTicketActivity activity;

    public SellActionClickListener(SellTicketActivity sellTicketActivity, int i) {
        this.id = i;
        this.activity = sellTicketActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        String str = "1";
        int i2 = 1;
        switch (i) {
            case 0:
                SellTicketActivity sellTicketActivity = this.activity;
                sellTicketActivity.locationSide = 0;
                sellTicketActivity.loadGovernorates();
                return;
            case 1:
                this.activity.screenStep = 0;
                this.activity.locationDialog.setVisibility(View.GONE);
                return;
            case 2:
                SellTicketActivity sellTicketActivity2 = this.activity;
                Objects.requireNonNull(sellTicketActivity2);
                // Every check runs even after one fails, so the user gets one toast per missing
                // field. i2 only records whether any check failed.
                if (sellTicketActivity2.ticketBitmap == null) {
                    Toast.makeText(sellTicketActivity2, R.string.add_image, 0).show();
                    i2 = 0;
                }
                if (sellTicketActivity2.selectedDate == null) {
                    Toast.makeText(sellTicketActivity2, R.string.add_date, 0).show();
                    i2 = 0;
                }
                if (sellTicketActivity2.selectedHour == null) {
                    Toast.makeText(sellTicketActivity2, R.string.add_hour, 0).show();
                    i2 = 0;
                }
                // With fullCount 0, the full price and service type are not checked.
                if (sellTicketActivity2.fullCount != 0) {
                    if (!TextUtils.isEmpty(sellTicketActivity2.fullPriceInput.getText().toString())) {
                        // parseInt throws NumberFormatException on non-numeric or overflowing
                        // text. The minimum price is 15, so 14 is rejected and 15 passes.
                        if (Integer.parseInt(sellTicketActivity2.fullPriceInput.getText().toString()) < 15) {
                            Toast.makeText(sellTicketActivity2, R.string.add_f_price, 0).show();
                            i2 = 0;
                        } else {
                            // A null service type or "0" counts as nothing selected.
                            String str3 = sellTicketActivity2.fullServiceType;
                            if (str3 != null && !str3.equals("0")) {
                                // fullPrice is updated only when the price and type are valid.
                                // Otherwise it keeps its earlier value.
                                sellTicketActivity2.fullPrice = sellTicketActivity2.fullPriceInput.getText().toString();
                            } else {
                                Toast.makeText(sellTicketActivity2, R.string.add_f_service_type, 0).show();
                                i2 = 0;
                            }
                        }
                    } else {
                        Toast.makeText(sellTicketActivity2, R.string.add_f_price, 0).show();
                        i2 = 0;
                    }
                }
                // These are the same rules as the full block, applied to the half count, price
                // and type.
                if (sellTicketActivity2.halfCount != 0) {
                    if (!TextUtils.isEmpty(sellTicketActivity2.halfPriceInput.getText().toString())) {
                        if (Integer.parseInt(sellTicketActivity2.halfPriceInput.getText().toString()) < 15) {
                            Toast.makeText(sellTicketActivity2, R.string.add_h_price, 0).show();
                            i2 = 0;
                        } else {
                            String str4 = sellTicketActivity2.halfServiceType;
                            if (str4 != null && !str4.equals("0")) {
                                sellTicketActivity2.halfPrice = sellTicketActivity2.halfPriceInput.getText().toString();
                            } else {
                                Toast.makeText(sellTicketActivity2, R.string.add_h_service_type, 0).show();
                                i2 = 0;
                            }
                        }
                    } else {
                        Toast.makeText(sellTicketActivity2, R.string.add_h_price, 0).show();
                        i2 = 0;
                    }
                }
                if (sellTicketActivity2.selectedFromGovernorate == null) {
                    Toast.makeText(sellTicketActivity2, R.string.add_departure_location, 0).show();
                    i2 = 0;
                }
                if (sellTicketActivity2.selectedToGovernorate == null) {
                    Toast.makeText(sellTicketActivity2, R.string.add_arrival_location, 0).show();
                    i2 = 0;
                }
                if (TextUtils.isEmpty(sellTicketActivity2.descriptionInput.getText())) {
                    Toast.makeText(sellTicketActivity2, R.string.add_description, 0).show();
                    i2 = 0;
                }
                if (i2 != 0) {
                    sellTicketActivity2.loadingLayout.setVisibility(View.VISIBLE);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The bitmap is sent as a JPEG at quality 100. Base64 flag 0 is DEFAULT, which
                    // wraps the output in lines.
                    sellTicketActivity2.ticketBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    String encodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
                    String num = Integer.toString(sellTicketActivity2.fullCount);
                    String num2 = Integer.toString(sellTicketActivity2.halfCount);
                    String str5 = !TextUtils.isEmpty(sellTicketActivity2.descriptionInput.getText()) ? sellTicketActivity2.descriptionInput.getText().toString() : "na";
                    // Arguments are positional and must follow sellTicket's parameter order.
                    // Counts go as decimal strings.
                    sellTicketActivity2.apiService.sellTicket(encodeToString, sellTicketActivity2.selectedDate, sellTicketActivity2.selectedHour, num, sellTicketActivity2.fullPrice, sellTicketActivity2.fullServiceType, sellTicketActivity2.fullOneway, num2, sellTicketActivity2.halfPrice, sellTicketActivity2.halfServiceType, sellTicketActivity2.halfOneway, sellTicketActivity2.fullExtra, sellTicketActivity2.halfExtra, sellTicketActivity2.selectedFromGovernorate, sellTicketActivity2.selectedToGovernorate, str5, sellTicketActivity2.sellIndividual, sellTicketActivity2.userToken, ApiClient.mode).enqueue(new SellTicketCallback(sellTicketActivity2));
                } else {
                    // This summary toast comes on top of the per-field toasts above.
                    Toast.makeText(sellTicketActivity2, R.string.check_ticket_data, 0).show();
                }
                return;
            case 3:
                SellTicketActivity sellTicketActivity3 = this.activity;
                // The count stops at 0, and the sellIndividual rule matches the counter listener.
                if (sellTicketActivity3.fullCount != 0) {
                    int i4 = sellTicketActivity3.fullCount - 1;
                    sellTicketActivity3.fullCount = i4;
                    sellTicketActivity3.fullCountText.setText(Integer.toString(i4));
                    if (this.activity.fullCount + this.activity.halfCount > 1) {
                        this.activity.sellIndividualSwitch.setEnabled(true);
                    } else {
                        this.activity.sellIndividualSwitch.setEnabled(false);
                        str = "0";
                    }
                    this.activity.sellIndividual = str;
                    return;
                }
                return;
            case 4:
                SellTicketActivity sellTicketActivity4 = this.activity;
                sellTicketActivity4.imagePickerLayout.setVisibility(View.VISIBLE);
                // Each opening re-attaches fresh listeners. Camera uses id 6, gallery uses
                // SellCounterClickListener's default branch, and close uses id 7.
                sellTicketActivity4.cameraOptionLayout.setOnClickListener(new SellActionClickListener(sellTicketActivity4, 6));
                sellTicketActivity4.galleryOptionLayout.setOnClickListener(new SellCounterClickListener(sellTicketActivity4, 6));
                sellTicketActivity4.imagePickerLayout.setOnClickListener(new SellActionClickListener(sellTicketActivity4, 7));
                return;
            case 5:
                this.activity.pickingFullService = true;
                this.activity.loadServices();
                return;
            case 6:
                SellTicketActivity sellTicketActivity5 = this.activity;
                Objects.requireNonNull(sellTicketActivity5);
                // 0 is PERMISSION_GRANTED. Otherwise CAMERA is requested with code 30001 and this
                // tap ends without opening the camera.
                if (sellTicketActivity5.checkPermission("android.permission.CAMERA", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(sellTicketActivity5, new String[]{"android.permission.CAMERA"}, 30001);
                    return;
                } else {
                    // Request code 40001 identifies the capture in the activity result.
                    sellTicketActivity5.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 40001);
                    return;
                }
            default:
                // Id 7, and any id not listed above, hides the chooser.
                this.activity.imagePickerLayout.setVisibility(View.GONE);
                return;
        }
    }
}
