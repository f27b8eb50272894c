/*
 * Shared click handler for four screens, each reached through a different type value. Phone
 * verification and login check their activity's network flag, show a loading layer and send an API
 * request whose result goes to VerifyLoginCallback or LoginRequestCallback. Type 3 shows a fixed
 * toast through a RequestTicketsCallback's activity, and any other type completes a date picker.
 */
package app.ticket;

import android.view.View;
import android.widget.Toast;

import com.torsarel.android.LoginActivity;
import com.torsarel.android.PhoneVerify;
import com.torsarel.android.R;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

/**
 * type decides what target is cast to: 2 is PhoneVerify, 3 RequestTicketsCallback, 1
 * LoginActivity, any other DatePickerDialog.
 */
public final class LoginClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public LoginClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        String message;
        switch (this.type) {
            // The request is sent only when the code is valid and the network is available;
            // failing either shows fill_fields. The typed code goes out together with the stored
            // token, the phone number and a constant 0.
            case 2:
                if (((PhoneVerify) this.target).codeValid && ((PhoneVerify) this.target).networkAvailable) {
                    ((PhoneVerify) this.target).loadingLayout.setVisibility(View.VISIBLE);
                    String code = ((PhoneVerify) this.target).codeInput.getText().toString();
                    ((PhoneVerify) this.target).apiService.verifyCode(((PhoneVerify) this.target).userToken, code, 0, ((PhoneVerify) this.target).userPhone).enqueue(new VerifyLoginCallback((PhoneVerify) this.target));
                } else {
                    Toast.makeText(((PhoneVerify) this.target), R.string.fill_fields, Toast.LENGTH_SHORT).show();
                }
                return;
            // Shows a fixed text through the activity held by the RequestTicketsCallback; no
            // request is made.
            case 3:
                message = "\u0633\u064a\u062a\u0645 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0643 \u0645\u0646 \u0642\u0628\u0644 \u0627\u0644\u0639\u0645\u064a\u0644 \u0641\u064a \u062d\u0627\u0644\u0629 \u0642\u0628\u0648\u0644 \u0637\u0644\u0628\u0643";
                Toast.makeText(((RequestTicketsCallback) this.target).activity, message, Toast.LENGTH_SHORT).show();
                return;
            // The keyboard is hidden whether or not there is a connection. The phone text is read
            // once and passed both to the request and to the callback, so later edits do not
            // affect the result handling.
            case 1: {
                LoginActivity loginActivity = (LoginActivity) this.target;
                boolean connected = loginActivity.networkAvailable;
                loginActivity.hideKeyboard();
                if (connected) {
                    loginActivity.loadingLayout.setVisibility(View.VISIBLE);
                    String phone = loginActivity.phoneInput.getText().toString();
                    loginActivity.apiService.login(phone).enqueue(new LoginRequestCallback(loginActivity, phone));
                } else {
                    Toast.makeText(loginActivity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The date listener is notified before dismissal, so it runs while the dialog is still
            // shown.
            default: {
                DatePickerDialog fragment = (DatePickerDialog) this.target;
                fragment.tryVibrate();
                fragment.notifyOnDateListener();
                fragment.dismiss();
                return;
            }
        }
    }
}
