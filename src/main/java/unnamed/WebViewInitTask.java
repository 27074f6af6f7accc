package unnamed;

import android.content.Context;
import android.webkit.CookieSyncManager;

public final class WebViewInitTask extends TaskResult {

    @Override
    public final void run() {

        try {
            CookieSyncManager.createInstance((Context) getOption("CONTEXT"));
        }
        catch (RuntimeException e) {
        }

        fireEvent("setup");

        fireEvent("load");

        WebViewUtil.setCoreType(2);

        engineParams = new EngineParams(getContext(), null, null, null, false, null, 2, false, 0);

        fireEvent("init");

        fireEvent("switch");

        Reporter.instance.stat("swv_spv");
    }
}
