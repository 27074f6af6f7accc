package com.sensetime.senseid.sdk.liveness.interactive.common.property;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the properties that PropertyImage encrypts into a face image.
 */
public final class Properties {

    private static final Properties INSTANCE = new Properties();

    private Properties() {
    }

    public static Properties getInstance() {
        return INSTANCE;
    }

    /**
     * A JSON object of the image's name, the key, the vendor's message and, when given, the
     * custom text; unless forcePrivate is set, also the package of the app that took the image.
     */
    public String build(Context context, String customString, String name, String key,
            JSONObject venderMessage, boolean forcePrivate) {
        try {
            // putOpt skips a null custom text, while put with a null value removes the key. A null
            // name, key or vendor message is therefore left out.
            JSONObject properties = new JSONObject()
                    .put("name", name)
                    .put("key", key)
                    .put("vender", venderMessage)
                    .putOpt("custom", customString);
            // A null context also leaves the package out.
            if (!forcePrivate && context != null) {
                properties.put("package", context.getPackageName());
            }
            return properties.toString();
        } catch (JSONException e) {
            // Rethrown unchecked so that callers need not handle JSONException.
            throw new IllegalArgumentException(e);
        }
    }
}
