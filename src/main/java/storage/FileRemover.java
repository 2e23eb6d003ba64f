/*
 * Deletes depth-first. Every child is removed before its parent, because a directory can only be
 * deleted once it is empty.
 */
package storage;

import java.io.File;
import java.io.IOException;

// Deletes a file or a whole folder tree
public final class FileRemover {
    private FileRemover() {
    }

    public static void remove(File file) throws IOException {
        // listFiles gives null for a plain file, so recursion stops there. A path that does not
        // exist passes without error because exists() is false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }
}
