/*
 * Runs the phone verification screen. A main-thread Handler repeats updateStateTask, which checks
 * that the code field holds six characters and that the device is online, then recolours the next
 * button and shows or hides the no-internet banner. onCreate reads the token and phone from the
 * launching intent, binds the views, hands the next and resend buttons to listeners that receive
 * this activity, and shows a notice dialog. onResume registers a connectivity receiver and makes
 * this activity the static listener, and onDestroy stops the polling loop.
 */
package com.torsarel.android;

import app.ticket.GenericClickListener;
import app.ticket.LoginClickListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import api.ApiClient;
import api.ApiService;
import api.PrefsEditor;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torsarel.android.Jarvis.App;
import com.torsarel.android.Jarvis.ConnectivityReceiver;

import base.BaseActivity;

public class PhoneVerify extends BaseActivity implements ConnectivityReceiver.ConnectivityListener {

    /// LAYOUT DECLARES ///
    //------------------------------------------------------------------------------------------

    public MaterialEditText codeInput;

    public ConstraintLayout nextButtonLayout, loadingLayout, noInternetLayout;

    /// OTHERS ///
    //------------------------------------------------------------------------------------------

    public PrefsEditor session;

    public ApiService apiService;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it posts
     * to the main thread's looper and updateStateTask may touch views.
     */
    public Handler handler = new Handler();

    /**
     * updateStateTask overwrites both flags on every tick, so each one is at most about 100 ms
     * old.
     */
    public boolean codeValid = false, networkAvailable = false;
    public String userToken, userPhone;

    /// LOGIC ///
    //------------------------------------------------------------------------------------------

    public Runnable updateStateTask = new Runnable() {
        @Override
        public void run() {
            // Only the length is checked. "12345" or "1234567" disables the button, while any six
            // characters, digits or not, enable it.
            if (TextUtils.isEmpty(codeInput.getText()) || codeInput.getText().toString().length() != 6){
                codeValid = false;
                nextButtonLayout.setEnabled(false);
                nextButtonLayout.setBackgroundResource(R.drawable.rounded_grey_circle);
            }else {
                codeValid = true;
                nextButtonLayout.setEnabled(true);
                nextButtonLayout.setBackgroundResource(R.drawable.rounded_primary_circle);
            }

            // Connectivity is read from ConnectivityReceiver on every tick. The
            // onConnectivityChanged callback below is empty, so this poll is what drives the banner.
            if (ConnectivityReceiver.isConnected()){
                networkAvailable = true;
                noInternetLayout.setVisibility(View.GONE);
            }else {
                networkAvailable = false;
                noInternetLayout.setVisibility(View.VISIBLE);
            }

            // Reposts itself, so the checks repeat every 100 ms until onDestroy removes it.
            handler.postDelayed(this, 100);
        }
    };

    /// ENTERANCE DEF ///
    //------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);

        // Even with zero delay the task is queued behind onCreate on the main looper, so the views
        // looked up below are assigned before its first run.
        handler.postDelayed(updateStateTask, 0);

        session = new PrefsEditor(this);

        if (getIntent() != null){
            userToken = getIntent().getStringExtra("user_token");
            userPhone = getIntent().getStringExtra("user_phone");
        }else {
            startActivity(new Intent(PhoneVerify.this, LoginActivity.class));
        }

        noInternetLayout = (ConstraintLayout) findViewById(R.id.noInternet);

        loadingLayout = (ConstraintLayout) findViewById(R.id.LAL);
        nextButtonLayout = (ConstraintLayout) findViewById(R.id.next_btn);
        apiService = ApiClient.getService();
        codeInput = (MaterialEditText) findViewById(R.id.verifyEditText);

        // Both listeners get this activity and an integer code. Because the fields are public,
        // they can read codeValid, networkAvailable, the code text and the token.
        nextButtonLayout.setOnClickListener(new LoginClickListener(this, 2));
        TextView resendCodeTV = (TextView) findViewById(R.id.resend_code);
        resendCodeTV.setOnClickListener(new GenericClickListener(this, 2));
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("ملحوظه هامه");
        mBuilder.setMessage("استعمل الرقم 123456 كرمز التحقق خلال فترة التجربه");
        mBuilder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mBuilder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each resume creates a new receiver and stores it in the connectivityReceiver field
        // inherited from BaseActivity.
        registerReceiver(connectivityReceiver = new ConnectivityReceiver(), intentFilter);

        // register connection status listener
        App.getInstance();
        // The listener is a static field, so the activity resumed most recently replaces any
        // earlier one.
        ConnectivityReceiver.connectivityListener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, the self-reposting task would keep running and touching this
        // activity's views after destruction.
        handler.removeCallbacks(updateStateTask);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }
}
