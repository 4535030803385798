/*
 * Static logging front end that adds a prefix to tags and forwards each message to every Logger in
 * a fixed array, which holds just a Logcat-backed logger. Text messages at every level are written
 * only when debug is true, while e(tag, Exception) always logs. Exceptions are turned into a cause
 * line plus a stack trace, and exceptions raised by the loggers are caught and printed.
 */
package com.zenviza.game.common.utils;

import android.util.Log;

public class JLog {

    /**
     * Output target for JLog; each method receives a tag that already carries the prefix.
     */
    public interface Logger {
        public void d(String tag, String text);

        public void i(String tag, String text);

        public void w(String tag, String text);

        public void e(String tag, String text);

        public void e(String tag, Exception ex);
    }

    /**
     * Every call fans out to each entry here in order.
     */
    private static Logger[] loggers = new Logger[] {new LogcatLogger()};

    /**
     * False by default, so calls to d, i, w and the text form of e print nothing until it is set
     * to true.
     */
    public static boolean debug = false;

    /**
     * The variants without a tag pass null, which makeTag turns into "JLog".
     */
    public static void i(String text) {
        i(null, text);
    }

    /**
     * 打印Info级别日志
     *
     * @param tag
     * @param text
     *            如果debug参数为true，则输出，否则不做处理
     */
    public static void i(String tag, String text) {
        try {
            if (debug) {
                for (Logger logger : loggers) {
                    logger.i(makeTag(tag), text);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void d(String text) {
        d(null, text);
    }

    /**
     * 打印Debug级别的日志
     *
     * @param tag
     * @param text
     *            如果debug参数为true，则输出，否则不做处理
     */
    public static void d(String tag, String text) {
        try {
            if (debug) {
                for (Logger logger : loggers) {
                    logger.d(makeTag(tag), text);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void e(Exception ex) {
        e(null, ex);
    }

    public static void e(String text) {
        e(null, text);
    }

    /**
     * 打印Error级别的日志
     *
     * @param tag
     * @param text
     *            如果debug参数为true，则输出，否则不做处理
     */
    public static void e(String tag, String text) {
        try {
            if (debug) {
                for (Logger logger : loggers) {
                    logger.e(makeTag(tag), text);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打印Error级别的日志
     *
     * @param tag
     * @param ex
     *            强制输出，即无视debug参数设置
     */
    public static void e(String tag, Exception ex) {
        try {
            for (Logger logger : loggers) {
                logger.e(makeTag(tag), ex);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delegates to w(tag, Exception), so the exception is logged only when debug is true.
     */
    public static void w(Exception ex) {
        try {
            w(null, ex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void w(String text) {
        w(null, text);
    }

    /**
     * 打印Warn级别的日志
     *
     * @param tag
     * @param text
     *            如果debug参数为true，则输出，否则不做处理
     */
    public static void w(String tag, String text) {
        try {
            if (debug) {
                for (Logger logger : loggers) {
                    logger.w(makeTag(tag), text);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打印Warn级别的日志
     *
     * @param tag
     * @param ex
     *            如果debug参数为true则输出，否则不做处理
     */
    public static void w(String tag, Exception ex) {
        if (ex != null) {
            // Builds the cause's message, or "Unknown Cause" when there is none, followed by the
            // full stack trace; the result still passes the debug check in w(tag, text).
            w(tag, "Cause:" + ((ex.getCause() == null) ? "Unknown Cause" : ex.getCause().getLocalizedMessage()) + "\r\nStackInfo:" + Log.getStackTraceString(ex));
        } else {
            w(tag, "Null Exception");
        }
    }

    /**
     * A null, empty or blank tag becomes "JLog", and any other tag gets a "JLog-" prefix, so "net"
     * gives "JLog-net".
     */
    private static String makeTag(String tag) {
        if (tag == null || tag.trim().equals("")) {
            tag = "JLog";
        } else {
            tag = "JLog-" + tag;
        }
        return tag;
    }

    //标准的android log
    private static class LogcatLogger implements Logger {

        public void d(String tag, String text) {
            android.util.Log.d(tag, text);
        }

        public void i(String tag, String text) {

            android.util.Log.i(tag, text);
        }

        public void w(String tag, String text) {

            android.util.Log.w(tag, text);
        }

        public void e(String tag, String text) {

            android.util.Log.e(tag, text);
        }

        /**
         * Uses the same format as JLog.w for exceptions, sent at error level.
         */
        public void e(String tag, Exception ex) {
            if (ex != null) {
                e(tag, "Cause:" + ((ex.getCause() == null) ? "Unknown Cause" : ex.getCause().getLocalizedMessage()) + "\r\nStackInfo:" + Log.getStackTraceString(ex));
            } else {
                e(tag, "Null Exception");
            }
        }
    }

}
