/*
 * Runs when new-core decompression finishes. It dispatches the "setup" event, stores the setup
 * timer's wall and CPU costs as strings, and marks setup-stage bit4.
 */
package unnamed;

import android.webkit.ValueCallback;

final class NewCoreDecompressCallback implements ValueCallback {
	final InitTask parent;

	NewCoreDecompressCallback(InitTask initTask) {
		parent = initTask;
	}

	@Override
	public final void onReceiveValue(Object pfluentBuilder) {
		FluentBuilder fluentBuilder = (FluentBuilder) pfluentBuilder;
		Log.log(InitTask.TAG, "mNewCoreDecompressAndODex " + fluentBuilder.toString());
		InitTask.dispatchEvent(parent, "setup", fluentBuilder);
		// The costs are read only after the "setup" event has been dispatched, and setupFlags gets
		// bit4 (16) last.
		parent.setupStat.cost = String.valueOf(parent.setupStat.timer.getCost());
		parent.setupStat.cpuCost = String.valueOf(parent.setupStat.timer.getCpuCost());
		parent.setupFlags.addFlag(BitFlags.SetupStageFlags.bit4);
	}
}
