package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Stand-in for the web-view core engine's check of the core's .so files. This build has no
 * vendor core, so only a directory that the setup names in "soFilePath" is checked: it must exist.
 */
final class CheckSoCallable implements Callable<Object> {
    /** This stand-in's code for a missing .so directory. */
    static final int MISSING = 4011;
    final ThickSetupTask.ThickSetupStep owner;

    CheckSoCallable(ThickSetupTask.ThickSetupStep step, Context context, Integer verifyPolicy) {
        this.owner = step;
    }

    @Override
    public Object call() {
        String directory = (String) owner.task.getParam("soFilePath");
        if (directory != null && !new File(directory).isDirectory()) {
            throw new SetupException(MISSING, ".so files not found: " + directory);
        }
        return SetupStage.Outcome.OK;
    }
}
