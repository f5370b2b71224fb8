package app.crashlytics.symbols.proxy;

import java.net.URI;
import java.net.URL;

public enum ProxyScheme {
  /**
   * HTTP scheme.  This is the protocol that is sent as first part of a URL.
   */
  HTTP,

  /**
   * HTTPS scheme protocol.
   */
  HTTPS,

  /**
   * Other scheme.
   */
  Other;

  /**
   * Matching ignores case, and anything else becomes Other. A relative URI has a null scheme,
   * which makes this throw NullPointerException.
   */
  private static ProxyScheme fromScheme(String p) {
    if (p.equalsIgnoreCase("HTTP")) {
      return HTTP;
    }
    if (p.equalsIgnoreCase("HTTPS")) {
      return HTTPS;
    }

    return Other;
  }

  public static ProxyScheme fromUri(URI uri) {
    return fromScheme(uri.getScheme());
  }

  public static ProxyScheme fromUrl(URL url) {
    return fromScheme(url.getProtocol());
  }
}
