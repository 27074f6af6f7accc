/*
 * Exposes an optional ProgressBar; implementers may return null.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.widget.ProgressBar;

public interface ProgressBarProvider {
    @Nullable
    ProgressBar getProgressBar();
}
