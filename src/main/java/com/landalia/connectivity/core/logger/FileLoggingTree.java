/*
 * Timber tree that appends log entries as <trace> elements to a file under the app's files
 * directory. Callers only check the priority, build the tag and format the text; the file work
 * goes to a single-thread executor, so entries are written in call order and off the caller's
 * thread. The active file is reused until it reaches the size limit, then renamed to a backup and
 * replaced. Outside debug mode only INFO and ERROR are kept.
 */
package com.landalia.connectivity.core.logger;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

class FileLoggingTree extends Timber.Tree {

    /**
     * Relative path appended to the files directory: separator, this package's name, separator,
     * then logs.
     */
    static final String LOGGER_DIRECTORY =
            File.separator + Objects.requireNonNull(FileLoggingTree.class.getPackage()).getName() + File.separator.concat("logs");
    private static final String TAG = FileLoggingTree.class.getSimpleName();

    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String TAG_PATTERN = "[%s.%s Line:%s]";

    private static final String LOG_FILE_EXTENSION = ".xml";
    private static final String LOG_BACKUP_FILE_EXTENSION = ".bak";

    private static final String LOG_TAG_START = "<trace";
    private static final String LOG_TAG_END = "</trace>";

    /**
     * Messages of at least this many characters go to splitLogToLines, which also cuts longer
     * lines into chunks of at most this length.
     */
    private static final int MAX_LOG_LENGTH = 4000;
    private static final int CALL_STACK_INDEX = 9;
    /**
     * 20 * 1024 * 1024 bytes, compared against File.length().
     */
    private static final long DEFAULT_LOG_FILE_SIZE = 20971520L;
    private static final HashMap<Integer, String> LOG_CATEGORY_NAME = new HashMap<Integer, String>()
    {{
        put(Log.DEBUG, "debug");
        put(Log.ERROR, "error");
        put(Log.INFO, "info");
        put(Log.WARN, "warn");
        put(Log.VERBOSE, "verbose");
    }};


    private static final String LOG_FORMATTER_PATTERN =
            "<trace ts=\"%1$s\" category=\"%2$s\" tag=\"%3$s\" label=\"%4$s\" " +
                    "appSpecMsg=\"%5$s\">%6$s</trace>\n";
    /**
     * Same as LOG_FORMATTER_PATTERN but leaves the element open for continuation lines;
     * splitLogToLines writes the closing tag.
     */
    private static final String LONG_LOG_FORMATTER_PATTERN =
            "<trace ts=\"%1$s\" category=\"%2$s\" tag=\"%3$s\" label=\"%4$s\" " +
                    "appSpecMsg=\"%5$s\">%6$s\n";

    /**
     * Fixed when the tree is built, so every file this instance creates, even after a rotation,
     * gets this name; hh is a 12-hour clock.
     */
    private final String logfileName = "Log"
            + new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss", Locale.getDefault())
            .format(new Date()).concat(LOG_FILE_EXTENSION);

    /**
     * One thread performs initialization and every write, so entries reach the file in submission
     * order.
     */
    private final Executor ioExecutor = Executors.newSingleThreadExecutor();
    private final File logFileDirectory;

    private String logLabel;
    private long logFileSize;
    private boolean isDebugMode;
    private File logFile;

    FileLoggingTree(Context applicationContext) {
        logFileDirectory = FileUtils.getFile(applicationContext.getFilesDir() + LOGGER_DIRECTORY);
        logFileSize = DEFAULT_LOG_FILE_SIZE;

        ioExecutor.execute(this::initLoggerFile);
    }

    void setLabel(String label) {
        this.logLabel = label;
    }

    void setDebugMode(boolean isDebug) {
        this.isDebugMode = isDebug;
    }

    boolean getDebugMode() {
        return this.isDebugMode;
    }

    /**
     * Zero or negative sizes are ignored, keeping the previous limit.
     */
    void setLogFileSize(long size) {
        if (size > 0) {
            logFileSize = size;
        }
    }

    long getLogFileSize() {
        return logFileSize;
    }

    Uri getLogFileDirectory() {
        return Uri.fromFile(logFileDirectory);
    }

