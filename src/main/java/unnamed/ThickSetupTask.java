/*
 * Runs the thick setup path. The run method either injects prepared data or performs a normal
 * setup, and createStep supplies a ThickSetupStep. That step submits a version check, unless
 * sdk_setup is true, and then an old-kernel check, both in SYNC mode with one shared observer.
 * When the observer sees the old-kernel check finish, it calls checkPlugins, which adds SO and PAK
 * checks chosen by bits of VERIFY_POLICY.
 */
package unnamed;

import android.content.Context;
import android.webkit.ValueCallback;

public final class ThickSetupTask extends SetupBase {

    @Override
    public final void run() {
        Trace.mark(279);
        // Injection is used only when it is enabled and inject data exists. Otherwise setup builds
        // its arguments from the CONTEXT param and the full params.
        if (!CoreConfig.isInjectEnabled() || getInjectData() == null) {
            setup(StringUtils.buildSetupArgs((Context) params.get("CONTEXT"), params));
        }
        else {
            inject(getInjectData());
        }
        Trace.mark(280);
    }

    @Override
    protected final void injectValue(String key, Object invoker) {

        // An empty key or a null invoker makes this a no-op. The catch also takes the
        // SetupException thrown for a false result, so every failure ends as a SetupException with
        // code 4031.
        if (!(StringUtils.isEmpty(key) || invoker == null)) {
            try {
                Boolean injected = (Boolean) ((ConfigStore.Invoker) invoker).call(key);
                if (!injected) {
                    throw new SetupException(4031, "inject failed.");
                }
            }
            catch (Exception e) {
                throw new SetupException(4031, e);
            }
        }

    }

    @Override
    protected final SetupTask createStep(
            TaskConfig config) {
        return new ThickSetupStep(this,
                config);
    }

    final class ThickSetupStep extends SetupTask {

        /**
         * One observer is shared by every job this step submits, so errors and completions from
         * all checks take the same path.
         */
        final ValueCallback<Object> observer = new ThickSetupObserver(
                this);

        // 供独立的 Callable 访问外部任务
        final ThickSetupTask outerTask = ThickSetupTask.this;

        public ThickSetupStep(TaskParams parentTask, TaskConfig config) {
            super(parentTask, config);
        }

        @Override
        protected final boolean runChecks() {
            Trace.mark(298);
            final Context context = (Context) task
                    .getParam("CONTEXT");

            // forceUpdate is true whenever sdk_setup is not reported true. It decides whether the
            // version check runs and is also passed on to the old-kernel check.
            boolean forceUpdate = !StringUtils.isTrue((Boolean) ThickSetupTask.this.params.get("sdk_setup"));

            if (forceUpdate) {
                submit(
                        SetupStage.Mode.SYNC,
                        SetupStage.Check.CHECK_VERSION,
                        SetupStage.getInstance().new Job(
                                new CheckVersionCallable(this, context), observer),
                        observer);
            }

            submit(
                    SetupStage.Mode.SYNC,
                    SetupStage.Check.CHECK_OLD_KERNEL,
                    SetupStage.getInstance().new Job(
                            new CheckOldKernelCallable(this, context, forceUpdate), observer),
                    observer);

            Trace.mark(299);

            return true;
        }

        @Override
        protected final void checkPlugins() {
            Trace.mark(300);
            final Context context = (Context) task
                    .getParam("CONTEXT");
            final Integer verifyPolicy = (Integer) task
                    .getParam("VERIFY_POLICY");

            Trace.mark(302);

            Trace.mark(303);
            // Bit 3 (value 8) selects the SO check and bit 5 (value 32) the PAK check. For
            // example, 0x28 submits both, and a null policy submits neither.
            if (verifyPolicy != null && (verifyPolicy & (1 << 3)) != 0) {
                submit(
                        SetupStage.Mode.SYNC,
                        SetupStage.Check.CHECK_SO,
                        SetupStage.getInstance().new Job(
                                new CheckSoCallable(this, context, verifyPolicy), observer),
                        observer);
            }

            Trace.mark(304);
            if (verifyPolicy != null && (verifyPolicy & (1 << 5)) != 0) {
                submit(
                        SetupStage.Mode.SYNC,
                        SetupStage.Check.CHECK_PAK,
                        SetupStage.getInstance().new Job(
                                new CheckPakCallable(this, context, verifyPolicy), observer),
                        observer);
            }

            Trace.mark(301);
        }
    }
}
