/*
 * Provides one shared instance, created when the nested Holder class is first used. The instance
 * carries a Handler bound to the main looper, an enabled flag set to true and a Runnable that does
 * nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public final class MainThreadHelper {

    private MainThreadHelper() { }

    public static final class Holder {
        private static MainThreadHelper instance = new MainThreadHelper();

        @NonNull public static MainThreadHelper getInstance() {
            return instance;
        }
    }

    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean enabled = true;

    public Runnable emptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };
}
