/*
 * Adapts a map entry whose value is a SetupState callback. It ignores the value it receives and
 * passes the owning SetupTask instead, which compiles only because SetupTask is a SetupState.
 */
package unnamed;

import android.webkit.ValueCallback;

import java.util.Map;

final class EntryCallback implements ValueCallback {
	final SetupTask parent;
	final Map.Entry entry;
	final ValueCallback<SetupState> callback;

	EntryCallback(SetupTask setupTask, Map.Entry entry) {
		parent = setupTask;
		this.entry = entry;
		// This cast is unchecked. A value that is not a ValueCallback fails here in the
		// constructor, but a callback with a different type argument is not caught.
		callback = (ValueCallback<SetupState>) entry.getValue();
	}

	@Override
	public final void onReceiveValue(Object o) {
		callback.onReceiveValue(parent);
	}
}
