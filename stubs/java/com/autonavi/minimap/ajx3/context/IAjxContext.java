/*
 * Stand-in for the JS page engine's IAjxContext, the context of the page that calls a bridge. The
 * engine is a host and is not rebuilt here.
 */
package com.autonavi.minimap.ajx3.context;

public interface IAjxContext {

    /** The page that the calling script runs in. */
    IJsPage getJsPage();
}
