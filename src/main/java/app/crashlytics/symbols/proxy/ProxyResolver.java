/*
 * Turns a ProxyScheme into ProxySettings by asking two sources in turn. Each source returns null
 * when it finds nothing for the scheme, and resolve then moves on to the next source. A
 * non-numeric port surfaces as NumberFormatException, and an unparseable environment value as
 * IllegalArgumentException.
 */
package app.crashlytics.symbols.proxy;

import app.storage.CrashlyticsLogger;

import java.io.IOException;

/**
 * Simple implementation of ProxyProvider that will resolve a proxy from any of:
 *   - system properties
 *   - environment variables
 *
 * Scheme-specific system properties are checked before the scheme-specific environment
 * variable.
 *
 * No values for "https.nonProxyHosts" and "http.nonProxyHosts" are checked.
 *
 * If no override is found, this will return NO_PROXY.
 */
public class ProxyResolver implements ProxyProvider {
  /**
   * The format takes host, port and username only, so the password never reaches the log; a null
   * port prints as "null" under %d.
   */
  private static final String OVERRIDE_MESSAGE = "Found proxy override specified in %s. " +
          "[host=%s; port=%d; username=%s; pw=HIDDEN]";

  /**
   * All fields are null, so createClient returns the default client and createConnectionSpec
   * returns RequestConfig.DEFAULT.
   */
  private static final ProxySettings NO_PROXY = new ProxySettings(null, null, null, null);

  private ProxySettings fromEnvironment(ProxyScheme scheme) throws NumberFormatException {
    String proxyString;

    switch (scheme) {
      case HTTP:
        proxyString = System.getenv().get(ProxyProperties.HTTP_ENV_VAR);
        break;
      case HTTPS:
        proxyString = System.getenv().get(ProxyProperties.HTTPS_ENV_VAR);
        break;
      default:
        proxyString = null;
    }
    // An unset variable, or the Other scheme, yields null so resolve can return NO_PROXY.
    if (proxyString == null) return null;

    String[] pieces = proxyString.split(":");

    if (pieces.length != 3) {
      throw new IllegalArgumentException("Could not parse proxy string from environment variable" +
              " value: " + proxyString + "; expected: http[s]://host:port");
    } else {
      // substring(2) strips the leading "//" left after the scheme's colon.
      String host = pieces[1].substring(2);
      Integer port = Integer.parseInt(pieces[2]);
      // Environment values never supply credentials.
      String username = null;
      String pw = null;

      CrashlyticsLogger.log(String.format(OVERRIDE_MESSAGE, "environment variable",
              host, port, username));
      return new ProxySettings(host, port, username, pw);
    }
  }

  private ProxySettings fromSystemProperties(ProxyScheme scheme) throws NumberFormatException {
    Integer port = null;
    String host;
    String portString;
    String username;
    String pw;

    switch (scheme) {
      case HTTP:
        host = System.getProperty(ProxyProperties.HTTP_PROXY_HOST);
        portString = System.getProperty(ProxyProperties.HTTP_PROXY_PORT);
        username = System.getProperty(ProxyProperties.HTTP_PROXY_USER);
        pw = System.getProperty(ProxyProperties.HTTP_PROXY_PASSWORD);
        break;
      case HTTPS:
        host = System.getProperty(ProxyProperties.HTTPS_PROXY_HOST);
        portString = System.getProperty(ProxyProperties.HTTPS_PROXY_PORT);
        username = System.getProperty(ProxyProperties.HTTPS_PROXY_USER);
        pw = System.getProperty(ProxyProperties.HTTPS_PROXY_PASSWORD);
        break;
      default:
        host = null;
        portString = null;
        username = null;
        pw = null;
    }

    // Any single property counts as an override, even with no host. Settings without a host or
    // port still fall back to the default connection spec.
    if (host == null && portString == null && username == null && pw == null) return null;

    // A missing port stays null rather than defaulting.
    if (portString != null) port = Integer.parseInt(portString);

    CrashlyticsLogger.log(String.format(OVERRIDE_MESSAGE, "properties", host, port, username));
    return new ProxySettings(host, port, username, pw);
  }

  @Override
  public ProxySettings resolve(ProxyScheme scheme) throws IOException {
    ProxySettings result = fromSystemProperties(scheme);

    if (result == null) result = fromEnvironment(scheme);

    return result == null ? NO_PROXY : result;
  }
}
