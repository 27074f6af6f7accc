package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Describes a page of the app: how it is launched, its activities and its toast layout.
 */
public interface MapPageProvider {

    Intent getLaunchIntent(Context context);

    List<Class<?>> getActivityClasses();

    /**
     * A layout resource id used for this page's toasts.
     */
    int getToastLayout();
}
