/*
 * Checks that WebViewSettingsHolder pushes each setting change onto the WebSettings of its web
 * view. Also checks that TouchListenerWrapper chooses which view its listener receives according
 * to a ConfigStore flag, which the test sets and then removes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.bailongma.widget.webview.MultiTabWebView;
import com.uc.webview.export.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The glue between the app's web views and their settings and touch listeners. */
@RunWith(RobolectricTestRunner.class)
public class WebViewGlueTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsHolderPushesEachSettingToItsWebView() {
        MultiTabWebView view = new MultiTabWebView(app);
        WebSettings settings = view.getSettings();
        WebViewSettingsHolder holder = new WebViewSettingsHolder();
        holder.webView = view;
        // desktopMode must be set before enableNightMode, which is then expected to turn on force
        // dark and the wide viewport while holding images back.
        holder.desktopMode = true;

        holder.enableNightMode();
        assertEquals(WebSettings.FORCE_DARK_ON, settings.getForceDark());
        assertTrue(settings.getUseWideViewPort());
        assertFalse(settings.getLoadsImagesAutomatically());
        // startLoading releases the images held back by night mode.
        holder.startLoading();
        assertTrue(settings.getLoadsImagesAutomatically());
        // Turning desktop mode off clears the wide viewport again.
        holder.disableDesktopMode();
        assertFalse(settings.getUseWideViewPort());
        holder.setUserAgent("hhdriver-test");
        assertEquals("hhdriver-test", settings.getUserAgentString());
    }

    @Test
    public void touchWrapperHandsTheWebViewToItsListenerWhenStandardized() {
        WebView webView = new WebView(app);
        View touched = new View(app);
        List<View> seen = new ArrayList<>();
        TouchListenerWrapper wrapper = new TouchListenerWrapper(webView, (view, event) -> seen.add(view));
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);

        // With the flag absent, the listener gets the view that was touched.
        wrapper.onTouch(touched, event);
        // With the flag true, the listener gets the wrapped web view instead; the finally block
        // removes it so other tests never see it.
        ConfigStore.values.put("enable_webview_listener_standardization", true);
        try {
            wrapper.onTouch(touched, event);
        } finally {
            ConfigStore.values.remove("enable_webview_listener_standardization");
        }
        // The order proves the first touch passed the touched view and the second passed the web
        // view.
        assertEquals(Arrays.asList(touched, webView), seen);
    }
}
