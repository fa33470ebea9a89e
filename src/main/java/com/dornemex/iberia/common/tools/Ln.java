package com.dornemex.iberia.common.tools;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Static logging facade: level filtering comes from config, and output goes through print, so both
 * can be swapped for tests.
 */
public class Ln {
    public static final int MAX_TEXT_LENGTH_TO_WRITE_IN_LOG = 1000;
    public static final boolean WRITE_LOG_TO_FILE = false;

    public static final String TAG = "FLYAPP";

    /**
     * Resolved once on class load; the storage path is read even while file logging is switched
     * off.
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/" + TAG + "/";
    public static final String DEBUG_LOG_FILE_NAME = "FLYAPP_log.txt";
    public static final String DEBUG_LOG_FILE = APP_DIR + "FLYAPP_log" + ".txt";

    protected static BaseConfig config = new BaseConfig();
    protected static Print print = new Print();

    private Ln() {
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tr An exception to log
     */
    public static int v(Throwable tr) {
        // Returns the byte count from android.util.Log, or 0 when filtered out.
        return config.minimumLogLevel <= Log.VERBOSE ? print.println(Log.VERBOSE, Log.getStackTraceString(tr)) : 0;
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg To be formatted with Strings.toString().
     */
    public static int v(Object msg, Object... args) {
        if (config.minimumLogLevel > Log.VERBOSE) return 0;
        String text = Strings.toString(msg);
        // Formatting runs only when args are given, so a message with a literal '%' and no args is
        // printed as is.
        if (args.length > 0) text = String.format(text, args);
        return print.println(Log.VERBOSE, text);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg To be formatted with Strings.toString().
     * @param tr  An exception to log
     */
    public static int v(Throwable tr, Object msg, Object... args) {
        if (config.minimumLogLevel > Log.VERBOSE) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        text += '\n' + Log.getStackTraceString(tr);
        return print.println(Log.VERBOSE, text);
    }


    /**
     * Send a DEBUG log message.
     *
     * @param tr An exception to log
     */
    public static int d(Throwable tr) {
        return config.minimumLogLevel <= Log.DEBUG ? print.println(Log.DEBUG, Log.getStackTraceString(tr)) : 0;
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg To be formatted with Strings.toString().
     */
    public static int d(Object msg, Object... args) {
        if (config.minimumLogLevel > Log.DEBUG) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        return print.println(Log.DEBUG, text);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg To be formatted with Strings.toString().
     * @param tr  An exception to log
     */
    public static int d(Throwable tr, Object msg, Object... args) {
        if (config.minimumLogLevel > Log.DEBUG) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        text += '\n' + Log.getStackTraceString(tr);
        return print.println(Log.DEBUG, text);
    }


    /**
     * Send an INFO log message.
     *
     * @param tr An exception to log
     */
    public static int i(Throwable tr) {
        return config.minimumLogLevel <= Log.INFO ? print.println(Log.INFO, Log.getStackTraceString(tr)) : 0;
    }

    /**
     * Send an INFO log message.
     *
     * @param msg To be formatted with Strings.toString().
     */
    public static int i(Object msg, Object... args) {
        if (config.minimumLogLevel > Log.INFO) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        return print.println(Log.INFO, text);
    }

    /**
     * Send an INFO log message.
     *
     * @param msg To be formatted with Strings.toString().
     * @param tr  An exception to log
     */
    public static int i(Throwable tr, Object msg, Object... args) {
        if (config.minimumLogLevel > Log.INFO) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        text += '\n' + Log.getStackTraceString(tr);
        return print.println(Log.INFO, text);
    }


    /**
     * Send a WARN log message.
     *
     * @param tr An exception to log
     */
    public static int w(Throwable tr) {
        return config.minimumLogLevel <= Log.WARN ? print.println(Log.WARN, Log.getStackTraceString(tr)) : 0;
    }

    /**
     * Send a WARN log message.
     *
     * @param msg To be formatted with Strings.toString().
     */
    public static int w(Object msg, Object... args) {
        if (config.minimumLogLevel > Log.WARN) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        return print.println(Log.WARN, text);
    }

    /**
     * Send a WARN log message.
     *
     * @param msg To be formatted with Strings.toString().
     * @param tr  An exception to log
     */
    public static int w(Throwable tr, Object msg, Object... args) {
        if (config.minimumLogLevel > Log.WARN) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        text += '\n' + Log.getStackTraceString(tr);
        return print.println(Log.WARN, text);
    }


    /**
     * Send an ERROR log message.
     *
     * @param tr An exception to log
     */
    public static int e(Throwable tr) {
        return config.minimumLogLevel <= Log.ERROR ? print.println(Log.ERROR, Log.getStackTraceString(tr)) : 0;
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg To be formatted with Strings.toString().
     */
    public static int e(Object msg, Object... args) {
        if (config.minimumLogLevel > Log.ERROR) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        return print.println(Log.ERROR, text);
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg To be formatted with Strings.toString().
     * @param tr  An exception to log
     */
    public static int e(Throwable tr, Object msg, Object... args) {
        if (config.minimumLogLevel > Log.ERROR) return 0;
        String text = Strings.toString(msg);
        if (args.length > 0) text = String.format(text, args);
        text += '\n' + Log.getStackTraceString(tr);
        return print.println(Log.ERROR, text);
    }


    /**
     * Whether logging is set to debug level or lower
     */
    public static boolean isDebugEnabled() {
        return config.minimumLogLevel <= Log.DEBUG;
    }

    /**
     * Whether logging is set to verbose level or lower
     */
    public static boolean isVerboseEnabled() {
        return config.minimumLogLevel <= Log.VERBOSE;
    }

    public interface Config {
        int getLoggingLevel();

        void setLoggingLevel(int loggingLevel);
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * Replaces the config used by every call, including the level checks inside Print.
     */
    public static void setConfig(BaseConfig config) {
        Ln.config = config;
    }

    public static void setPrint(Print print) {
        Ln.print = print;
    }

    public static String logLevelToString(int loglevel) {
        String s;
        switch (loglevel) {
            case Log.ASSERT:
                s = "ASSERT";
                break;
            case Log.DEBUG:
                s = "DEBUG";
                break;
            case Log.ERROR:
                s = "ERROR";
                break;
            case Log.INFO:
                s = "INFO";
                break;
            case Log.VERBOSE:
                s = "VERBOSE";
                break;
            case Log.WARN:
                s = "WARN";
                break;
            default:
                s = "UNKNOWN";
        }
        return s;
    }

    // --------------------------------- ESCRITURA EN FICHERO LOG ---------------------------------------
    public static void cleanLogFile() {
        try {
            PrintWriter pw = new PrintWriter(DEBUG_LOG_FILE);
            pw.print("");
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static class BaseConfig implements Config {

        protected int minimumLogLevel = android.util.Log.VERBOSE;

        protected String packageName = "";

        protected String scope = "FLYAPP";

        protected BaseConfig() {
        }

        public BaseConfig(Application context) {
            try {
                packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                // Debuggable builds log everything; other builds drop VERBOSE and DEBUG.
                minimumLogLevel = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? android.util.Log.VERBOSE : android.util.Log.INFO;
                // This runs before the new config is installed through setConfig, so the active
                // config filters and formats it.
                Ln.d("Configuring Logging, minimum log level is %s", Ln.logLevelToString(minimumLogLevel));
            } catch (Exception e) {
                // On failure the defaults stay: VERBOSE level and an empty package name used as
                // the tag.
                android.util.Log.e(packageName, "Error configuring logger", e);
            }
        }

        @Override
        public int getLoggingLevel() {
            return minimumLogLevel;
        }

        @Override
        public void setLoggingLevel(int minimumLogLevel) {
            this.minimumLogLevel = minimumLogLevel;
        }

    }

    public static class Print {

        public int println(int priority, String msg) {
            String processMessage = processMessage(msg);
            int logResponse = android.util.Log.println(priority, getScope(), processMessage);
            if (WRITE_LOG_TO_FILE) {
                saveToLogFile(processMessage);
            }
            return logResponse;
        }

        private void saveToLogFile(String processMessage) {
            try {
                int textSize = processMessage.length();

                // Only the file copy is truncated, to 1000 characters plus a count of dropped
                // ones; logcat gets the full text.
                if (textSize > MAX_TEXT_LENGTH_TO_WRITE_IN_LOG) {
                    processMessage = processMessage.substring(0, MAX_TEXT_LENGTH_TO_WRITE_IN_LOG);
                    processMessage += "... [" + (textSize - MAX_TEXT_LENGTH_TO_WRITE_IN_LOG) + "]" + " more characters truncated";
                }

                // Opened in append mode and closed on every line, so each message costs one open
                // and close.
                FileWriter f = new FileWriter(DEBUG_LOG_FILE, true);
                f.write(processMessage + "\n");
                f.flush();
                f.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected String processMessage(String msg) {
            // Thread names are added only at DEBUG or lower, matching the extra detail in
            // getScope.
            if (config.minimumLogLevel <= Log.DEBUG) {
                return String.format("[%s] %s", Thread.currentThread().getName(), msg);
            } else {
                return msg;
            }
        }

        protected static String getScope() {
            String s;
            if (config.minimumLogLevel <= Log.DEBUG) {
                // Depth 5 assumes the exact chain getStackTrace, getScope, println, an Ln method,
                // then its caller; adding or removing a wrapper layer tags the wrong source line.
                StackTraceElement trace = Thread.currentThread().getStackTrace()[5];
                s = config.scope + "/" + trace.getFileName() + ":" + trace.getLineNumber();
            } else {
                s = config.scope;
            }
            return s;
        }

    }

}
