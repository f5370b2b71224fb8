/*
 * Exception base whose instances skip stack-trace capture entirely.
 */
package app.encode.hint;

/**
 * 不填充堆栈跟踪的异常基类。
 */
public abstract class StacklessException extends Exception {

  /**
   * Returning null without calling super skips capturing the stack, so construction stays cheap
   * and reusing one shared instance leaks no stale trace.
   */
  @Override
  public final Throwable fillInStackTrace() {
    return null;
  }

}
