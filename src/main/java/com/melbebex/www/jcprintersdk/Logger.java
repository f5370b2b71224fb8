/*
 * Each Logger keeps its own threshold, starting at INFO. getLogger lowers it to DEBUG or VERBOSE
 * when the system enables that for the tag. Every write method checks the threshold before calling
 * android.util.Log, and the boolean helpers give callers the same check so they can skip building
 * a message.
 */
package com.melbebex.www.jcprintersdk;

import android.util.Log;

/**
 * 按标签分级的日志：级别检查（isXxxEnabled / debug() 等）和写入 android.util.Log。
 */
public final class Logger {

    public final String tag;
    /** 最低输出级别，取 android.util.Log 的 VERBOSE..ERROR */
    public int level = Log.INFO;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        Logger logger = new Logger(tag);
        // The level is read from the system only here, so a log tag changed later needs another
        // init().
        logger.init();
        return logger;
    }

    /**
     * Same as getLogger(tag).
     */
    public static Logger get(String tag) {
        return getLogger(tag);
    }

    /* 按系统的 log.tag 设置重新取级别：标签被设为可输出 DEBUG/VERBOSE 时放开 */
    public void init() {
        try {
            // VERBOSE is tested first because a tag that is loggable at VERBOSE is loggable at
            // DEBUG too. init() only lowers the level and never raises it back to INFO.
            if (Log.isLoggable(tag, Log.VERBOSE)) {
                level = Log.VERBOSE;
            } else if (Log.isLoggable(tag, Log.DEBUG)) {
                level = Log.DEBUG;
            }
        } catch (Throwable e) {
            // 标签过长时旧系统抛异常，保持默认级别
        }
    }

    public boolean isLoggable(int priority) {
        // With the default level INFO (4), DEBUG (3) gives false and WARN (5) gives true.
        return priority >= level;
    }

    public boolean isVerboseEnabled() {
        return isLoggable(Log.VERBOSE);
    }

    public boolean isDebugEnabled() {
        return isLoggable(Log.DEBUG);
    }

    public boolean isInfoEnabled() {
        return isLoggable(Log.INFO);
    }

    public boolean isWarnEnabled() {
        return isLoggable(Log.WARN);
    }

    public boolean isErrorEnabled() {
        return isLoggable(Log.ERROR);
    }

    /**
     * These no-argument forms only answer whether a message would be written.
     */
    public boolean debug() {
        return isDebugEnabled();
    }

    public boolean info() {
        return isInfoEnabled();
    }

    public boolean warn() {
        return isWarnEnabled();
    }

    public boolean error() {
        return isErrorEnabled();
    }

    public void debug(String message) {
        if (isDebugEnabled()) Log.d(tag, message);
    }

    public void info(String message) {
        if (isInfoEnabled()) Log.i(tag, message);
    }

    public void warn(String message) {
        if (isWarnEnabled()) Log.w(tag, message);
    }

    public void error(String message) {
        if (isErrorEnabled()) Log.e(tag, message);
    }
}
