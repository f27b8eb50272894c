/*
 * Reports the result of saving the user's name and hides the name form in every case. A transport
 * failure also calls HomeActivity.showNameForm after hiding the form, while an error answer from
 * the server does not.
 */
package app.ticket;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;

public class SubmitNameCallback implements retrofit2.Callback<APIResponds> {

    public final HomeActivity activity;

    public SubmitNameCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> call, retrofit2.Response<APIResponds> response) {
        APIResponds body = response.body();
        if (body == null || body.isError()) {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.suc_opp, Toast.LENGTH_SHORT).show();
        }
        // The form is hidden after either toast, whether the server accepted the name or not.
        activity.fullNameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> call, Throwable t) {
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        activity.fullNameLayout.setVisibility(View.GONE);
        HomeActivity.showNameForm(activity);
    }
}
