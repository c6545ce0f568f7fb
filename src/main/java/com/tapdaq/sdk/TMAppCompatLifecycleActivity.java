/*
 * AppCompatActivity counterpart of the plain lifecycle activities: six lifecycle callbacks are
 * each forwarded to the Tapdaq singleton with this activity, then passed up to super.
 */
package com.tapdaq.sdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TMAppCompatLifecycleActivity extends AppCompatActivity {

    /**
     * Tapdaq is told first, so subclasses built on AppCompatActivity keep the same call order as
     * the Activity-based variants.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tapdaq.getInstance().onCreate(this);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onStart(){
        Tapdaq.getInstance().onStart(this);
        super.onStart();
    }
    @Override
    protected void onResume() {
        Tapdaq.getInstance().onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        Tapdaq.getInstance().onPaused(this);
        super.onPause();
    }
    @Override
    protected void onStop() {
        Tapdaq.getInstance().onStop(this);
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        Tapdaq.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
