/*
 * Logs each uncaught exception and counts crashes that follow each other within a minute, then
 * passes the exception to the previous handler.
 */
package unnamed;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public CrashReporter(Thread.UncaughtExceptionHandler handler) { this.previous = handler; }
    public final Thread.UncaughtExceptionHandler previous;

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        UiUtils.logCrash(throwable);
        try {
            long now = System.currentTimeMillis();
            // A crash within 60000 ms of the last stored one increments the count, otherwise the
            // count restarts at 1. Crashes at 0 s and 30 s give 2, and a third at 100 s gives 1.
            int count = now - UiUtils.prefs.getLong("crash_t", 0) < 60000
                    ? UiUtils.prefs.getInt("crash_n", 0) + 1 : 1;
            // commit writes synchronously before the process ends, and any preference error is
            // swallowed so the previous handler still runs.
            UiUtils.prefs.edit().putLong("crash_t", now).putInt("crash_n", count).commit();
        } catch (Throwable ignored) {}
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
