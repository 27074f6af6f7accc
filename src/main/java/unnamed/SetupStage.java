package unnamed;

import android.webkit.ValueCallback;

import java.util.concurrent.Callable;

/** The stage a setup's checks run in: how a check runs, which checks there are, and how each ends. */
final class SetupStage {
    private static final SetupStage instance = new SetupStage();

    static SetupStage getInstance() {
        return instance;
    }

    /** SYNC runs a check on the setup's own thread, where a failure ends the setup. */
    enum Mode {
        SYNC
    }

    enum Check {
        CHECK_VERSION, CHECK_OLD_KERNEL, CHECK_SO, CHECK_PAK
    }

    enum Status {
        /**
         * FAILED when the check threw; its callback then got a SetupException.
         */
        FINISHED, FAILED
    }

    enum Outcome {
        OK
    }

    /** How a check ended, handed to the observer after its job's own value. */
    static final class Result {
        final Check check;
        final Status status;

        Result(Check check, Status status) {
            this.check = check;
            this.status = status;
        }

        @Override
        public String toString() {
            // For example, "CHECK_SO FAILED".
            return check + " " + status;
        }
    }

    /** The work of a check and the callback that gets its value, or its SetupException. */
    final class Job {
        /**
         * Returns the check's value or throws; submit turns a throw into the callback's value.
         */
        final Callable<Object> callable;
        final ValueCallback<Object> callback;

        Job(Callable<Object> callable, ValueCallback<Object> callback) {
            this.callable = callable;
            this.callback = callback;
        }
    }
}
