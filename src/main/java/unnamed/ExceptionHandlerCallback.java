/*
 * Handles a setup exception for a SetupTask. It logs the engine, marks load-stage bit7, and hands
 * the engine to SetupTask's common result dispatch.
 */
package unnamed;

import android.webkit.ValueCallback;

final class ExceptionHandlerCallback implements ValueCallback {
	final SetupTask parent;

	ExceptionHandlerCallback(SetupTask setupTask) {
		parent = setupTask;
	}

	@Override
	public final void onReceiveValue(Object taskChain) {
		SdkEngine chain = (SdkEngine) taskChain;
		Log.log(SetupTask.TAG, "exception " + chain);
		// The bit (128) is set before dispatchResult, so the result path sees the failure recorded
		// in loadFlags.
		parent.loadFlags.addFlag(BitFlags.LoadStageFlags.bit7);
		SetupTask.dispatchResult(parent, chain);
	}
}
