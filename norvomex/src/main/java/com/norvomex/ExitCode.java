package com.norvomex;

/**
 * Keeps the exit code the process ends with: the highest code raised so far, or 0 when none was
 * raised.
 */
public final class ExitCode {

    private static int currentExitCode = 0;

    private ExitCode() {
    }

    /**
     * Raises the exit code to the given code, unless a higher one was raised before.
     *
     * @param exitCode the code to raise
     */
    public static synchronized void raiseExitCode(int exitCode) {
        currentExitCode = Math.max(currentExitCode, exitCode);
    }

    /**
     * @return the highest code raised so far, 0 when none was raised
     */
    public static synchronized int getCurrentExitCode() {
        return currentExitCode;
    }
}
