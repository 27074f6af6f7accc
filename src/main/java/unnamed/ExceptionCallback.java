/*
 * Handles an exception bundle from InitTask. It logs the error code and message, marks setup-stage
 * bit6, notifies InitTask, and forwards the bundle as the "exception" event.
 */
package unnamed;

import android.webkit.ValueCallback;

final class ExceptionCallback implements ValueCallback {
	final InitTask parent;

	ExceptionCallback(InitTask initTask) {
		parent = initTask;
	}

	@Override
	public final void onReceiveValue(Object pbundle) {
		FluentBuilder bundle = (FluentBuilder) pbundle;
		Log.log(InitTask.TAG, "mExceptionCallback " + bundle.getError().code + ":" + bundle.getError().getMessage());
		// The bit (64) is set before the event is dispatched, so handlers of "exception" already
		// see it in setupFlags.
		parent.setupFlags.addFlag(BitFlags.SetupStageFlags.bit6);
		InitTask.notifyException();
		InitTask.dispatchEvent(parent, "exception", bundle);
	}
}
