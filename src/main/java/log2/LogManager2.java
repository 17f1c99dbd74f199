/*
 * Process-wide holder for one EventLogger, defaulting to a no-op logger until setLogger replaces
 * it.
 */
package log2;

public abstract class LogManager2 {

	public static EventLogger getLogger() {
		return LoggerHolder.logger;
	}

	public static void setLogger(EventLogger logger) {
		LoggerHolder.logger = logger;
	}

	private static abstract class LoggerHolder {
		private static volatile EventLogger logger = new NoOpLogger();
	}

}
