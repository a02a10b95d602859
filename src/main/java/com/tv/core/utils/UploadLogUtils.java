package com.tv.core.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Keeps log lines in a local file, by default log.txt in the app's cache folder (java.io.tmpdir).
 */
public class UploadLogUtils {
    private static final UploadLogUtils INSTANCE = new UploadLogUtils();

    public static UploadLogUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void saveToLocalFile(String fileName, String content) {
        // A null name falls back to log.txt.
        File file = new File(System.getProperty("java.io.tmpdir"), fileName == null ? "log.txt" : fileName);
        // The writer appends, so lines add up across calls and runs. synchronized keeps two
        // writers from mixing lines.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(content + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
