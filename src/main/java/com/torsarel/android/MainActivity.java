/*
 * Start screen that reads the IS_LOGIN flag from the private LOGIN preferences and, when the flag
 * is true, opens HomeActivity and finishes, so back does not return here. Otherwise the start
 * button, wired through GenericClickListener with code 1, moves the user on.
 */
package com.torsarel.android;

import app.ticket.GenericClickListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import base.BaseActivity;

public class MainActivity extends BaseActivity {

    public static final int DEFAULT_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences sharedPreferences = getSharedPreferences("LOGIN",MODE_PRIVATE);
        SharedPreferences.Editor loginEditor= sharedPreferences.edit();
        Button loginButton = findViewById(R.id.start_btn);
        loginButton.setOnClickListener(new GenericClickListener(this,1));

        // The flag defaults to false, so a missing preference keeps the user on this screen.
        if (sharedPreferences.getBoolean("IS_LOGIN",false)){
            Intent homeIntent = new Intent(MainActivity.this,HomeActivity.class);
            startActivity(homeIntent);
            finish();
        }
    }
}
