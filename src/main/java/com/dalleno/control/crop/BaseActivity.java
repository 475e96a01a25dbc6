/*
 * Lets other objects follow this activity's lifecycle. Listeners registered with addListener get
 * onStart2, onPause2 and onDestroy2 after the matching superclass callback has run.
 * NoOpLifecycleListener has empty bodies, so a listener can extend it and override only the events
 * it needs.
 */
package com.dalleno.control.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    /**
     * Kept in registration order, which is also the order of dispatch. A listener must not add or
     * remove listeners while it is being called, or the for-each iterator throws
     * ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    /**
     * a listener interface for the lifecycle events of this activity
     */
    public static interface LifecycleListener {
        public abstract void onStart2();

        public abstract void onDestroy2();

        public abstract void onPause2();
    }

    /**
     * empty implementation
     */
    public static class NoOpLifecycleListener implements LifecycleListener {
        @Override
        public void onStart2() {
        }

        @Override
        public void onDestroy2() {
        }

        @Override
        public void onPause2() {
        }
    }

    public final void addListener(LifecycleListener listener) {
        // Duplicates are found with equals, so a listener added twice is still called only once
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifecycleListener listener : listeners) {
            listener.onPause2();
        }
    }


}
