/*
 * Handles the server's answer to a ticket request on the details screen. On success it moves the
 * screen to state 3 and swaps the request panel for an alert showing the number from error_msg. It
 * then wires three buttons: ok to LoginClickListener, call later back to home, and call now, which
 * sends a startCall request handled by CallPhoneCallback. On an error it acts on the codes "sold"
 * and "app" and shows any other code in a generic toast. A transport failure hides the panel and
 * the loading layout.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.torsarel.android.HomeActivity;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.R;
import com.torsarel.android.TicketDetailsActivity;

import api.ApiClient;

public class RequestTicketsCallback implements retrofit2.Callback<APIResponds> {

    public final TicketDetailsActivity activity;

    public RequestTicketsCallback(TicketDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponds> c, retrofit2.Response<APIResponds> r) {
        final APIResponds response = r.body();
        if (response == null || response.isError()) {
            activity.loadingLayout.setVisibility(View.GONE);
            // With no body, as after an HTTP error status, the status code stands for the error code.
            String code = response == null ? String.valueOf(r.code()) : response.getError_msg();
            // "sold" sends the user to HomeActivity and finishes this screen, so Back does not
            // return to the ticket. "app" and all other codes only hide the panel.
            if (code.equals("sold")) {
                Toast.makeText(activity, "عفوا تم انهاء التعامل مع هذه التذكره", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (code.equals("app")) {
                Toast.makeText(activity, "الطلب مقدم بالفعل لهذه التذكره", Toast.LENGTH_LONG).show();
                activity.hidePanel();
            } else {
                // The code is joined to the message with no separator, so a 500 status shows the
                // text directly followed by 500.
                Toast.makeText(activity, "خطا غير معروف" + code, Toast.LENGTH_SHORT).show();
                activity.hidePanel();
            }
        } else {
            activity.state = 3;
            activity.loadingLayout.setVisibility(View.GONE);
            // Both animations are loaded again on each success. outAnimation goes to the request
            // panel and its child, and inAnimation goes to the alert and its child.
            activity.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.ap);
            activity.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.dp);
            activity.rbdChildLayout.setAnimation(activity.outAnimation);
            activity.rbdLayout.setAnimation(activity.outAnimation);
            activity.rbdLayout.setVisibility(View.GONE);
            activity.alertLayout.setVisibility(View.VISIBLE);
            activity.alertChildLayout.setAnimation(activity.inAnimation);
            activity.alertLayout.setAnimation(activity.inAnimation);
            activity.clientNumTv.setText(response.getError_msg());
            // These listeners receive this callback, not the activity. GenericClickListener mode 4
            // reaches the activity through the callback's activity field.
            activity.okBtn.setOnClickListener(new LoginClickListener(this, 3));
            activity.callLaterBtn.setOnClickListener(new GenericClickListener(this, 4));
            // Calling now asks the server for the seller's phone; CallPhoneCallback dials it.
            activity.callNowBtn.setOnClickListener(v -> activity.apiService.startCall(ApiClient.userToken, ApiClient.ticketUid, "tkt").enqueue(new CallPhoneCallback(activity)));
        }
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponds> c, Throwable t) {
        Toast.makeText(activity, "FF", Toast.LENGTH_SHORT).show();
        activity.hidePanel();
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
