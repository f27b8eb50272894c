package app.ticket;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.torsarel.android.SellTicketActivity;

/**
 * The id picks the action. 0 increments full tickets, 1 sets locationSide to 1 and reloads
 * governorates, 2 and 3 step half tickets, 4 opens the date picker and 5 loads the half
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
                if (sellTicketActivity.fullCount != 5) {
                    int i2 = sellTicketActivity.fullCount + 1;
                    sellTicketActivity.fullCount = i2;
                    sellTicketActivity.fullCountText.setText(Integer.toString(i2));
                    // The sellIndividual switch is enabled only when the total exceeds one;
                    // otherwise it is disabled and the value forced to "0". Full 1 plus half 0
                    // gives "0"; 1 plus 1 gives "1".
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
            case 1:
                SellTicketActivity sellTicketActivity2 = this.activity;
                sellTicketActivity2.locationSide = 1;
                sellTicketActivity2.loadGovernorates();
                return;
            case 2:
                SellTicketActivity sellTicketActivity3 = this.activity;
                if (sellTicketActivity3.halfCount != 5) {
                    int i3 = sellTicketActivity3.halfCount + 1;
                    sellTicketActivity3.halfCount = i3;
                    sellTicketActivity3.halfCountText.setText(Integer.toString(i3));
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
            case 3:
                SellTicketActivity sellTicketActivity4 = this.activity;
                // The count stops at 0, and a tap at 0 does nothing.
                if (sellTicketActivity4.halfCount != 0) {
                    int i4 = sellTicketActivity4.halfCount - 1;
                    sellTicketActivity4.halfCount = i4;
                    sellTicketActivity4.halfCountText.setText(Integer.toString(i4));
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
                SellTicketActivity sellTicketActivity5 = this.activity;
                sellTicketActivity5.showDatePicker();
                return;
            case 5:
                this.activity.pickingFullService = false;
                this.activity.loadServices();
                return;
            default:
                SellTicketActivity sellTicketActivity6 = this.activity;
                // Below API 23 the permission needs no runtime check, so the gallery opens at
                // once. -1 is PERMISSION_DENIED.
                if (Build.VERSION.SDK_INT < 23 || sellTicketActivity6.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED) {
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
