package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Stand-in for the web-view core engine's check of the core's .pak files. This build has no
 * vendor core, so only a directory that the setup names in "resFilePath" is checked: it must exist.
 */
final class CheckPakCallable implements Callable<Object> {
    /** This stand-in's code for a missing .pak directory. */
    static final int MISSING = 4012;
    final ThickSetupTask.ThickSetupStep owner;

    CheckPakCallable(ThickSetupTask.ThickSetupStep step, Context context, Integer verifyPolicy) {
        this.owner = step;
    }

    @Override
    public Object call() {
        String directory = (String) owner.task.getParam("resFilePath");
        if (directory != null && !new File(directory).isDirectory()) {
            throw new SetupException(MISSING, ".pak files not found: " + directory);
        }
        return SetupStage.Outcome.OK;
    }
}
