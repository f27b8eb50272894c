/*
 * Reads the server's session check for the home screen. A successful answer carrying "n" opens the
 * name form. An error answer carrying "t" wipes the stored preferences and restarts at
 * MainActivity, and every error answer shows the logged-out toast. A missing body or a transport
 * failure shows the server error toast and changes nothing else.
 */
package app.ticket;

import android.content.Intent;
import android.widget.Toast;

import api.PrefsEditor;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.MainActivity;
import com.torsarel.android.R;

public class CheckSessionCallback implements retrofit2.Callback<APIResponds> {

    public final HomeActivity activity;

    public CheckSessionCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> c, retrofit2.Response<APIResponds> r) {
        final APIResponds response = r.body();
        if (response == null) {
            // No body, as after an HTTP error status: the check failed, as on a network failure.
            Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
        } else if (!response.isError()) {
            if ("n".equals(response.getError_msg())) {
                HomeActivity.showNameForm(activity);
            }
        } else {
            if ("t".equals(response.getError_msg())) {
                // Clear the stored session and go back to the start screen
                PrefsEditor session = activity.session;
                session.editor.clear();
                session.editor.commit();
                // The cast assumes session.context is a HomeActivity. Finishing it removes the
                // home screen, so Back does not lead back into the ended session.
                session.context.startActivity(new Intent(session.context, MainActivity.class));
                ((HomeActivity) session.context).finish();
            }
            // This toast shows for every error answer, not only "t", but only "t" clears the
            // session.
            Toast.makeText(activity, R.string.logged_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> c, Throwable t) {
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
    }
}
