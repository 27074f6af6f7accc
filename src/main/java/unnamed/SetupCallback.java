/*
 * Runs when a setup step finishes. It lets the engine proceed, marks load-stage bit6, calls the
 * odex-done hook with the stored paths when the task's o_flag_odex_done parameter is true, and
 * then dispatches the result.
 */
package unnamed;

import android.webkit.ValueCallback;

final class SetupCallback implements ValueCallback {
	final SetupTask parent;
	final String sourcePath;
	final String targetPath;

	SetupCallback(SetupTask setupTask, String sourcePath, String targetPath) {
		parent = setupTask;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}

	@Override
	public final void onReceiveValue(Object taskChain) {
		SdkEngine chain = (SdkEngine) taskChain;
		Log.log(SetupTask.TAG, "setup callback.");
		// proceed runs before the flag is set and before dispatch, so the result path sees bit6
		// (64) already recorded.
		chain.proceed();
		parent.loadFlags.addFlag(BitFlags.LoadStageFlags.bit6);
		if (StringUtils.isTrue((Boolean) parent.task.getParam("o_flag_odex_done")))
			SetupTask.onOdexDone(sourcePath, targetPath);
		SetupTask.dispatchResult(parent, chain);
	}
}
