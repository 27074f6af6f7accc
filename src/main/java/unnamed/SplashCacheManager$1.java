package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

// Deletes files in the splash directory that no current ad item refers to.
final class SplashCacheManager$1 extends Thread {
    final File dir;
    final List items;

    SplashCacheManager$1(String name, File dir, List items) {
        super(name);
        this.dir = dir;
        this.items = items;
    }

    @Override
    public final void run() {
        super.run();
        File[] files = dir.listFiles();
        if(files != null && files.length > 0) {
                for (File file : files) {
                    boolean needDelete = true;
                    for (SplashAdItem item : ((List<SplashAdItem>) items)) {
                        // A file is kept if its name equals any item's md5 or non-empty extraMd5;
                        // temp files named md5.tmp are deleted too.
                        if (file.getName().equals(item.md5)) {
                            needDelete = false;
                        } else if (!TextUtils.isEmpty(item.extraMd5) && file.getName().equals(item.extraMd5)) {
                            needDelete = false;
                        }
                    }
                    if (needDelete) {
                        file.delete();
                    }
                }
        }
    }
}
