/*
 * Checked exception for debug data that cannot be decoded; DebugInfoReader's parse helpers catch
 * it, log it and return an empty function list.
 */
package app.debug.dwarf;

public class DebugInfoParseException extends Exception {

  public DebugInfoParseException() {
    super();
  }

  public DebugInfoParseException(String message) {
    super(message);
  }

  public DebugInfoParseException(String message, Throwable cause) {
    super(message, cause);
  }

  public DebugInfoParseException(Throwable cause) {
    super(cause);
  }

}
