package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Initialises a core by its init type ("bo_init_type"): lays the option set of that type over
 * the task's options, and hands them to a load task whose exception, die_delegate,
 * be_init_success and setup events come back here, to be told on to this task's own listeners.
 * The flags and timing it keeps are what its stats report.
 */
final class InitTask extends SdkEngine {
    static String TAG = "InitTask";
    final Map<String, Object> options = new HashMap<>();
    final BitFlags loadFlags = new BitFlags();
    final BitFlags optionFlags = new BitFlags();
    final BitFlags statusFlags = new BitFlags();
    final BitFlags initFlags = new BitFlags();
    final BitFlags setupFlags = new BitFlags();
    final SetupStat setupStat = new SetupStat();
    final ValueCallback<FluentBuilder> exceptionCallback = new ExceptionCallback(this);
    final ValueCallback<FluentBuilder> dieDelegateCallback = new DieDelegateCallback(this);
    final ValueCallback<FluentBuilder> initSuccessCallback = bundle -> {
        setStat(new Pair<>(TAG, new VersionInfoMap(this, new EventResultMap(this).get("be_init_success"))));
        dispatchEvent(this, "success", bundle);
    };
    final ValueCallback<FluentBuilder> setupCallback = new NewCoreDecompressCallback(this);

    @Override
    public void run() {
        options.putAll(params);
        applyInitType(this, getInitType());
        setupStat.type = getInitType();
        SubTask load = new DexLoadTask();
        load.parent = this;
        for (Map.Entry<String, Object> option : options.entrySet()) {
            load.put(option.getKey(), option.getValue());
        }
        for (Map.Entry<String, Pair<ValueCallback<FluentBuilder>, ValueCallback<FluentBuilder>>> event : new CallbackPairMap(this).entrySet()) {
            load.putCallback(event.getKey(), event.getValue().second);
        }
        // The load task reports the outcome, through the callbacks it shares with this task.
        complete();
        load.start();
    }

    /** The directory a newly set up core's dex files go to. */
    String getNewDexPath() {
        return new File(getContext().getDir("core", Context.MODE_PRIVATE), "new_dex").getPath();
    }

    /** The load gave up its init type: its stat is reported under the die_delegate result. */
    static void handleDieDelegate(InitTask task) {
        task.setStat(new Pair<>(TAG, new VersionInfoMap(task, new EventResultMap(task).get("die_delegate"))));
    }

    static void applyInitType(InitTask task, String type) {
        Map<String, Object> typeOptions;
        if ("bit_by_new_dex_dir".equals(type)) {
            typeOptions = new NewDexParams(task);
        } else if ("bit_by_new_zip_file".equals(type)) {
            typeOptions = new NewZipParams(task);
        } else if ("bit_by_old_dex_dir".equals(type)) {
            typeOptions = new OldDexParams(task);
        } else if ("int_share_core".equals(type)) {
            typeOptions = new ShareCoreParams(task);
        } else {
            typeOptions = new EmptyInitParams(task);
        }
        task.options.putAll(typeOptions);
    }

    static void notifyException() {
        Log.log(TAG, "core init failed");
    }

    /** Tells this task's listener of the load's event, with the load's error and the flags so far. */
    static void dispatchEvent(InitTask task, String event, FluentBuilder source) {
        LibraryException error = source.getError();
        if (error != null) {
            task.setError(error);
            task.setupStat.code = String.valueOf(error.code);
            task.setupStat.message = error.getMessage();
        }
        task.setStat(new Pair<>(event, new FlagMap(task)));
        task.fireEvent(event);
    }

    /** What the stats tell of a setup: its type, version, timing and outcome. */
    static final class SetupStat {
        String type;
        String version;
        String cost;
        String cpuCost;
        String code;
        String message;
        final CostTimer timer = new CostTimer();
    }

    /** Wall time and this thread's CPU time since the task was made. */
    static final class CostTimer {
        private final long start = SystemClock.elapsedRealtime();
        private final long cpuStart = SystemClock.currentThreadTimeMillis();

        long getCost() {
            return SystemClock.elapsedRealtime() - start;
        }

        long getCpuCost() {
            return SystemClock.currentThreadTimeMillis() - cpuStart;
        }
    }
}
