/*
 * Handles the die_delegate event for an InitTask. It logs the bundle's init type, lets InitTask
 * handle the delegate and then apply that init type, and reports and uploads only when reporting
 * is enabled.
 */
package unnamed;

import android.webkit.ValueCallback;

final class DieDelegateCallback implements ValueCallback {
	final InitTask parent;

	DieDelegateCallback(InitTask initTask) {
		parent = initTask;
	}

	@Override
	public final void onReceiveValue(Object pbundle) {
		// A value that is not a FluentBuilder throws ClassCastException here. A null value passes
		// the cast but then fails at bundle.toString() below.
		FluentBuilder bundle = (FluentBuilder) pbundle;
		Log.log(InitTask.TAG, "mDieDelegateCallback " + bundle.toString() + " init type: " + bundle.getInitType());
		InitTask.handleDieDelegate(parent);
		InitTask.applyInitType(parent, bundle.getInitType());
		if (StringUtils.isReportEnabled()) {
			Reporter.instance.reportDieDelegate();
			Reporter.instance.upload();
		}
		Log.log(InitTask.TAG, "options: " + String.valueOf(parent.options));
	}
}
