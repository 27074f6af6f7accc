/*
 * Supplies fixed app wiring: a launch intent that always opens SplashActivity, a list of the
 * splash and map activity classes, and the layout resource used for toasts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.blm.R;
import com.blm.activity.NewMapActivity;
import com.blm.activity.SplashActivity;

import java.util.Arrays;
import java.util.List;

public final class MapPageConfig implements MapPageProvider {

    @Override
    public final Intent getLaunchIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    public final List<Class<?>> getActivityClasses() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(SplashActivity.class, NewMapActivity.class);
    }

    @Override
    public final int getToastLayout() {
        return R.layout.common_toast;
    }
}
