package com.ta.utdid2.storage;

import java.io.File;

/**
 * A folder of FileStores, such as DualPreferences' mirror folder on external storage.
 */
public class StoreDir {

    private final File dir;

    public StoreDir(String path) {
        dir = new File(path);
    }

    /**
     * The store kept in the file name of this folder, made on its first commit. mode is a file
     * mode in Context's terms; the callers' MODE_PRIVATE is what files get here anyway.
     */
    public FileStore openStore(String name, int mode) {
        return new FileStore(new File(dir, name));
    }
}
