package com.tapdaq.sdk.helpers;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    // Before API 17 ids are counted here, below the range aapt gives to resources.
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        // The counter below is atomic, so ids handed out from any thread stay unique.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        return sNextGeneratedId.getAndIncrement();
    }
}
