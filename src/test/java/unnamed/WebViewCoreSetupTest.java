/*
 * Exercises the web-view core setup tasks. Each test builds a task, puts its parameters under
 * string keys such as "CONTEXT", registers listeners by event name, calls setup() and asserts
 * straight away, so it relies on the events firing during that call. SdkEngine.getConfig() and
 * ConfigStore.values are static and shared between tests. Any test that sets a ConfigStore value
 * removes it in a finally block so later tests do not see it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The web-view core setup that the app runs at start, and the setup tasks a host may run. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCoreSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartSetsUpTheSystemWebViewCoreAndFiresItsEventsInOrder() {
        // Asserts that app start has already installed a global config of version 2 with the
        // application as its context, before this test does anything.
        assertEquals(2, SdkEngine.getConfig().version);
        assertSame(app, SdkEngine.getConfig().context);

        List<String> events = new ArrayList<>();
        WebViewInitTask setup = new WebViewInitTask();
        setup.put("CONTEXT", app);
        // "exception" is registered as well, so the expected list proves both the order of the
        // events and that no exception fired.
        for (String event : Arrays.asList("setup", "load", "init", "switch", "success", "exception")) {
            setup.addListener(event, task -> events.add(event));
        }
        setup.setup();
        assertEquals(Arrays.asList("setup", "load", "init", "switch", "success"), events);
        // After the setup, the task's own config is the one installed globally.
        assertSame(setup.setupConfig, SdkEngine.getConfig());
    }

    /** Runs a thick setup and gives the code of the SetupException its exception listener got, or null. */
    private Integer thickSetupErrorCode(int verifyPolicy, String soDirectory, String pakDirectory) {
        List<Integer> codes = new ArrayList<>();
        ThickSetupTask setup = new ThickSetupTask();
        setup.put("CONTEXT", app).put("VERIFY_POLICY", verifyPolicy).put("soFilePath", soDirectory).put("resFilePath", pakDirectory);
        // The exception event's task is a LoadTask whose error is a SetupException; only its code
        // is kept.
        setup.addListener("exception", task -> codes.add(((SetupException) ((LoadTask) task).getError()).code));
        setup.setup();
        // Only the first reported code counts; null means the exception listener never ran.
        return codes.isEmpty() ? null : codes.get(0);
    }

    @Test
    public void thickSetupRunsTheSoAndPakChecksThatTheVerifyPolicyAsksFor() {
        // A path under the cache dir that is never created, while the cache dir itself exists.
        String missing = new File(app.getCacheDir(), "missing").getPath();
        String present = app.getCacheDir().getPath();
        // Policy 0 asks for neither check, so even missing directories pass.
        assertNull(thickSetupErrorCode(0, missing, missing));
        // Bit 3 (8) asks for the so check only, which fails on the missing so directory.
        assertEquals((Integer) CheckSoCallable.MISSING, thickSetupErrorCode(1 << 3, missing, missing));
        // Bit 5 (32) asks for the pak check only.
        assertEquals((Integer) CheckPakCallable.MISSING, thickSetupErrorCode(1 << 5, missing, missing));
        // Both bits (40): the so directory exists and passes, so the error comes from the missing
        // pak directory.
        assertEquals((Integer) CheckPakCallable.MISSING, thickSetupErrorCode(1 << 3 | 1 << 5, present, missing));
    }

    /** Runs an SD-core load and gives the tasks that went on to load a core. */
    private List<SdkEngine> sdCoreLoads() {
        List<SdkEngine> loads = new ArrayList<>();
        SdCoreLoadTask task = new SdCoreLoadTask();
        task.put("CONTEXT", app);
        // The load event's task is read as the SdkEngine that will load the core.
        task.addListener("load", load -> loads.add((SdkEngine) load));
        task.setup();
        return loads;
    }

    @Test
    public void sdCoreLoadStartsADexLoadOfTheSdCardCore() throws IOException {
        ConfigStore.values.put("process_private_data_dir_suffix", "0");
        try {
            // No sdcore.zip exists yet, so no load event is expected.
            assertTrue(sdCoreLoads().isEmpty());
            SdCoreLoadTask missing = new SdCoreLoadTask();
            missing.put("CONTEXT", app);
            missing.setup();
            // The missing archive is instead recorded as error code 3036 on the task.
            assertEquals(3036, missing.getError().code);

            // An empty file is enough; the test checks only that its path is handed on.
            File core = new File(app.getExternalFilesDir(null), "sdcore.zip");
            assertTrue(core.createNewFile());
            List<SdkEngine> loads = sdCoreLoads();
            assertEquals(1, loads.size());
            assertTrue(loads.get(0) instanceof DexLoadTask);
            assertEquals(core.getPath(), loads.get(0).getParam("ucmZipFile"));
            // The task marks the load with the scst_flag parameter set to true.
            assertEquals(true, loads.get(0).getParam("scst_flag"));
        } finally {
            ConfigStore.values.remove("process_private_data_dir_suffix");
        }
    }

    @Test
    public void coreUpdateReportsProgressAndSwitchOrItsDownloadError() throws IOException {
        File archive = new File(app.getCacheDir(), "core.zip");
        byte[] core = new byte[20000];
        // Fixed seed 6 makes the bytes the same on every run, and random bytes barely compress, so
        // the archive stays near 20000 bytes.
        new Random(6).nextBytes(core);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("core.bin"));
            zip.write(core);
        }
        List<Integer> progress = new ArrayList<>();
        List<Object> switched = new ArrayList<>();
        SdkSetupTask update = new SdkSetupTask();
        // A file: URI serves as the update URL, so no network is involved.
        update.put("CONTEXT", app).put("ucmUpdUrl", archive.toURI().toString());
        update.addListener("updateProgress", task -> progress.add(((SdkSetupTask) task).progress));
        update.addListener("switch", switched::add);
        update.setup();
        // Expects more than one progress report, the last at exactly 100.
        assertTrue(progress.size() > 1);
        assertEquals((Integer) 100, progress.get(progress.size() - 1));
        // The switch event fires once, with the update task itself.
        assertEquals(Arrays.asList(update), switched);
        assertSame(update.setupConfig, SdkEngine.getConfig());

        List<LibraryException> errors = new ArrayList<>();
        SdkSetupTask failing = new SdkSetupTask();
        // Points at a file that was never written, so the download must fail.
        failing.put("CONTEXT", app).put("ucmUpdUrl", new File(app.getCacheDir(), "absent.zip").toURI().toString());
        failing.addListener("downloadException", task -> errors.add(((SdkSetupTask) task).getError()));
        failing.setup();
        // Exactly one downloadException, carrying a non-null error.
        assertEquals(1, errors.size());
        assertNotNull(errors.get(0));
    }

    @Test
    public void initTaskLoadsWithTheOptionsOfItsInitType() {
        List<Object> setups = new ArrayList<>();
        List<Object> successes = new ArrayList<>();
        InitTask init = new InitTask();
        // The init type selects loading from an old dex directory, whose path is passed alongside
        // it.
        init.put("CONTEXT", app).put("bo_init_type", "bit_by_old_dex_dir").put("bo_old_dex_dp", "/data/old_dex");
        init.addListener("setup", setups::add);
        init.addListener("success", successes::add);
        init.setup();
        assertEquals(Arrays.asList(init), setups);
        // The setup records its cost in setupStat.
        assertNotNull(init.setupStat.cost);
        assertEquals(1, successes.size());
        // The old dex path reaches the success task as its dexFilePath parameter.
        assertEquals("/data/old_dex", ((SdkEngine) successes.get(0)).getParam("dexFilePath"));
    }
}
