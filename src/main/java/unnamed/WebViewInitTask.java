/*
 * Sets up the system WebView path. It creates the cookie sync manager, ignoring any
 * RuntimeException from that call, then fires the setup, load, init and switch events in order.
 * One EngineParams is stored as both the setup and the global config.
 */
package unnamed;

import android.content.Context;
import android.webkit.CookieSyncManager;

public final class WebViewInitTask extends SdkEngine {

    @Override
    public final void run() {

        try {
            CookieSyncManager.createInstance((Context) getParam("CONTEXT"));
        }
        catch (RuntimeException e) {
        }

        fireEvent("setup");

        fireEvent("load");

        WebViewUtil.setCoreType(2);

        setupConfig = globalConfig = new EngineParams(getContext(), null, null, null, false, null, 2, false, 0);

        fireEvent("init");

        fireEvent("switch");

        Reporter.instance.stat("swv_spv");
    }
}
