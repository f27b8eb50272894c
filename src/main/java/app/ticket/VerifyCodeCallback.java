/*
 * Reports the result of a code check made from PhoneVerify by toast alone; it changes no screen
 * and stores nothing.
 */
package app.ticket;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.PhoneVerify;
import com.torsarel.android.R;

public class VerifyCodeCallback implements retrofit2.Callback<APIResponds> {
    public final PhoneVerify activity;

    public VerifyCodeCallback(PhoneVerify phoneVerifyActivity) {
        this.activity = phoneVerifyActivity;
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> call, Throwable th) {
        // Both callbacks hide loadingLayout first, so the layer never stays up, whatever the
        // reply.
        this.activity.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this.activity, R.string.server_error, 0).show();
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> call, retrofit2.Response<APIResponds> response) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        // isError() false shows code_sent, true shows invalid_code, and no body server_error.
        if (response.body() != null && !response.body().isError()) {
            Toast.makeText(this.activity, R.string.code_sent, 0).show();
        } else {
            // A body with isError() true gives invalid_code. A missing body, such as the null body
            // Retrofit gives a non-2xx reply, gives server_error.
            Toast.makeText(this.activity, response.body() == null ? R.string.server_error : R.string.invalid_code, 0).show();
        }
    }
}
