package com.autonavi.common.utils;

import android.content.Context;

/**
 * The package kind that the remote config gives this install, kept in the
 * "remote_package_config" preferences: 1 is the lite package, 0 (unset) the full one.
 */
public final class RemotePackageConfig {

    private static final String PREFERENCES = "remote_package_config";
    private static final String TYPE = "type";

    private RemotePackageConfig() {
    }

    public static int getType(Context context) {
        // The stored value is returned as is. With nothing stored the result is 0, the full
        // package.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(TYPE, 0);
    }
}
