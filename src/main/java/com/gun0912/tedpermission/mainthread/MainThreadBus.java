/*
 * Singleton Otto event bus that delivers every event on the Android main thread. A post made on
 * the main looper goes straight to the bus; a post from any other thread is handed to a Handler
 * bound to the main looper, which posts it again there.
 */
package com.gun0912.tedpermission.mainthread;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadBus extends com.squareup.otto.Bus
{
    private static MainThreadBus instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainThreadBus getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }

        return instance;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // Re-post on the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When this runs on the main thread, the looper check in post passes, so the
                    // event reaches super.post.
                    MainThreadBus.getInstance().post(event);
                }
            });
        }
    }
}
