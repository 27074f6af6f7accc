/*
 * Forwards touch events to a wrapped listener. A settings switch, read again on every event,
 * decides whether the listener receives the stored web view or the view that was actually touched.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.uc.webview.export.WebView;

public final class TouchListenerWrapper implements View.OnTouchListener {
	final WebView webView;
	final View.OnTouchListener delegate;
	private View.OnTouchListener listener;

	public TouchListenerWrapper(WebView webView, View.OnTouchListener onTouchListener) {
		super();
		this.webView = webView;
		delegate = onTouchListener;
		listener = delegate;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// With no listener the method returns false, so the event counts as not consumed and the
		// Android view system keeps dispatching it. Otherwise the listener's own return value is
		// passed back.
		return listener != null ?
				SdkSettings.getInstance().getBoolean("enable_webview_listener_standardization") ?
						listener.onTouch(webView, motionEvent) :
						listener.onTouch(view, motionEvent) :
				false;
	}
}
