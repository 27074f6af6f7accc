package com.amap.api.col.driver;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.List;

/**
 * The local log store: the SDK's log records of the running session, the newest maxSize of them,
 * kept while the store is on and of a kept type and level, and also appended to a file in the
 * app's files folder while saving is on. Whether they may be uploaded is the log platform's
 * business (its collector is not part of this SDK); the store only keeps the switch.
 */
public final class LogManager {
    private static final LogManager instance = new LogManager();
    /** The file that saved records go to, one JSON line each. */
    static final String FILE_NAME = "sctx_log_records.log";

    private final ArrayDeque<LogRecord> records = new ArrayDeque<LogRecord>();
    private Context context;
    private boolean started;
    private int level;
    private boolean enabled;
    private int maxSize;
    private boolean save;
    private List<String> allowedTypes;
    private boolean uploadEnabled;

    /** The one store; a Context given here becomes the store's when it has none yet. */
    static LogManager getInstance(Context context) {
        // Only the first non-null context is kept, as its application context, so no activity is
        // held.
        if (context != null && instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    synchronized void start(Context context, int level, boolean enabled, int maxSize, boolean save,
            List<String> allowedTypes) {
        attach(context);
        updateSettings(level, enabled, maxSize, save, allowedTypes);
    }

    /** Starts the store with its current settings. */
    synchronized void attach(Context context) {
        // Unlike getInstance, this replaces any context the store already has.
        this.context = context.getApplicationContext();
        started = true;
    }

    synchronized void updateSettings(int level, boolean enabled, int maxSize, boolean save, List<String> allowedTypes) {
        this.level = level;
        this.enabled = enabled;
        this.maxSize = maxSize;
        this.save = save;
        this.allowedTypes = allowedTypes;
    }

    synchronized void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    synchronized void stop() {
        // Stopping keeps the records and settings; attach starts the store again with them.
        started = false;
    }

    synchronized void clearLogs() {
        // Drops both the records in memory and the saved file.
        records.clear();
        if (context != null) {
            new File(context.getFilesDir(), FILE_NAME).delete();
        }
    }

    /** Error records are of level 3, all others of level 1. */
    synchronized void addRecord(LogRecord record) {
        // With level 2 only errors are kept; with 0 or 1 everything is. A null type list keeps
        // every type, and an empty one keeps none.
        if (!started || !enabled || (record.error ? 3 : 1) < level
                || (allowedTypes != null && !allowedTypes.contains(record.type))) {
            return;
        }
        records.addLast(record);
        // With maxSize 200, the 201st record pushes out the oldest.
        while (records.size() > maxSize) {
            records.removeFirst();
        }
        // The file is not trimmed with the records in memory; only clearLogs removes it.
        if (save && context != null) {
            // Opened in append mode and closed again for each record.
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME), true)) {
                out.write((record.tag + " " + record.content + "\n").getBytes("UTF-8"));
            } catch (Exception e) {
                // A failed write loses only the file copy; the record stays in memory.
                ErrorReporter.report(e, "LogManager", "addRecord");
            }
        }
    }
}
