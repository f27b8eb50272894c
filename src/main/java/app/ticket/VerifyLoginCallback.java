/*
 * Completes phone verification started from PhoneVerify. A successful reply saves the login flag
 * and token through the activity's PrefsEditor and moves on to HomeActivity. An error or an empty
 * body leaves the user on PhoneVerify with a toast.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.PhoneVerify;
import com.torsarel.android.R;

import api.PrefsEditor;

public class VerifyLoginCallback implements retrofit2.Callback<APIResponds> {
    public final PhoneVerify activity;

    public VerifyLoginCallback(PhoneVerify phoneVerifyActivity) {
        this.activity = phoneVerifyActivity;
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> call, Throwable th) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this.activity, R.string.server_error, 0).show();
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> call, retrofit2.Response<APIResponds> response) {
        APIResponds apiResponds = response.body();
        // On success the login flag and token are stored, HomeActivity starts and this screen
        // finishes. On error, or with no body, the user stays here.
        if (apiResponds != null && !apiResponds.isError()) {
            String user_token = apiResponds.getUser_token();
            PrefsEditor session = this.activity.session;
            // Both values are put before the single apply() call. Other code reading this session
            // must use the same "IS_LOGIN" and "USER_TOKEN" keys.
            session.editor.putBoolean("IS_LOGIN", true);
            session.editor.putString("USER_TOKEN", user_token);
            session.editor.apply();
            Intent intent = new Intent(this.activity, HomeActivity.class);
            this.activity.startActivity(intent);
            // finish() after startActivity removes PhoneVerify from the back stack, so Back from
            // HomeActivity does not return to it.
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, apiResponds == null ? R.string.server_error : R.string.invalid_code, 0).show();
        }
        // Runs on every response path, including after finish() on success.
        this.activity.loadingLayout.setVisibility(View.GONE);
    }
}
