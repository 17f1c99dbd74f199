/*
 * Contract for reporting timing measurements, named events and errors, each with caller-supplied
 * context strings.
 */
package log2;

public interface EventLogger {
    void logTiming(String category, String name, String extra, long durationMs, int count, int sample);

    void logEvent(String event, String extra, String message);

    void logError(String context, String errorMsg, String stackTrace, long timestamp, Exception e, Integer code);

}
