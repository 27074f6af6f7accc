package unnamed;

import android.webkit.ValueCallback;

final class ReadyCallback implements ValueCallback {
	final SetupTask parent;

	ReadyCallback(SetupTask setupTask) {
		parent = setupTask;
	}

	@Override
	public final void onReceiveValue(Object taskChain) {
		TaskChain chain = (TaskChain) taskChain;
		Log2.log(SetupTask.TAG, "" + chain);
		Reporter.INSTANCE.record("", Long.toString(parent.loadFlags.flags), 1);
		if (StringUtils.isReportEnabled()) {
			Reporter.INSTANCE.reportReady();
			Reporter.INSTANCE.upload();
		}
		SetupTask.dispatchResult(parent, chain);
	}
}
