package com.alibaba.security.biometrics.build;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The text colours of the current face theme: the "colors" of its manifest, e.g.
 * "color_prompt_text": "#E65100".
 */
public final class ThemeColorHelper {

    private ThemeColorHelper() {
    }

    /**
     * 0 when the theme names no such colour; the default theme, which loads no manifest, keeps
     * the layout's colours.
     */
    public static int getColor(String key) {
        JSONObject themeConfig = FaceThemeManager.getInstance().themeConfig;
        JSONObject colors = themeConfig == null ? null : themeConfig.optJSONObject("colors");
        // optString gives "" for a missing key, so the empty check below covers both a missing and
        // a blank colour.
        String color = colors == null ? "" : colors.optString(key);
        // 0 is transparent black, so callers read it as no colour. A text that parseColor does not
        // know throws IllegalArgumentException.
        return color.isEmpty() ? 0 : Color.parseColor(color);
    }
}
