package app.crashlytics.symbols.proxy;

import java.io.IOException;

/**
 * Interface for contributing proxy settings to Crashlytics.
 */
public interface ProxyProvider {
  /**
   * Resolve the proxy setting for the given scheme.
   *
   * @param scheme ProxySettings scheme.
   * @return the proxy host and port.
   */
  public ProxySettings resolve(ProxyScheme scheme) throws IOException;
}
