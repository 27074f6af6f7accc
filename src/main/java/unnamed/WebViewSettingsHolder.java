/*
 * Holds web view flags and a user agent, and pushes the whole holder to the attached
 * MultiTabWebView through setWebSettings. The push happens only when a setter changes a value and
 * a view is attached.
 */
package unnamed;

import com.bailongma.widget.webview.MultiTabWebView;

public final class WebViewSettingsHolder {

    public MultiTabWebView webView;
    public boolean
            loading,
            desktopMode,
            nightMode;
    public String userAgent;

    public final void startLoading() {
        boolean update = !loading;
        loading = true;
        applySettings(update);
    }

    public final void disableDesktopMode() {
        boolean update = desktopMode;
        desktopMode = false;
        applySettings(update);
    }

    public final void enableNightMode() {
        boolean update = !nightMode;
        nightMode = true;
        applySettings(update);
    }

    public final void setUserAgent(String uaAgent) {
        // A null agent is stored but never pushed; for example, going from "a" to null changes
        // userAgent without calling setWebSettings.
        boolean update = uaAgent != null && !uaAgent.equals(this.userAgent);
        userAgent = uaAgent;
        applySettings(update);
    }

    private void applySettings(boolean update) {
        if (update && webView != null) {
            webView.setWebSettings(this);
        }
    }
}
