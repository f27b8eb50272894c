package app.ticket;

import android.content.Intent;
import android.widget.Toast;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.PhoneVerify;
import com.torsarel.android.R;

import common.SessionManager;

public class VerifyLoginCallback implements q2.d<APIResponds> {
    public final PhoneVerify activity;

    public VerifyLoginCallback(PhoneVerify phoneVerifyActivity) {
        this.activity = phoneVerifyActivity;
    }

    @Override
    public void a(q2.b_2<APIResponds> call, Throwable th) {
        this.activity.loadingLayout.setVisibility(8);
    }

    @Override
    public void b(q2.b_2<APIResponds> call, q2.u<APIResponds> response) {
        APIResponds apiResponds = response.b;
        // On success the login flag and token are stored, HomeActivity starts and this screen
        // finishes. On error the user stays here.
        if (!apiResponds.isError()) {
            String user_token = apiResponds.getUser_token();
            SessionManager verifier = this.activity.verifier;
            // Both keys are written by the single apply() call below.
            verifier.editor.putBoolean("IS_LOGIN", true);
            verifier.editor.putString("USER_TOKEN", user_token);
            verifier.editor.apply();
            Intent intent = new Intent(this.activity, HomeActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, R.string.invalid_code, 0).show();
        }
        // This runs on both paths, including after finish() on success.
        this.activity.loadingLayout.setVisibility(8);
    }
}
