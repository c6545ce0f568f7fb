/*
 * Base activity for screens that report each of six lifecycle callbacks, from create through
 * destroy, to the Tapdaq singleton, passing itself as the argument.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that forwards its lifecycle callbacks to Tapdaq.
 */
public class TMActivity extends Activity {

    /**
     * Each override notifies Tapdaq before calling super, so Tapdaq sees the event before the
     * framework's own handling runs; note that onPause maps to Tapdaq's onPaused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tapdaq.getInstance().onCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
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
