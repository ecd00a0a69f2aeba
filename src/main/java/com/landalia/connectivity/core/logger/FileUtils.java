package com.landalia.connectivity.core.logger;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the file logger.
 */
final class FileUtils {

    private FileUtils() {
    }

    /**
     * Gives the directory at the path, creating it when missing.
     */
    static File getFile(String path) {
        // An existing path is returned as it is, even when it names a plain file rather than a
        // directory.
        File file = new File(path);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }

    /**
     * Gives the first file in the directory whose name ends with the extension, or null.
     */
    static File findFileWithExt(File directory, String extension) {
        // listFiles gives null when the path is not a directory or cannot be read.
        File[] files = directory.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // listFiles has no fixed order, so with several matches any one of them may come back.
            if (file.isFile() && file.getName().endsWith(extension)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Creates the file with its parent directories; null when it can't be created.
     */
    static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
            }
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
            // An existing file is kept and returned, not truncated.
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes every file in the directory.
     */
    static void clearDir(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        // Only direct children are removed; a non-empty subdirectory stays, since delete removes
        // only empty directories.
        for (File file : files) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }
}
