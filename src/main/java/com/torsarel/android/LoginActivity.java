/*
 * Collects a phone number, enables the next button only when the number has an accepted form, and
 * shows an overlay while there is no connection. The constructor builds a handler and a runnable
 * that re-posts itself every 100 ms. onCreate binds the views and only then starts the runnable,
 * because each pass reads phoneInput, nextButton and noInternetLayout; onDestroy stops it. A valid
 * number attaches a LoginClickListener with code 1 to the button.
 */
package com.torsarel.android;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ticket.LoginClickListener;

import api.ApiClient;
import api.ApiService;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torsarel.android.Jarvis.App;
import com.torsarel.android.Jarvis.ConnectivityReceiver;

import base.BaseActivity;

import java.util.Objects;

public class LoginActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener {

    /*Layouts*/
    public ConstraintLayout nextButton,noInternetLayout,loadingLayout;
    /*EditTexts*/
    public MaterialEditText phoneInput;
    /*Handlers,Runnables & Threads*/
    public Handler handler;
    public Runnable checkRunnable;
    /*APIs*/
    public ApiService apiService;
    /*Variables*/
    public boolean networkAvailable = false;
    /**
     * The handler and runnable are built before any view exists; running the runnable before
     * onCreate's findViewById calls would dereference null views.
     */
    public LoginActivity(){
        handler = new Handler();
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                String longNumberValid = "";
                String shortNumberValid;
                String shortPrefix = "";
                String longPrefix;
                if (!TextUtils.isEmpty(phoneInput.getText())){
                    // Prefixes are taken only from input of three or more characters; shorter
                    // input leaves both prefixes empty, and an empty prefix matches none of the
                    // accepted ones.
                    if (phoneInput.getText().length()>=3){
                        shortPrefix = phoneInput.getText().toString().substring(0,2);
                        longPrefix = phoneInput.getText().toString().substring(0,3);
                    }else {
                        longPrefix = "";
                    }
                    if (shortPrefix.equals("10") || shortPrefix.equals("11") || shortPrefix.equals("12") || shortPrefix.equals("15")){
                        shortNumberValid = "1";
                    }else {
                        shortNumberValid = "0";
                    }
                    if (longPrefix.equals("010") || longPrefix.equals("011") || longPrefix.equals("012") || longPrefix.equals("015")){
                        longNumberValid = "1";
                    }else {
                        longNumberValid = "0";
                    }
                    // Accepted forms are 10 characters starting 10, 11, 12 or 15, or 11 characters
                    // starting 010, 011, 012 or 015. For example, "01012345678" has length 11 and
                    // prefix "010", so it passes, while "0101234567" has length 10 and short
                    // prefix "01", so it fails.
                    if ((phoneInput.getText().length()==10&&shortNumberValid.equals("1"))||(phoneInput.getText().length()==11&&longNumberValid.equals("1"))){
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.rounded_primary_circle);
                        // A new listener is attached on every pass while the number is valid; once
                        // the number becomes invalid the button is disabled, and a disabled view
                        // ignores clicks, so the old listener stays but does not fire.
                        nextButton.setOnClickListener(new LoginClickListener(LoginActivity.this,1));
                    }else{
                        nextButton.setEnabled(false);
                        nextButton.setBackgroundResource(R.drawable.rounded_grey_circle);
                    }
                }else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.rounded_grey_circle);
                }

                //Check for Internet connection
                if (ConnectivityReceiver.isConnected()){
                    // networkAvailable starts false and is refreshed here on every pass.
                    networkAvailable = true;
                    noInternetLayout.setVisibility(View.GONE);
                }else {
                    networkAvailable = false;
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(this,100);//100 mSec
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = findViewById(R.id.phoneInput);
        nextButton = findViewById(R.id.next_btn);
        noInternetLayout = findViewById(R.id.noInternet);
        loadingLayout = findViewById(R.id.LAL);
        apiService = ApiClient.getService();
        // Started only after the views above are bound, since each pass uses them.
        handler.postDelayed(checkRunnable,0);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        registerReceiver(connectivityReceiver = new ConnectivityReceiver(), intentFilter);

        // Register connection status listener
        Objects.requireNonNull(App.getInstance());
        // requireNonNull throws if App has no instance; the static listener then points at this
        // activity, replacing any earlier one.
        ConnectivityReceiver.connectivityListener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback ends the 100 ms loop, which would otherwise keep this activity
        // reachable through the handler.
        handler.removeCallbacks(checkRunnable);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    /**
     * Hides the soft keyboard using the window token of the focused view, and does nothing when no
     * view has focus.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
