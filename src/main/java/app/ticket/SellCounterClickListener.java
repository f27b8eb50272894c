package app.ticket;

import android.os.Build;
import android.view.View;

import com.torsarel.android.SellTicketActivity;

/**
 * The id picks the action. 0 increments fixed tickets, 1 sets selectedTownId to 1 and reloads
 * governorates, 2 and 3 step hourly tickets, 4 opens the date picker and 5 loads the hourly
 * ticket's services. Any other id opens the gallery.
 */
public final class SellCounterClickListener implements View.OnClickListener {

    public final int id;
    public final SellTicketActivity activity;

    public SellCounterClickListener(SellTicketActivity sellTicketActivity, int i) {
        this.id = i;
        this.activity = sellTicketActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        String str = "1";
        switch (i) {
            case 0:
                SellTicketActivity sellTicketActivity = this.activity;
                // Each count is capped at 5, and a tap at 5 does nothing.
                if (sellTicketActivity.fixedCount != 5) {
                    int i2 = sellTicketActivity.fixedCount + 1;
                    sellTicketActivity.fixedCount = i2;
                    sellTicketActivity.fixedCountText.setText(Integer.toString(i2));
                    // The sellIndividual switch is enabled only when the total exceeds one;
                    // otherwise it is disabled and the value forced to "0". Fixed 1 plus hourly 0
                    // gives "0"; 1 plus 1 gives "1".
                    if (this.activity.fixedCount + this.activity.hourlyCount > 1) {
                        this.activity.sellIndividualSwitch.setEnabled(true);
                    } else {
                        this.activity.sellIndividualSwitch.setEnabled(false);
                        str = "0";
                    }
                    this.activity.sellIndividual = str;
                    return;
                }
                return;
            case 1:
                SellTicketActivity sellTicketActivity2 = this.activity;
                sellTicketActivity2.selectedTownId = 1;
                sellTicketActivity2.loadGovernorates();
                return;
            case 2:
                SellTicketActivity sellTicketActivity3 = this.activity;
                if (sellTicketActivity3.hourlyCount != 5) {
                    int i3 = sellTicketActivity3.hourlyCount + 1;
                    sellTicketActivity3.hourlyCount = i3;
                    sellTicketActivity3.hourlyCountText.setText(Integer.toString(i3));
                    if (this.activity.fixedCount + this.activity.hourlyCount > 1) {
                        this.activity.sellIndividualSwitch.setEnabled(true);
                    } else {
                        this.activity.sellIndividualSwitch.setEnabled(false);
                        str = "0";
                    }
                    this.activity.sellIndividual = str;
                    return;
                }
                return;
            case 3:
                SellTicketActivity sellTicketActivity4 = this.activity;
                // The count stops at 0, and a tap at 0 does nothing.
                if (sellTicketActivity4.hourlyCount != 0) {
                    int i4 = sellTicketActivity4.hourlyCount - 1;
                    sellTicketActivity4.hourlyCount = i4;
                    sellTicketActivity4.hourlyCountText.setText(Integer.toString(i4));
                    if (this.activity.fixedCount + this.activity.hourlyCount > 1) {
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
                SellTicketActivity sellTicketActivity5 = this.activity;
                sellTicketActivity5.showDatePicker();
                return;
            case 5:
                this.activity.isSubmitting = false;
                this.activity.loadServices();
                return;
            default:
                SellTicketActivity sellTicketActivity6 = this.activity;
                // Below API 23 the permission needs no runtime check, so the gallery opens at
                // once. -1 is PERMISSION_DENIED.
                if (Build.VERSION.SDK_INT < 23 || sellTicketActivity6.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != -1) {
                    sellTicketActivity6.pickImageFromGallery();
                    return;
                } else {
                    // Request code 20001 identifies this request in the permission result
                    // callback.
                    sellTicketActivity6.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 20001);
                    return;
                }
        }
    }
}
