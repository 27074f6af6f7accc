/*
 * Stand-in for the crash framework's log-file helper: tags log files whose upload failed by
 * appending the flag to each of them, so the framework can tell them apart later.
 */
package com.autonavi.common.tool;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class CrashLogUtil {

    private CrashLogUtil() {
    }

    public static void appendUploadFlag(File[] files, String flag) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(flag);
            } catch (IOException e) {
                // A file that cannot be written keeps its content; the others are still tagged.
            }
        }
    }
}