    /**
     * Re-picks the file when none is set, when it was deleted, for example by clearLogs, or when
     * it has grown past the limit.
     */
    File getLogFile() {
        if (logFile == null || !logFile.exists() || logFile.length() > logFileSize) {
            initLoggerFile();
        }

        return logFile;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        // An unsupported priority is only reported to logcat; the entry is still written if
        // isLoggable allows it.
        if (!LOG_CATEGORY_NAME.containsKey(priority)) {
            Log.d(TAG, "log category is not supported");
        }

        if (isLoggable(tag, priority)) {
            // createTag runs here on the caller's thread, before the write is handed to the
            // executor.
            final String finalTag = TextUtils.isEmpty(tag) ? createTag() : tag;
            ioExecutor.execute(() -> writeToFile(priority, finalTag, message, throwable, null));
        }
    }

    @Override
    public void i(String message, Object... args) {
        logWithAppSpec(Log.INFO, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        logWithAppSpec(Log.VERBOSE, message, args);
    }

    @Override
    public void d(String message, Object... args) {
        logWithAppSpec(Log.DEBUG, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        logWithAppSpec(Log.WARN, message, args);
    }

    @Override
    public void e(String message, Object... args) {
        logWithAppSpec(Log.ERROR, message, args);
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // The tag is ignored; debug mode accepts every priority, otherwise only INFO and ERROR
        // pass.
        return isDebugMode || Log.INFO == priority || Log.ERROR == priority;
    }

    private void logWithAppSpec(int priority, String message, Object... args) {
        if (!LOG_CATEGORY_NAME.containsKey(priority)) {
            Log.d(TAG, "log category is not supported");
        }

        if (isLoggable(null, priority)) {
            // Only an explicit null array reaches here; a call with no varargs passes an empty
            // array and is rejected below.
            if (args == null) {
                log(priority, (String) null, message, null);
                return;
            }

            if (args.length < 2) {
                Log.d(TAG, "log arguments are wrong");
                return;
            }

            // args[0] is the tag and args[1] the app-specific message, so both must be Strings or
            // null, while the whole array still feeds String.format. Example: e("failed %s",
            // "Net", "retry") writes tag Net, appSpecMsg retry and message failed Net.
            final String finalTag =
                    TextUtils.isEmpty((String) args[0]) ? createTag() : (String) args[0];
            final String finalMessage = String.format(message, args);

            ioExecutor.execute(
                    () -> writeToFile(priority, finalTag, finalMessage, null, (String) args[1]));
        }
    }

    /**
     * Reuses the .xml file that findFileWithExt returns while it is under the limit, so logging
     * continues an existing file across restarts; otherwise it backs the file up or creates one
     * named logfileName.
     */
    private void initLoggerFile() {
        File logFileToUse = FileUtils.findFileWithExt(logFileDirectory, LOG_FILE_EXTENSION);
        if (logFileToUse == null || !logFileToUse.exists()) {
            logFileToUse = FileUtils.createFile(logFileDirectory + File.separator + logfileName);
        } else if (logFileToUse.length() >= logFileSize) {
            backupLogFile(logFileToUse);
            logFileToUse =
                    FileUtils.createFile(logFileDirectory + File.separator + logfileName);
        }

        logFile = logFileToUse;
    }

    /**
     * Deletes the backup found by extension, then renames the file to the same path with .bak
     * replacing the text after the last dot, so Log_a.xml becomes Log_a.bak.
     */
    private void backupLogFile(File logFile) {
        File backupFile = FileUtils.findFileWithExt(logFileDirectory, LOG_BACKUP_FILE_EXTENSION);
        if (backupFile != null) {
            //noinspection ResultOfMethodCallIgnored
            backupFile.delete();
        }

        String path = logFile.getAbsolutePath();
        String newPath = path.substring(0, path.lastIndexOf('.')).concat(LOG_BACKUP_FILE_EXTENSION);
        boolean rename = logFile.renameTo(new File(newPath));

        if (!rename) {
            Logger.log(Category.ERROR, "Logger", "error while rename log file to backup");
        }
    }

    /**
     * The logFile field keeps pointing at the removed file; the next getLogFile sees it missing
     * and creates a new one.
     */
    void clearLogs() {
        FileUtils.clearDir(logFileDirectory.getAbsolutePath());
    }

    private void writeToFile(int priority, String tag, String message, Throwable throwable,
                             String appSpecificMessage) {
        // Any exception is reduced to a logcat note and not rethrown.
        try {
            // getLogFile refreshes the logFile field, which writeLogMessageToFile then opens.
            File logFile = getLogFile();
            if (logFile != null) {
                writeLogMessageToFile(priority, tag, message, logLabel, appSpecificMessage);
            } else {
                Log.d(TAG, "Can't create file for logging : ");
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while logging into file : " + e.getMessage());
        }
    }

    private void writeLogMessageToFile(int priority, String tag, String message, String label,
                                       String appSpecificMessage) throws IOException {
        final String dateTime = getTimestamp();

        // Opens the file in append mode for each entry and closes it afterwards; getBytes uses the
        // platform default charset.
        try (OutputStream outputStream = new FileOutputStream(logFile, true)) {
            if (message.length() < MAX_LOG_LENGTH) {
                String tokenizedMessage =
                        String.format(LOG_FORMATTER_PATTERN, dateTime, LOG_CATEGORY_NAME.get(priority),
                                tag, emptyIfNull(label), emptyIfNull(appSpecificMessage), message);

                outputStream.write(tokenizedMessage.getBytes());
            } else {
                splitLogToLines(outputStream, priority, tag, message, dateTime, appSpecificMessage);
            }
        }
    }

    /**
     * Example: a 9000-character message with no newline is written as chunks 0-4000 (with the
     * opening tag), 4000-8000 and 8000-9000, each followed by a newline, and </trace> comes only
     * after the last one. A newline ends a chunk and is skipped, because formatLog adds its own.
     */
    private void splitLogToLines(OutputStream outputStream, int priority, String tag, String message,
                                 String dateTime, String appSpecificMessage) throws IOException {
        final String categoryName = LOG_CATEGORY_NAME.get(priority);
        final int logLength = message.length();
        int beginIndex = 0;
        int endIndex = 0;
        while (beginIndex < logLength) {
            int getNextLineIndex = message.indexOf('\n', beginIndex);
            getNextLineIndex = getNextLineIndex == -1 ? logLength : getNextLineIndex;
            while (true) {
                endIndex = Math.min(getNextLineIndex, beginIndex + MAX_LOG_LENGTH);
                final String logLine =
                        formatLog(beginIndex == 0, dateTime, categoryName, tag,
                                message.substring(beginIndex, endIndex), appSpecificMessage);

                outputStream.write(logLine.getBytes());
                // Closes the element once the end of the message is reached, at the end of its
                // last line (a chunk that stops one character short is not yet the end).
                if (endIndex >= logLength - 1 && endIndex >= getNextLineIndex) {
                    outputStream.write(LOG_TAG_END.getBytes());
                }

                if (endIndex >= getNextLineIndex) {
                    break;
                }

                beginIndex = endIndex;
            }
            // If the message ends with a newline at index L - 1, that line's chunk ends at L - 1,
            // the element is closed there, and beginIndex becomes L, which ends the loop.
            beginIndex = endIndex + 1;
        }
    }

    /**
     * Only the first chunk carries the opening tag and attributes; later chunks are bare text plus
     * a newline.
     */
    private String formatLog(boolean isFirstLine, String timestamp, String categoryName, String tag,
                             String message, String appSpecificMessage) {
        return isFirstLine ? String.format(LONG_LOG_FORMATTER_PATTERN, timestamp, categoryName, tag, emptyIfNull(logLabel),
                emptyIfNull(appSpecificMessage), message) : message.concat("\n");
    }

    /**
     * Produces, for example, [MyClass.run Line:42] from the class tag, the method name and the
     * line number.
     */
    private String formatStackElementTag(StackTraceElement stackElement) {
        return String.format(TAG_PATTERN, StackTraceParser.getStackElementTag(stackElement),
                stackElement.getMethodName(), stackElement.getLineNumber());
    }

    private String createTag() {
        final StackTraceElement stackElement =
                StackTraceParser.getStackElement(CALL_STACK_INDEX);
        return formatStackElementTag(stackElement);
    }

    /**
     * A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared; the
     * literal Z matches because the zone is set to UTC.
     */
    private String getTimestamp() {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    private String emptyIfNull(String input) {
        return input == null ? "" : input;
    }
}
