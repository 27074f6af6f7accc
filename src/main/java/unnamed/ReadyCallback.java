/*
 * Handles the ready signal for a SetupTask. It records the load mask as a decimal string, reports
 * and uploads when reporting is enabled, and then runs the common result dispatch.
 */
package unnamed;

import android.webkit.ValueCallback;

final class ReadyCallback implements ValueCallback {
	final SetupTask parent;

	ReadyCallback(SetupTask setupTask) {
		parent = setupTask;
	}

	@Override
	public final void onReceiveValue(Object taskChain) {
		SdkEngine chain = (SdkEngine) taskChain;
		Log.log(SetupTask.TAG, "" + chain);
		// This records the current load mask, so only the stages already marked by this point are
		// included.
		Reporter.instance.record("", Long.toString(parent.loadFlags.flags), 1);
		if (StringUtils.isReportEnabled()) {
			Reporter.instance.reportReady();
			Reporter.instance.upload();
		}
		SetupTask.dispatchResult(parent, chain);
	}
}
