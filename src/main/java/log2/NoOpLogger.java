/*
 * EventLogger whose three methods all do nothing, installed by LogManager2 as the default until
 * setLogger supplies a real one.
 */
package log2;

class NoOpLogger implements EventLogger {
    @Override
    public void logEvent(String event, String extra, String message) {
    }

    @Override
    public void logTiming(String category, String name, String extra, long durationMs, int count, int sample) {
    }

    @Override
    public void logError(String context, String errorMsg, String stackTrace, long timestamp, Exception e, Integer code) {
    }
}
