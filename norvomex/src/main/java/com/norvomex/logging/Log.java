package com.norvomex.logging;

/**
 * Writes the programs' messages: normal output to standard out, errors to standard error.
 */
public final class Log {

    private Log() {
    }

    public static void logOut(String message) {
        System.out.println(message);
    }

    /**
     * Formats the message as {@link String#format} does before writing it.
     */
    public static void logOut(String format, Object... args) {
        logOut(String.format(format, args));
    }

    public static void logErr(String message) {
        System.err.println(message);
    }

    /**
     * Writes the message followed by the throwable's stack trace.
     */
    public static void logErr(String message, Throwable throwable) {
        logErr(message);
        throwable.printStackTrace();
    }

    /**
     * Writes an error whose details help in debugging, with its stack trace.
     */
    public static void logErrDebug(String message, Throwable throwable) {
        logErr(message, throwable);
    }
}
