package com.ta.utdid2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Typed values in one file, the way SharedPreferences keeps them: the file is java.util.Properties
 * text whose values start with their type, s String, i Integer, l Long, f Float or b Boolean
 * (e.g. "t=l1700000000000"). Each read sees the file as it is now.
 */
public class FileStore {

    private final File file;

    FileStore(File file) {
        // Package-private, so instances are made only within the storage package.
        this.file = file;
    }

    /**
     * False when the file is gone, e.g. wiped from external storage.
     */
    public boolean checkFile() {
        return file.isFile();
    }

    public Map<String, ?> getAll() {
        // A fresh map on each call, so changing it does not touch the file.
        return load();
    }

    public long getLong(String key, long defaultValue) {
        Object value = load().get(key);
        // Only a value stored with the l type counts. A value stored as i gives the default.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object value = load().get(key);
        // Only an s or unknown type prefix yields a String. Typed values give the default.
        return value instanceof String ? (String) value : defaultValue;
    }

    public StoreEditor edit() {
        return new StoreEditor();
    }

    private Map<String, Object> load() {
        Map<String, Object> values = new HashMap<String, Object>();
        Properties properties = new Properties();
        // A missing or unreadable file reads as empty, so the getters return their defaults.
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            return values;
        }
        for (String key : properties.stringPropertyNames()) {
            String text = properties.getProperty(key);
            String value = text.substring(1);
            switch (text.charAt(0)) {
                case 'i':
                    values.put(key, Integer.valueOf(value));
                    break;
                case 'l':
                    values.put(key, Long.valueOf(value));
                    break;
                case 'f':
                    values.put(key, Float.valueOf(value));
                    break;
                case 'b':
                    // Boolean.valueOf is true only for "true", ignoring case. Anything else reads
                    // as false.
                    values.put(key, Boolean.valueOf(value));
                    break;
                // Any other first char, s included, is dropped and the rest is kept as a String.
                // For example, "sabc" reads as "abc".
                default:
                    values.put(key, value);
                    break;
            }
        }
        return values;
    }

    /**
     * Stages changes until commit, as SharedPreferences.Editor does: a clear goes first, then the
     * puts and removes. It can be used again after a commit.
     */
    public class StoreEditor {

        /**
         * A null value stands for a removal.
         */
        private final Map<String, Object> changes = new HashMap<String, Object>();
        /**
         * Set by clear() and reset only after a successful commit.
         */
        private boolean cleared;

        public void putString(String key, String value) {
            changes.put(key, value);
        }

        public void putInt(String key, int value) {
            changes.put(key, value);
        }

        public void putLong(String key, long value) {
            changes.put(key, value);
        }

        public void putFloat(String key, float value) {
            changes.put(key, value);
        }

        public void putBoolean(String key, boolean value) {
            changes.put(key, value);
        }

        public void remove(String key) {
            // Recorded as a null change. A later put of the same key replaces it, so the last call
            // per key wins.
            changes.put(key, null);
        }

        public void clear() {
            cleared = true;
        }

        public boolean commit() {
            // A clear starts from nothing instead of the file, then the staged changes apply on
            // top. Clear followed by a put keeps only the put.
            Map<String, Object> values = cleared ? new HashMap<String, Object>() : load();
            // Changes apply after the loaded values, so a staged put overrides what the file
            // holds.
            for (Map.Entry<String, Object> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    values.remove(change.getKey());
                } else {
                    values.put(change.getKey(), change.getValue());
                }
            }
            Properties properties = new Properties();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                // Any other type, which the putters only give as String, gets 's'.
                char type = value instanceof Integer ? 'i' : value instanceof Long ? 'l'
                        : value instanceof Float ? 'f' : value instanceof Boolean ? 'b' : 's';
                // For example, a Long 1700000000000 is stored as "l1700000000000", which load
                // reads back as a Long.
                properties.setProperty(entry.getKey(), type + String.valueOf(value));
            }
            // The file is rewritten whole, with every kept value, not only the changes.
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
            } catch (IOException e) {
                // On a failed write the changes stay staged, so commit can be tried again.
                return false;
            }
            changes.clear();
            cleared = false;
            return true;
        }
    }
}
