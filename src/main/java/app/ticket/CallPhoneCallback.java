/*
 * Handles the server's answer to a call request by reading a phone number from the response's
 * error_msg field and starting a direct call. On Android 6.0 (API 23) and later it first checks
 * the CALL_PHONE permission and asks for it if it is missing. Every outcome hides the activity's
 * loading layout: a success, an error answer or a transport failure. Failures also show a short
 * error toast.
 */
package app.ticket;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;
import com.torsarel.android.TicketDetailsActivity;

public class CallPhoneCallback implements retrofit2.Callback<APIResponds> {

    public final TicketDetailsActivity activity;

    public CallPhoneCallback(TicketDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> c, retrofit2.Response<APIResponds> r) {
        final APIResponds response = r.body();
        // No body, as after an HTTP error status, is an error too.
        if (response == null || response.isError()) {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            activity.loadingLayout.setVisibility(View.GONE);
        } else {
            activity.loadingLayout.setVisibility(View.GONE);
            // Runtime permissions exist only from API 23 (M). Below that CALL_PHONE is granted at
            // install, so the call starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = activity.checkSelfPermission(android.Manifest.permission.CALL_PHONE);
                if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                    String[] permissions = {android.Manifest.permission.CALL_PHONE
                    };
                    // When the permission is missing, only the request is made and no call starts
                    // in this callback. The result goes to the activity's
                    // onRequestPermissionsResult with request code 10001.
                    activity.requestPermissions(permissions, 10001);
                } else {
                    // The number is the error_msg text placed after tel:, so an error_msg of 0123
                    // dials tel:0123.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+response.getError_msg()));
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+response.getError_msg()));
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> c, Throwable t) {
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
