package app.ticket;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;

public class SubmitNameCallback implements q2.d<APIResponds> {

    public final HomeActivity activity;

    public SubmitNameCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(q2.b_2<APIResponds> call, q2.u<APIResponds> response) {
        APIResponds body = response.b;
        if (body == null || body.isError()) {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.suc_opp, Toast.LENGTH_SHORT).show();
        }
        activity.fullNameLayout.setVisibility(View.GONE);
    }

    @Override
    public void a(q2.b_2<APIResponds> call, Throwable t) {
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        activity.fullNameLayout.setVisibility(View.GONE);
        // After a transport failure the form is shown again so the name can be resent.
        HomeActivity.showNameForm(activity);
    }
}
