package com.landalia.connectivity.core.logger;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.landalia.connectivity.core.R;

import timber.log.Timber;

/**
 * Connectivity android specific wrapper of the {@link timber.log.Timber}.
 */
public class Logger {

    private Logger() {
    }

    private static String loggerFileProviderAuthority;
    private static FileLoggingTree fileLoggingTree;
    private static Uri folderPath;

    /**
     * Initialization of the Logger component.
     *
     * @param context the context used to set up the file logging
     */
    public static synchronized void init(Context context) {
        // The authority is rebuilt on every call, so a second init with another context changes it
        // even though the trees stay as they were.
        loggerFileProviderAuthority = context.getPackageName().concat(".").concat(context.getString(R.string.logger_file_provider_authority));

        // Only the first call plants trees; later calls just log a note, so the file tree, folder
        // and debug tree are set up once per process.
        if (fileLoggingTree == null) {
            // Removes any trees planted elsewhere before planting ours, so each message reaches
            // the debug and file trees exactly once.
            Timber.uprootAll();
            fileLoggingTree = new FileLoggingTree(context);
            folderPath = fileLoggingTree.getLogFileDirectory();
            Timber.plant(new Timber.DebugTree());
            Timber.plant(fileLoggingTree);
            // Logged after planting so this line lands in the log file too.
            Logger.log(Category.INFO, "Core version: 1.1.1, SDK api " + Build.VERSION.SDK_INT + ", device " + Build.MODEL);
        } else
            Logger.log(Category.INFO, "Logger is already initialized!");

    }


    /**
     * Get authority name for the file provider operations
     *
     * @return string with authority name for the file provider
     */
    public static String getFileProviderAuthority() {
        return loggerFileProviderAuthority;
    }

    /**
     * Getter for the Log File directory URI
     *
     * @return the URI of the log files directory
     */
    public static Uri getFolderPath() {
        return folderPath;
    }

    /**
     * Method to set the DebugMode flag
     *
     * @param flag a boolean flag
     */
    public static void setDebugFlag(boolean flag) {
        // Needs init first; before it the tree is null and this throws NullPointerException,
        // unlike clearLogs which throws IllegalStateException.
        fileLoggingTree.setDebugMode(flag);
    }

    /**
     * Getter for the value of the DebugMode flag
     *
     * @return the debug flag
     */
    public static boolean getDebugFlag() {
        return fileLoggingTree.getDebugMode();
    }

    /**
     * Setter for the Label
     *
     * @param label app specific string label
     */
    public static void setLabel(String label) {
        fileLoggingTree.setLabel(label);
    }


    /**
     * Set the maximum size of one log file.
     *
     * @param maxFileSizeBytes maximum size of log file in bytes
     */
    public static void setLogFileSize(long maxFileSizeBytes) {
        fileLoggingTree.setLogFileSize(maxFileSizeBytes);
    }

    /**
     * Delete all logs
     */
    public static void clearLogs() {
        // The one accessor that checks for init explicitly and fails with a clear message.
        if (Logger.fileLoggingTree == null) {
            throw new IllegalStateException("Logger is not initialized!");
        }

        Logger.fileLoggingTree.clearLogs();
    }

    /**
     * Get current size of log file in bytes
     */
    public static long getLogFileSize() {
        return fileLoggingTree.getLogFileSize();
    }


    /*
     * Method supports String logging with a tag and an extra argument
     */
    public static void log(Category category, String tag, String message, String args) {
        logWithAppSpec(tag, category, message, args);
    }


    /*
     * Method supports String logging with any optional arguments
     */
    private static void logWithAppSpec(String tag, Category category, String message, String args) {
        // Timber's tag applies only to the next logging call on this thread, so it is set right
        // before the switch.
        Timber.tag(tag);
        // Without an extra argument the message is plain text, so its percent signs are doubled
        // to stay literal when the trees use it as a format string.
        String format = "".equals(args) && message != null ? message.replace("%", "%%") : message;
        switch (category) {
            case INFO:
                // Tag and args are passed as format arguments, so they appear only if the message
                // holds matching format specifiers.
                Timber.i(format, tag, args);
                break;
            case WARN:
                Timber.w(format, tag, args);
                break;
            case ERROR:
                Timber.e(format, tag, args);
                break;
            case VERBOSE:
                Timber.v(format, tag, args);
                break;
            case DEBUG:
                Timber.d(format, tag, args);
                break;
        }
    }


    /*
     * Method supports String logging without any optional arguments
     */
    public static void log(Category category, String message) {
        // With a null tag, Timber's debug tree derives its tag from the calling class.
        logWithAppSpec(null, category, message, "");
    }

    /*
     * Method supports Exception logging
     */
    public static void log(Category category, Exception exception) {
        logException(category, exception, null, null);
    }

    /*
     * Method supports Exception logging
     */
    private static void logException(Category category, Exception exception, String message, Object[] args) {
        switch (category) {
            case INFO:
                // Only INFO forwards message and args; the other categories log just the
                // exception.
                Timber.i(exception, message, args);
                break;
            case WARN:
                Timber.w(exception);
                break;
            case ERROR:
                Timber.e(exception);
                break;
            case VERBOSE:
                Timber.v(exception);
                break;
            case DEBUG:
                Timber.d(exception);
                break;
        }
    }


    /**
     * Same as the four-argument overload with an empty extra argument.
     */
    public static void log(Category category, String tag, String message) {
        logWithAppSpec(tag, category, message, "");
    }


    /**
     * Exception logger method with a tag.
     *
     * @param category  the log category
     * @param tag       the log tag
     * @param exception the exception to log
     */
    public static void log(Category category, String tag, Exception exception) {
        // The tag set here is used by the single Timber call inside log(category, exception).
        Timber.tag(tag);
        log(category, exception);
    }

    /**
     * A null message becomes empty so every category gets the same exception-plus-message call.
     */
    public static void log(Category category, String tag, String message, Exception exception) {
        if (message == null) {
            message = "";
        }
        Timber.tag(tag);

        switch (category) {
            case INFO:
                Timber.i(exception, message);
                break;
            case WARN:
                Timber.w(exception, message);
                break;
            case ERROR:
                Timber.e(exception, message);
                break;
            case VERBOSE:
                Timber.v(exception, message);
                break;
            case DEBUG:
                Timber.d(exception, message);
                break;
        }
    }
}
