/*
 * Records a timestamp and a stack trace for each crash, then passes the error on along the chain.
 */
package app.performance;

import android.app.Activity;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import util.FileUtil;

/** Appends each uncaught exception to crash_log.txt, then hands it to the handler it replaced. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final String logPath;
    /**
     * Read when the handler is built, so building it before installing it keeps the earlier
     * handler here.
     */
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Activity activity) {
        // The directory path is joined straight to the file name, with no separator added.
        logPath = FileUtil.getDirectoryPath(activity) + "crash_log.txt";
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // true opens the file for appending, so earlier crashes stay; a failure to write is
        // printed and the error is still passed on below.
        try (PrintWriter log = new PrintWriter(new FileWriter(logPath, true))) {
            log.println(new Date());
            error.printStackTrace(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (previous != null) previous.uncaughtException(thread, error);
    }
}
