/*
 * Posts each task to the main looper's queue, so it runs later on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Dispatcher on Android's main thread.
 */
public final class MainTaskDispatcher implements TaskDispatcher {
    public static final MainTaskDispatcher instance = new MainTaskDispatcher();

    @Override
    public void dispatch(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
