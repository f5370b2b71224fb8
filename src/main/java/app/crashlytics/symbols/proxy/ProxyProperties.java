/*
 * Holds the JVM system property names and environment variable names that ProxyResolver reads to
 * find proxy host, port and credentials for the HTTP and HTTPS schemes.
 */
package app.crashlytics.symbols.proxy;

public class ProxyProperties {

  public static final String HTTP_PROXY_PORT = "http.proxyPort";
  public static final String HTTP_PROXY_HOST = "http.proxyHost";
  public static final String HTTP_PROXY_USER = "http.proxyUser";
  public static final String HTTP_PROXY_PASSWORD = "http.proxyPassword";

  public static final String HTTPS_PROXY_PORT = "https.proxyPort";
  public static final String HTTPS_PROXY_HOST = "https.proxyHost";
  public static final String HTTPS_PROXY_USER = "https.proxyUser";
  public static final String HTTPS_PROXY_PASSWORD = "https.proxyPassword";

  /**
   * Environment variables carry only a whole proxy URL, so no user or password variable names
   * exist.
   */
  public static final String HTTPS_ENV_VAR = "HTTPS_PROXY";
  public static final String HTTP_ENV_VAR = "HTTP_PROXY";
}
