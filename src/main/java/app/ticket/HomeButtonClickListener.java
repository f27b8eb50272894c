/*
 * Handles two home screen buttons. Mode 0 opens the bus ticket list and sets both the intent extra
 * and the static ApiClient.mode to "bus". Any other mode submits the name typed into fullNameInput
 * through apiService.updateName, and SubmitNameCallback reports the server's answer.
 */
package app.ticket;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import api.ApiClient;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.LoadTicketsActivity;
import com.torsarel.android.R;

public final class HomeButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeButtonClickListener(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent(this.activity, LoadTicketsActivity.class);
                intent.putExtra("mode", "bus");
                ApiClient.mode = "bus";
                this.activity.startActivity(intent);
                return;
            }
            default: {
                Toast toast;
                // A name needs at least 3 characters, and the length test already covers the empty
                // case. So "Al" is refused and "Ali" is sent.
                if (!TextUtils.isEmpty(this.activity.fullNameInput.getText())
                        && this.activity.fullNameInput.getText().length() >= 3) {
                    this.activity.savedName = this.activity.fullNameInput.getText().toString();
                    this.activity.apiService.updateName(ApiClient.userToken, this.activity.savedName)
                            .enqueue(new SubmitNameCallback(this.activity));
                    // The success toast appears as soon as the request is queued, before the
                    // server answers. SubmitNameCallback shows its own toast later.
                    toast = Toast.makeText(this.activity, R.string.suc_opp, Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this.activity, R.string.enter_name_count, Toast.LENGTH_SHORT);
                }
                toast.show();
                return;
            }
        }
    }
}
