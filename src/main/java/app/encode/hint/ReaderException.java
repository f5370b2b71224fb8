/*
 * Checked exception that only carries an optional message or wrapped cause.
 */
package app.encode.hint;

@SuppressWarnings("serial")
public final class ReaderException extends Exception {

  public ReaderException() {
    // do nothing
  }
  
  public ReaderException(String message) {
    super(message);
  }

  public ReaderException(Throwable cause) {
    super(cause);
  }
}
