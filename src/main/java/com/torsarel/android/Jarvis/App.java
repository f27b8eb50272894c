/*
 * Keeps the running Application in a static field so code without a Context can reach it.
 */
package com.torsarel.android.Jarvis;

import android.app.Application;

public class App extends Application {

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance(){
        return instance;
    }

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }
}
