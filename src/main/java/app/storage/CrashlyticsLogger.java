package app.storage;

import java.util.logging.Logger;

/**
 * Log of the Crashlytics build-tool classes.
 */
public class CrashlyticsLogger {
  private static final Logger LOGGER = Logger.getLogger("Crashlytics");

  public static void log(String message) {
    LOGGER.info(message);
  }
}
