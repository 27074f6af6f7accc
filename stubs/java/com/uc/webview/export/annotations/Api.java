package com.uc.webview.export.annotations;

/** Stand-in for the web-view core SDK's @Api marker annotation, which marks its API surface. */
public @interface Api {
}
