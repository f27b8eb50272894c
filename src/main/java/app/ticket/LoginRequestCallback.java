/*
 * Handles the reply to the login request sent from LoginActivity. A usable reply opens PhoneVerify
 * with the returned value and the phone number. Anything else hides loadingLayout and shows a
 * server_error toast, so the loading layer is hidden on every path.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.LoginActivity;
import com.torsarel.android.PhoneVerify;
import com.torsarel.android.R;

public class LoginRequestCallback implements retrofit2.Callback<APIResponds> {
    /**
     * The number the login was requested for, passed on to PhoneVerify as "user_phone".
     */
    public final String phone;
    public final LoginActivity activity;

    public LoginRequestCallback(LoginActivity loginActivity, String str) {
        this.activity = loginActivity;
        this.phone = str;
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> call, Throwable th) {
        // The throwable's message follows the server_error text directly; duration 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, this.activity.getString(R.string.server_error) + th.getMessage(), 0).show();
        this.activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> call, retrofit2.Response<APIResponds> response) {
        APIResponds apiResponds = response.body();
        // A non-null error_msg leads on to PhoneVerify, with its value passed as "user_token", and
        // this screen finishes. A null value, or no body at all, shows server_error instead.
        if (apiResponds != null && apiResponds.getError_msg() != null) {
            String error_msg = apiResponds.getError_msg();
            Intent intent = new Intent(this.activity, PhoneVerify.class);
            intent.putExtra("user_token", error_msg);
            intent.putExtra("user_phone", this.phone);
            this.activity.loadingLayout.setVisibility(View.GONE);
            this.activity.startActivity(intent);
            // Finishing after startActivity takes LoginActivity off the back stack, so Back from
            // PhoneVerify does not return here.
            this.activity.finish();
            return;
        }
        this.activity.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this.activity, R.string.server_error, 0).show();
    }
}
