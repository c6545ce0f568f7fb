/*
 * Plain Activity base whose create, start, resume, pause, stop and destroy callbacks each hand
 * this activity to the Tapdaq singleton before running the superclass step.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.os.Bundle;

public class TMLifecycleActivity extends Activity {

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
    /**
     * The Tapdaq method called here is onPaused, not onPause, matching the other lifecycle base
     * activities.
     */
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
