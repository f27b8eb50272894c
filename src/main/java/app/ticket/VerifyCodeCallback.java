package app.ticket;

import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.PhoneVerify;
import com.torsarel.android.R;

/**
 * Reports the outcome of a code request with a toast. The loading overlay is hidden on every path.
 */
public class VerifyCodeCallback implements q2.d<APIResponds> {
    public final PhoneVerify activity;

    public VerifyCodeCallback(PhoneVerify phoneVerifyActivity) {
        this.activity = phoneVerifyActivity;
    }

    @Override
    public void a(q2.b_2<APIResponds> call, Throwable th) {
        this.activity.loadingLayout.setVisibility(8);
    }

    @Override
    public void b(q2.b_2<APIResponds> call, q2.u<APIResponds> response) {
        this.activity.loadingLayout.setVisibility(8);
        // isError() false shows code_sent, and true shows invalid_code.
        if (!response.b.isError()) {
            Toast.makeText(this.activity, R.string.code_sent, 0).show();
        } else {
            Toast.makeText(this.activity, R.string.invalid_code, 0).show();
        }
    }
}
