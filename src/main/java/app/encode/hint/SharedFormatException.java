/*
 * Process-wide single instance of a stackless exception, reachable through the field or
 * getInstance().
 */
package app.encode.hint;

/**
 * 共享的单例异常，不记录堆栈。
 */
public final class SharedFormatException extends StacklessException {

  public static final SharedFormatException instance = new SharedFormatException();

  public static SharedFormatException getInstance() {
    return instance;
  }

}
