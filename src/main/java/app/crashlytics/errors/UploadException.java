package app.crashlytics.errors;

/**
 * Thrown when a symbol file could not be submitted to the symbol server.
 */
public class UploadException extends Exception {
  public UploadException(String message, Throwable cause) {
    super(message, cause);
  }
}
