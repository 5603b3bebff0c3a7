package com.ad.wrapper;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle callbacks of the activity a listener was added with (see ActivityLifecycle).
 */
public abstract class ActivityLifecycleListener {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
